/*
 * Runs a name-or-pinyin contact search on a background thread. executeInSubThread reads the URL,
 * namespace, validation data and query from params, wraps the query in a ParasXml document, calls
 * GetSearchUserByNamePY and checks the reply with validateXMLWS. A successful reply's ZXUserList
 * section is cached under a per-query key before parsing. That cache is read only when a later
 * identical search fails.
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
import com.quaralia.mobileframe.wmh.bizlogic.contactnew.model.ZXUserNewModel;

import java.util.List;
import java.util.Map;

/**
 * Searches contacts by name or pinyin and delivers a List<ZXUserNewModel>; when the call fails,
 * the cached result of the same search is delivered instead.
 */
public class Task_GetSearchUserByNamePY extends EpointWSTask {

    public Task_GetSearchUserByNamePY(EpointActivityBase5 eab,
            Map<String, Object> params, int TaskId, boolean showDialog){
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params) {
        super.executeInSubThread(params);
        // Each of these four keys must be present in params; a missing one yields null, and the
        // toString call throws NullPointerException.
        String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
        String namespace = params.get("namespace").toString();
        String validata = params.get("validata").toString();
        String UserNameOrPY = params.get("UserNameOrPY").toString();
        String method = "GetSearchUserByNamePY";
                                                  
        WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
                namespace);

        // 首先拼装ParasXml参数串
        String xml = "";
        xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
        xml += "<paras>";
        // htmlEncode escapes the query, so a name containing characters such as < or & does not
        // break the hand-built XML.
        xml += "<UserNameOrPY>" + TextUtils.htmlEncode(UserNameOrPY) + "</UserNameOrPY>";
        xml += "</paras>";

        webservice.addProperty("ParasXml", xml);
        // 添加ValidateData参数
        webservice.addProperty("ValidateData", validata);

        // 使用WebServiceUtilDAL来进行WebService的调用
        String bs = webservice.start();
        List<?> list = EpointBizTools.validateXMLWS(bs);
        // validateXMLWS returns a list whose first item is the Boolean success flag and whose
        // second is the error message used below.
        boolean isSuccess = (Boolean) list.get(0);
        String InfoListXml = "";
        // The key ends with the query, so searches for "li" and "liu" are cached separately.
        String cachekey=WMH_ConfigKey.GetTXLMenu2 + method + UserNameOrPY;
        if (isSuccess) {
        	 InfoListXml = StringHelp.getXMLAttOut(bs, "ZXUserList");
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
			List<ZXUserNewModel> listtemp = XMLUtil
					.DomAnalysisCommon(InfoListXml, ZXUserNewModel.class);
			executeSuccess(listtemp);
        }else{
			// 先从缓存中读，如果能拿到进行分析并提示，否则直接提示失败
			if (!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))) {
				 InfoListXml = StringHelp.getXMLAttOut(
						DBFrameUtil.getFrameCacheValue(cachekey), "ZXUserList");
				List<ZXUserNewModel> listtemp = XMLUtil
						.DomAnalysisCommon(InfoListXml, ZXUserNewModel.class);
				executeSuccess(listtemp);
			} else {
				// Reached only when the call failed and this exact query has no cached result.
				executeFailure(list.get(1).toString());
			}
        }
    }
}
