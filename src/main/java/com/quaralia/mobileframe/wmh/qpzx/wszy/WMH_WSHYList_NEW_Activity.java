/*
 * Shows a paged, searchable list of items for the category passed in the launching intent, with
 * pull-down to fetch the newest rows and pull-up to append the next page. getData packs paging,
 * keyword and category into the task params, and Task_GetOnlinegovernmentList reports back through
 * refreshMain keyed by task id: id 1 appends a page, id 2 merges fresh rows at the top.
 * CurrentPageIndex and KeyWord are shared state: a search resets both, pull-up advances the page
 * before the request, and a failed append rolls it back. Returning RESULT_OK from the detail
 * screen triggers the same top merge as pull-down.
 */
package com.quaralia.mobileframe.wmh.qpzx.wszy;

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
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.Task_GetOnlinegovernmentList;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.model.OnlineGovInfoModel;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMH_WSHYList_NEW_Activity extends EpointPhoneActivity5 implements
        AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullListView;
    ListView lv;
    /**
     * Single backing store for the adapter; refreshMain may replace it outright, and the adapter
     * reads the outer field on every call, so it always sees the current list.
     */
    List<OnlineGovInfoModel> list = new ArrayList<OnlineGovInfoModel>();
    LstAdapter adapter = new LstAdapter();

    /**
     * One-based number of the last page requested for appending; pull-up pre-increments it and a
     * failed load decrements it.
     */
    int CurrentPageIndex = 1;
    /**
     * Sent to the server as the page size, and also the threshold for deciding whether more pages
     * exist and whether a refresh replaces the list.
     */
    int pagesize = 20;
    /**
     * Current search term, reused by pull-down and pull-up so paging stays inside the search
     * results; empty means no filter.
     */
    String KeyWord = "";

    /**
     * Result routing keys for refreshMain: this id appends rows at the end, while the refresh id
     * merges new rows at the top.
     */
    public final static int getWebinfoListTaskId = 1;
    public final static int refreshWebInfoListTaskId = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.ead_webinfo_list_activity);

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // Enables pull-up loading; without it onPullUpToRefresh never fires and only the first
        // page is reachable.
        mPullListView.setPullLoadEnabled(true);

        // The launching intent must carry extras with a Title; a null bundle here would throw.
        Bundle bl = getIntent().getExtras();
        setTopbarTitle(bl.getString("Title"));
        registerSearchBar();

        lv = mPullListView.getRefreshableView();
        lv.setOnItemClickListener(this);
        lv.setAdapter(adapter);

        // Initial load of page 1 with no keyword, showing a progress indicator.
        getData(CurrentPageIndex, pagesize, "", getWebinfoListTaskId, true);

        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always asks for page 1 under the refresh id, so refreshMain
                        // merges unseen rows on top; CurrentPageIndex is not touched here.
                        getData(1, pagesize, KeyWord, refreshWebInfoListTaskId,
                                false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pre-increment: after page 1 is shown, this requests page 2 and leaves
                        // CurrentPageIndex at 2 before the reply arrives; refreshMain undoes it on
                        // failure.
                        getData(++CurrentPageIndex, pagesize, KeyWord,
                                getWebinfoListTaskId, false);
                    }

                });
    }

    /**
     * Sends index and size as strings and reads categoryguid from the intent on each call;
     * progress chooses whether a loading indicator shows, and the reply arrives in refreshMain
     * under taskId.
     */
    public void getData(int index, int size, String _keyWord, int taskId,
            boolean progress) {
        HashMap<String, Object> params = getTaskParams();
        params.put("CurrentPageIndex", index + "");
        params.put("PageSize", size + "");
        params.put("KeyWord", _keyWord);
        params.put("CategoryGuid", getIntent().getStringExtra("categoryguid"));
        new Task_GetOnlinegovernmentList(this, params, taskId, progress);
    }

    @Override
    public void searchAction(String keyWord) {
        super.searchAction(keyWord);
        // Clears the rows and resets the page before requesting, so search results replace the old
        // list instead of being appended to it.
        list.clear();
        adapter.notifyDataSetChanged();
        KeyWord = keyWord;
        CurrentPageIndex = 1;
        getData(CurrentPageIndex, pagesize, keyWord, getWebinfoListTaskId, true);
    }

    @Override
    public void refreshMain(int taskId, Object obj) {
        super.refreshMain(taskId, obj);
        if (taskId == getWebinfoListTaskId) {
            if (checkTaskMsg(obj)) {
                List<OnlineGovInfoModel> listtemp = (List<OnlineGovInfoModel>) getTaskData(obj);
                for (OnlineGovInfoModel m : listtemp) {
                    list.add(m);
                }
                // A short page means the end: 13 rows with pagesize 20 disables pull-up, while
                // exactly 20 keeps it on, so a final full page costs one more request that comes
                // back short.
                if (listtemp.size() < pagesize) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                }
                adapter.notifyDataSetChanged();
                mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
            } else {
                // Rolls back the pull-up pre-increment so the same page is asked for again next
                // time; after a failed first load this leaves 0, so the next pull-up requests page
                // 1.
                CurrentPageIndex--;
            }
            // Both completion calls run whichever gesture started the load, so neither indicator
            // stays spinning.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        } else if (taskId == refreshWebInfoListTaskId) {
            if (checkTaskMsg(obj)) {
                List<OnlineGovInfoModel> listData = (List<OnlineGovInfoModel>) getTaskData(obj);
                List<OnlineGovInfoModel> enableData = new ArrayList<OnlineGovInfoModel>();
                // Walks the fresh page 1 from its newest row and stops at the first row whose
                // RowGuid equals the current top row; e.g. top is C and the reply is A,B,C,D, so
                // enableData becomes A,B.
                for (OnlineGovInfoModel m : listData) {
                    /**
                     * 返回的数据中排除掉已经在list数据中的内容
                     */
                    if (list.isEmpty()) {
                        // With nothing shown yet, every returned row is new.
                        enableData.add(m);
                        continue;
                    }
                    OnlineGovInfoModel om = list.get(0);
                    String firstInfoGuid = om.RowGuid;
                    if (!m.RowGuid.equals(firstInfoGuid)) {
                        enableData.add(m);
                    } else {// 找到了上次可视最新的item,则之后的内容无需再添加，跳出循环
                        break;
                    }
                }
                // A whole page of new rows (20 of 20) means no overlap was found, so the old rows
                // cannot be joined on; the list is replaced and paging restarts at page 1.
                if (enableData.size() == pagesize) {
                    list = enableData;
                    CurrentPageIndex = 1;
                } else {
                    // Inserting from the end at index 0 keeps server order: with A,B over C,
                    // inserting B and then A yields A,B,C.
                    for (int i = enableData.size() - 1; i >= 0; i--) {
                        OnlineGovInfoModel sm = enableData.get(i);
                        list.add(0, sm);
                    }
                }
                adapter.notifyDataSetChanged();
                mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
            }
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The detail screen gets the tapped row's RowGuid; request code 1001 is matched in
        // onActivityResult.
        Intent intent = new Intent(this, WMH_WSHDetail_NEW_Activity.class);
        intent.putExtra("viewtitle", "信息详情");
        intent.putExtra("RowGuid", list.get(position).RowGuid);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            switch (resultCode) {
                case RESULT_OK:
                    adapter.notifyDataSetChanged();
                    // Re-fetches page 1 under the refresh id, so only rows newer than the current
                    // top are added.
                    getData(1, pagesize, KeyWord, refreshWebInfoListTaskId, false);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Renders rows straight from the outer list; getItem and getItemId return placeholders, so
     * callers index list themselves, as onItemClick does.
     */
    class LstAdapter extends BaseAdapter {

        public class ViewHolder {
            public TextView tvTitle;
            public TextView tvFeedback;
            public TextView tvTime;
            public ImageView ivUnread;
            public ImageView ivAttach;
        }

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
            // Inflates a row only when no recycled view is offered, and caches its child views in
            // a ViewHolder tag so reused rows skip findViewById.
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.ead_webinfo_list_new_adapter, null);
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.tvFeedback = (TextView) convertView
                        .findViewById(R.id.tvFeedBack);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.ivUnread = (ImageView) convertView
                        .findViewById(R.id.ivUnread);
                holder.ivAttach = (ImageView) convertView
                        .findViewById(R.id.ivAttach);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OnlineGovInfoModel info = list.get(position);

            // Both icons are hidden on every row, including recycled ones.
            holder.ivUnread.setVisibility(View.GONE);
            holder.ivAttach.setVisibility(View.GONE);

            holder.tvTitle.setText(info.Title);
            holder.tvTime.setText(info.InfoDate);
            // IsRead "0" paints the title red and any other value black; both branches set a
            // colour because a recycled view keeps its previous one.
            if (list.get(position).IsRead.equals("0")) {
                holder.tvTitle.setTextColor(getResources()
                        .getColor(R.color.red));
            } else {
                holder.tvTitle.setTextColor(getResources().getColor(
                        R.color.black));
            }
            return convertView;
        }

    }
}
