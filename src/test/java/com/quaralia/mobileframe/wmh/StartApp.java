package com.quaralia.mobileframe.wmh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (README): the app opened through its launcher, under Robolectric, against the
 * stand-in server; prints the screen it lands on, then the portal's first screen (its own launcher
 * entry). Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		App.startServer();
		Activity splash = App.launch();
		print(splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		print(App.next(splash));
		// the portal, opened through its own launcher entry, once its head news have come
		Activity portal = PortalTest.portal();
		App.waitUntil(PortalTest::fourPictures);
		print(portal);
		new PortalTest().stopCarousels();
	}

	static void print(Activity a) {
		System.out.println("== screen: " + a.getClass().getName());
		print(a.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String kind = v instanceof EditText ? "field" : v instanceof CheckBox ? "checkbox"
					: v instanceof Button || v.isClickable() ? "button" : "text";
			String text = t.getText().toString();
			if (text.length() > 0 || t.getHint() != null || !"text".equals(kind)) {
				System.out.println(indent + kind + " [" + text + "]"
						+ (t.getHint() != null ? " hint=" + t.getHint() : "")
						+ (v instanceof CheckBox ? " checked=" + ((CheckBox) v).isChecked() : ""));
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent);
			}
		}
	}
}
