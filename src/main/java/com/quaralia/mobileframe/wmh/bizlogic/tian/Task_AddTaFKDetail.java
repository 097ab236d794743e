/*
 * Sends the AddTaFKDetail web-service call. executeInSubThread reads the endpoint, namespace,
 * validation data and nine field values from the params map, escapes each field into a ParasXml
 * document, and passes that document with ValidateData to WebServiceUtilDAL. validateXMLWS then
 * checks the reply. On success only the UserArea section goes to executeSuccess; otherwise the
 * message at index 1 of the validation list goes to executeFailure. Every key read here must be
 * present and non-null in the map, because each value is read through toString.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 方法名：AddTaFKDetail 方法名称：AddTaFKDetail 参数：RowGuid,FeedType,Method,Attitude
 * ,Targeted,Satisfaction,Suggestions,ZXUserGuid,ZXUserName
 * 
 */
public class Task_AddTaFKDetail extends EpointWSTask
{

	public Task_AddTaFKDetail(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog)
	{
		super(eab, params, TaskId, showDialog);

	}

	@Override
	public void executeInSubThread(Map<String, Object> params)
	{
		super.executeInSubThread(params);

		// Unlike the other tasks in this package, the endpoint is read from the params map rather
		// than written as a fixed string, so the caller decides which server is called.
		String WSURL = params.get("Epoint_MobileOAWebService_URL")
				.toString();

		String namespace = params.get("namespace").toString();

		String validata = params.get("validata").toString();

		String method = "AddTaFKDetail";
		/***************************** 组装WebService请求 **********************************/
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		String RowGuid = params.get("RowGuid").toString();
		String FeedType = params.get("FeedType").toString();
		String Method = params.get("Method").toString();
		String Attitude = params.get("Attitude").toString();
		String Targeted = params.get("Targeted").toString();
		String Satisfaction = params.get("Satisfaction").toString();
		String Suggestions = params.get("Suggestions").toString();

		String ZXUserGuid = params.get("ZXUserGuid").toString();
		String ZXUserName = params.get("ZXUserName").toString();

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// htmlEncode escapes markup characters so a field value cannot break the request document;
		// for example, a Suggestions value of a<b&c is sent as a&lt;b&amp;c.
		xml += "<RowGuid>" + TextUtils.htmlEncode(RowGuid) + "</RowGuid>";
		xml += "<FeedType>" + TextUtils.htmlEncode(FeedType) + "</FeedType>";
		xml += "<Method>" + TextUtils.htmlEncode(Method) + "</Method>";
		xml += "<Attitude>" + TextUtils.htmlEncode(Attitude) + "</Attitude>";
		xml += "<Targeted>" + TextUtils.htmlEncode(Targeted) + "</Targeted>";
		xml += "<Satisfaction>" + TextUtils.htmlEncode(Satisfaction) + "</Satisfaction>";
		xml += "<Suggestions>" + TextUtils.htmlEncode(Suggestions) + "</Suggestions>";
		xml += "<ZXUserGuid>" + TextUtils.htmlEncode(ZXUserGuid) + "</ZXUserGuid>";
		xml += "<ZXUserName>" + TextUtils.htmlEncode(ZXUserName) + "</ZXUserName>";

		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);

		List<?> list = EpointBizTools.validateXMLWS(bs);

		// This method reads index 0 of the validation list as the success flag and index 1 as the
		// failure message.
		if ((Boolean) list.get(0))
		{
			// Only the UserArea fragment of the reply is handed on, so the success callback
			// receives that fragment and not the full reply.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "UserArea");
			executeSuccess(InfoListXml);
		}
		else
			executeFailure(list.get(1).toString());
	}

}
