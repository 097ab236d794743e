/*
 * Lets the user fill in or revise feedback on a proposal by choosing one of three options in each
 * of four rows plus a free-text suggestion, then submits it. onCreate binds the twelve option
 * views with this activity as their click listener and loads any saved record under task id 2.
 * refreshMain maps each returned text label onto its option through callOnClick, which runs the
 * same onClick branch as a tap and so stores the code "1", "2" or "3". The submit button sends
 * those codes with the suggestion and the configured user, and the screen closes once the server
 * accepts.
 */
package com.quaralia.mobileframe.wmh.qpzx.tian;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_AddTaFKDetail;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetWYFKDetail;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.HashMap;

/**
 * 提案反馈提交
 * 
 */

public class WMH_FeedBack_Activity extends EpointPhoneActivity5 {
	/**
	 * Task id of the submit request; the detail load uses the literal 2, and refreshMain tells the
	 * two results apart by these values.
	 */
	static int POST_Fk = 1;
	/**
	 * Four option rows of three views each: the tqyj row feeds Method, tdyj Attitude, zdyj
	 * Targeted and jgyj Satisfaction in the submitted parameters.
	 */
	TextView tv_tqyj_1, tv_tqyj_2, tv_tqyj_3, tv_tdyj_1, tv_tdyj_2, tv_tdyj_3,
			tv_zdyj_1, tv_zdyj_2, tv_zdyj_3, tv_jgyj_1, tv_jgyj_2, tv_jgyj_3;
	String[] sp_sfzf_String = { "上门走访", "电话联系", "未听取意见" };
	String[] dbltd_String = { "满意", "基本满意", "不满意" };
	String[] sp_sftajy_String = { "有针对性", "部分针对性", "无针对性" };
	String[] sp_sftyjg_String = { "同意", "理解", "不同意" };
	String FeedType;
	Button bt_xg;
	EditText et_context;
	/**
	 * Selected option codes, one per row. Each starts at "1", so a row the user never taps and the
	 * server never matched is submitted as its first option.
	 */
	String tdyj = "1", tqyj = "1", zdyj = "1", jgyj = "1";
	String RowGuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addSubContentView(R.layout.wmh_feedback_activity);
		setTopbarTitle("提案反馈提交");
		// getExtras() must be non-null; RowGuid and FeedType are both read before getData runs at
		// the end of onCreate because the request carries them.
		RowGuid = getIntent().getExtras().getString("RowGuid");
		tv_tqyj_1 = (TextView) findViewById(R.id.tv_tqyj_1);
		tv_tqyj_2 = (TextView) findViewById(R.id.tv_tqyj_2);
		tv_tqyj_3 = (TextView) findViewById(R.id.tv_tqyj_3);

		// These listeners have to be attached before getData, since refreshMain selects the saved
		// options through callOnClick, which only runs a listener already set on the view.
		tv_tqyj_1.setOnClickListener(this);
		tv_tqyj_2.setOnClickListener(this);
		tv_tqyj_3.setOnClickListener(this);

		tv_tdyj_1 = (TextView) findViewById(R.id.tv_tdyj_1);
		tv_tdyj_2 = (TextView) findViewById(R.id.tv_tdyj_2);
		tv_tdyj_3 = (TextView) findViewById(R.id.tv_tdyj_3);

		tv_tdyj_1.setOnClickListener(this);
		tv_tdyj_2.setOnClickListener(this);
		tv_tdyj_3.setOnClickListener(this);

		tv_zdyj_1 = (TextView) findViewById(R.id.tv_zdyj_1);
		tv_zdyj_2 = (TextView) findViewById(R.id.tv_zdyj_2);
		tv_zdyj_3 = (TextView) findViewById(R.id.tv_zdyj_3);

		tv_zdyj_1.setOnClickListener(this);
		tv_zdyj_2.setOnClickListener(this);
		tv_zdyj_3.setOnClickListener(this);

		tv_jgyj_1 = (TextView) findViewById(R.id.tv_jgyj_1);
		tv_jgyj_2 = (TextView) findViewById(R.id.tv_jgyj_2);
		tv_jgyj_3 = (TextView) findViewById(R.id.tv_jgyj_3);

		tv_jgyj_1.setOnClickListener(this);
		tv_jgyj_2.setOnClickListener(this);
		tv_jgyj_3.setOnClickListener(this);

		FeedType = getIntent().getExtras().getString("FeedType");
		et_context = (EditText) findViewById(R.id.et_context);
		bt_xg = (Button) findViewById(R.id.bt_xg);
		bt_xg.setOnClickListener(this);
		// Submitting is offered only when the caller passes isedit "1", as the list screen's edit
		// button does; otherwise the button is hidden, though the options can still be tapped.
		if ("1".equals(getIntent().getExtras().get("isedit"))) {
			bt_xg.setVisibility(View.VISIBLE);
		} else {
			bt_xg.setVisibility(View.GONE);
		}
		getData();

	}

	public void getData() {
		HashMap<String, Object> params = getTaskParams();
		params.put("RowGuid", RowGuid);
		params.put("FeedType", FeedType);
		// Task id 2 here must match the literal checked in refreshMain.
		new Task_GetWYFKDetail(this, params, 2, true);
	}

	/**
	 * Writes the three given labels into the Attitude row and gives its first view a listener that
	 * only swaps the three backgrounds; that replaces this activity as the view's listener, so a
	 * later tap there no longer changes tdyj or the text colours.
	 */
	public void initSpinner(final String[] title) {
		final TextView tv1 = (TextView) findViewById(R.id.tv_tdyj_1);
		final TextView tv2 = (TextView) findViewById(R.id.tv_tdyj_2);
		final TextView tv3 = (TextView) findViewById(R.id.tv_tdyj_3);

		tv1.setText(title[0]);
		tv2.setText(title[1]);
		tv3.setText(title[2]);

		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv1.setBackgroundDrawable(getResources().getDrawable(
						R.color.feedback_selector_bg));
				tv2.setBackgroundDrawable(getResources().getDrawable(
						R.color.white));
				tv3.setBackgroundDrawable(getResources().getDrawable(
						R.color.white));
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every field is sent as a string: the four rows as codes "1" to "3" and the suggestion as
		// typed, possibly empty. The user guid and name come from stored configuration values.
		if (v == bt_xg) {
			HashMap<String, Object> params = getTaskParams();
			params.put("FeedType", FeedType);
			params.put("RowGuid", RowGuid);
			params.put("Method", tqyj);
			params.put("Attitude", tdyj);
			params.put("Targeted", zdyj);
			params.put("Satisfaction", jgyj);
			params.put("Suggestions", et_context.getText().toString());
			params.put("ZXUserGuid",
					DBFrameUtil.getConfigValue("wmh_userguid"));
			params.put("ZXUserName",
					DBFrameUtil.getConfigValue("wmh_username"));
			// POST_Fk is the id refreshMain checks to finish the screen on success.
			new Task_AddTaFKDetail(this, params, POST_Fk, true);
		} else if (v == tv_tqyj_1) {
			// Every option branch follows one pattern: the chosen view gets white text on the
			// feedback_selector_bg colour, its two siblings black on white, and the row's field
			// takes the option's position as its code.
			tv_tqyj_1.setTextColor(Color.WHITE);
			tv_tqyj_2.setTextColor(Color.BLACK);
			tv_tqyj_3.setTextColor(Color.BLACK);

			tv_tqyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_tqyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_tqyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tqyj = "1";
		} else if (v == tv_tqyj_2) {
			tv_tqyj_2.setTextColor(Color.WHITE);
			tv_tqyj_1.setTextColor(Color.BLACK);
			tv_tqyj_3.setTextColor(Color.BLACK);

			tv_tqyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_tqyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_tqyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			// Example: loading a record whose Method is "电话联系" clicks tv_tqyj_2, so tqyj becomes
			// "2" and that code is what gets submitted as Method.
			tqyj = "2";
		} else if (v == tv_tqyj_3) {
			tv_tqyj_3.setTextColor(Color.WHITE);
			tv_tqyj_2.setTextColor(Color.BLACK);
			tv_tqyj_1.setTextColor(Color.BLACK);

			tv_tqyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_tqyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_tqyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tqyj = "3";
		} else if (v == tv_tdyj_1) {
			tv_tdyj_1.setTextColor(Color.WHITE);
			tv_tdyj_2.setTextColor(Color.BLACK);
			tv_tdyj_3.setTextColor(Color.BLACK);

			tv_tdyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_tdyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_tdyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tdyj = "1";
		} else if (v == tv_tdyj_2) {
			tv_tdyj_2.setTextColor(Color.WHITE);
			tv_tdyj_1.setTextColor(Color.BLACK);
			tv_tdyj_3.setTextColor(Color.BLACK);

			tv_tdyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_tdyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_tdyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tdyj = "2";
		} else if (v == tv_tdyj_3) {
			tv_tdyj_3.setTextColor(Color.WHITE);
			tv_tdyj_2.setTextColor(Color.BLACK);
			tv_tdyj_1.setTextColor(Color.BLACK);

			tv_tdyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_tdyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_tdyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tdyj = "3";
		} else if (v == tv_zdyj_1) {
			tv_zdyj_1.setTextColor(Color.WHITE);
			tv_zdyj_2.setTextColor(Color.BLACK);
			tv_zdyj_3.setTextColor(Color.BLACK);

			tv_zdyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_zdyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_zdyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			zdyj = "1";
		} else if (v == tv_zdyj_2) {
			tv_zdyj_2.setTextColor(Color.WHITE);
			tv_zdyj_1.setTextColor(Color.BLACK);
			tv_zdyj_3.setTextColor(Color.BLACK);

			tv_zdyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_zdyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_zdyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			zdyj = "2";
		} else if (v == tv_zdyj_3) {
			tv_zdyj_3.setTextColor(Color.WHITE);
			tv_zdyj_2.setTextColor(Color.BLACK);
			tv_zdyj_1.setTextColor(Color.BLACK);

			tv_zdyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_zdyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_zdyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			zdyj = "3";
		} else if (v == tv_jgyj_1) {
			tv_jgyj_1.setTextColor(Color.WHITE);
			tv_jgyj_2.setTextColor(Color.BLACK);
			tv_jgyj_3.setTextColor(Color.BLACK);

			tv_jgyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_jgyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_jgyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			jgyj = "1";
		} else if (v == tv_jgyj_2) {
			tv_jgyj_2.setTextColor(Color.WHITE);
			tv_jgyj_1.setTextColor(Color.BLACK);
			tv_jgyj_3.setTextColor(Color.BLACK);

			tv_jgyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_jgyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_jgyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			jgyj = "2";
		} else if (v == tv_jgyj_3) {
			tv_jgyj_3.setTextColor(Color.WHITE);
			tv_jgyj_2.setTextColor(Color.BLACK);
			tv_jgyj_1.setTextColor(Color.BLACK);

			tv_jgyj_3.setBackgroundDrawable(getResources().getDrawable(
					R.color.feedback_selector_bg));
			tv_jgyj_2.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			tv_jgyj_1.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			jgyj = "3";
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == POST_Fk) {
			if (checkTaskMsg(obj)) {
				// The screen closes only when checkTaskMsg accepts the response; otherwise it
				// stays open with the current selections.
				finish();
			}
		} else if (taskId == 2) {
			if (checkTaskMsg(obj)) {

				// CDATA markers are stripped so the fields come back as plain text labels.
				String strData = getTaskData(obj).toString()
						.replace("<![CDATA[", "").replace("]]>", "");
				// The server returns the option labels as text; each is matched exactly against
				// the three labels of that row. A label that matches none clicks nothing, leaving
				// that row's earlier selection and code, "1" by default.
				if (StringHelp.getXMLAtt(strData, "Method").equals("上门走访")) {
					tv_tqyj_1.callOnClick();
				} else if (StringHelp.getXMLAtt(strData, "Method")
						.equals("电话联系")) {
					tv_tqyj_2.callOnClick();
				} else if (StringHelp.getXMLAtt(strData, "Method").equals(
						"未听取意见")) {
					tv_tqyj_3.callOnClick();
				}
				if (StringHelp.getXMLAtt(strData, "Attitude").equals("满意")) {
					tv_tdyj_1.callOnClick();
				} else if (StringHelp.getXMLAtt(strData, "Attitude").equals(
						"基本满意")) {
					tv_tdyj_2.callOnClick();
				} else if (StringHelp.getXMLAtt(strData, "Attitude").equals(
						"不满意")) {
					tv_tdyj_3.callOnClick();
				}
				if (StringHelp.getXMLAtt(strData, "Targeted").equals("有针对性")) {
					tv_zdyj_1.callOnClick();
				} else if (StringHelp.getXMLAtt(strData, "Targeted").equals(
						"部分针对性")) {
					tv_zdyj_2.callOnClick();
				} else if (StringHelp.getXMLAtt(strData, "Targeted").equals(
						"无针对性")) {
					tv_zdyj_3.callOnClick();
				}
				if (StringHelp.getXMLAtt(strData, "Satisfaction")
						.equals("同意")) {
					tv_jgyj_1.callOnClick();
				} else if (StringHelp.getXMLAtt(strData, "Satisfaction").equals(
						"理解")) {
					tv_jgyj_2.callOnClick();
				} else if (StringHelp.getXMLAtt(strData, "Satisfaction").equals(
						"不同意")) {
					tv_jgyj_3.callOnClick();
				}
				// The saved suggestion replaces whatever the text field held.
				et_context.setText(StringHelp.getXMLAtt(strData, "Suggestions"));
			}
		}
	}
}
