/*
 * Fetches the members holding one ZW position from the GetUserListByZW method. The position value
 * from params goes into a ZWValue element. The ZXUserList section of the reply becomes ZXUserModel
 * items, the same model the JB member list uses. The request XML is written to the Android log
 * under the tag GetUserListByZW before sending. A successful section is cached per position. A
 * failed call returns that cached section when it is non-empty; otherwise the validation message
 * goes to executeFailure.
 */
package com.quaralia.mobileframe.wmh.bizlogic.contact;

import android.text.TextUtils;
import android.util.Log;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.contact.model.ZXUserModel;

import java.util.List;
import java.util.Map;

/**
 * 根据职务获取成员列表
 */
public class Task_GetUserListByZW extends EpointWSTask {

    /**
     * The parameter map given here is the one executeInSubThread receives, so it must hold the
     * URL, namespace, validata and value keys.
     */
    public Task_GetUserListByZW(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params) {
        super.executeInSubThread(params);
        String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
        String namespace = params.get("namespace").toString();
        String validata = params.get("validata").toString();
        // value picks the position and is reused in the cache key, so the request and the cached
        // list always match the same position.
        String value = params.get("value").toString();
        String method = "GetUserListByZW";

        WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);

        String xml = "";
        xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
        xml += "<paras>";
        xml += "<ZWValue>" + value + "</ZWValue>";
        xml += "</paras>";

        webservice.addProperty("ParasXml", xml);
        webservice.addProperty("ValidateData", validata);

        // Log.i writes the full request XML, including value, to the system log at info level
        // before the call is made.
        Log.i("GetUserListByZW", xml);

        String bs = webservice.start();
        List<?> list = EpointBizTools.validateXMLWS(bs);
        boolean isSuccess = (Boolean) list.get(0);
        // Appending value gives one entry per position: value "5" maps to ContactzwhList + "5".
        // The position list itself uses the bare ContactzwhList key.
        String cachekey = WMH_ConfigKey.ContactzwhList + value;
        if (isSuccess) {
            String InfoListXml = StringHelp.getXMLAttOut(bs, "ZXUserList");
            // The section is cached before parsing, so the stored copy always comes from the
            // latest successful reply for this position.
            DBFrameUtil.setFrameCache(cachekey, InfoListXml);

            List<ZXUserModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, ZXUserModel.class);
            executeSuccess(listtemp);
        } else {
            // TextUtils.isEmpty covers both a null and an empty entry, so either one leads to the
            // failure callback.
            if (!TextUtils.isEmpty((DBFrameUtil.getFrameCacheValue(cachekey)))) {
                // The cached text is extracted and parsed exactly like a live reply, so callers
                // receive a List<ZXUserModel> on both paths.
                String InfoListXml = StringHelp.getXMLAttOut((DBFrameUtil.getFrameCacheValue(cachekey)), "ZXUserList");
                List<ZXUserModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, ZXUserModel.class);
                executeSuccess(listtemp);
            } else {
                executeFailure(list.get(1).toString());
            }
        }
    }

}
