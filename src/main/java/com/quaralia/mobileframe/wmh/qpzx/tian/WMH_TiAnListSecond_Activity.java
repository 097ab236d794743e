/*
 * Lists proposals under two tabs, "all" (paged, with pull-to-refresh and load-more) and "mine",
 * filtered by a meeting spinner, a category spinner and the search bar. Every request builds a
 * parameter map from getTaskParams() plus the current filters and starts a Task_* object with a
 * task id. refreshMain then routes each result by that id into the one shared list, which both
 * adapters read. The meeting codes must arrive first: their spinner listener triggers the initial
 * load, and onResume does nothing until that spinner's adapter exists.
 */
package com.quaralia.mobileframe.wmh.qpzx.tian;

import android.content.Intent;
import android.os.Bundle;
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
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetCodes;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetMYTaList;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetTaList;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetYXTaList;
import com.quaralia.mobileframe.wmh.bizlogic.tian.model.ItemModel;
import com.quaralia.mobileframe.wmh.bizlogic.tian.model.TAModel;
import com.quaralia.mobileframe.wmh.qpzx.lzjf.WMH_WebViewDetail_Activity;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.wmh.widget.TabLinear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMH_TiAnListSecond_Activity extends EpointPhoneActivity5
		implements AdapterView.OnItemClickListener, TabLinear.ItemClick {

	/**
	 * Task ids are the only link between a request and its branch in refreshMain, so each value
	 * must stay distinct.
	 */
	static int TaskId_GetTaList = 1;

	static int TaskId_RefreshListData = 2;

	static int TaskId_myTalist = 3;

	static int TaskId_yxTalist = 4;

	static int TaskID_GetCode_jc = 5;

	static int TaskID_GetCode_lx = 6;

	/**
	 * Both adapters render the same list field, so whichever ListView shows them displays the
	 * current mode's rows.
	 */
	TiAnAdapter adapter = new TiAnAdapter();

	TiAnAdapter myadapter = new TiAnAdapter();

	TextView ta, myta, gztl, pxff;

	/**
	 * Shared by every mode and result branch; each mode switch, search or resume clears it before
	 * refetching, so results from different modes are never mixed.
	 */
	List<TAModel> list = new ArrayList<TAModel>();

	/**
	 * Kept index-aligned with listjcstr, so spinner position i maps to listjc.get(i).ItemValue;
	 * the same pairing holds for listlx and listlxstr.
	 */
	List<ItemModel> listjc = new ArrayList<ItemModel>();

	List<String> listjcstr = new ArrayList<String>();

	List<String> listlxstr = new ArrayList<String>();

	List<ItemModel> listlx = new ArrayList<ItemModel>();

	Spinner jc, lx;

	ArrayAdapter<String> adapter1, adapter2;

	/**
	 * Page number for the all-proposals list; it starts at 1 and only load-more increments it.
	 */
	int CurrentPageIndex = 1;

	int pagesize = 20;

	String KeyWord = "";

	String TermValue = "";

	/**
	 * Only read by the row adapter, to colour unread titles red in the "mine" mode.
	 */
	boolean ISMYTA = false;

	ListView lvmyta;

	PullToRefreshListView tianListView;

	ListView lv;

	/**
	 * Selected meeting and category values sent with every list request; an empty value is what
	 * the "全部" entry carries.
	 */
	String Input_JC = "";

	String Input_LX = "";

	public String TAtype = "0";// 0:全部提案 1：我的提案 2：优秀提案

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_tianlistsecond_activity);
		TabLinear tab = (TabLinear) findViewById(R.id.tabSwitch);
		tab.addItem(this, "全部提案");
		tab.addItem(this, "我的提案");
		tab.setClickListener(this);
		tab.check(0);
		tianListView = (PullToRefreshListView) findViewById(R.id.tianListView);
		tianListView.setPullLoadEnabled(true);
		jc = (Spinner) this.findViewById(R.id.sp_jc);
		lx = (Spinner) this.findViewById(R.id.sp_lx);
		gztl = (TextView) this.findViewById(R.id.gztl);
		pxff = (TextView) this.findViewById(R.id.pxff);
		gztl.setOnClickListener(this);
		pxff.setOnClickListener(this);
		ta = (TextView) findViewById(R.id.tv_ta);
		myta = (TextView) findViewById(R.id.tv_myta);
		lvmyta = (ListView) findViewById(R.id.lv_myta);
		lvmyta.setAdapter(myadapter);
		lvmyta.setOnItemClickListener(this);
		ta.setOnClickListener(this);
		myta.setOnClickListener(this);
		// The inner ListView of the pull-to-refresh wrapper; item clicks and the adapter are
		// attached to it rather than to the wrapper.
		lv = tianListView.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		setTopbarTitle("提案");
		this.getTvTopBarRight().setText("拟写");
		this.getTvTopBarRight().setOnClickListener(this);
		registerSearchBar();
		// The two code lookups run in parallel; their results build the two spinners in
		// refreshMain.
		getItemSpinner("政协会议", TaskID_GetCode_jc);
		getItemSpinner("提案类别", TaskID_GetCode_lx);

		tianListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down asks for page 1 with an empty keyword under the refresh id, so the
				// result is merged at the top instead of appended.
				getData(1, pagesize, "", TaskId_RefreshListData, false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pre-increment: after the first page, a pull-up requests page 2, then 3, and so
				// on, appended under the normal list id.
				getData(++CurrentPageIndex, pagesize, KeyWord,
						TaskId_GetTaList, false);
			}
		});
	}

	/**
	 * Fetches the code list named by codename; the taskId decides which spinner the result fills.
	 */
	public void getItemSpinner(String codename, int taskId) {
		HashMap<String, Object> params = getTaskParams();
		params.put("codename", codename);
		new Task_GetCodes(this, params, taskId, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		list.clear();
		CurrentPageIndex = 1;
		// Until the meeting codes have built adapter1, the meeting spinner's selection listener
		// does the first load, so returning here avoids a duplicate request.
		if (adapter1 == null) return;// 首次由会议下拉框的选中加载
		if (TAtype.equals("0"))
			getData(CurrentPageIndex, pagesize, KeyWord, TaskId_GetTaList, false);
		else if (TAtype.equals("1"))
			getMyData(TaskId_myTalist, false, KeyWord);
		else
			getYXData(KeyWord, TaskId_yxTalist, false);
	}

	@Override
	public void searchAction(String keyWord) {
		super.searchAction(keyWord);
		// A new keyword restarts from page 1 of whichever mode TAtype selects and drops the old
		// rows.
		list.clear();
		KeyWord = keyWord;
		CurrentPageIndex = 1;
		if (TAtype.equals("0"))
			getData(CurrentPageIndex, pagesize, KeyWord, TaskId_GetTaList, false);
		else if (TAtype.equals("1"))
			getMyData(TaskId_myTalist, false, KeyWord);
		else
			getYXData(KeyWord, TaskId_yxTalist, false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == ta || v == myta) {
			// 标签点击无需处理
		} else if (v == this.getTvTopBarRight()) {
			Intent intent = new Intent(this, WMH_TiAnTiJiao_Activity.class);
			startActivity(intent);
		} else if (v == gztl) {
			Intent intent = new Intent(this, WMH_WebViewDetail_Activity.class);
			intent.putExtra("url",
					"http://203.0.113.10:8088/mobileplatform/mobileconfig/updateclient/ta_gztl.htm");
			startActivity(intent);
		} else if (v == pxff) {
			Intent intent = new Intent(this, WMH_WebViewDetail_Activity.class);
			intent.putExtra("url",
					"http://203.0.113.10:8088/mobileplatform/mobileconfig/updateclient/ta_pxbf.htm");
			startActivity(intent);
		}
	}

	/**
	 * Unpaged request for the user's own proposals; taskId and progress are passed in, but the
	 * task is always started with true.
	 */
	public void getMyData(int taskId, boolean progress, String _keyWord) {
		HashMap<String, Object> params = getTaskParams();
		params.put("meeting", Input_JC);
		params.put("proposalsort", Input_LX);
		params.put("title", _keyWord);
		new Task_GetMYTaList(this, params, taskId, true);
	}

	/**
	 * Paged request; the page size sent is always the pagesize field, not the size argument.
	 */
	public void getData(int index, int size, String _keyWord, int taskId,
			boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", index + "");
		params.put("PageSize", pagesize);
		params.put("Title", _keyWord);
		params.put("meeting", Input_JC);
		params.put("proposalsort", Input_LX);
		new Task_GetTaList(this, params, taskId, true);
	}

	/**
	 * Unpaged request for the excellent-proposal list, using the same title, meeting and category
	 * filters.
	 */
	public void getYXData(String _keyWord, int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		params.put("Title", _keyWord);
		params.put("meeting", Input_JC);
		params.put("proposalsort", Input_LX);
		new Task_GetYXTaList(this, params, taskId, true);
	}

	/**
	 * Each branch runs only when checkTaskMsg accepts the result, but the pull indicators are
	 * reset in the two pull branches regardless, so a failed request still stops the spinner.
	 */
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetTaList) {
			if (checkTaskMsg(obj)) {
				List<TAModel> listtemp = (List<TAModel>) getTaskData(obj);
				for (TAModel m : listtemp) {
					list.add(m);
				}

				// A short page ends load-more: with pagesize 20, a page of 13 rows disables
				// further pulls, while exactly 20 keeps it enabled.
				if (listtemp.size() < pagesize) {
					tianListView.setHasMoreData(false);
				} else {
					tianListView.setHasMoreData(true);
				}

				adapter.notifyDataSetChanged();

				// 设置下拉刷新的更新时间
				tianListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			tianListView.onPullDownRefreshComplete();
			tianListView.onPullUpRefreshComplete();
		} else if (taskId == TaskId_RefreshListData) {
			if (checkTaskMsg(obj)) {
				List<TAModel> listData = (List<TAModel>) getTaskData(obj);

				// 只适用于排序后的下一页，只要第一条数据没有变化，则后面的数据也都没变化
				List<TAModel> enableData = new ArrayList<TAModel>();
				// Keeps incoming rows until it meets the row already at the top of the list; for
				// example, if the top is X and the server returns A, B, X, …, only A and B are
				// kept.
				for (TAModel m : listData) {
					if (!list.isEmpty()) {
						TAModel om = list.get(0);
						String firstInfoGuid = om.RowGuid;
						if (m.RowGuid.equals(firstInfoGuid))
							break;
					}
					enableData.add(m);
				}
				// 如果新数据已满一页，则直接替换原列表
				if (enableData.size() == pagesize) {
					// Reassigns the field; the adapters read the field through the outer instance,
					// so they see the new list.
					list = enableData;
				}
				// 否则，将新数据依次插入到列表顶部
				else {
					TAModel sm;
					// Walking backwards while inserting at index 0 keeps the server's order: B
					// goes in first, then A, giving A, B, X.
					for (int i = enableData.size() - 1; i >= 0; i--) {
						sm = enableData.get(i);
						list.add(0, sm);
					}
				}

				// Re-attaching the main adapter makes sure the all-proposals adapter is the one
				// shown after a refresh.
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// 设置下拉刷新的更新时间
				tianListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			tianListView.onPullDownRefreshComplete();
			tianListView.onPullUpRefreshComplete();
		} else if (taskId == TaskId_myTalist) {
			if (checkTaskMsg(obj)) {
				List<TAModel> listtemp = (List<TAModel>) getTaskData(obj);
				for (TAModel m : listtemp) {
					list.add(m);
				}
				// Only myadapter is notified here; lv shows myadapter after the "mine" tab is
				// chosen, and lvmyta shows it too.
				myadapter.notifyDataSetChanged();
			}

		} else if (taskId == TaskId_yxTalist) {
			if (checkTaskMsg(obj)) {
				List<TAModel> listtemp = (List<TAModel>) getTaskData(obj);
				for (TAModel m : listtemp) {
					list.add(m);
				}
				// Resets lv to the main adapter, since the "mine" tab may have left myadapter
				// attached.
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} else if (taskId == TaskID_GetCode_jc) {
			if (checkTaskMsg(obj)) {
				List<ItemModel> listtemp = (List<ItemModel>) getTaskData(obj);
				for (ItemModel m : listtemp) {
					listjc.add(m);
					listjcstr.add(m.ItemText);
				}
				// "全部" with an empty value is appended after the server entries, so for the
				// meeting list it is the last option.
				ItemModel AddOne = new ItemModel();
				AddOne.ItemText = "全部";
				AddOne.ItemValue = "";
				listjc.add(AddOne);
				listjcstr.add(AddOne.ItemText);

				adapter1 = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, listjcstr);
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				jc.setAdapter(adapter1);
				jc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// The position indexes listjc, which matches the order of the spinner's
						// labels.
						Input_JC = listjc.get(pos).ItemValue;
						// Changing the meeting reloads the current mode from scratch; any mode
						// other than "0", including "2", is handled as "mine".
						if (TAtype.equals("0")) {
							TAtype = "0";
							tianListView.setPullRefreshEnabled(true);
							tianListView.setPullLoadEnabled(true);
							ISMYTA = false;
							list.clear();
							getData(CurrentPageIndex = 1, pagesize, KeyWord,
									TaskId_GetTaList, true);
						} else {
							TAtype = "1";
							tianListView.setPullRefreshEnabled(false);
							tianListView.setPullLoadEnabled(false);
							ISMYTA = true;
							list.clear();
							getMyData(TaskId_myTalist, true, KeyWord);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				// Defaults to the first server entry, or to "全部" if the server returned none.
				Input_JC = listjc.get(0).ItemValue;
			}
		} else if (taskId == TaskID_GetCode_lx) {
			if (checkTaskMsg(obj)) {
				List<ItemModel> listtemp = (List<ItemModel>) getTaskData(obj);

				// Unlike the meeting list, "全部" goes first here, so the category filter starts
				// empty.
				ItemModel AddOne = new ItemModel();
				AddOne.ItemText = "全部";
				AddOne.ItemValue = "";
				listlx.add(AddOne);
				listlxstr.add(AddOne.ItemText);

				for (ItemModel m : listtemp) {
					listlx.add(m);
					listlxstr.add(m.ItemText);
				}

				adapter2 = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, listlxstr);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				lx.setAdapter(adapter2);
				lx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Changing the category only stores the value; it takes effect on the next
						// fetch, search or resume.
						Input_LX = listlx.get(pos).ItemValue;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				// Always "" because the "全部" entry was inserted at index 0 above.
				Input_LX = listlx.get(0).ItemValue;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// In the "mine" mode a draft opens the submit screen with its RowGuid so it can be edited;
		// every other row opens the read-only detail screen.
		if (TAtype.equals("1")) {
			if (list.get(position).Status.equals("草稿")) {
				Intent intent = new Intent(this, WMH_TiAnTiJiao_Activity.class);
				intent.putExtra("RowGuid", list.get(position).RowGuid);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, WMH_TiAnDetail_Activity.class);
				intent.putExtra("RowGuid", list.get(position).RowGuid);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(this, WMH_TiAnDetail_Activity.class);
			intent.putExtra("RowGuid", list.get(position).RowGuid);
			startActivity(intent);
		}
	}

	@Override
	public void execute(int pos) {

		// Tab callback: each case sets the mode flags and pull abilities, empties the list, and
		// starts the matching fetch with progress shown.
		switch (pos) {
		case 0:
			TAtype = "0";
			tianListView.setPullRefreshEnabled(true);
			tianListView.setPullLoadEnabled(true);
			ISMYTA = false;
			list.clear();
			lv.setAdapter(adapter);
			// The assignment inside the call resets paging, so later load-more pulls continue from
			// page 1.
			getData(CurrentPageIndex = 1, pagesize, KeyWord, TaskId_GetTaList, true);
			break;
		case 1:
			TAtype = "1";
			// The "mine" list is shown through lv, whose pull gestures are turned off because that
			// request is not paged.
			lv.setAdapter(myadapter);
			tianListView.setPullRefreshEnabled(false);
			tianListView.setPullLoadEnabled(false);
			ISMYTA = true;
			list.clear();
			getMyData(TaskId_myTalist, true, KeyWord);
			break;
		case 2:
			TAtype = "2";
			tianListView.setPullRefreshEnabled(false);
			tianListView.setPullLoadEnabled(false);
			list.clear();
			getYXData(KeyWord, TaskId_yxTalist, true);
			break;
		default:
			break;
		}
		// The list was just cleared, so this removes the old rows at once, before the new request
		// returns.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Row adapter over the outer list; getItem and getItemId return placeholders, so callers index
	 * list directly by position.
	 */
	class TiAnAdapter extends BaseAdapter {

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
			LayoutInflater mInflater = LayoutInflater
					.from(WMH_TiAnListSecond_Activity.this.getContext());
			ViewHolder holder;
			// Rows are inflated once and their TextViews cached in the tag, then reused for later
			// positions.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.wmh_tianlistsecond_adapter, null);
				holder.Title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.OvertureNum = (TextView) convertView
						.findViewById(R.id.tv_tah);
				holder.ZTUserName = (TextView) convertView
						.findViewById(R.id.tv_ztr);
				holder.Term = (TextView) convertView.findViewById(R.id.tv_sshy);
				holder.LMZXUser = (TextView) convertView
						.findViewById(R.id.tv_lmwy);
				holder.Status = (TextView) convertView
						.findViewById(R.id.tv_clzt);
				holder.ZBDept = (TextView) convertView.findViewById(R.id.tv_bldw);
				holder.isyx = (TextView) convertView.findViewById(R.id.isyx);
				holder.iszd = (TextView) convertView.findViewById(R.id.iszd);
				holder.isps = (TextView) convertView.findViewById(R.id.isps);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.Title.setText(list.get(position).Title);
			holder.OvertureNum.setText(list.get(position).OvertureNum);
			holder.ZTUserName.setText(list.get(position).ZTUserName);
			holder.Term.setText(list.get(position).Term);
			holder.LMZXUser.setText(list.get(position).LMZXUser);
			holder.Status.setText(list.get(position).Status);
			// Semicolons are stripped from the unit names, e.g. "A;B;" shows as "AB".
			holder.ZBDept.setText(list.get(position).ZBDept.replace(";", ""));
			holder.isps.setText(list.get(position).IsSP);
			// The flag fields are compared with "是"; a match shows a short marker text and
			// anything else blanks the view, because reused rows would otherwise keep the last
			// marker.
			if(list.get(position).IsYX.equals("是")){
				holder.isyx.setText("优秀");
			}else{
				holder.isyx.setText("");
			}
			if(list.get(position).IsZD.equals("是")){
				holder.iszd.setText("重点");
			}else{
				holder.iszd.setText("");
			}
			// Titles are always set to some colour, so a recycled view never carries red over from
			// an earlier row.
			if (ISMYTA) {
				if ("0".equals(list.get(position).IsRead))
					holder.Title
							.setTextColor(getResources().getColor(R.color.red));
				else
					holder.Title
							.setTextColor(getResources()
									.getColor(R.color.black));
			} else {
				holder.Title
						.setTextColor(getResources().getColor(R.color.black));
			}

			return convertView;
		}

	}

	/**
	 * Caches one row's TextViews so getView skips findViewById on reuse.
	 */
	public class ViewHolder {

		public TextView Title;

		public TextView OvertureNum;

		public TextView ZTUserName;

		public TextView Term;

		public TextView LMZXUser;

		public TextView Status;

		public TextView ZBDept;

		public TextView isyx;

		public TextView iszd;

		public TextView isps;

	}

}
