/*
 * Fetches the replies attached to one consultation, identified by RowGuid, from the
 * GetOnlinegovernment_BackList web service and parses them into FeedBackInfoModel objects. The
 * request fixes page 1 and a page size of 100 instead of taking them from params. The FeedBackInfo
 * part of a good response is cached under the GetOnlinegovernmentList key prefix plus the RowGuid,
 * and a later failed call returns the parsed cached part as a success. Without a non-empty cache
 * entry, the service message goes to executeFailure.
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
import com.quaralia.mobileframe.wmh.bizlogic.wszy.model.FeedBackInfoModel;

import java.util.List;
import java.util.Map;

/**
 * 网室之友任务获取我的咨询详情列表
 * 
 * 
 */
public class Task_GetOnlinegovernment_BackList extends EpointWSTask {

	public Task_GetOnlinegovernment_BackList(EpointActivityBase5 eab,Map<String, Object> params,
			int taskId, boolean showSearchDialog) {
		super(eab, params, taskId, showSearchDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();

		String MethodName = "GetOnlinegovernment_BackList";		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, MethodName, namespace);
		
		String RowGuid = params.get("RowGuid").toString();		
		String xml="";
		xml+="<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml+="<paras>";
		xml+="<RowGuid>"+RowGuid+"</RowGuid>";
		// The fixed numbers are joined into the string, giving
		// <CurrentPageindex>1</CurrentPageindex> and <PageSize>100</PageSize>.
		xml+="<CurrentPageindex>"+1+"</CurrentPageindex>";
		xml+="<PageSize>"+100+"</PageSize>";		
		xml+="</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		
		String bs = webservice.start();	
		PrintHelp.printAll(MethodName, xml, bs);
		
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		// This key shares its prefix with the list task's keys, which add the user GUID, page
		// values and keyword after it; here only the RowGuid follows the prefix.
		String cachekey =WMH_ConfigKey.GetOnlinegovernmentList+RowGuid;
		if (isSuccess) {
			String InfoListXml=StringHelp.getXMLAttOut(bs, "FeedBackInfo");
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
			List<FeedBackInfoModel> listtemp= XMLUtil.DomAnalysisCommon(InfoListXml, FeedBackInfoModel.class);
			executeSuccess(listtemp);
		}else if(!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))){
			// The cache is read once more here rather than reused from the check above, and its
			// text goes through the same FeedBackInfo extraction as a fresh response.
			String InfoListXml=StringHelp.getXMLAttOut(DBFrameUtil.getFrameCacheValue(cachekey), "FeedBackInfo");
			List<FeedBackInfoModel> listtemp= XMLUtil.DomAnalysisCommon(InfoListXml, FeedBackInfoModel.class);
			executeSuccess(listtemp);
		}  else {
			executeFailure(list.get(1).toString());
		}

	}

}
