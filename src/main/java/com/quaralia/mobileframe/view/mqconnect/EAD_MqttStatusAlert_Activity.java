/*
 * Shows the text from the msg extra in a dialog that cannot be cancelled. The dialog's confirm
 * button is its only way out, and it finishes the activity behind the dialog.
 */
package com.quaralia.mobileframe.view.mqconnect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

/**
 * 推送连接断开的提示
 */
public class EAD_MqttStatusAlert_Activity extends EpointPhoneActivity5 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopbarTitle("提示");
		new AlertDialog.Builder(this).setTitle("提示").setMessage(getIntent().getStringExtra("msg"))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}
}
