/*
 * Main menu screen. It registers this activity as the click listener for every tile id in TILES,
 * and onClick maps the tapped tile's id to a target activity, adding the extras some targets need.
 * The back arrow is hidden, and topbar_backAction asks for confirmation before broadcasting the
 * app-wide close action and finishing.
 */
package com.quaralia.mobileframe.wmh.qpzx.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.view.webinfo.EpointWebInfoListActivity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.qpzx.contact.WMH_ContactDetail_Activity;
import com.quaralia.mobileframe.wmh.qpzx.contact.WMH_ContactList_Activity;
import com.quaralia.mobileframe.wmh.qpzx.contantnew.WMH_ContactSecondList_Activity;
import com.quaralia.mobileframe.wmh.qpzx.grll.WMH_GRLLListView_Activity;
import com.quaralia.mobileframe.wmh.qpzx.lxzx.WMH_LXZXListView_Activity;
import com.quaralia.mobileframe.wmh.qpzx.sqmy.WMH_SQMYList_Activity;
import com.quaralia.mobileframe.wmh.qpzx.tian.WMH_TiAnList_Activity;
import com.quaralia.mobileframe.wmh.qpzx.tongzhi.WMH_TongZhiList_Activity;
import com.quaralia.mobileframe.wmh.qpzx.wszy.WMH_WSHYList_NEW_Activity;
import com.quaralia.mobileframe.wmh.qpzx.xxyd.WMH_QPZX_XXYD_Activity;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.wmh.view.folderinfo.WJinfoActivity;

/**
 * 政协委员主菜单：每个磁贴打开一个功能的首页
 */
public class WMH_Main_Activity extends EpointPhoneActivity5 {

	/**
	 * Tile view ids. Each one must exist in the layout, because onCreate calls setOnClickListener
	 * on the lookup result. Each also needs a matching case in onClick, or a tap on it does
	 * nothing.
	 */
	private static final int[] TILES = { R.id.main1_layout, R.id.main2_layout, R.id.main3_layout, R.id.main4_layout, R.id.main5_layout, R.id.main6_layout, R.id.main7_layout, R.id.main8_layout, R.id.main9_layout, R.id.main10_layout, R.id.main11_layout, R.id.main12_layout };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_main_activitynew);
		setTopbarTitle(getString(R.string.app_name));
		// INVISIBLE hides the back arrow while keeping its space in the top bar.
		getIvTopBarBack().setVisibility(View.INVISIBLE);
		for (int id : TILES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// intent stays null for any id without a case, and the null check below then skips
		// startActivity.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.main1_layout:
			intent = new Intent(this, WMH_ContactDetail_Activity.class);
			// Opens the logged-in user's own profile, using the user guid read from the
			// wmh_userguid config key, with show passed as 1.
			intent.putExtra("UserGuid", DBFrameUtil.getConfigValue("wmh_userguid"));
			intent.putExtra("Title", "个人资料");
			intent.putExtra("show", "1");
			break;
		case R.id.main2_layout:
			intent = new Intent(this, WMH_SQMYList_Activity.class);
			break;
		case R.id.main3_layout:
			intent = new Intent(this, WMH_TiAnList_Activity.class);
			break;
		case R.id.main4_layout:
			intent = new Intent(this, WMH_TongZhiList_Activity.class);
			break;
		case R.id.main5_layout:
			intent = new Intent(this, WMH_LXZXListView_Activity.class);
			break;
		case R.id.main6_layout:
			intent = new Intent(this, WMH_WSHYList_NEW_Activity.class);
			intent.putExtra("Title", "网上政议");
			break;
		case R.id.main7_layout:
			intent = new Intent(this, WMH_ContactList_Activity.class);
			break;
		case R.id.main8_layout:
			intent = new Intent(this, WMH_ContactSecondList_Activity.class);
			// Passes an empty MenuValue and IsChild 1 to the second-level contact list.
			intent.putExtra("MenuValue", "");
			intent.putExtra("IsChild", "1");
			break;
		case R.id.main9_layout:
			intent = new Intent(this, WMH_GRLLListView_Activity.class);
			break;
		case R.id.main10_layout:
			intent = new Intent(this, WMH_QPZX_XXYD_Activity.class);
			intent.putExtra("viewtitle", "学习园地");
			break;
		case R.id.main11_layout:
			intent = new Intent(this, WJinfoActivity.class);
			break;
		case R.id.main12_layout:
			intent = new Intent(this, EpointWebInfoListActivity.class);
			intent.putExtra("Title", "政协动态");
			// The category guid for this feed is fixed here and is passed to the list screen in
			// the categoryguid extra.
			intent.putExtra("categoryguid", "7b2d9e41-5c3a-4f86-a1e0-93c4d8b6f215");
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void topbar_backAction() {
		// Back from the top bar asks first. The negative button only dismisses the dialog, so the
		// screen stays open.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sends the close-app broadcast, using the action name from
						// ApplicationUtils, and then finishes this activity.
						sendBroadcast(new Intent(ApplicationUtils.getCloseAppBroadcastReceiverName()));
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
