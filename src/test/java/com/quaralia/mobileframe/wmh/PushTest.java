package com.quaralia.mobileframe.wmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.service.EAD_Main_Service;
import com.quaralia.mobileframe.wmh.qpzx.main.WMH_Main_Activity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** MQTT push through Debian's mosquitto, and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The service must subscribe to this topic for any notification to appear.
	 */
	private static final String TOPIC = "EpointAllClientTopic";
	private static final int BROKER_PORT = 1883;

	@Before
	public void server() throws Exception {
		App.startServer();
	}

	/** mosquitto on the address setting's host, port 1883: started here (until the JVM ends) when nothing listens */
	static void broker() throws Exception {
		String host = StandInServer.host();
		if (listening(host)) {
			return;
		}
		// The generated config binds the listener to the server's host and allows anonymous
		// clients, which the publisher relies on because it connects without credentials.
		File conf = new File("target/mosquitto.conf");
		Files.writeString(conf.toPath(), "listener " + BROKER_PORT + " " + host + "\nallow_anonymous true\n");
		Process p = new ProcessBuilder("mosquitto", "-c", conf.getAbsolutePath()).redirectErrorStream(true)
				.redirectOutput(new File("target/mosquitto.log")).start();
		// The broker process is left running across tests and is destroyed only when the JVM
		// exits.
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		// This waits at most 100 × 50 ms = 5 s. It returns even if nothing is listening yet, in
		// which case the publisher's connect fails later.
		for (int i = 0; i < 100 && !listening(host); i++) {
			Thread.sleep(50);
		}
	}

	private static boolean listening(String host) {
		// The socket is opened only to probe the port and is closed at once by try-with-resources.
		try (Socket s = new Socket(host, BROKER_PORT)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** the broker, a logged-in member, and the push service started as its alarm starts it */
	private static ServiceController<EAD_Main_Service> startPush() throws Exception {
		broker();
		App.mainMenu();
		// One start command, with flags 0 and start id 1, plays the service being started by its
		// alarm.
		return Robolectric.buildService(EAD_Main_Service.class).create().startCommand(0, 1);
	}

	private static MqttClient publisher() throws Exception {
		// The fixed client id and in-memory persistence leave no files behind between runs.
		return new MqttClient("tcp://" + StandInServer.host() + ":" + BROKER_PORT, "wmh-test-publisher", new MemoryPersistence());
	}

	/** publishes the message until the service has posted it as a notification */
	private static Notification publishUntilNotified(MqttClient publisher, String content) throws Exception {
		Notification n = notification(publisher, content, 30000);
		assertNotNull("no notification for " + content, n);
		return n;
	}

	/** publishes the message for at most that long: the notification the service posted for it, or null */
	private static Notification notification(MqttClient publisher, String content, long millis) throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each round sends the same message with QoS 1, not retained, and the same MessageGuid
			// m1, then waits 300 ms before scanning the posted notifications.
			publisher.publish(TOPIC, ("<Type>1</Type><Content>" + content + "</Content><MessageGuid>m1</MessageGuid>")
					.getBytes(StandardCharsets.UTF_8), 1, false);
			Thread.sleep(300);
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				// String.valueOf turns a missing text into "null", so a notification without text
				// never matches a real message.
				if (content.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
					return n;
				}
			}
		}
		return null;
	}

	@Test
	public void publishedMessageBecomesNotificationOpeningMainMenu() throws Exception {
		ServiceController<EAD_Main_Service> push = startPush();
		MqttClient publisher = publisher();
		try {
			publisher.connect();
			Notification n = publishUntilNotified(publisher, "明天上午九点开会");
			assertEquals("掌上平台", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			// The sound must be the app's raw notification_a resource, addressed by an
			// android.resource URI built from the package name.
			assertEquals(Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/"
					+ R.raw.notification_a), n.sound);
			assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);

			// The main looper is idled after the content intent is sent, so the activity start it
			// triggers is recorded before it is read back.
			n.contentIntent.send();
			shadowOf(Looper.getMainLooper()).idle();
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			App.assertScreen(WMH_Main_Activity.class,
					Robolectric.buildActivity(WMH_Main_Activity.class, opened).setup().get());

			// sound and vibration follow the settings
			DBFrameUtil.setConfigValue("messageNotificationVoice", "0");
			DBFrameUtil.setConfigValue("messageNotificationShake", "0");
			Notification quiet = publishUntilNotified(publisher, "会议改到下午");
			// With both settings at "0", the next notification carries no sound and has no vibrate
			// bit in its defaults.
			assertNull(quiet.sound);
			assertEquals(0, quiet.defaults & Notification.DEFAULT_VIBRATE);
		} finally {
			// The publisher may have failed to connect, so it is disconnected only if connected.
			// It is always closed, and the service is always destroyed.
			if (publisher.isConnected()) {
				publisher.disconnect();
			}
			publisher.close();
			push.destroy();
		}
	}

	@Test
	public void stoppedPushServiceStaysDisconnected() throws Exception {
		ServiceController<EAD_Main_Service> push = startPush();
		MqttClient publisher = publisher();
		publisher.connect();
		try {
			publishUntilNotified(publisher, "推送已连接");
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ApplicationUtils.getStopMqttServiceReceiver()));
			// Idling the main looper delivers the stop broadcast to the service's receiver before
			// the checks run.
			shadowOf(Looper.getMainLooper()).idle();
			// the service stops itself; the system then destroys it
			assertTrue(shadowOf(push.get()).isStoppedBySelf());
			push.destroy();
			// the reconnect loop wakes every 20 seconds: past that, nothing reaches the stopped service
			assertNull(notification(publisher, "停止后的消息", 25000));
		} finally {
			// The connect call happened before the try block, so the disconnect here runs
			// unconditionally.
			publisher.disconnect();
			publisher.close();
		}
	}

	private static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	private static void boot() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootStartsPushOnlyForALoggedInMember() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		boot();
		// Before any login, a boot schedules no alarm.
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());

		App.mainMenu();
		// a reboot clears the alarm that the login set
		EAD_Main_Service.stopAlarmService(app, EAD_Main_Service.class);
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());
		boot();
		// The scheduled alarm's PendingIntent must target EAD_Main_Service, and the nested
		// shadowOf reads the intent it was built with.
		assertEquals(EAD_Main_Service.class.getName(), shadowOf(shadowOf(alarms()).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
	}
}
