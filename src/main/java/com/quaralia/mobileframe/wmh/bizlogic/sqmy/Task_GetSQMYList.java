/*
 * Fetches one page of SQMY records from the web service set in frame config under "SQMYFeedback"
 * and turns the reply into SQMYModel objects. The WHATSQMY param chooses between the general list
 * and the current user's list. The other params supply paging, title, year, namespace and
 * validation data, and the user guid comes from frame config. On success the SQMYList section of
 * the reply is cached per page, parsed and passed to executeSuccess; otherwise the service's
 * message goes to executeFailure.
 */
package com.quaralia.mobileframe.wmh.bizlogic.sqmy;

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
 * 获取市情民意列表（全部或我的）
 */
public class Task_GetSQMYList extends EpointWSTask
{

	/**
	 * 构造函数
	 */
    public Task_GetSQMYList(EpointActivityBase5 eab, Map<String, Object> params, int TaskId,
            boolean showDialog)
    {
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params)
    {

        // The endpoint is read from frame config rather than from params, unlike the two reply
        // tasks, which take it from the Epoint_MobileOAWebService_URL param.
        String WSURL =  DBFrameUtil.getConfigValue("SQMYFeedback"); 
        String namespace = params.get("namespace").toString();
        String validata = params.get("validata").toString();
        String CurrentPageIndex = params.get("CurrentPageIndex").toString();
        String PageSize = params.get("PageSize").toString();
        String Title = params.get("Title").toString();
        String userGuid = DBFrameUtil.getConfigValue("wmh_userguid");
        String WHATSQMY = params.get("WHATSQMY").toString();
        String Year = params.get("Year").toString();
        
        WebServiceUtilDAL webservice=null;
        
        String xml = "";
        String method="";
        
        // With "0" the GetSQMYList method is called. With "1" GetSQMYMyList is called and its XML
        // also carries a userguid element taken from config.
        if (WHATSQMY.equals("0")) {
        	method = "GetSQMYList";
        	
        	webservice  = new WebServiceUtilDAL(WSURL, method, namespace);
            
            xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
            xml += "<paras>";
            xml += "<CurrentPageIndex>" + CurrentPageIndex + "</CurrentPageIndex>";
            xml += "<PageSize>" + PageSize + "</PageSize>";
            xml += "<Title>" + Title + "</Title>";
            xml += "<Year>" + Year + "</Year>";
            xml += "</paras>"; 
		}else if(WHATSQMY.equals("1")){
			//我的市情民意xml
			method = "GetSQMYMyList";
			webservice  = new WebServiceUtilDAL(WSURL, method, namespace);
			xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
            xml += "<paras>";
            xml += "<CurrentPageIndex>" + CurrentPageIndex + "</CurrentPageIndex>";
            xml += "<PageSize>" + PageSize + "</PageSize>";
            xml += "<Title>" + Title + "</Title>";
            xml += "<Year>" + Year + "</Year>";
            xml += "<userguid>" + userGuid + "</userguid>";
            xml += "</paras>"; 
			
		}

        webservice.addProperty("ParasXml", xml);
        webservice.addProperty("ValidateData", validata);
  
        String bs = webservice.start();
        
        PrintHelp.printAll(method, xml, bs);


        // validateXMLWS returns a list whose first element is read as the Boolean success flag and
        // whose second element is read as the message text on failure.
        List<?> list = EpointBizTools.validateXMLWS(bs);
        boolean isSuccess = (Boolean) list.get(0);
        
        // PageSize and CurrentPageIndex are joined with no separator, so PageSize "10" and page
        // "2" give the NEWSLIST prefix followed by "sqmy102".
        String cachekey=WMH_ConfigKey.NEWSLIST + "sqmy"+PageSize+CurrentPageIndex;

        if (isSuccess) {
            // Only the SQMYList section is stored in the cache, not the whole response.
            String InfoListXml = StringHelp.getXMLAttOut(bs, "SQMYList");
            DBFrameUtil.setFrameCache(cachekey, InfoListXml);
            List<SQMYModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,
                    SQMYModel.class);
              
            executeSuccess(listtemp);
            
        }
        else {
            
            executeFailure(list.get(1).toString());
        }

        // Here the base implementation runs only after the result has been handed to
        // executeSuccess or executeFailure.
        super.executeInSubThread(params);
    }
}
