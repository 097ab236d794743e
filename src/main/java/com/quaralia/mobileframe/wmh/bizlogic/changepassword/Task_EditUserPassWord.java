/*
 * Asks the EditUserPassWord web service method to change the password of the user whose id is
 * stored under the wmh_userguid config value, running on the task's worker thread. The old and new
 * passwords come from the params map. They are wrapped with the user id in a small gb2312 XML
 * document and sent together with the validation data. EpointBizTools.validateXMLWS checks the
 * reply. On success the raw reply string goes to executeSuccess; otherwise the message from that
 * check goes to executeFailure.
 */
package com.quaralia.mobileframe.wmh.bizlogic.changepassword;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 修改密码的网络请求
 */
public class Task_EditUserPassWord extends EpointWSTask {

	/**
	 * Hands the activity, parameter map, task id and dialog flag straight to EpointWSTask;
	 * executeInSubThread later receives that map as params.
	 */
	public Task_EditUserPassWord(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);

		// Each params key read here must be present, because a missing key yields null and the
		// toString call then throws NullPointerException.
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String method = "EditUserPassWord";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);

		String OldPassWord = params.get("oldpwd").toString();
		String NewPassWord = params.get("newpwd").toString();
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<UserGuid>" + UserGuid + "</UserGuid>";
		// htmlEncode escapes markup characters, so a password such as a<b is sent as a&lt;b and
		// cannot split the surrounding tags.
		xml += "<OldPassWord>" + TextUtils.htmlEncode(OldPassWord) + "</OldPassWord>";
		xml += "<NewPassWord>" + TextUtils.htmlEncode(NewPassWord) + "</NewPassWord>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();
		// the request holds both passwords, so it is not logged
		PrintHelp.printAll(method, "", bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// The code reads element 0 of the checked list as the Boolean success flag and element 1
		// as the failure message, so exactly one of executeSuccess or executeFailure runs.
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			executeSuccess(bs);
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
