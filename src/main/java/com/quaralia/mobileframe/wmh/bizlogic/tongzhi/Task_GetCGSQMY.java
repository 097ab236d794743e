/*
 * Requests GetCGSQMY for one record, passing the stored user GUID and the RowGuid from params. The
 * paras XML and ValidateData are posted, and the reply is checked with
 * EpointBizTools.validateXMLWS. On success the whole raw reply, not an extracted node, goes to
 * executeSuccess; otherwise the failure message goes to executeFailure. Nothing is cached.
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
public class Task_GetCGSQMY extends EpointWSTask {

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
	public Task_GetCGSQMY(EpointActivityBase5 eab,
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

		String RowGuid = params.get("RowGuid").toString();

		// 方法名称
		String method = "GetCGSQMY";

		// The service URL is the literal above rather than a params entry, so
		// Epoint_MobileOAWebService_URL is not read by this task.
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		// 界面参数定义
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");

		// UserGuid comes from the local config key wmh_userguid, not from params; string
		// concatenation writes a null value as the text null.
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<UserGuid>" + UserGuid + "</UserGuid>";
		xml += "<RowGuid>" + RowGuid + "</RowGuid>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();

		PrintHelp.printAll(method, xml, bs);

		// 可以使用base类里面的方法判断
		List<?> list = EpointBizTools.validateXMLWS(bs);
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
