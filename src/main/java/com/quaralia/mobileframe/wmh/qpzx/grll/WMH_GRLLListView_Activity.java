/*
 * Shows the signed-in member's duty record by year. onCreate asks for the year list (task 1), and
 * refreshMain adds one tab per year. It then asks for the first year's HTML (task 2), which the
 * WebView renders. Tapping a tab moves the highlight, tracked in lasttext, and fetches that year.
 * The top-bar right button asks for a list URL for the highlighted year (task 3), which the
 * WebView loads. Every path shows the WebView and hides the ScrollView.
 */
package com.quaralia.mobileframe.wmh.qpzx.grll;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.grll.Task_GetUserDutyYear;
import com.quaralia.mobileframe.wmh.bizlogic.grll.Task_GetUserDuty_HTML;
import com.quaralia.mobileframe.wmh.bizlogic.grll.Task_GetUserDuty_InfoList;
import com.quaralia.mobileframe.wmh.bizlogic.grll.model.YearModel;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.HashMap;
import java.util.List;

public class WMH_GRLLListView_Activity extends EpointPhoneActivity5 {
	/**
	 * Task IDs are passed to each task and matched again in refreshMain to route its result. The
	 * list request in onClick uses the literal 3 instead.
	 */
	static int getDutyYearTaskId = 1;
	static int getUserDutyTaskId = 2;
	// 顶部标题
	LinearLayout ll_top_year;
	TextView ZXUser;
	TextView QTWYHY;
	TextView PXB;
	TextView SC;
	TextView TALA;
	TextView SQMY;
	TextView ZWH;
	TextView WYJCF;
	TextView CWHY;
	TextView CWHJCF;
	TextView LRCH;
	TextView LRCWH;
	TextView DHFY;
	TextView KTZCY;
	TextView ZTYZH;
	TextView SQMYQJLDPS;
	TextView SQMYSLY;
	TextView ZBDETA;
	TextView ZXDESQMY;
	TextView QTHYHD;
	TextView ZF;
	TextView toptv;

	/**
	 * Counts the tabs added so far: 0 marks the first tab, and the count becomes each tab's view
	 * id.
	 */
	int title_Tag = 0;

	/**
	 * The highlighted year tab. Its tag is the year used for the duty-list request, and it stays
	 * null until the first tab exists.
	 */
	TextView lasttext = null;// 标题栏切换
	WebView wv; // 內容显示容器
	ScrollView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_grlllistview_activity);
		setTopbarTitle("个人履职");
		ZXUser = (TextView) findViewById(R.id.ZXUser);
		QTWYHY = (TextView) findViewById(R.id.QTWYHY);
		PXB = (TextView) findViewById(R.id.PXB);
		SC = (TextView) findViewById(R.id.SC);
		TALA = (TextView) findViewById(R.id.TALA);
		SQMY = (TextView) findViewById(R.id.SQMY);
		ZWH = (TextView) findViewById(R.id.ZWH);
		WYJCF = (TextView) findViewById(R.id.WYJCF);
		CWHY = (TextView) findViewById(R.id.CWHY);
		CWHJCF = (TextView) findViewById(R.id.CWHJCF);
		LRCH = (TextView) findViewById(R.id.LRCH);
		LRCWH = (TextView) findViewById(R.id.LRCWH);
		DHFY = (TextView) findViewById(R.id.DHFY);
		KTZCY = (TextView) findViewById(R.id.KTZCY);
		ZTYZH = (TextView) findViewById(R.id.ZTYZH);
		SQMYQJLDPS = (TextView) findViewById(R.id.SQMYQJLDPS);
		SQMYSLY = (TextView) findViewById(R.id.SQMYSLY);
		ZBDETA = (TextView) findViewById(R.id.ZBDETA);
		ZXDESQMY = (TextView) findViewById(R.id.ZXDESQMY);
		QTHYHD = (TextView) findViewById(R.id.QTHYHD);
		ZF = (TextView) findViewById(R.id.ZF);

		ll_top_year = (LinearLayout) findViewById(R.id.ll_top_year);
		getTvTopBarRight().setVisibility(View.VISIBLE);
		getTvTopBarRight().setText("履职清单");
		getTvTopBarRight().setOnClickListener(this);
		wv = (WebView) this.findViewById(R.id.wv);
		sv = (ScrollView) this.findViewById(R.id.sv);
		// The year tabs and first content load follow from this request's result in refreshMain.
		getTopYear(getDutyYearTaskId, true);

		wv.setVisibility(View.VISIBLE);
		sv.setVisibility(View.GONE);

	}

	// 取得年份
	public void getTopYear(int TASKID, boolean ifprogress) {
		HashMap<String, Object> map = getTaskParams();
		new Task_GetUserDutyYear(this, map, TASKID, true);
	}

	// 根据年份取得履职情况
	public void getUserDuty(String Year, int taskid, boolean ifprogress) {
		HashMap<String, Object> map = getTaskParams();
		map.put("Year", Year);
		new Task_GetUserDuty_HTML(this, map, taskid, true);
	}

	// 设置年份地方
	@SuppressLint("NewApi")
	public void setTopView(String title) {
		// Height is 70 px with weight 1, so the tabs share the row width equally.
		toptv = new TextView(this);
		LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 70, 1);
		toptv.setGravity(Gravity.CENTER);
		toptv.setLayoutParams(tvParam); // 设置文本框内部的格局居中和布局参数
		toptv.setText(title + "年");
		toptv.setTextSize(18); // 设置文本框的字号
		toptv.setTextColor(getResources().getColor(R.color.contact_top_text_color));
		// Only the first tab starts highlighted and becomes lasttext. For years "2016","2015",
		// "2016年" gets id 0 and the highlight, and "2015年" gets id 1 on white.
		if (title_Tag == 0) {
			lasttext = toptv;
			toptv.setBackgroundColor(getResources().getColor(
					R.color.contact_list_bg_color));
		} else {
			toptv.setBackgroundColor(getResources().getColor(R.color.white));
		}
		// The tag keeps the bare year without "年", and clicks send it as the Year parameter.
		toptv.setTag(title);
		toptv.setId(title_Tag);
		ll_top_year.addView(toptv);
		toptv.setOnClickListener(new OnTopClick());
		title_Tag++;
	}

	class OnTopClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.i("onclick", "" + v.getTag());
			// lasttext is non-null here, since a tab can only be clicked after setTopView has set
			// it for the first tab.
			lasttext.setBackgroundColor(getResources().getColor(
					R.color.white));
			v.setBackgroundColor(getResources().getColor(
					R.color.contact_list_bg_color));
			lasttext = (TextView) v;
			wv.setVisibility(View.VISIBLE);
			sv.setVisibility(View.GONE);
			getUserDuty("" + v.getTag(), getUserDutyTaskId, true);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The duty list is of the year chosen: none before the years arrive or when there are none.
		if (v == getTvTopBarRight() && lasttext != null) {
			wv.setVisibility(View.VISIBLE);
			sv.setVisibility(View.GONE);
			HashMap<String, Object> map = getTaskParams();
			map.put("Year", "" + lasttext.getTag());
			new Task_GetUserDuty_InfoList(this, map, 3, true);
		}

	}

	@Override
	public void refreshMain(int TaskID, Object data) {
		super.refreshMain(TaskID, data);
		if (TaskID == getDutyYearTaskId) {
			if (checkTaskMsg(data)) {
				// 设置顶部年
				@SuppressWarnings("unchecked")
				List<YearModel> listtemp = (List<YearModel>) getTaskData(data);
				// Tabs are added in list order, so the first tab is the first year in the result.
				for (int i = 0; i < listtemp.size(); i++) {
					setTopView(listtemp.get(i).Year);
				}

				// 首次默认显示第一年的新
				if (listtemp.size() > 0) {
					// Loads the first year so the content matches the tab highlighted by default.
					// An empty list leaves no tabs and loads nothing.
					getUserDuty(listtemp.get(0).Year + "", getUserDutyTaskId, true);
				}

			}
		}

		if (TaskID == getUserDutyTaskId) {
			if (checkTaskMsg(data)) {
				String temp = getTaskData(data).toString();
				// The task result is XML text, and only its LZDetailHTML value is rendered. A null
				// base URL means relative links in it have no base.
				String html = StringHelp.getXMLAtt(temp, "LZDetailHTML");
				wv.loadDataWithBaseURL(null,html, "text/html", "utf-8", null);  
			}
		} else if (TaskID == 3) {
			if (checkTaskMsg(data)) {
				String url = StringHelp.getXMLAtt(getTaskData(data)
						.toString(), "DutyListURL");
				wv.loadUrl(url);
			}
		}
	}
}
