/*
 * Fetches the GetYXTaList results, filtered by meeting, proposalsort and Title, and delivers them
 * as TAModel objects. There are no paging parameters, so one call asks for the whole filtered
 * result. After validation and logging through PrintHelp, the TAList section is extracted, written
 * to the frame cache and parsed with XMLUtil.DomAnalysisCommon. A failed reply goes straight to
 * executeFailure without reading the cache.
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
import com.quaralia.mobileframe.wmh.bizlogic.tian.model.TAModel;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

public class Task_GetYXTaList extends EpointWSTask {

	public Task_GetYXTaList(EpointActivityBase5 eab, Map<String, Object> paras,
			int TaskId, boolean showDialog) {
		super(eab, paras, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> paras) {
		super.executeInSubThread(paras);
		// A fixed endpoint is used here instead of the Epoint_MobileOAWebService_URL entry in
		// paras.
		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx";
		String namespace = paras.get("namespace")
				.toString();
		String validata = paras.get("validata").toString();
		String meeting = paras.get("meeting").toString();
		String proposalsort = paras.get("proposalsort").toString();		
		
		String method = "GetYXTaList";
		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		// Title must be present in paras even when no filtering by title is wanted, since toString
		// on a missing entry throws.
		String Title = paras.get("Title").toString();	
		
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<meeting>" + meeting + "</meeting>";
		xml += "<proposalsort>" + proposalsort + "</proposalsort>";
		// Only Title is HTML-encoded; meeting and proposalsort are inserted as given.
		xml += "<Title>" + TextUtils.htmlEncode(Title) + "</Title>";		
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();
		
		PrintHelp.printAll(method, xml, bs);
		
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		
		// This is the bare GetTaList constant with nothing appended, so it differs from the keys
		// Task_GetTaList writes, which add page size and index.
		String cachekey = WMH_ConfigKey.GetTaList;
		if (isSuccess){
			String InfoListXml = StringHelp.getXMLAttOut(bs, "TAList");
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
			List<TAModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,TAModel.class);
			executeSuccess(listtemp);
		}else{
			executeFailure(list.get(1).toString());
		}
	}
}
