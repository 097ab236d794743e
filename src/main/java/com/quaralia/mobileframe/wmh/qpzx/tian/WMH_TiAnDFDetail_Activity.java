/*
 * Shows the details of one feedback record, picked by the RowGuid and FeedType intent extras.
 * onCreate binds the views and starts a fetch. refreshMain takes the result, strips CDATA markers
 * and reads tag values from the XML text into the text views and into an HTML page for the
 * WebView. It also parses the attachment list into attachList. onClick turns attachList and
 * Subject into maps for the download screen, so both stay empty or null until data arrives.
 */
package com.quaralia.mobileframe.wmh.qpzx.tian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.attachfile.SingleFileModel;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetTaDFDetail;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMH_TiAnDFDetail_Activity extends EpointPhoneActivity5 {

	TextView tv_title;
	TextView tv_tabh;
	TextView sp_dfdw;
	TextView sp_bljg;
	TextView sp_lxfs;
	WebView wv_context;
	List<SingleFileModel> attachList = new ArrayList<SingleFileModel>();
	String Subject;
	String RowGuid;
	String FeedType;
	/**
	 * refreshMain only handles results whose taskId equals this value.
	 */
	static int GetTaDFDetailTaskId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_tiandfdetail_activity);
		// getExtras() is null when the activity is started without extras, so the caller must
		// supply both values.
		FeedType = getIntent().getExtras().getString("FeedType");
		RowGuid = getIntent().getExtras().getString("RowGuid");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tabh = (TextView) findViewById(R.id.tv_tabh);
		sp_dfdw = (TextView) findViewById(R.id.sp_dfdw);
		sp_bljg = (TextView) findViewById(R.id.sp_bljg);
		sp_lxfs = (TextView) findViewById(R.id.sp_lxfs);
		wv_context = (WebView) findViewById(R.id.wv_context);
		// The top-bar right view acts as the attachment button and is handled by this activity's
		// onClick.
		getTvTopBarRight().setOnClickListener(this);
		getData(GetTaDFDetailTaskId, true);
	}

	public void getData(int taskId, boolean progress) {
		HashMap<String, Object> params = WMH_TiAnDFDetail_Activity.this
				.getTaskParams();
		params.put("RowGuid", RowGuid);
		params.put("FeedType", FeedType);
		new Task_GetTaDFDetail(WMH_TiAnDFDetail_Activity.this, params, taskId,
				true);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getTvTopBarRight())
		{
			// 跳转下载界面
			List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();

			// Before any details load, attachList is empty and the download screen receives an
			// empty list.
			for (SingleFileModel attachFile : attachList)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("FileName", attachFile.AttFileName);
				// Every entry uses the record's RowGuid as its folder id.
				map.put("FolderGuid", RowGuid);
				map.put("FileUrl", attachFile.AttFileURL);
				map.put("isBigFile", attachFile.isbigfile);
				map.put("FromTitle", Subject);
				map.put("FromType", "活动通知");

				fileList.add(map);
			}

			Intent intent = new Intent(WMH_TiAnDFDetail_Activity.this,
					EAD_AttachDownload_Activity.class);
			// ArrayList and HashMap are both Serializable, so the list can be passed as an extra.
			intent.putExtra("FileList", (Serializable) fileList);
			startActivity(intent);
		}
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == GetTaDFDetailTaskId && checkTaskMsg(obj)) {
			String data = getTaskData(obj).toString();
			// Removing the CDATA markers here means the tag values read below come back without
			// them.
			data = data.replace("<![CDATA[", "");
			data = data.replace("]]>", "");
			Subject = StringHelp.getXMLAtt(data, "Title");
			tv_title.setText(StringHelp.getXMLAtt(data, "Title"));
			tv_tabh.setText(StringHelp.getXMLAtt(data, "OvertureNum"));
			sp_dfdw.setText(StringHelp.getXMLAtt(data, "DeptName"));
			sp_bljg.setText(StringHelp.getXMLAtt(data, "DeptFeed"));
			sp_lxfs.setText(StringHelp.getXMLAtt(data, "Contact"));
			String Header = "<h3>" + StringHelp.getXMLAtt(data, "Title")
					+ "</h3>";

			String tabh = "<p>" + StringHelp.getXMLAtt(data, "OvertureNum")
					+ "</p>";
			// Semicolons are removed from the department name only in the HTML header; sp_dfdw
			// shows the name as received.
			String dfdw = "<p>主办单位:" + StringHelp.getXMLAtt(data, "DeptName").replace(";", "")
					+ "</p>";
			String bljg = "<p>办理结果:" + StringHelp.getXMLAtt(data, "DeptFeed")
					+ "</p>";
			String lxfs = "<p>" + StringHelp.getXMLAtt(data, "Contact") + "</p>";
			Header = Header + tabh + dfdw + bljg + lxfs + "<hr>";
			// 内容
			String Content = StringHelp.getXMLAtt(data, "InfoContent");
			// The InfoContent markup follows the header and the hr line, and the WebView renders
			// all of it as HTML.
			Content = Header + Content;
			wv_context.loadDataWithBaseURL(null, Content, "text/html",
					"utf-8", null);

			String attachfile = StringHelp
					.getXMLAttOut(data, "attachfiles");
			List<SingleFileModel> fileList = XMLUtil.DomAnalysisCommon(
					attachfile, SingleFileModel.class);
			// A null parse result leaves the button's visibility unchanged, while an empty list
			// hides it. For example, three files give the label 附件（3）.
			if (fileList != null) {
				if (fileList.size() > 0) {
					getTvTopBarRight().setVisibility(View.VISIBLE);
					getTvTopBarRight().setText("附件（" + fileList.size() + "）");
					for (SingleFileModel attachFile : fileList) {
						// Items are appended, so any earlier entries in attachList are kept.
						attachList.add(attachFile);
					}

				} else
					getTvTopBarRight().setVisibility(View.GONE);
			}
		}
	}
}
