/*
 * Fetches the user's attendance records for the date given in params from the web service on a
 * worker thread. It passes the parsed Model_KaoQinRecord list to executeSuccess, or a "query
 * failed" message to executeFailure.
 */
package com.quaralia.company.view.kaoqin;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.List;
import java.util.Map;

public class Task_Kaoqin_Record extends EpointWSTask {

	public Task_Kaoqin_Record(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String url = "https://oa.corp.example/WebServiceManage/EMWebService.asmx";
		String method = "GetWorkAttendanceRecord";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
				"http://tempuri.org/");
		webservice.addProperty("UserGuid",
				DBFrameUtil.getConfigValue("userguid"));
		// params must carry "date"; its string form is sent as dt, and a missing key throws
		// NullPointerException.
		webservice.addProperty("dt", params.get("date").toString());
		webservice.addProperty("Token", ApplicationUtils.getToken());

        String bs = webservice.start();
        boolean isinvokeNormal=false;
    	if(bs != null){
    		// An empty reply is treated as a normal call with no records and goes on to the parser
    		// as "<root></root>". A null reply, or text without <Record>, is treated as a failure.
    		if(bs.equals("") || bs.contains("<Record>")){
    			isinvokeNormal = true;
    		}
    	}
    	if (isinvokeNormal) {
    		List<Model_KaoQinRecord> list = XMLUtil.DomAnalysis(
					"<root>" + bs + "</root>", Model_KaoQinRecord.class);
    		executeSuccess(list);
		} else {
			executeFailure("查询失败！");
		}
	}
}
