/*
 * Loads one page of the current user's messages, filtered by a title keyword, as ContactInfoModel
 * objects. The user guid comes from the frame config store, while page index, page size and
 * keyword come from params; the keyword is sent as Title. A validated reply has its ContactInfo
 * fragment cached and parsed. A failed reply falls back to the cached fragment, and executeFailure
 * runs only when no cache exists.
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
import com.quaralia.mobileframe.wmh.bizlogic.lxzx.model.ContactInfoModel;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

//获取个人的留言
public class Task_GetMyContactZXList extends EpointWSTask{

	public Task_GetMyContactZXList(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {

		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();

		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();

		// 接口名称
		String method = "GetMyContactZXList";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");

		// 传入参数
		String xml="";
		xml = xml+"<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml = xml+"<paras>";
		xml = xml+"<UserGuid>" + UserGuid +"</UserGuid>";
		// params.get is concatenated directly, so a missing CurrentPageIndex or PageSize is sent
		// as the text null instead of throwing; a missing KeyWord throws on toString.
		xml = xml+"<CurrentPageIndex>" + params.get("CurrentPageIndex") +"</CurrentPageIndex>";
		xml = xml+"<PageSize>" + params.get("PageSize") +"</PageSize>";
		xml = xml+"<Title>" + TextUtils.htmlEncode(params.get("KeyWord").toString()) +"</Title>";
		xml = xml+"</paras>";
		
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		// 返回的保存值
		String bs = webservice.start();
		
		PrintHelp.printAll(method, xml, bs);

		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);

		List<ContactInfoModel> listtemp;
		String InfoListXml;

		// The key holds only the user guid, not the page or keyword, so all pages and searches
		// share one entry; if page 2 fails after page 1 was cached, page 1's list is returned.
		String cachekey = WMH_ConfigKey.NEWSLIST + "ContactList" + UserGuid;

		if (isSuccess) {
			InfoListXml = StringHelp.getXMLAttOut(bs, "ContactInfo");

			DBFrameUtil.setFrameCache(cachekey, InfoListXml);

			listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,
					ContactInfoModel.class);

			// 发送成功执行后续操作
			executeSuccess(listtemp);
		} else {
			// 使用之前缓存的数据
			if (!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))) {
				InfoListXml = StringHelp.getXMLAttOut(DBFrameUtil
						.getFrameCacheValue(cachekey), "ContactInfo");
				listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,
						ContactInfoModel.class);

				executeSuccess(listtemp);
			} else {
				// 验证失败返回错误信息
				executeFailure(list.get(1).toString());
			}
		}

		// Called here after the result has been delivered, while every other task calls it before
		// doing any work.
		super.executeInSubThread(params);

	}
}
