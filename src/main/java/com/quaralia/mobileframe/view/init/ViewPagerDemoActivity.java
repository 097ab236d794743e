/*
 * Guide screen. When it is created, it labels the top-bar right button as Enter and stores
 * ShowViewPager = 1 in the app config, so the flag is recorded as soon as the screen opens.
 * Tapping Enter starts the login activity and finishes this one, so Back from login does not
 * return here.
 */
package com.quaralia.mobileframe.view.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.wmh.qpzx.login.WMH_Login_Activity;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

/**
 * 引导页：看过后记下ShowViewPager，点“进入”到登录页
 */
public class ViewPagerDemoActivity extends EpointPhoneActivity5 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopbarTitle("欢迎使用");
		getTvTopBarRight().setText("进入");
		getTvTopBarRight().setOnClickListener(this);
		DBFrameUtil.setConfigValue("ShowViewPager", "1");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getTvTopBarRight()) {
			startActivity(new Intent(this, WMH_Login_Activity.class));
			finish();
		}
	}
}
