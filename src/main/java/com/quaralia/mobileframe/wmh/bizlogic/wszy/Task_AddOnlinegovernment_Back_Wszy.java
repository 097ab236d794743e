/*
 * Posts a reply to an online government item through the AddOnlinegovernment_Back web service
 * method, following the same steps as the consultation reply task but tagging the item GUID as
 * OnlinegovernmentGuid. The request XML carries the item GUID, the user GUID read from the
 * wmh_userguid config entry and the HTML-encoded reply text, while the validation data travels as
 * a separate ValidateData property. The outcome goes to executeSuccess with the raw response, or
 * to executeFailure with the service message.
 */
package com.quaralia.mobileframe.wmh.bizlogic.wszy;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.List;
import java.util.Map;

/**
 * 网室之友任务添加回复我的咨询信息XML
 * 
 */
public class Task_AddOnlinegovernment_Back_Wszy extends EpointWSTask {
	
	public Task_AddOnlinegovernment_Back_Wszy(EpointActivityBase5 eab,Map<String, Object> params,
			int taskId, boolean showSearchDialog) {
		super(eab, params, taskId, showSearchDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		// Each value is read with toString, so params must hold every one of these keys with a
		// non-null value, or a NullPointerException stops the task.
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		
		String validata = params.get("validata").toString();
		String OnlinegovernmentGuid = params.get("OnlinegovernmentGuid").toString();
		String Contents = params.get("Contents").toString();
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");
		
		String MethodName = "AddOnlinegovernment_Back";		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, MethodName, namespace);
		
		String xml="";
		xml+="<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml+="<paras>";
		xml+="<OnlinegovernmentGuid>"+OnlinegovernmentGuid+"</OnlinegovernmentGuid>";
		xml+="<UserGuid>"+UserGuid+"</UserGuid>";
		xml+="<Contents>"+TextUtils.htmlEncode(Contents)+"</Contents>";
		xml+="</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		
		String bs = webservice.start();		
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			executeSuccess(bs);
		} else {
			
			executeFailure(list.get(1).toString());
		}

	}
}
