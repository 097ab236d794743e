/*
 * Runs the version check in the background. It calls the GetAndroidVersion web method, validates
 * the reply, and compares the reply's Version with the installed versionName segment by segment as
 * numbers. When the server version is newer, it also shows a toast with the DownloadUrl. A failed
 * validation goes to executeFailure, and no refresh is posted.
 */
package com.quaralia.mobileframe.wmh.bizlogic.main;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.List;
import java.util.Map;

/**
 * 检查更新：已是最新版本时交付""，有新版本时提示用户并交付新版本号
 */
public class Task_CheckUpdate extends EpointWSTask {

	public Task_CheckUpdate(EpointActivityBase5 eab, Map<String, Object> params, int TaskId,
			boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(
				"http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx", "GetAndroidVersion",
				params.get("namespace").toString());
		webservice.addProperty("ValidateData", params.get("validata").toString());
		String bs = webservice.start();
		List<?> list = EpointBizTools.validateXMLWS(bs);
		if (!(Boolean) list.get(0)) {
			executeFailure(list.get(1).toString());
			return;
		}
		String version = StringHelp.getXMLAtt(bs, "Version");
		// Only a strictly greater server version counts as new, so an equal version posts the
		// empty string.
		if (compare(version, currentVersion()) > 0) {
			toastInTaskShort("发现新版本" + version + "，请到" + StringHelp.getXMLAtt(bs, "DownloadUrl") + "下载");
			postRefresh(version);
		} else {
			postRefresh("");
		}
	}

	private String currentVersion() {
		try {
			return eab.getContext().getPackageManager()
					.getPackageInfo(eab.getContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			// If the package info cannot be read, the installed version counts as 0, so any server
			// version with a nonzero numeric part is reported as newer.
			return "0";
		}
	}

	/**
	 * 按点分数字比较版本号
	 */
	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing or non-numeric parts count as 0. For example, compare("1.10", "1.9") finds 1
			// = 1, then 10 > 9, and returns 1; "2.0" equals "2".
			int m = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int n = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (m != n) {
				return m < n ? -1 : 1;
			}
		}
		return 0;
	}
}
