/*
 * Submits a new record through the AddTaInfo call. The user guid and name come from the stored
 * config values wmh_userguid and wmh_username, and the text fields come from the params map. Each
 * entry of AddNewAttchList becomes a SingleFile element that holds the file name and the file's
 * Base64 content from encodeBase64File. The request is sent with ValidateData, and the raw reply
 * goes to postRefresh whatever its status, so the receiving screen must read the status itself. If
 * any attachment cannot be read, no call is made and a ReturnInfo document with Status False
 * naming that file is posted instead.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian;

import android.text.TextUtils;
import android.util.Base64;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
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
 * 方法名：AddTaInfo 方法名称：AddTaInfo 参数：UserGuid,UserName,Title,Meeting
 * ,SubmitPeriod,ProposalType,Background,Contents,Suggestions,attachfiles
 * 
 */
public class Task_AddTaInfo extends EpointWSTask
{

	public Task_AddTaInfo(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog)
	{
		super(eab, params, TaskId, showDialog);

	}

	@Override
	public void executeInSubThread(Map<String, Object> params)
	{
		super.executeInSubThread(params);

		String WSURL = "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx";

		String namespace = params.get("namespace").toString();

		String validata = params.get("validata").toString();

		String method = "AddTaInfo";
		/***************************** 组装WebService请求 **********************************/
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		String UserGuid = DBFrameUtil.getConfigValue("wmh_userguid");
		String UserName = DBFrameUtil.getConfigValue("wmh_username");

		String Title = params.get("Title").toString();
		String Background = params.get("Background").toString();

		String Contents = params.get("Contents").toString();
		String Suggestions = params.get("Suggestions").toString();

		String attachfiles = "";

		// The list must be present because size is called on it directly; each map needs name and
		// path keys, and an empty list yields an empty attachfiles element.
		List<HashMap<String, String>> AddNewAttchList = (List<HashMap<String, String>>) params
				.get("AddNewAttchList");

		for (int i = 0; i < AddNewAttchList.size(); i++)
		{
			try
			{
				// Names are escaped but the Base64 text is not, since Base64 output contains no
				// markup characters.
				attachfiles += "<SingleFile>" + "<AttachFileName>"
						+ TextUtils.htmlEncode(AddNewAttchList.get(i).get("name"))
						+ "</AttachFileName>" + " <AttachContent>"
						+ encodeBase64File(AddNewAttchList.get(i).get("path"))
						+ "</AttachContent>" + "</SingleFile>";
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// an attachment that cannot be read stops the submit; the screen shows why
				postRefresh("<ReturnInfo><Status>False</Status><Description>附件读取失败："
						+ AddNewAttchList.get(i).get("name") + "</Description></ReturnInfo>");
				return;
			}

		}

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<UserGuid>" + UserGuid + "</UserGuid>";
		xml += "<UserName>" + TextUtils.htmlEncode(UserName) + "</UserName>";
		xml += "<Title>" + TextUtils.htmlEncode(Title) + "</Title>";
		// Meeting, SubmitPeriod and ProposalType are sent as empty elements; this task supplies no
		// values for them.
		xml += "<Meeting>" + "</Meeting>";
		xml += "<SubmitPeriod>" + "</SubmitPeriod>";
		xml += "<ProposalType>" + "</ProposalType>";
		xml += "<Background>" + TextUtils.htmlEncode(Background) + "</Background>";
		xml += "<Contents>" + TextUtils.htmlEncode(Contents) + "</Contents>";
		xml += "<Suggestions>" + TextUtils.htmlEncode(Suggestions) + "</Suggestions>";
		xml += "<attachfiles>" + attachfiles + "</attachfiles>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);

		EpointBizTools.validateXMLWS(bs);

		postRefresh(bs);
	}

	/**
	 * 将文件转成base64 字符串
	 * 
	 * @param path 文件路径
	 */
	public static String encodeBase64File(String path) throws Exception
	{
		File file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		// The buffer is sized from the file length cast to int, so the whole file is held in
		// memory at once; Base64.DEFAULT also inserts line breaks into the encoded text.
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}
}
