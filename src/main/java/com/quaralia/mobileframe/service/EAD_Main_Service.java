/*
 * Runs a background MQTT client that subscribes to a topic and turns each incoming message into a
 * system notification. startMqttService only schedules a repeating half-hour alarm whose
 * PendingIntent starts this service. Each onStartCommand launches a thread that retries the
 * connection every 20 seconds until it is connected or the service is destroyed. onCreate takes a
 * partial wake lock and registers two receivers: one stops the service and one runs a single
 * connect attempt. onDestroy undoes these steps and cancels the alarm.
 */
package com.quaralia.mobileframe.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.io.LogUtils;
import com.quaralia.androidmobile.core.net.ServerAddress;
import com.quaralia.androidmobile.core.res.ResUtils;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.qpzx.main.WMH_Main_Activity;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Mqtt服务,验证登录自动启动，监控服务稳定性自动启动
 * 
 * 
 */
public class EAD_Main_Service extends Service implements MqttCallback {

	/**
	 * Notification id shared by every caller of notifyMessage; it is incremented after each
	 * notify, so a new notification does not replace an earlier one.
	 */
	private static int MessageID = 0;

	private static final String tag = "======MQTT服务";

	/**
	 * topics and qos are parallel arrays passed together to subscribe, so topics[i] uses qos[i]
	 * and both arrays must keep the same length.
	 */
	private String[] topics = new String[] {"EpointAllClientTopic"};
	
	private int[] qos = new int[] { 1 };

	private MqttClient mqttClient;

	public static EAD_Main_Service mqttService;

	private PowerManager.WakeLock wakeLock;

	// 服务已销毁时，重连线程不再重连
	private volatile boolean isDestroyed = false;

	/**
	 * connectionLost searches the stringified exception for the first entry to decide between
	 * telling the user and reconnecting.
	 */
	public static String[] MqttLostErrs = { "已断开连接 (32109) - java.io.EOFException" };

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable; it is only used in started mode.
		return null;
	}

	// 停止推送服务（通过广播摧毁服务）
	public BroadcastReceiver stopMqttServiceReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			EAD_Main_Service.this.stopSelf();
		}
	};
	//启动推送服务初始化
	public BroadcastReceiver startMqttInitReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
		// Makes one connect attempt on a new thread, unlike the retry loop started from
		// onStartCommand.
		threadDeclare();
	}};


	@Override
	public void onCreate() {
		super.onCreate();

		logTaglocal("onCreate");
		// 初始化服务
		mqttService = this;
		// 获得唤醒锁
		acquireWakeLock();

		// 初始化接收器
		IntentFilter stopMqttServiceReceiverfilter = new IntentFilter();
		// Both receivers are registered here and unregistered in onDestroy; the register and
		// unregister calls must stay paired, or unregisterReceiver throws
		// IllegalArgumentException.
		stopMqttServiceReceiverfilter.addAction(ApplicationUtils.getStopMqttServiceReceiver());
		registerReceiver(stopMqttServiceReceiver,
				stopMqttServiceReceiverfilter);
		
		IntentFilter startMqttInitReceiverfilter = new IntentFilter();
		startMqttInitReceiverfilter.addAction(ApplicationUtils.getStartMqttInitReceiverName());
		registerReceiver(startMqttInitReceiver,
				startMqttInitReceiverfilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logTaglocal("onStartCommand");
		// Every start, including each alarm firing, spawns a new retry thread; if the client is
		// already connected, that thread exits on its first check.
		threadDeclareRecycle();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/* 启动go心跳计时器
	 */
	public static void startAlarmService(Context context, Class<?> cls) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		Intent i = new Intent(context, cls);
		// stopAlarmService rebuilds the same request code 0 and the same target class, so the
		// PendingIntents match and cancel removes this alarm; FLAG_UPDATE_CURRENT reuses an
		// existing one.
		PendingIntent operation = PendingIntent.getService(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The trigger time is now, so the service starts right away, then every half hour, waking
		// the device if it is asleep.
		long triggerAtTime = SystemClock.elapsedRealtime();
		// 每30分钟触发一次
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				triggerAtTime, AlarmManager.INTERVAL_HALF_HOUR, operation);
	}

	
	public static void stopAlarmService(Context context, Class<?> cls) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		Intent i = new Intent(context, cls);
		PendingIntent operation = PendingIntent.getService(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(operation);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		logTaglocal("onDestroy");
		// Set before the client is stopped so that running retry loops end at their next check
		// instead of reconnecting.
		isDestroyed = true;
		// 停止mqtt联接
		stopMqttClient();
		// 注销停止服务接收器
		unregisterReceiver(stopMqttServiceReceiver);
		// 注销初始化接收器
		unregisterReceiver(startMqttInitReceiver);
		// 释放唤醒锁
		wakeLock.release();

		// 停止心跳计时器
		stopAlarmService(this, EAD_Main_Service.class);

	}

	// 供外侧调用，启动服务
	public static void startMqttService(Context con) {
		// Only schedules the alarm; the service itself starts when the alarm's PendingIntent
		// fires, which happens at once.
		EAD_Main_Service.startAlarmService(con, EAD_Main_Service.class);
	}

	/** ----------------线程声明区域----------------------------------- */
	private void threadDeclare() {

		new Thread(new Runnable() {

			public void run() {
				startMqttClientInit();
			}
		}).start();

	}

	/* 在go心跳时，尝试再次连接，不在初始化
	 */
	private void threadDeclareRecycle() {

		new Thread(new Runnable() {

			public void run() {
				// Each pass connects if there is no client or it is disconnected, then sleeps 20
				// seconds; the loop exits once a check finds the client connected or the service
				// destroyed. An interrupt only cuts a sleep short.
				while (!isDestroyed) {

					// 当连接已经断开时,需要重连
					if ((mqttClient == null) || (!mqttClient.isConnected())) {

						startMqttClientInit();
					} else {
						break;
					}
					// 20秒尝试连接一次
					try {
						Thread.sleep(20000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * synchronized so that the receiver thread and several retry threads cannot build clients at
	 * the same time; once the first caller connects, the check below turns later callers into
	 * no-ops.
	 */
	public synchronized void startMqttClientInit() {
		// 连接检查，防止单个手机多次init过程
		if ((mqttClient == null) || (!mqttClient.isConnected())) {

			try {
				String clientId = DBFrameUtil
						.getConfigValue("wmh_userguid").toLowerCase();
				//客户端id截取前20位
				clientId=clientId.substring(0,20);
				clientId=clientId+"/"+"1";
				
			
				logTaglocal("连接身份为" + clientId);

				// In-memory persistence keeps no session state on disk, so nothing survives a
				// process restart.
				MemoryPersistence persistence = new MemoryPersistence();
				String MQIP = "tcp://203.0.113.10:1883";
				mqttClient = new MqttClient(ServerAddress.of(MQIP), clientId, persistence);

				// The callback is set before connect so that connectionLost and messageArrived are
				// wired up before any message can arrive.
				mqttClient.setCallback(this);

				mqttClient.connect();

				// 订阅消息
				mqttClient.subscribe(topics, qos);

				logTaglocal("MQTTClient连接成功！");

			} catch (Exception e) {
				// Any failure, including connect or subscribe, is only logged; a running retry
				// loop tries again 20 seconds later.
				e.printStackTrace();
				this.log2local(e, "startMqttClientInit:");
			}
		}
	}

	private void stopMqttClient() {
		if (mqttClient != null) {
			try {
				// If disconnect throws, close is skipped; the "actively disconnected" log line is
				// written either way.
				mqttClient.disconnect();
				mqttClient.close();
			} catch (MqttException e) {
				e.printStackTrace();
			}
			logTaglocal("mqttclient主动断开");

		}
	}

	/**
	 * 获取WakeLock，保持后台运行
	 */
	private void acquireWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// PARTIAL_WAKE_LOCK keeps the CPU running with the screen off; the tag is the package
		// name, "/", and the class name. The lock is released in onDestroy.
		wakeLock = pm
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE,
						getPackageName()+"/"+getClass().getName());
		wakeLock.acquire();
	}
	
	private void log2local(Throwable e, String tag)
	{
		String log=IOHelp.throwException2String(e);
		LogUtils.Log2Storage(tag+log);
	}
	
	/**
	 * 在本地日志记录
	 * 
	 * @param log
	 */
	private void logTaglocal(String log)
	{
		Log.i(tag,log);
		LogUtils.Log2Storage(tag+":"+log);
		
	}

	// -------------------------监控部分--------------------------------------------------------------------
	/*
	 * 连接断开消息：已知的断开错误时提示用户，否则尝试重连
	 * 
	 */
	public void connectionLost(Throwable e) {

		String log=IOHelp.throwException2String(e);
		// Unless messageNotification is "1", a lost connection triggers nothing: no toast and no
		// reconnect.
		if(DBFrameUtil.getConfigValue("messageNotification").equals("1"))//消息通知=1
		{
			// For the known disconnect error, while the client is still disconnected, the user
			// gets a toast and no reconnect starts; any other cause is logged and starts a retry
			// loop.
			if (log.contains(MqttLostErrs[0]) && mqttClient != null && !mqttClient.isConnected()) {
				String broadMessage="推送服务连接断开，可能因为网络原因或账号在其他设备登陆！";
				ToastUtil.toastShort(this.getApplicationContext(), broadMessage);
				this.log2local(e, broadMessage);
			}
			else
			{
				LogUtils.Log2Storage("connectionLost："+ log);
				threadDeclareRecycle();
			}
		}
	}

		
	public void deliveryComplete(IMqttDeliveryToken token) {

	}

	//接收消息处理
	public void messageArrived(String topic, MqttMessage message)
			throws Exception {
		// The payload is read as a string and expected to be XML containing a Content element.
		dealMOAPush(this, message.toString());
	}
	
	/**
	 * 处理OA-MOA推送通知
	 */
	public static void dealMOAPush(Context context,String messageString)
	{
		//判断本地配置文件的消息通知为1，否则不通知
		if(DBFrameUtil.getConfigValue("messageNotification").equals("1"))
		{
			StringHelp.getXMLInFilterCData(messageString, "Type");
			String Content=StringHelp.getXMLInFilterCData(messageString, "Content");
			StringHelp.getXMLInFilterCData(messageString, "MessageGuid");
			//发起通知
			String ticker="掌上平台";
			Intent intent =new Intent();
			// Using the current milliseconds as the action makes each intent distinct, so its
			// PendingIntent is not merged with earlier ones that share request code 3.
			intent.setAction(System.currentTimeMillis()+"");
			intent.setClass(context, WMH_Main_Activity.class);
			notifyMessage(context,ticker, ticker, Content, intent);
		}
	}

	/******************************************************************/
	/**
	 * 通知信息
	 * 
	 * @param title
	 *            标题
	 * @param messsage
	 *            消息
	 * @param intent
	 *            目的
	 */
	public static void notifyMessage(Context con, String title, String ticker,
			String messsage, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) con
				.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getActivity(con,
				3, intent, 0);
		NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(con); 
		notificationCompat.setAutoCancel(true)
				.setContentTitle(title)
				.setContentIntent(pendingIntent)
				.setContentText(messsage)
				.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(
						ResUtils.getInstance().getDrawableInt(
								"ic_launcher"));
		Notification notification=notificationCompat.build();
		if(DBFrameUtil.getConfigValue("messageNotificationVoice").equals("1"))//消息提示音
		{
			// Sound and vibration are set on the already built Notification, each gated by its own
			// config flag equal to "1".
			notification.sound=Uri.parse("android.resource://"+con.getPackageName()+"/"+R.raw.notification_a);
		}
		if(DBFrameUtil.getConfigValue("messageNotificationShake").equals("1"))//消息提示振动
		{
			notification.defaults|=Notification.DEFAULT_VIBRATE;
		}
		// Assigning flags replaces any flags that build produced with FLAG_AUTO_CANCEL alone.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		mNotificationManager.notify(MessageID, notification);
		MessageID++;
	}


}
