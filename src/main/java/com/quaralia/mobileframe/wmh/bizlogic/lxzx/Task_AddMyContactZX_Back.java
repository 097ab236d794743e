/*
 * Posts a reply to an existing message. It reads the message guid from OnlinegovernmentGuid, the
 * reply text from Contents and the user guid from the frame config store. These are wrapped in a
 * gb2312-declared ParasXml document for the AddMyContactZX_Back method. The reply is checked with
 * validateXMLWS: on success the raw reply goes to executeSuccess, otherwise the error text from
 * the validation list goes to executeFailure.
 */
package com.quaralia.mobileframe.wmh.bizlogic.lxzx;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.List;
import java.util.Map;

//添加对留言的回复
public class Task_AddMyContactZX_Back extends EpointWSTask{

	public Task_AddMyContactZX_Back(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {

		super.executeInSubThread(params);

		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();

		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		// The guid stored under the params key OnlinegovernmentGuid is sent as the contactzxguid
		// element, so callers must put the message guid under that key.
		String contactzxguid= params.get("OnlinegovernmentGuid").toString();
		String Contents = params.get("Contents").toString();
		
		
		 String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");
		

		// 接口名称
		String method = "AddMyContactZX_Back";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		
		String xml="";
		xml = xml+ "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml = xml+"<paras>";
		xml = xml+"<contactzxguid>"+ contactzxguid + "</contactzxguid>";
		xml = xml+"<UserGuid>"+ UserGuid + "</UserGuid>";
		// Only the free-text Contents is HTML-encoded; the guids are inserted as they are.
		xml = xml+"<Contents>"+ TextUtils.htmlEncode(Contents) + "</Contents>";
		xml = xml+"</paras>";

		// 传入参数
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		// 返回的保存值
		String bs = webservice.start();

		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);

		if (isSuccess) {
			executeSuccess(bs);
		} else {
			// 验证失败返回错误信息
			executeFailure(list.get(1).toString());
		}

	}

}
