/*
 * Shows one proposal, looked up by RowGuid. onCreate binds the views and starts Task_GetTaDetail.
 * refreshMain then fills the text fields, the HTML content, the four round buttons and the
 * attachment list from the UserArea XML. The round buttons open either the reply screen or the
 * feedback list through openRound. The top-bar button sends the attachments to the download
 * screen, and attachList and Subject stay empty until the detail arrives.
 */
package com.quaralia.mobileframe.wmh.qpzx.tian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.attachfile.SingleFileModel;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetTaDetail;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提案详情：提案内容和附件；两次办理中，已答复的一次显示单位答复和委员反馈的入口（FeedType 1、2）
 */
public class WMH_TiAnDetail_Activity extends EpointPhoneActivity5 {

	/**
	 * refreshMain checks this id to recognise the detail result.
	 */
	static int GetTaDetailTaskId = 1;

	TextView tv_title, tv_tabh, tv_ztr, tv_sshy, tv_lmwy, tv_clzt, tv_bldw;
	WebView wv_infocontent;
	Button ycdfButton, ycfkButton, ecdfButton, ecfkButton;
	List<SingleFileModel> attachList = new ArrayList<SingleFileModel>();
	String RowGuid;
	/**
	 * Holds the proposal title, used as FromTitle for the attachments. It is empty until the
	 * detail loads.
	 */
	String Subject = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_tiandetail_activity);
		setTopbarTitle("提案详情");
		// getExtras is dereferenced directly, so this activity must be started with extras that
		// hold RowGuid.
		RowGuid = getIntent().getExtras().getString("RowGuid");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tabh = (TextView) findViewById(R.id.tv_tabh);
		tv_ztr = (TextView) findViewById(R.id.tv_ztr);
		tv_sshy = (TextView) findViewById(R.id.tv_sshy);
		tv_lmwy = (TextView) findViewById(R.id.tv_lmwy);
		tv_clzt = (TextView) findViewById(R.id.tv_clzt);
		tv_bldw = (TextView) findViewById(R.id.tv_bldw);
		wv_infocontent = (WebView) findViewById(R.id.wv_infocontent);
		ycdfButton = (Button) findViewById(R.id.ycdfButton);
		ycfkButton = (Button) findViewById(R.id.ycfkButton);
		ecdfButton = (Button) findViewById(R.id.ecdfButton);
		ecfkButton = (Button) findViewById(R.id.ecfkButton);
		ycdfButton.setOnClickListener(this);
		ycfkButton.setOnClickListener(this);
		ecdfButton.setOnClickListener(this);
		ecfkButton.setOnClickListener(this);
		// The top-bar right view is the attachment entry; its label and visibility are set once
		// the detail loads.
		getTvTopBarRight().setOnClickListener(this);
		getData();
	}

	public void getData() {
		HashMap<String, Object> params = getTaskParams();
		params.put("RowGuid", RowGuid);
		new Task_GetTaDetail(this, params, GetTaDetailTaskId, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getTvTopBarRight()) {
			// 跳转下载界面
			List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
			// Builds one map per attachment, with the proposal RowGuid as FolderGuid and FromType
			// fixed to 提案.
			for (SingleFileModel attachFile : attachList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("FileName", attachFile.AttFileName);
				map.put("FolderGuid", RowGuid);
				map.put("FileUrl", attachFile.AttFileURL);
				map.put("isBigFile", attachFile.isbigfile);
				map.put("FromTitle", Subject);
				map.put("FromType", "提案");
				fileList.add(map);
			}
			Intent intent = new Intent(this, EAD_AttachDownload_Activity.class);
			intent.putExtra("FileList", (Serializable) fileList);
			startActivity(intent);
		} else if (v == ycdfButton) {
			// The first-round buttons pass FeedType 1 and the second-round buttons pass 2. Reply
			// buttons open the reply detail, and feedback buttons open the feedback list.
			openRound(WMH_TiAnDFDetail_Activity.class, "1");
		} else if (v == ycfkButton) {
			openRound(WMH_FeedBackList_Activity.class, "1");
		} else if (v == ecdfButton) {
			openRound(WMH_TiAnDFDetail_Activity.class, "2");
		} else if (v == ecfkButton) {
			openRound(WMH_FeedBackList_Activity.class, "2");
		}
	}

	// 单位答复或委员反馈：本提案的第FeedType次办理
	private void openRound(Class<?> cls, String feedType) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("RowGuid", RowGuid);
		intent.putExtra("FeedType", feedType);
		startActivity(intent);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		// Results from other tasks, or ones that fail the check, leave the screen unchanged.
		if (taskId == GetTaDetailTaskId && checkTaskMsg(obj)) {
			// Removing the CDATA markers exposes the nested tags, so the getXMLAtt calls below can
			// read them.
			String data = StringHelp.getXMLAtt(getTaskData(obj).toString(), "UserArea")
					.replace("<![CDATA[", "").replace("]]>", "");
			Subject = StringHelp.getXMLAtt(data, "Title");
			tv_title.setText(Subject);
			tv_tabh.setText("提案号：" + StringHelp.getXMLAtt(data, "OvertureNum"));
			tv_ztr.setText("提案人：" + StringHelp.getXMLAtt(data, "ZTUserName"));
			tv_sshy.setText("届次：" + StringHelp.getXMLAtt(data, "Term"));
			tv_lmwy.setText("联名委员：" + StringHelp.getXMLAtt(data, "LMZXUser"));
			tv_clzt.setText("状态：" + StringHelp.getXMLAtt(data, "Status"));
			// Every semicolon in ZBDept is removed, so a value like A;B; shows as AB.
			tv_bldw.setText("主办单位：" + StringHelp.getXMLAtt(data, "ZBDept").replace(";", ""));
			wv_infocontent.loadDataWithBaseURL(null, StringHelp.getXMLAtt(data, "InfoContent"),
					"text/html", "utf-8", null);

			ycdfButton.setText("第一次办理答复：" + StringHelp.getXMLAtt(data, "FirstDeptFeed"));
			ycfkButton.setText("第一次委员反馈：" + StringHelp.getXMLAtt(data, "FirstZXFeed"));
			ecdfButton.setText("第二次办理答复：" + StringHelp.getXMLAtt(data, "SecondDeptFeed"));
			ecfkButton.setText("第二次委员反馈：" + StringHelp.getXMLAtt(data, "SecondZXFeed"));
			// 该次办理已答复时才显示其答复和反馈
			int first = "1".equals(StringHelp.getXMLAtt(data, "ISShowFirstAdd")) ? View.VISIBLE : View.GONE;
			int second = "1".equals(StringHelp.getXMLAtt(data, "ISShowSecondAdd")) ? View.VISIBLE : View.GONE;
			// Each round's reply button and feedback button share one visibility. Only a flag
			// value of exactly 1 shows them; any other value, including an empty one, hides them.
			ycdfButton.setVisibility(first);
			ycfkButton.setVisibility(first);
			ecdfButton.setVisibility(second);
			ecfkButton.setVisibility(second);

			List<SingleFileModel> fileList = XMLUtil.DomAnalysisCommon(
					StringHelp.getXMLAttOut(data, "attachfiles"), SingleFileModel.class);
			// The list is cleared before adding, so a repeated result does not duplicate
			// attachments.
			attachList.clear();
			attachList.addAll(fileList);
			getTvTopBarRight().setText("附件（" + fileList.size() + "）");
			// The attachment entry shows only when at least one attachment was parsed; for two it
			// reads 附件（2）.
			getTvTopBarRight().setVisibility(fileList.size() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
