/*
 * Fetches one news item. It builds a ParasXml request from InfoID, CateNum and IsNeedUrl and calls
 * GetInfoDetail at the news service address. It logs the exchange and, when validation succeeds,
 * delivers the UserArea section through executeSuccess. Otherwise the validation message goes to
 * executeFailure.
 */
package com.quaralia.mobileframe.wmh.bizlogic.news;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 新闻详细：交付UserArea（title、infodate、infocontent、weburl，IsNeedUrl为1时有url）
 */
public class Task_GetInfoDetail extends EpointWSTask {

	public Task_GetInfoDetail(EpointActivityBase5 eab, Map<String, Object> params, int TaskId,
			boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String method = "GetInfoDetail";
		// Uses the same service address as the list task.
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(Task_GetInfoList.WSURL, method,
				params.get("namespace").toString());
		// The request header declares gb2312. Values are concatenated as given, so a missing key
		// appears as the text null.
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras>";
		xml += "<InfoID>" + params.get("InfoID") + "</InfoID>";
		xml += "<CateNum>" + params.get("CateNum") + "</CateNum>";
		xml += "<IsNeedUrl>" + params.get("IsNeedUrl") + "</IsNeedUrl>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", params.get("validata").toString());

		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		if ((Boolean) list.get(0)) {
			executeSuccess(StringHelp.getXMLAtt(bs, "UserArea"));
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
