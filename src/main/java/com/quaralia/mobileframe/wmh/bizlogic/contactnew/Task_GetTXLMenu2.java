/*
 * Loads one level of the address book menu tree on a background thread, sending MenuValue and
 * IsChild from params as ParasXml to GetTXLMenu2. The IsChild flag decides how the reply is read.
 * With "1" the node has sub-menus, and the MenuList section is parsed into MenuModel items. With
 * any other value it holds contacts, and the ZXUserList section is parsed into ZXUserNewModel
 * items. Both branches cache the section per node and fall back to that cache when the call fails.
 */
package com.quaralia.mobileframe.wmh.bizlogic.contactnew;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.contactnew.model.MenuModel;
import com.quaralia.mobileframe.wmh.bizlogic.contactnew.model.ZXUserNewModel;

import java.util.List;
import java.util.Map;

public class Task_GetTXLMenu2 extends EpointWSTask {

    public Task_GetTXLMenu2(EpointActivityBase5 eab,
            Map<String, Object> params, int TaskId, boolean showDialog){
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params) {
        super.executeInSubThread(params);
      // The endpoint comes from the stored config value SQMYFeedback, not from params, so the
      // Epoint_MobileOAWebService_URL entry is not read here.
      String WSURL =  DBFrameUtil
				.getConfigValue("SQMYFeedback");
        String namespace = params.get("namespace").toString();
        String validata = params.get("validata").toString();
        String menuvalue = params.get("MenuValue").toString();
        String ischild = params.get("IsChild").toString();
        String method = "GetTXLMenu2";

        WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
                namespace);

        // 首先拼装ParasXml参数串
        String xml = "";
        xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
        xml += "<paras>";
        // These values go in without htmlEncode, so they must not contain XML markup characters.
        xml += "<menuvalue>" + menuvalue + "</menuvalue>";
        xml += "<ischild>" + ischild + "</ischild>";
        xml += "</paras>";

        webservice.addProperty("ParasXml", xml);
        // 添加ValidateData参数
        webservice.addProperty("ValidateData", validata);

        // 使用WebServiceUtilDAL来进行WebService的调用
        String bs = webservice.start();
        List<?> list = EpointBizTools.validateXMLWS(bs);
        boolean isSuccess = (Boolean) list.get(0);
        String InfoListXml = "";
        // For MenuValue "12" and IsChild "1", the key is the GetTXLMenu2 constant followed by
        // "121".
        String cachekey=WMH_ConfigKey.GetTXLMenu2 + menuvalue + ischild;
        // The element type of the delivered list depends on this branch, so the receiver must
        // check IsChild before casting.
        if("1".equals(ischild)){
        	if(isSuccess){
        	 InfoListXml = StringHelp.getXMLAttOut(bs, "MenuList"); 
				DBFrameUtil.setFrameCache(cachekey, InfoListXml);
				List<MenuModel> listtemp = XMLUtil.DomAnalysisCommon(
						InfoListXml, MenuModel.class);
				executeSuccess(listtemp);
			} else {
				// 先从缓存中读，如果能拿到进行分析并提示，否则直接提示失败
				if (!TextUtils.isEmpty(DBFrameUtil
						.getFrameCacheValue(cachekey))) {
					// bs is reused to hold the cached text, since the live reply is no longer
					// needed at this point.
					bs = DBFrameUtil.getFrameCacheValue(cachekey);
					 InfoListXml = StringHelp.getXMLAttOut(bs,
							"MenuList");
					List<MenuModel> listtemp = XMLUtil.DomAnalysisCommon(
							InfoListXml, MenuModel.class);
					executeSuccess(listtemp);
				} else {
					executeFailure(list.get(1).toString());
				}
			}
        }else{
        	if(isSuccess){
        		 InfoListXml = StringHelp.getXMLAttOut(bs, "ZXUserList");
    			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
				List<ZXUserNewModel> listtemp = XMLUtil.DomAnalysisCommon(
						InfoListXml, ZXUserNewModel.class);
				executeSuccess(listtemp);
			} else {
				// 先从缓存中读，如果能拿到进行分析并提示，否则直接提示失败
				if (!TextUtils.isEmpty(DBFrameUtil
						.getFrameCacheValue(cachekey))) {
					bs = DBFrameUtil.getFrameCacheValue(cachekey);
					 InfoListXml = StringHelp.getXMLAttOut(bs,
							"ZXUserList");
					List<ZXUserNewModel> listtemp = XMLUtil.DomAnalysisCommon(
							InfoListXml, ZXUserNewModel.class);
					executeSuccess(listtemp);
				} else {
					executeFailure(list.get(1).toString());
				}
			}
        }
    }
}
