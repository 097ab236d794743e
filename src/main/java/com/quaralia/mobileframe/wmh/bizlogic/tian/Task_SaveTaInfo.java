/*
 * Submits a new entry through the SaveTaInfo web service method, built from Title, Background,
 * Contents and Suggestions in paras plus the user guid and name stored in config. The reply is
 * neither validated nor parsed here; the raw response string goes to postRefresh. Meeting,
 * SubmitPeriod, ProposalType and attachfiles are sent as empty elements on every call.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.Map;

public class Task_SaveTaInfo extends EpointWSTask {

	public Task_SaveTaInfo(EpointActivityBase5 eab, Map<String, Object> paras,
			int TaskId, boolean showDialog) {
		super(eab, paras, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> paras) {
		super.executeInSubThread(paras);
		// A fixed endpoint is used here, not the configured URL from paras.
		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx";
		String namespace = paras.get("namespace")
				.toString();
		String validata = paras.get("validata").toString();
		
		String method = "SaveTaInfo";
		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		String Title = paras.get("Title").toString();
		String Background = paras.get("Background").toString();
		String Contents = paras.get("Contents").toString();
		String Suggestions = paras.get("Suggestions").toString();
		// User identity is read from the stored config keys wmh_userguid and wmh_username, so the
		// caller does not supply it in paras.
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");
		String UserName = DBFrameUtil.getConfigValue("wmh_username");
		
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// The four free-text fields are HTML-encoded so that user text containing < or & stays
		// inside its element; UserGuid and UserName are inserted as stored.
		xml += "<Title>" + TextUtils.htmlEncode(Title) + "</Title>";			
		xml += "<Meeting></Meeting>";
		xml += "<SubmitPeriod></SubmitPeriod>";
		xml += "<UserGuid>" + UserGuid + "</UserGuid>";
		xml += "<UserName>" + UserName + "</UserName>";
		xml += "<ProposalType></ProposalType>";
		xml += "<Background>" + TextUtils.htmlEncode(Background) + "</Background>";
		xml += "<Contents>" + TextUtils.htmlEncode(Contents) + "</Contents>";
		xml += "<Suggestions>" + TextUtils.htmlEncode(Suggestions) + "</Suggestions>";		
		xml += "<attachfiles></attachfiles>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start(); 
		
		// Unlike the other tasks, neither executeSuccess nor executeFailure is called, and
		// whatever start returns, including an error reply, is passed on unchanged.
		this.postRefresh(bs);
	}
}
