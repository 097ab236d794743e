/*
 * Fetches the top-level address book menu on a background thread and delivers it as a list of
 * MenuModel. It sends only the validation data, with no ParasXml, then branches on the
 * validateXMLWS success flag. On success the MenuList section is cached and parsed; on failure the
 * last cached MenuList is parsed instead. An error message is delivered only when no cache exists.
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

import java.util.List;
import java.util.Map;

public class Task_GetTXLMenu1 extends EpointWSTask {

    public Task_GetTXLMenu1(EpointActivityBase5 eab,
            Map<String, Object> params, int TaskId, boolean showDialog){
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params) {
        super.executeInSubThread(params);
        String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
        String namespace = params.get("namespace").toString();
        String validata = params.get("validata").toString();
        String method = "GetTXLMenu1";

        WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
                namespace);

        // 添加ValidateData参数
        webservice.addProperty("ValidateData", validata);

        // 使用WebServiceUtilDAL来进行WebService的调用
        String bs = webservice.start();
        List<?> list = EpointBizTools.validateXMLWS(bs);
        boolean isSuccess = (Boolean) list.get(0);
        String InfoListXml="";
        // One fixed key, so each successful fetch replaces the previously cached menu.
        String cachekey=WMH_ConfigKey.GetTXLMenu1;
        if(isSuccess){
        	 InfoListXml = StringHelp.getXMLAttOut(bs, "MenuList");
			// Caching happens before parsing, so the stored text is the extracted MenuList
			// section.
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
			List<MenuModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,
					MenuModel.class);
			executeSuccess(listtemp);  
        }else{
			// 先从缓存中读，如果能拿到进行分析并提示，否则直接提示失败
			if (!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))) {
				 InfoListXml = StringHelp.getXMLAttOut(
						DBFrameUtil.getFrameCacheValue(cachekey), "MenuList");
				List<MenuModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,
						MenuModel.class);
				// Cached data is delivered through executeSuccess, so the caller cannot tell it
				// from a fresh reply.
				executeSuccess(listtemp);
			} else {
				executeFailure(list.get(1).toString());  
			}
        }
    }
}
