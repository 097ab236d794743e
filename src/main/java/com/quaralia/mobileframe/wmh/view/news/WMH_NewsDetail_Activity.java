/*
 * Shows one news item in a WebView and lets the user share it. onCreate copies the InfoID, CateNum
 * and IsNeedUrl extras, sets up the WebView and starts Task_GetInfoDetail. refreshMain sends the
 * result to dealDetailData, which pulls the title, date, body and web link out of the returned
 * text, puts the css style block and a title and date header in front of the body, and loads the
 * page. Tapping an image navigates to its src, which MyWebViewClient turns into an opening of
 * WMH_NewsPic_Activity. The share button passes the stored title and link, joined by a semicolon,
 * into the share intent.
 */
package com.quaralia.mobileframe.wmh.view.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.onekeyshare.ShareAllGird;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.WMH_ConfigKey;
import com.quaralia.mobileframe.wmh.bizlogic.news.Task_GetInfoDetail;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.wmh.view.setting.WMH_Setting_Activity;

import java.util.HashMap;

public class WMH_NewsDetail_Activity extends EpointPhoneActivity5 {
    /**
     * Request values copied from the launching intent in onCreate and passed unchanged to the
     * detail task.
     */
    String InfoID;
    String CateNum;
    String IsNeedUrl;
    WebView mWebView;
    /**
     * Style block placed in front of every loaded page, with 19px paragraphs by default. It must
     * be a complete style element because dealDetailData puts it directly before the page HTML.
     */
    String css=
            "<style>p{margin:0px;padding:0px;}" +
            "#news_outline {" +
            "font-family:System;"+
            "color: #5a5a5a; font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}" +
            ".ParagraphIndent img,p img{width:100%;max-width:100%;display:block;margin-bottom: 10px;}" +
            ".ParagraphIndent,p,P{-webkit-box-sizing:border-box;box-sizing:border-box; width:100%; padding:0 10px; letter-spacing:0.1px;color:#121212;text-indent:2em;font-size:19px;line-height:150%; overflow: hidden;" +
            "word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;padding-left:2px;" +
            "font-family:System;"+
            "}" +
            "#news_title {font-weight:bold;text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;" +
            "word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;"+
            "font-family:System;"+
            "padding-right:6px};" +
            "</style>";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.wmh_newsdetail_activity);
        setTopbarTitle("");
        Intent intent=getIntent();
        InfoID=intent.getStringExtra("InfoID");
        CateNum=intent.getStringExtra("CateNum");
        IsNeedUrl=intent.getStringExtra("IsNeedUrl");
        mWebView = (WebView)findViewById(R.id.content);
        // JavaScript is needed for the onclick handlers that dealDetailData adds to images.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setWebViewClient(new MyWebViewClient());
        getDetailData();
        getTvTopBarRight().setVisibility(View.VISIBLE);
        getTvTopBarRight().setText("分享");
        getTvTopBarRight().setOnClickListener(this);
        initShareSDK();

        // A missing or empty font-size setting keeps the 19px default block.
        if(DBFrameUtil.getConfigValue(WMH_ConfigKey.CONTENTFONTSIZENAME)==null||
                DBFrameUtil.getConfigValue(WMH_ConfigKey.CONTENTFONTSIZENAME).length()<=0){

        }else{
            // 按设置中选择的字号重新生成正文样式
            String fontname=DBFrameUtil.getConfigValue(WMH_ConfigKey.CONTENTFONTSIZENAME);
            // fontsizename and WMH_ConfigKey.fontsizes are used as parallel arrays: the index of
            // the matching name picks the pixel size. If no name matches, css stays unchanged.
            // Only the paragraph font-size differs from the default block.
            for(int i=0;i<WMH_Setting_Activity.fontsizename.length;i++){
                if(fontname.equals(WMH_Setting_Activity.fontsizename[i])){
                    css=
                            "<style>p{margin:0px;padding:0px;}" +
                            "#news_outline {" +
                            "font-family:System;"+
                            "color: #5a5a5a; font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}" +
                            ".ParagraphIndent img,p img{width:100%;max-width:100%;display:block;margin-bottom: 10px;}" +
                            ".ParagraphIndent,p,P{-webkit-box-sizing:border-box;box-sizing:border-box; width:100%; padding:0 10px; letter-spacing:0.1px;color:#121212;text-indent:2em;font-size:"+WMH_ConfigKey.fontsizes[i]+"px;line-height:150%; overflow: hidden;" +
                            "word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;padding-left:2px;" +
                            "font-family:System;"+
                            "}" +
                            "#news_title {font-weight:bold;text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;" +
                            "word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;"+
                            "font-family:System;"+
                            "padding-right:6px};" +
                            "</style>";
                }

            }
        }
    }
    @Override
    public void refreshMain(int taskId, Object obj) {
        // Only the detail task's id is handled here; the base class still gets every result
        // afterwards.
        switch (taskId) {
            case TaskId_getDetailData:
                dealDetailData(obj);
                break;
            default:
                break;
        }
        super.refreshMain(taskId, obj);
    }
    @Override
    public void onClick(View v) {
        // The top-bar right text view is the share button set up in onCreate. Until dealDetailData
        // has run, sharetitle and weburl are empty, so the message is just ";".
        if (v == getTvTopBarRight()) {// 分享
            share(sharetitle+";"+weburl);
        }
        super.onClick(v);
    }
    /**
     * Id given to the detail task; refreshMain matches it to send the result to dealDetailData.
     */
    final int TaskId_getDetailData = 1;
    protected void getDetailData() {
        HashMap<String, Object> params = getTaskParams();
        params.put("InfoID", InfoID);
        params.put("CateNum", CateNum);
        params.put("IsNeedUrl",IsNeedUrl);
        new Task_GetInfoDetail(this, params, TaskId_getDetailData, true);
    }


    /**
     * Filled by dealDetailData from the title and weburl values, then read when sharing and when
     * opening an image.
     */
    String sharetitle="";
    String weburl="";
    private void dealDetailData(Object obj){
        // When checkTaskMsg rejects the result, the page and both share fields stay as they were.
        if (checkTaskMsg(obj)) {
            String bs = getTaskData(obj).toString();
            // CDATA markers are stripped from the whole text so the values extracted below carry
            // no wrappers.
            bs=bs.replace("<![CDATA[","").replace("]]>","");

            sharetitle=StringHelp.getXMLAtt(bs, "title");
            String infodate=StringHelp.getXMLAtt(bs, "infodate");
            String infocontent = StringHelp.getXMLAtt(bs, "infocontent");
            weburl=StringHelp.getXMLAtt(bs,"weburl");

            // Title and date are HTML-encoded before insertion, while the body is inserted as HTML
            // as it is.
            String titlehtml="<div id='news_title'>"+TextUtils.htmlEncode(sharetitle)+"</div>";
            infocontent=css+titlehtml+dealDate(infodate)+infocontent;
            // 点击图片时跳转到图片地址，由MyWebViewClient拦截
            infocontent=infocontent.replaceAll("<img ","<img  onclick = \"document.location=this.src\"");
            // The pattern is case-sensitive, so upper-case tags need their own replacement.
            infocontent=infocontent.replaceAll("<IMG ","<IMG  onclick = \"document.location=this.src\"");

            mWebView.loadDataWithBaseURL(null, infocontent, "text/html", "utf-8", null);
        }
    }

    /**
     * Handles every navigation inside the WebView, including the image taps set up in
     * dealDetailData.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.contains("http://")&&url.substring(0,5).equals("http:")){
                Intent intent=new Intent(WMH_NewsDetail_Activity.this,WMH_NewsPic_Activity.class);
                intent.putExtra("url", url);
                intent.putExtra("mes", sharetitle);
                startActivity(intent);
            }
            // Returning true for every URL keeps the WebView on the article.
            return true;
        }
    }

    /**
     * A value like "Y-M-D hh:mm" contains "-", so only the part before the first space, "Y-M-D",
     * is kept. A value with neither "/" nor "-" is shown whole.
     */
    private String dealDate(String date){
        if(date.contains("/")||date.contains("-"))
            return "<div id='news_outline'>发布时间: "+TextUtils.htmlEncode(date.split(" ")[0])+"</div>";
        return "<div id='news_outline'>发布时间: "+TextUtils.htmlEncode(date)+"</div>";
    }
    private void initShareSDK(){
        // The library is initialised before the QZone platform object is requested from it.
        AbstractWeibo.initSDK(this);
        AbstractWeibo.getWeibo(this, "QZone").SSOSetting(true);
    }
    // 分享
    public void share(String mes) {
        // Not silent and no platform is given, so getShareIntent leaves the platform extra out.
        showShare(false, null,mes);
    }

    private void showShare(boolean silent, String platform,String mes) {
        Intent i = getShareIntent(silent, platform,mes);
        new ShareAllGird(this).show(i);
    }
    @SuppressLint("SdCardPath")
    private Intent getShareIntent(boolean silent, String platform,String messsage) {
        // 格式为 "标题;链接"，在最后一个分号处分开（标题可含分号），保留空的部分
        String[] mesarray=messsage.split(";(?=[^;]*$)", -1);

        Intent i = new Intent();
        // 分享时Notification的图标和文字
        i.putExtra("notif_icon", R.drawable.ic_launcher);
        i.putExtra("notif_title", getString(R.string.app_name));
        i.putExtra("address", "");
        i.putExtra("title", getString(R.string.share));
        // mesarray[1] is the link: "A;B;link" gives title "A;B" and link "link". share always
        // inserts a semicolon, so this index exists, and an empty weburl gives an empty link.
        i.putExtra("titleUrl", mesarray[1]);
        // text是分享文本
        i.putExtra("text", "//分享" + getString(R.string.app_name) + ":"+mesarray[0]+"  "+mesarray[1]);
        i.putExtra("url",mesarray[1]);
        // Both paths are fixed and do not depend on the article.
        i.putExtra("thumbPath","/mnt/sdcard/pic.jpg");
        i.putExtra("appPath","/mnt/sdcard/pic.jpg");
        i.putExtra("comment", getString(R.string.share));
        i.putExtra("site", getString(R.string.app_name));
        if (platform != null) {
            i.putExtra("platform", platform);
        }
        // 是否静默分享
        i.putExtra("silent", silent);
        return i;
    }
}
