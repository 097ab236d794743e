package com.quaralia.mobileframe.wmh.qpzx.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.qpzx.contact.WMH_ContactDetail_Activity;
import com.quaralia.mobileframe.wmh.qpzx.sqmy.WMH_SQMYList_Activity;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

/**
 * 政协委员主菜单：每个磁贴打开一个功能的首页
 */
public class WMH_Main_Activity extends EpointPhoneActivity5 {

	private static final int[] TILES = { R.id.main1_layout, R.id.main2_layout };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_main_activitynew);
		setTopbarTitle(getString(R.string.app_name));
		getIvTopBarBack().setVisibility(View.INVISIBLE);
		for (int id : TILES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.main1_layout:
			intent = new Intent(this, WMH_ContactDetail_Activity.class);
			intent.putExtra("UserGuid", DBFrameUtil.getConfigValue("wmh_userguid"));
			intent.putExtra("Title", "个人资料");
			intent.putExtra("show", "1");
			break;
		case R.id.main2_layout:
			intent = new Intent(this, WMH_SQMYList_Activity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void topbar_backAction() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sendBroadcast(new Intent(ApplicationUtils.getCloseAppBroadcastReceiverName()));
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
