/*
 * Presents two tabs. One is a WebView whose URL comes from a department-content task; the other is
 * a pull-to-refresh, paged list of entries. Page index, page size (20) and keyword are shared by
 * tab switching, search, pull-down and pull-up, and all of them request data through getData.
 * refreshMain then appends a page for task 1, merges newer rows at the top for task 2, or loads
 * the URL for task 3. Tapping a row opens the detail screen with its RowGuid, and the top bar
 * label opens the add screen.
 */
package com.quaralia.mobileframe.wmh.qpzx.lxzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.lxzx.Task_GetDeptContent;
import com.quaralia.mobileframe.wmh.bizlogic.lxzx.Task_GetMyContactZXList;
import com.quaralia.mobileframe.wmh.bizlogic.lxzx.model.ContactInfoModel;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMH_LXZXListView_Activity extends EpointPhoneActivity5 implements AdapterView.OnItemClickListener {
	
	PullToRefreshListView sqmyListView;
	SqmyAdapter adapter = new SqmyAdapter();
	/**
	 * Rows in display order. The adapter and onItemClick index straight into it, so it must be
	 * changed together with notifyDataSetChanged.
	 */
	List<ContactInfoModel> list = new ArrayList<ContactInfoModel>();
	public static final int TaskId_GetListData = 1;
	public static final int TaskId_RefreshListData = 2;
	/**
	 * Page requested by the next pull-up. Tab switching and search reset it to 1.
	 */
	int CurrentPageIndex = 1;
	int pagesize = 20;
	String KeyWord = "";	
	TextView tv_lxfs,tv_lxzx;
	ListView lv;
	WebView wv;
	LinearLayout ll_lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_lxzxlistview_activity);
		sqmyListView = (PullToRefreshListView) findViewById(R.id.sqmyListView);
		// Turns on pull-up paging, which is handled in onPullUpToRefresh.
		sqmyListView.setPullLoadEnabled(true);
		tv_lxzx=(TextView)findViewById(R.id.tv_lxzx);
		tv_lxfs=(TextView)findViewById(R.id.tv_lxfs);		
		tv_lxzx.setOnClickListener(this);
		tv_lxfs.setOnClickListener(this);	
		wv=(WebView)findViewById(R.id.wv);
		ll_lv = (LinearLayout)findViewById(R.id.ll_lv);
		lv = sqmyListView.getRefreshableView();
		lv.setOnItemClickListener(this);		
		lv.setAdapter(adapter);
		registerSearchBar();
		setTopbarTitle("联系政协");
		// The web tab's content is requested first.
		getLXFSData();
		sqmyListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						getData(1, pagesize, KeyWord, TaskId_RefreshListData,false);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多
						++CurrentPageIndex;
						getData(CurrentPageIndex, pagesize, KeyWord,
								TaskId_GetListData,false);
					}
				});
		getTvTopBarRight().setText("新增");
		getTvTopBarRight().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		if(v==getTvTopBarRight()){
			Intent intent = new Intent(this, WMH_LXZXADDView_Activity.class);
			startActivity(intent);
			
		}else if(v==tv_lxfs){
			tv_lxfs.setBackgroundColor(getResources().getColor(R.color.contact_list_bg_color));
			tv_lxzx.setBackgroundColor(getResources().getColor(R.color.white));			
			ll_lv.setVisibility(View.GONE);
			wv.setVisibility(View.VISIBLE);
			getLXFSData();
		}else if(v==tv_lxzx){
			tv_lxzx.setBackgroundColor(getResources().getColor(R.color.contact_list_bg_color));
			tv_lxfs.setBackgroundColor(getResources().getColor(R.color.white));
			// Clears the rows and refreshes the adapter before the request, so old rows are gone
			// while the first page loads.
			CurrentPageIndex = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			getData(CurrentPageIndex, pagesize, KeyWord, TaskId_GetListData,true);
			ll_lv.setVisibility(View.VISIBLE);
			wv.setVisibility(View.GONE);
		}
	}
	@Override
	public void searchAction(String keyWord) {
		super.searchAction(keyWord);
		// Resets like a tab switch and stores the keyword so later pages and pull-downs use it
		// too.
		list.clear();
		adapter.notifyDataSetChanged();
		KeyWord = keyWord;
		CurrentPageIndex = 1;
		getData(1, pagesize, keyWord, TaskId_GetListData,false);
	}
	public void getLXFSData() {
		
		HashMap<String, Object> params = getTaskParams();
		// Task id 3 is matched literally in refreshMain to load the returned URL.
		new Task_GetDeptContent(this, params, 3, true);
		
	}
	
	public void getData(int index, int size,String _keyWord, int taskId,boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		// Page index and size are sent as strings.
		params.put("CurrentPageIndex", index + "");
		params.put("PageSize", size + "");
		params.put("KeyWord", _keyWord);
		new Task_GetMyContactZXList(this, params, taskId,true);
		
		
	}
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if(taskId==TaskId_GetListData){
			if (checkTaskMsg(obj)) {
				List<ContactInfoModel> listtemp = (List<ContactInfoModel>)getTaskData(obj);
				for (ContactInfoModel m : listtemp) {
					list.add(m);
				}
				// A short page means no more data; 13 rows turns pull-up off, while a full 20
				// leaves it on.
				if (listtemp.size() < pagesize) {
					sqmyListView.setHasMoreData(false);
				} else {
					sqmyListView.setHasMoreData(true);
				}
				adapter.notifyDataSetChanged();
	             sqmyListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			// Both completion calls run even when the check fails, so neither indicator keeps
			// spinning.
			sqmyListView.onPullDownRefreshComplete();
			sqmyListView.onPullUpRefreshComplete();
		}else if(taskId==TaskId_RefreshListData){
			if(checkTaskMsg(obj)){
				List<ContactInfoModel> listData = (List<ContactInfoModel>)getTaskData(obj);
				List<ContactInfoModel> enableData = new ArrayList<ContactInfoModel>();
				// 只保留比当前第一条更新的数据
				for(ContactInfoModel m  : listData){
					if(!list.isEmpty()){
						ContactInfoModel om = list.get(0);
						String firstInfoGuid = om.RowGuid;
						if(m.RowGuid.equals(firstInfoGuid)){
							break;
						}
					}
					enableData.add(m);
				}
				// If all 20 rows are new, the link to the old rows cannot be seen, so the page
				// replaces the list and paging restarts at 1. Otherwise the new rows are inserted
				// at the front from last to first, keeping their order: B goes in, then C, giving
				// C, B, A.
				if(enableData.size() == pagesize){
					list = enableData;
					CurrentPageIndex = 1;
				}else{
					for(int i= enableData.size()-1; i>=0;i--){
						ContactInfoModel sm  = enableData.get(i);
						list.add(0, sm);
					}
				
				}
				adapter.notifyDataSetChanged();
				sqmyListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			sqmyListView.onPullDownRefreshComplete();
			sqmyListView.onPullUpRefreshComplete();
		}else if(taskId==3){
			if (checkTaskMsg(obj)) {
				String bs = getTaskData(obj).toString();
				// The reply carries the page address in DeptContentURL, which the web tab loads.
				String url = StringHelp.getXMLAtt(bs,  "DeptContentURL");
				wv.loadUrl(url);
			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, WMH_LXZXDetailView_Activity.class);
		 // The position indexes the list directly, so it must stay in step with what the adapter
		 // shows.
		 intent.putExtra("RowGuid", list.get(position).RowGuid);
		 startActivity(intent);
		 
	}
	
	/**
	 * Reads the activity's list directly. getItem returns null and getItemId returns 0, so row
	 * data is taken from the list by position.
	 */
	class SqmyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			ViewHolder holder = null;
			if (convertView == null) {
				holder =new ViewHolder();  
				// Inflates without a parent; views are reused through the holder kept in the tag.
				convertView = mInflater.inflate(R.layout.wmh_lxzxlistview_adapter, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvZxr = (TextView) convertView.findViewById(R.id.tv_zxr);
				holder.tvZt=(TextView)convertView.findViewById(R.id.tv_zt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				
				holder.tvTitle.setText(list.get(position).Title);
				// The second text view shows the submit time.
				holder.tvZxr.setText(list.get(position).SubmitTime);
			return convertView;
			}
		}
		public class ViewHolder {
		    public TextView tvTitle;
		    public TextView tvZxr;
		    public TextView tvZt;
		}
}
