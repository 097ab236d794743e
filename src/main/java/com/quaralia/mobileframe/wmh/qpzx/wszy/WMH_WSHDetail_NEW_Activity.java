/*
 * Shows one online item's detail page in a WebView, with its attachments and links to the feedback
 * screens, keyed by the RowGuid passed in the launching Intent. onCreate wires the views and
 * requests the detail. refreshMain receives each task result and routes it by task id: the detail
 * response fills the page and the attachment list, a submission result reloads the detail, and a
 * feedback-reply list is rendered as a table appended below the detail. The HTML of the detail is
 * kept in disContent so the replies can be added under it, and attachList holds the parsed
 * attachments that onClick hands to the download screen.
 */
package com.quaralia.mobileframe.wmh.qpzx.wszy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class WMH_WSHDetail_NEW_Activity extends EpointPhoneActivity5{
	
	Button rb1,rb2;
	LinearLayout rg;
	WebView wv_content;
	Button btn_fijian;
	/**
	 * Key of the item shown, read from the launching Intent's "RowGuid" extra; it is sent with
	 * every request and passed to each screen this activity opens.
	 */
	String RowGuid = "";
	/**
	 * Attachments parsed from the detail response; onClick turns each one into a map for the
	 * download screen.
	 */
	List<SingleFileModel>  attachList=new ArrayList<SingleFileModel>();
	/**
	 * These two ids route results in refreshMain; the detail request uses the literal id 1.
	 */
	int WebInfoFeedBackTaskId = 2;//反馈
	int getWebinfoFeedBackListTaskId=3;//反馈回复意见
	/**
	 * HTML of the detail page, kept so the feedback table can be appended below it and the WebView
	 * reloaded with both.
	 */
	String disContent = "";
	private RelativeLayout rlAttachBlock;
	private RelativeLayout rlOperationBlock;
	private TextView tvAttachTips;
	private TextView tvOperationTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_wshdetail_new_activity);
		rb1 = (Button) findViewById(R.id.rb1);
		rb2 = (Button) findViewById(R.id.rb2);
		rg = (LinearLayout) findViewById(R.id.rg);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		
		btn_fijian = (Button) findViewById(R.id.btn_fijian);
		// The attachment button and block stay hidden until the detail response lists at least one
		// attachment.
		btn_fijian.setVisibility(View.GONE);
		btn_fijian.setOnClickListener(this);
		rlAttachBlock = (RelativeLayout) findViewById(R.id.rlAttachBlock);
		rlAttachBlock.setVisibility(View.GONE);
		rlAttachBlock.setOnClickListener(this);
		wv_content = (WebView) findViewById(R.id.wv_content);
		// getExtras() must be non-null here, so the launching Intent has to carry extras.
		RowGuid = getIntent().getExtras().getString("RowGuid");
		getTvTopBarRight().setOnClickListener(this);
		tvAttachTips = (TextView) findViewById(R.id.tvAttachTips);
		tvOperationTitle = (TextView) findViewById(R.id.tvOperationTitle);
		tvOperationTitle.setText("发表意见");
		rlOperationBlock = (RelativeLayout) findViewById(R.id.rlOperationBlock);
		rlOperationBlock.setOnClickListener(this);
		// The page stays empty until refreshMain receives the result for task id 1.
		getData();
	}
	
	/**
	 * Requests the item's detail with task id 1 and a progress indicator; it is also called again
	 * after a successful feedback submission to reload the page.
	 */
	public void getData(){
		HashMap<String, Object> params = getTaskParams();
		params.put("RowGuid", RowGuid);
		new Task_GetOnlinegovernmentDetail(this, params, 1, true);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The attachment block and the attachment button build the same file list. Each map
		// carries the file name, URL and size flag, the item key as folder, an empty source title
		// and a fixed source type.
		if(v==rlAttachBlock){
    		List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
    		for (SingleFileModel file : attachList) {
    			Map<String, Object> fileMap = new HashMap<String, Object>();
    			fileMap.put("FileName", file.AttFileName);
    			fileMap.put("FolderGuid", RowGuid);
    			fileMap.put("FileUrl", file.AttFileURL);
    			fileMap.put("isBigFile", file.isbigfile);
    			fileMap.put("FromTitle", "");
    			fileMap.put("FromType", "网上政议");
    			fileList.add(fileMap);
    		}
    		Intent intent = new Intent(this, EAD_AttachDownload_Activity.class);
    		// The cast selects the Serializable overload of putExtra; ArrayList and HashMap are
    		// both Serializable.
    		intent.putExtra("FileList", (Serializable) fileList);
    		startActivity(intent);
		}else if (v==rlOperationBlock) {
			Intent intent = new Intent(this, WMH_WSZYFKListWebView_Activity.class);
    		intent.putExtra("RowGuid", RowGuid);
    		startActivity(intent);
		}
		else if(v==btn_fijian){
			List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
			for (SingleFileModel file : attachList) {
				Map<String, Object> fileMap = new HashMap<String, Object>();
				fileMap.put("FileName", file.AttFileName);
				fileMap.put("FolderGuid", RowGuid);
				fileMap.put("FileUrl", file.AttFileURL);
				fileMap.put("isBigFile", file.isbigfile);
				fileMap.put("FromTitle", "");
				fileMap.put("FromType", "网上政议");
				fileList.add(fileMap);
			}
			Intent intent = new Intent(this, EAD_AttachDownload_Activity.class);
			intent.putExtra("FileList", (Serializable) fileList);
			startActivity(intent);
		}else if(v==rb1){
			Intent intent = new Intent(this, WMH_WSZYFKListWebView_Activity.class);
    		intent.putExtra("RowGuid", RowGuid);
    		startActivity(intent);
		}else if(v==rb2){
			Intent intent = new Intent(this, WMH_WSZYFKListView_Activity.class);
			intent.putExtra("RowGuid", RowGuid);
			startActivity(intent);
		}
	}
	
	/**
	 * Requests the replies to this item's feedback without a progress indicator; the result comes
	 * back to refreshMain under getWebinfoFeedBackListTaskId.
	 */
	private void getFKData() {
				HashMap<String, Object> params = getTaskParams();
				params.put("RowGuid", RowGuid);
				new Task_GetOnlinegovernment_BackList(this, params,
						getWebinfoFeedBackListTaskId, false);
	}
	
	

	@Override
	public void refreshMain(int taskId, final Object obj) {
		super.refreshMain(taskId, obj);
		// Detail result: the CDATA markers are removed first so that getXMLAtt returns the raw
		// HTML of Contents and the other fields.
		if (taskId == 1) {// 获取详情
			if (checkTaskMsg(obj)) {
				String bs = getTaskData(obj).toString();
				setResult(RESULT_OK);// 已读，返回时列表刷新
				
				bs = bs.replace("<![CDATA[", "");
				bs = bs.replace("]]>", "");
				String Title=StringHelp.getXMLAtt(bs, "Title");
				String InfoDate=StringHelp.getXMLAtt(bs, "InfoDate");
				String Contents=StringHelp.getXMLAtt(bs, "Contents");
				String IsAllUser=StringHelp.getXMLAtt(bs, "IsAllUser");
				String InfoDeptName=StringHelp.getXMLAtt(bs, "InfoDeptName");
				String attachstr=StringHelp.getXMLAttOut(bs, "attachfiles");
				// The title goes in h3, and the department, date and IsAllUser value share one h6
				// line, followed by a rule and then the body.
				disContent = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
				          + "  <h3>"+Title+"</h3><h6>"+InfoDeptName+"   "+InfoDate+"   "+IsAllUser+"</h6><hr>"+Contents;
				          wv_content.loadDataWithBaseURL(null, disContent, "text/html",
							"utf-8", null);
				        // A non-empty list shows the block and button with the count, so three
				        // files show "3". An empty list hides the top-bar right view, and a null
				        // list changes nothing.
				        List<SingleFileModel> attlist =  XMLUtil.DomAnalysisCommon(attachstr,SingleFileModel.class);
				        if(attlist != null){
				        	 if (attlist.size() > 0) {
				        		rlAttachBlock.setVisibility(View.VISIBLE);
				        		btn_fijian.setVisibility(View.VISIBLE);
				        		tvAttachTips.setVisibility(View.VISIBLE);
				 				tvAttachTips.setText(attlist.size()+"");
				        		for (SingleFileModel attFile : attlist) {
				        			attachList.add(attFile);
				        		}
				        	} else {
				        		getTvTopBarRight().setVisibility(View.GONE);
				        	}
				        }
			}
		}
		else if(taskId == WebInfoFeedBackTaskId)//反馈
		{
			// The submission counts as successful only when Status inside UserArea is exactly
			// "True"; on success the detail is reloaded through getData.
			if (checkTaskMsg(obj)) {
				String bs = getTaskData(obj).toString();
				String userArea = StringHelp.getAttOut(bs, "UserArea");
				String strStatus = StringHelp.getXMLAtt(userArea, "Status");
				if (strStatus.equals("True")) {
					ToastUtil.toastShort(this, "提交成功");
					getData();
				} else {
					ToastUtil.toastShort(this, "提交失败");
				}
			}
		}else if(taskId==getWebinfoFeedBackListTaskId)//反馈意见回复
		{
			if (checkTaskMsg(obj)) {
				// This task delivers a ready list of models. The table is appended after
				// disContent so the detail stays above the replies.
				List<FeedBackInfoModel> fklist = (List<FeedBackInfoModel>) getTaskData(obj);
				String fkHtml = createHTMLTableWithArray(fklist);
				wv_content.loadDataWithBaseURL(null, disContent+fkHtml, "text/html","utf-8", null);
			}
		}
	}
	
    /**
     * Builds one table with a title row and then two rows per feedback entry, first user and time,
     * then contents. An empty list yields the empty string, so the page shows only the detail.
     */
    public String createHTMLTableWithArray(List<FeedBackInfoModel> list)
    {
	     StringBuilder sb = new StringBuilder();
	     if(list.size() > 0)
	     {
	       sb.append("<br/><br/><TABLE style=\"BORDER-LEFT-WIDTH: 0px; BORDER-COLLAPSE: collapse; BORDER-RIGHT-WIDTH: 0px;\" cellSpacing=0 cellPadding=0 align=center border=0 width='100%'>");
	       sb.append("<tr>");
	       sb.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: #33A1C9;text-align: center;\" height=40>");
	       sb.append("<font color=white><strong>信 息 反 馈</strong></font>");
	       sb.append("</td>");
	       sb.append("</tr>");
	       for(int i = 0; i < list.size(); i++)
	       {
	    	   FeedBackInfoModel fm = list.get(i);
	           // Odd indexes get the grey background and even indexes the cream one. With three
	           // entries, rows 0 and 2 are cream and row 1 is grey.
	           if(i%2 != 0)
	           {
	             sb.append("<tr>");
	             sb.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: #DCDCDC;\" height=40>");
	             // User, time and contents all pass through htmlText, so any markup they contain
	             // is shown as text.
	             sb.append(String.format("<font color='#3D59AB'>%s&nbsp;&nbsp;%s</font>", htmlText(fm.FeedBackUser), htmlText(fm.FeedBackTime)));
	             sb.append("</td>");
	             sb.append("</tr>");
	             sb.append("<tr>");
	             sb.append("<td style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-TOP: medium none;background-color: #DCDCDC;\" height=40><font color='#0B1746'>");
	             sb.append(htmlText(fm.FeedBackContents));
	             sb.append("</font></td>");
	             sb.append("</tr>");
	           }
	           else
	           {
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
     * String.valueOf turns null into the text "null" before encoding, so a missing field prints as
     * that word instead of throwing.
     */
    private static String htmlText(Object value)
    {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

}
