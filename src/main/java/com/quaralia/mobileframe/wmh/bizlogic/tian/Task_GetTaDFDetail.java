/*
 * Asks the GetTaDFDetail web service method for one record's detail and passes the raw XML reply
 * to executeSuccess. A valid reply is saved in the frame cache first. When a later call fails
 * validation, the cached reply for the same RowGuid and FeedType is delivered instead, so the
 * caller sees success with older data. Failure is reported only when nothing is cached.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

public class Task_GetTaDFDetail extends EpointWSTask {

	public Task_GetTaDFDetail(EpointActivityBase5 eab, Map<String, Object> paras,
							  int TaskId, boolean showDialog) {
		super(eab, paras, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> paras) {
		super.executeInSubThread(paras);
		// Each paras key read in this method must be present and non-null, because calling
		// toString on a missing entry throws NullPointerException.
		String WSURL = paras.get("Epoint_MobileOAWebService_URL")
				.toString();
		String namespace = paras.get("namespace")
				.toString();
		String validata = paras.get("validata").toString();
		String method = "GetTaDFDetail";

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		String RowGuid = paras.get("RowGuid").toString();
		String FeedType = paras.get("FeedType").toString();

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// RowGuid and FeedType are inserted without encoding, so they must already be valid XML
		// text.
		xml += "<RowGuid>" + RowGuid + "</RowGuid>";
		xml += "<FeedType>" + FeedType + "</FeedType>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();

		PrintHelp.printAll(method, xml, bs);

		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		// The key is WMH_ConfigKey.GetHFDetail followed by RowGuid and then FeedType; for example,
		// RowGuid A1 with FeedType 2 appends "A12".
		String cachekey = WMH_ConfigKey.GetHFDetail + RowGuid + FeedType;

		if (isSuccess) {
			DBFrameUtil.setFrameCache(cachekey, bs);
			this.executeSuccess(bs);
		} else {
			// TextUtils.isEmpty treats null and "" alike, so either counts as no cached reply.
			if (!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))) {
				bs = DBFrameUtil.getFrameCacheValue(cachekey);
				this.executeSuccess(bs);
			} else {
				this.executeFailure(list.get(1).toString());
			}
		}
	}
}
