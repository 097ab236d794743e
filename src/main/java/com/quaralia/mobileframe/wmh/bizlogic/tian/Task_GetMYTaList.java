/*
 * Fetches a list through the GetMYTaList call, filtered by the meeting, title and proposalsort
 * values from params and by the stored wmh_userguid user. On a successful reply, the TAList
 * section is stored in the frame cache under a key built from those same values, then parsed into
 * TAModel objects for executeSuccess. If the call fails but that cache key holds a non-empty
 * value, the cached text is parsed instead and still reported as success. Only when both fail does
 * the message at index 1 go to executeFailure.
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

/**
 * 方法名：GetMYTaList 方法名称：GetMYTaList 参数：userguid,meeting,title,proposalsort 返回值：列表数据
 * 
 */
public class Task_GetMYTaList extends EpointWSTask
{

	public Task_GetMYTaList(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog)
	{
		super(eab, params, TaskId, showDialog);

	}

	@Override
	public void executeInSubThread(Map<String, Object> params)
	{
		super.executeInSubThread(params);

		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx";

		String namespace = params.get("namespace").toString();

		String validata = params.get("validata").toString();

		String meeting = params.get("meeting").toString();
		String title = params.get("title").toString();
		String proposalsort = params.get("proposalsort").toString();

		String method = "GetMYTaList";
		/***************************** 组装WebService请求 **********************************/
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<userguid>" + UserGuid + "</userguid>";
		xml += "<title>" + TextUtils.htmlEncode(title) + "</title>";
		xml += "<meeting>" + TextUtils.htmlEncode(meeting) + "</meeting>";
		xml += "<proposalsort>" + TextUtils.htmlEncode(proposalsort) + "</proposalsort>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);

		List<?> list = EpointBizTools.validateXMLWS(bs);

		boolean isSuccess = (Boolean) list.get(0);

		// The key joins WMH_ConfigKey.GetMYTaList, the user guid and the three filters with no
		// separator, so each filter combination for a user gets its own entry; with title x and
		// empty meeting and proposalsort, the key is the base key, then the guid, then x.
		String cachekey = WMH_ConfigKey.GetMYTaList + UserGuid + title + meeting + proposalsort;
		if (isSuccess)
		{
			String InfoListXml = StringHelp.getXMLAttOut(
					bs, "TAList");
			// The cache is written before parsing, so a later failed call can still show the last
			// list fetched for the same user and filters.
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);

			List<TAModel> listtemp = XMLUtil.DomAnalysisCommon(
					InfoListXml, TAModel.class);

			executeSuccess(listtemp);
		}
		// 请求失败时使用缓存的列表
		else if(!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey)))
		{
			bs = DBFrameUtil.getFrameCacheValue(cachekey);
			String InfoListXml = StringHelp.getXMLAttOut(
					bs, "TAList");
			List<TAModel> listtemp = XMLUtil.DomAnalysisCommon(
					InfoListXml, TAModel.class);

			executeSuccess(listtemp);
		}
		else
			executeFailure(list.get(1).toString());
	}
}
