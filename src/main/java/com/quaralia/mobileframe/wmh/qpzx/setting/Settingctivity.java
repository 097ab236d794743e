/*
 * Settings screen with three actions: an update check, a password-change dialog and logout.
 * onCreate registers the three views, and onClick routes their clicks. The update check and the
 * password change run as background tasks whose results come back to refreshMain, keyed by task
 * id: 5556 for the update check and changepasswordTask for the password change. Logout runs at
 * once in quit, which blanks the stored login values and opens the login screen.
 */
package com.quaralia.mobileframe.wmh.qpzx.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.tools.MDUtil;
import com.quaralia.mobileframe.service.Utils;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.changepassword.Task_EditUserPassWord;
import com.quaralia.mobileframe.wmh.bizlogic.main.Task_CheckUpdate;
import com.quaralia.mobileframe.wmh.qpzx.login.WMH_Login_Activity;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;

import java.util.Map;

/**
 * 设置页面
 */
public class Settingctivity extends EpointPhoneActivity5 {

	/**
	 * Reassigned on every password click, because a fresh dialog with fresh input fields is built
	 * each time.
	 */
	AlertDialog menuDialog; // 修改密码对话框

	/**
	 * refreshMain matches this id to recognise the password-change result, so it must stay
	 * different from 5556, the update-check id.
	 */
	int changepasswordTask = 2; // 修改密码task

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addSubContentView(R.layout.activity_setting);
		setTopbarTitle("设置");

		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.tvUpdate).setOnClickListener(this);
		findViewById(R.id.tvModifyPass).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tvUpdate:
				// refreshMain tests for the literal 5556, so changing it here without changing it
				// there loses the latest-version toast.
				new Task_CheckUpdate(this, getTaskParams(), 5556, false);
				break;
			case R.id.tvModifyPass:
				View layout = getLayoutInflater().inflate(R.layout.ead_setting_changepassworddialog, null);
				final EditText oldpassword = (EditText) layout.findViewById(R.id.et_oldpassword);
				final EditText newpassword = (EditText) layout.findViewById(R.id.et_newpassword);
				final EditText newpassword2 = (EditText) layout.findViewById(R.id.et_newpassword2);
				menuDialog = new AlertDialog.Builder(this).setTitle("密码修改").setView(layout)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Only the two new-password fields are compared. On a mismatch a
								// toast is shown and no task starts, but the dialog still closes,
								// as an AlertDialog positive button does by default, so the user
								// has to reopen it.
								if (!newpassword.getText().toString().equals(newpassword2.getText().toString())) {
									ToastUtil.toastShort(Settingctivity.this, "两次输入的密码不同");
								} else {
									Map<String, Object> params = getTaskParams();
									// The login id comes from stored config, not from the dialog.
									// Both passwords go through MDUtil.authPassword first, so the
									// typed text itself is not put into params.
									params.put("loginid", DBFrameUtil.getConfigValue("loginid"));
									params.put("oldpwd", MDUtil.authPassword(oldpassword.getText().toString()));
									params.put("newpwd", MDUtil.authPassword(newpassword.getText().toString()));
									new Task_EditUserPassWord(Settingctivity.this, params, changepasswordTask, true);
								}
							}
						}).setNegativeButton("取消", null).create();
				menuDialog.show();
				break;
			case R.id.logout:
				quit();
				break;
			default:
				break;
		}
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == 5556) {
			// An empty-string result counts as already on the latest version; any other result
			// gets no toast here.
			if (obj.equals("")) {
				Toast.makeText(this, "已经是最新版本！", Toast.LENGTH_LONG).show();
			}
		} else if (taskId == changepasswordTask) {
			// checkTaskMsg decides whether the success toast appears; nothing is shown here when
			// it returns false.
			if (checkTaskMsg(obj)) {
				ToastUtil.toastShort(getApplicationContext(), "修改密码成功");
			}
		}
	}

	/**
	 * 退出
	 */
	private void quit() {
		// The close-app broadcast goes out first. Then the password hash, login id,
		// remember-password flag and login flag are set to empty strings and binding is turned
		// off, all before the login screen is started.
		sendBroadcast(new Intent(ApplicationUtils.getCloseAppBroadcastReceiverName()));
		Intent intent = new Intent(this, WMH_Login_Activity.class);
		DBFrameUtil.setConfigValue("psw_md5", "");
		DBFrameUtil.setConfigValue("loginid", "");
		DBFrameUtil.setConfigValue("rempass", "");
		DBFrameUtil.setConfigValue("isLogin", "");
		Utils.setBind(this, false);
		startActivity(intent);
		// The MQTT stop broadcast is sent only when the stored push type is exactly "1"; any other
		// value sends no stop signal.
		if (DBFrameUtil.getConfigValue("AndroidPushType").equals("1")) {
			sendBroadcast(new Intent(ApplicationUtils.getStopMqttServiceReceiver()));
		}
	}
}
