/*
 * Shows two paged notice lists behind a two-tab switch, each in its own pull-to-refresh list, with
 * only the selected tab's list visible. Every load goes through getData, which stores the
 * requested page for the current tab and starts that tab's task. refreshMain takes the reply by
 * task id, replaces the list on page 1 or appends on later pages, then ends both pull states. Both
 * adapters read the activity's lists directly, so each list change is followed by
 * notifyDataSetChanged. Tapping a row opens that tab's detail screen with the row's identifier.
 */
package com.quaralia.mobileframe.wmh.qpzx.tongzhi;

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
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.Task_GetHDPro;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.Task_GetUserHD;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model.HDInfoModel;
import com.quaralia.mobileframe.wmh.bizlogic.tongzhi.model.HDListModel;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.wmh.widget.TabLinear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通知公告：会议通知、活动通知两个页签，各自下拉刷新、上拉分页；未读的标红
 */
public class WMH_TongZhiList_Activity extends EpointPhoneActivity5 implements AdapterView.OnItemClickListener, TabLinear.ItemClick {

	/**
	 * Ids that refreshMain uses to tell the two replies apart; each task is started with its own
	 * id.
	 */
	public static final int TaskId_GetUserHD = 1;
	public static final int TaskId_GetHDPro = 2;

	/**
	 * Tab index 0 pairs tongzhiListView with tzList (meeting notices); index 1 pairs
	 * yutongzhiListView with ytzList (activity notices).
	 */
	PullToRefreshListView tongzhiListView, yutongzhiListView;
	List<HDListModel> tzList = new ArrayList<HDListModel>();
	List<HDInfoModel> ytzList = new ArrayList<HDInfoModel>();
	TzAdapter tzAdapter = new TzAdapter(false);
	TzAdapter ytzAdapter = new TzAdapter(true);
	/**
	 * Last page requested per tab, counted from 1; set in getData before the task starts, so
	 * refreshMain knows whether the reply replaces or extends the list.
	 */
	int tzPageIndex = 1;
	int ytzPageIndex = 1;
	/**
	 * Sent as the page size and also used as the more-data threshold: a reply shorter than this
	 * marks the list as ended.
	 */
	int pagesize = 20;
	TabLinear tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_tongzhiist_activity);
		setTopbarTitle("通知公告");
		tab = (TabLinear) findViewById(R.id.tabSwitch);
		tab.addItem(this, "会议通知");
		tab.addItem(this, "活动通知");
		tab.setClickListener(this);
		// The first load does not happen here but in onResume, which runs after onCreate and reads
		// the checked tab.
		tab.check(0);
		tongzhiListView = initListView(R.id.tongzhiListView, tzAdapter);
		yutongzhiListView = initListView(R.id.yutongzhiListView, ytzAdapter);
	}

	PullToRefreshListView initListView(int id, BaseAdapter adapter) {
		PullToRefreshListView plv = (PullToRefreshListView) findViewById(id);
		plv.setPullLoadEnabled(true);
		ListView lv = plv.getRefreshableView();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page after the last one requested for the visible tab, e.g.
				// after pages 1 and 2 of meetings it asks for 3.
				getData(tab.getIndex() == 0 ? tzPageIndex + 1 : ytzPageIndex + 1);
			}
		});
		return plv;
	}

	/*
	 * 回到本界面时重新加载当前页签，已读状态随之更新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads page 1 of the current tab, so read states changed on a
		// detail screen show up.
		getData(1);
	}

	@Override
	public void execute(int index) {
		// Switching tabs shows only that tab's list and reloads its page 1; the old rows stay
		// until the reply clears them.
		tongzhiListView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		yutongzhiListView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		getData(1);
	}

	/**
	 * 请求当前页签的第index页
	 */
	public void getData(int index) {
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", index + "");
		params.put("PageSize", pagesize + "");
		// The tab selected at call time picks the task, and its page index is stored first so the
		// later reply is matched against it.
		if (tab.getIndex() == 0) {
			tzPageIndex = index;
			new Task_GetUserHD(this, params, TaskId_GetUserHD, true);
		} else {
			ytzPageIndex = index;
			new Task_GetHDPro(this, params, TaskId_GetHDPro, true);
		}
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetUserHD) {
			if (checkTaskMsg(obj)) {
				List<HDListModel> listtemp = (List<HDListModel>) getTaskData(obj);
				// Page 1 replaces the rows and any later page appends. With pagesize 20, a reply
				// of 20 rows keeps pull-up enabled, while a reply of 7 ends it.
				if (tzPageIndex == 1) {
					tzList.clear();
				}
				tzList.addAll(listtemp);
				tzAdapter.notifyDataSetChanged();
				tongzhiListView.setHasMoreData(listtemp.size() >= pagesize);
				tongzhiListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			// Both pull states end whether or not checkTaskMsg accepted the reply, so a failed
			// load does not leave the indicator running.
			tongzhiListView.onPullDownRefreshComplete();
			tongzhiListView.onPullUpRefreshComplete();
		} else if (taskId == TaskId_GetHDPro) {
			if (checkTaskMsg(obj)) {
				List<HDInfoModel> listtemp = (List<HDInfoModel>) getTaskData(obj);
				if (ytzPageIndex == 1) {
					ytzList.clear();
				}
				ytzList.addAll(listtemp);
				ytzAdapter.notifyDataSetChanged();
				yutongzhiListView.setHasMoreData(listtemp.size() >= pagesize);
				yutongzhiListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			yutongzhiListView.onPullDownRefreshComplete();
			yutongzhiListView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// The tapped list is found by comparing the parent with the meeting list's inner ListView;
		// any other parent is treated as the activity list.
		if (parent == tongzhiListView.getRefreshableView()) {
			HDListModel m = tzList.get(position);
			intent = new Intent(this, WMH_TongZhiDetail_Activity.class);
			intent.putExtra("HDGuid", m.RowGuid);
			// Only the meeting detail gets the add time as a labelled extra; the activity detail
			// gets none.
			intent.putExtra("time", "活动时间：" + m.AddTime);
			intent.putExtra("viewtitle", "会议通知");
		} else {
			HDInfoModel m = ytzList.get(position);
			intent = new Intent(this, WMH_YUTongZhiDetail_Activity.class);
			intent.putExtra("HDGuid", m.InfoGuid);
			intent.putExtra("viewtitle", "活动通知");
		}
		startActivity(intent);
	}

	/**
	 * One adapter class serves both lists; yu picks which list is counted and which model fields
	 * fill a row.
	 */
	class TzAdapter extends BaseAdapter {
		/** true：活动通知；false：会议通知 */
		boolean yu;

		TzAdapter(boolean yu) {
			this.yu = yu;
		}

		@Override
		public int getCount() {
			return yu ? ytzList.size() : tzList.size();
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
			// A new row is inflated once and its holder is kept as the tag; recycled rows reuse
			// the holder instead of looking up views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.wmh_tongzhilist_activty_adapter, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String isRead;
			if (yu) {
				HDInfoModel m = ytzList.get(position);
				holder.tvTitle.setText(m.Title);
				holder.tvTime.setText(m.PubInWebDate);
				isRead = m.IsRead;
			} else {
				HDListModel m = tzList.get(position);
				holder.tvTitle.setText(m.Title);
				holder.tvTime.setText(m.AddTime);
				isRead = m.IsRead;
			}
			// 未读标红
			holder.tvTitle.setTextColor(getResources().getColor("0".equals(isRead) ? R.color.red : R.color.black));
			return convertView;
		}
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
	}
}
