/*
 * Runs on the worker thread. It reads the whole error log and sends it with the current user guid
 * to the uploadErrLog operation at the mobile platform address. The file is deleted only when the
 * reply's Status is True.
 */
package com.quaralia.androidmobile.v5.frame;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.io.File;
import java.util.Map;

/**
 * 上传ApplicationUtils.saveErrorLog保存的错误日志到移动平台，上传成功后删除本地日志；没有日志时不上传
 */
public class Task_UploadErrLog extends EpointWSTask {

	public Task_UploadErrLog(EpointActivityBase5 eab, Map<String, Object> params, int taskId,
			boolean showDialog) {
		super(eab, params, taskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		File log = ApplicationUtils.getErrorLogFile();
		byte[] b = IOHelp.File2Byte(log);
		// With no file or an empty file the task ends without postRefresh, so refreshMain is not
		// called and any dialog stays shown.
		if (b == null || b.length == 0) {
			return;
		}
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(ApplicationUtils.getMPUrl(), "uploadErrLog",
				"http://server.service.axis2");
		webservice.addProperty("userguid", DBFrameUtil.getUserGuid());
		// Bytes are decoded with the platform default charset; WebServiceUtilDAL escapes the text
		// for XML.
		webservice.addProperty("errlog", new String(b));
		String bs = webservice.start();
		// A null reply from a network or HTTP failure also counts as failure, so the log is kept.
		if ((Boolean) EpointBizTools.validateXMLWS(bs).get(0)) {
			log.delete();
			executeSuccess("");
		} else {
			executeFailure("");
		}
	}
}
