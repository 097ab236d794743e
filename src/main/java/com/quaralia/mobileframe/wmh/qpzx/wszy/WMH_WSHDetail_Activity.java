/*
 * Shows one online consultation item, picked by the "RowGuid" extra. onCreate requests the detail
 * as task 1, and refreshMain builds an HTML page from its fields. That page is kept in disContent
 * and loaded into the WebView, and the attachment block is revealed with a file count. The
 * feedback-list reply (task 3) is rendered by createHTMLTableWithArray and appended after
 * disContent, so it depends on the detail having arrived first. The attachment block opens the
 * download screen; the operation block opens WMH_WSZYFKListWebView_Activity for the same RowGuid.
 */
package com.quaralia.mobileframe.wmh.qpzx.wszy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.attachfile.SingleFileModel;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.Task_GetOnlinegovernmentDetail;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.Task_GetOnlinegovernment_BackList;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.model.FeedBackInfoModel;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网上政议详情
 ***/
public class WMH_WSHDetail_Activity extends EpointPhoneActivity5 {
	private RelativeLayout rlAttachBlock;
	private TextView tvAttachTips;
	private RelativeLayout rlOperationBlock;
	private TextView tvOperationTitle;
	WebView wv_content;
	String RowGuid = "";
	List<SingleFileModel> attachList = new ArrayList<SingleFileModel>();
	/**
	 * This task id and the next one route replies to their own branches of refreshMain.
	 */
	int WebInfoFeedBackTaskId = 2;
	int getWebinfoFeedBackListTaskId = 3;
	/**
	 * Keeps the detail page so that the feedback table can be appended later without fetching the
	 * detail again.
	 */
	String disContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_wshdetail_activity);
		rlAttachBlock = (RelativeLayout) findViewById(R.id.rlAttachBlock);
		// Stays hidden until a detail reply reports at least one attachment.
		rlAttachBlock.setVisibility(View.GONE);
		rlAttachBlock.setOnClickListener(this);
		wv_content = (WebView) findViewById(R.id.wv_content);
		// The activity must be started with extras that carry "RowGuid".
		RowGuid = this.getIntent().getExtras().getString("RowGuid");
		getTvTopBarRight().setOnClickListener(this);
		tvAttachTips = (TextView) findViewById(R.id.tvAttachTips);
		tvOperationTitle = (TextView) findViewById(R.id.tvOperationTitle);
		tvOperationTitle.setText("发表意见");
		rlOperationBlock = (RelativeLayout) findViewById(R.id.rlOperationBlock);
		rlOperationBlock.setOnClickListener(this);
		getData();
	}

	public void getData() {
		HashMap<String, Object> params = this.getTaskParams();
		params.put("RowGuid", RowGuid);
		new Task_GetOnlinegovernmentDetail(WMH_WSHDetail_Activity.this, params, 1, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == rlAttachBlock) {
			List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
			for (SingleFileModel w : attachList) {
				Map<String, Object> fileMap = new HashMap<String, Object>();
				fileMap.put("FileName", w.AttFileName);
				fileMap.put("FolderGuid", RowGuid);
				// The URL is passed exactly as stored in the model, and FromTitle is left empty.
				fileMap.put("FileUrl", w.AttFileURL);
				fileMap.put("isBigFile", w.isbigfile);
				fileMap.put("FromTitle", "");
				fileMap.put("FromType", "网上政议");
				fileList.add(fileMap);
			}
			Intent intent = new Intent(this, EAD_AttachDownload_Activity.class);
			intent.putExtra("FileList", (Serializable) fileList);
			startActivity(intent);
		} else if (v == rlOperationBlock) {
			Intent intent = new Intent(this, WMH_WSZYFKListWebView_Activity.class);
			intent.putExtra("RowGuid", RowGuid);
			startActivity(intent);
		}
	}

	/**
	 * Requests the feedback list for RowGuid with the async flag set to false; refreshMain handles
	 * the reply under getWebinfoFeedBackListTaskId.
	 */
	private void getFKData() {
		HashMap<String, Object> params = this.getTaskParams();
		params.put("RowGuid", RowGuid);
		new Task_GetOnlinegovernment_BackList(WMH_WSHDetail_Activity.this, params, getWebinfoFeedBackListTaskId, false);
	}

	@Override
	public void refreshMain(int taskId, Object taskObj) {

		super.refreshMain(taskId, taskObj);

		if (taskId == 1)// 获取详情
		{
			if (checkTaskMsg(taskObj)) {
				String bs = getTaskData(taskObj).toString();
				// Removes the CDATA markers so getXMLAtt can read the wrapped field values.
				bs = bs.replace("<![CDATA[", "");
				bs = bs.replace("]]>", "");
				String Title = StringHelp.getXMLAtt(bs, "Title");// 政议名称
				String InfoDate = StringHelp.getXMLAtt(bs, "InfoDate");// 发布时间
				String Contents = StringHelp.getXMLAtt(bs, "Contents");// 内容简介
				String IsAllUser = StringHelp.getXMLAtt(bs, "IsAllUser");// 公开范围
				String InfoDeptName = StringHelp.getXMLAtt(bs, "InfoDeptName");// 发布机构
				String attachstr = StringHelp.getXMLAttOut(bs, "attachfiles");
				// The meta tag declares UTF-8 for the page. For example, Title "A", department
				// "D", date "T" and scope "S" give <h3>A</h3><h6>D   T   S</h6><hr>, followed by
				// the contents.
				disContent = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">  <h3>" + Title + "</h3><h6>" + InfoDeptName + "   " + InfoDate + "   " + IsAllUser + "</h6><hr>" + Contents;
				wv_content.loadDataWithBaseURL(null, disContent, "text/html", "utf-8", null);
				List<SingleFileModel> attlist = XMLUtil.DomAnalysisCommon(attachstr, SingleFileModel.class);
				if (attlist != null) {
					if (attlist.size() > 0) {

						rlAttachBlock.setVisibility(View.VISIBLE);
						tvAttachTips.setVisibility(View.VISIBLE);
						// The tip shows the file count as plain text, e.g. "2".
						tvAttachTips.setText(attlist.size() + "");
						for (SingleFileModel a : attlist) {
							attachList.add(a);
						}
					} else {
						getTvTopBarRight().setVisibility(View.GONE);
					}
				}
			}
		} else if (taskId == WebInfoFeedBackTaskId)// 发表意见
		{
			if (checkTaskMsg(taskObj)) {
				String bs = getTaskData(taskObj).toString();

				// Reads Status inside UserArea. Only the exact string "True" counts as success and
				// reloads the detail; anything else, including empty, shows the failure toast.
				String statu = StringHelp.getXMLAtt(StringHelp.getAttOut(bs, "UserArea"), "Status");
				if (statu.equals("True")) {
					ToastUtil.toastShort(WMH_WSHDetail_Activity.this, "提交成功");
					getData();
				} else {
					ToastUtil.toastShort(WMH_WSHDetail_Activity.this, "提交失败");
				}
			}
		} else if (taskId == getWebinfoFeedBackListTaskId)// 信息反馈
		{
			if (checkTaskMsg(taskObj)) {
				// Treats the task data as a List<FeedBackInfoModel>, the type this screen expects
				// from Task_GetOnlinegovernment_BackList.
				List<FeedBackInfoModel> fklist = (List<FeedBackInfoModel>) getTaskData(taskObj);
				String fkHtml = createHTMLTableWithArray(fklist);

				// If the detail has not loaded yet, disContent is "" and only the feedback table
				// is shown.
				wv_content.loadDataWithBaseURL(null, disContent + fkHtml, "text/html", "utf-8", null);
			}
		}

	}

	/**
	 * Returns "" for an empty list. Otherwise it writes one header row and then two rows per
	 * entry: a user and time row, then a contents row. Colours alternate by index: 0, 2, … get the
	 * cream background and 1, 3, … the grey one. Three entries give 1 + 6 = 7 rows.
	 */
	public String createHTMLTableWithArray(List<FeedBackInfoModel> list) {

		StringBuilder sb = new StringBuilder();
		if (list.size() > 0) {
			sb.append("<br/><br/><TABLE style=\"BORDER-LEFT-WIDTH: 0px; BORDER-COLLAPSE: collapse; BORDER-RIGHT-WIDTH: 0px;\" cellSpacing=0 cellPadding=0 align=center border=0 width='100%'>");
			sb.append("<tr>");
			sb.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: #33A1C9;text-align: center;\" height=40>");
			sb.append("<font color=white><strong>信 息 反 馈</strong></font>");
			sb.append("</td>");
			sb.append("</tr>");

			for (int i = 0; i < list.size(); i++) {
				FeedBackInfoModel fm = list.get(i);
				if (i % 2 != 0) {
					sb.append("<tr>");
					sb.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: #DCDCDC;\" height=40>");
					sb.append(String.format("<font color='#3D59AB'>%s&nbsp;&nbsp;%s</font>", htmlText(fm.FeedBackUser), htmlText(fm.FeedBackTime)));
					sb.append("</td>");
					sb.append("</tr>");
					sb.append("<tr>");
					sb.append("<td style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-TOP: medium none;background-color: #DCDCDC;\" height=40><font color='#0B1746'>");
					sb.append(htmlText(fm.FeedBackContents));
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
					sb.append(htmlText(fm.FeedBackContents));
					sb.append("</font></td>");
					sb.append("</tr>");
				}

			}
		}

		return sb.toString();
	}

	/**
	 * String.valueOf turns null into "null" before encoding, so a missing field shows the word
	 * "null". htmlEncode escapes the markup characters, so field values appear as text.
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

}
