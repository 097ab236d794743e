/*
 * Shows one news item in a WebView and lets the user share it. onCreate reads InfoID, CateNum and
 * IsNeedUrl from the intent and starts Task_GetInfoDetail, whose result comes back through
 * refreshMain under TaskId_getDetailData. dealDetailData loads the returned url into the WebView
 * and keeps weburl and title. The top bar's share text joins these as "title;weburl" for the share
 * grid.
 */
package com.quaralia.mobileframe.wmh.view.newsbyurl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.onekeyshare.ShareAllGird;

import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.news.Task_GetInfoDetail;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.HashMap;

/**
 * 栏目新闻
 *
 */
public class WMH_NewsUrlDetail_Activity extends EpointPhoneActivity5 {
	WebView mWebView;
	/**
	 * Link that is shared; it stays empty until the detail arrives, as does sharetitle.
	 */
	String weburl="";
	String InfoID;
	//分类
	String CateNum;
	//是否取URL路径
	String IsNeedUrl;
	String sharetitle="";
	/**
	 * Task id given to Task_GetInfoDetail and matched in refreshMain.
	 */
	final int TaskId_getDetailData=1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_newsdetail_activity);
		setTopbarTitle("");
		Intent intent=getIntent();
		InfoID=intent.getStringExtra("InfoID");
		//分类
		CateNum=intent.getStringExtra("CateNum");
		//是否取URL路径
		IsNeedUrl=intent.getStringExtra("IsNeedUrl");
		mWebView=(WebView)findViewById(R.id.content);
		mWebView. getSettings().setJavaScriptEnabled(true); //开启
		///////////////////////////使WebView能够正常缩放///////////////////////////////////
		mWebView. getSettings().setSupportZoom(true);//可以缩放
		mWebView. getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 默认缩放比例
		
		// 优先使用缓存
		mWebView. getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		getDetailData();
		
		getTvTopBarRight().setVisibility(View.VISIBLE);
		getTvTopBarRight().setText("分享");
		getTvTopBarRight().setOnClickListener(this);
		
		initShareSDK();
	}
	 /**
	 * 界面刷新
	 */
	public void refreshMain(int taskId, Object obj)
	{
		switch (taskId) {
		// 栏目新闻详细
		case TaskId_getDetailData:
			dealDetailData(obj);
			break;
		default:
			break;
		}
		// The base class also sees each result, after the detail has been handled.
		super.refreshMain(taskId, obj);
	}
	 /**
	 * 点击事件
	 */
	public void onClick(View v)
	{
		if (v == getTvTopBarRight()){
			// Shares the stored title and link; before the detail arrives this is just ";".
			share(sharetitle+";"+weburl);
		}
		// The base handler still runs for every click, including the share text.
		super.onClick(v);
	}
	
	/**
	 * 执行请求
	 */
	protected void getDetailData()
	{
		HashMap<String, Object> params = getTaskParams();
		params.put("InfoID", InfoID);
		params.put("CateNum", CateNum);
		params.put("IsNeedUrl", IsNeedUrl);
		
		// Starts the request; its result returns through refreshMain with TaskId_getDetailData.
		new Task_GetInfoDetail(this, params, TaskId_getDetailData, true);
	}
	private void dealDetailData(Object obj) {
		// A failed result leaves the page blank and the share fields empty.
		if(checkTaskMsg(obj)){
			String bs=getTaskData(obj).toString();
			// CDATA markers are removed before the values are read, so "<![CDATA[x]]>" becomes
			// "x".
			bs=bs.replace("<![CDATA[", "").replace("]]>", "");
			// url is the page shown; weburl is the separate link used for sharing.
			String url=StringHelp.getXMLAtt(bs, "url");
			weburl=StringHelp.getXMLAtt(bs, "weburl");
			sharetitle=StringHelp.getXMLAtt(bs, "title");
			mWebView.loadUrl(url);
		}
	}
	//初始化分享
	private void initShareSDK() {
		// The share SDK is initialized before a platform is looked up; QZone is then set to use
		// single sign-on.
		AbstractWeibo.initSDK(this);
     
        AbstractWeibo.getWeibo(this, "QZone").SSOSetting(true);
	}
	public void share(final String mes) {
    	showShare(false, null,mes);
	}
	private void showShare(boolean silent, String platform,final String mes) {
		Intent i=getShareIntent(silent, platform,mes);
		new ShareAllGird(this).show(i);
	}
	 /**
	  * Packs the extras the share grid reads. With the limit -1, "title;" splits into "title" and
	  * an empty string, so contents[1] exists even when weburl is empty.
	  */
	 @SuppressLint("SdCardPath")
	private Intent getShareIntent(boolean silent, String platform,final String messsage) {
         
	        // "标题;链接": split at the last ';' (the title may hold one), keeping empty parts
	        String[] contents=messsage.split(";(?=[^;]*$)", -1);
	        Intent i = new Intent();
	        i.putExtra("notif_icon",R.drawable.ic_launcher);
	        i.putExtra("notif_title", getString(R.string.app_name));
	        i.putExtra("address", "");
	        i.putExtra("title", getString(R.string.share));
	        i.putExtra("titleUrl", contents[1]);
	        i.putExtra("text", "//分享" + getString(R.string.app_name) + ":" + contents[0] + "  " + contents[1]);
	        i.putExtra("url", contents[1]);
	        // The thumbnail is a fixed path on the SD card, not an image from the page.
	        i.putExtra("thumbPath", "/mnt/sdcard/pic.jpg");
	        i.putExtra("appPath", "/mnt/sdcard/pic.jpg");
	        i.putExtra("comment", getString(R.string.share));
	        i.putExtra("site", getString(R.string.app_name));
	        if (platform != null) {
	                i.putExtra("platform", platform);
	        }
	        // 是否直接分享
	        i.putExtra("silent", silent);
	        return i;
	 }
	
}
