/*
 * Loads the term list from the GetTerm web service method and delivers it as TermModel objects. On
 * a valid reply, the TermList section is extracted, cached under one fixed key, parsed and
 * delivered. On a failed reply, the cached text is parsed and delivered if present; otherwise the
 * service message goes to executeFailure.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.tian.model.TermModel;

import java.util.List;
import java.util.Map;

/**
 * 获取任期列表
 */
public class Task_GetTerm extends EpointWSTask {

	public Task_GetTerm(EpointActivityBase5 eab, Map<String, Object> paras,
			int TaskId, boolean showDialog) {
		super(eab, paras, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> paras) {
		super.executeInSubThread(paras);
		String WSURL = paras.get("Epoint_MobileOAWebService_URL")
				.toString();
		String namespace = paras.get("namespace")
				.toString();
		String validata = paras.get("validata").toString();		
		
		String method = "GetTerm";
		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		// No ParasXml property is sent; the request carries only ValidateData.
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		
		// The key is a single constant, so each successful call replaces the previously cached
		// term list.
		String cachekey = WMH_ConfigKey.GetTerm;
		if (isSuccess){
			String InfoListXml = StringHelp.getXMLAttOut(bs, "TermList");
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
			List<TermModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,TermModel.class);
			executeSuccess(listtemp);
		}else{
			if (!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))) {
				// The fallback parses the cached text into fresh TermModel objects, so the caller
				// receives the same list type as on a live success.
				String InfoListXml = StringHelp.getXMLAttOut(DBFrameUtil.getFrameCacheValue(cachekey), "TermList");
				List<TermModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,TermModel.class);
				executeSuccess(listtemp);
			} else {
				// The second element of the validation result is used as the failure message.
				executeFailure(list.get(1).toString());
			}
		}
	}
}
