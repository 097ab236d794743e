/*
 * Posts a feedback reply to one opinion item. The item GUID and the text come from params
 * (SQMYGuid, Contents), and the replying user's name and GUID come from the stored config values
 * wmh_username and wmh_userguid. The request is sent once and checked with validateXMLWS. The raw
 * reply then goes to executeSuccess, or the error message goes to executeFailure, and nothing is
 * cached.
 */
package com.quaralia.mobileframe.wmh.bizlogic.sqmy;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.List;
import java.util.Map;

/**
 * 后台服务名称:添加反馈信息
 * @param SQMYGuid 市情民意GUID
 * @param FeedBackUserGuid 反馈用户GUID（自己）
 * @param FeedBackContent 反馈内容
 * @param FeedBackUser 反馈用户姓名
 * @param ValidateData 验证信息
 * @return 添加结果
 */
public class Task_AddSQMYFKDetail extends EpointWSTask {
	public Task_AddSQMYFKDetail(EpointActivityBase5 eab,Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);

		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();		
		String validata = params.get("validata").toString();
		String SQMYGuid = params.get("SQMYGuid").toString();//市情民意GUID
		// If this value is null, String.valueOf in the XML step writes the text "null" instead of
		// throwing.
		String FeedBackUser = DBFrameUtil.getConfigValue("wmh_username");//反馈用户
		String FeedBackContent = params.get("Contents").toString();//反馈内容
		String FeedBackUserGuid = DBFrameUtil.getConfigValue("wmh_userguid");//用户GUID
		String method = "AddSQMYFKDetail";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,namespace);
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<SQMYGuid>" + SQMYGuid + "</SQMYGuid>";
		xml += "<FeedBackUserGuid>" + FeedBackUserGuid + "</FeedBackUserGuid>";
		// Free text is escaped, so content "a<b" is sent as "a&lt;b"; the GUID values above are
		// inserted as given.
		xml += "<FeedBackContent>" + TextUtils.htmlEncode(FeedBackContent) + "</FeedBackContent>";
		xml += "<FeedBackUser>" + TextUtils.htmlEncode(String.valueOf(FeedBackUser)) + "</FeedBackUser>";	
		// The Title element is always sent empty by this task.
		xml += "<Title></Title>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);	
		String bs = webservice.start();
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// Element 0 is the success flag; on failure element 1 carries the message passed to
		// executeFailure.
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			executeSuccess(bs);			
		} else {
			executeFailure(list.get(1).toString());
		}
		
	}
}
