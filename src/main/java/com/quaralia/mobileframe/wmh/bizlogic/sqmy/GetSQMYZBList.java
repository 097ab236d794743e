/*
 * Fetches the opinion list filtered by title, parses the SQMYList part of the reply into SQMYModel
 * objects, and falls back to the last stored copy when the call fails. The service address is set
 * in the code rather than read from params. A successful reply is saved under a cache key built
 * from the method name and the title, so a later failure for the same title can still return a
 * list.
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
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.model.SQMYModel;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 后台服务名称:市情民意列表
 * @param Title 标题
 * @param ValidateData 验证信息
 * @return 市情民意列表
 */
public class GetSQMYZBList extends EpointWSTask {
	
	public GetSQMYZBList(EpointActivityBase5 eab, Map<String,Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);		
	}
	
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx" ;		
		String namespace = params.get("namespace").toString();		
		String validata = params.get("validata").toString();	
		String Title = params.get("Title").toString();
		String xml = "";
		String method = "GetSQMYZBList";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,namespace);		
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// The title is user text, so it is escaped; "a<b" is sent as "a&lt;b".
		xml += "<Title>" + TextUtils.htmlEncode(Title) + "</Title>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData",validata);
			
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		
		// Key example: for Title "road" the key is the NEWSLIST prefix followed by
		// "sqmyGetSQMYZBListroad", so each title keeps its own cached list.
		String cachekey = WMH_ConfigKey.NEWSLIST + "sqmy" + method + Title;	
		
		if (isSuccess) {
			String InfoListXml = StringHelp.getXMLAttOut(bs, "SQMYList");
			// Only the extracted SQMYList fragment is stored, and the fallback branch extracts the
			// same tag from it again before parsing.
			DBFrameUtil.setFrameCache(cachekey, InfoListXml);
			List<SQMYModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, SQMYModel.class);				
			executeSuccess(listtemp);						
		} else {
			// A failed call with a non-empty cache still ends in executeSuccess with the stored
			// list, and the service message in list.get(1) is dropped; the caller sees
			// executeFailure only when no cache exists.
			if(!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey)))
			{
				String InfoListXml = StringHelp.getXMLAttOut(DBFrameUtil.getFrameCacheValue(cachekey), "SQMYList");
				List<SQMYModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, SQMYModel.class);				
				executeSuccess(listtemp);
			}
			else
			{
				executeFailure(list.get(1).toString());
			}
		}
		
		// Here the base method runs after the result callbacks, while the other tasks in this
		// package call it first.
		super.executeInSubThread(params);
	}	
}
