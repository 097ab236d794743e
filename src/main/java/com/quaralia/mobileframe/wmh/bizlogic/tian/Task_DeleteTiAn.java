/*
 * Sends the DeleteTiAn call to the fixed service endpoint, with a single escaped RowGuid in
 * ParasXml plus ValidateData. When validateXMLWS reports success, the full reply string goes to
 * executeSuccess; otherwise the message at index 1 of the validation list goes to executeFailure.
 * The params map must hold namespace, validata and RowGuid, each non-null.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 方法名：DeleteTiAn 方法名称：DeleteTiAn 参数：RowGuid
 * 
 */
public class Task_DeleteTiAn extends EpointWSTask
{

	public Task_DeleteTiAn(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog)
	{
		super(eab, params, TaskId, showDialog);

	}

	@Override
	public void executeInSubThread(Map<String, Object> params)
	{
		super.executeInSubThread(params);

		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx";

		String namespace = params.get("namespace").toString();

		String validata = params.get("validata").toString();

		String method = "DeleteTiAn";
		/***************************** 组装WebService请求 **********************************/
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		String RowGuid = params.get("RowGuid").toString();

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<RowGuid>" + TextUtils.htmlEncode(RowGuid) + "</RowGuid>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);

		List<?> list = EpointBizTools.validateXMLWS(bs);

		boolean isSuccess = (Boolean) list.get(0);

		if (isSuccess)
		{
			// Callers receive the raw reply rather than an extracted section, so any reading of
			// the result happens on the receiving side.
			executeSuccess(bs);
		}
		else
			executeFailure(list.get(1).toString());
	}
}
