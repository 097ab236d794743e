/*
 * Requests GetCGSQMYDetail from the same literal feedback URL as Task_GetCGSQMY, sending only the
 * stored user GUID in the paras XML. The reply is checked with EpointBizTools.validateXMLWS.
 * Success passes the raw reply string to executeSuccess, and failure passes the message at list
 * index 1 to executeFailure. No cache fallback exists.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tongzhi;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 采纳市区民意异步任务
 * 
 */
public class Task_GetCGSQMYDetail extends EpointWSTask {
	/***
	 * @param eab
	 *            activity
	 * @param params
	 *            参数列表
	 * @param TaskId
	 *            任务ID
	 * @param showDialog
	 *            是否需要显示Diadlog
	 */
	public Task_GetCGSQMYDetail(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);

		// WSURL地址
		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx";
		// 命名空间
		String namespace = params.get("namespace").toString();

		// 验证串
		String validata = params.get("validata").toString();

		// 方法名称
		String method = "GetCGSQMYDetail";

		// No record id is read from params; the request depends only on the configured
		// wmh_userguid.
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		// 界面参数定义
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<UserGuid>" + UserGuid + "</UserGuid>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();

		PrintHelp.printAll(method, xml, bs);

		// 可以使用base类里面的方法判断
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// On a failure reply, list element 1 is used as the message, so validateXMLWS must return
		// at least two elements in that case.
		boolean isSuccess = (Boolean) list.get(0);
		// 解析参数

		if (isSuccess) {
			// 可以传递数据，如果需要解析实体对象，可以在UI线程中处理
			executeSuccess(bs);
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
