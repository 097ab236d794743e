/*
 * Read-only detail view of one entry, identified by the RowGuid extra. getData starts the detail
 * task with id 1. Its result fills the header fields, builds an HTML page of title, author, status
 * and body into disContent, shows it in the WebView, collects the attachments and then starts the
 * feedback task with id 3. The feedback result is rendered as a table by createHTMLTableWithArray,
 * appended to disContent and loaded again. The top-bar button opens the attachment download
 * screen, and bt_fj opens the feedback list for the same RowGuid.
 */
package com.quaralia.mobileframe.wmh.qpzx.sqmy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.attachfile.SingleFileModel;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.Task_GetSQMYDetail;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.Task_GetSQMYFKDetail;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.model.SQMYFeedBackInfoModel;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model.SignUserModel;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社情民意详情页
 */
public class WMH_SQMYDetail_Activity extends EpointPhoneActivity5 {
	TextView tvtitle, tv_zxr, tv_zt, tv_ldps;
	WebView tv_content;
	Button bt_fj;

	/**
	 * Sent with both tasks and used as the FolderGuid of every attachment entry.
	 */
	String RowGuid = "";
	List<SingleFileModel> attachList = new ArrayList<SingleFileModel>();
	/**
	 * Passed to the attachment screen as FromTitle; it stays empty until the detail result
	 * arrives.
	 */
	String Subject="";
	List<SignUserModel> list = new ArrayList<SignUserModel>();

	/**
	 * Keeps the rendered header and body so the feedback table can be appended later without
	 * fetching the detail again.
	 */
	String disContent="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_sqmydetail_activity);

		// The intent must carry a RowGuid string extra; every request on this screen depends on
		// it.
		RowGuid = getIntent().getExtras().getString("RowGuid").toString();// 接受过来的GUID

		setTopbarTitle("详情");
		tvtitle = (TextView) findViewById(R.id.tvtitle);// 标题
		tv_zxr = (TextView) findViewById(R.id.tv_zxr);// 撰写人
		tv_zt = (TextView) findViewById(R.id.tv_zt);// 状态
		tv_ldps = (TextView) findViewById(R.id.tv_ldps);// 领导评示
		tv_content = (WebView) findViewById(R.id.tv_content);// 信息内容
		bt_fj = (Button) findViewById(R.id.bt_fj);

		bt_fj.setOnClickListener(this);
		getTvTopBarRight().setOnClickListener(this);

		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getTvTopBarRight()) {
			// fileList is rebuilt from attachList on every click, one map per attachment with the
			// keys the download screen receives.
			List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
			for (SingleFileModel w : attachList) {
				Map<String, Object> fileMap = new HashMap<String, Object>();
				fileMap.put("FileName", w.AttFileName);
				fileMap.put("FolderGuid", RowGuid);
				fileMap.put("FileUrl", w.AttFileURL);
				fileMap.put("isBigFile", w.isbigfile);
				fileMap.put("FromTitle", Subject);
				fileMap.put("FromType", "社情民意");
				fileList.add(fileMap);
			}
			// 附件列表
			Intent intent = new Intent(this, EAD_AttachDownload_Activity.class);
			intent.putExtra("FileList", (Serializable) fileList);
			startActivity(intent);
		} else if (v == bt_fj) {
			Intent intent = new Intent(WMH_SQMYDetail_Activity.this, WMH_SQMYFKListView_Activity.class);
			intent.putExtra("RowGuid", RowGuid);
			startActivity(intent);
		}
	}

	/**
	 * 反馈内容和作者
	 */

	public void getFeedBack() {
		HashMap<String, Object> params = getTaskParams();
		params.put("RowGuid", RowGuid);
		// Started from the id-1 handler, so feedback always loads after the detail page has been
		// built.
		new Task_GetSQMYFKDetail(this, params, 3, false);
	}

	public void getData() {
		Map<String, Object> params = getTaskParams();
		params.put("RowGuid", RowGuid);
		new Task_GetSQMYDetail(this, params, 1, true);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == 1) {
			if (checkTaskMsg(obj)) {
				// Only the UserArea part is read, and its CDATA markers are stripped so the nested
				// tags parse.
				String bs = StringHelp.getAttOut(getTaskData(obj).toString(), "UserArea").replace("<![CDATA[", "").replace("]]>", "");
				Subject = StringHelp.getXMLAtt(bs, "Title");
				String zxusername = StringHelp.getXMLAtt(bs, "ZXUserName");
				String zt = StringHelp.getXMLAtt(bs, "Status");
				tvtitle.setText(StringHelp.getXMLAtt(bs, "Title"));
				tv_zxr.setText(zxusername);
				tv_zt.setText(zt);
				tv_ldps.setText(StringHelp.getXMLAtt(bs, "LeadOpnion"));

				disContent = StringHelp.getXMLAtt(bs, "infocontent");

				// Title, author and status are HTML-encoded through htmlText, but infocontent is
				// appended as it is, so its own markup renders.
				disContent = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"> "
						+ " <h3>" + htmlText(Subject) + "</h3><h6>撰写人:" + htmlText(zxusername) + "</h6><h6>处理状态:<font color='green'>" + htmlText(zt) + "</font></h6><hr>" + disContent;

				// 附件
				String attachstr = StringHelp.getXMLAttOut(bs, "attachfiles");
				// A null attlist leaves the button's visibility unchanged, and a size of 0 hides
				// it. For example, 2 files show 附件（2） and are appended to attachList, not
				// replaced.
				List<SingleFileModel> attlist = XMLUtil.DomAnalysisCommon(attachstr, SingleFileModel.class);
				if (attlist != null) {
					if (attlist.size() > 0) {
						getTvTopBarRight().setVisibility(View.VISIBLE);
						getTvTopBarRight().setText("附件（" + attlist.size() + "）");// 设置附件个数

						for (SingleFileModel a : attlist) {
							attachList.add(a);
						}
					} else {
						getTvTopBarRight().setVisibility(View.GONE);
					}
				}
			}
			// This also runs when checkTaskMsg fails, loading whatever disContent holds (empty on
			// a first failure) and still requesting feedback.
			tv_content.loadDataWithBaseURL(null, disContent, "text/html", "utf-8", null);
			getFeedBack();
		} else if (taskId == 2) {
			if (checkTaskMsg(obj)) {
				getFeedBack();
			}
		} else if (taskId == 3) {
			if (checkTaskMsg(obj)) {
				// The task data is cast to a list of feedback models. The table is appended to
				// disContent, which the id-1 handler filled before starting this task.
				List<SQMYFeedBackInfoModel> fklist = (List<SQMYFeedBackInfoModel>) getTaskData(obj);
				String fkHtml = createHTMLTableWithArray(fklist);
				tv_content.loadDataWithBaseURL(null, disContent + fkHtml, "text/html", "utf-8", null);
			}
		}
	}

	/**
	 * 生成HTML
	 */
	public String createHTMLTableWithArray(List<SQMYFeedBackInfoModel> list) {
		StringBuilder sb = new StringBuilder();

		// An empty list returns an empty string, so the page shows only disContent.
		if (list.size() > 0) {
			sb.append("<br/><br/><TABLE style=\"BORDER-LEFT-WIDTH: 0px; BORDER-COLLAPSE: collapse; BORDER-RIGHT-WIDTH: 0px;\" cellSpacing=0 cellPadding=0 align=center border=0 width='100%'>");
			sb.append("<tr>");
			sb.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: #33A1C9;text-align: center;\" height=40>");
			sb.append("<font color=white><strong>信 息 反 馈</strong></font>");
			sb.append("</td>");
			sb.append("</tr>");
			for (int i = 0; i < list.size(); i++) {
				SQMYFeedBackInfoModel fm = list.get(i);
				// Even indexes get the light #FFFAF0 background and odd ones grey #DCDCDC, so
				// three items show light, grey, light. Each item adds two rows: the user and time,
				// then the content.
				if (i % 2 != 0) {
					sb.append("<tr>");
					sb.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: #DCDCDC;\" height=40>");
					sb.append(String.format("<font color='#3D59AB'>%s&nbsp;&nbsp;%s</font>", htmlText(fm.FeedBackUser), htmlText(fm.FeedBackTime)));
					sb.append("</td>");
					sb.append("</tr>");
					sb.append("<tr>");
					sb.append("<td style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-TOP: medium none;background-color: #DCDCDC;\" height=40><font color='#0B1746'>");
					sb.append(htmlText(fm.FeedBackContent));
					sb.append("</font></td>");
					sb.append("</tr>");
				} else {
					sb.append("<tr>");
					sb.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: #FFFAF0;\" height=40>");
					sb.append(String.format("<font color='#5E2612'>%s&nbsp;&nbsp;%s</font>", htmlText(fm.FeedBackUser), htmlText(fm.FeedBackTime)));
					sb.append("</td>");
					sb.append("</tr>");
					sb.append("<tr>");
					sb.append("<td style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-TOP: medium none;background-color: #FFFAF0;\" height=40><font color='#734A12'>");
					sb.append(htmlText(fm.FeedBackContent));
					sb.append("</font></td>");
					sb.append("</tr>");
				}
			}
		}

		return sb.toString();
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding, so a missing field shows as
	 * null instead of throwing.
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
