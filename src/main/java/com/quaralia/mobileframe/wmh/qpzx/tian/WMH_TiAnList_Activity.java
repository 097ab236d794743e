/*
 * Shows the session list fetched by Task_GetTerm, one TermName per row, and opens the proposal
 * list screen when a row is tapped. onCreate attaches the adapter and starts the fetch, and
 * refreshMain appends the returned terms to the list the adapter reads.
 */
package com.quaralia.mobileframe.wmh.qpzx.tian;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetTerm;
import com.quaralia.mobileframe.wmh.bizlogic.tian.model.TermModel;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMH_TiAnList_Activity extends EpointPhoneActivity5 implements AdapterView.OnItemClickListener {

	static int TaskId_GetTerm = 1;

	ListView lv;

	TAAdapter adapter = new TAAdapter();

	/**
	 * Grows only by appending results, and is read by both the adapter and the click handler.
	 */
	List<TermModel> list = new ArrayList<TermModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_tianlist_activity);
		lv = (ListView) this.findViewById(R.id.tianListView);
		setTopbarTitle("提案工作");
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		getData(TaskId_GetTerm, true);
	}

	/**
	 * The task is always started with progress true; refreshMain receives the result under taskId.
	 */
	public void getData(int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		new Task_GetTerm(this, params, taskId, true);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Passes the tapped term's name and value as the "title" and "value" extras.
		Intent intent = new Intent(this, WMH_TiAnListSecond_Activity.class);
		intent.putExtra("title", list.get(position).TermName);
		intent.putExtra("value", list.get(position).TermValue);
		startActivity(intent);
	}

	@Override
	public void refreshMain(final int taskId, final Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetTerm) {
			if (checkTaskMsg(obj)) {
				List<TermModel> listtemp = (List<TermModel>) getTaskData(obj);
				// Results are appended, not replaced, so a second call would add the terms twice.
				for (TermModel m : listtemp) {
					list.add(m);
				}
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * getItem and getItemId return placeholders; clicks read list by position instead.
	 */
	class TAAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(final int arg0) {
			return null;
		}

		@Override
		public long getItemId(final int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(WMH_TiAnList_Activity.this.getContext());
			ViewHolder holder;
			// The row view is inflated once and its title view cached in the tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.wmh_tianlist_adapter, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTitle.setText(list.get(position).TermName);
			return convertView;
		}
	}

	public class ViewHolder {
		public TextView tvTitle;

	}

}
