/*
 * Shows one event notice, picked by the "HDGuid" extra. It loads the detail, the list of posting
 * users and the attachments, and it sends sign-up and feedback posts. Every network task reports
 * back through refreshMain, keyed by task id: 1 is the detail, 2 is the Task_AddUserHDFK
 * submission, and WebInfoFeedBacktaskID is the feedback post. Branches 2 and 5 clear the shared
 * user list and then reload the detail, because each detail load appends users to that list.
 * MyAdapter reads the same list to draw its rows.
 */
package com.quaralia.mobileframe.wmh.qpzx.tongzhi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.attachfile.SingleFileModel;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.Task_AddUserHDFK;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.Task_GetHDProDetail;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model.PostUserModel;
import com.quaralia.mobileframe.wmh.bizlogic.webinfo.Task_WebInfoFeedBack;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动通知详情
 */
public class WMH_YUTongZhiDetail_Activity extends EpointPhoneActivity5 {
	TextView tvtitle, tv_bm;
	TextView tv_time;
	WebView wv_content;
	ListView lv_tazz;
	MyAdapter adapter = new MyAdapter();
	String HDGuid = "";
	Button bt_tj;
	/**
	 * Sent as the ISCJ parameter on every submission; the shown code never changes it from "1".
	 */
	String ISCJ = "1";
	ScrollView sv_layout;
	EditText et_bmcontent;
	LinearLayout ll_hf;
	/**
	 * Backs MyAdapter. Each detail load appends to it, so it must be cleared before a reload, or
	 * rows appear twice.
	 */
	List<PostUserModel> list = new ArrayList<PostUserModel>();
	List<SingleFileModel> attachList = new ArrayList<SingleFileModel>();
	String Subject = "";
	/**
	 * Must differ from 1 and 2, so refreshMain can tell the feedback reply apart from the detail
	 * and submission replies.
	 */
	int WebInfoFeedBacktaskID = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_yutongzhidetail_activity);
		// getExtras() is dereferenced directly, so the activity must be started with extras that
		// carry "HDGuid".
		HDGuid = getIntent().getExtras().getString("HDGuid");
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		tv_time = (TextView) findViewById(R.id.tv_time);
		wv_content = (WebView) findViewById(R.id.wv_content);

		lv_tazz = (ListView) findViewById(R.id.lv_tazz);
		lv_tazz.setAdapter(adapter);
		bt_tj = (Button) findViewById(R.id.bt_tj);
		// The activity is the listener for several views; onClick tells them apart by comparing
		// view identity.
		bt_tj.setOnClickListener(this);

		sv_layout = (ScrollView) findViewById(R.id.sv_layout);
		ll_hf = (LinearLayout) findViewById(R.id.ll_hf);
		tv_bm = (TextView) findViewById(R.id.tv_bm);
		et_bmcontent = (EditText) findViewById(R.id.et_bmcontent);
		tv_bm.setOnClickListener(this);

		getTvTopBarRight().setOnClickListener(this);

		getData(1, true);
	}

	/**
	 * Builds the same submission as the bt_tj branch of onClick, but only after the user confirms
	 * in the dialog.
	 */
	protected void dialog() {

		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("提示信息").setMessage("确认提交？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, Object> params = getTaskParams();
						params.put("HDGuid", HDGuid);
						params.put("ZXUserGuid", DBFrameUtil.getConfigValue("wmh_userguid"));
						params.put("ISCJ", ISCJ);
						params.put("BZ", "");
						// Task id 2 sends the reply to the "submitted" branch of refreshMain.
						new Task_AddUserHDFK(WMH_YUTongZhiDetail_Activity.this, params, 2, true);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).create();
		dlg.show();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == bt_tj) {
			// The user id comes from the stored config value "wmh_userguid", and BZ is always sent
			// empty.
			HashMap<String, Object> params = getTaskParams();
			params.put("HDGuid", HDGuid);
			params.put("ZXUserGuid", DBFrameUtil.getConfigValue("wmh_userguid"));
			params.put("ISCJ", ISCJ);
			params.put("BZ", "");
			new Task_AddUserHDFK(WMH_YUTongZhiDetail_Activity.this, params, 2, true);
		} else if (v == getTvTopBarRight())// 查看附件
		{
			// Builds one map per attachment in the shape that EAD_AttachDownload_Activity reads
			// from "FileList". An empty attachList opens that screen with an empty list.
			List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
			for (SingleFileModel w : attachList) {
				Map<String, Object> fileMap = new HashMap<String, Object>();
				fileMap.put("FileName", w.AttFileName);
				fileMap.put("FolderGuid", HDGuid);
				fileMap.put("FileUrl", ApplicationUtils.getRealDownloadUrl(w.AttFileURL));
				fileMap.put("isBigFile", w.isbigfile);
				fileMap.put("FromTitle", Subject);
				fileMap.put("FromType", "活动通知");
				fileList.add(fileMap);
			}
			Intent intent = new Intent(this, EAD_AttachDownload_Activity.class);
			// The cast is valid because ArrayList and HashMap are both Serializable, which
			// putExtra requires.
			intent.putExtra("FileList", (Serializable) fileList);
			startActivity(intent);
		} else if (v == tv_bm) {

			HashMap<String, Object> params = getTaskParams();
			params.put("InfoGuid", HDGuid);
			params.put("FeedBackContent", et_bmcontent.getText().toString());
			// The typed text is posted as it is, even when empty. The reply comes back under
			// WebInfoFeedBacktaskID.
			new Task_WebInfoFeedBack(this, params, WebInfoFeedBacktaskID, true);
		}
	}

	/**
	 * Requests the notice detail for HDGuid; the result reaches refreshMain under taskId.
	 */
	public void getData(int taskId, boolean isAsync) {
		HashMap<String, Object> params = this.getTaskParams();
		params.put("HDGuid", HDGuid);
		new Task_GetHDProDetail(WMH_YUTongZhiDetail_Activity.this, params, taskId, true);
	}

	@Override
	public void refreshMain(int taskId, Object taskObj) {

		super.refreshMain(taskId, taskObj);
		if (taskId == 1) {
			// Removes the CDATA markers so getXMLAtt can read the wrapped values, e.g.
			// <Title><![CDATA[A]]></Title> becomes <Title>A</Title>.
			String bs = getTaskData(taskObj).toString();
			bs = bs.replace("<![CDATA[", "");
			bs = bs.replace("]]>", "");
			String ISBM = StringHelp.getXMLAtt(bs, "ISBM");

			// ISBM "1" hides the reply block; any other value, including an empty one, shows it.
			if (ISBM.equals("1")) {
				ll_hf.setVisibility(View.GONE);
			} else {
				ll_hf.setVisibility(View.VISIBLE);
			}

			Subject = StringHelp.getXMLAtt(bs, "Title");
			tvtitle.setText(StringHelp.getXMLAtt(bs, "Title"));
			tv_time.setText(StringHelp.getXMLAtt(bs, "PubInWebDate"));
			String Content = StringHelp.getXMLAtt(bs, "infocontent");
			wv_content.loadDataWithBaseURL(null, Content, "text/html", "utf-8", null);
			String liststr = StringHelp.getXMLAttOut(bs, "PostUserList");
			// The user entries are parsed from the PostUserList section into PostUserModel
			// objects.
			List<PostUserModel> listtemp = XMLUtil.DomAnalysisCommon(liststr, PostUserModel.class);

			for (PostUserModel a : listtemp) {
				list.add(a);
			}
			adapter.notifyDataSetChanged();
			// A ListView inside a ScrollView needs an explicit height to show all its rows, so the
			// height is recomputed after each data change.
			setListViewHeightBasedOnChildren(lv_tazz);
			wv_content.setFocusable(true);
			wv_content.setFocusableInTouchMode(true);
			wv_content.requestFocus();
			String attachstr = StringHelp.getXMLAttOut(bs, "attachfiles");
			List<SingleFileModel> attlist = XMLUtil.DomAnalysisCommon(attachstr, SingleFileModel.class);
			// A null result leaves the top-bar button untouched. A non-empty result shows, for
			// example, "附件(3)" for three files and replaces attachList with the new entries.
			if (attlist != null) {
				if (attlist.size() > 0) {
					getTvTopBarRight().setVisibility(View.VISIBLE);
					getTvTopBarRight().setText("附件(" + attlist.size() + ")");
					attachList.clear();
					for (SingleFileModel a : attlist) {
						attachList.add(a);
					}
				} else {
					getTvTopBarRight().setVisibility(View.GONE);
				}
			}

		} else if (taskId == 2)// 报名提交成功
		{
			// The list is cleared and reloaded only when checkTaskMsg accepts the reply.
			if (checkTaskMsg(taskObj)) {
				ToastUtil.toastShort(WMH_YUTongZhiDetail_Activity.this, "提交成功");
				list.clear();
				getData(1, true);
			}
		} else if (taskId == WebInfoFeedBacktaskID) {
			// Reloads after the feedback post without checking the reply, so the shown detail is
			// refreshed either way.
			list.clear();
			getData(1, true);
		}

	}

	/**
	 * Sums the measured height of every row plus the dividers between them. For example, 3 rows of
	 * 60px with a 2px divider give 180 + 2*2 = 184. The adapter is cast to MyAdapter, so this
	 * works only for lists that use this adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;
		MyAdapter listAdapter = (MyAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Math.max keeps the divider count at 0 for an empty list instead of -1.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		listView.setLayoutParams(params);
	}

	/**
	 * Reads the activity's list field directly, so the row count always follows that list.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			// Inflates and caches the child views only when there is no recycled view; a recycled
			// view reuses the cached holder.
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.wmh_tongzhidetail_activity_adapter, null);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_zt = (TextView) view.findViewById(R.id.tv_zt);
				holder.tv_bz = (TextView) view.findViewById(R.id.tv_bz);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_name.setText(list.get(position).UserName);
			holder.tv_time.setText(list.get(position).PostDate);
			holder.tv_bz.setText(list.get(position).Content);

			return view;
		}

	}

	/**
	 * Caches the row's child views so recycled rows skip repeated findViewById lookups.
	 */
	public class ViewHolder {
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_zt;
		public TextView tv_bz;
	}
}
