/*
 * Loads the replies to one message, identified by RowGuid and sent as ContactZXGuid, and turns
 * them into FeedBackInfoModel objects. On a validated reply it extracts the FeedBackInfo portion
 * with StringHelp.getXMLAttOut, caches that fragment and parses it with XMLUtil.DomAnalysisCommon
 * before executeSuccess gets the list. On a failed reply it uses the cached fragment for the same
 * guid instead. The error is reported only when nothing is cached.
 */
package com.quaralia.mobileframe.wmh.bizlogic.lxzx;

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

//获取对留言的回复
public class Task_GetContactZX_BackList extends EpointWSTask{

	public Task_GetContactZX_BackList(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {

		super.executeInSubThread(params);

		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();

		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();

		// 接口名称
		String method = "GetContactZX_BackList";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		
		String RowGuid = params.get("RowGuid").toString();
		
		String xml="";
		xml = xml+"<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml = xml+"<paras>";
		xml = xml+"<ContactZXGuid>" + RowGuid + "</ContactZXGuid>";
		xml = xml+"</paras>";

		// 传入参数
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		// 返回的保存值
		String bs = webservice.start();
		
		PrintHelp.printAll(method, xml, bs);

		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);

		List<FeedBackInfoModel> listtemp;
		String InfoListXml;

		// Built from the GetOnlinegovernmentList prefix plus RowGuid, so any other code forming
		// the same key reads and overwrites this entry.
		String cachekey = WMH_ConfigKey.GetOnlinegovernmentList + RowGuid;

		if (isSuccess) {
			InfoListXml = StringHelp.getXMLAttOut(bs, "FeedBackInfo");

			// Only the extracted FeedBackInfo fragment is cached, not the whole reply.
			DBFrameUtil
					.setFrameCache(cachekey, InfoListXml);

			listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,
					FeedBackInfoModel.class);

			// 发送成功执行后续操作
			executeSuccess(listtemp);
		} else {
			// 使用之前缓存的数据
			if (!TextUtils.isEmpty(DBFrameUtil
					.getFrameCacheValue(cachekey))) {
				// The cached fragment goes through getXMLAttOut with the same tag name and then
				// the same parse as the success path.
				InfoListXml = StringHelp.getXMLAttOut(
						DBFrameUtil
								.getFrameCacheValue(cachekey),
						"FeedBackInfo");
				listtemp = XMLUtil.DomAnalysisCommon(
						InfoListXml, FeedBackInfoModel.class);

				executeSuccess(listtemp);
			} else {
				// 验证失败返回错误信息
				executeFailure(list.get(1).toString());
			}
		}

	}

}
