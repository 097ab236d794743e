/*
 * Fetches the feedback entries for one opinion, parses the FKInfo part of the reply into
 * SQMYFeedBackInfoModel objects, and passes that list to executeSuccess. The item GUID arrives in
 * params as RowGuid and is sent with the stored user GUID. A successful FKInfo fragment is cached
 * under GetSQMYFKDetail plus the RowGuid, and a failed call that has a cached fragment returns
 * that older list instead of an error.
 */
package com.quaralia.mobileframe.wmh.bizlogic.sqmy;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.model.SQMYFeedBackInfoModel;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 后台服务名称:反馈信息详情
 * @param RowGuid 市情民意GUID
 * @param UserGuid 用户GUID
 * @param ValidateData 验证信息
 * @return 反馈信息详情列表
 */
public class Task_GetSQMYFKDetail extends EpointWSTask {
	public Task_GetSQMYFKDetail(EpointActivityBase5 eab,Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);

		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();		
		String validata = params.get("validata").toString();
		String method = "GetSQMYFKDetail";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,namespace);
		String RowGuid = params.get("RowGuid").toString();
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");//用户GUID	
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// The params key and the XML element differ: the RowGuid value from params is sent here as
		// SQMYGuid.
		xml += "<SQMYGuid>" + RowGuid + "</SQMYGuid>";
		xml += "<UserGuid>" + UserGuid + "</UserGuid>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);	
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		// Key example: RowGuid "r1" gives the GetSQMYFKDetail prefix followed by "r1". UserGuid is
		// not part of the key, so entries are kept per item, not per user.
		String cachekey = WMH_ConfigKey.GetSQMYFKDetail + RowGuid;
		
		if (isSuccess) {
			String InfoListXml = StringHelp.getXMLAttOut(bs, "FKInfo");
			// Only the extracted fragment is stored, not the whole reply.
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
			List<SQMYFeedBackInfoModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, SQMYFeedBackInfoModel.class);	
			executeSuccess(listtemp);			
		} else {
			if(!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey)))
			{
				// The stored fragment goes through getXMLAttOut with the same tag again before
				// parsing, as on the fresh-reply path; executeSuccess then receives the older list
				// and the service message is dropped.
				String InfoListXml = StringHelp.getXMLAttOut(DBFrameUtil.getFrameCacheValue(cachekey), "FKInfo");
				List<SQMYFeedBackInfoModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, SQMYFeedBackInfoModel.class);	
				executeSuccess(listtemp);	
			}
			else
			{
				executeFailure(list.get(1).toString());
			}
		}
		
	}
}
