/*
 * Shows one event notice fetched by HDGuid and lets the user reply with one of two choices plus an
 * optional remark. getData starts Task_GetUserHDDetail under task id 1, and refreshMain then fills
 * the title, time, HTML body, the reply list shown through MyAdapter and the attachment list.
 * Tapping either choice sets ISCJ, highlights that choice and asks for confirmation. A reply is
 * sent with Task_AddUserHDFK under id 2, after which list is cleared and the notice is reloaded so
 * the reply list is rebuilt. Attachments open in EAD_AttachDownload_Activity, and tv_qd, shown
 * only when ISSign is "1", opens CMP_Kaoqin_Activity for this HDGuid.
 */
package com.quaralia.mobileframe.wmh.qpzx.tongzhi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.quaralia.company.view.kaoqin.CMP_Kaoqin_Activity;
import com.quaralia.mobileframe.view.attach.EAD_AttachDownload_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.attachfile.SingleFileModel;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.Task_AddUserHDFK;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.Task_GetUserHDDetail;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model.SignUserModel;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报名回执查看界面
 */
public class WMH_TongZhiDetail_Activity extends EpointPhoneActivity5{	
	
	TextView tvtitle,tv_time;//标题，时间   
	WebView wv_content;//通知内容
	EditText et_hfnr;//回执内容
	ListView lv_tazz;//回执列表
	TextView tv_cj,tv_bcj;//是否参加
	Button bt_tj;//提交
	ScrollView sv_layout;//滚动条
	LinearLayout ll_hf;//回复布局
	TextView tv_qd;
	TextView time;
	
	/**
	 * Reads the outer list field directly; refreshMain calls notifyDataSetChanged after changing
	 * it.
	 */
	MyAdapter adapter=new MyAdapter();
	
	String HDGuid="";
	
	/**
	 * Choice sent as ISCJ: tv_cj sets "1" and tv_bcj sets "2". Because of the "1" default, bt_tj
	 * sends "1" if neither was tapped.
	 */
	String ISCJ="1";
	
	/**
	 * Replies for the adapter; refreshMain appends to this list, so it is cleared before each
	 * reload.
	 */
	List<SignUserModel> list = new ArrayList<SignUserModel>();
	List<SingleFileModel> attachList=new ArrayList<SingleFileModel>();
	/**
	 * Notice title, kept for FromTitle when opening attachments.
	 */
	String Subject="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_tongzhidetail_activity);
		
		//外部传递数据过来的对象
		HDGuid=getIntent().getExtras().getString("HDGuid");
		
		tvtitle=(TextView)findViewById(R.id.tvtitle);
		tv_time=(TextView)findViewById(R.id.tv_time);
		wv_content=(WebView)findViewById(R.id.wv_content);
		et_hfnr=(EditText)findViewById(R.id.et_hfnr);
		lv_tazz=(ListView)findViewById(R.id.lv_tazz);
		lv_tazz.setAdapter(adapter);
		tv_cj=(TextView)findViewById(R.id.tv_cj);
		tv_cj.setOnClickListener(this);
		tv_bcj=(TextView)findViewById(R.id.tv_bcj);
		tv_bcj.setOnClickListener(this);
		ll_hf=(LinearLayout)findViewById(R.id.ll_hf);
		
		
		bt_tj=(Button)findViewById(R.id.bt_tj);
		bt_tj.setOnClickListener(this);
		sv_layout = (ScrollView) findViewById(R.id.sv_layout);
		tv_qd = (TextView) findViewById(R.id.tv_qd);
		
		time = (TextView) findViewById(R.id.time);
		// The intent must also carry a "time" string, since replace is called on it; "活动时间" in it
		// is shown as "会议日期".
		time.setText(getIntent().getExtras().getString("time").replace("活动时间", "会议日期"));
		tv_qd.setOnClickListener(this);
		getTvTopBarRight().setOnClickListener(this);
		//通知信息接口
		getData(1,true);	
		
	}
	
	
	protected void dialog() { 
		 AlertDialog dlg = new AlertDialog.Builder(this).setTitle("提示信息")
		 .setMessage("确认提交？") 
		 .setPositiveButton("确认", 
		new DialogInterface.OnClickListener() { 
		         @Override
		public void onClick(DialogInterface arg0, int arg1) {
		        	 // For ISCJ "2", an empty remark stops the submit with a toast, and the dialog
		        	 // still closes.
		        	 if (ISCJ.equals("2")) {
						if (et_hfnr.getText().toString().equals("")) {
			        	 ToastUtil.toastShort(WMH_TongZhiDetail_Activity.this, "请填写请假事由！");
			         } else {
							HashMap<String, Object> params = getTaskParams();
							params.put("HDGuid", HDGuid);
							params.put("ZXUserGuid",
									DBFrameUtil.getConfigValue("wmh_userguid"));
							params.put("ISCJ", ISCJ);
							params.put("BZ", et_hfnr.getText().toString());
							new Task_AddUserHDFK(WMH_TongZhiDetail_Activity.this, params, 2,
									true);
					}

		        	 } else {
		        		 // Both branches send the same four parameters under task id 2, so the
		        		 // reply is handled in refreshMain's taskId 2 branch.
		        		 HashMap<String, Object> params = getTaskParams();
							params.put("HDGuid", HDGuid);
							params.put("ZXUserGuid",
									DBFrameUtil.getConfigValue("wmh_userguid"));
							params.put("ISCJ", ISCJ);
							params.put("BZ", et_hfnr.getText().toString());
							new Task_AddUserHDFK(WMH_TongZhiDetail_Activity.this, params, 2,
									true);
					}
		        
		         } 
		}) 
		 .setNegativeButton("取消", 
		 new DialogInterface.OnClickListener() { 
		        @Override
		 public void onClick(DialogInterface arg0, int arg1) { 
		         arg0.dismiss();
		} 
		}) 
		 .create(); 
		 dlg.show();    
}
	
	@Override
	public void onClick(View v) {
		// super.onClick runs first, for every view, before the cases below.
		super.onClick(v);
		// This button submits straight away, with no confirm dialog, but not attending needs a
		// reason here too.
		if(v==bt_tj){//提交
			if (ISCJ.equals("2") && et_hfnr.getText().toString().equals("")) {
				ToastUtil.toastShort(this, "请填写请假事由！");
				return;
			}
			HashMap<String, Object> params = getTaskParams();
			params.put("HDGuid", HDGuid);
			params.put("ZXUserGuid", DBFrameUtil.getConfigValue("wmh_userguid"));
			params.put("ISCJ", ISCJ);
			params.put("BZ", et_hfnr.getText().toString());
			new Task_AddUserHDFK(this, params, 2, true); 			
		}else if(v==tv_cj){//参加
			ISCJ="1";
			// Swapping the two backgrounds marks the current choice; the confirm dialog then reads
			// ISCJ when OK is pressed.
			tv_cj.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_wmh_feedback_tijiao));
			tv_bcj.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_wmh_tongzhinormal));
			dialog();
		}else if(v==tv_bcj){//不参加
			ISCJ="2";
			tv_cj.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_wmh_tongzhinormal));
			tv_bcj.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_wmh_feedback_tijiao));
			dialog();
		}
		 else if (v == getTvTopBarRight()) {

				// Each attachment becomes a map with the notice's HDGuid as FolderGuid and Subject
				// as FromTitle. attachList is filled only by the task 1 reply, so before that
				// reply the list passed is empty.
				List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
				for (SingleFileModel w : attachList) {
					Map<String, Object> fileMap = new HashMap<String, Object>();
					fileMap.put("FileName", w.AttFileName);
					fileMap.put("FolderGuid", HDGuid);
					fileMap.put("FileUrl", w.AttFileURL);
					fileMap.put("isBigFile", w.isbigfile);
					fileMap.put("FromTitle",Subject);
					fileMap.put("FromType", "活动通知");
					fileList.add(fileMap);
				}
				Intent intent = new Intent(this,EAD_AttachDownload_Activity.class);
				intent.putExtra("FileList", (Serializable) fileList);
				startActivity(intent);
			}
		 else if (v == tv_qd) {
				
				Intent intent=new Intent(this, CMP_Kaoqin_Activity.class);
				intent.putExtra("HDGuid", HDGuid);
				startActivity(intent);
			}
	}
	
	public String getToday() {  
        // Formats the current time as year, month and day, then three spaces, then 24-hour time
        // with seconds. java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");       
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
        String str = formatter.format(curDate);  
        return str;  
	}  
	
	//请求数据
	public void getData(int taskId , boolean progress){
		// The reply comes back under the given taskId, and refreshMain parses it as a notice only
		// under 1.
		HashMap<String, Object> params = getTaskParams();
		params.put("HDGuid", HDGuid);
		new Task_GetUserHDDetail(this, params, taskId, true);
	}
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if(taskId==1){

			String bs=getTaskData(obj).toString();
			// CDATA wrappers are removed from the whole reply so the extracted title, time and
			// HTML body are bare text.
			bs=bs.replace("<![CDATA[", "").replace("]]>", "");
			ll_hf.setVisibility(View.VISIBLE);
           if (StringHelp.getXMLAtt(bs, "ISSign").equals("1")) {
        	   tv_qd.setVisibility(View.VISIBLE);
		} else {
			tv_qd.setVisibility(View.GONE);
		}
			Subject=StringHelp.getXMLAtt(bs, "Title");
			tvtitle.setText(StringHelp.getXMLAtt(bs, "Title"));
			// AddTime goes through Html.fromHtml so any markup in it is rendered rather than shown
			// as text.
			tv_time.setText(Html.fromHtml(StringHelp.getXMLAtt(bs, "AddTime")));			
			// The HTML body is loaded with a null base URL, so relative links in it have nothing
			// to resolve against.
			String	Content=StringHelp.getXMLAtt(bs, "infocontent");
			//原始样式
			wv_content.loadDataWithBaseURL(null,Content, "text/html", "utf-8", null);
			
			// Replies are appended to list, not swapped in; callers that reload clear list first
			// so rows don't repeat.
			String liststr=StringHelp.getXMLAttOut(bs, "SignUserList");
			List<SignUserModel> listtemp = XMLUtil.DomAnalysisCommon(liststr,
					SignUserModel.class);

			for (SignUserModel a : listtemp) {
				list.add(a);
			}
			
			adapter.notifyDataSetChanged();
			// The list is resized after the data change so every reply row is laid out at full
			// height.
			setListViewHeightBasedOnChildren(lv_tazz);

			wv_content.setFocusable(true);
			wv_content.setFocusableInTouchMode(true);
			wv_content.requestFocus();
			
			// 附件列表
			String attachstr = StringHelp.getXMLAttOut(bs, "attachfiles");
			List<SingleFileModel> attlist = XMLUtil.DomAnalysisCommon(
					attachstr, SingleFileModel.class);
			// A null parse leaves the button and attachList as they were, and an empty parse hides
			// the button. Otherwise, for example with 3 files, the label reads "附件(3)" and
			// attachList is replaced by the new files.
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
			
			
		}else if (taskId==2){
			// After a successful reply, list is cleared before reloading because the task 1 branch
			// appends.
			if (checkTaskMsg(obj)) {
			ToastUtil.toastShort(this, "提交成功");
	           	 list.clear();
				getData(1, true);
			}
		}else if (taskId == 3) {
			// Task id 3 is handled as a sign-in result: UserArea Status "False" reports failure,
			// and any other value reloads the notice and reports success.
			if (checkTaskMsg(obj)) {
				String v = getTaskData(obj).toString();
				String UserArea = StringHelp.getXMLAtt(v, "UserArea");
				if (StringHelp.getXMLAtt(UserArea, "Status").equals("False")) {
					ToastUtil.toastShort(this, "签到失败");
				} else {
					list.clear();
					getData(1, true);
					ToastUtil.toastShort(this, "签到成功");
				}
			}
		}
	}
	/**
	 * Fixes the ListView height to the sum of its rows so all rows show at once; the adapter must
	 * be a MyAdapter or the cast throws. Each row is built fresh with a null convertView and
	 * measured with measure(0, 0), which is UNSPECIFIED in both directions. Dividers count once
	 * between rows: 3 rows of 60 px with a 1 px divider give 180 + 2 = 182, and no rows give 0.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;

		MyAdapter listAdapter =  (MyAdapter) listView.getAdapter();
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
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		listView.setLayoutParams(params);
	}
	
	
	class MyAdapter extends BaseAdapter{
		
		

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Items and ids aren't used, because getView reads list by position itself.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater
					.from(WMH_TongZhiDetail_Activity.this.getContext());
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is passed; its child views are
			// cached in a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				// 创建缓冲对象
				holder = new ViewHolder();
				// 通过LayoutInflater实例化布局
				convertView = mInflater.inflate(
						R.layout.wmh_tongzhidetail_activity_adapter, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_zt = (TextView) convertView.findViewById(R.id.tv_zt);
				holder.tv_bz = (TextView) convertView.findViewById(R.id.tv_bz);
				
				// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
				convertView.setTag(holder);
			}else{
				holder =(ViewHolder) convertView.getTag();
				
			}
			holder.tv_name.setText(list.get(position).UserName);
			holder.tv_time.setText(list.get(position).SignDate);
			holder.tv_zt.setText(list.get(position).ISCJ);
			holder.tv_bz.setText(list.get(position).BZ);
			
			return convertView;
		}
		
	}
	/**
	 * Holds one row's four text views and is stored as the row's tag by MyAdapter.getView.
	 */
	public class ViewHolder{
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_zt;
		public TextView tv_bz;
	}
}
