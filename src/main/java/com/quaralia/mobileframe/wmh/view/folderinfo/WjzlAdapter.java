/*
 * Holds a growing list of InfoListModel rows. clear empties it and refresh appends a page, and
 * neither one notifies the list view. Each row shows the title in red when IsRead is "0", the date
 * part of PostDate, an attachment icon unless HasAttach is "0", and either the reply count or the
 * poster's name.
 */
package com.quaralia.mobileframe.wmh.view.folderinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.webinfo.InfoListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 政协文件列表：标题（未读为红色）、日期、附件标记、回复数或发布人
 */
public class WjzlAdapter extends BaseAdapter {
	private List<InfoListModel> list = new ArrayList<InfoListModel>();

	public void clear() {
		list.clear();
	}

	/** 追加一页 */
	public void refresh(List<InfoListModel> page) {
		list.addAll(page);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_wjzl, parent, false);
		}
		InfoListModel item = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(item.txtTitle);
		title.setTextColor(parent.getResources().getColor(item.IsRead.equals("0") ? R.color.red : R.color.black));
		((TextView) convertView.findViewById(R.id.time)).setText(item.PostDate.split(" ")[0]);
		convertView.findViewById(R.id.ivAttach).setVisibility(item.HasAttach.equals("0") ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.content)).setText(Integer.parseInt(item.FeedBackCount) > 0
				? item.FeedBackCount + "条回复" : item.PostUserName);
		return convertView;
	}
}
