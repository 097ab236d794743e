/*
 * Loads the details of one opinion for the stored user and keeps the full reply in the frame cache
 * under SQMYDETAIL plus the RowGuid. On success the raw reply is cached and passed on. On failure,
 * a cached reply for the same RowGuid is passed on as if the call had succeeded, and the failure
 * message reaches executeFailure only when no cached reply exists.
 */
package com.quaralia.mobileframe.wmh.bizlogic.sqmy;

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
 * 后台服务名称:获取市情民意详细信息
 * @param UserGuid 用户GUID
 * @param RowGuid 市情民意RowGuid
 * @param ValidateData 验证信息
 * @return 市情民意详细信息
 */
public class Task_GetSQMYDetail extends EpointWSTask {
	public Task_GetSQMYDetail(EpointActivityBase5 eab,Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);

		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();		
		String validata = params.get("validata").toString();	
		// The user GUID comes from stored config and not from params, so callers cannot set it
		// through the map.
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");//用户GUID 
		String method = "GetSQMYDetail";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,namespace);
		String RowGuid= params.get("RowGuid").toString();//市情民意RowGuid
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<RowGuid>" + RowGuid + "</RowGuid>";
		xml += "<UserGuid>" + UserGuid + "</UserGuid>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);	
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);

		// Key example: RowGuid "r1" gives the SQMYDETAIL prefix followed by "r1", so each item has
		// its own entry and each later success overwrites it.
		String cachekey = WMH_ConfigKey.SQMYDETAIL + RowGuid;
		if (isSuccess) {
			DBFrameUtil.setFrameCache(cachekey, bs);
			executeSuccess(bs);			
		} else {
			// The cached value is the whole earlier reply, so receivers get the same shape as a
			// fresh reply and parse it the same way.
			if(!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey)))
			{
				bs = DBFrameUtil.getFrameCacheValue(cachekey);
				executeSuccess(bs);
			}
			else
			{
				executeFailure(list.get(1).toString());
			}
		}
		
	}
}
