/*
 * Lists news titles page by page, with pull-down refresh and pull-up loading, and opens the detail
 * screen for a tapped item. getData starts Task_GetInfoList, and refreshMain handles the result by
 * task id: loading appends a page to list, and refreshing puts newly published items at the top.
 * CurrentPageIndex and list are shared between the pull listener and refreshMain. Pull-up
 * increments the index before requesting, and a failed load decrements it again. LstAdapter reads
 * list directly, so each change is followed by notifyDataSetChanged.
 */
package com.quaralia.mobileframe.wmh.view.news;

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
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.model.InfoListModel;
import com.quaralia.mobileframe.wmh.bizlogic.news.Task_GetInfoList;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMH_NewsList_Activity extends EpointPhoneActivity5 implements AdapterView.OnItemClickListener{
    private PullToRefreshListView mPullListView;
    ListView lv;
    /**
     * Items in display order; loaded pages are appended and refreshed items are inserted at index
     * 0.
     */
    List<InfoListModel> list = new ArrayList<InfoListModel>();
    LstAdapter adapter = new LstAdapter();
    /**
     * Page last requested for loading, starting at 1 for the first load.
     */
    int CurrentPageIndex = 1;
    int pagesize=20;
    String KeyWord="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.wmh_news_activity);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        mPullListView.setPullLoadEnabled(true);
        lv = mPullListView.getRefreshableView();
        lv.setOnItemClickListener(this);
        lv.setAdapter(adapter);

        // The first page uses the load id, so it is appended to the still empty list.
        getData(CurrentPageIndex, pagesize, "", TaskId_GetListData, true);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down asks for page 1 again under the refresh id and leaves CurrentPageIndex
                // alone, so the result is merged instead of appended.
                getData(1, pagesize, "", TaskId_RefreshListData, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The index is raised before the request; refreshMain lowers it if the load fails,
                // so the next pull-up asks for the same page.
                getData(++CurrentPageIndex, pagesize, KeyWord, TaskId_GetListData, false);
            }
        });

    }

    /**
     * Sends the page index as a string, the page size from pagesize, the news category, IsHeadNews
     * "0" and an empty title. The task id picks which branch of refreshMain handles the result.
     */
    public void getData(int index, int size, String _keyWord, int taskId, boolean progress) {
        HashMap<String, Object> params = getTaskParams();
        params.put("CurrentPageIndex",index+"");
        params.put("PageSize",pagesize);
        params.put("CateNum",WMH_ConfigKey.CateNum_NEWS);
        params.put("IsHeadNews","0");
        params.put("Title","");
        new Task_GetInfoList(this, params, taskId, true);
    }
    public static final int TaskId_GetListData = 1;
    public static final int TaskId_RefreshListData = 2;

    @Override
    public void refreshMain(int taskId, Object obj) {
        super.refreshMain(taskId, obj);
        if (taskId == TaskId_GetListData) {
            if (checkTaskMsg(obj)) {
                List<InfoListModel> listtemp = (List<InfoListModel>) getTaskData(obj);
                for (InfoListModel m : listtemp) {
                    list.add(m);
                }
                // A page shorter than pagesize is treated as the last one: 7 items with pagesize
                // 20 turns pull-up loading off, while exactly 20 keeps it on.
                if (listtemp.size() < pagesize)
                    mPullListView.setHasMoreData(false);
                else
                    mPullListView.setHasMoreData(true);

                adapter.notifyDataSetChanged();
                mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
            } else {
                // 加载失败，下次上拉重新请求这一页
                CurrentPageIndex--;
            }
            // Both completion calls are made because the same branch serves the first load and
            // pull-up, and either gesture may be showing.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        } else if (taskId == TaskId_RefreshListData) {
            // A failed refresh leaves list and CurrentPageIndex unchanged.
            if (checkTaskMsg(obj)) {
                List<InfoListModel> listData = (List<InfoListModel>) getTaskData(obj);
                List<InfoListModel> enableData = new ArrayList<InfoListModel>();
                // 收集比当前第一条更新的数据
                for (InfoListModel m : listData) {
                    if (!list.isEmpty()) {
                        // Stops at the item already shown first; everything before it in page 1 is
                        // new.
                        if (m.InfoID.equals(list.get(0).InfoID)) {
                            break;
                        }
                    }
                    enableData.add(m);
                }
                // If all pagesize items are new, the current first item was not on page 1, so the
                // old list is replaced and paging restarts. For example, 20 new items become the
                // whole list, and the next pull-up asks for page 2.
                if (enableData.size() == pagesize) {
                    // 全部更新，从第1页之后重新分页
                    list = enableData;
                    CurrentPageIndex = 1;
                    mPullListView.setHasMoreData(true);
                } else {
                    // 部分更新
                    for (int i = enableData.size() - 1; i >= 0; i--) {
                        // Inserting from the last new item to the first at index 0 keeps server
                        // order: new E and D ahead of existing C give E, D, C.
                        list.add(0, enableData.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
                mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
            }
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }

    /**
     * Reads the activity's list field on every call, so replacing list in refreshMain takes effect
     * at the next notifyDataSetChanged.
     */
    class LstAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Fixed return values; onItemClick reads list by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            ViewHolder holder = null;
            // Rows are inflated once and then reused through the ViewHolder stored as the view's
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.wmh_newslist_adapter, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
                convertView.setTag(holder);
            }else
                holder = (ViewHolder) convertView.getTag();

            InfoListModel model = list.get(position);

            holder.tvTitle.setText(model.Title);

            return convertView;
        }

        public class ViewHolder {
            public TextView tvTitle;
            public TextView tvPhone;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Extra names match those read in the detail activity's onCreate; IsNeedUrl is always "0"
        // from this list.
        InfoListModel om=list.get(position);
        Intent intent = new Intent(this, WMH_NewsDetail_Activity.class);
        intent.putExtra("InfoID",om.InfoID);
        intent.putExtra("CateNum",WMH_ConfigKey.CateNum_NEWS);
        intent.putExtra("IsNeedUrl","0");
        startActivity(intent);
    }
}
