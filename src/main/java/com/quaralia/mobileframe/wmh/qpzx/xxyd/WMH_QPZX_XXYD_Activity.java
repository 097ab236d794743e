/*
 * Shows a paged, searchable list of web info items from one fixed category. getData builds the
 * request parameters and starts a WebInfo_GetView_Task, and the result comes back through
 * refreshMain. refreshMain appends the items to the shared list, decides whether more pages exist
 * and redraws the adapter. Search and pull-down clear the list and restart at page 1, while
 * pull-up moves to the next page; a failed load steps the page index back. Tapping a row marks it
 * read and opens the detail screen, and a RESULT_OK return redraws the rows.
 */
package com.quaralia.mobileframe.wmh.qpzx.xxyd;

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

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.mobileframe.view.webinfo.EAD_WebInfoDetail_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.webinfo.InfoListModel;
import com.quaralia.mobileframe.wmh.bizlogic.webinfo.WebInfo_GetView_Task;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMH_QPZX_XXYD_Activity extends EpointPhoneActivity5 implements AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullListView;
	ListView lv; // listview对象
	/**
	 * Task id passed to every list request, so refreshMain handles only results carrying this id.
	 */
	public static final int getWebinfoListTaskId = 1;
    public List<InfoListModel> list = new ArrayList(); // list接收数据

	LstAdapter adapter = new LstAdapter();// lv对应的adapter
    /**
     * Page numbers start at 1; pull-up raises this before its request and refreshMain lowers it
     * again on failure.
     */
    int CurrentPageIndex = 1;// 当前加载的第几页
	int pagesize = 20;// 每页的数据量
    String KeyWord = "";// 关键字
    /**
     * Category sent with every list request and passed on to the detail screen.
     */
    String ggGuid = "e0d0031b-f835-4f12-b2ce-c7e32f7a9bea";

    ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addSubContentView(R.layout.wmn_qpzx_xxyd_activity);
		imageLoader = ImageLoader.getInstance();
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

		// 设置2边可以刷新
		mPullListView.setPullLoadEnabled(true);
		registerSearchBar();

		lv = mPullListView.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		// The first load sends an empty keyword with progress set to true; the pull handlers pass
		// false.
		getData(CurrentPageIndex, pagesize, "", getWebinfoListTaskId, true);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1 with the stored keyword, which the next pull-up sends
				// too.
				list.clear();
				// The adapter reads the list directly, so the view must be told about the clear
				// before the new page arrives.
				adapter.notifyDataSetChanged();
				CurrentPageIndex = 1;
				getData(CurrentPageIndex, pagesize, KeyWord, getWebinfoListTaskId, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				CurrentPageIndex++;
				getData(CurrentPageIndex, pagesize, KeyWord, getWebinfoListTaskId, false);
			}
		});

	}

    /**
     * Every parameter is put in as a string. The task object is not kept; its data arrives later
     * in refreshMain under the same taskId.
     */
    public void getData(int index, int size, String _keyWord, int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
        params.put("CurrentPageIndex", index + "");//显示第i个分页的内容
        params.put("PageSize", size + "");//每页的大小为size个item
        params.put("KeyWord", _keyWord);
        params.put("CategoryGuid", ggGuid);
        new WebInfo_GetView_Task(this, params, taskId, progress);
	}

	@Override
	public void searchAction(String keyWord) {
		super.searchAction(keyWord);
		list.clear();
		adapter.notifyDataSetChanged();
		KeyWord = keyWord;
		// A new keyword restarts paging, so the next pull-up asks for page 2 of the new search.
		CurrentPageIndex = 1;
		getData(CurrentPageIndex, pagesize, keyWord, getWebinfoListTaskId, true);

	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == getWebinfoListTaskId) {
			if (checkTaskMsg(obj)) {
                List<InfoListModel> listtemp = (List<InfoListModel>) getTaskData(obj);
				for (InfoListModel m : listtemp) {
					list.add(m);
				}
				// A short page ends paging: with pagesize 20, a page of 13 items turns pull-up
				// loading off. A full page of 20 leaves it on, even if the next page turns out
				// empty.
				if (listtemp.size() < pagesize) {
					mPullListView.setHasMoreData(false);
				} else {
					mPullListView.setHasMoreData(true);
				}
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			} else {
				// Undoes pull-up's increment, so the next pull-up asks for the same page again.
				// After a failed search or pull-down, the index goes from 1 to 0, and the next
				// pull-up asks for page 1.
				CurrentPageIndex--;
			}

			// Both completion calls run whether or not the load succeeded, so whichever pull
			// started the load stops its indicator.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

    /**
     * Draws rows straight from the activity's list, so every change to that list needs
     * notifyDataSetChanged before the view uses it.
     */
    class LstAdapter extends BaseAdapter {

        public class ViewHolder {
            public ImageView imgLeft;
            public TextView tvTitle;
            public TextView tvFeedback;
            public TextView tvTime;
            public ImageView ivUnread, ivAttach;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            ViewHolder holder;
            if (convertView == null)// 判断convertView是空的时候我们创建一个新的，并为他设置对应的布局文件
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.ead_webinfo_list_adapter2, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvFeedback = (TextView) convertView.findViewById(R.id.tvFeedBack);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

                holder.ivUnread = (ImageView) convertView.findViewById(R.id.ivUnread);
                holder.ivAttach = (ImageView) convertView.findViewById(R.id.ivAttach);
                holder.imgLeft = (ImageView) convertView.findViewById(R.id.img_left);

                // The tag stores the holder, so recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InfoListModel info = list.get(position);

            // Loading shows resource 0, and an empty or failed URL shows the xxyd drawable; the
            // image is kept in neither memory nor disk cache.
            imageLoader.displayImage(info.ImageUrl, holder.imgLeft,
                    getImageLoaderOptions(0, R.drawable.xxyd, false, false));
            // INVISIBLE, not GONE, keeps the text's space in the row layout.
            holder.tvFeedback.setVisibility(View.INVISIBLE);
            holder.tvTitle.setText(info.txtTitle);
            // Keeps only the text before the first space, so a "day time" value shows just its day
            // part.
            holder.tvTime.setText(info.PostDate.split(" ")[0]);

            // Both branches set the icon and the title colour, because a recycled row still holds
            // the last item's look. Only "0" counts as unread.
            if (info.IsRead.equals("0")) {
                holder.ivUnread.setVisibility(View.VISIBLE);
                holder.tvTitle.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.ivUnread.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(getResources().getColor(R.color.black));
            }

            // Only "0" hides the attachment icon; any other value shows it.
            if (info.HasAttach.equals("0")) {
                holder.ivAttach.setVisibility(View.GONE);
            } else {
                holder.ivAttach.setVisibility(View.VISIBLE);
            }

            // parseInt throws NumberFormatException on a non-numeric count. A positive count shows
            // the count with a 条回复 suffix; otherwise the row shows the poster's name.
            if (Integer.parseInt(info.FeedBackCount) > 0) {
                holder.tvFeedback.setText(info.FeedBackCount + "条回复");
            } else {
                holder.tvFeedback.setText(info.PostUserName);
            }

            return convertView;
        }

    }

    /**
     * failId serves both the empty-URI and the failed-load image.
     */
    public static DisplayImageOptions getImageLoaderOptions(int loadingId, int failId, boolean cacheOnMemory,
                                                            boolean cacheOnDisk) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingId)
                .showImageForEmptyUri(failId).showImageOnFail(failId).cacheInMemory(cacheOnMemory)
                .cacheOnDisk(cacheOnDisk).build();
        return options;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InfoListModel om = list.get(position);
		// The item is changed in place and set() stores the same object back; the row shows as
		// read at the next notifyDataSetChanged.
		om.IsRead = "1";
		list.set(position, om);
		Intent intent = new Intent(this, EAD_WebInfoDetail_Activity.class);
        intent.putExtra("viewtitle", "信息详情");
		intent.putExtra("InfoGuid", om.InfoGuid);
		intent.putExtra("CategoryGuid", ggGuid);
		// Request code 1001 is the one onActivityResult checks.
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK redraws the list, so on any other result the tapped row keeps its unread
		// look until the next redraw.
		if (requestCode == 1001) {
			switch (resultCode) {
			case RESULT_OK:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
