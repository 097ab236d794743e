/*
 * Fetches the members in one JB category from the GetUserListByJB method. The category value from
 * params is sent inside a JBValue element. The ZXUserList section of the reply is parsed into
 * ZXUserModel items. The request and reply are logged through PrintHelp.printAll. Each category's
 * extracted section is cached under its own key. A failed call falls back to the cached section
 * for that same category, and executeFailure runs only when that entry is empty.
 */
package com.quaralia.mobileframe.wmh.bizlogic.contact;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.contact.model.ZXUserModel;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 获取监管列表
 */
public class Task_GetUserListByJB extends EpointWSTask {

	public Task_GetUserListByJB(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		// value selects the category and also forms the cache key below; a missing key throws
		// NullPointerException on toString.
		String value = params.get("value").toString();
		String method = "GetUserListByJB";

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// value is inserted into the XML as given, with no escaping, unlike the password task.
		xml += "<JBValue >" + value + "</JBValue >";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		// Appending value gives one cache entry per category: value "12" is stored under
		// ContactjbList + "12". That entry sits under the same prefix as the category list itself,
		// which uses the bare ContactjbList key.
		String cachekey = WMH_ConfigKey.ContactjbList + value;
		if (isSuccess) {
			String InfoListXml = StringHelp.getXMLAttOut(bs, "ZXUserList");
			// The section is saved before parsing, so the newest successful reply for this
			// category replaces any older one.
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
			List<ZXUserModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, ZXUserModel.class);
			executeSuccess(listtemp);
		} else {
			// Only a non-empty entry for this exact value is used, so a cached list for one
			// category is never returned for another.
			if (!TextUtils.isEmpty((DBFrameUtil.getFrameCacheValue(cachekey)))) {
				String InfoListXml = StringHelp.getXMLAttOut((DBFrameUtil.getFrameCacheValue(cachekey)), "ZXUserList");
				List<ZXUserModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, ZXUserModel.class);
				executeSuccess(listtemp);
			} else {
				executeFailure(list.get(1).toString());
			}
		}
	}
}
