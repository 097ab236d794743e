package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileframe.view.upload.EAD_Upload_Main_Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the app as its launcher does, against the stand-in server, and waits for its tasks.
 */
public final class App {

	public static final String MEMBER = "zhangwei";
	public static final String PASSWORD = "111111";
	public static final String MEMBER_GUID = "6f1c2a7e-3b4d-4e5f-9a01-2b3c4d5e6f70";

	/** the stand-in server with fresh seed data */
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/** the screen the manifest's MAIN/LAUNCHER intent opens */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)
				.get(0).activityInfo.name;
		main.setClassName(RuntimeEnvironment.getApplication(), name);
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
	}

	/** the launcher, its splash let pass: the login screen */
	public static Activity loginScreen() throws Exception {
		Activity splash = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(splash);
	}

	/** logs the member in through the login screen and returns the screen it opens */
	public static Activity login(String id, String password) throws Exception {
		return login(loginScreen(), id, password);
	}

	/** logs the member in on this login screen and returns the screen it opens */
	public static Activity login(Activity login, String id, String password) throws Exception {
		type(login, R.id.etLoginId, id);
		type(login, R.id.etPsw, password);
		login.findViewById(R.id.btLogin).performClick();
		return awaitNext(login);
	}

	public static Activity mainMenu() throws Exception {
		return login(MEMBER, PASSWORD);
	}

	/** clicks a view of the screen and returns the screen that click opens */
	public static Activity open(Activity from, int viewId) throws Exception {
		View v = from.findViewById(viewId);
		assertNotNull("view " + viewId, v);
		v.performClick();
		return awaitNext(from);
	}

	/** 添加附件 on a form: the file picker opens, its first file is ticked and handed back */
	public static void attachFirstFile(Activity form) throws Exception {
		Activity upload = open(form, R.id.tvTopBarRight);
		assertScreen(EAD_Upload_Main_Activity.class, upload);
		((ListView) upload.findViewById(R.id.lvFiles)).setItemChecked(0, true);
		upload.findViewById(R.id.tvTopBarRight).performClick();
		shadowOf(form).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(),
				shadowOf(upload).getResultIntent());
	}

	/** the text of a TextView on a screen */
	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** the text of a TextView inside a view (a list row) */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** the HTML a WebView of the screen was last given, "" before any */
	public static String page(Activity a, int webViewId) {
		ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) a.findViewById(webViewId))
				.getLastLoadDataWithBaseURL();
		return last == null ? "" : last.data;
	}

	/** a page or file from the stand-in server, as UTF-8 text */
	public static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** runs the main looper until the condition holds (tasks reply on a worker thread) */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out waiting");
	}

	/** waits for the screen to start another one, then creates it */
	public static Activity awaitNext(Activity from) throws Exception {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	/** creates the screen that this one started */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	public static void assertScreen(Class<?> expected, Activity actual) {
		assertEquals(expected, actual.getClass());
	}

	/** waits for a toast and returns its text */
	public static String awaitToast() {
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** runs a step with the server out of reach (a dropped network) and returns the toast it ends with */
	public static String offline(Runnable step) {
		String host = System.getProperty("server.host");
		System.setProperty("server.host", "127.0.0.2"); // nothing listens there
		ShadowToast.reset();
		try {
			step.run();
			return awaitToast();
		} finally {
			System.setProperty("server.host", host);
		}
	}
}
