/*
 * Shows four tabbed grids of names, each backed by its own list and adapter, with the activity as
 * the click listener for the tab labels and the grids. A tab tap hides three grids, shows one,
 * highlights its label and starts a request through the matching get*Data method, tagged with that
 * tab's task id. refreshMain dispatches on the same ids, replaces the matching list's contents and
 * notifies its adapter so the grid redraws. The four lists are shared state read by the adapters
 * and by onItemClick. Taps in two of the grids open a detail screen, passing the tapped item's
 * name and value.
 */
package com.quaralia.mobileframe.wmh.qpzx.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.contact.GetDQHDZList;
import com.quaralia.mobileframe.wmh.bizlogic.contact.GetJBHDZList;
import com.quaralia.mobileframe.wmh.bizlogic.contact.Task_GetJBList;
import com.quaralia.mobileframe.wmh.bizlogic.contact.Task_GetZWHList;
import com.quaralia.mobileframe.wmh.bizlogic.contact.model.DQHDZModel;
import com.quaralia.mobileframe.wmh.bizlogic.contact.model.JBHDZModel;
import com.quaralia.mobileframe.wmh.bizlogic.contact.model.JBListModel;
import com.quaralia.mobileframe.wmh.bizlogic.contact.model.ZWListModel;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMH_ContactList_Activity extends EpointPhoneActivity5 implements AdapterView.OnItemClickListener {
	/**
	 * refreshMain tells results apart only by these ids, so the four values must stay distinct and
	 * match the ids passed to the get*Data calls.
	 */
	static int getZWHListTaskId = 1;
	static int getJBListTaskId = 2;
	static int getJBHDListTaskId = 3;
	static int getDQHDListTaskId = 4;
	TextView tv_zwhlb;
	TextView tv_jblb;
	TextView tv_jbhdz;
	TextView tv_dqhdz;
	GridView lv, jblv, jbhdlv, dqhdlv;

	int CurrentPageIndex = 1;
	int pagesize = 20;
	String KeyWord = "";

	ZwhlbAdapter adapter;
	List<ZWListModel> list;

	List<JBListModel> JBlist;
	JBAdapter jbadapter;

	List<JBHDZModel> JBHDlist;
	JBHDAdapter jbhdadapter;

	List<DQHDZModel> DQHDlist;
	DQHDAdapter dqhdadapter;

	/**
	 * Lists and adapters are created here, before onCreate, so that setAdapter gets non-null
	 * adapters and each getCount returns 0 until data arrives.
	 */
	public WMH_ContactList_Activity() {
		super();
		adapter = new ZwhlbAdapter();
		list = new ArrayList<ZWListModel>();

		JBlist = new ArrayList<JBListModel>();
		jbadapter = new JBAdapter();

		JBHDlist = new ArrayList<JBHDZModel>();
		jbhdadapter = new JBHDAdapter();

		DQHDlist = new ArrayList<DQHDZModel>();
		dqhdadapter = new DQHDAdapter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content layout must be added before any findViewById below, or the lookups cannot
		// find the tabs and grids.
		addSubContentView(R.layout.wmh_contactlist_activity);
		setTopbarTitle("通讯录");

		tv_zwhlb = (TextView) findViewById(R.id.tv_zwhlb);
		tv_jblb = (TextView) findViewById(R.id.tv_jblb);
		tv_jbhdz = (TextView) findViewById(R.id.tv_jbhdz);
		tv_dqhdz = (TextView) findViewById(R.id.tv_dqhdz);
		// All four labels share this activity as their listener; onClick tells them apart by
		// comparing the view's identity.
		tv_zwhlb.setOnClickListener(this);
		tv_jblb.setOnClickListener(this);
		tv_jbhdz.setOnClickListener(this);
		tv_dqhdz.setOnClickListener(this);

		// Every grid uses the activity as its item listener, and onItemClick picks the branch by
		// comparing parent with these fields.
		jblv = (GridView) findViewById(R.id.jb_lv);
		jblv.setOnItemClickListener(this);
		jblv.setAdapter(jbadapter);

		lv = (GridView) findViewById(R.id.jc_lv);
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);

		jbhdlv = (GridView) findViewById(R.id.jbhd_lv);
		jbhdlv.setOnItemClickListener(this);
		jbhdlv.setAdapter(jbhdadapter);

		dqhdlv = (GridView) findViewById(R.id.dqhd_lv);
		dqhdlv.setOnItemClickListener(this);
		dqhdlv.setAdapter(dqhdadapter);

		// Only the first list is fetched at startup; the other three load on the first tap of
		// their tab.
		getData(getZWHListTaskId, true);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the tab branches below only match the four label
		// views.
		super.onClick(v);
		// Each branch follows one pattern: show its own grid, hide the other three, give its label
		// the highlight color and the rest white, then fetch again. Nothing is cached, so each tap
		// reloads that tab.
		if (v == tv_jblb) {
			lv.setVisibility(View.GONE);
			jblv.setVisibility(View.VISIBLE);
			jbhdlv.setVisibility(View.GONE);
			dqhdlv.setVisibility(View.GONE);

			tv_jblb.setBackgroundColor(getResources().getColor(R.color.contact_list_bg_color));
			tv_zwhlb.setBackgroundColor(getResources().getColor(R.color.white));
			tv_jbhdz.setBackgroundColor(getResources().getColor(R.color.white));
			tv_dqhdz.setBackgroundColor(getResources().getColor(R.color.white));
			getJBData(getJBListTaskId, true);
		}
		else if (v == tv_zwhlb) {
			jblv.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			jbhdlv.setVisibility(View.GONE);
			dqhdlv.setVisibility(View.GONE);

			tv_zwhlb.setBackgroundColor(getResources().getColor(R.color.contact_list_bg_color));
			tv_jblb.setBackgroundColor(getResources().getColor(R.color.white));
			tv_jbhdz.setBackgroundColor(getResources().getColor(R.color.white));
			tv_dqhdz.setBackgroundColor(getResources().getColor(R.color.white));
			getData(getZWHListTaskId, true);
		}
		else if (v == tv_jbhdz) {
			jblv.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
			jbhdlv.setVisibility(View.VISIBLE);
			dqhdlv.setVisibility(View.GONE);

			tv_jbhdz.setBackgroundColor(getResources().getColor(R.color.contact_list_bg_color));
			tv_jblb.setBackgroundColor(getResources().getColor(R.color.white));
			tv_dqhdz.setBackgroundColor(getResources().getColor(R.color.white));
			tv_zwhlb.setBackgroundColor(getResources().getColor(R.color.white));
			getJBHDData(getJBHDListTaskId, true);
		}
		else if (v == tv_dqhdz) {
			jblv.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
			jbhdlv.setVisibility(View.GONE);
			dqhdlv.setVisibility(View.VISIBLE);

			tv_dqhdz.setBackgroundColor(getResources().getColor(R.color.contact_list_bg_color));
			tv_jblb.setBackgroundColor(getResources().getColor(R.color.white));
			tv_jbhdz.setBackgroundColor(getResources().getColor(R.color.white));
			tv_zwhlb.setBackgroundColor(getResources().getColor(R.color.white));
			getDQHDData(getDQHDListTaskId, true);
		}
	}

	/**
	 * The parameters come from getTaskParams. The task object is not kept; its result is matched
	 * to this tab later through taskId.
	 */
	public void getData(int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		new Task_GetZWHList(this, params, taskId, true);
	}

	public void getJBData(int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		new Task_GetJBList(this, params, taskId, true);
	}

	public void getJBHDData(int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		new GetJBHDZList(this, params, taskId, true);
	}

	public void getDQHDData(int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		new GetDQHDZList(this, params, taskId, true);
	}

	/**
	 * When checkTaskMsg rejects a result, the old list stays on screen unchanged. On success the
	 * list is cleared before refilling, so results replace rather than append: two taps on the
	 * same tab that each return 5 items still leave 5 items, not 10.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == getZWHListTaskId) {
			if (checkTaskMsg(obj)) {
				list.clear();
				// The cast is unchecked. A wrong element type only fails when the loop assigns
				// each element, and a null result fails at the loop, so getTaskData must return a
				// non-null list of this model.
				List<ZWListModel> listtemp = (List<ZWListModel>) getTaskData(obj);
				for (ZWListModel m : listtemp) {
					list.add(m);
				}
				// The adapters read the list fields on every call, so the grid shows the new
				// contents only after this notify.
				adapter.notifyDataSetChanged();
			}
		}
		else if (taskId == getJBListTaskId) {
			if (checkTaskMsg(obj)) {
				JBlist.clear();
				List<JBListModel> listtemp = (List<JBListModel>) getTaskData(obj);
				for (JBListModel m : listtemp) {
					JBlist.add(m);
				}
				jbadapter.notifyDataSetChanged();
			}
		}
		else if (taskId == getJBHDListTaskId) {
			if (checkTaskMsg(obj)) {
				JBHDlist.clear();
				List<JBHDZModel> listtemp = (List<JBHDZModel>) getTaskData(obj);
				for (JBHDZModel m : listtemp) {
					JBHDlist.add(m);
				}
				jbhdadapter.notifyDataSetChanged();
			}
		}
		else if (taskId == getDQHDListTaskId) {
			if (checkTaskMsg(obj)) {
				DQHDlist.clear();
				List<DQHDZModel> listtemp = (List<DQHDZModel>) getTaskData(obj);
				for (DQHDZModel m : listtemp) {
					DQHDlist.add(m);
				}
				dqhdadapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * position indexes straight into the list behind the tapped grid. The name goes in the "title"
	 * extra and the value in the "value" extra of the detail activity's intent.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (parent == lv) {
			Intent intent = new Intent(this, WMH_ContactListZWH_Activity.class);
			intent.putExtra("title", list.get(position).ZWName);
			intent.putExtra("value", list.get(position).ZWValue);
			startActivity(intent);
		}
		else if (parent == jblv) {
			Intent intent = new Intent(this, WMH_ContactListJB_Activity.class);
			intent.putExtra("title", JBlist.get(position).JBName);
			intent.putExtra("value", JBlist.get(position).JBValue);
			startActivity(intent);
		}
		else if (parent == dqhdlv) {

		}
	}

	/**
	 * Backs the grid over list: getCount follows the list size, and getView writes each item's
	 * ZWName into the shared item layout.
	 */
	class ZwhlbAdapter extends BaseAdapter {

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
			// A fresh inflater is looked up from the context on each getView call; it is used only
			// when no recycled view is passed in.
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			// A new row is inflated only when the grid has no view to reuse. The holder is stored
			// in the view's tag, so findViewById runs once per row view, not once per bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.wmh_contactlist_adapter, null);
				holder.tv_jc = (TextView) convertView.findViewById(R.id.tv_jc);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The text is set on every call, including reused views, so a recycled row never keeps
			// the previous item's name.
			holder.tv_jc.setText(list.get(position).ZWName);
			return convertView;
		}
	}

	/**
	 * Follows ZwhlbAdapter's pattern over JBlist and shows JBName.
	 */
	class JBAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return JBlist.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.wmh_contactlist_adapter, null);
				holder.tv_jc = (TextView) convertView.findViewById(R.id.tv_jc);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_jc.setText(JBlist.get(position).JBName);
			return convertView;
		}
	}

	/**
	 * Follows ZwhlbAdapter's pattern over JBHDlist and shows JBHDZName.
	 */
	class JBHDAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return JBHDlist.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.wmh_contactlist_adapter, null);
				holder.tv_jc = (TextView) convertView.findViewById(R.id.tv_jc);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_jc.setText(JBHDlist.get(position).JBHDZName);
			return convertView;
		}
	}

	/**
	 * Follows ZwhlbAdapter's pattern over DQHDlist and shows DQHDZName.
	 */
	class DQHDAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return DQHDlist.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.wmh_contactlist_adapter, null);
				holder.tv_jc = (TextView) convertView.findViewById(R.id.tv_jc);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_jc.setText(DQHDlist.get(position).DQHDZName);
			return convertView;
		}
	}

	/**
	 * One holder type serves all four adapters because they inflate the same item layout with its
	 * single tv_jc text view.
	 */
	class ViewHolder {
		TextView tv_jc;
	}
}
