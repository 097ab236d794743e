/*
 * Loads the detail of one activity through GetHDProDetail and caches the raw reply for offline
 * use. The paras XML holds HDGuid from params and the stored user GUID, and the reply is checked
 * with EpointBizTools.validateXMLWS. A valid reply is cached whole and passed to executeSuccess as
 * a string. An invalid reply falls back to the cached string for the same activity and user, and
 * only an empty cache leads to executeFailure.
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
public class Task_GetHDProDetail extends EpointWSTask {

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
	public Task_GetHDProDetail(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);

		// WSURL地址
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		// 命名空间
		String namespace = params.get("namespace").toString();

		// 验证串
		String validata = params.get("validata").toString();

		// 界面参数定义
		String HDGuid = params.get("HDGuid").toString();

		// 方法名称
		String method = "GetHDProDetail";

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
		String cachekey = WMH_ConfigKey.GetHDProDetail + HDGuid + ZXUserGuid;
		// The key is the prefix plus HDGuid plus the user GUID, so each user's view of an activity
		// is cached separately and a later success overwrites it.
		if (isSuccess) {

			// 缓存
			DBFrameUtil.setFrameCache(cachekey, bs);

			// 可以传递数据，如果需要解析实体对象，可以在UI线程中处理
			executeSuccess(bs);

		} else if (!TextUtils.isEmpty(DBFrameUtil
				.getFrameCacheValue(cachekey))) {
			// 自己处理result的具体内容
			bs = DBFrameUtil.getFrameCacheValue(cachekey);
			// The cached string is delivered exactly as a fresh reply would be, so the UI cannot
			// tell which branch ran.
			executeSuccess(bs);
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
