/*
 * Shows a paged, searchable list of info items for the category passed in the launching intent.
 * onCreate sets up the pull-to-refresh list and requests page 1. getData packs paging, keyword and
 * category into task parameters for a WebInfo_GetView_Task, and refreshMain receives the outcome
 * keyed by task id: id 1 appends a page and id 2 merges fresh items onto the top. Both paths share
 * list, CurrentPageIndex and KeyWord, which searchAction resets before a new query. Tapping a row
 * marks it read and opens the detail screen, and a RESULT_OK return triggers the top-merge reload.
 */
package com.quaralia.mobileframe.view.webinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileframe.wmh.bizlogic.webinfo.InfoListModel;
import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.webinfo.WebInfo_GetView_Task;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EpointWebInfoListActivity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener {
	ListView lv;
	/**
	 * Backing data for LstAdapter. refreshMain appends to it, inserts at its head, or replaces the
	 * whole reference.
	 */
	List<InfoListModel> list = new ArrayList<InfoListModel>();
	LstAdapter adapter = new LstAdapter();
	/**
	 * One-based index of the last page requested for appending.
	 */
	int CurrentPageIndex = 1;
	int pagesize= 20;
	/**
	 * Keyword of the current search. Pull-down, pull-up and the reload after the detail screen all
	 * reuse it, so they stay within the same result set.
	 */
	String KeyWord = "";
	
	/**
	 * Both ids are passed to WebInfo_GetView_Task, and refreshMain compares its msgWhat against
	 * them to choose between appending and merging on top.
	 */
	public static final int getWebinfoListTaskId = 1;
	public static final int refreshWebInfoListTaskId = 2;
	
	
	private PullToRefreshListView mPullListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化页面
		addSubContentView(R.layout.ead_webinfo_list_activity);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		mPullListView.setPullLoadEnabled(true);
		// The launching intent must carry extras with a "Title" string, because getExtras()
		// returns null when there are none.
		setTopbarTitle(this.getIntent().getExtras().getString("Title"));
		registerSearchBar();
		//开始请求第一次加载
		lv = mPullListView.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		// Only this first load and a new search show the progress indicator; pull gestures and
		// reloads pass false.
		getData(CurrentPageIndex, pagesize, "",getWebinfoListTaskId,true);

		// 下拉刷新与上拉加载更多
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down asks for page 1 with the current keyword under the refresh task
						// id. The result is merged onto the top of the list, or replaces it when the
						// whole page is new.
						getData(1, pagesize, KeyWord,refreshWebInfoListTaskId,false);
						
						
						
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page index is advanced before the request, so each pull-up asks for
						// the page after the last one loaded; a failed load steps it back.
						getData(++CurrentPageIndex, pagesize, KeyWord,getWebinfoListTaskId,false);
						
					}

				});
	}
	

	/**
	 * Paging values are sent as strings. The category always comes from the "categoryguid" extra,
	 * so every request stays within the category this screen was opened for.
	 */
	public void getData(int index, int size, String _keyWord,int TaskID,boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		
		// 配置分页加载
		params.put("CurrentPageIndex", index + "");
		params.put("PageSize", size + "");
	
		// 配置 检索
		params.put("KeyWord", _keyWord);

		params.put("CategoryGuid", this.getIntent().getStringExtra("categoryguid"));
		
		new WebInfo_GetView_Task(
				this, params,TaskID,progress);
	}
	
	/** 搜索 */
	public void searchAction(String keyWord) {
		super.searchAction(keyWord);

		// Old rows are cleared and redrawn empty before the request, so results for the new
		// keyword are not appended after the previous search's rows.
		list.clear();
		adapter.notifyDataSetChanged();
		KeyWord = keyWord;
		CurrentPageIndex = 1;
		getData(CurrentPageIndex, pagesize, keyWord, getWebinfoListTaskId, true);
	}
	
	@Override
	public void refreshMain(int msgWhat, Object msg) {
		super.refreshMain(msgWhat, msg);

		if (msgWhat == getWebinfoListTaskId) {
			if (checkTaskMsg(msg)) {
				@SuppressWarnings("unchecked")
				List<InfoListModel> listtemp = (List<InfoListModel>) getTaskData(msg);

				for (InfoListModel m : listtemp) {
					list.add(m);
				}
				
				//判断总页数
				if (listtemp.size() < pagesize) {
					mPullListView.setHasMoreData(false);
				} else {
					mPullListView.setHasMoreData(true);
				}
				
				adapter.notifyDataSetChanged();

				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());

			}
			else{
				// This also covers a failed first load, which drops the index to 0; the next
				// pull-up then increments it back to 1 and retries page 1.
				CurrentPageIndex--;
			}
			// Both indicators are reset whichever gesture started the load and whether or not it
			// succeeded.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
		else if(msgWhat == refreshWebInfoListTaskId){
			if(checkTaskMsg(msg)){
				@SuppressWarnings("unchecked")
				List<InfoListModel> listData = (List<InfoListModel>)getTaskData(msg);
				
				// New items are taken from the top of the fresh page until one matches the current
				// first row's InfoGuid. For example, if the list starts with C and the page
				// returns A, B, C, D, enableData becomes A, B. With an empty list firstInfoGuid is
				// null, equals never matches, and the whole page is kept.
				List<InfoListModel> enableData = new ArrayList<InfoListModel>();
				
				for(InfoListModel m : listData){
					InfoListModel om = list.isEmpty() ? null : list.get(0);
					
					String firstInfoGuid = om == null ? null : om.InfoGuid;
					
					if(m.InfoGuid.equals(firstInfoGuid)){
						break;
					}else{
						enableData.add(m);
					}
				}
				
				// When the whole page is new, the old rows may not join up with it, so the list is
				// replaced instead of prepended to, and paging starts again after page 1.
				if(enableData.size()==pagesize){
					list = enableData;
					CurrentPageIndex = 1;
					mPullListView.setHasMoreData(true);
				}
				else{
					// Inserting backwards at index 0 keeps the server order, so A and B end up
					// ahead of C as A, B, C.
					int i = enableData.size()-1;
					while(i>=0){
						list.add(0, enableData.get(i));
						
						i--;
					}
				}
				
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InfoListModel om = list.get(position);
		// A value of "1" makes the row draw with black text and no unread icon the next time the
		// adapter redraws it.
		om.IsRead = "1";
		list.set(position, om);
		
		Intent intent = new Intent(this, EAD_WebInfoDetail_Activity.class);
		intent.putExtra("viewtitle", "信息详情");
		intent.putExtra("InfoGuid",om.InfoGuid);
		intent.putExtra("CategoryGuid", this.getIntent().getStringExtra("categoryguid"));
		
		// Request code 1001 is matched in onActivityResult.
		startActivityForResult(intent, 1001);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		if(requestCode==1001){
			switch (resultCode) {
			case RESULT_OK:
				adapter.notifyDataSetChanged();
				//刷新界面
				getData(1, pagesize,KeyWord,refreshWebInfoListTaskId,false);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Reads the activity's list field on every call, so it still works after refreshMain reassigns
	 * list. onItemClick indexes list by position itself rather than through getItem.
	 */
	class LstAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			// A row is inflated only when no recycled view is passed in. The ViewHolder stored in
			// the tag saves repeating the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.ead_webinfo_list_adapter, null);

				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvFeedback = (TextView) convertView
						.findViewById(R.id.tvFeedBack);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				holder.ivUnread = (ImageView) convertView
						.findViewById(R.id.ivUnread);

				holder.ivAttach = (ImageView)convertView.findViewById(R.id.ivAttach);
				
				// tag存放控件持有者，复用时直接取出
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final InfoListModel item = list.get(position);

			// 文字
			holder.tvFeedback.setVisibility(View.INVISIBLE);
			holder.tvTitle.setText(item.txtTitle);
			// Keeps only the text before the first space; a value without a space is shown whole.
			holder.tvTime.setText(item.PostDate.split(" ")[0]);
			
			// Any IsRead value other than "0" counts as read. Both branches set visibility and
			// color, so a recycled row never keeps the previous row's state.
			if (item.IsRead.equals("0")) {
				holder.ivUnread.setVisibility(View.VISIBLE);
				holder.tvTitle.setTextColor(getResources().getColor(R.color.red));
			} else {
				holder.ivUnread.setVisibility(View.GONE);
				holder.tvTitle.setTextColor(getResources().getColor(R.color.black));
			}
			
			//如果有附件显示附件图标
			if(item.HasAttach.equals("0")){
				holder.ivAttach.setVisibility(View.GONE);
			}
			else{
				holder.ivAttach.setVisibility(View.VISIBLE);
			}
			
			//显示评论回复数目
			if(Integer.parseInt(item.FeedBackCount)>0){
				holder.tvFeedback.setText(item.FeedBackCount + "条回复");
			}
			else{
				holder.tvFeedback.setText(item.PostUserName);
			}
			
			
			return convertView;
		}

		public class ViewHolder {
			public TextView tvTitle;
			public TextView tvFeedback;
			public TextView tvTime;
			public ImageView ivUnread;
			public ImageView ivAttach;
			
		}
	}
}
