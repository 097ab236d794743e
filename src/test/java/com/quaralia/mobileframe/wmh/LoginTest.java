/*
 * Tests the login screen. A correct login stores the member's identity, a score value and the
 * hashed password in the configuration, and it schedules the push service. Wrong or incomplete
 * input is refused without moving on. A remembered password lets a new login screen reach the main
 * menu by itself. App.mainMenu performs the correct login that the other test classes build on.
 */
package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.tools.MDUtil;
import com.quaralia.mobileframe.service.EAD_Main_Service;
import com.quaralia.mobileframe.wmh.qpzx.login.WMH_Login_Activity;
import com.quaralia.mobileframe.wmh.qpzx.main.WMH_Main_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void server() throws Exception {
		App.startServer();
	}

	@Test
	public void rightPasswordOpensMainMenuAndStartsPush() throws Exception {
		Activity menu = App.mainMenu();
		App.assertScreen(WMH_Main_Activity.class, menu);
		// After login the configuration holds the member's GUID, name and the wmh_lzjf value. The
		// password is stored as MDUtil.authPassword hashes it, not as typed.
		assertEquals(App.MEMBER_GUID, DBFrameUtil.getConfigValue("wmh_userguid"));
		assertEquals("张伟", DBFrameUtil.getConfigValue("wmh_username"));
		assertEquals("86", DBFrameUtil.getConfigValue("wmh_lzjf"));
		assertEquals(MDUtil.authPassword(App.PASSWORD), DBFrameUtil.getConfigValue("psw_md5"));
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE);
		// The push service is started through an alarm, so the next scheduled alarm's
		// PendingIntent must name EAD_Main_Service.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(EAD_Main_Service.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefusedAndCleared() throws Exception {
		Activity login = App.loginScreen();
		App.type(login, R.id.etLoginId, App.MEMBER);
		App.type(login, R.id.etPsw, "999999");
		login.findViewById(R.id.btLogin).performClick();
		assertEquals("用户名密码错误!", App.awaitToast());
		// A refused login clears only the password field.
		assertEquals("", ((EditText) login.findViewById(R.id.etPsw)).getText().toString());
		// No next screen is started after a refused login.
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		Activity login = App.loginScreen();
		App.type(login, R.id.etLoginId, App.MEMBER);
		login.findViewById(R.id.btLogin).performClick();
		// The empty-field check runs before any request, so its toast is already present and the
		// test reads it without waiting.
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
		// loginid stays empty, which shows that nothing from the attempt was saved.
		assertEquals("", DBFrameUtil.getConfigValue("loginid"));
	}

	@Test
	public void rememberedPasswordLogsInByItself() throws Exception {
		Activity login = App.loginScreen();
		App.type(login, R.id.etLoginId, App.MEMBER);
		App.type(login, R.id.etPsw, App.PASSWORD);
		((CheckBox) login.findViewById(R.id.cbRemPsw)).setChecked(true);
		login.findViewById(R.id.btLogin).performClick();
		App.awaitNext(login);
		// Checking the box stores rempass as 1 once the login has gone through.
		assertEquals("1", DBFrameUtil.getConfigValue("rempass"));

		// A new login screen built from a plain intent must fill in the saved login ID. It must
		// then open the main menu with no click.
		Activity again = Robolectric.buildActivity(WMH_Login_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), WMH_Login_Activity.class)).setup().get();
		assertEquals(App.MEMBER, ((EditText) again.findViewById(R.id.etLoginId)).getText().toString());
		App.assertScreen(WMH_Main_Activity.class, App.awaitNext(again));
	}
}
