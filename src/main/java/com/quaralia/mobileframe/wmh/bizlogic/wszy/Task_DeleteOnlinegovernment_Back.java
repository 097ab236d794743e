/*
 * Deletes one reply record by calling the DeleteOnlinegovernment_Back web service method with that
 * record's RowGuid, and reports the result through executeSuccess or executeFailure.
 */
package com.quaralia.mobileframe.wmh.bizlogic.wszy;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.List;
import java.util.Map;

/**
 * 网室之友任务删除回复列表
 * 
 * 
 */
public class Task_DeleteOnlinegovernment_Back extends EpointWSTask {

	public Task_DeleteOnlinegovernment_Back(EpointActivityBase5 eab,Map<String, Object> params,
			int taskId, boolean showSearchDialog) {
		super(eab, params, taskId, showSearchDialog);
	}

	/**
	 * No user GUID is read or sent here: the request identifies the record by its rowguid alone,
	 * and params must still supply the URL, namespace, validata and RowGuid keys.
	 */
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String RowGuid = params.get("RowGuid").toString();
		
		String MethodName = "DeleteOnlinegovernment_Back";		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, MethodName, namespace);

		String xml="";
		xml+="<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml+="<paras>";
		xml+="<rowguid>"+RowGuid+"</rowguid>";
		xml+="</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);		
		String bs = webservice.start();		
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// The first item from validateXMLWS decides the branch; a successful delete passes the raw
		// response on, and no local cache is read or written.
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			executeSuccess(bs);
		} else {
			executeFailure(list.get(1).toString());
		}
	}

}
