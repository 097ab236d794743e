/*
 * Sends an attendance check-in to the web service on a worker thread and reports the result, and
 * reads today's stored attendance records from local config. executeInSubThread posts the stored
 * user guid, the caller's address and the app token, then calls hideProgress and either posts a
 * refresh or shows a failure toast, depending on the reply. getKaoqinList reads the config value
 * under the date-based key from getKaoqinKey and parses it into Model_KaoQinRecord items.
 */
package com.quaralia.company.view.kaoqin;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class Task_Kaoqin extends EpointWSTask {

	public Task_Kaoqin(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		// 数据通过webservice调用
		super.executeInSubThread(params);
		String url = "https://oa.corp.example/WebServiceManage/EMWebService.asmx";
		String method = "MobileWorkAttendanceInsert";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
				"http://tempuri.org/");
		webservice.addProperty("UserGuid",
				DBFrameUtil.getConfigValue("userguid"));
		// params must hold "address"; if the key is missing, params.get returns null and toString
		// throws NullPointerException.
		webservice.addProperty("AttendLocation", params.get("address")
				.toString());
		webservice.addProperty("Token", ApplicationUtils.getToken());
		String bs = webservice.start();
		hideProgress();
		// A check-in counts as successful only when the reply is non-null and contains a <Record>
		// element; null or any other text shows the failure toast.
		if (bs != null && bs.contains("<Record>")) {
			postRefresh("1");
			toastInTaskShort("签到成功！");
		}  else {
			toastInTaskShort("签到失败！");
		}
	}

	// 返回list
	public static List<Model_KaoQinRecord> getKaoqinList() {
		String storebs = DBFrameUtil.getConfigValue(getKaoqinKey());
		// The stored value is wrapped in a <root> element so that a run of sibling record
		// fragments parses as a single document.
		return XMLUtil.DomAnalysis("<root>" + storebs
				+ "</root>", Model_KaoQinRecord.class);

	}

	public static String getKaoqinKey() {
		// The key is the config key plus today's date as yyyyMMdd digits, so each day reads and
		// writes its own entry.
		return CompanyConfigKey.CompanyKaoQinRecord
				+ DateUtil.convertDate(new Date(), "yyyyMMdd");
	}
}
