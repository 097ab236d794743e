/*
 * Shows the feedback list for one item as a server web page in a WebView, and adds feedback
 * through a native input dialog. The page URL carries the item's RowGuid and the stored user guid;
 * links stay inside the WebView and JavaScript alerts appear as toasts. A submission goes out
 * under task id 2, and a "True" status reloads webUrl so the new entry appears. refreshMain also
 * handles id 1 by building a new page URL from the DNet resource string.
 */
package com.quaralia.mobileframe.wmh.qpzx.wszy;

import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.net.ServerAddress;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.view.application.UIUtils;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.wszy.Task_AddOnlinegovernment_Back_Wszy;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.HashMap;

public class WMH_WSZYFKListWebView_Activity extends EpointPhoneActivity5 {

    private WebView webView;
    private String webUrl;
    private String RowGuid;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.wmh_qpzx_wsyzlistwevview);
        setTopbarTitle("议政厅");
        // The launching intent must carry extras with RowGuid; a null bundle here would throw.
        RowGuid = getIntent().getExtras().getString("RowGuid");
        webView = (WebView) findViewById(R.id.activty_wsqz_feedback_webview);
        webView.requestFocusFromTouch();
        WebSettings webSetting = webView.getSettings();
        // The page's scripts, including the alert hook below, only run with JavaScript enabled.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });

        WebChromeClient webchromeclient = new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url,
                    String message, JsResult result) {
                Toast.makeText(WMH_WSZYFKListWebView_Activity.this, message,
                        Toast.LENGTH_LONG).show();
                // Confirming the result lets the page's alert call return; without it the script
                // would stay blocked on the dialog.
                result.confirm();
                return true;
            }

        };

        webView.setWebChromeClient(webchromeclient);

        getTvTopBarRight().setText("新增");
        // Registers this activity as the listener, so the top bar tap reaches onClick below.
        getTvTopBarRight().setOnClickListener(this);

        // Query parameters identify the item and the current user, so the page can show their
        // feedback; the result is kept in webUrl for reloads.
        webUrl = ServerAddress.of("http://203.0.113.10:8080/SQMYWebservice/OnLine/OnlineList.aspx?RowGuid="
                + RowGuid
                + "&userguid=" + DBFrameUtil.getConfigValue("wmh_userguid"));
        webView.loadUrl(webUrl);
    }

    protected void onResume() {
        super.onResume();
    }

    public void refreshMain(int taskId, Object obj) {
        super.refreshMain(taskId, obj);
        if (taskId == 1) {
            if (checkTaskMsg(obj)) {
                String bs = getTaskData(obj).toString();
                // Id 1 swaps RDService.asmx in the configured service address for the returned
                // text, then loads that page.
                webUrl = ServerAddress.of(getResources().getString(
                        R.string.Epoint_DNet_WMH).replace(
                        "RDService.asmx", bs));
                webView.loadUrl(webUrl);
            }

        }

        if (taskId == 2) {
            if (checkTaskMsg(obj)) {
                String status = getTaskData(obj).toString();
                status = StringHelp.getAttOut(status, "UserArea");
                // The reply is XML text; only a Status of exactly "True" inside UserArea counts as
                // success.
                status = StringHelp.getXMLAtt(status, "Status");
                if (status.equals("True")) {
                    ToastUtil.toastShort(this, "提交成功");
                    // Reloads the same page so the server-rendered list includes the new entry.
                    webView.loadUrl(webUrl);
                } else {
                    ToastUtil.toastShort(this, "提交失败");
                }
            }
        }
    };

    public void onClick(View v) {
        super.onClick(v);
        if (v == getTvTopBarRight()) {
            UIUtils.showInputDialog(this, "反馈", "提交",
                    new UIUtils.IEpointInputDialog() {

                        @Override
                        public void submit(String text) {
                            // Only an exactly empty string is rejected; text of spaces alone is
                            // still sent.
                            if (text.equals("")) {
                                ToastUtil.toastShort(
                                        WMH_WSZYFKListWebView_Activity.this,
                                        "反馈内容不能为空!");
                            } else {
                                HashMap<String, Object> params = getTaskParams();

                                params.put("OnlinegovernmentGuid", RowGuid);

                                params.put("Contents", text);

                                // Uses task id 2, which refreshMain treats as the submission
                                // reply.
                                new Task_AddOnlinegovernment_Back_Wszy(
                                        WMH_WSZYFKListWebView_Activity.this,
                                        params, 2, true);

                            }
                        }
                    });
        }
    };
}
