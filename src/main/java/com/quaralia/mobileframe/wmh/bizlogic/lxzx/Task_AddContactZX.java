/*
 * Submits a personal message with optional file attachments. The title and contents come from
 * params, and the user guid and name come from the frame config store. Each entry in
 * AddNewAttchList becomes a SingleFile element whose content is the Base64 of the file at its
 * path, and everything is posted as ParasXml with the validation data. The raw reply is logged
 * through PrintHelp and passed to postRefresh without being checked by validateXMLWS.
 * encodeBase64File does the file reading for each attachment.
 */
package com.quaralia.mobileframe.wmh.bizlogic.lxzx;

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

//添加个人的留言
public class Task_AddContactZX extends EpointWSTask{

	public Task_AddContactZX(EpointActivityBase5 eab,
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
		String method = "AddContactZX";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		
		String Title = params.get("Title").toString();
        // These come from the local config store rather than params, so they must have been saved
        // there beforehand.
        String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");
        String UserName = DBFrameUtil.getConfigValue("wmh_username");
        String Contents = params.get("Contents").toString();
		
		// Each map needs a name key and a path key; a null list throws before any XML is built.
		@SuppressWarnings("unchecked")
		List<HashMap<String, String>> AddNewAttchList = (List<HashMap<String, String>>) params
				.get("AddNewAttchList");
		String attachfiles = "";
		for (int i = 0; i < AddNewAttchList.size(); i++) {
			// If an attachment fails, for example because the file is missing, its stack trace is
			// printed and it is left out, so the message is still sent with the remaining files.
			try {
				attachfiles = attachfiles + "<SingleFile>"+ "<AttachFileName>"
						+ AddNewAttchList.get(i).get("name")+"</AttachFileName>"+ " "+"<AttachContent>"
						+ encodeBase64File(AddNewAttchList.get(i).get("path"))+"</AttachContent>"+"</SingleFile>";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String xml="";
		xml = xml+ "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
        xml = xml+ "<paras>";
        xml = xml+ "<Title>"+ TextUtils.htmlEncode(Title) + "</Title>";
        xml = xml+ "<UserGuid>"+ UserGuid + "</UserGuid>";
        xml = xml+ "<UserName>"+ UserName + "</UserName>";
        xml = xml+ "<Contents>"+ TextUtils.htmlEncode(Contents) + "</Contents>";
        // With an empty attachment list this is just an empty attachfiles element.
        xml = xml+ "<attachfiles>"+ attachfiles + "</attachfiles>";
        xml = xml+ "</paras>";
		// 传入参数
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		// 返回的保存值
		
		String bs = webservice.start();
		
		PrintHelp.printAll(method, xml, bs);
		// postRefresh receives the unvalidated reply, whereas the other tasks call executeSuccess
		// or executeFailure after validateXMLWS.
		postRefresh(bs);

	}

	/**
	 * Sizes the buffer from File.length(), reads the file once and returns Base64.DEFAULT output,
	 * which wraps lines every 76 characters; a 3-byte file gives 4 characters plus a newline.
	 * Throws if the file cannot be opened.
	 */
	public static String encodeBase64File(String path) throws Exception {
		File file = new File(path);
		FileInputStream inputFile;

		inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}
}
