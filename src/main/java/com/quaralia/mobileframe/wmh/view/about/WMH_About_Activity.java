/*
 * About screen that adds its layout under the title "关于" and shows the app name followed by "V5.0"
 * in tvName.
 */
package com.quaralia.mobileframe.wmh.view.about;

import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

/**
 * 关于APP
 * 
 */
public class WMH_About_Activity extends EpointPhoneActivity5 {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopbarTitle("关于");
		addSubContentView(R.layout.wmh_about_activity);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(getString(R.string.app_name) + "V5.0");
	}

}
