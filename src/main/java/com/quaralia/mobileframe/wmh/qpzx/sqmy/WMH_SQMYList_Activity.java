/*
 * Shows a paged, pull-to-refresh list of SQMYModel records in one of two modes held in WHATSQMY:
 * "0" for all records and "1" for the user's own. onCreate builds the views and requests the year
 * codes. When that reply arrives, the year spinner is built, and its selection callback starts the
 * first list load. Every load goes through getData to Task_GetSQMYList, and each reply comes back
 * in refreshMain, where the task id decides whether rows are appended, merged at the top or used
 * for the spinner. The list field is shared with SqmyAdapter, and CurrentPageIndex tracks the last
 * page requested.
 */
package com.quaralia.mobileframe.wmh.qpzx.sqmy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.Task_GetSQMYList;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.model.SQMYModel;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetCodes;
import com.quaralia.mobileframe.wmh.bizlogic.tian.model.ItemModel;
import com.quaralia.mobileframe.wmh.qpzx.lzjf.WMH_WebViewDetail_Activity;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.wmh.widget.TabLinear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社情民意
 */
public class WMH_SQMYList_Activity extends EpointPhoneActivity5 implements AdapterView.OnItemClickListener, TabLinear.ItemClick {
	/**
	 * The two text views act like the tab strip: they switch modes and also swap their own
	 * highlight colours.
	 */
	TextView my, wdmy;
	ListView lv;
	PullToRefreshListView sqmyListView;
	TextView gztl, pxff;

	/**
	 * The task ids route each asynchronous reply to its branch in refreshMain, so a request must
	 * use the id whose handling it expects.
	 */
	public static final int TaskId_GetListData = 1;
	public static final int TaskId_RefreshListData = 2;
	public static final int TaskID_GetCode_nf = 3;
	private static final int TaskId_ZB = 10;

	/**
	 * The adapter reads the outer list field on each call, so it still sees the new list when
	 * refreshMain replaces that reference.
	 */
	SqmyAdapter adapter = new SqmyAdapter();
	List<SQMYModel> list = new ArrayList<SQMYModel>();
	/**
	 * One-based index of the last page requested; a pull-up raises it before sending, and a failed
	 * append lowers it again.
	 */
	int CurrentPageIndex = 1;
	int pagesize = 20;
	String KeyWord = "";
	String WHATSQMY = "0";
	/**
	 * Empty until the year codes arrive; it then holds the ItemValue of the selected spinner
	 * entry, and the added "全部" entry gives an empty value.
	 */
	String Year = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_sqmylist_activity);
		TabLinear tab = (TabLinear) findViewById(R.id.tabSwitch);
		tab.addItem(this, "所有社情民意");
		tab.addItem(this, "我的社情民意");
		tab.setClickListener(this);
		tab.check(0);
		nf = (Spinner) findViewById(R.id.sp_nf);
		my = (TextView) findViewById(R.id.tv_my);
		wdmy = (TextView) findViewById(R.id.tv_wdmy);
		my.setOnClickListener(this);
		wdmy.setOnClickListener(this);

		sqmyListView = (PullToRefreshListView) findViewById(R.id.sqmyListView);
		sqmyListView.setPullLoadEnabled(true);
		gztl = (TextView) findViewById(R.id.gztl);
		pxff = (TextView) findViewById(R.id.pxff);
		gztl.setOnClickListener(WMH_SQMYList_Activity.this);
		pxff.setOnClickListener(WMH_SQMYList_Activity.this);
		lv = sqmyListView.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		registerSearchBar();
		setTopbarTitle("社情民意");
		sqmyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down asks for page 1 with the stored keyword, under its own task id, so
				// the reply is merged at the top instead of appended.
				getData(1, pagesize, KeyWord, TaskId_RefreshListData, false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The pre-increment sends the next page, e.g. 2 after the first load, and the
				// matching decrement on failure is in refreshMain.
				getData(++CurrentPageIndex, pagesize, KeyWord,
						TaskId_GetListData, false);
			}
		});
		// The list itself is not loaded here; loading waits for this reply and the spinner
		// selection it sets up.
		getItemSpinner("年份", TaskID_GetCode_nf);
		getTvTopBarRight().setText("拟写");
		getTvTopBarRight().setOnClickListener(this);

	}

	/**
	 * listnf and listnfstr are filled in step, so a spinner position indexes both and maps the
	 * shown text back to its ItemValue.
	 */
	List<ItemModel> listnf = new ArrayList<ItemModel>();
	List<String> listnfstr = new ArrayList<String>();
	ArrayAdapter<String> adapter1;
	Spinner nf;

	/**
	 * The codes task replies through refreshMain with the given taskId.
	 */
	public void getItemSpinner(String codename, int taskId) {
		HashMap<String, Object> params = getTaskParams();
		params.put("codename", codename);
		new Task_GetCodes(this, params, taskId, true);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getTvTopBarRight()) {// 拟写
			Intent intent = new Intent(WMH_SQMYList_Activity.this,
					WMH_SQMYADD_Activity.class);
			startActivity(intent);

		} else if (v == wdmy) {
			// Switching modes clears the rows and restarts at page 1 before fetching, so pages
			// from the old mode are never mixed with the new one.
			WHATSQMY = "1";
			list.clear();
			adapter.notifyDataSetChanged();
			CurrentPageIndex = 1;
			wdmy.setBackgroundColor(getResources()
					.getColor(R.color.contact_list_bg_color));
			my.setBackgroundColor(getResources().getColor(R.color.white));
			getData(CurrentPageIndex, pagesize, KeyWord, TaskId_GetListData, true);
		} else if (v == my) {
			WHATSQMY = "0";
			list.clear();
			adapter.notifyDataSetChanged();
			CurrentPageIndex = 1;
			my.setBackgroundColor(getResources().getColor(R.color.contact_list_bg_color));
			wdmy.setBackgroundColor(getResources().getColor(R.color.white));
			getData(CurrentPageIndex, pagesize, KeyWord, TaskId_GetListData, true);
		} else if (v == gztl) {
			// Both rule links open a fixed web page in the web view activity; they do not touch
			// the list state.
			Intent intent = new Intent(WMH_SQMYList_Activity.this,
					WMH_WebViewDetail_Activity.class);
			intent.putExtra("url",
					"http://203.0.113.10:8088/MobilePlatform/mobileconfig/updateclient/sqmy_gztl.htm");
			startActivity(intent);
		} else if (v == pxff) {
			Intent intent = new Intent(WMH_SQMYList_Activity.this,
					WMH_WebViewDetail_Activity.class);
			intent.putExtra("url",
					"http://203.0.113.10:8088/MobilePlatform/mobileconfig/updateclient/sqmy_pxbf.htm");
			startActivity(intent);
		}
	}

	/*
	 * 生命周期: 当该ACTIVITY可见时执行
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen drops the loaded rows and reloads page 1, so edits made in the
		// add or detail screens show up.
		list.clear();
		adapter.notifyDataSetChanged();
		CurrentPageIndex = 1;
		if (adapter1 != null)// 首次由年份下拉框的选中加载
		getData(1, pagesize, KeyWord, TaskId_GetListData, false);
	}

	/*
	 * 搜索事件触发
	 */
	@Override
	public void searchAction(String keyWord) {
		super.searchAction(keyWord);
		list.clear();
		adapter.notifyDataSetChanged();
		// The keyword is stored so that later pull-down, pull-up and mode changes keep the same
		// search filter.
		KeyWord = keyWord;
		CurrentPageIndex = 1;
		getData(1, pagesize, keyWord, TaskId_GetListData, false);
	}

	public void getData(int index, int size, String _keyWord, int taskId,
			boolean progress) {
		// The page index is sent as a string; mode, title keyword and year come from the current
		// fields, so callers set those before calling.
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", index + "");
		params.put("PageSize", pagesize);
		params.put("WHATSQMY", WHATSQMY);
		params.put("Title", _keyWord);
		params.put("Year", Year);
		new Task_GetSQMYList(WMH_SQMYList_Activity.this, params, taskId, true);
	}

	/*
	 * 回调事件
	 */
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetListData) {
			if (checkTaskMsg(obj)) {
				// An append reply adds its rows after the existing ones in server order.
				List<SQMYModel> listtemp = (List<SQMYModel>) getTaskData(obj);
				for (SQMYModel m : listtemp) {
					list.add(m);
				}
				// A short page marks the end of the data: with a pagesize of 20, a reply of 13
				// rows turns off loading more.
				if (listtemp.size() < pagesize) {
					sqmyListView.setHasMoreData(false);
				} else {
					sqmyListView.setHasMoreData(true);
				}

				adapter.notifyDataSetChanged();
				sqmyListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());

			} else {
				// Steps the index back so the next pull-up asks for the same page again.
				CurrentPageIndex--;
			}
			// Both refresh indicators are closed whichever gesture started the request, including
			// on failure.
			sqmyListView.onPullDownRefreshComplete();
			sqmyListView.onPullUpRefreshComplete();
		} else if (taskId == TaskId_RefreshListData) {
			if (checkTaskMsg(obj)) {
				List<SQMYModel> listData = (List<SQMYModel>) getTaskData(obj);
				List<SQMYModel> enableData = new ArrayList<SQMYModel>();
				for (SQMYModel m : listData) {
					// 只收集比当前首条更新的记录
					if (!list.isEmpty()) {
						SQMYModel om = list.get(0);
						String firstInfoGuid = om.RowGuid;
						if (m.RowGuid.equals(firstInfoGuid)) {
							break;
						}
					}
					enableData.add(m);
				}

				// A full page with no match for the old first row means the gap may be larger than
				// one page, so the old rows are replaced and paging restarts at 1.
				if (enableData.size() == pagesize) {
					list = enableData;
					CurrentPageIndex = 1;
				} else {
					// Inserting from the end keeps the server order: if the old first row is G and
					// the new rows are [A, B], B goes in first and then A, giving A, B, G.
					for (int i = enableData.size() - 1; i >= 0; i--) {
						SQMYModel sm = enableData.get(i);
						list.add(0, sm);
					}
				}

				adapter.notifyDataSetChanged();
				sqmyListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());

			}
			sqmyListView.onPullDownRefreshComplete();
			sqmyListView.onPullUpRefreshComplete();
		} else if (taskId == TaskId_ZB) {
			if (checkTaskMsg(obj)) {
				List<SQMYModel> listtemp = (List<SQMYModel>) getTaskData(obj);
				for (SQMYModel m : listtemp) {
					list.add(m);
				}
				adapter.notifyDataSetChanged();
			}
		} else if (taskId == TaskID_GetCode_nf) {
			if (checkTaskMsg(obj)) {
				List<ItemModel> listtemp = (List<ItemModel>) getTaskData(obj);
				for (ItemModel m : listtemp) {
					listnf.add(m);
					listnfstr.add(m.ItemText);
				}
				// A "全部" entry with an empty value is added as the last choice, after the server's
				// years.
				ItemModel AddOne = new ItemModel();
				AddOne.ItemText = "全部";
				AddOne.ItemValue = "";
				listnf.add(AddOne);
				listnfstr.add(AddOne.ItemText);
				// 显示年份
				adapter1 = new ArrayAdapter<String>(WMH_SQMYList_Activity.this,
						android.R.layout.simple_spinner_item, listnfstr);
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				nf.setAdapter(adapter1);
				nf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
						// Both branches clear the rows, reset to page 1 and reload with the new
						// year, each under the mode already in effect.
						Year = listnf.get(pos).ItemValue;
						if (WHATSQMY.equals("0")) {
							WHATSQMY = "0";
							list.clear();
							CurrentPageIndex = 1;
							getData(CurrentPageIndex, pagesize, KeyWord,
									TaskId_GetListData, true);

						} else {
							WHATSQMY = "1";
							list.clear();
							CurrentPageIndex = 1;
							getData(CurrentPageIndex, pagesize, KeyWord,
									TaskId_GetListData, true);

						}
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				// Sets the default year to the first spinner entry, which is the "全部" entry when
				// the server returns no years.
				Year = listnf.get(0).ItemValue;

			}

		}
	}

	/**
	 * 列表小项点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In the user's own mode, a row whose Status is "草稿" opens the add screen with its RowGuid
		// for editing; every other row opens the detail screen.
		if ("1".equals(WHATSQMY)
				&& list.get(position).Status.equals("草稿")) {
			Intent intent = new Intent(WMH_SQMYList_Activity.this,
					WMH_SQMYADD_Activity.class);
			intent.putExtra("RowGuid", list.get(position).RowGuid);
			startActivity(intent);

		} else {
			Intent intent = new Intent(WMH_SQMYList_Activity.this,
					WMH_SQMYDetail_Activity.class);
			intent.putExtra("RowGuid", list.get(position).RowGuid);
			startActivity(intent);
		}

	}

	@Override
	public void execute(int pos) {
		// Tab callback: position 0 is the all-records tab and 1 is the user's own, matching the
		// order the tabs were added in onCreate.
		switch (pos) {
		case 0:
			sqmyListView.setPullLoadEnabled(true);
			sqmyListView.setPullRefreshEnabled(true);
			WHATSQMY = "0";
			list.clear();
			CurrentPageIndex = 1;
			getData(CurrentPageIndex, pagesize, KeyWord, TaskId_GetListData, true);
			break;
		case 1:
			sqmyListView.setPullLoadEnabled(true);
			sqmyListView.setPullRefreshEnabled(true);
			WHATSQMY = "1";
			list.clear();
			CurrentPageIndex = 1;
			getData(CurrentPageIndex, pagesize, KeyWord, TaskId_GetListData, true);
			break;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adapter that reads the activity's list and WHATSQMY directly, so it must be notified after
	 * either one changes.
	 */
	class SqmyAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup arg2) {
			LayoutInflater mInflater = LayoutInflater
					.from(WMH_SQMYList_Activity.this.getContext());
			ViewHolder holder = null;
			// A new row view is inflated only when none is recycled, and its child views are
			// cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.wmh_sqmylist_adapter, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tvZxr = (TextView) convertView.findViewById(R.id.tv_zxr);
				holder.tvZt = (TextView) convertView.findViewById(R.id.tv_zt);
				holder.tvjbjg = (TextView) convertView
						.findViewById(R.id.tv_jbjg);
				holder.tvbldw = (TextView) convertView
						.findViewById(R.id.tv_bldw);
				holder.tvldps = (TextView) convertView
						.findViewById(R.id.tv_ldps);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvTitle.setText(list.get(position).Title);
			// In the all-records mode the status slot shows a short coloured label for known JBJG
			// values and the raw JBJG text for any other value; the user's own mode shows Status
			// instead and leaves the registration time empty.
			if ("0".equals(WHATSQMY)) {
				if (list.get(position).JBJG.equals("送市政协市委办公厅")) {
					holder.tvZt
							.setText(Html.fromHtml("<font color=\"#069cd8\">送市"));
				} else if (list.get(position).JBJG.equals("报区政府并交办")) {
					holder.tvZt
							.setText(Html.fromHtml("<font color=\"#069cd8\">报区"));
				} else if (list.get(position).JBJG.equals("留存")) {
					holder.tvZt.setText(Html
							.fromHtml("<font color=\"#b60e0d\">"
									+ list.get(position).JBJG));
				} else if (list.get(position).JBJG.equals("交办")) {
					holder.tvZt.setText(Html
							.fromHtml("<font color=\"#1eb847\">"
									+ list.get(position).JBJG));
				} else {
					holder.tvZt.setText(list.get(position).JBJG);
				}
				holder.tvldps.setText("登记时间:" + list.get(position).RegDate);
			} else {
				holder.tvZt.setText(list.get(position).Status);
				holder.tvldps.setText("登记时间:");
			}

			holder.tvZxr.setText("反映人　:" + list.get(position).ZXUserName);

			holder.tvjbjg.setText("交办结果:" + list.get(position).JBJG);
			holder.tvbldw.setText("办理单位:" + list.get(position).BLDW);

			// Only in the user's own mode is an unread row, with IsRead equal to "0", shown with a
			// red title.
			if (WHATSQMY.equals("1")) {
				if ("0".equals(list.get(position).IsRead)) {
					holder.tvTitle.setTextColor(getResources().getColor(R.color.red));
				} else {
					holder.tvTitle.setTextColor(getResources().getColor(R.color.black));
				}
			} else {
				holder.tvTitle.setTextColor(getResources().getColor(R.color.black));
			}

			return convertView;
		}

	}

	/**
	 * Holds one row's child views, so getView can skip findViewById when it reuses a view.
	 */
	public class ViewHolder {
		public TextView tvTitle; // 标题
		public TextView tvZxr; // 反映人
		public TextView tvZt; // 状态
		public TextView tvjbjg;// 交办结果
		public TextView tvbldw;// 办理单位
		public TextView tvldps;// 登记时间
	}
}
