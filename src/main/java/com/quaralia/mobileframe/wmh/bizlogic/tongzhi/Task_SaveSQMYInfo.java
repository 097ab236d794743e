/*
 * Sends a title and body, along with the user id and user name read from local config, to the
 * SaveSQMYInfo web service method as a gb2312-declared paras XML document, together with the
 * validation data from params. The base executeInSubThread runs first, then the request is built
 * and sent, and the reply is handed on.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tongzhi;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.Map;

public class Task_SaveSQMYInfo extends EpointWSTask {

	public Task_SaveSQMYInfo(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx";
		// namespace and validata must be present in params, because calling toString on a missing
		// key throws NullPointerException.
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String method = "SaveSQMYInfo";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		// Title and Contents pass through filterXmlString before being concatenated between tags,
		// while the user id and user name come from config as stored.
		String Title=StringHelp.filterXmlString(params.get("Title").toString());
		String Contents=StringHelp.filterXmlString(params.get("Contents").toString());
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");
		String UserName = DBFrameUtil.getConfigValue("wmh_username");
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<Title>"+Title+"</Title>";
		xml += "<UserGuid>"+UserGuid+"</UserGuid>";
		xml += "<UserName>"+UserName+"</UserName>";
		xml += "<Contents>"+Contents+"</Contents>";
		// The attachfiles element is always sent empty, so this request carries no attachments.
		xml += "<attachfiles></attachfiles>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		// The reply is not inspected here: the raw response string goes unchanged to postRefresh,
		// inherited from EpointWSTask.
		postRefresh(bs);
	}
}
