/*
 * Fetches the reply detail for one RowGuid through the GetSQMYReplayDetail web method, using the
 * URL, namespace and validation data passed in params. On success the raw response string is
 * cached under a key built from RowGuid and passed to executeSuccess. On failure a previously
 * cached response is delivered instead if one exists, and the service message reaches
 * executeFailure only when nothing is cached.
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
 * 读取反馈详情
 */
public class Task_GetSQMYReplayDetail extends EpointWSTask
{
	/**
	 * 构造函数
	 */
    public Task_GetSQMYReplayDetail(EpointActivityBase5 eab, Map<String, Object> params, int TaskId,
            boolean showDialog)
    {
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params)
    {
        // Unlike the list task, this task runs the base implementation before the request is
        // built.
        super.executeInSubThread(params);

        String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
        String namespace = params.get("namespace").toString();
        String validata = params.get("validata").toString();
        String method = "GetSQMYReplayDetail";
        WebServiceUtilDAL webservice  = new WebServiceUtilDAL(WSURL, method, namespace);
        
        String RowGuid = params.get("RowGuid").toString();

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<Rowguid>" + RowGuid + "</Rowguid>";
		xml += "</paras>";
		
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		
		
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		
		// The key depends on RowGuid alone, so each record keeps one cached response, and every
		// later success overwrites it.
		String cachekey=WMH_ConfigKey.GetSQMYReplayDetail + RowGuid;
		
		if (isSuccess) {
			DBFrameUtil.setFrameCache(cachekey, bs);
			executeSuccess(bs);
		}else if (!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))) {
			// 请求失败时使用缓存
			  bs = DBFrameUtil.getFrameCacheValue(cachekey);
			    
			   // The fallback delivers the whole cached response string, the same shape a live
			   // success passes, so callers get the same type in both cases.
			   executeSuccess(bs);
				 
		}else {
			executeFailure(list.get(1).toString());
		}

    }
}
