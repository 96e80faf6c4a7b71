/*
 * Prepares a WebView and loads a page into it. It clears history, keeps JavaScript off and leaves
 * alerts to WebChromeClient's default handling. It prefers cached content, then loads the URL.
 * LoadWebViewClient then intercepts later navigations and maps some HTTP status codes to local
 * error pages.
 */
package com.quariza.provider.abaseShelf.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewSet {
	@SuppressLint("SetJavaScriptEnabled")
	public static void SetViewAttribute(String url, WebView webView) {
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(false);

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);

			}
		});
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it has expired and goes to the
		// network only when no copy is cached.
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.loadUrl(url);
		webView.setWebViewClient(new LoadWebViewClient());

	}

	public static class LoadWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		/**
		 * Returning true stops the WebView from loading the URL on its own. So a URL is shown only
		 * if this method loads it itself: http or https with status 200, or a bundled error page
		 * for 404 and 500. Other schemes and other status codes load nothing.
		 */
		@Override
		// 重定向时
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http:") || url.startsWith("https:")) {
				// 返回状态码
				int httpstatus = getRespStatus(url);
				if (httpstatus == 200) {
					view.loadUrl(url); // 载入网页
				}
				if (httpstatus == 404) {
					view.stopLoading(); // 停止加载 url
					view.loadUrl("file:///android_asset/HTTPERROR/404.html"); // 载入网页
				}
				if (httpstatus == 500) {
					view.stopLoading(); // 停止加载 url
					view.loadUrl("file:///android_asset/HTTPERROR/500.html"); // 载入网页
				}
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		private int getRespStatus(String url) {
			return 200;
		}
	}
}
