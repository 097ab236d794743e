/*
 * Updates one record's company details and mobile number through the EditWYInfo web service.
 * Fields from params are wrapped in a paras XML document with lower-case tags and sent with the
 * validation data, and the reply is checked with validateXMLWS. A good reply goes whole to
 * executeSuccess and a bad one's message goes to executeFailure. Only after that does the base
 * executeInSubThread run, which is the reverse of the order used by the web-info tasks.
 */
package com.quaralia.mobileframe.wmh.bizlogic.user;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

public class EditWYInfo extends EpointWSTask {

	public EditWYInfo(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx";
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String method = "EditWYInfo";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		// RowGuid picks the record to change and, unlike the five text fields below, is inserted
		// without filterXmlString.
		String RowGuid=params.get("RowGuid").toString();
		String Company=StringHelp.filterXmlString(params.get("Company").toString());
		String CompanyPosition=StringHelp.filterXmlString(params.get("CompanyPosition").toString());
		String CompanyAddress=StringHelp.filterXmlString(params.get("CompanyAddress").toString());
		String CompanyTel=StringHelp.filterXmlString(params.get("CompanyTel").toString());
		String Mobile=StringHelp.filterXmlString(params.get("Mobile").toString());
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<rowguid>"+RowGuid+"</rowguid>";
		xml += "<company>"+Company+"</company>";
		xml += "<companyposition>"+CompanyPosition+"</companyposition>";
		xml += "<companyaddress>"+CompanyAddress+"</companyaddress>";
		xml += "<companytel>"+CompanyTel+"</companytel>";
		xml += "<mobile>"+Mobile+"</mobile>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		// PrintHelp.printAll receives the method name, the request XML and the raw reply before
		// the reply is validated.
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// validateXMLWS yields a list whose first element is the Boolean success flag and, on
		// failure, whose second element is the message passed to executeFailure.
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			executeSuccess(bs);
		} else {
			executeFailure(list.get(1).toString());
		}
		super.executeInSubThread(params);
	}
}
