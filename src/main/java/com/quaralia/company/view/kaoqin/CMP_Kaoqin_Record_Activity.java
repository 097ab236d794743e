/*
 * Shows today's sign-in records: onCreate starts Task_Kaoqin_Record with today's date as
 * yyyy-MM-dd under task id 1, and refreshMain swaps in the returned records and redraws.
 * LstAdapter shows each record's location and time.
 */
package com.quaralia.company.view.kaoqin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CMP_Kaoqin_Record_Activity extends EpointPhoneActivity5
{
    ListView lv;
    /**
     * Replaced wholesale in refreshMain; the adapter reads this field on every call, so it sees
     * the new list.
     */
    List<Model_KaoQinRecord> list = new ArrayList<Model_KaoQinRecord>();
    LstAdapter adapter = new LstAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.cmp_kaoqin_record_activity);
        this.setTopbarTitle("当天记录");
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        HashMap<String, Object> params = getTaskParams();
        // The local calendar day, so the server returns only today's records.
        params.put("date", DateUtil.convertDate(new Date(),"yyyy-MM-dd"));
        new Task_Kaoqin_Record(this, params, 1, true);
    }

    @Override
    public void refreshMain(int taskId, Object obj)
    {
        super.refreshMain(taskId, obj);
        // For task 1, getTaskData must return a List of Model_KaoQinRecord, since the cast is
        // unchecked.
        if (taskId == 1 && this.checkTaskMsg(obj))
        {
            list = (List<Model_KaoQinRecord>) getTaskData(obj);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One row per record, showing location and time as the server sent them; getItem returns null
     * and getItemId returns 0.
     */
    class LstAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            LayoutInflater mInflater = LayoutInflater.from(getContext());
            ViewHolder holder;
            // A recycled row reuses its tagged holder, so the two lookups run only on inflation.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.cmp_kaoqin_list_adapter, null);
                holder.tvKQAddress = (TextView) convertView.findViewById(R.id.tvKqAddress);
                holder.tvKQTime = (TextView) convertView.findViewById(R.id.tvKqTime);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            Model_KaoQinRecord m = list.get(position);
            holder.tvKQAddress.setText(m.AttendLocation);
            holder.tvKQTime.setText(m.AttendTime);
            return convertView;
        }

        class ViewHolder
        {
            public TextView tvKQTime;
            public TextView tvKQAddress;

        }

    }
}
