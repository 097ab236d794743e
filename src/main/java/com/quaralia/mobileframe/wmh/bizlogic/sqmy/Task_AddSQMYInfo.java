/*
 * Submits a new opinion with its title, content and any attached files, then hands the raw reply
 * to postRefresh. Each attachment map gives a display name under "name" and a local file path
 * under "path". encodeBase64File reads each file into memory, and its Base64 text is embedded in a
 * SingleFile element inside attachfiles. The user GUID and name come from stored config, and
 * unlike the other tasks here the reply is not validated before it is passed on.
 */
package com.quaralia.mobileframe.wmh.bizlogic.sqmy;

import android.text.TextUtils;
import android.util.Base64;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台服务名称:添加市情民意信息
 * @param Title 主题
 * @param UserGuid 用户GUID
 * @param UserName 提问用户
 * @param Contents 提问内容
 * @param ValidateData 验证信息
 * @return 添加结果
 */
public class Task_AddSQMYInfo extends EpointWSTask {
	public Task_AddSQMYInfo(EpointActivityBase5 eab,Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);

		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx";
		String namespace = params.get("namespace").toString();		
		String validata = params.get("validata").toString();	
		String method = "AddSQMYInfo";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,namespace);
		String Title = params.get("Title").toString();//主题 
		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");//用户GUID	
		String UserName = DBFrameUtil.getConfigValue("wmh_username");//提问用户
		String Contents = params.get("Contents").toString();//提问内容
		// AddNewAttchList must be a list, though it may be empty; an empty list sends an empty
		// attachfiles element.
		List<HashMap<String, String>> AddNewAttchList = (List<HashMap<String, String>>) params.get("AddNewAttchList");		
		String attachfiles = "";
		// Files are encoded in list order and appended one at a time, and each file's full Base64
		// text goes into the request, so the request grows with the total attachment size.
		for (int i = 0; i < AddNewAttchList.size(); i++) {
			try {
				attachfiles += "<SingleFile>" + "<AttachFileName>" + TextUtils.htmlEncode(String.valueOf(AddNewAttchList.get(i).get("name"))) + "</AttachFileName>" + " <AttachContent>" + encodeBase64File(AddNewAttchList.get(i).get("path")) + "</AttachContent>" + "</SingleFile>";
			} catch (Exception e) {
				e.printStackTrace();
				// an attachment that cannot be read stops the submit; the screen shows why
				postRefresh("<ReturnInfo><Status>False</Status><Description>附件读取失败：" + AddNewAttchList.get(i).get("name") + "</Description></ReturnInfo>");
				return;
			}
		}
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<Title>" + TextUtils.htmlEncode(Title)+ "</Title>";
		xml += "<UserGuid>" + UserGuid + "</UserGuid>";
		xml += "<UserName>" + TextUtils.htmlEncode(String.valueOf(UserName))+ "</UserName>";
		xml += "<Contents>" + TextUtils.htmlEncode(Contents) + "</Contents>";
		xml += "<attachfiles>" + attachfiles + "</attachfiles>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);	
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		// The unchecked reply goes through postRefresh, the same channel used for the synthetic
		// failure reply above, so its receiver reads the Status itself.
		postRefresh(bs);	
	}
	
	/**
	 * Returns the file's bytes as Base64 text; for example, a 3-byte file becomes 4 characters.
	 * The buffer is sized from File.length() cast to int, so the whole file sits in memory at
	 * once, and any open or read error reaches the caller's catch block.
	 */
	public static String encodeBase64File(String path) throws Exception { 
		File  file = new File(path);   
		
		FileInputStream inputFile = new FileInputStream(file);   
		 
		byte[] buffer = new byte[(int)file.length()];   
		 
		inputFile.read(buffer);   
		 
		inputFile.close();   
		 
		// Base64.DEFAULT inserts line breaks into longer output.
		return  Base64.encodeToString(buffer,Base64.DEFAULT);    
		    
	} 
	
}
