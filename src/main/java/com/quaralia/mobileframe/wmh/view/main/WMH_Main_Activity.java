/*
 * Home screen with a rotating headline carousel, six section tiles, three tabs and a settings
 * link. onCreate shows the carousel from cached list XML and image files, then requests a fresh
 * headline list; results come back through refreshMain by task id. A list result fills the slot
 * arrays and starts one image download per headline, and each image result puts its bitmap into
 * the matching slot and rebuilds the FocusImgView. A background thread posts to handler every 3 s,
 * which moves the static gallery to the next slot on the UI thread.
 */
package com.quaralia.mobileframe.wmh.view.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.androidmobile.v5.frame.Task_UploadErrLog;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.main.Task_CheckUpdate;
import com.quaralia.mobileframe.wmh.bizlogic.main.Task_GetInfoHeadPic;
import com.quaralia.mobileframe.wmh.bizlogic.model.HeadPicModel;
import com.quaralia.mobileframe.wmh.bizlogic.model.InfoListModel;
import com.quaralia.mobileframe.wmh.bizlogic.news.Task_GetInfoList;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.wmh.view.news.WMH_NewsList_Activity;
import com.quaralia.mobileframe.wmh.view.newsbyurl.WMH_NewsUrlList_Activity;
import com.quaralia.mobileframe.wmh.view.setting.WMH_Setting_Activity;
import com.quaralia.mobileframe.wmh.widget.focus.FocusImgView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 首页事件处理类
 */
@SuppressLint("HandlerLeak") 
public class WMH_Main_Activity extends EpointPhoneActivity5 {
	boolean isShowDialog = false;
	/**
	 * Parallel arrays indexed by carousel slot: slot i holds the i-th headline's id, bitmap and
	 * title. They have 4 entries to match PageSize, so a headline list longer than 4 does not fit.
	 */
	String[] infoids = new String[4];
	Bitmap[] bm = new Bitmap[4];
	String[] titles = new String[4];
	String focusimgsavepath;
	boolean isrefreshpic = true;
	RelativeLayout headnewsLayout;
	String CateNum = WMH_ConfigKey.CateNum_HeadNews;
	/**
	 * Sent with each list request and also part of the cache key read in initPicNewsUI.
	 */
	int CurrentPageIndex = 0;
	int PageSize = 4;
	/**
	 * Counts failed image downloads across all slots; it is only incremented, so once it reaches 3
	 * no failed image is retried.
	 */
	int getImgFailureTimes;
	List<InfoListModel> headNewsList;
	LinearLayout lanmu1Layout;
	LinearLayout lanmu2Layout;
	LinearLayout lanmu3Layout;
	LinearLayout lanmu4Layout;
	LinearLayout lanmu5Layout;
	LinearLayout lanmu6Layout;
	public static Button tab1;
	public static Button tab2;
	public static Button tab3;
	LinearLayout tab1Layout;
	LinearLayout tab2Layout;
	LinearLayout tab3Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_main_activity);
		setTopbarTitle("新点微门户V5");
		getIvTopBarBack().setVisibility(View.INVISIBLE);// 不显示返回按钮
		getTvTopBarRight().setVisibility(View.VISIBLE);
		getTvTopBarRight().setText("设置");
		getTvTopBarRight().setOnClickListener(this);
		// Task ids 5555 and 5556 have no case in refreshMain, so their results reach only
		// super.refreshMain.
		new Task_UploadErrLog(WMH_Main_Activity.this, getTaskParams(), 5555, false);// 检测上传日志
		initPicNewsUI();
		// Must run before tab1 is used below, since it assigns the static tab buttons.
		initLanMuUI();
		tab1Layout = (LinearLayout) findViewById(R.id.tab1Layout);
		tab2Layout = (LinearLayout) findViewById(R.id.tab2Layout);
		tab3Layout = (LinearLayout) findViewById(R.id.tab3Layout);

		// 线程每隔三秒切换一次头图新闻
		new Thread() {
			public void run() {
				// Runs until isrefreshpic is false or the activity is finishing; an interrupted
				// sleep is caught and the loop goes on. The view change is left to handler because
				// only the UI thread may touch views.
				while (isrefreshpic && !isFinishing()) {
					try {
						sleep(3000);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 1;
					// Next slot wraps at 4: with selectIndex 3 it sends 0.
					msg.arg1 = (FocusImgView.selectIndex + 1) % 4;
					handler.sendMessage(msg);
				}
			}
		}.start();

		// A disabled tab marks the selected one, as in onClick, so tab1 starts selected.
		tab1.setEnabled(false);

		new Task_CheckUpdate(WMH_Main_Activity.this, getTaskParams(), 5556, false);// 检测更新
	}

	private void initLanMuUI() {
		lanmu1Layout = (LinearLayout) this.findViewById(R.id.main1_layout);
		lanmu2Layout = (LinearLayout) this.findViewById(R.id.main2_layout);
		lanmu3Layout = (LinearLayout) this.findViewById(R.id.main3_layout);
		lanmu4Layout = (LinearLayout) this.findViewById(R.id.main4_layout);
		lanmu5Layout = (LinearLayout) this.findViewById(R.id.main5_layout);
		lanmu6Layout = (LinearLayout) this.findViewById(R.id.main6_layout);
		lanmu1Layout.setOnClickListener(WMH_Main_Activity.this);
		lanmu2Layout.setOnClickListener(WMH_Main_Activity.this);
		lanmu3Layout.setOnClickListener(WMH_Main_Activity.this);
		lanmu4Layout.setOnClickListener(WMH_Main_Activity.this);
		lanmu5Layout.setOnClickListener(WMH_Main_Activity.this);
		lanmu6Layout.setOnClickListener(WMH_Main_Activity.this);

		tab1 = (Button) findViewById(R.id.tab1);
		tab2 = (Button) findViewById(R.id.tab2);
		tab3 = (Button) findViewById(R.id.tab3);
		tab1.setOnClickListener(WMH_Main_Activity.this);
		tab2.setOnClickListener(WMH_Main_Activity.this);
		tab3.setOnClickListener(WMH_Main_Activity.this);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		switch (taskId) {
			case TaskId_GetHeadNewsInfo:// 获取头条新闻
				dealGetHeadNewsTask(obj);
				break;
			case TaskId_GetHeadNewsImg:
				dealGetHeadImgTask(obj);
				break;
			default:
				break;
		}
		super.refreshMain(taskId, obj);
	}

	@Override
	public void onClick(View v) {
		// One tab stays selected: the tapped tab's layout is shown and its button disabled, the
		// other two hidden and enabled; tapping tab2 shows tab2Layout and re-enables tab1 and
		// tab3.
		if (v == tab1 || v == tab2 || v == tab3) {
			if (v == tab1) {
				tab1.setEnabled(false);
				tab1Layout.setVisibility(View.VISIBLE);
			}
			else {
				tab1Layout.setVisibility(View.GONE);
				tab1.setEnabled(true);
			}
			if (v == tab2) {
				tab2Layout.setVisibility(View.VISIBLE);
				tab2.setEnabled(false);
			}
			else {
				tab2Layout.setVisibility(View.GONE);
				tab2.setEnabled(true);
			}
			if (v == tab3) {
				tab3Layout.setVisibility(View.VISIBLE);
				tab3.setEnabled(false);
			}
			else {
				tab3Layout.setVisibility(View.GONE);
				tab3.setEnabled(true);
			}
		}
		else if (v == lanmu1Layout) {
			Intent intent = new Intent(WMH_Main_Activity.this, WMH_NewsList_Activity.class);
			intent.putExtra("viewtitle", "新闻");
			startActivity(intent);
		}
		else if (v == lanmu2Layout) {
			Intent intent = new Intent(WMH_Main_Activity.this, WMH_NewsUrlList_Activity.class);
			intent.putExtra("viewtitle", "新闻URL");
			startActivity(intent);
		}
		else if (v == lanmu3Layout) {

		}
		else if (v == lanmu4Layout) {

		}
		else if (v == lanmu5Layout) {

		}
		else if (v == lanmu6Layout) {

		}
		else if (v == this.getTvTopBarRight()) {
			startActivity(new Intent(WMH_Main_Activity.this, WMH_Setting_Activity.class));
		}
		super.onClick(v);
	}

	/**
	 * Ids that refreshMain switches on to route list and image results.
	 */
	final int TaskId_GetHeadNewsInfo = 1;
	final int TaskId_GetHeadNewsImg = 2;

	/**
	 * 初始化头图新闻UI
	 */
	private void initPicNewsUI() {
		// Headline images are cached as files named by their attach GUID in the app's private
		// files folder.
		focusimgsavepath = "data/data/" + getPackageName() + "/files/";
		headnewsLayout = (RelativeLayout) findViewById(R.id.imagelayout);
		// Key is NEWSLIST + CateNum + PageSize + CurrentPageIndex, so with page size 4 and page 0
		// it ends in "40".
		String infoXML = DBFrameUtil.getConfigValue(WMH_ConfigKey.NEWSLIST + CateNum + PageSize + CurrentPageIndex);
		if (!TextUtils.isEmpty(infoXML) && infoXML.contains("InfoList")) {
			headNewsList = XMLUtil.DomAnalysisCommon(infoXML, InfoListModel.class);
			// The cached carousel is drawn only when exactly 4 headlines were stored; otherwise
			// the area stays empty until downloaded images arrive.
			if (headNewsList.size() == 4) {
				for (int j = 0; j < headNewsList.size(); j++) {
					titles[j] = headNewsList.get(j).Title;
					infoids[j] = headNewsList.get(j).HeadNewsAttachGuid;
					DBFrameUtil.setConfigValue("img" + j, infoids[j]);
					byte[] b = IOHelp.File2Byte(new File(focusimgsavepath + headNewsList.get(j).HeadNewsAttachGuid));
					bm[j] = Task_GetInfoHeadPic.getBitmapFromByte(b);
				}
				addFocusImgView(titles, infoids, bm);
			}
		}
		// A fresh list is requested even when the cache was shown, so the carousel is later
		// replaced.
		getListData();
	}

	private void getListData() {// 得到新闻列表数据
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", CurrentPageIndex + "");
		params.put("PageSize", PageSize + "");
		params.put("CateNum", CateNum);
		params.put("IsHeadNews", "1");
		params.put("Title", "");
		new Task_GetInfoList(WMH_Main_Activity.this, params, TaskId_GetHeadNewsInfo, isShowDialog);
	}

	/**
	 * 取图
	 * 
	 * @param obj
	 */
	private void dealGetHeadImgTask(Object obj) {
		// The result list holds the requested InfoListModel at 0, a status at 1 that is "1" on
		// success, and a list of HeadPicModel at 2.
		List<?> list = (List<?>) obj;
		if (list.get(1).equals("1")) {
			List<HeadPicModel> ilist = (List<HeadPicModel>) list.get(2);
			HeadPicModel pic = ilist.get(0);
			// If no headline's attach GUID matches the image, idx stays 0 and the image goes into
			// slot 0.
			int idx = 0;
			for (int i = 0; i < headNewsList.size(); i++) {
				InfoListModel m = headNewsList.get(i);
				if (pic.AttID.equals(m.HeadNewsAttachGuid)) {
					idx = i;
					break;
				}
			}
			bm[idx] = pic.bitmap;
			// The whole carousel is rebuilt on each arriving image, so slots whose images have not
			// arrived yet show whatever bm holds.
			addFocusImgView(titles, infoids, bm);
		}
		else {
			getImgFailureTimes = getImgFailureTimes + 1;
			// Failures 1 and 2 retry the same headline; the third and later do not.
			if (getImgFailureTimes < 3) {
				getHeadPic((InfoListModel) list.get(0), "", "", focusimgsavepath);
			}
		}
	}

	/**
	 * 处理返回的新闻列表
	 * 
	 * @param obj
	 */
	private void dealGetHeadNewsTask(Object obj) {
		// Only a successful task updates the slots; on failure the carousel keeps what it shows.
		if (checkTaskMsg(obj)) {
			headNewsList = (List<InfoListModel>) getTaskData(obj);
			for (int i = 0; i < headNewsList.size(); i++) {
				titles[i] = headNewsList.get(i).Title;
				InfoListModel mf = headNewsList.get(i);
				infoids[i] = mf.InfoID;
				DBFrameUtil.setConfigValue("img" + i, mf.InfoID);
				// One image task per headline; they finish independently and each result goes to
				// dealGetHeadImgTask, which does the drawing.
				getHeadPic(mf, "", "", focusimgsavepath);
			}
		}
	}

	private void getHeadPic(InfoListModel m, String w, String h, String savepath) {
		HashMap<String, Object> params = getTaskParams();
		params.put("HeadNewsModel", m);
		params.put("w", "");
		params.put("h", "");
		params.put("path", savepath);
		new Task_GetInfoHeadPic(WMH_Main_Activity.this, params, TaskId_GetHeadNewsImg, isShowDialog);
	}

	private void addFocusImgView(String[] titles, String[] tagid, Bitmap[] bitmap) {
		// The old carousel is removed first so the layout holds a single FocusImgView.
		if (headnewsLayout.getChildCount() > 0) {
			headnewsLayout.removeAllViews();
		}
		FocusImgView focusImgView = new FocusImgView(this, titles, tagid, bitmap);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		headnewsLayout.addView(focusImgView, params);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ticks that arrive before any carousel exists, or while the activity is finishing,
			// are dropped.
			if (msg.what == 1 && FocusImgView.mFocusImgGallery != null && !isFinishing()) {
				FocusImgView.mFocusImgGallery.setSelection(msg.arg1);
			}
		}
	};

	/**
	 * 退出框架事件处理，此处复写父类的事件处理方法
	 */
	@Override
	public void topbar_backAction() {
		// Back asks for confirmation instead of leaving: confirming sends the close-app broadcast
		// named by ApplicationUtils and finishes, while the cancel button has no listener and only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 调用框架中关闭应用程序的广播消息
				sendBroadcast(new Intent(ApplicationUtils.getCloseAppBroadcastReceiverName()));
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
}
