/*
 * Loads a code list through the GetCodes call for the codename given in params. After
 * validateXMLWS reports success, StringHelp.getXMLAttOut cuts the itemlist section out of the
 * reply, and XMLUtil.DomAnalysisCommon maps it into ItemModel objects. That list, not the raw
 * reply, goes to executeSuccess. On failure, the message at index 1 of the validation list goes to
 * executeFailure.
 */
package com.quaralia.mobileframe.wmh.bizlogic.tian;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.wmh.bizlogic.tian.model.ItemModel;
import com.quaralia.mobileframe.wmh.bizlogic.utils.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 方法名：GetCodes 方法名称：GetCodes 参数：codename 返回值：相应类型列表 备注：获取各类型列表
 * 
 */
public class Task_GetCodes extends EpointWSTask
{

	public Task_GetCodes(EpointActivityBase5 eab, Map<String, Object> params,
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

		String method = "GetCodes";
		/***************************** 组装WebService请求 **********************************/
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		String codename = params.get("codename").toString();

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// The codename selects which list the service returns, and it is escaped, so a value
		// containing & or < still yields a well-formed request.
		xml += "<codename>" + TextUtils.htmlEncode(codename) + "</codename>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);

		List<?> list = EpointBizTools.validateXMLWS(bs);

		boolean isSuccess = (Boolean) list.get(0);

		if (isSuccess)
		{
			// Only the itemlist part is parsed, so any other sections of the reply are dropped
			// here.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "itemlist");
			List<ItemModel> listtemp = XMLUtil.DomAnalysisCommon(
					InfoListXml, ItemModel.class);

			executeSuccess(listtemp);
		}
		else
			executeFailure(list.get(1).toString());
	}
}
