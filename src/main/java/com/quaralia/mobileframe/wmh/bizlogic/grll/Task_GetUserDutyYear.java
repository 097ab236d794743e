/*
 * Loads the list of years for the user stored under wmh_userguid by calling the GetUserDutyYear
 * web service. Unlike the detail tasks, on success it passes executeSuccess a list of YearModel
 * objects parsed from the YearList part of the response, not the raw string. Only that extracted
 * YearList text is cached, under GRLLList plus "grll" plus the user guid, so there is one entry
 * per user. Params must contain the URL, namespace and validata keys.
 */
package com.quaralia.mobileframe.wmh.bizlogic.grll;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.grll.model.YearModel;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 方法名:>>>>>>获得领导履历信息年份列表<<<<<<
 */
public class Task_GetUserDutyYear extends EpointWSTask {
	public Task_GetUserDutyYear(EpointActivityBase5 eab,Map<String, Object> postParams,int TaskId,boolean showDialog){
		super(eab,postParams,TaskId,showDialog);
	}
	public void executeInSubThread(Map<String, Object> params){
		super.executeInSubThread(params);
		String WSURL = params.get(
				"Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		//webservice方法名
		String method="GetUserDutyYear";
		
		//1.设置相关参数
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		//获取登录用户的userGuid
		String userguid = DBFrameUtil
				.getConfigValue("wmh_userguid");
		// Only the user guid is sent, so neither the request nor the cache key changes by year.
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<UserGuid>" + userguid + "</UserGuid>";
		xml += "</paras>";
		//paras 为接口参数名称
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		
		//2.开启webservice服务
		String bs = webservice.start();
		
		//打印方法名、参数，返回文档
		PrintHelp.printAll(method, xml, bs);
	
		//3.判断webservice服务调用是否成功
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// Element 0 of the validation result is cast to the success flag. Element 1 supplies the
		// failure message if there is also no cached list.
		boolean isSuccess = (Boolean) list.get(0);
		String cachekey=WMH_ConfigKey.GRLLList+"grll"+userguid;
		//4.若成功，进行缓存处理、执行成功业务方法；否则判断是否有缓存、判读缓存中是否有有效数据并执行成功业务方法
		if (isSuccess) {
			// getXMLAttOut takes out the YearList part of the response. This substring, not the
			// whole response, is cached and then parsed.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "YearList");
			DBFrameUtil.setFrameCache(cachekey,InfoListXml);
			List<YearModel> listtemp = XMLUtil.DomAnalysisCommon(
					InfoListXml, YearModel.class);
			executeSuccess(listtemp);
			
		} else if(!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))){
			// The cached value already holds the YearList part. It goes through the same
			// extraction and DomAnalysisCommon parse as a fresh response, so both paths give
			// executeSuccess a List of YearModel.
			String InfoListXml = StringHelp.getXMLAttOut(DBFrameUtil.getFrameCacheValue(cachekey), "YearList");
			List<YearModel> listtemp = XMLUtil.DomAnalysisCommon(
					InfoListXml, YearModel.class);
			executeSuccess(listtemp);
		}else {
			executeFailure(list.get(1).toString());
		}
		
	}
}
