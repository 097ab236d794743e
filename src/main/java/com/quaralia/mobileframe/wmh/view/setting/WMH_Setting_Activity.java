/*
 * Settings screen that binds its option rows in onCreate, routes every tap through onClick, and
 * reflects login state and the chosen font label each time it resumes. Cache handling is split
 * into two parts: getCacheSize sums the internal, image and external cache directories for display
 * and records imgCachePath, which clearCache later deletes. Password changes and update checks run
 * as background tasks whose results come back to refreshMain, matched by action id. quitLogin is
 * static so other screens can log out the same way: it closes pages, clears the stored credentials
 * and turns off push.
 */
package com.quaralia.mobileframe.wmh.view.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.tools.MDUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.service.Utils;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.changepassword.Task_EditUserPassWord;
import com.quaralia.mobileframe.wmh.bizlogic.main.Task_CheckUpdate;
import com.quaralia.mobileframe.wmh.bizlogic.utils.FileHelp;
import com.quaralia.mobileframe.wmh.bizlogic.utils.MethodsCompat;
import com.quaralia.mobileframe.wmh.bizlogic.utils.SDCardHelp;
import com.quaralia.mobileframe.wmh.core.db.DBFrameCacheUtil;
import com.quaralia.mobileframe.wmh.qpzx.login.WMH_Login_Activity;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.wmh.view.about.WMH_About_Activity;
import com.quaralia.mobileframe.wmh.view.user.WMH_User_Detail_Activity;

import java.io.File;
import java.util.Map;

public class WMH_Setting_Activity extends EpointPhoneActivity5 {

	/**
	 * Font size labels; the chosen label itself is stored as the config value, and its array index
	 * is what both the dialog and the spinner use.
	 */
	public static String[] fontsizename = new String[] { "大号字", "中号字", "小号字" };

	RelativeLayout clearLayout;
	RelativeLayout fontLayout;
	RelativeLayout aboutusLayout;
	RelativeLayout userresponseLayout;
	RelativeLayout updateLayout;
	RelativeLayout loginLayout;
	RelativeLayout messageLayout;

	RelativeLayout rl_mmxg;
	RelativeLayout rl_tczh;

	TextView cacheSizeTextView;
	TextView fontTextView;
	TextView loginStatusTextView;
	TextView messagenumsTextView;

	/**
	 * Set by getCacheSize during onCreate; clearCache relies on it already holding the image cache
	 * directory.
	 */
	String imgCachePath;

	AlertDialog menuDialog;

	/**
	 * Action id handed to Task_EditUserPassWord so that refreshMain can tell its result apart from
	 * the update check's 5556.
	 */
	int changepasswordTask = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_setting_activity);
		setTopbarTitle("系统设置");

		clearLayout = (RelativeLayout) findViewById(R.id.rl_clear);
		fontLayout = (RelativeLayout) findViewById(R.id.rl_chacator_setting);
		aboutusLayout = (RelativeLayout) findViewById(R.id.rl_more_about_us);
		userresponseLayout = (RelativeLayout) findViewById(R.id.rl_user_reponse);
		updateLayout = (RelativeLayout) findViewById(R.id.rl_update);
		loginLayout = (RelativeLayout) findViewById(R.id.rl_mytongzhou);
		messageLayout = (RelativeLayout) findViewById(R.id.rl_my_news);

		rl_mmxg = (RelativeLayout) findViewById(R.id.rl_mmxg);
		rl_tczh = (RelativeLayout) findViewById(R.id.rl_tczh);

		cacheSizeTextView = (TextView) findViewById(R.id.cachesize_txt);
		fontTextView = (TextView) findViewById(R.id.tv_ztdx);
		loginStatusTextView = (TextView) findViewById(R.id.tv_login);
		messagenumsTextView = (TextView) findViewById(R.id.mymsgnum_txt);

		clearLayout.setOnClickListener(this);
		fontLayout.setOnClickListener(this);
		aboutusLayout.setOnClickListener(this);
		userresponseLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);

		rl_mmxg.setOnClickListener(this);
		rl_tczh.setOnClickListener(this);

		// Runs after the views are bound because it writes into cacheSizeTextView and fills
		// imgCachePath.
		getCacheSize();
	}

	private void getCacheSize() {
		imgCachePath = SDCardHelp.getPath(this, getResources().getString(R.string.wmh_cachespath));
		long fileSize = 0;
		String cacheSize = "0KB";

		File filesDir = this.getFilesDir();
		File cacheDir = this.getCacheDir();

		fileSize += FileHelp.getDirSize(filesDir);
		fileSize += FileHelp.getDirSize(cacheDir);

		// 图片缓存目录
		File file = new File(imgCachePath);
		try {
			// A failure reading the image folder is only logged, so the total still counts the
			// other directories.
			fileSize += SDCardHelp.getFloderSize(file);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 外部缓存目录（API 8 起可用）
		if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = MethodsCompat.getExternalCacheDir(this);
			fileSize += FileHelp.getDirSize(externalCacheDir);
		}
		// A zero total keeps the literal "0KB" instead of going through formatFileSize.
		if (fileSize > 0)
			cacheSize = FileHelp.formatFileSize(fileSize);

		cacheSizeTextView.setText(cacheSize);
	}

	/**
	 * 判断当前系统版本是否不低于目标版本
	 * 
	 * @param VersionCode 目标 API 级别
	 * @return 当前 API 级别不低于目标时返回 true
	 */
	public static boolean isMethodsCompat(int VersionCode) {
		// For example, a device on API 21 asked about FROYO (8) gets true because 21 >= 8.
		return android.os.Build.VERSION.SDK_INT >= VersionCode;
	}

	@Override
	protected void onResume() {
		// Only the value "1" counts as logged in; an empty value written by quitLogin shows the
		// logged-out text.
		if (DBFrameUtil.getConfigValue("isLogin").equals("1")) {
			loginStatusTextView.setText("已登录");
		} else {
			loginStatusTextView.setText("未登录");
		}
		// The label is only replaced when a font name was saved earlier, so the layout's default
		// text stays until the user picks one.
		if (!TextUtils.isEmpty(DBFrameUtil.getConfigValue(WMH_ConfigKey.CONTENTFONTSIZENAME))) {
			fontTextView.setText(DBFrameUtil.getConfigValue(WMH_ConfigKey.CONTENTFONTSIZENAME));
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == clearLayout) {
			clearCache();
		} else if (v == fontLayout) {
			setFontSize();
		} else if (v == aboutusLayout) {
			aboutus();
		} else if (v == userresponseLayout) {
			userresponse();
		} else if (v == updateLayout) {
			update();
		} else if (v == loginLayout) {
			login();
		} else if (v == messageLayout) {
			message();
		} else if (v == rl_tczh) {
			quitLogin(this);
		} else if (v == rl_mmxg) {
			// The dialog layout is inflated on each tap, so the three fields always start empty.
			final View layout = getLayoutInflater().inflate(R.layout.ead_setting_changepassworddialog, null);
			final EditText oldpassword = (EditText) layout.findViewById(R.id.et_oldpassword);
			final EditText newpassword = (EditText) layout.findViewById(R.id.et_newpassword);
			final EditText newpassword2 = (EditText) layout.findViewById(R.id.et_newpassword2);
			menuDialog = new AlertDialog.Builder(this).setTitle("密码修改").setView(layout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only the two new-password entries are compared here; checking the
							// old password is left to the server task.
							if (!newpassword.getText().toString().equals(newpassword2.getText().toString())) {
								ToastUtil.toastShort(WMH_Setting_Activity.this, "两次输入的密码不同");
							} else {
								Map<String, Object> params = getTaskParams();
								params.put("loginid", DBFrameUtil.getConfigValue("loginid"));
								// Both passwords pass through MDUtil.authPassword before sending,
								// so plain text never goes into the task parameters.
								params.put("oldpwd", MDUtil.authPassword(oldpassword.getText().toString()));
								params.put("newpwd", MDUtil.authPassword(newpassword.getText().toString()));
								new Task_EditUserPassWord(WMH_Setting_Activity.this, params, changepasswordTask, true);
							}
						}
					}).setNegativeButton("取消", null).create();
			menuDialog.show();
		}
		// Called after the dispatch for every view, so the base activity still gets to handle its
		// own buttons such as the top bar.
		super.onClick(v);
	}

	@Override
	public void refreshMain(int actionId, Object obj) {
		if (actionId == 5556) { // 检查版本更新回来的时候
			// The update task reports "no newer version" as an empty-string result; any other
			// result is left to the task and to super.
			if (obj.equals("")) {
				Toast.makeText(this, "已经是最新版本！", Toast.LENGTH_LONG).show();
			}
		} else if (actionId == changepasswordTask) {
			// The success toast is shown only when checkTaskMsg accepts the returned message.
			if (checkTaskMsg(obj)) {
				ToastUtil.toastShort(this, "修改密码成功");
			}
		}
		super.refreshMain(actionId, obj);
	}

	public static void quitLogin(Context con) {
		// 关闭全部页面
		con.sendBroadcast(new Intent(
				ApplicationUtils.getCloseAppBroadcastReceiverName()));
		// 跳转至登录页面
		Intent intent = new Intent(con, WMH_Login_Activity.class);
		// 退出的时候，清除真实密码与用户名，保留用户信息
		DBFrameUtil.setConfigValue("psw_md5", "");
		DBFrameUtil.setConfigValue("loginid", "");
		DBFrameUtil.setConfigValue("rempass", "");
		DBFrameUtil.setConfigValue("isLogin", "");
		con.startActivity(intent);
		String AndroidPushType = DBFrameUtil.getConfigValue("AndroidPushType");
		// Push binding is switched off on every logout; the MQTT service is only told to stop when
		// the push type is "1".
		Utils.setBind(con, false);
		if (AndroidPushType.equals("1")) {
			con.sendBroadcast(new Intent(ApplicationUtils.getStopMqttServiceReceiver()));
		}
	}

	private void message() {
	}

	private void login() {
		// Both a missing value and any value other than "1" send the user to the login screen
		// instead of the user details.
		if (DBFrameUtil.getConfigValue("isLogin") != null
				&& DBFrameUtil.getConfigValue("isLogin").equals("1")) {
			Intent intent = new Intent(this, WMH_User_Detail_Activity.class);
			intent.putExtra("viewtitle", "用户详情");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, WMH_Login_Activity.class);
			intent.putExtra("viewtitle", "用户登录");
			startActivity(intent);
		}
	}

	private void update() {
		new Task_CheckUpdate(this, getTaskParams(), 5556, false);
	}

	private void userresponse() {
	}

	private void aboutus() {
		startActivity(new Intent(this, WMH_About_Activity.class));
	}

	private void setFontSize() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				fontsizename);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		RelativeLayout spLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.wmh_setting_alert_spinner, null);
		Spinner sp = (Spinner) spLayout.findViewById(R.id.as_sp);
		sp.setAdapter(adapter);

		if (!TextUtils.isEmpty(DBFrameUtil.getConfigValue(WMH_ConfigKey.CONTENTFONTSIZENAME))) {
			for (int i = 0; i < fontsizename.length; i++) {
				if (DBFrameUtil.getConfigValue(WMH_ConfigKey.CONTENTFONTSIZENAME).equals(fontsizename[i])) {
					sp.setSelection(i, true);
				}
			}
		}

		AlertDialog.Builder malertdialog = new AlertDialog.Builder(this);
		malertdialog.setTitle("字体设置");
		// Tapping a label updates the row at once and saves the label, and onResume reads the same
		// key back on later visits.
		malertdialog.setItems(fontsizename, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				fontTextView.setText(fontsizename[which]);
				DBFrameUtil.setConfigValue(WMH_ConfigKey.CONTENTFONTSIZENAME, fontsizename[which]);
			}
		});
		malertdialog.show();
	}

	private void clearCache() {

		// 清除应用缓存
		clearAppCache();

		// 清除用户的存储的图片
		File file = new File(imgCachePath);
		SDCardHelp.delete(file);

		// The label is set straight to "0KB" rather than recomputed, even though clearCacheFolder
		// can leave behind files modified after its start time.
		cacheSizeTextView.setText("0KB");
		DBFrameCacheUtil.delete();
	}

	/**
	 * 清除app缓存
	 */
	public void clearAppCache() {
		// 清除webview的数据
		deleteDatabase("webview.db");
		deleteDatabase("webview.db-shm");
		deleteDatabase("webview.db-wal");
		deleteDatabase("webviewCache.db");
		deleteDatabase("webviewCache.db-shm");
		deleteDatabase("webviewCache.db-wal");
		// Passing the current time as the cutoff means almost every existing file counts as older
		// and gets deleted.
		clearCacheFolder(this.getFilesDir(), System.currentTimeMillis());
		clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
		if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			// As in getCacheSize, the external cache is only touched on API 8 and above.
			clearCacheFolder(this.getExternalCacheDir(), System.currentTimeMillis());
		}
	}

	/**
	 * 清除本地缓存
	 * 
	 * @param dir 要清理的目录
	 * @param curTime 早于此时间修改的文件将被删除
	 * @return 删除的文件数
	 */
	private int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		// A null or non-directory argument deletes nothing and returns 0.
		if (dir != null && dir.isDirectory()) {
			try {
				// If listFiles returns null, the exception is caught below and the count gathered
				// so far is returned.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						// Children are emptied first so that the delete of the directory itself,
						// just after, can succeed. For example, sub/b.txt plus a.txt, both older
						// than the cutoff, count b.txt, then sub, then a.txt, giving 3.
						deletedFiles += clearCacheFolder(child, curTime);
					}
					// Directories are counted too when their delete succeeds; a directory that
					// still holds newer files fails to delete and is not counted.
					if (child.lastModified() < curTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

}
