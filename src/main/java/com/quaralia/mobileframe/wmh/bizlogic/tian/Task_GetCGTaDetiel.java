/*
 * Requests the GetCGTaDetiel data for the user saved under the wmh_userguid config key, sending
 * ValidateData to the fixed service endpoint. The reply string goes straight to executeSuccess
 * whatever it contains. Error replies therefore reach the receiver through the same path, and the
 * receiver must read their status itself.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.Map;

/**
 * 方法名：GetCGTaDetiel 方法名称：GetCGTaDetiel 参数：UserGuid 返回值：列表数据 备注：获取委员承办提案列表接口
 * 
 */
public class Task_GetCGTaDetiel extends EpointWSTask
{

	public Task_GetCGTaDetiel(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog)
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

		String method = "GetCGTaDetiel";
		/***************************** 组装WebService请求 **********************************/
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// The paras document carries only the user guid; from the params map, only namespace and
		// validata are used.
		xml += "<UserGuid>" + UserGuid + "</UserGuid>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);

		executeSuccess(bs);
	}
}
