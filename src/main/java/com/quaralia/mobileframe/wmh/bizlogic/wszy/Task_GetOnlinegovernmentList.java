/*
 * Loads one page of online government items, filtered by a keyword, from the
 * GetOnlinegovernmentList web service and turns it into a list of OnlineGovInfoModel objects. The
 * service URL comes from the SQMYFeedback config entry, not from params. The namespace, validation
 * data, page index, page size and keyword all come from params. Only the OnlineGovInfo part of a
 * good response is cached, under a key unique to the user, page and keyword. When the call fails,
 * that cached part is parsed the same way and returned as a success.
 */
package com.quaralia.mobileframe.wmh.bizlogic.wszy;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.model.OnlineGovInfoModel;

import java.util.List;
import java.util.Map;

/**
 * 分页获取网上政务列表，失败时使用缓存
 * 
 * 
 */
public class Task_GetOnlinegovernmentList extends EpointWSTask {

	public Task_GetOnlinegovernmentList(EpointActivityBase5 eab, Map<String, Object> params,
			int taskId, boolean showSearchDialog) {
		super(eab, params, taskId, showSearchDialog);
	}
	
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String WSURL = DBFrameUtil.getConfigValue("SQMYFeedback");
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		
		String MethodName = "GetOnlinegovernmentList";	
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, MethodName, namespace);
		
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();
		String title = params.get("KeyWord").toString();
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");		
		String xml="";
		xml+="<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml+="<paras>";
		xml+="<CurrentPageindex>"+CurrentPageIndex+"</CurrentPageindex>";
		xml+="<PageSize>"+PageSize+"</PageSize>";
		xml+="<userguid>"+UserGuid+"</userguid>";
		// The keyword is HTML-encoded for the XML, but the cache key below uses it unencoded.
		xml+="<title>"+TextUtils.htmlEncode(title)+"</title>";
		xml+="</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);		
		String bs = webservice.start();	
		PrintHelp.printAll(MethodName, xml, bs);
		
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		// The key is the prefix followed by the user GUID, PageSize, CurrentPageIndex and the keyword
		// as plain text; for example, page size 10 and page 2 with no keyword give the prefix plus
		// the GUID plus "102".
		String cachekey =WMH_ConfigKey.GetOnlinegovernmentList+UserGuid+PageSize+CurrentPageIndex+title;
		if (isSuccess) {
			String InfoListXml=StringHelp.getXMLAttOut(bs, "OnlineGovInfo");
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
			List<OnlineGovInfoModel> listtemp= XMLUtil.DomAnalysisCommon(InfoListXml, OnlineGovInfoModel.class);
			executeSuccess(listtemp);
		}else if(!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))){
			// The cached text is the OnlineGovInfo part saved in the success branch, and it is
			// passed through getXMLAttOut with the same tag before it is parsed into models.
			bs=DBFrameUtil.getFrameCacheValue(cachekey);
			String InfoListXml=StringHelp.getXMLAttOut(bs, "OnlineGovInfo");
			List<OnlineGovInfoModel> listtemp= XMLUtil.DomAnalysisCommon(InfoListXml, OnlineGovInfoModel.class);
			executeSuccess(listtemp);
		} else {
			// Reached only when the call failed and no non-empty cache exists for this exact user,
			// page size, page index and keyword, so a new keyword or page does not fall back to
			// data saved under a different key.
			executeFailure(list.get(1).toString());
		}

	}

}
