/*
 * Shows a row of equal-width text tabs and tracks the selected one. Tabs are added with addItem,
 * then setClickListener wires each existing child so a tap first runs check, which recolours every
 * tab and stores the index, and then passes the index to ItemClick.
 */
package com.quaralia.mobileframe.wmh.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.mobileframe.wmh.R;

public class TabLinear extends LinearLayout {
    /**
     * Keeps only the last inflated tab; earlier tabs are reached through getChildAt.
     */
    private TextView tv;
    /**
     * Selected position; 0 until check first runs.
     */
    private int index;

    public TabLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(Context context, String title) {

        // Weight 1 on every tab splits the row's width evenly across the tabs.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        tv = (TextView) LayoutInflater.from(context).inflate(
                R.layout.tab_, null);
        tv.setText(title);
        addView(tv, lp);
    }

    public int getIndex() {
        return index;
    }

    public void setClickListener(final ItemClick clickListener) {
        // Only tabs present at this call get handlers; a null listener changes nothing.
        if (clickListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                final int j = i;
                getChildAt(i).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        check(j);
                        clickListener.execute(j);
                    }
                });
            }
        }
    }


    /**
     * Children must all be TextViews. With three tabs and j=1: tab 0 gets qp_l_white, tab 1
     * qp_c_blue, tab 2 qp_r_white; with a single tab the right-end drawable overwrites the left
     * one.
     */
    public void check(int j) {
        index = j;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(Color.BLACK);
            getChildAt(i).setBackgroundResource(R.drawable.qp_c_white);
        }
        ((TextView) getChildAt(j)).setTextColor(Color.WHITE);
        getChildAt(j).setBackgroundResource(R.drawable.qp_c_blue);
        //首尾特殊处理
        if (j == 0) {
            getChildAt(0).setBackgroundResource(R.drawable.qp_l_blue);
        } else {
            getChildAt(0).setBackgroundResource(R.drawable.qp_l_white);
        }
        if (j == getChildCount() - 1) {
            getChildAt(getChildCount() - 1).setBackgroundResource(R.drawable.qp_r_blue);
        } else {
            getChildAt(getChildCount() - 1).setBackgroundResource(R.drawable.qp_r_white);
        }

    }


    public interface ItemClick {
        void execute(int index);
    }
}
