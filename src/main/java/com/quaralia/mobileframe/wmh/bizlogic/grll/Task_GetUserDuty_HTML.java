/*
 * Requests the duty brief for the user stored under wmh_userguid for one year, through the
 * GetUserDuty_HTML web service method. It delivers the raw response string to executeSuccess. The
 * endpoint URL comes from the SQMYFeedback config value rather than from params. Namespace,
 * validata and Year must be present in params, or the toString calls throw NullPointerException.
 * Responses are cached per year and user, and a failed call falls back to the cached copy before
 * reporting failure.
 */
package com.quaralia.mobileframe.wmh.bizlogic.grll;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 方法名:获得指定用户指定年份的履职简报
 */
public class Task_GetUserDuty_HTML extends EpointWSTask {
	public Task_GetUserDuty_HTML(EpointActivityBase5 eab,Map<String, Object> postParams, int TaskId, boolean showDialog) {
		super(eab, postParams, TaskId, showDialog);
	}

	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		// The InfoList task reads its URL the same way, so both tasks call one endpoint and differ
		// only in method name.
		String WSURL = DBFrameUtil.getConfigValue("SQMYFeedback");
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		// webservice方法名
		String method = "GetUserDuty_HTML";

		// 1.设置相关参数
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		String Year = params.get("Year").toString();
		//获取登录用户的userGuid
		String UserGuid = DBFrameUtil
				.getConfigValue("wmh_userguid");
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<UserGuid >" + UserGuid + "</UserGuid >";
		xml += "<Year>"+Year+"</Year>";
		xml += "</paras>";
		// paras 为接口参数名称
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		// 2.开启webservice服务
		String bs = webservice.start();

		// 打印方法名、参数，返回文档
		PrintHelp.printAll(method, xml, bs);

		// 3.判断webservice服务调用是否成功
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// Element 0 of the validation list is the success flag, and element 1 becomes the failure
		// text in the final branch.
		boolean isSuccess = (Boolean) list.get(0);

		// 4.若成功，进行缓存处理、执行成功业务方法；否则判断是否有缓存、判读缓存中是否有有效数据并执行成功业务方法
		String cachekey=WMH_ConfigKey.SQMYDETAIL + method + Year + UserGuid;
		// The key is SQMYDETAIL, method, year and user guid. A good response overwrites it first; a failed
		// call falls back to it when non-empty.
		if (isSuccess) {
			DBFrameUtil.setFrameCache(cachekey,bs);
			executeSuccess(bs);
		} else if(!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))){
			bs=DBFrameUtil.getFrameCacheValue(cachekey);			
			executeSuccess(bs);
		} else {
			executeFailure(list.get(1).toString());
		}

	}

}
