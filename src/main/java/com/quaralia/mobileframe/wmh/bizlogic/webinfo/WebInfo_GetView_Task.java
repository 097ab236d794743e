/*
 * Requests one page of the info list from WebInfo_GetView at the OA URL in config, sending a
 * filtered keyword, the page index, the page size and an optional category. The InfoList section
 * of a successful reply becomes InfoListModel rows for executeSuccess. Two user ids go out: a
 * fixed literal as UserGuid and the logged-in user from config as ZXUserGuid.
 */
package com.quaralia.mobileframe.wmh.bizlogic.webinfo;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

public class WebInfo_GetView_Task extends EpointWSTask {

	public WebInfo_GetView_Task(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String UserGuid = "45f0c5f9-cad2-49e6-887d-b38dfcbc23de";
		String ZXUserGuid = DBFrameUtil.getConfigValue("wmh_userguid");
		String WSURL = DBFrameUtil.getConfigValue("WSURLOA");
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();
		String KeyWord = StringHelp.filterXmlString(params.get("KeyWord").toString());
		String CategoryGuid="";
		// A missing CategoryGuid becomes an empty string, so the request carries an empty
		// CategoryGuid element instead of failing on toString of null.
		if(params.get("CategoryGuid") == null){
			CategoryGuid = "";
		}else{
			CategoryGuid = params.get("CategoryGuid").toString();
		}
		String method = "WebInfo_GetView";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		webservice.addProperty("ValidateData", validata);
		String paras = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><UserGuid>%s</UserGuid><KeyWord>%s</KeyWord><CurrentPageIndex>%s</CurrentPageIndex><ZXUserGuid>%s</ZXUserGuid><PageSize>%s</PageSize><CategoryGuid>%s</CategoryGuid></paras>";
		// The arguments match the six %s slots in tag order. For example, page 2 of size 10 with
		// keyword tax produces <KeyWord>tax</KeyWord><CurrentPageIndex>2</CurrentPageIndex> and
		// later <PageSize>10</PageSize>.
		String ParasXml = String.format(paras, UserGuid,KeyWord,CurrentPageIndex,ZXUserGuid,PageSize,CategoryGuid);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		PrintHelp.printAll(method, ParasXml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		if ((Boolean) list.get(0)) {
			// The section is extracted with getXMLAttOut here, whereas the feedback-list and
			// detail tasks use getAttOut.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "InfoList");
			List<InfoListModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, InfoListModel.class);  
			executeSuccess(listtemp);
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
