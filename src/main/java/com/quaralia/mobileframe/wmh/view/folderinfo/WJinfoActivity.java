/*
 * Paged, searchable list of documents for one fixed category, shown in a pull-to-refresh list.
 * Each load builds request parameters in getData and starts a WebInfo_GetView_Task, and the result
 * is handled in refreshMain. The page and key fields are shared by every path: search and
 * pull-down reset page to 1, pull-up increments it, and refreshMain clears the adapter only for
 * page 1, so later pages are appended.
 */
package com.quaralia.mobileframe.wmh.view.folderinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.view.webinfo.EAD_WebInfoDetail_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.webinfo.InfoListModel;
import com.quaralia.mobileframe.wmh.bizlogic.webinfo.WebInfo_GetView_Task;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.HashMap;
import java.util.List;

public class WJinfoActivity extends EpointPhoneActivity5 implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener{
	private PullToRefreshListView plv;
	/**
	 * 1-based page number, changed before each request is built.
	 */
	private int page = 1;
	private static final int TASKID = 1;
	private String key;
	/**
	 * Fixed category id, sent with every request and passed on to the detail screen.
	 */
	private String cguid = "e5b7ee31-60e7-4e67-b0a4-d026795ea92d";// 政协文档
	private WjzlAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.activity_wjinfo);
		setTopbarTitle("政协文件");
		plv = (PullToRefreshListView) findViewById(R.id.plv);
		plv.setOnRefreshListener(this);
		// Lets pull-up load the next page.
		plv.setPullLoadEnabled(true);
		ListView lv = plv.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter = new WjzlAdapter());
		// Called after addSubContentView so the search bar views already exist.
		registerSearchBar();
		// Progress shows only for the first load and for searches; pulls pass false because the
		// list shows its own indicator.
		getData(true, "");
	}

	public void getData(boolean progress, String key) {
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", page + "");
		params.put("PageSize", "20");
		params.put("KeyWord", key == null ? "" : key);
		params.put("CategoryGuid", cguid);
		// No reference to the task is kept; its result is handled in refreshMain under TASKID.
		new WebInfo_GetView_Task(this, params, TASKID, progress);
	}
	
	@Override
	public void searchAction(String keyWord) {
		super.searchAction(keyWord);
		key = keyWord;
		// Starting again at page 1 makes refreshMain replace the old results instead of appending.
		page = 1;
		getData(true, key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		// Page 1 clears the list before adding, while page 3, for example, is added below pages 1
		// and 2.
		if (checkTaskMsg(obj)) {
			List<InfoListModel> listtemp = (List<InfoListModel>) getTaskData(obj);
			if (page == 1)
				adapter.clear();
			adapter.refresh(listtemp);
			adapter.notifyDataSetChanged();
		} else {
			// The next pull-up asks for the page that failed.
			page--;
		}
		// Both completion calls run whichever pull started the load, and after failures too, so
		// the indicator always stops.
		plv.setLastUpdatedLabel(DateUtil.getListUpdateStr());
		plv.onPullDownRefreshComplete();
		plv.onPullUpRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Keeps the current keyword, so a refresh stays filtered.
		page = 1;
		getData(false, key);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getData(false, key);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InfoListModel model = (InfoListModel) parent
				.getItemAtPosition(position);
		// The detail screen gets the item's InfoGuid and the same category id.
		Intent intent = new Intent(this, EAD_WebInfoDetail_Activity.class);
		intent.putExtra("viewtitle", "信息详情");
		intent.putExtra("InfoGuid", model.InfoGuid);
		intent.putExtra("CategoryGuid", cguid);
		startActivity(intent);
	}
}
