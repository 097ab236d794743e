/*
 * Sends a check-in for one activity to the AddTZUserSign service call and reports the result
 * through executeSuccess or executeFailure. The constructor only passes its arguments to the base
 * task. executeInSubThread does the work: it builds a parameter XML from the params entries
 * HDGuid, address and SignTime plus the stored wmh_userguid config value, then branches on the
 * status that validateXMLWS returns.
 */
package com.quaralia.mobileframe.wmh.bizlogic.qd;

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
 * 后台服务名称:签到
 * @param HDGuid 活动GUID
 * @param ZXUserGuid 用户GUID
 * @param SignAddress 位置信息
 * @param SignTime 签到时间
 * @param ValidateData 验证信息
 * @return 是否签到成功
 */
public class Task_AddTZUserSign extends EpointWSTask {
	public Task_AddTZUserSign(EpointActivityBase5 eab,Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);

		// Every key read from params below must be present, because toString() on a missing entry
		// throws a NullPointerException.
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();		
		String validata = params.get("validata").toString();	
		String method = "AddTZUserSign";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,namespace);
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");//用户GUID
		String HDGuid = params.get("HDGuid").toString();//活动GUID
		String SignAddress = params.get("address").toString();//位置信息
		String SignTime = params.get("SignTime").toString();//签到时间
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<HDGuid>" + HDGuid + "</HDGuid>";
		xml += "<ZXUserGuid>" + UserGuid + "</ZXUserGuid>";
		// The address is the only free text here, so it is the only value escaped; htmlEncode
		// turns "A&B" into "A&amp;B" so the XML stays well formed.
		xml += "<SignAddress>" + TextUtils.htmlEncode(SignAddress) + "</SignAddress>";
		xml += "<SignTime>" + SignTime + "</SignTime>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);	
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// Element 0 of the validated list is the success flag and element 1 is the message handed
		// to executeFailure.
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			executeSuccess(bs);			
		} else {
			executeFailure(list.get(1).toString());
		}
		
	}
}
