/*
 * Fetches one year's duty records for the user whose guid is stored under the wmh_userguid config
 * value, by calling the GetUserDuty web service method. The endpoint URL, namespace, validation
 * data and Year come from params; each key must be present, or toString on the missing entry
 * throws NullPointerException. A good raw response is cached under GRLLDetail plus the year plus
 * the user guid. When a later call fails, that cached copy is sent to executeSuccess instead.
 */
package com.quaralia.mobileframe.wmh.bizlogic.grll;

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
 * 方法名:>>>>>>获取指定年份领导履历信息列表详细信息<<<<<<
 * */
public class Task_GetUserDuty extends EpointWSTask{
	public Task_GetUserDuty(EpointActivityBase5 eab,Map<String, Object> postParams,int TaskId,boolean showDialog){
		super(eab,postParams,TaskId,showDialog);
	} 
	
	public void executeInSubThread(Map<String, Object> params){
		super.executeInSubThread(params);
		String WSURL = params.get(
				"Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		//webservice方法名
		String method="GetUserDuty";
		
		//1.设置相关参数
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		//获取登录用户的userGuid
		String userguid = DBFrameUtil
				.getConfigValue("wmh_userguid");
		String Year = params.get("Year").toString();
		
		// The request is a paras document declared as gb2312, and the values are concatenated
		// exactly as given, so the user guid and year appear inside the tags unchanged.
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<UserGuid>" + userguid + "</UserGuid>";
		xml += "<Year >" + Year + "</Year >";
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
		// Element 0 of the validation result is the success flag, and element 1 holds the failure
		// message used in the last branch.
		boolean isSuccess = (Boolean) list.get(0);
		
		//4.若成功，进行缓存处理、执行成功业务方法；否则判断是否有缓存、判读缓存中是否有有效数据并执行成功业务方法
		String cachekey=WMH_ConfigKey.GRLLDetail+Year+userguid;
		if (isSuccess) {
			// The response is cached before executeSuccess runs, so the stored copy is always the
			// latest good response for this year and user.
			DBFrameUtil.setFrameCache(cachekey,bs);	
			executeSuccess(bs);
			
		} else if(!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))){
			bs=DBFrameUtil.getFrameCacheValue(cachekey);			
			executeSuccess(bs);
			
		}else{
			executeFailure(list.get(1).toString());
		}
		
	}
}
