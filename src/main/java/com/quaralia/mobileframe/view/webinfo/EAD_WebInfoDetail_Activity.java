/*
 * Shows one information item and its replies in a WebView. onCreate requests the detail by
 * InfoGuid. refreshMain renders the header and body, sets the attachment bar, and then chains a
 * second request for the replies. The reply result is appended to the saved page HTML and the
 * whole page is reloaded. Tapping the attachment bar converts the saved model's attachments into
 * maps for the attachment download screen.
 */
package com.quaralia.mobileframe.view.webinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaralia.androidmobile.v5.webinfo.model.EpointWebInfoSingleRecordModel;
import com.quaralia.androidmobile.v5.webinfo.model.FeedBackModel;
import com.quaralia.androidmobile.v5.webinfo.model.WebInfoAttachFilesModel;
import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.webinfo.Task_GetFeedBackList;
import com.quaralia.mobileframe.wmh.bizlogic.webinfo.Task_WebInfo_GetDetail;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息详情：标题、日期、发布人、正文和回复，附件进入附件下载界面。读到详情后返回RESULT_OK，列表据此标记已读
 */
public class EAD_WebInfoDetail_Activity extends EpointPhoneActivity5 {
	/**
	 * refreshMain uses these ids to tell the detail result apart from the reply result.
	 */
	private static final int DETAIL_TASKID = 1;
	private static final int FEEDBACK_TASKID = 2;
	private WebView wvWebInfo;
	private View rlAttachBlock;
	private TextView tvAttachTips;
	private String InfoGuid;
	/**
	 * Holds the detail model from the first request; the attachment click reads its attachList and
	 * title.
	 */
	private EpointWebInfoSingleRecordModel info;
	/**
	 * Holds the rendered detail HTML, kept so the reply step can append to it instead of
	 * rebuilding the header.
	 */
	private String disContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_webinfodetail_activity);
		wvWebInfo = (WebView) findViewById(R.id.wvWebInfo);
		rlAttachBlock = findViewById(R.id.rlAttachBlock);
		rlAttachBlock.setOnClickListener(this);
		tvAttachTips = (TextView) findViewById(R.id.tvAttachTips);
		InfoGuid = getIntent().getStringExtra("InfoGuid");
		HashMap<String, Object> params = getTaskParams();
		params.put("InfoGuid", InfoGuid);
		new Task_WebInfo_GetDetail(this, params, DETAIL_TASKID, true);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		// A failed check returns early for either task, so a failed detail request never starts
		// the reply request.
		if (!checkTaskMsg(obj)) {
			return;
		}
		if (taskId == DETAIL_TASKID) {
			info = (EpointWebInfoSingleRecordModel) getTaskData(obj);
			// The result is set as soon as the detail arrives, before the replies load, so
			// finishing during the reply request still returns OK.
			setResult(RESULT_OK);
			// Title, date and poster are HTML-escaped, while content is inserted as raw HTML so
			// the body's markup renders. The meta tag declares UTF-8 for the page.
			disContent = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><h3>"
					+ TextUtils.htmlEncode(info.title) + "</h3><h6>" + TextUtils.htmlEncode(info.infoDate) + "   "
					+ TextUtils.htmlEncode(info.postUserName) + "</h6><hr>" + info.content;
			wvWebInfo.loadDataWithBaseURL(null, disContent, "text/html", "utf-8", null);
			// The attachment bar is hidden when there are no attachments; otherwise the label
			// shows the count, for example 附件(3).
			rlAttachBlock.setVisibility(info.attachList.isEmpty() ? View.GONE : View.VISIBLE);
			tvAttachTips.setText("附件(" + info.attachList.size() + ")");
			// 再取回复
			HashMap<String, Object> params = getTaskParams();
			params.put("InfoGuid", InfoGuid);
			String CategoryGuid = getIntent().getStringExtra("CategoryGuid");
			// A missing CategoryGuid extra is sent as an empty string rather than null.
			params.put("CategoryGuid", CategoryGuid == null ? "" : CategoryGuid);
			// The reply request passes false for showDialog, unlike the detail request.
			new Task_GetFeedBackList(this, params, FEEDBACK_TASKID, false);
		} else if (taskId == FEEDBACK_TASKID) {
			@SuppressWarnings("unchecked")
			List<FeedBackModel> fblist = (List<FeedBackModel>) getTaskData(obj);
			StringBuilder sb = new StringBuilder(disContent);
			// The reply heading is added only when there is at least one reply. With none, the
			// page reloads with just the detail.
			if (fblist.size() > 0) {
				sb.append("<br/><h4>回复(").append(fblist.size()).append(")</h4>");
			}
			for (FeedBackModel fb : fblist) {
				// Each reply's user, date and text are escaped, so any markup in a reply shows as
				// plain text.
				sb.append("<p><font color='#3D59AB'>").append(TextUtils.htmlEncode(fb.FeedBackUserName))
						.append("&nbsp;&nbsp;").append(TextUtils.htmlEncode(fb.FeedBackDate)).append("</font><br/>")
						.append(TextUtils.htmlEncode(fb.FeedBackContent)).append("</p>");
			}
			wvWebInfo.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == rlAttachBlock) {
			List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
			// Each attachment map uses the info guid as FolderGuid and the info title as
			// FromTitle, with FromType fixed to 信息.
			for (WebInfoAttachFilesModel a : info.attachList) {
				Map<String, Object> fileMap = new HashMap<String, Object>();
				fileMap.put("FileName", a.AttFileName);
				fileMap.put("FolderGuid", InfoGuid);
				fileMap.put("FileUrl", a.DownLoadUrl);
				fileMap.put("isBigFile", a.isBigFile);
				fileMap.put("FromTitle", info.title);
				fileMap.put("FromType", "信息");
				fileList.add(fileMap);
			}
			Intent intent = new Intent(this, EAD_AttachDownload_Activity.class);
			intent.putExtra("FileList", (Serializable) fileList);
			startActivity(intent);
		}
	}
}
