/*
 * Login screen that checks credentials through a task and stores the session in DBFrameUtil
 * config. onCreate restores the remember-password flag and the last login id, saves the cache
 * path, and shows a head image for the entered id. The login button hashes the typed password with
 * MDUtil.authPassword before sending. When the remember flag is set, onResume instead sends a
 * stored psw_md5 value directly. A successful task-1 result saves user fields in config, starts
 * the MQTT service and opens the main activity. A failed result clears the password field.
 */
package com.quaralia.mobileframe.wmh.qpzx.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.tools.MDUtil;
import com.quaralia.mobileframe.service.EAD_Main_Service;
import com.quaralia.mobileframe.wmh.qpzx.contact.WMH_ContactDetail_Activity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.login.Task_Login;
import com.quaralia.mobileframe.wmh.qpzx.main.WMH_Main_Activity;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.Map;

public class WMH_Login_Activity extends EpointPhoneActivity5 implements
		View.OnClickListener {
	ImageView ivHead;
	EditText etLoginId;
	EditText etPsw;
	Button btLogin;
	CheckBox cbRemPsw;
	TextView tvInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.activity_login);
		topBarHide();
		setBackground(R.drawable.img_login_bg);
		this.ivHead = (ImageView) this.findViewById(R.id.ivHead);
		btLogin = (Button) findViewById(R.id.btLogin);
		btLogin.setOnClickListener(this);
		this.tvInfo = (TextView) findViewById(R.id.tvInfo);
		this.etLoginId = (EditText) findViewById(R.id.etLoginId);
		this.etPsw = (EditText) findViewById(R.id.etPsw);
		this.cbRemPsw = (CheckBox) this.findViewById(R.id.cbRemPsw);
		if (DBFrameUtil.getConfigValue("rempass").equals("1")) {
			this.cbRemPsw.setChecked(true);
		}
		String loginId = DBFrameUtil.getConfigValue("loginid");
		this.etLoginId.setText(loginId);
		// Must be saved before setHeadImg, which builds image paths from this config value.
		String cachepath = getFilesDir().toString() + "/cache";
		DBFrameUtil.setConfigValue("cachepath", cachepath);
		setHeadImg();
		// Changing the login id refreshes the head image once the field loses focus.
		etLoginId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					Log.i("devuser", "失去焦点");
					setHeadImg();
				}
			}
		});
	}

	/**
	 * 设置头像，如果配置存在用户全，则按配置户名取到Id,按ID取得头像 如不存配在则不显示头像
	 */
	public void setHeadImg() {
		// Does nothing until a userguid is in config, which a successful login writes. Otherwise
		// it looks for "<cachepath>/<userguid>.jpg" or falls back to the camera drawable.
		if (!TextUtils.isEmpty(DBFrameUtil.getConfigValue("userguid"))) {
			if (!TextUtils.isEmpty(etLoginId.getText().toString().trim())) {
				String userguid = DBFrameUtil.getUserguidByLoginId(etLoginId
						.getText().toString().trim());
				if (!TextUtils.isEmpty(userguid)) {
					WMH_ContactDetail_Activity.setHeadImg(
							DBFrameUtil.getConfigValue("cachepath") + "/"
									+ userguid + ".jpg", ivHead);
				} else {
					ivHead.setImageDrawable(getResources().getDrawable(R.drawable.qp_camera));
				}
			} else {
				ivHead.setImageDrawable(getResources().getDrawable(R.drawable.qp_camera));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a remembered hash logs in again each time the screen returns.
		if (DBFrameUtil.getConfigValue("rempass").equals("1")) {
			getUserInfo();
		}
	}

	public void getUserInfo() {
		String psw_md5 = DBFrameUtil.getConfigValue("psw_md5");
		// An empty stored hash means nothing to send, so the field is cleared for manual entry.
		if (psw_md5.length() > 0) {

			login(psw_md5);
			// The login uses the stored hash directly, so this text is never read for it.
			etPsw.setText("0000000000");
		} else {
			etPsw.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btLogin) {
			if (etLoginId.getText().toString().trim().length() == 0
					|| etPsw.getText().toString().trim().length() == 0) {
				ToastUtil.toastShort(getContext(), "用户名或密码不能为空！");
				return;
			}
			login(MDUtil.authPassword(etPsw.getText().toString()));
		}
	}

	private void login(String psw_md5) {
		Map<String, Object> data = getTaskParams();
		data.put("LoginID", this.etLoginId.getText().toString());
		data.put("PassWord", psw_md5);
		new Task_Login(this, data, 1, true);
	}

	@Override
	public void refreshMain(int TaskID, Object data) {
		super.refreshMain(TaskID, data);
		if (TaskID == 1) {
			if (checkTaskMsg(data)) {
				String bs = getTaskData(data).toString();
				Log.i("loginreturn", bs);
				// Status is read from inside the UserArea section, while the user fields below are
				// read from the whole result.
				String userarea = StringHelp.getXMLAttOut(bs, "UserArea");
				String status = StringHelp.getXMLAtt(userarea, "Status");
				if (status.equals("true")) {
					DBFrameUtil.setConfigValue("isLogin", "1");
					DBFrameUtil.setConfigValue("wmh_userguid",
							StringHelp.getXMLAtt(bs, "UserGuid"));
					// setHeadImg checks this key, so a success enables head images on later
					// visits.
					DBFrameUtil.setConfigValue("userguid",
							StringHelp.getXMLAtt(bs, "UserGuid"));
					DBFrameUtil.setConfigValue("wmh_username",
							StringHelp.getXMLAtt(bs, "UserName"));
					DBFrameUtil.setConfigValue("wmh_lzjf",
							StringHelp.getXMLAtt(bs, "WYJCF"));
					DBFrameUtil.setConfigValue("wmh_topscore",
							StringHelp.getXMLAtt(bs, "TopScore"));
					DBFrameUtil.setConfigValue("wmh_iscw",
							StringHelp.getXMLAtt(bs, "ISCW"));
					// The remember flag is written only on success, so unchecking the box has no
					// effect until a login succeeds.
					DBFrameUtil
							.setConfigValue("rempass", cbRemPsw.isChecked()
									? "1"
									: "0");
					EAD_Main_Service.startMqttService(this);
					Intent intent = new Intent(WMH_Login_Activity.this,
							WMH_Main_Activity.class);
					startActivity(intent);
				} else {
					ToastUtil.toastShort(WMH_Login_Activity.this, "用户名密码错误!");
					etPsw.setText("");
				}
			} else {
				etPsw.setText("");
			}

		}
	}
}
