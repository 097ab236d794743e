/*
 * Fetches one page of news for a category. It builds ParasXml from the page index, page size,
 * category, head-news flag and title filter, then calls GetInfoList. When validation succeeds, it
 * saves the raw InfoList XML in the app config and then parses it into InfoListModel objects for
 * executeSuccess. Any code that reads the saved XML back must build the config key exactly the
 * same way.
 */
package com.quaralia.mobileframe.wmh.bizlogic.news;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.model.InfoListModel;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 新闻列表：交付List&lt;InfoListModel&gt;，InfoList保存在配置NEWSLIST+CateNum+PageSize+页码下（首页读取）
 */
public class Task_GetInfoList extends EpointWSTask {

	// 门户的服务地址（门户可不经启动页直接打开，不依赖启动页写入的配置）
	public static final String WSURL = "http://203.0.113.10:8080/qprdzx_MobileService/RDService.asmx";

	public Task_GetInfoList(EpointActivityBase5 eab, Map<String, Object> params, int TaskId,
			boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String method = "GetInfoList";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				params.get("namespace").toString());
		// namespace, CurrentPageIndex, PageSize, CateNum, Title and validata must all be in
		// params, since each is converted with toString.
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		// PageSize可能是字符串也可能是整数
		String PageSize = params.get("PageSize").toString();
		String CateNum = params.get("CateNum").toString();

		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras>";
		xml += "<CurrentPageIndex>" + CurrentPageIndex + "</CurrentPageIndex>";
		xml += "<PageSize>" + PageSize + "</PageSize>";
		xml += "<CateNum>" + CateNum + "</CateNum>";
		xml += "<IsHeadNews>" + params.get("IsHeadNews") + "</IsHeadNews>";
		// Only Title goes through filterXmlString before being embedded; the other values are
		// inserted as given.
		xml += "<Title>" + StringHelp.filterXmlString(params.get("Title").toString()) + "</Title>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", params.get("validata").toString());

		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		if ((Boolean) list.get(0)) {
			String InfoListXml = StringHelp.getXMLAttOut(bs, "InfoList");
			// The key parts are joined with no separator. For example, CateNum 003, PageSize 10
			// and page 1 give NEWSLIST followed by 003101. Because PageSize goes through toString,
			// 10 and "10" produce the same key.
			DBFrameUtil.setConfigValue(WMH_ConfigKey.NEWSLIST + CateNum + PageSize + CurrentPageIndex, InfoListXml);
			executeSuccess(XMLUtil.DomAnalysisCommon(InfoListXml, InfoListModel.class));
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
