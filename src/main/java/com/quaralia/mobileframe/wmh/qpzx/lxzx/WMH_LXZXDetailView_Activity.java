/*
 * Shows one record named by the RowGuid intent extra. onCreate requests the detail, and
 * refreshMain builds an HTML page from the title, author, submit time and content, adds a table of
 * feedback entries, and loads it into the WebView. Attachments parsed from the same reply fill
 * attachList, which the attachment block and the top bar label turn into the file list the
 * download screen expects. The feedback block opens an input dialog whose text is submitted with
 * the RowGuid. A successful reply calls getData again, so the page reloads with the new feedback
 * included.
 */
package com.quaralia.mobileframe.wmh.qpzx.lxzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.view.application.UIUtils;
import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.attachfile.SingleFileModel;
import com.quaralia.mobileframe.wmh.bizlogic.lxzx.Task_GetContactZXDetail;
import com.quaralia.mobileframe.wmh.bizlogic.lxzx.Task_GetContactZX_BackList;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model.PostUserModel;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model.SignUserModel;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.Task_AddOnlinegovernment_Back;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMH_LXZXDetailView_Activity extends EpointPhoneActivity5  {
	WebView wv_content;
	/**
	 * Set once in onCreate, then used for the detail request, for feedback submission, and as
	 * FolderGuid for every file passed to the download screen.
	 */
	String RowGuid = "";
	Button bt_fj;
	private TextView tvAttachTips;
	private RelativeLayout rlAttachBlock;
	
	private TextView tvOperationTitle;
	private RelativeLayout rlOperationBlock;
	List<SingleFileModel> attachList = new ArrayList<SingleFileModel>();
	/**
	 * Title from the latest detail reply, passed as FromTitle when files are opened from the top
	 * bar label.
	 */
	String Subject = "";
	List<SignUserModel> list = new ArrayList<SignUserModel>();
	/**
	 * Task id for feedback submission. The detail request uses the literal id 1 instead.
	 */
	int WebInfoFeedBackTaskId = 2;
	int getWebinfoFeedBackListTaskId = 3;
	String disContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_lxzxdetailview_activity);
		// Expects the starting intent to carry a RowGuid string extra.
		RowGuid = getIntent().getExtras().getString("RowGuid").toString();
		setTopbarTitle("详情");
		rlAttachBlock = (RelativeLayout) findViewById(R.id.rlAttachBlock);
		// Stays hidden until a detail reply lists at least one attachment.
		rlAttachBlock.setVisibility(View.GONE);
		rlAttachBlock.setOnClickListener(this);
		tvAttachTips = (TextView) findViewById(R.id.tvAttachTips);
		tvOperationTitle = (TextView) findViewById(R.id.tvOperationTitle);
		tvOperationTitle.setText("反馈");
		rlOperationBlock = (RelativeLayout) findViewById(R.id.rlOperationBlock);
		rlOperationBlock.setOnClickListener(this);
		wv_content = (WebView) findViewById(R.id.wv_content);
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getTvTopBarRight()) {
			// 将附件列表转换为下载页所需的参数
			List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
			// Each attachment becomes one map. Its URL goes through getRealDownloadUrl, and
			// RowGuid is used as the folder for all of them.
			for (SingleFileModel w : attachList) {
				Map<String, Object> fileMap = new HashMap<String, Object>();
				fileMap.put("FileName", w.AttFileName);
				fileMap.put("FolderGuid", RowGuid);
				fileMap.put("FileUrl",
						ApplicationUtils.getRealDownloadUrl(w.AttFileURL));
				fileMap.put("isBigFile", w.isbigfile);
				fileMap.put("FromTitle", Subject);
				fileMap.put("FromType", "社情民意");
				fileList.add(fileMap);
			}

			Intent intent = new Intent(this,
					EAD_AttachDownload_Activity.class);
			intent.putExtra("FileList", (Serializable) fileList);
			startActivity(intent);

		} else if (v == rlAttachBlock) {
			List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
			for (SingleFileModel w : attachList) {
				Map<String, Object> fileMap = new HashMap<String, Object>();
				fileMap.put("FileName", w.AttFileName);
				fileMap.put("FolderGuid", RowGuid);
				fileMap.put("FileUrl",
						ApplicationUtils.getRealDownloadUrl(w.AttFileURL));
				fileMap.put("isBigFile", w.isbigfile);
				fileMap.put("FromTitle", "");
				fileMap.put("FromType", "网上政议");
				
				fileList.add(fileMap);
			}

			Intent intent = new Intent(this,
					EAD_AttachDownload_Activity.class);
			intent.putExtra("FileList", (Serializable) fileList);
			startActivity(intent);
		}else if(v == rlOperationBlock){
			UIUtils.showInputDialog(this, "反馈","提交",
					new  UIUtils.IEpointInputDialog(){
				@Override
				public void submit(String text){
					// Empty text gets a toast and sends no request. Text made only of spaces is
					// not equal to "" and is sent.
					if(text.equals("")){
						ToastUtil.toastShort(WMH_LXZXDetailView_Activity.this, "反馈内容不能为空!");
					}else{
						HashMap<String, Object> params = getTaskParams();
						
		                params.put("OnlinegovernmentGuid", RowGuid);
		                params.put("Contents", text);
		                new Task_AddOnlinegovernment_Back(WMH_LXZXDetailView_Activity.this, params,WebInfoFeedBackTaskId,true);
					}

					
				}
			});
		}

	}
	/**
	 * Requests the detail under task id 1. It runs from onCreate and again after feedback is
	 * accepted, so the page and attachment list are rebuilt each time.
	 */
	public void getData() {
		Map<String, Object> params = this.getTaskParams();
		params.put("RowGuid", RowGuid);
		new Task_GetContactZXDetail(this, params, 1, true);

	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == 1) {
			if (checkTaskMsg(obj)) {
				// 处理内容
				String bs = getTaskData(obj).toString().replace("<![CDATA[", "").replace("]]>", "");
				Subject = StringHelp.getXMLAtt(bs, "Title");
				String attachstr = StringHelp.getXMLAttOut(bs, "attachfiles");
				List<SingleFileModel> attlist = XMLUtil.DomAnalysisCommon(attachstr, SingleFileModel.class);
				
				String Title = StringHelp.getXMLAtt(bs, "Title");
				String SubmitTime = StringHelp.getXMLAtt(bs, "SubmitTime");
				String UserName = StringHelp.getXMLAtt(bs, "UserName");
				String Contents = StringHelp.getXMLAtt(bs, "Contents");
				// Title, UserName and SubmitTime are escaped through htmlText, while Contents is
				// inserted as received, so markup inside it renders. The meta tag declares UTF-8
				// for the WebView.
				disContent="<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">  <h3>"+htmlText(Title)+"</h3><h6>"+htmlText(UserName)+"   "+htmlText(SubmitTime)+"</h6><hr>"+Contents;

				// This load shows the content alone. The load after the feedback table is built
				// replaces it with the content plus the table.
				wv_content.loadDataWithBaseURL(null, disContent,
						"text/html", "utf-8", null);
				// A null list changes nothing. An empty list hides the top bar label. A non-empty
				// list shows the block with its count and replaces attachList; for example, 3
				// files shows "3".
				if (attlist != null) {
					if (attlist.size() > 0) {
						rlAttachBlock.setVisibility(View.VISIBLE);
						tvAttachTips.setVisibility(View.VISIBLE);
						tvAttachTips.setText(attlist.size()+"");
						attachList.clear();
						for (SingleFileModel a : attlist) {
							attachList.add(a);
						}
					} else {
						getTvTopBarRight().setVisibility(View.GONE);
					}
				}
				/*读取反馈展示*/
				String poststr = StringHelp.getXMLAttOut(bs, "PostUserList");
				List<PostUserModel> fklist = XMLUtil.DomAnalysisCommon(poststr, PostUserModel.class);
				// An empty feedback list gives an empty string, so the page shows only the
				// content.
				String fkHtml = createHTMLTableWithArray(fklist);				
				wv_content.loadDataWithBaseURL(null, disContent+fkHtml,
						"text/html", "utf-8", null);
			}
		}else if(taskId== WebInfoFeedBackTaskId){
			if (checkTaskMsg(obj)) {
				String taskData = getTaskData(obj).toString();
				// Success is read from the Status inside UserArea, not from the outer message.
				String UserArea = StringHelp.getXMLAtt(taskData,  "UserArea");
				if(StringHelp.getXMLAtt(UserArea, "Status").equals("True")){
					ToastUtil.toastShort(this, "反馈成功");
		            getData();
				}else{
					ToastUtil.toastShort(this, "反馈失败");
				}
			}
		}
	}
	/**
	 * Escapes characters such as <, > and & through TextUtils.htmlEncode, so "a<b" becomes
	 * "a&lt;b". A null value stays null, and string concatenation then prints it as "null".
	 */
	private static String htmlText(Object value) {
		return value == null ? null : TextUtils.htmlEncode(value.toString());
	}

	/**
	 * Requests the feedback list for RowGuid under getWebinfoFeedBackListTaskId.
	 */
	private void getFKData() {
		HashMap<String, Object> params = getTaskParams();
		params.put("RowGuid", RowGuid);
		new Task_GetContactZX_BackList(this, params, getWebinfoFeedBackListTaskId, false);
		
	}
	/**
	 * Returns "" for an empty list. Otherwise it returns a full-width table with one header row,
	 * then two rows per entry: name and date, then content. Backgrounds alternate by index, so
	 * with three entries, entries 0 and 2 get the #FFFAF0 set and entry 1 gets the #DCDCDC set.
	 */
	public String createHTMLTableWithArray(List<PostUserModel> list){
		StringBuilder sb=new StringBuilder();
		if(list.size()>0){
		sb.append("<br/><br/><TABLE style=\"BORDER-LEFT-WIDTH: 0px; BORDER-COLLAPSE: collapse; BORDER-RIGHT-WIDTH: 0px;\" cellSpacing=0 cellPadding=0 align=center border=0 width='100%'>");	
		
		sb.append("<tr>");
		sb.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: #33A1C9;text-align: center;\" height=40>");
		sb.append( "<font color=white><strong>信 息 反 馈</strong></font>");
		sb.append("</td>");
		sb.append("</tr>");
		for(int i=0; i<list.size();i++)
		{
			PostUserModel fm=list.get(i);
			// Odd indices (1, 3, and so on) take the grey colour set.
			if(i%2!=0){
			sb.append("<tr>");
			sb.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: #DCDCDC;\" height=40>");
			sb.append(String.format("<font color='#3D59AB'>%s&nbsp;&nbsp;%s</font>",htmlText(fm.UserName),htmlText(fm.PostDate)));
			sb.append("</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-TOP: medium none;background-color: #DCDCDC;\" height=40>");
			sb.append( "<font color='#0B1746'>");
			// Feedback content is escaped here, unlike the main Contents.
			sb.append(htmlText(fm.Content));
			sb.append("</font></td>");
			sb.append("</tr>");
			}else{
			sb.append("<tr>");
			sb.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: #FFFAF0;\" height=40>");
			sb.append(String.format("<font color='#5E2612'>%s&nbsp;&nbsp;%s</font>",htmlText(fm.UserName),htmlText(fm.PostDate)));
			sb.append("</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-TOP: medium none;background-color: #FFFAF0;\" height=40>");
			sb.append( "<font color='#734A12'>");
			sb.append(htmlText(fm.Content));
			sb.append("</font></td>");
			sb.append("</tr>");
			}
		}
	}
		return sb.toString();
	}
	
}
