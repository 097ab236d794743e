/*
 * Asks the GetOnlinegovernment_BackListURL web service for the address of a reply list, sending
 * the item's RowGuid and the user GUID from the wmh_userguid config entry. On success the
 * FeedBackURL value is taken from the response with StringHelp.getXMLAtt and handed to
 * executeSuccess as a string. On failure the service message goes to executeFailure. No cache is
 * read or written, so there is no fallback when the call fails.
 */
package com.quaralia.mobileframe.wmh.bizlogic.wszy;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 网室之友获取意见回复列表地址
 * 
 * 
 */
public class Task_GetOnlinegovernment_BackListURL extends EpointWSTask {

	public Task_GetOnlinegovernment_BackListURL(EpointActivityBase5 eab,Map<String, Object> params,
			int taskId, boolean showSearchDialog) {
		super(eab, params, taskId, showSearchDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();

		String MethodName = "GetOnlinegovernment_BackListURL";		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, MethodName, namespace);
		
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");
		String RowGuid = params.get("RowGuid").toString();		
		
		String xml="";
		xml+="<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml+="<paras>";
		xml+="<RowGuid>"+RowGuid+"</RowGuid>";
		xml+="<UserGuid>"+UserGuid+"</UserGuid>";
		xml+="</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		
		String bs = webservice.start();	
		
		// The request and the response go to PrintHelp.printAll before the success check.
		PrintHelp.printAll(MethodName, xml, bs);
		
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			// The callback receives the text that getXMLAtt returns for FeedBackURL, not the raw
			// response or a model list.
			String URL=StringHelp.getXMLAtt(bs, "FeedBackURL");
			executeSuccess(URL);
		} else {
			executeFailure(list.get(1).toString());
		}

	}

}
