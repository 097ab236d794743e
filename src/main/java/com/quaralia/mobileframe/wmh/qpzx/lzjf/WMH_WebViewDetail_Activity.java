/*
 * Loads the url extra, resolved through ServerAddress.of, into a WebView. Setting a plain
 * WebViewClient keeps link navigation inside this WebView instead of handing it to an outside
 * browser.
 */
package com.quaralia.mobileframe.wmh.qpzx.lzjf;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.androidmobile.core.net.ServerAddress;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

/**
 * 在WebView中显示url（工作条例、评选办法等说明页）
 */
public class WMH_WebViewDetail_Activity extends EpointPhoneActivity5 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.wmh_lzjfbfdetail_activity);
		WebView wv = (WebView) findViewById(R.id.wv);
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(ServerAddress.of(getIntent().getStringExtra("url")));
	}
}
