/*
 * Sends one user's answer for an activity to the AddUserHDFK web service method and reports the
 * outcome. executeInSubThread reads the URL, namespace, validation string and four form values
 * from params. It builds a gb2312-declared paras XML and posts it as ParasXml with ValidateData,
 * then checks the reply with EpointBizTools.validateXMLWS. On success the UserArea content goes to
 * executeSuccess; otherwise the failure message goes to executeFailure, and no cache is involved.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tongzhi;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 委员活动反馈异步任务
 */
public class Task_AddUserHDFK extends EpointWSTask {

	/***
	 * 
	 * @param eab
	 *            activity
	 * @param params
	 *            参数列表
	 * @param TaskId
	 *            任务ID
	 * @param showDialog
	 *            是否需要显示Diadlog
	 */
	public Task_AddUserHDFK(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		// The base class's work runs before the request is built here, while the list tasks call
		// it last.
		super.executeInSubThread(params);

		// WSURL地址
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		// 命名空间
		String namespace = params.get("namespace").toString();

		// 验证串
		String validata = params.get("validata").toString();

		// 方法名称
		String method = "AddUserHDFK";

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		// 界面参数定义
		String HDGuid = params.get("HDGuid").toString(); // 活动Guid
		String ZXUserGuid = params.get("ZXUserGuid").toString(); // 用户Guid

		// Every params lookup uses toString, so a missing key throws a NullPointerException before
		// any request is sent.
		String ISCJ = params.get("ISCJ").toString(); // 是否参加
		String BZ = params.get("BZ").toString(); // 备注

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<HDGuid>" + HDGuid + "</HDGuid>";
		xml += "<ISCJ>" + ISCJ + "</ISCJ>";
		xml += "<ZXUserGuid>" + ZXUserGuid + "</ZXUserGuid>"; // 用户Guid
		// Only BZ goes through escapeXml, so its text can hold <, > or & without breaking the
		// paras element.
		xml += "<BZ>" + escapeXml(BZ) + "</BZ>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();

		PrintHelp.printAll(method, xml, bs);

		// 可以使用base类里面的方法判断
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// Element 0 is read as the success Boolean and, on failure, element 1 as the message
		// passed to executeFailure.
		boolean isSuccess = (Boolean) list.get(0);
		// 解析参数

		if (isSuccess) {
			// 自己处理result的具体内容
			String InfoListXml = StringHelp.getXMLAttOut(bs, "UserArea");

			// 可以传递数据，如果需要解析实体对象，可以在UI线程中处理
			executeSuccess(InfoListXml);
		} else {
			executeFailure(list.get(1).toString());
		}
	}

	// 转义用户输入中的XML特殊字符
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// & must be replaced first, or the & inside &lt; and &gt; would be escaped again. Example:
		// a<b&c becomes a&lt;b&amp;c.
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}
}
