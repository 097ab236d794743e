/*
 * Splash screen that leads to the login screen. onCreate hides the top bar, shows the init layout
 * and picks one of two branches: a web page whose touches open a remote video, with login after 10
 * s, or a still image with login after 2 s. Tapping the skip text opens login at once and sets
 * stopHandle, which the pending delayed runnable checks before it navigates. Each launch also
 * writes fixed web-service addresses into the DBFrameUtil config store and seeds the notification
 * flags when they are unset.
 */
package com.quaralia.mobileframe.wmh.view.init;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.view.init.ViewPagerDemoActivity;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.qpzx.login.WMH_Login_Activity;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

public class WMH_Init_Activity extends EpointPhoneActivity5 {

	Bundle mBundle = new Bundle();

	ImageView ivInitBg;

	RelativeLayout rl_video;

	String url = "http://203.0.113.10:8088/EpointMobilePlatform/mobileconfig/updateclient/qdbj.gif";

	String html = "<img src=\"http://203.0.113.10:8088/EpointMobilePlatform/mobileconfig/updateclient/qdbj.gif\" height=\"100%\" width=\"100%\" >";

	/**
	 * Shared by the skip click and both delayed runnables: once true, the runnables do nothing, so
	 * login is not opened twice.
	 */
	boolean stopHandle = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		url = "";

		getLlTopBar().setVisibility(View.GONE);
		addSubContentView(R.layout.ead_init_activity);

		ivInitBg = (ImageView) findViewById(R.id.ivInitBg);

		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		VideoView vv = (VideoView) findViewById(R.id.vv);
		TextView tg = (TextView) findViewById(R.id.tg);
		tg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before finish because the already-posted runnable still fires after the
				// activity finishes.
				stopHandle = true;
				Intent intent = new Intent(getContext(), WMH_Login_Activity.class);
				startActivity(intent);
				finish();
			}
		});

		// url was set to the literal "" above, which is the same interned string object, so this
		// reference comparison is false and the image branch below runs.
		if (url != "") {
			ivInitBg.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);

			final WebView wv = (WebView) findViewById(R.id.wv);

			wv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Uri uri = Uri.parse("http://media.example/%E8%B4%BA%E5%B2%81%E7%A5%9D%E7%A6%8F%E6%AD%A3%E7%89%87.mov");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					// Returning false lets the WebView handle the touch as well; this listener
					// runs for each MotionEvent of a gesture, not once per tap.
					return false;
				}
			});
			WebSettings webSettings = wv.getSettings();
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

			wv.getSettings().setJavaScriptEnabled(true);// 启用支持javascript
			wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wv.getSettings().setLoadWithOverviewMode(true);
			//webSettings.setAppCacheEnabled(false);

			wv.loadUrl("file:///android_asset/init.html");
			// 10秒后跳转到登录页
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!stopHandle) {
						Intent intent = new Intent(getContext(), WMH_Login_Activity.class);
						startActivity(intent);
						finish();
					}
				}
			}, 10000);
		}
		else {
			ivInitBg.setVisibility(View.VISIBLE);
			rl_video.setVisibility(View.GONE);

			// A Handler made here binds to the main thread's looper, so run() executes on the UI
			// thread after onCreate returns, by which time the config writes below are done.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!stopHandle) {
						if (ApplicationUtils.isPhone() && !DBFrameUtil.getConfigValue("ShowViewPager").equals("1") && !ApplicationUtils.isPhone()) {
							Intent intent = new Intent(WMH_Init_Activity.this, ViewPagerDemoActivity.class);
							startActivity(intent);
							finish();
						}
						else {
							Intent intent = new Intent(getContext(), WMH_Login_Activity.class);
							startActivity(intent);
							finish();
						}
						finish();
					}
				}
			}, 2000);
		}

		// 初始化服务地址
		final String WSURL = "http://203.0.113.10:8080/qprdzx_MobileService/RDService.asmx";
		final String WSURLOA = "http://203.0.113.10:8080/qpzx/EpointOAWebservice/OAWebService.asmx";
		DBFrameUtil.setConfigValue("Epoint_MobileOAWebService_URL", WSURL);

		DBFrameUtil.setConfigValue("WSURLOA", WSURLOA);

		DBFrameUtil.setConfigValue("SQMYFeedback", "http://203.0.113.10:8080/SQMYWebservice/SQMYFeedback.asmx");

		mBundle = this.getIntent().getExtras();
		// Only messageNotification is tested: when it is empty, as on first launch, all three
		// flags are set to "1"; once set, later launches leave the stored values alone.
		if (DBFrameUtil.getConfigValue("messageNotification").equals("")) {
			DBFrameUtil.setConfigValue("messageNotification", "1");
			DBFrameUtil.setConfigValue("messageNotificationVoice", "1");
			DBFrameUtil.setConfigValue("messageNotificationShake", "1");
		}
	}

}
