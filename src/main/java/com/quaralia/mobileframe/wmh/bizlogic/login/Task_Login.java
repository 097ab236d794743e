/*
 * Runs a login call on a worker thread against a fixed web service endpoint. It wraps LoginID,
 * PassWord and the current calendar year in a gb2312-declared XML document and sends that with the
 * caller's validation data. The reply is checked with EpointBizTools.validateXMLWS. On success the
 * login id and password are saved to the frame config store before executeSuccess gets the raw
 * reply. Otherwise executeFailure gets the error text.
 */
package com.quaralia.mobileframe.wmh.bizlogic.login;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class Task_Login extends EpointWSTask {

	public Task_Login(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {

		super.executeInSubThread(params);
		// 接口参数

		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx";
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		// Taken from the device clock at call time, so the year sent is whatever the device
		// currently shows.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String method = "UserLogin";

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		String LoginID = params.get("LoginID").toString();
		String PassWord = params.get("PassWord").toString();
        String xml = "";
        xml = xml + "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
        xml = xml+ "<paras>";
        // htmlEncode escapes markup characters so user input cannot break the XML; for example,
        // a<b is sent as a&lt;b.
        xml = xml + "<LoginID>" + TextUtils.htmlEncode(LoginID) +"</LoginID>";
        xml = xml + "<PassWord>" + TextUtils.htmlEncode(PassWord) +"</PassWord>";
        xml = xml+ "<yearflag>" + year +"</yearflag>";
        xml = xml + "</paras>";
		
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		// start() returns the reply synchronously, which is why this work runs in
		// executeInSubThread.
		String bs = webservice.start();

		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			//将用户名和密码保存在数据库。
			DBFrameUtil.setConfigValue("loginid", LoginID);
			// Saved before executeSuccess runs, so code triggered by success can already read
			// these values.
			DBFrameUtil.setConfigValue("psw_md5", PassWord);
			// 发送成功执行后续操作
			executeSuccess(bs);
		} else {
			// 验证失败返回错误信息
			executeFailure(list.get(1).toString());
		}
	}


}
