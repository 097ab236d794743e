/*
 * Shows one user's profile and, depending on the title it is opened with, lets the user edit and
 * submit their own details. onCreate reads the intent extras, binds the views and starts a
 * user-info task with id 1. refreshMain later fills the fields from the XML reply, stores the
 * Base64 photo as a cached file and loads it back into headimg. When the title is the detail title
 * that both list screens pass, the fields stay read-only and the phone rows dial numbers.
 * Otherwise the commit button sends the edited fields through EditWYInfo, and a successful reply
 * closes the screen.
 */
package com.quaralia.mobileframe.wmh.qpzx.contact;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.common.PhoneService;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.contact.Task_GetUserInfoByGuid;
import com.quaralia.mobileframe.wmh.bizlogic.user.EditWYInfo;
import com.quaralia.mobileframe.wmh.qpzx.setting.Settingctivity;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 通讯录详情
 */
public class WMH_ContactDetail_Activity extends EpointPhoneActivity5 {

	Button btCommit;
	TextView tv_title, tv_bh, tv_dp, tv_dz, tv_jb, tv_zwh, tv_jbz, tv_yb, tv_bz, tvInfo, tv_ty, tv_jddw;
	EditText etMobile, tv_dw, tv_zw, tv_phone, tv_dqz;
	ImageView headimg, iv_phone;
	AlertDialog menuDialog;
	RelativeLayout rl_phone, rl_dwphone;
	Button call_bt,call_bt2;

	// 传递过来的参数
	String UserGuid = "";
	/**
	 * "1" shows tv_bz and the head image and hides both call buttons; any other value, including a
	 * missing extra, does the reverse.
	 */
	String show = "0";

	/**
	 * Task id that refreshMain checks for a password-change result; it must differ from 1 and
	 * TaskIdModify.
	 */
	int changepasswordTask = 2;

	/**
	 * Id handed to EditWYInfo in modify so that refreshMain can tell the save result apart from
	 * ids 1 and 2.
	 */
	private static final int	TaskIdModify	= 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addSubContentView(R.layout.activity_user_info);
		// 得到页面传递过来的参数
		UserGuid = getIntent().getExtras().getString("UserGuid");
		// A missing "show" extra becomes "", so the show.equals check below cannot hit null.
		show = getIntent().getExtras().getString("show") == null ? "" : getIntent().getExtras().getString("show");
		String title = getIntent().getExtras().getString("Title");
		setTopbarTitle(title);
		// The click always reaches onClick, which opens Settingctivity, but the "设置" label is set
		// only in edit mode.
		getTvTopBarRight().setOnClickListener(this);
		// init
		btCommit = (Button) findViewById(R.id.btCommit);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_bh = (TextView) findViewById(R.id.tv_bh);
		tv_dp = (TextView) findViewById(R.id.tv_dp);
		tv_phone = (EditText) findViewById(R.id.tv_phone);
		etMobile = (EditText) findViewById(R.id.etMobile);
		tv_dz = (TextView) findViewById(R.id.tv_dz);
		tv_jb = (TextView) findViewById(R.id.tv_jb);
		tv_zwh = (TextView) findViewById(R.id.tv_zwh);
		tv_jbz = (TextView) findViewById(R.id.tv_jbz);
		tv_dqz = (EditText) findViewById(R.id.tv_dqz);
		headimg = (ImageView) findViewById(R.id.headimg);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		tv_dw = (EditText) findViewById(R.id.tv_dw);
		tv_zw = (EditText) findViewById(R.id.tv_zw);
		tv_jddw = (TextView) findViewById(R.id.tv_jddw);
		tv_ty = (TextView) findViewById(R.id.tv_ty);
		tv_yb = (TextView) findViewById(R.id.tv_yb);
		tv_bz = (TextView) findViewById(R.id.tv_bz);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_dwphone = (RelativeLayout) findViewById(R.id.rl_dwphone);
		call_bt = (Button) findViewById(R.id.call_bt);
		call_bt2 = (Button) findViewById(R.id.call_bt2);
		// Toggles the visibility of tv_bz, the head image and the two call buttons on the "show"
		// extra.
		if (show.equals("1")) {
			tv_bz.setVisibility(View.VISIBLE);
			headimg.setVisibility(View.VISIBLE);
			call_bt.setVisibility(View.GONE);
			call_bt2.setVisibility(View.GONE);
		} else {
			tv_bz.setVisibility(View.GONE);
			headimg.setVisibility(View.GONE);
			call_bt.setVisibility(View.VISIBLE);
			call_bt2.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.btCommit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modify();
			}
		});
		// Only starts the request; the fields stay empty until refreshMain handles task 1.
		getData();
		// Compares against the title set above from the "Title" extra, which both list activities
		// pass as this exact text, so screens opened from a list are read-only.
		if ("通讯录详情".equals(getTvTopBarTitle().getText().toString())) {
			btCommit.setVisibility(View.GONE);
			tv_phone.setEnabled(false);
			etMobile.setEnabled(false);
			tv_dqz.setEnabled(false);
			tv_dw.setEnabled(false);
			tv_zw.setEnabled(false);
			// The rows dial numbers only in read-only mode; in edit mode the same numbers are
			// editable text.
			rl_phone.setOnClickListener(this);
			rl_dwphone.setOnClickListener(this);
		} else {
			getTvTopBarRight().setText("设置");
		}
	}

	/**
	 * Sends the edited text of the five fields. RowGuid comes from the stored config value
	 * wmh_userguid, not from the UserGuid extra, so the save targets that configured user. The
	 * reply returns to refreshMain under TaskIdModify.
	 */
	protected void modify() {
		Map<String, Object> params = getTaskParams();

		params.put("RowGuid", DBFrameUtil.getConfigValue("wmh_userguid"));

		params.put("Company", tv_dw.getText().toString());
		params.put("CompanyPosition", tv_zw.getText().toString());
		params.put("CompanyAddress", tv_dqz.getText().toString());
		params.put("CompanyTel", tv_phone.getText().toString());
		params.put("Mobile", etMobile.getText().toString());
		new EditWYInfo(this, params, TaskIdModify, true);
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first for its own views; the branches below only add this
		// screen's actions.
		super.onClick(v);
		if (v == rl_phone) {
			// rl_phone dials whatever is currently in etMobile, and rl_dwphone dials the text in
			// tv_phone.
			PhoneService.call(this, "电话", etMobile.getText().toString());
		} else if (v == rl_dwphone) {
			PhoneService.call(this, "电话", tv_phone.getText().toString());
		} else if (v == getTvTopBarRight()) {
			startActivity(new Intent(this, Settingctivity.class));
		}

	}

	/** 获得用户资料 */
	public void getData() {
		Map<String, Object> params = getTaskParams();
		params.put("UserGuid", UserGuid);
		// Task id 1 matches the first branch of refreshMain, which fills the page from the reply.
		new Task_GetUserInfoByGuid(this, params, 1, true);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == 1) {
			if (checkTaskMsg(obj)) {
				// Strips the CDATA markers so that getXMLAtt below reads the bare attribute
				// values.
				String dataString = getTaskData(obj).toString().replace("<![CDATA[", "").replace("]]>", "");
				String ZWH = StringHelp.getXMLAtt(dataString, "ZWH");
				String JB = StringHelp.getXMLAtt(dataString, "JB");
				String JieBieHuoDongZu = StringHelp.getXMLAtt(dataString, "JieBieHuoDongZu");
				String SupervisionUnit = StringHelp.getXMLAtt(dataString, "SupervisionUnit");
				// Combines four attributes into one multi-line text block instead of using
				// separate views.
				tvInfo.setText("专委会 :" + ZWH + "\n界    别 :" + JB + "       界别活动组 :" + JieBieHuoDongZu + "\n地区委员活动小组 :" + SupervisionUnit);
				tv_title.setText(StringHelp.getXMLAtt(dataString, "DisplayName"));
				etMobile.setText(StringHelp.getXMLAtt(dataString, "Mobile"));
				tv_phone.setText(StringHelp.getXMLAtt(dataString, "Tel"));
				tv_dqz.setText(StringHelp.getXMLAtt(dataString, "LianLuoZu"));
				tv_dw.setText(StringHelp.getXMLAtt(dataString, "Company"));
				tv_zw.setText(StringHelp.getXMLAtt(dataString, "CompanyPosition"));
				// The decoded photo is written to <cachepath>/<UserGuid>.jpg and then read back
				// from that path. For example, UserGuid "abc" gives <cachepath>/abc.jpg, so a
				// later visit overwrites the same file.
				byte[] imgByte = Base64.decode(StringHelp.getXMLAtt(dataString, "PicContent"), Base64.DEFAULT);
				IOHelp.saveFile(imgByte, DBFrameUtil.getConfigValue("cachepath") + "/" + UserGuid + ".jpg");
				String headimgpath = DBFrameUtil.getConfigValue("cachepath") + "/" + UserGuid + ".jpg";
				setHeadImg(headimgpath, headimg);
			}
		} else if (taskId == changepasswordTask) {

			if (checkTaskMsg(obj)) {

				ToastUtil.toastShort(this, "修改密码成功");
			}

		} else if (taskId == TaskIdModify) {
			if (checkTaskMsg(obj)) {

				ToastUtil.toastShort(this, "修改资料成功");
				// Closes the screen only after a successful save; on failure the user stays with
				// the edited values.
				finish();
			}
		}
	}

	/**
	 * Loads a bitmap from path into headimg and does nothing if the file does not exist. An
	 * IOException is printed, and the image is left unchanged.
	 */
	public static void setHeadImg(String path, ImageView headimg) {
		File f = new File(path);
		if (f.exists()) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(f);
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				headimg.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
