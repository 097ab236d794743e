/*
 * Lists users that match the "value" extra, fetched through Task_GetUserListByZW under task id 0.
 * refreshMain appends the returned ZXUserModel entries to list and notifies ZWHAdapter, which
 * draws each row from that list and loads its avatar asynchronously by UserGuid. Tapping a row
 * opens WMH_ContactDetail_Activity for that user with the title that keeps the detail screen
 * read-only.
 */
package com.quaralia.mobileframe.wmh.qpzx.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.contact.Task_GetUserListByZW;
import com.quaralia.mobileframe.wmh.bizlogic.contact.model.ZXUserModel;
import com.quaralia.mobileframe.wmh.qpzx.contact.picturedownload.AysncLoadImgByInfoIdHelp;
import com.quaralia.mobileframe.wmh.qpzx.contact.picturedownload.IAysncImgLoad;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录
 */
public class WMH_ContactListZWH_Activity extends EpointPhoneActivity5 implements AdapterView.OnItemClickListener {

	ListView lv;
	/**
	 * The adapter reads list directly, so list is the only store behind the rows.
	 */
	ZWHAdapter adapter = new ZWHAdapter();
	List<ZXUserModel> list = new ArrayList<ZXUserModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_contactlistzwh_activity);
		setTopbarTitle(getIntent().getExtras().getString("title"));
		lv = (ListView) findViewById(R.id.lv_zwh);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// The extra goes straight into the request and is not kept in a field.
		getData(getIntent().getExtras().getString("value"), getUserListzwId, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes list directly, because getCount returns list.size() and rows map one to
		// one onto it.
		Intent intent = new Intent(this,WMH_ContactDetail_Activity.class);
		intent.putExtra("UserGuid",list.get(position).UserGuid);
		intent.putExtra("Title","通讯录详情");
		startActivity(intent);
	}

	class ZWHAdapter extends BaseAdapter {

		/**
		 * One loader per adapter, shared by every row.
		 */
		AysncLoadImgByInfoIdHelp mAysncImgLoadHelp = new AysncLoadImgByInfoIdHelp();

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
			ViewHolder holder;

			// A new row inflates the layout and caches its views in a ViewHolder tag; a recycled
			// row reuses that holder.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.wmh_contactlistzwh_adapter, null);
				holder.SerialNum = (TextView) convertView.findViewById(R.id.tv_bh);
				holder.DisplayName = (TextView) convertView.findViewById(R.id.tv_wyxm);
				holder.Partisan = (TextView) convertView.findViewById(R.id.tv_dp);
				holder.Tel = (TextView) convertView.findViewById(R.id.tv_dh);
				holder.ZWH = (TextView) convertView.findViewById(R.id.tv_zwh);
				holder.Contact_Iv = (ImageView) convertView.findViewById(R.id.contact_iv);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.SerialNum.setText(list.get(position).SerialNum);
			holder.DisplayName.setText(list.get(position).DisplayName);
			holder.Partisan.setText(list.get(position).Partisan);
			holder.ZWH.setText(list.get(position).ZWH);
			holder.Tel.setText(list.get(position).Tel);

			final String userGuid = list.get(position).UserGuid;
			// The guid is stored as the ImageView tag so that the callback below can tell whether
			// the row still shows this user.
			holder.Contact_Iv.setTag(userGuid);
			// 按UserGuid调用GetUserPIC取头像，行已被复用时不再设置
			mAysncImgLoadHelp.downByImgID(96, 96, userGuid, holder.Contact_Iv, "qpzx/head", WMH_ContactListZWH_Activity.this, new IAysncImgLoad() {
				public void onDownloadSucc(Bitmap bmp, String imgID, ImageView mImageView) {
					if (bmp != null && imgID.equals(mImageView.getTag())) mImageView.setImageBitmap(bmp);
				}
			}, getTaskParams());
			
			return convertView;
		}

	}

	public class ViewHolder {
		public TextView SerialNum, DisplayName, Partisan, Tel, ZWH;
		public ImageView Contact_Iv;
	}

	/*** 提交搜索 */
	public void getData(String value,int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		params.put("value", value);
		new Task_GetUserListByZW(this, params, taskId, true);
	}

	// 异步任务id
	static int getUserListzwId = 0;

	/**
	 * Results are appended and never cleared. For example, two replies of 3 users each leave 6
	 * rows.
	 */
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);

		if (taskId == getUserListzwId) {
			if (checkTaskMsg(obj)) {
				// Expects the task data to be a List<ZXUserModel>; any other type throws
				// ClassCastException here.
				List<ZXUserModel> listtemp =  (List<ZXUserModel>) getTaskData(obj); 
				for( ZXUserModel m:listtemp){
					list.add(m);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
