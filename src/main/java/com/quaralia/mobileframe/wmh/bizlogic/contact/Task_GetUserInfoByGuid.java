/*
 * Requests one person's basic information by user id from the GetUserInfoByGuid method. The
 * endpoint URL is read from the SQMYFeedback config value, not from params. The request XML
 * carries only the UserGuid from params. Both the request and the reply are logged through
 * PrintHelp.printAll. Unlike the list tasks, it caches and delivers the whole reply string
 * unparsed, keyed per user. When the call fails, a previously cached reply for the same user is
 * returned in its place.
 */
package com.quaralia.mobileframe.wmh.bizlogic.contact;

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
 * 根据id获取个人基本信息
 */
public class Task_GetUserInfoByGuid extends EpointWSTask {

    public Task_GetUserInfoByGuid(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params) {
        super.executeInSubThread(params);
        // Only this task reads its endpoint from stored configuration; namespace and validata
        // still come from params.
        String WSURL = DBFrameUtil.getConfigValue("SQMYFeedback");
        String namespace = params.get("namespace").toString();
        String validata = params.get("validata").toString();
        String method = "GetUserInfoByGuid";
        WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);

        // UserGuid must be present in params; a missing key gives null and toString throws.
        String UserGuid = params.get("UserGuid").toString();

        String xml = "";
        xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
        xml += "<paras>";
        xml += "<UserGuid>" + UserGuid + "</UserGuid>";
        xml += "</paras>";

        webservice.addProperty("ParasXml", xml);
        webservice.addProperty("ValidateData", validata);

        String bs = webservice.start();
        PrintHelp.printAll(method, xml, bs);
        List<?> list = EpointBizTools.validateXMLWS(bs);
        boolean isSuccess = (Boolean) list.get(0);
        // The key is WMH_ConfigKey.GetUserInfoByGuid plus the user id, so a guid of "abc" is
        // stored under that prefix followed by "abc", giving one cache entry per user.
        String cachekey = WMH_ConfigKey.GetUserInfoByGuid + UserGuid;

        if (isSuccess) {
            // The full raw reply is cached rather than an extracted section, so the fallback path
            // can hand it to executeSuccess unchanged.
            DBFrameUtil.setFrameCache(cachekey, bs);
            executeSuccess(bs);
        } else {
            if (!TextUtils.isEmpty((DBFrameUtil.getFrameCacheValue(cachekey)))) {
                // The cached reply replaces bs so the listener receives the same kind of string as
                // on a live success.
                bs = DBFrameUtil.getFrameCacheValue(cachekey);
                executeSuccess(bs);
            } else {
                executeFailure(list.get(1).toString());
            }
        }

    }

}
