/*
 * Robolectric tests of the member's own profile and settings screens. Before each test the server
 * is started with its seed data and the fixed member logs in to reach the main menu. profile opens
 * the contact screen from a menu tile and settings opens from its top-bar button. The tests act
 * through clicks and dialogs as a user would, then check the screens, the toasts and the member's
 * users row, found by MEMBER_GUID.
 */
package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quaralia.mobileframe.wmh.App.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.tools.MDUtil;
import com.quaralia.mobileframe.service.EAD_Main_Service;
import com.quaralia.mobileframe.wmh.qpzx.contact.WMH_ContactDetail_Activity;
import com.quaralia.mobileframe.wmh.qpzx.login.WMH_Login_Activity;
import com.quaralia.mobileframe.wmh.qpzx.setting.Settingctivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import standin.StandInServer;

/** Own profile (main menu tile 1) and its settings: password, update check, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The main menu reached by the login; the logout test checks that it finishes.
	 */
	private Activity menu;

	@Before
	public void server() throws Exception {
		App.startServer();
		menu = App.mainMenu();
	}

	/**
	 * Reads the row again on every call, so it shows what the app has written since.
	 */
	private Map<String, String> member() {
		return StandInServer.store().find("users", "UserGuid", App.MEMBER_GUID);
	}

	private Activity profile() throws Exception {
		Activity profile = App.open(menu, R.id.main1_layout);
		App.assertScreen(WMH_ContactDetail_Activity.class, profile);
		// The details arrive from a task on a worker thread, so the test waits until the title is
		// filled in.
		App.waitUntil(() -> text(profile, R.id.tv_title).equals("张伟"));
		return profile;
	}

	private Activity settings() throws Exception {
		Activity settings = App.open(profile(), R.id.tvTopBarRight);
		App.assertScreen(Settingctivity.class, settings);
		return settings;
	}

	/** fills the password dialog as the user does and presses 确定; returns the dialog */
	private static AlertDialog changePassword(Activity settings, String old, String new1, String new2) {
		settings.findViewById(R.id.tvModifyPass).performClick();
		// The latest alert dialog is the one the click just opened.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_oldpassword)).setText(old);
		((EditText) dialog.findViewById(R.id.et_newpassword)).setText(new1);
		((EditText) dialog.findViewById(R.id.et_newpassword2)).setText(new2);
		// Toasts are cleared before the press, so a later toast check sees only what this press
		// produced.
		ShadowToast.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void profileShowsSavesAndKeepsTheHeadPicture() throws Exception {
		Activity profile = profile();
		assertEquals("个人资料", text(profile, R.id.tvTopBarTitle));
		assertEquals("设置", text(profile, R.id.tvTopBarRight));
		assertEquals("13800000001", text(profile, R.id.etMobile));
		assertEquals("青浦区人民医院", text(profile, R.id.tv_dw));
		assertEquals("第一联络组", text(profile, R.id.tv_dqz));
		assertTrue(text(profile, R.id.tvInfo).contains("经济委员会"));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.headimg).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.call_bt).getVisibility());
		// The head picture is also cached as a jpg named after the member's guid under the
		// cachepath config value.
		assertTrue(new File(DBFrameUtil.getConfigValue("cachepath"), App.MEMBER_GUID + ".jpg").isFile());

		App.type(profile, R.id.tv_dw, "青浦区中心医院");
		App.type(profile, R.id.tv_zw, "院长");
		App.type(profile, R.id.etMobile, "13900000009");
		profile.findViewById(R.id.btCommit).performClick();
		// The commit finishes the screen once the save task replies, so the test waits for that
		// before reading the toast and the row.
		App.waitUntil(profile::isFinishing);
		assertEquals("修改资料成功", ShadowToast.getTextOfLatestToast());
		assertEquals("青浦区中心医院", member().get("Company"));
		assertEquals("院长", member().get("CompanyPosition"));
		assertEquals("13900000009", member().get("Mobile"));

		// the login screen shows the member's saved head picture (2x2) instead of the camera (64x64)
		Activity login = Robolectric.buildActivity(WMH_Login_Activity.class).setup().get();
		ImageView head = login.findViewById(R.id.ivHead);
		assertEquals(2, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void passwordChangeStoresTheNewMd5() throws Exception {
		Activity settings = settings();
		changePassword(settings, App.PASSWORD, "222222", "222222");
		assertEquals("修改密码成功", App.awaitToast());
		// The stored password must equal MDUtil.authPassword of the new one, so the app and the
		// check hash the same way.
		assertEquals(MDUtil.authPassword("222222"), member().get("PassWord"));
	}

	@Test
	public void passwordChangeRefusals() throws Exception {
		Activity settings = settings();
		// A wrong old password is refused by a toast.
		changePassword(settings, "000000", "222222", "222222");
		assertEquals("原密码不正确", App.awaitToast());

		AlertDialog dialog = changePassword(settings, App.PASSWORD, "222222", "333333");
		// A mismatch is caught on the click itself, without a server call, so one idle of the main
		// looper is enough for its toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
		// no task started: its progress dialog would be the latest dialog
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// After both refusals the stored password is still the hash of the original one.
		assertEquals(MDUtil.authPassword(App.PASSWORD), member().get("PassWord"));
	}

	@Test
	public void updateCheck() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.tvUpdate).performClick();
		assertEquals("已经是最新版本！", App.awaitToast());

		// Raising the server's version row makes the next check report a newer version; toasts are
		// reset so the first toast is not read again.
		StandInServer.store().table("version").get(0).put("Version", "1.2");
		ShadowToast.reset();
		settings.findViewById(R.id.tvUpdate).performClick();
		String told = App.awaitToast();
		assertTrue(told, told.startsWith("发现新版本1.2，请到http://" + StandInServer.host() + ":8080/"));
	}

	@Test
	public void logoutClosesAllStopsPushAndReturnsToLogin() throws Exception {
		// The push service is created before logout so the test can see it stop itself; finally
		// destroys it even when an assertion fails.
		ServiceController<EAD_Main_Service> push = Robolectric.buildService(EAD_Main_Service.class).create();
		try {
			Activity profile = profile();
			Activity settings = App.open(profile, R.id.tvTopBarRight);
			settings.findViewById(R.id.logout).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Logout finishes the menu, profile and settings screens together.
			assertTrue(menu.isFinishing() && profile.isFinishing() && settings.isFinishing());
			assertTrue(shadowOf(push.get()).isStoppedBySelf());
			// Logout leaves each stored login value as an empty string.
			assertEquals("", DBFrameUtil.getConfigValue("loginid"));
			assertEquals("", DBFrameUtil.getConfigValue("psw_md5"));
			assertEquals("", DBFrameUtil.getConfigValue("rempass"));
			assertEquals("", DBFrameUtil.getConfigValue("isLogin"));
			Activity login = App.next(settings);
			App.assertScreen(WMH_Login_Activity.class, login);
			// The login screen opened after logout shows an empty login id.
			assertEquals("", text(login, R.id.etLoginId));
		} finally {
			push.destroy();
		}
	}
}
