/*
 * Fetches the detail of one online government item by RowGuid and user GUID from the
 * GetOnlinegovernmentDetail web service method, keeping a cached copy of the last good response
 * for each item. On success the raw response is stored under a key made of
 * WMH_ConfigKey.GetHDProDetail plus the RowGuid, and then it is delivered. On failure the cached
 * copy, if it is non-empty, is delivered instead, so the caller sees success with possibly stale
 * data. Only when there is neither a good response nor a cached one does executeFailure receive
 * the service message.
 */
package com.quaralia.mobileframe.wmh.bizlogic.wszy;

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

/**
 * 获取网上政务详情，失败时使用缓存
 * 
 * 
 */
public class Task_GetOnlinegovernmentDetail extends EpointWSTask {

	public Task_GetOnlinegovernmentDetail(EpointActivityBase5 eab, Map<String, Object> params,
			int taskId, boolean showSearchDialog) {
		super(eab, params, taskId, showSearchDialog);
	}
	
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();		
		String RowGuid = params.get("RowGuid").toString();
		
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");


		String MethodName = "GetOnlinegovernmentDetail";		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, MethodName, namespace);

		String xml="";
		xml+="<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml+="<paras>";
		xml+="<RowGuid>"+RowGuid+"</RowGuid>";
		xml+="<UserGuid>"+UserGuid+"</UserGuid>";
		xml+="</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		
		String bs = webservice.start();
		
		// The method name, the request XML and the response go to PrintHelp.printAll before
		// validation, so failed calls pass through it too.
		PrintHelp.printAll(MethodName, xml, bs);
		
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		String cachekey =WMH_ConfigKey.GetHDProDetail+RowGuid;
		
		if (isSuccess) {
			DBFrameUtil.setFrameCache(cachekey, bs);
			executeSuccess(bs);
		}else if(!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))){
			bs=DBFrameUtil.getFrameCacheValue(cachekey);
			executeSuccess(bs);
		} else {
			executeFailure(list.get(1).toString());
		}

	}

}
