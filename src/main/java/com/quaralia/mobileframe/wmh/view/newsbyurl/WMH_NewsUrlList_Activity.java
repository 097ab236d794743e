/*
 * Shows a paged list of news titles with pull-to-refresh. onCreate loads page 1; pulling up
 * requests the next page and appends it, while pulling down requests page 1 again and merges in
 * only the items newer than the current first one. Both results come back through refreshMain,
 * told apart by task id, and both change list, the field the adapter reads. Tapping a row opens
 * WMH_NewsUrlDetail_Activity for that item's InfoID.
 */
package com.quaralia.mobileframe.wmh.view.newsbyurl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.model.InfoListModel;
import com.quaralia.mobileframe.wmh.bizlogic.news.Task_GetInfoList;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 栏目新闻
 *
 */
public class WMH_NewsUrlList_Activity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullListView;
	ListView lv;
	/**
	 * Backs the adapter; a full-page refresh replaces this field, which still works because the
	 * adapter reads the field on each call.
	 */
	List<InfoListModel> list = new ArrayList<InfoListModel>();
	LstAdapter adapter = new LstAdapter();
	/**
	 * Page numbers start at 1. Pull-up advances the page and a failed load steps it back. Pull-down
	 * asks for page 1 and resets this value only when it replaces the list.
	 */
	int CurrentPageIndex = 1;;
	/**
	 * Sent as PageSize and also the threshold for deciding whether more pages exist.
	 */
	int pagesize = 20;
	String KeyWord = "";
	
	public static final int TaskId_GetListData = 1;// 获取数据
	/**
	 * The two task ids choose in refreshMain between appending a page and merging new items at the
	 * top on pull-down.
	 */
	public static final int TaskId_RefreshListData = 2;// 下拉刷新

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_news_activity);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		mPullListView.setPullLoadEnabled(true);
		// 初始化lv
		lv = mPullListView.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);

		// The first load uses the append id, so page 1 is appended to the empty list.
		getData(CurrentPageIndex, pagesize, "", TaskId_GetListData, true);
		// 设置下拉刷新
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Requests page 1 under the refresh id; the page counter is left alone
						// here.
						getData(1, pagesize, "", TaskId_RefreshListData, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The pre-increment advances the field before the request; for example,
						// from 1 it asks for page 2.
						getData(++CurrentPageIndex, pagesize, KeyWord,
								TaskId_GetListData, false);
					}
				});
	}

	/**
	 * Builds the request for Task_GetInfoList; the CurrentPageIndex parameter shadows the field,
	 * and PageSize is read from the field this.pagesize.
	 */
	public void getData(int CurrentPageIndex, int pagesize, String keyword,
			int taskId, boolean isShowProgressBar) {
		
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", CurrentPageIndex + "");
		params.put("PageSize", this.pagesize);
		// The category is fixed to head news, with IsHeadNews "0" and an empty Title.
		params.put("CateNum", WMH_ConfigKey.CateNum_HeadNews);
		params.put("IsHeadNews", "0");
		params.put("Title", "");
		
		new Task_GetInfoList(this, params, taskId, true);
		
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		// 界面刷新
		switch (taskId) {
		case TaskId_GetListData:		
			if (checkTaskMsg(obj)) {
				@SuppressWarnings("unchecked")
				List<InfoListModel> listtemp = (List<InfoListModel>) getTaskData(obj);
				for (InfoListModel m : listtemp) {
					list.add(m);
				}
				// A short page ends paging: 13 items mean no more data, while exactly 20 allow
				// another pull-up.
				if (listtemp.size() < pagesize) {
					mPullListView.setHasMoreData(false);
				} else {
					mPullListView.setHasMoreData(true);
				}
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			} else {
				// The next pull-up asks for the page that failed.
				CurrentPageIndex--;
			}
			// Both completion calls run, since either gesture can lead to this task id.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();

			break;
		case TaskId_RefreshListData:
			if (checkTaskMsg(obj)) {
				@SuppressWarnings("unchecked")
				List<InfoListModel> listData = (List<InfoListModel>) getTaskData(obj);
				// Example: if the first shown item has InfoID X and page 1 returns A, B, X, ...,
				// only A and B are kept.
				List<InfoListModel> enableData = new ArrayList<InfoListModel>();
				// 只保留比当前第一条更新的数据
				for (InfoListModel m : listData) {
					// With an empty list there is nothing to match, so every item is kept.
					if (!list.isEmpty()) {
						if (m.InfoID.equals(list.get(0).InfoID)) {
							break;
						}
					}
					enableData.add(m);
				}
				// No match in a full page means the gap to the old items is unknown, so the list
				// is replaced, the old items are dropped and paging starts again after page 1.
				if (enableData.size() == pagesize) {
					list = enableData;
					CurrentPageIndex = 1;
					mPullListView.setHasMoreData(true);
				} else {
					// Inserting at index 0 from the last item backwards keeps the server's order
					// at the top.
					for (int i = enableData.size() - 1; i >= 0; i--) {
						list.add(0, enableData.get(i));
					}
				}
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			// A failed refresh leaves the list and page counter as they were.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes list directly; the detail screen gets the news category and
		// IsNeedUrl "1" rather than the list's category.
		InfoListModel om = list.get(position);
		Intent intent = new Intent(this, WMH_NewsUrlDetail_Activity.class);
		intent.putExtra("InfoID", om.InfoID);
		intent.putExtra("CateNum", WMH_ConfigKey.CateNum_NEWS);
		intent.putExtra("IsNeedUrl", "1");
		startActivity(intent);
	}

	class LstAdapter extends BaseAdapter {

		public int getCount() {
			return list.size();
		}

		/**
		 * Returns null, and getItemId returns 0; onItemClick reads list itself instead of these.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			ViewHolder holder = null;
			// Rows are reused: a new row inflates the layout and keeps its views in a ViewHolder
			// tag, and a recycled row takes them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.wmh_newslist_adapter, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvPhone = (TextView) convertView
						.findViewById(R.id.tvPhone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			InfoListModel model = list.get(position);
			// Only the title is written into the row.
			holder.tvTitle.setText(model.Title);

			return convertView;
		}

		public class ViewHolder {
			public TextView tvTitle; // 标题
			public TextView tvPhone;
		}
	}
}
