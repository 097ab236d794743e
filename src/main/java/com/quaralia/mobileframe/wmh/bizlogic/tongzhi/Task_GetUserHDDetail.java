/*
 * Loads one activity's detail for the current user through GetUserHDDetail, at the URL held in the
 * SQMYFeedback config value. It sends HDGuid from params and the stored user GUID, then checks the
 * reply with EpointBizTools.validateXMLWS. A valid reply is cached whole before being passed to
 * executeSuccess. An invalid reply falls back to the cached string for the same activity and user;
 * with no such entry, the message goes to executeFailure.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tongzhi;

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
 * 获取活动详情异步任务
 * 
 */
public class Task_GetUserHDDetail extends EpointWSTask {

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
	public Task_GetUserHDDetail(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		// The base class's work runs first here, before the request, while Task_GetUserHD calls it
		// last.
		super.executeInSubThread(params);

		// WSURL地址
		String WSURL = DBFrameUtil.getConfigValue("SQMYFeedback");
		// 命名空间
		String namespace = params.get("namespace").toString();

		// 验证串
		String validata = params.get("validata").toString();

		// 界面参数定义
		String HDGuid = params.get("HDGuid").toString();

		// 方法名称
		String method = "GetUserHDDetail";

		// The URL comes from config key SQMYFeedback.
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		// 界面参数定义
		String ZXUserGuid = DBFrameUtil.getConfigValue("wmh_userguid");
		

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<HDGuid>" + HDGuid + "</HDGuid>";
		xml += "<ZXUserGuid>" + ZXUserGuid + "</ZXUserGuid>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();

		PrintHelp.printAll(method, xml, bs);

		// 可以使用base类里面的方法判断
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		// 解析参数
		String cachekey = WMH_ConfigKey.GetUserHDDetail + HDGuid + ZXUserGuid;
		// The key is the prefix, HDGuid and user GUID joined with no separator, and a later valid
		// reply replaces the stored one.
		if (isSuccess) {
			DBFrameUtil.setFrameCache(cachekey, bs);
			// 可以传递数据，如果需要解析实体对象，可以在UI线程中处理
			executeSuccess(bs);

		} else if (!TextUtils.isEmpty(DBFrameUtil
				.getFrameCacheValue(cachekey))) {
			// 自己处理result的具体内容
			bs = DBFrameUtil.getFrameCacheValue(cachekey);
			// The cached reply reaches executeSuccess as a raw string, the same type a live
			// success delivers.
			executeSuccess(bs);
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
