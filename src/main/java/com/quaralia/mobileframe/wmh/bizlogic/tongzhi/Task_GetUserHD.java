/*
 * Fetches one page of the user's activities through GetUserHD and yields HDListModel objects; the
 * service URL comes from the SQMYFeedback config value. The request sends the page index, the page
 * size and the stored user GUID. The HDList node of a valid reply is cached and parsed. On an
 * invalid reply a cached copy under the same key is parsed instead, and executeFailure is reached
 * only when that cache is empty. The base class's executeInSubThread is called after the result is
 * delivered.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tongzhi;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model.HDListModel;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 获取活动
 * 
 */
public class Task_GetUserHD extends EpointWSTask {

	public Task_GetUserHD(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		// WSURL地址
		String WSURL = DBFrameUtil.getConfigValue("SQMYFeedback");
		// 命名空间
		String namespace = params.get("namespace").toString();

		// 验证串
		String validata = params.get("validata").toString();

		// 方法名称
		String method = "GetUserHD";

		// The URL comes from config key SQMYFeedback.
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		// 界面参数定义
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();

		// The user GUID read from config here also feeds the cache key below, so switching users
		// changes the key.
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<CurrentPageIndex>" + CurrentPageIndex + "</CurrentPageIndex>";
		xml += "<PageSize>" + PageSize + "</PageSize>";
		xml += "<UserGuid>" + UserGuid + "</UserGuid>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();

		PrintHelp.printAll(method, xml, bs);

		// 可以使用base类里面的方法判断
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);

		// Key is prefix + user GUID + PageSize + CurrentPageIndex with no separator. Example:
		// PageSize 20, page 1 gives prefix + the user's GUID + "201".
		String cachekey = WMH_ConfigKey.GetUserHD + UserGuid + PageSize + CurrentPageIndex;
		// 解析参数
		if (isSuccess) {
			// 自己处理result的具体内容
			String InfoListXml = StringHelp.getXMLAttOut(bs, "HDList");

			// The HDList node is cached before parsing, replacing any earlier copy for this user,
			// page size and page.
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
			// 获取实体
			List<HDListModel> listtemp = XMLUtil
					.DomAnalysisCommon(InfoListXml, HDListModel.class);

			// 可以传递数据，如果需要解析实体对象，可以在UI线程中处理
			executeSuccess(listtemp);
		} else if (!TextUtils.isEmpty(DBFrameUtil
				.getFrameCacheValue(cachekey))) {
			// 自己处理result的具体内容
			bs = DBFrameUtil.getFrameCacheValue(cachekey);
			String InfoListXml = StringHelp.getXMLAttOut(bs, "HDList");
			// 获取实体
			List<HDListModel> listtemp = XMLUtil
					.DomAnalysisCommon(InfoListXml, HDListModel.class);
			// 可以传递数据，如果需要解析实体对象，可以在UI线程中处理
			executeSuccess(listtemp);
		} else {
			// Reached only when the reply failed validation and the cache holds no non-empty value
			// for this key.
			executeFailure(list.get(1).toString());
		}

		super.executeInSubThread(params);

	}
}
