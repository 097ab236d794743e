/*
 * Loads the DQHDZ list from the GetDQHDZList web service method, sending only the validation data.
 * It turns the DQHDZList section of the reply into DQHDZModel objects through
 * XMLUtil.DomAnalysisCommon. After a successful call, the extracted section is saved in the frame
 * cache. When a later call fails, that saved copy is parsed and delivered through executeSuccess
 * as if it were fresh. executeFailure receives the validation message only when the call fails and
 * nothing usable is cached.
 */
package com.quaralia.mobileframe.wmh.bizlogic.contact;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.contact.model.DQHDZModel;

import java.util.List;
import java.util.Map;

/**
 *地区互动组列表
 *
 */
public class GetDQHDZList extends EpointWSTask {
	public GetDQHDZList(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String method = "GetDQHDZList";

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();

		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		// The key is the ContactjbList prefix plus the method name, that is ContactjbList +
		// "GetDQHDZList". This keeps it apart from the bare ContactjbList key of the JB category
		// list.
		String cachekey = WMH_ConfigKey.ContactjbList + method;
		if (isSuccess) {
			String InfoListXml = StringHelp.getXMLAttOut(bs, "DQHDZList");
			// The cache is written before parsing, so each successful reply replaces the previous
			// copy, even one that parses to no items.
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
			List<DQHDZModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, DQHDZModel.class);
			executeSuccess(listtemp);
		} else {
			// TextUtils.isEmpty treats both a missing (null) entry and an empty string as nothing
			// cached, and either leads to the failure branch.
			if (!TextUtils.isEmpty((DBFrameUtil.getFrameCacheValue(cachekey)))) {
				// The cached text goes through the same tag extraction and model parsing as a
				// fresh reply, so the listener receives the same List<DQHDZModel> type either way.
				String InfoListXml = StringHelp.getXMLAttOut((DBFrameUtil.getFrameCacheValue(cachekey)), "DQHDZList");
				List<DQHDZModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, DQHDZModel.class);
				executeSuccess(listtemp);
			} else {
				executeFailure(list.get(1).toString());
			}
		}
	}
}
