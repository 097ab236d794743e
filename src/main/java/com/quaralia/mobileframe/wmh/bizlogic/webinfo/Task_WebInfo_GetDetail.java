/*
 * Loads the detail of one info item. The logged-in user id and InfoGuid are sent to
 * WebInfo_GetDetail at the OA URL from config, and getWebInfoDetailList parses the UserArea
 * section of a successful reply into EpointWebInfoSingleRecordModel objects. Only the first record
 * reaches executeSuccess, and any parse error or an empty result ends in executeFailure with the
 * exception text. The request and the raw reply are written to the Android log under separate
 * tags.
 */
package com.quaralia.mobileframe.wmh.bizlogic.webinfo;

import android.util.Log;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLManager;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.androidmobile.v5.webinfo.model.EpointWebInfoSingleRecordModel;
import com.quaralia.androidmobile.v5.webinfo.model.WebInfoAttachFilesModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Task_WebInfo_GetDetail extends EpointWSTask {

	public Task_WebInfo_GetDetail(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");
		String WSURL = DBFrameUtil.getConfigValue("WSURLOA");
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String InfoGuid = params.get("InfoGuid").toString();
		
		String method = "WebInfo_GetDetail";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		webservice.addProperty("ValidateData", validata);
		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><UserGuid>%s</UserGuid><InfoGuid>%s</InfoGuid></paras>";
		ParasXml = String.format(ParasXml, UserGuid,InfoGuid);
		
		Log.i("WebInfo_GetDetail", ParasXml);
		
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();

		Log.i("WebInfo_GetDetailbs", bs);
		
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			try {
				String InfoListXml = StringHelp.getAttOut(bs, "UserArea");
				List<EpointWebInfoSingleRecordModel> listtemp = getWebInfoDetailList(InfoListXml);
				// get(0) on an empty list throws IndexOutOfBoundsException, which the catch below
				// turns into a failure, as it does a NullPointerException from badly nested XML.
				executeSuccess(listtemp.get(0));
			} catch (Exception e) {
				executeFailure(e.toString());
			}
		} else {
			executeFailure(list.get(1).toString());
		}
	}
	
	/**
	 * Walks the pull-parser events once, building objects from start and end tags. A
	 * SigleInfoRecord start tag creates a record and its field tags fill it through nextText,
	 * while AttachFiles gives the record a new attachment list. Each SingleFile collects
	 * attachment fields until its end tag appends it to that list, and the record's end tag
	 * appends the record to the result. For example,
	 * <SigleInfoRecord><title>A</title><AttachFiles><SingleFile><AttachGuid>g</AttachGuid></SingleFile></AttachFiles></SigleInfoRecord>
	 * yields one record titled A with one attachment whose AttachGuid is g. Tags with other names
	 * are ignored.
	 */
	public static List<EpointWebInfoSingleRecordModel> getWebInfoDetailList(String xml) throws XmlPullParserException, IOException {
		
		XmlPullParser xrp=XMLManager.getInstance();
		
        StringReader reader = new StringReader(xml);
        
        xrp.setInput(reader);
        
        List<EpointWebInfoSingleRecordModel> list = new ArrayList<EpointWebInfoSingleRecordModel>();
        
        EpointWebInfoSingleRecordModel record = null;
        
        WebInfoAttachFilesModel attachFile = null;
        
        while(xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
            
          	if(xrp.getEventType() == XmlPullParser.START_TAG) {
           
           		String name = xrp.getName();
               
              	if(name.equals("SigleInfoRecord")){
                  	
              		// Each SigleInfoRecord gets a fresh object, so list entries never share state,
              		// and field tags met before the first one find record null and throw
              		// NullPointerException.
              		record = new EpointWebInfoSingleRecordModel(); 

           		}
              	else if (name.equals("title")) { 
                   		
                   		record.title = xrp.nextText();
               		
                }
              	else if (name.equals("infoProperty")) { 
              		
              		record.infoProperty = xrp.nextText();
          		
                }
              	else if (name.equals("content")) { 
              		
              		record.content = xrp.nextText();
          		
                }
              	else if (name.equals("LinkUrl")) { 
              		
              		record.LinkUrl = xrp.nextText();
          		
                }
              	else if (name.equals("infoDate")) { 
              		
              		record.infoDate = xrp.nextText();
          		
                }
              	else if (name.equals("postUserName")) { 
              		
              		record.postUserName = xrp.nextText();
          		
                }
              	else if (name.equals("AttachFiles")) { 
              		
              		// The list is replaced rather than appended to, so a second AttachFiles
              		// element in one record discards the attachments gathered under the first.
              		record.attachList = new ArrayList<WebInfoAttachFilesModel>();
          		
                }
              	else if (name.equals("SingleFile")) { 
              		
              		attachFile = new WebInfoAttachFilesModel();
          		
                }
              	else if (name.equals("AttachGuid")) { 
              		
              		// Attachment field tags need a SingleFile to have started already, because
              		// before the first one attachFile is null.
              		attachFile.AttachGuid = xrp.nextText();
          		
                }
              	else if (name.equals("AttFileName")) { 
              		
              		attachFile.AttFileName = xrp.nextText();
          		
                }
              	else if (name.equals("isBigFile")) { 
              		
              		attachFile.isBigFile = xrp.nextText();
          		
                }
              	else if (name.equals("DownLoadUrl")) { 
              		
              		attachFile.DownLoadUrl = xrp.nextText();
          		
                }
                    
             }
             else if(xrp.getEventType() == XmlPullParser.END_TAG) { 
                  
                   String name = xrp.getName();
                   
                   if(name.equals("SingleFile")) {
                       
                	   // Appending on the end tag means a SingleFile is added only after all of
                	   // its fields have been read.
                	   record.attachList.add(attachFile);
                         
                   }
                   else if(name.equals("SigleInfoRecord")) {
               		
                	   list.add(record);
                       
                   }
             
              }
               
             // nextText leaves the parser on the field's END_TAG, so this advance moves past it,
             // and the END_TAG branch above therefore never sees field tags.
             xrp.next();
         }
         
         return list;
         
    }

}
