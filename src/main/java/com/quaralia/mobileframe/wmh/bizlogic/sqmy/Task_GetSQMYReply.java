/*
 * Loads the replies for one record, identified by sqmyguid, through the GetSQMYReply web method
 * and parses them into ReplyListModel objects. On success the ReplyInfo section of the response is
 * cached under a key built from sqmyguid before it is parsed. When the request fails, the cached
 * text is parsed instead if present, and executeFailure receives the service message only when
 * nothing is cached.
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
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.model.ReplyListModel;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 读取回复列表
 */
public class Task_GetSQMYReply extends EpointWSTask
{
	
	/**
	 * 构造函数
	 */
    public Task_GetSQMYReply(EpointActivityBase5 eab, Map<String, Object> params, int TaskId,
            boolean showDialog)
    {
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params)
    {
        super.executeInSubThread(params);

        String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
        String namespace = params.get("namespace").toString();
        String validata = params.get("validata").toString();
        String method = "GetSQMYReply";
        WebServiceUtilDAL webservice  = new WebServiceUtilDAL(WSURL, method, namespace);
        
        String sqmyguid = params.get("sqmyguid").toString();

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<sqmyguid>" + sqmyguid + "</sqmyguid>";
		xml += "</paras>";
		
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		
		
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		
		// There is one cache entry per sqmyguid: sqmyguid "abc" maps to the GetSQMYReply key
		// constant followed by "abc".
		String cachekey=WMH_ConfigKey.GetSQMYReply + sqmyguid;
		
		if (isSuccess) {
            
            String InfoListXml = StringHelp.getXMLAttOut(bs, "ReplyInfo");
            
            // The extracted ReplyInfo section is what gets cached, not the full response.
            DBFrameUtil.setFrameCache(cachekey, InfoListXml);

            List<ReplyListModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,
                    ReplyListModel.class);
              
            executeSuccess(listtemp);
			
		}else if (!TextUtils.isEmpty(DBFrameUtil.getFrameCacheValue(cachekey))) {
				// 请求失败时使用缓存
				String InfoListXml = StringHelp.getXMLAttOut(DBFrameUtil.getFrameCacheValue(cachekey),
						"ReplyInfo");
				
				// Both branches end by parsing ReplyInfo text into ReplyListModel objects, so
				// callers receive the same list type whether the data is live or cached.
				List<ReplyListModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,
						ReplyListModel.class);
			    
			   executeSuccess(listtemp);
				 
		}else {
			// This is reached only when the request failed and the cache entry is empty or
			// missing, in which case the second element of the validation list is passed on as the
			// message.
			executeFailure(list.get(1).toString());
		}

    }

}
