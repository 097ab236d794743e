/*
 * Lists the replies for the record whose guid arrives as the RowGuid intent extra, and lets the
 * user add a new one. getFeedBack starts task 3, and refreshMain appends its results to list,
 * which MyAdapter renders with department and time per row. The top-bar right button opens an
 * input dialog, and non-empty text is submitted through task 2. When task 2 succeeds, list is
 * cleared and task 3 runs again, so the screen reloads from an empty list. Tapping a row opens
 * WMH_SQMYFKDetail_Activity with that row's own RowGuid.
 */
package com.quaralia.mobileframe.wmh.qpzx.sqmy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.mobileframe.view.application.UIUtils;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.Task_AddSQMYFKDetail;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.Task_GetSQMYReply;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.model.ReplyListModel;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMH_SQMYFKListView_Activity extends EpointPhoneActivity5 implements
        AdapterView.OnItemClickListener {
    ListView lv;
    /**
     * Backing data shared by the adapter, refreshMain and onItemClick. Every change is followed by
     * notifyDataSetChanged so that row positions keep matching list indices.
     */
    List<ReplyListModel> list = new ArrayList<ReplyListModel>();
    String RowGuid = "";
    MyAdapter adapter = new MyAdapter();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addSubContentView(R.layout.wmh_wszyfklistview_activity);
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        // Must be set before getFeedBack, whose request carries this guid.
        RowGuid = this.getIntent().getExtras().getString("RowGuid");
        getTvTopBarRight().setText("新增");
        // The activity itself handles the click, and onClick tells this view apart by comparing
        // references.
        getTvTopBarRight().setOnClickListener(this);
        getFeedBack();
    }
    
    public void getFeedBack() {
        HashMap<String, Object > params = this.getTaskParams();
        params.put("sqmyguid", RowGuid);
        // Task id 3 routes the result to the branch in refreshMain that appends replies.
        new Task_GetSQMYReply(this, params, 3, false);
        
    }
    
    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the top-bar right view is handled
        // below.
        super.onClick(v);
        if (v == this.getTvTopBarRight()) {
            UIUtils.showInputDialog(this, "反馈", "提交",
                new UIUtils.IEpointInputDialog() {
                    
                    @Override
                    public void submit(String value) {
                        // Only an exactly empty string is rejected, so whitespace-only text is
                        // still submitted.
                        if (value.equals("")) {
                            ToastUtil.toastShort(
                                WMH_SQMYFKListView_Activity.this,
                                "反馈内容不能为空!");
                        } else {
                            HashMap<String, Object > params = WMH_SQMYFKListView_Activity.this.getTaskParams();
                            params.put("SQMYGuid", RowGuid);
                            params.put("Contents", value);
                            // Task id 2 routes the result to the branch in refreshMain that
                            // reloads the list.
                            new Task_AddSQMYFKDetail(
                                WMH_SQMYFKListView_Activity.this,
                                params,
                                2,
                                true);
                        }
                        
                    }
                });
            
        }
    }
    
    @Override
    public void refreshMain(int taskId, Object obj) {
        super.refreshMain(taskId, obj);
        if (taskId == 2) {
            if (checkTaskMsg(obj)) {
                // Clearing first matters because task 3 appends. Without it, a reload after adding
                // one reply to a list of 2 would show 2 + 3 = 5 rows instead of 3. Notifying right
                // away keeps the ListView from drawing rows that list no longer holds.
                list.clear();
                adapter.notifyDataSetChanged();
                getFeedBack();
            }
        } else if (taskId == 3) {
            if (checkTaskMsg(obj)) {
                // Results are added to whatever list already holds, not swapped in, so a fresh
                // load relies on list being empty beforehand.
                List<ReplyListModel> fklist = (List<ReplyListModel>) getTaskData(obj);
                for (ReplyListModel item : fklist) {
                    list.add(item);
                }
                adapter.notifyDataSetChanged();
            }
            
        }
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(this, WMH_SQMYFKDetail_Activity.class);
        // Adapter rows map one-to-one onto list, so position indexes it directly.
        intent.putExtra("RowGuid", list.get(position).RowGuid);
        this.startActivity(intent);
    }
    
    class MyAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return list.size();
        }
        
        @Override
        public Object getItem(int position) {
            // onItemClick reads list itself, so this placeholder value is never needed there.
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(WMH_SQMYFKListView_Activity.this.getContext());
            ViewHolder holder;
            // A row view is inflated only when none is recycled. Its TextViews are cached in the
            // tag so later reuse skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                    R.layout.wmh_wszyfklistview_activity_adapter,
                    null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
                holder.tvFeedback = (TextView) convertView.findViewById(R.id.name);
                holder.tvTime = (TextView) convertView.findViewById(R.id.time);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ReplyListModel model = list.get(position);
            holder.tvTitle.setText(model.DeptName);
            holder.tvTime.setText(model.ReplyTime);
            // Every row hides this field and shows only the department and reply time.
            holder.tvFeedback.setVisibility(View.GONE);
            return convertView;
        }
        
        public class ViewHolder {
            public TextView tvTitle;
            public TextView tvFeedback;
            public TextView tvTime;
        }
    }
}
