/*
 * Fetches one page of activities through the GetHDPro method and turns it into HDInfoModel
 * objects, with a local cache as fallback. The request carries the page index, the page size and
 * the stored user GUID. On success the HDList node is cached under a key built from those three
 * values and then parsed. On failure a cached copy under the same key is parsed instead, and
 * executeFailure gets the message only when no such copy exists.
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
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model.HDInfoModel;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 获取活动
 * 
 */
public class Task_GetHDPro extends EpointWSTask {

	public Task_GetHDPro(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		// WSURL地址
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		// 命名空间
		String namespace = params.get("namespace").toString();

		// 验证串
		String validata = params.get("validata").toString();

		// 方法名称
		String method = "GetHDPro";

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		// 界面参数定义
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();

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
		// 解析参数
		String cachekey = WMH_ConfigKey.GetHDPro + UserGuid + PageSize + CurrentPageIndex;
		// The key concatenates the prefix, user GUID, PageSize and CurrentPageIndex with no
		// separator, so each page and page size of a user has its own entry.
		if (isSuccess) {
			// 自己处理result的具体内容
			String InfoListXml = StringHelp.getXMLAttOut(bs, "HDList");
			// 缓存
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);

			// 获取实体
			List<HDInfoModel> listtemp = XMLUtil
					.DomAnalysisCommon(InfoListXml, HDInfoModel.class);
			// 可以传递数据，如果需要解析实体对象，可以在UI线程中处理
			executeSuccess(listtemp);
		} else if (!TextUtils.isEmpty(DBFrameUtil
				.getFrameCacheValue(cachekey))) {
			// 自己处理result的具体内容
			bs = DBFrameUtil.getFrameCacheValue(cachekey);
			// Cached text goes through the same extraction and parsing as a live reply, so the UI
			// receives a List of HDInfoModel in both branches.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "HDList");
			// 获取实体
			List<HDInfoModel> listtemp = XMLUtil
					.DomAnalysisCommon(InfoListXml, HDInfoModel.class);
			// 可以传递数据，如果需要解析实体对象，可以在UI线程中处理
			executeSuccess(listtemp);
		} else {
			executeFailure(list.get(1).toString());
		}
		// The base class's executeInSubThread runs only after executeSuccess or executeFailure has
		// been called, the reverse of the order in the detail tasks.
		super.executeInSubThread(params);
	}
}
