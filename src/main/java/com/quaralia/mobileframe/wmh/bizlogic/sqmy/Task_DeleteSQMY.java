/*
 * Deletes one opinion by its RowGuid through the DeleteSQMY call at the service address set in the
 * code. It then reports the validated result: executeSuccess gets the raw reply, or executeFailure
 * gets the service message.
 */
package com.quaralia.mobileframe.wmh.bizlogic.sqmy;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 后台服务名称:删除市情民意
 * @param RowGuid 市情民意GUID
 * @param ValidateData 验证信息
 * @return 删除结果
 */
public class Task_DeleteSQMY extends EpointWSTask {
	public Task_DeleteSQMY(EpointActivityBase5 eab,Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);

		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx";
		String namespace = params.get("namespace").toString();		
		String validata = params.get("validata").toString();	
		String method = "DeleteSQMY";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,namespace);
		String RowGuid = params.get("RowGuid").toString();
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<RowGuid>" + RowGuid + "</RowGuid>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);	
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		
		// Nothing is cached for a delete, so a failed call always ends in executeFailure.
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			executeSuccess(bs);			
		} else {
			executeFailure(list.get(1).toString());
		}
		
	}
}
