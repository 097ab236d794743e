/*
 * Checks the launch path. App.launch gives the splash screen, and the config values it sets up are
 * read back through DBFrameUtil. Idling the main looper clock then drives the splash screen's
 * timed switch to login. One test pins that switch to between 1900 and 2000 ms; the other shows
 * that tapping the skip control opens login at once and that nothing more is started afterwards.
 */
package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.wmh.qpzx.login.WMH_Login_Activity;
import com.quaralia.mobileframe.wmh.view.init.WMH_Init_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsSplashThenLogin() throws Exception {
		Activity splash = App.launch();
		App.assertScreen(WMH_Init_Activity.class, splash);
		assertEquals("1", DBFrameUtil.getConfigValue("messageNotificationVoice"));
		assertEquals("http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx",
				DBFrameUtil.getConfigValue("SQMYFeedback"));
		// Looper time only moves when idled, so 1900 ms here plus the 100 ms below places the
		// timed start between those two marks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Activity login = App.next(splash);
		App.assertScreen(WMH_Login_Activity.class, login);
		assertNotNull(login.findViewById(R.id.etLoginId));
		assertNotNull(login.findViewById(R.id.etPsw));
		assertNotNull(login.findViewById(R.id.cbRemPsw));
	}

	@Test
	public void skipGoesStraightToLoginOnce() throws Exception {
		Activity splash = App.launch();
		splash.findViewById(R.id.tg).performClick();
		App.assertScreen(WMH_Login_Activity.class, App.next(splash));
		// Three seconds is past the point where the first test sees the timed start, so null here
		// means the skip left no second start pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}
}
