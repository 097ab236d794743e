/*
 * Shows the logged-in user's name and login id, read from the config values wmh_username and
 * loginid, as two lines of one text view inside the about layout.
 */
package com.quaralia.mobileframe.wmh.view.user;

import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

/**
 * 用户详情：当前登录用户的姓名与登录名
 */
public class WMH_User_Detail_Activity extends EpointPhoneActivity5 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_about_activity);
		((TextView) findViewById(R.id.tvName)).setText(DBFrameUtil.getConfigValue("wmh_username") + "\n"
				+ DBFrameUtil.getConfigValue("loginid"));
	}
}
