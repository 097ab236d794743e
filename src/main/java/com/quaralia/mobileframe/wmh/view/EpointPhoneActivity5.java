/*
 * Base activity that wraps every screen in a shared layout with a top bar above a content frame,
 * and gives subclasses hooks to override: topbar_backAction, searchAction, segAction and
 * refreshMain. onCreate looks up the top bar views, takes the title from the "viewtitle" extra and
 * registers two broadcast receivers, which onDestroy unregisters. The search bar and the segmented
 * title buttons are opt-in: registerSearchBar and registTopSeg wire them up only when a subclass
 * calls them. Task results arrive as a List whose element 0 is a status string, element 1 a
 * message and element 2 the data; checkTaskMsg and getTaskData read those slots.
 */
package com.quaralia.mobileframe.wmh.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.view.mqconnect.EAD_MqttStatusAlert_Activity;
import com.quaralia.mobileframe.view.personchoose.PersonChooseCallBack;
import com.quaralia.mobileframe.wmh.R;

import java.util.HashMap;
import java.util.List;

/**
 * 带顶部栏的基础Activity
 */
public class EpointPhoneActivity5 extends Activity implements View.OnClickListener,
		EpointActivityBase5 {

	/**
	 * Frame that receives subclass layouts, each added at full size by addSubContentView.
	 */
	private FrameLayout flContent;
	private TextView tvTopBarTitle;
	private ImageButton ivTopBarRight;
	private ImageButton ivTopBarBack;
	private TextView tvTopBarRight;
	private RelativeLayout llTopBar;
	/**
	 * Holder for the segmented buttons; registTopSeg fills it, makes it visible and hides the
	 * title text in its place.
	 */
	private FrameLayout flTopMiddle;

	/**
	 * Used by addSubContentView(int) to inflate layout ids.
	 */
	private LayoutInflater inflater;

	/**
	 * Null until registTopSeg runs; onClick compares clicked views to these by reference, so null
	 * fields simply never match.
	 */
	private Button btseg1;
	private Button btseg2;
	private Button btseg3;

	/**
	 * Pixel size of the display, captured once in onCreate and not updated on rotation.
	 */
	public int screenwidth;
	public int screenheight;

	// 通讯录-选人的完成回调
	public static PersonChooseCallBack chooseCallBack;
	// 通讯录-选人完成的tag
	public static String chooseTag;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ead_main_activity);
		inflater = LayoutInflater.from(this);
		flContent = (FrameLayout) findViewById(R.id.flContent);
		tvTopBarTitle = (TextView) findViewById(R.id.tvTopBarTitle);
		ivTopBarRight = (ImageButton) findViewById(R.id.ivTopBarRight);
		ivTopBarBack = (ImageButton) findViewById(R.id.ivTopBarBack);
		// When ApplicationUtils.isPhone() is false, the back button shows the img_topbar_delete
		// drawable instead of its layout image.
		if (!ApplicationUtils.isPhone()) {
			ivTopBarBack.setImageResource(R.drawable.img_topbar_delete);
		}
		ivTopBarBack.setOnClickListener(this);
		tvTopBarRight = (TextView) findViewById(R.id.tvTopBarRight);
		llTopBar = (RelativeLayout) findViewById(R.id.llTopBar);
		flTopMiddle = (FrameLayout) findViewById(R.id.flMiddle);
		// A missing extra gives a null title; subclasses may replace it afterwards with
		// setTopbarTitle, as WJinfoActivity does.
		setTopbarTitle(getIntent().getStringExtra("viewtitle"));
		// Both registrations are paired with unregisterReceiver calls in onDestroy.
		registAppCloseReceiver();// 注册关闭程序广播
		registMqttLostReceiver();// 注册mqtt断开广播

		// 保存当前分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenwidth = dm.widthPixels;
		screenheight = dm.heightPixels;
	}

	/**
	 * 注册广播以便关闭所有activity
	 */
	private void registAppCloseReceiver() {
		IntentFilter filter = new IntentFilter();
		// Each instance registers for the same action, so one broadcast of it finishes every open
		// activity built on this base.
		filter.addAction(ApplicationUtils.getCloseAppBroadcastReceiverName());
		registerReceiver(closeAppBroadcastReceiver, filter);
	}

	/**
	 * 关闭程序的具体实现
	 */
	public BroadcastReceiver closeAppBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the matching action finishes the activity; other actions are ignored.
			if (intent.getAction().equals(
					ApplicationUtils.getCloseAppBroadcastReceiverName())) {
				EpointPhoneActivity5.this.finish();
			}
		}
	};

	/**
	 * 注册广播，mqtt断开提示
	 */
	private void registMqttLostReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ApplicationUtils.getMqttLostBroadcastReceiverName());
		registerReceiver(mqttLostBroadcastReceiver, filter);
	}

	/**
	 * broadcast，mqtt断开提示
	 */
	public BroadcastReceiver mqttLostBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ApplicationUtils.getMqttLostBroadcastReceiverName())) {
				// Passes the broadcast's "msg" and "type" (default 0) straight through to the
				// alert screen.
				Intent mIntent = new Intent(getContext(),
						EAD_MqttStatusAlert_Activity.class);
				mIntent.putExtra("msg", intent.getStringExtra("msg"));
				mIntent.putExtra("type", intent.getIntExtra("type", 0));
				EpointPhoneActivity5.this.startActivity(mIntent);
			}
		}
	};

	/**
	 * 隐藏顶部bar
	 */
	public void topBarHide() {
		llTopBar.setVisibility(View.GONE);
	}

	/**
	 * 设置背景
	 * 
	 * @param resid
	 */
	public void setBackground(int resid) {
		flContent.setBackgroundResource(resid);
	}

	/**
	 * @param title
	 *            [设置标题]
	 */
	public void setTopbarTitle(String title) {
		tvTopBarTitle.setText(title);
	}

	/**
	 * 添加子view
	 * 
	 * @param layoutContent
	 */
	public void addSubContentView(View layoutContent) {
		// Repeated calls stack views in the same frame rather than replacing earlier ones.
		flContent.addView(layoutContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void addSubContentView(int layoutid) {
		// Inflated with a null parent, so layout params from the XML root are not applied;
		// addSubContentView supplies MATCH_PARENT params instead.
		View layout = inflater.inflate(layoutid, null);
		addSubContentView(layout);
	}

	public void setAppTheme(int type) {
		this.llTopBar.setBackgroundResource(R.color.top_bar_bg);
		// mutate() gives this button its own drawable state, so the white tint does not spread to
		// other users of the same drawable resource.
		ivTopBarBack.getDrawable().mutate()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		ivTopBarRight.getDrawable().mutate()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		tvTopBarTitle.setTextColor(getResources().getColor(R.color.white));
		tvTopBarRight.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		// The chosen segment gets the img_top_seg_bg3 background and the other two turn
		// transparent, then segAction receives its 0-based index (btseg2 gives 1).
		if (v == ivTopBarBack) {
			topbar_backAction();
		}

		else if (v == btseg1) {
			btseg1.setBackgroundResource(R.drawable.img_top_seg_bg3);
			btseg2.setBackgroundResource(R.color.transparent);
			btseg3.setBackgroundResource(R.color.transparent);
			segAction(0);
		}

		else if (v == btseg2) {
			btseg2.setBackgroundResource(R.drawable.img_top_seg_bg3);
			btseg1.setBackgroundResource(R.color.transparent);
			btseg3.setBackgroundResource(R.color.transparent);
			segAction(1);
		}

		else if (v == btseg3) {
			btseg3.setBackgroundResource(R.drawable.img_top_seg_bg3);
			btseg1.setBackgroundResource(R.color.transparent);
			btseg2.setBackgroundResource(R.color.transparent);
			segAction(2);
		}

	}

	/**
	 * topbar返回键的点击事件，子类覆写
	 */
	public void topbar_backAction() {
		// Default is to close the screen; onKeyDown sends the hardware back key here too, so
		// overriding this changes both.
		finish();
	}

	/**
	 * Empty hook; subclasses handle task results here.
	 */
	@Override
	public void refreshMain(int taskId, Object obj) {

	}

	public TextView getTvTopBarTitle() {
		return tvTopBarTitle;
	}

	public TextView getTvTopBarRight() {
		return tvTopBarRight;
	}

	public ImageButton getIvTopBarRight() {
		return ivTopBarRight;
	}

	public ImageButton getIvTopBarBack() {
		return ivTopBarBack;
	}

	public RelativeLayout getLlTopBar() {
		return llTopBar;
	}

	public FrameLayout getFlTopMiddle() {
		return flTopMiddle;
	}

	/**
	 * Lets the anonymous receivers and listeners reach the activity, where "this" would be the
	 * inner object.
	 */
	public Context getContext() {
		return this;
	}

	/**
	 * 获取任务参数，先添加通用参数，子类添加网络任务的参数
	 * 
	 * @return
	 */
	public HashMap<String, Object> getTaskParams() {
		// Returns the common parameter map; subclasses add request-specific keys to it, as
		// WJinfoActivity adds paging and search keys.
		return ApplicationUtils.getPassMap(this);
	}

	@SuppressWarnings("unchecked")
	public boolean checkTaskMsg(Object obj) {
		boolean flag = false;
		List<Object> list = (List<Object>) obj;
		String value = (String) list.get(0);
		String msg = list.get(1).toString();
		if (value.equals("0")) {
			if (msg.length() > 0) {
				ToastUtil.toastShort(getContext(), msg);
			}
		} else {
			flag = true;
		}
		return flag;
	}

	@SuppressWarnings("unchecked")
	public Object getTaskData(Object obj) {
		// Data payload sits at index 2 of the result list; call it only after checkTaskMsg
		// returned true.
		return ((List<Object>) obj).get(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println(getClass().getName() + "被销毁");
		// Pairs with the registration in onCreate; each receiver is registered once per instance
		// and unregistered once.
		unregisterReceiver(closeAppBroadcastReceiver);// 移除关闭程序广播
		unregisterReceiver(mqttLostBroadcastReceiver);// 移除mqtt断开广播
	}

	/**
	 * 这个搜索框在每个带搜索框的界面都需要有条件的registerSearchBar()
	 */
	public void registerSearchBar() {
		// Needs the current layout to contain etKeyWord and btSearch, so subclasses call this
		// after addSubContentView has added a layout with them.
		final EditText etKeyword = (EditText) findViewById(R.id.etKeyWord);
		etKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 设置为搜索键
		etKeyword.setInputType(EditorInfo.TYPE_CLASS_TEXT);// 设置输入类型为文本
		final Button btSearch = (Button) findViewById(R.id.btSearch);
		etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					doSearch(etKeyword, btSearch);
					break;
				}
				// Returning false leaves the editor action unconsumed, so default handling still
				// follows the search.
				return false;
			}
		});

		// keyword没有焦点的时候搜索按钮隐藏。
		etKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The search button is shown only while the keyword field has focus.
				if (hasFocus) {
					btSearch.setVisibility(View.VISIBLE);
				} else {
					btSearch.setVisibility(View.GONE);
				}
			}
		});

		// 搜索按钮
		btSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch(etKeyword, btSearch);
			}
		});
	}

	/**
	 * 返回键交给topbar_backAction处理
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs topbar_backAction, and no key is passed on to super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			topbar_backAction();
			break;
		}
		return false;
	}

	/**
	 * Sends the whole field text, which may be empty, to searchAction and then closes the
	 * keyboard.
	 */
	private void doSearch(EditText etKeyword, Button btSearch) {
		searchAction(etKeyword.getText().toString());
		hideKeyBoard(etKeyword);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param editText
	 */
	public void hideKeyBoard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit text's window token to close the soft keyboard.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Empty hook; subclasses run their query here.
	 */
	public void searchAction(String keyWord) {

	}

	/**
	 * @param index
	 *            分段按钮的点击事件，子类覆写
	 */
	public void segAction(int index) {

	}

	/**
	 * segtitles needs at least two entries, otherwise segtitles[1] throws
	 * ArrayIndexOutOfBoundsException. A third button is shown only when a third title exists;
	 * otherwise it keeps its layout visibility.
	 */
	public void registTopSeg(String[] segtitles) {

		View topSegView = LayoutInflater.from(this).inflate(
				R.layout.ead_topbar_middlebutton_layout, null);
		getFlTopMiddle().addView(topSegView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getFlTopMiddle().setVisibility(View.VISIBLE);
		getTvTopBarTitle().setVisibility(View.GONE);

		// 上面的分段控件按钮
		btseg1 = (Button) findViewById(R.id.btSeg1);
		btseg2 = (Button) findViewById(R.id.btSeg2);
		btseg3 = (Button) findViewById(R.id.btSeg3);

		btseg1.setOnClickListener(this);
		btseg2.setOnClickListener(this);
		btseg3.setOnClickListener(this);

		btseg1.setText(segtitles[0]);
		btseg2.setText(segtitles[1]);
		if (segtitles.length > 2) {
			btseg3.setText(segtitles[2]);
			btseg3.setVisibility(View.VISIBLE);
		}
	}
}
