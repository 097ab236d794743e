/*
 * Calls the GetDeptContent web method with no request parameters other than ValidateData. This is
 * the only task here that sends no ParasXml. The reply is checked with validateXMLWS and passed
 * raw to executeSuccess, or its error text goes to executeFailure. Nothing is cached, so every
 * failed call reports the error.
 */
package com.quaralia.mobileframe.wmh.bizlogic.lxzx;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.List;
import java.util.Map;

//获取联系我们的单位介绍内容
public class Task_GetDeptContent extends EpointWSTask{

	public Task_GetDeptContent(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {

		super.executeInSubThread(params);

		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();

		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();

		// 接口名称
		String method = "GetDeptContent";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		// 传入参数
		webservice.addProperty("ValidateData", validata);

		// 返回的保存值
		String bs = webservice.start();

		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);

		if (isSuccess) {
			executeSuccess(bs);
		} else {
			// 验证失败返回错误信息
			executeFailure(list.get(1).toString());
		}

	}

}
