/*
 * Lists feedback entries for the item whose RowGuid arrives in the intent, lets the user add
 * feedback from the top bar button, and deletes the user's own entries after a confirm dialog.
 * Results come back through refreshMain under three task ids: add (1), list (2) and delete (3).
 * The list result only appends, so after a successful add or delete the rows are cleared and
 * getFKData reloads the full list. An entry counts as the user's own when its FeedBackUserGuid
 * equals the wmh_userguid config value.
 */
package com.quaralia.mobileframe.wmh.qpzx.wszy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.view.application.UIUtils;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.Task_AddOnlinegovernment_Back_Wszy;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.Task_DeleteOnlinegovernment_Back;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.Task_GetOnlinegovernment_BackList;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.model.FeedBackInfoModel;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网上征集意见Activity
 */
public class WMH_WSZYFKListView_Activity extends EpointPhoneActivity5 implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    ListView lv;
    List<FeedBackInfoModel> list = new ArrayList<FeedBackInfoModel>();
    /**
     * Result routing keys for refreshMain, one per task: add feedback, load list, delete entry.
     */
    static int WebInfoFeedBackTaskId = 1;
    static int getWebinfoFeedBackListTaskId = 2;
    static int getDeleteFeedBackListTaskId = 3;
    /**
     * Guid of the item whose feedback is shown; used both to load the list and as
     * OnlinegovernmentGuid when adding.
     */
    String RowGuid = "";

    MyAdapter adapter = new MyAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.wmh_wszyfklistview_activity);

        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        // Long press opens the delete confirmation for the user's own entries.
        lv.setOnItemLongClickListener(this);
        // The launching intent must carry extras with RowGuid; a null bundle here would throw.
        RowGuid = getIntent().getExtras().getString("RowGuid");
        getTvTopBarRight().setText("新增");
        // Registers this activity as the listener, so the top bar tap reaches onClick below.
        getTvTopBarRight().setOnClickListener(this);
        getFKData();
    }

    // 网站服务征集意见反馈信息列表
    private void getFKData() {
        // Appends its result to list in refreshMain, so every caller clears list first to avoid
        // duplicated rows.
        HashMap<String, Object> params = getTaskParams();
        params.put("RowGuid", RowGuid);
        new Task_GetOnlinegovernment_BackList(this, params,
                getWebinfoFeedBackListTaskId, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getTvTopBarRight()) {
            // Opens an input dialog; its submit callback receives the typed text.
            UIUtils.showInputDialog(this, "反馈", "提交",
                    new UIUtils.IEpointInputDialog() {

                        @Override
                        public void submit(String text) {
                            // Only an exactly empty string is rejected; text of spaces alone is
                            // still sent.
                            if (text.equals("")) {
                                ToastUtil.toastShort(
                                        WMH_WSZYFKListView_Activity.this,
                                        "反馈内容不能为空!");
                            } else {
                                HashMap<String, Object> params = getTaskParams();

                                params.put("OnlinegovernmentGuid", RowGuid);
                                params.put("Contents", text);

                                new Task_AddOnlinegovernment_Back_Wszy(
                                        WMH_WSZYFKListView_Activity.this,
                                        params, WebInfoFeedBackTaskId, true);

                            }
                        }
                    });
        }
    }

    @Override
    public void refreshMain(int taskId, Object obj) {
        super.refreshMain(taskId, obj);
        if (taskId == WebInfoFeedBackTaskId) {
            if (checkTaskMsg(obj)) {
                // The reply is XML text: the Status value inside UserArea is pulled out, and only
                // the exact string "True" counts as success.
                String status = getTaskData(obj).toString();
                status = StringHelp.getAttOut(status, "UserArea");
                status = StringHelp.getXMLAtt(status, "Status");
                if (status.equals("True")) {
                    ToastUtil.toastShort(this, "提交成功");
                    // Clears and redraws before reloading, because the list task appends to
                    // whatever is already there.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    getFKData();
                } else {
                    ToastUtil.toastShort(this, "提交失败");
                }
            }
        } else if (taskId == getWebinfoFeedBackListTaskId) {
            if (checkTaskMsg(obj)) {
                List<FeedBackInfoModel> fklist = (List<FeedBackInfoModel>) getTaskData(obj);
                for (FeedBackInfoModel fk : fklist) {
                    list.add(fk);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (taskId == getDeleteFeedBackListTaskId) {
            // Parses the delete reply the same way as an add: Status inside UserArea, with "True"
            // meaning success.
            String status = getTaskData(obj).toString();
            status = StringHelp.getAttOut(status, "UserArea");
            status = StringHelp.getXMLAtt(status, "Status");
            if (status.equals("True")) {
                ToastUtil.toastShort(this, "删除成功");
                list.clear();
                adapter.notifyDataSetChanged();
                getFKData();
            } else {
                ToastUtil.toastShort(this, "删除失败");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Same ownership check and confirm dialog as the long-press handler; a null
        // FeedBackUserGuid would throw here.
        if (list.get(position).FeedBackUserGuid.equals(DBFrameUtil
                .getConfigValue("wmh_userguid"))) {
            // Captured as final so the dialog callback can use it after this method returns.
            final String guid = list.get(position).RowGuid;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确删除吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete reply is handled in refreshMain under
                            // getDeleteFeedBackListTaskId.
                            DeleteFK(guid);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }

    }

    /**
     * Sends the entry's RowGuid to the delete task; the list reload happens only after a "True"
     * status.
     */
    public void DeleteFK(String guid) {
        HashMap<String, Object> params = getTaskParams();

        params.put("RowGuid", guid);
        new Task_DeleteOnlinegovernment_Back(this, params,
                getDeleteFeedBackListTaskId, true);
    }

    /**
     * Renders rows straight from the outer list; getItem and getItemId return placeholders.
     */
    class MyAdapter extends BaseAdapter {

        public class ViewHolder {
            public TextView tvTitle;
            public TextView tvFeedback;
            public TextView tvTime;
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
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.wmh_wszyfklistview_activity_adapter, null);
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.title);
                holder.tvFeedback = (TextView) convertView
                        .findViewById(R.id.name);
                holder.tvTime = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FeedBackInfoModel feedBack = list.get(position);
            // Content goes to the title view and the author's name to the tvFeedback view.
            holder.tvTitle.setText(feedBack.FeedBackContents);
            holder.tvTime.setText(feedBack.FeedBackTime);
            holder.tvFeedback.setText(feedBack.FeedBackUser);
            return convertView;
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Only the user's own entries get the dialog; a long press on others' entries does
        // nothing.
        if (list.get(position).FeedBackUserGuid.equals(DBFrameUtil
                .getConfigValue("wmh_userguid"))) {
            final String guid = list.get(position).RowGuid;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确删除吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeleteFK(guid);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }

        // Returning false reports the long press as not consumed to the ListView.
        return false;
    }

}
