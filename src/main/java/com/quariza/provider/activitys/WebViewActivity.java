/*
 * Opens the URL from the Intent in a WebView with JavaScript enabled, shows the Intent's title,
 * and exposes a callPhone bridge to page scripts under the name androidfunction. The custom client
 * decides every navigation, loading same-host links in this view and handing any other host to a
 * VIEW intent.
 */
package com.quariza.provider.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.utils.PUB;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity {

	private String url = "";
	private String title = "";
	private WebView webView;

	private View iv_mainTitle;

	final JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(
			this);

	@Override
	protected View onCreateView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tool_activity_webview, null);
	}

	@Override
	protected void finView() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		iv_mainTitle = findViewById(R.id.iv_mainTitle);
		webView = (WebView) findViewById(R.id.webView);
		setTitle(iv_mainTitle, title);
		webView.setWebViewClient(new webViewClient());

		// 添加js监听 这样html就能调用客户端
		webView.addJavascriptInterface(myJavaScriptInterface,
				"androidfunction");

		/**
		 * 设置支持js
		 */
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// The page loads last, once the client, the bridge and the JavaScript setting are all in
		// place.
		webView.loadUrl(url);

	}

	// 供页面中的js调用
	public class JavaScriptInterface {

		Context mContext;
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void callPhone(String phone) {
			PUB.CallPhone(WebViewActivity.this, phone);
		}

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {

	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only pages of the site this screen opened stay here, beside the callPhone bridge; other
			// links open in the browser.
			if (TextUtils.equals(Uri.parse(WebViewActivity.this.url).getHost(), Uri.parse(url).getHost())) {
				view.loadUrl(url);// 加载网页
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			// Returning true stops the WebView from loading the URL itself, so each link goes
			// through one of the two branches above; e.g. a link to another host leaves this view.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}
	}

}
