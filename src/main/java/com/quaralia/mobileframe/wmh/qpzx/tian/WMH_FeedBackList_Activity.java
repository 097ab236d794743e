/*
 * Shows one proposal feedback record as text and offers an edit button when the server allows it.
 * onCreate reads RowGuid and FeedType from the launching Intent, binds the views and starts a
 * detail task. refreshMain takes that task's result by id, strips CDATA markers and copies each
 * named field into its view. Tapping the button opens WMH_FeedBack_Activity for the same record in
 * edit mode.
 */
package com.quaralia.mobileframe.wmh.qpzx.tian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.tian.Task_GetWYFKDetail;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.HashMap;

/**
 * 提案反馈详情
 * 
 */

public class WMH_FeedBackList_Activity extends EpointPhoneActivity5 {
	/**
	 * Id given to the detail task and matched in refreshMain to recognise its result.
	 */
	static int GetWYFKDetailTaskId = 1;
	TextView title, tabh, sp_sfzf, sp_dbltd, sp_sftajy, sp_sftyjg;
	String[] sp_sfzf_String={"上门走访","电话联系","未听取意见"};
	String[] dbltd_String={"满意","基本满意","不满意"};
	String[] sp_sftajy_String={"有针对性","部分针对性","无针对性"};
	String[] sp_sftyjg_String={"同意","理解","不同意"};
	String FeedType;
	Button bt_xg;
	EditText et_context;
	String RowGuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addSubContentView(R.layout.wmh_feedbacklist_activity);
		setTopbarTitle("提案反馈");
		// getExtras() must be non-null, so this screen has to be started with RowGuid and FeedType
		// extras; both keys are sent with the detail request.
		FeedType = getIntent().getExtras().getString("FeedType");
		RowGuid=getIntent().getExtras().getString("RowGuid");
		title = (TextView) findViewById(R.id.tv_title);
		tabh = (TextView) findViewById(R.id.tv_tabh);

		sp_sfzf = (TextView) findViewById(R.id.sp_sfzf);

		sp_dbltd = (TextView) findViewById(R.id.sp_dbltd);

		sp_sftajy = (TextView) findViewById(R.id.sp_sftajy);

		sp_sftyjg = (TextView) findViewById(R.id.sp_sftyjg);
		et_context = (EditText) findViewById(R.id.et_context);
		bt_xg = (Button) findViewById(R.id.bt_tj);
		bt_xg.setOnClickListener(this);

		getData(GetWYFKDetailTaskId, true);
	}

	

	/**
	 * Builds the detail request from the base task parameters plus RowGuid and FeedType; the
	 * taskID passed here is the one refreshMain compares against.
	 */
	public void getData(int taskID, boolean isShowProgress) {
		HashMap<String, Object> params = getTaskParams();
		params.put("RowGuid", RowGuid);
		params.put("FeedType", FeedType);
		new Task_GetWYFKDetail(this, params,
				taskID, true);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == bt_xg) {
			Intent it=new Intent(this,WMH_FeedBack_Activity.class);
			it.putExtra("FeedType", FeedType);
			it.putExtra("RowGuid", RowGuid);
			// isedit "1" makes the submit button visible on the edit screen.
			it.putExtra("isedit", "1");
			startActivity(it);
		}
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == GetWYFKDetailTaskId) {
			if (checkTaskMsg(obj)) {

				// Removing the CDATA markers leaves the wrapped values as plain text for getXMLAtt
				// to read by name.
				String strData = getTaskData(obj).toString()
						.replace("<![CDATA[", "").replace("]]>", "");

				title.setText(StringHelp.getXMLAtt(strData, "Title"));
				tabh.setText(StringHelp.getXMLAtt(strData, "OvertureNum"));
				sp_sfzf.setText(StringHelp.getXMLAtt(strData, "Method"));
				sp_dbltd.setText(StringHelp.getXMLAtt(strData, "Attitude"));
				sp_sftajy.setText(StringHelp.getXMLAtt(strData, "Targeted"));
				sp_sftyjg.setText(StringHelp.getXMLAtt(strData, "Satisfaction"));
				et_context.setText(StringHelp.getXMLAtt(strData, "Suggestions"));
				// The button shows only when the server's ISShowEdit field is exactly "1"; any
				// other value hides it.
				if(StringHelp.getXMLAtt(strData, "ISShowEdit").equals("1")){
					bt_xg.setVisibility(View.VISIBLE);
				}else{
					bt_xg.setVisibility(View.GONE);
				}
				
			}
		}
	}
}
