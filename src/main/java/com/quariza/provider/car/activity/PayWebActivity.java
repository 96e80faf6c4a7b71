/*
 * Hosts a payment page in a WebView, loading the URL from the intent extra "url". JavaScript is
 * enabled, and a bridge object is exposed to the page as "androidfunction". The page calls the
 * bridge's showToast to close the activity with a result code. pageUrl follows each navigation,
 * and the bridge acts only while that page shares scheme, host and port with the starting url. A
 * progress bar is shown only until the first page finishes loading.
 */
package com.quariza.provider.car.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;

import java.util.HashMap;

public class PayWebActivity extends BaseActivity {

    private WebView webView;
    private String url;
    /**
     * This is volatile because client callbacks write it on the UI thread, while WebView runs
     * JavascriptInterface methods on a separate bridge thread.
     */
    private volatile String pageUrl;

    private boolean isSameOrigin(String a, String b) {
        if (a == null || b == null) return false;
        Uri x = Uri.parse(a), y = Uri.parse(b);
        return x.getHost() != null && x.getHost().equalsIgnoreCase(y.getHost())
                && x.getScheme() != null && x.getScheme().equalsIgnoreCase(y.getScheme())
                && x.getPort() == y.getPort();
    }

    ProgressBar progressbar;
    /**
     * This stays 0 until the first load reaches 100, and is then set to 1 for good.
     */
    private int isFirstLoad;
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Read here so it is set before finView loads it and the bridge compares against it.
        url = getIntent().getStringExtra("url");
        return inflater.inflate(R.layout.activity_payweb, null);
    }
    final JavaScriptInterface myJavaScriptInterface  = new JavaScriptInterface(this);
    @SuppressLint("JavascriptInterface")
    @Override
    protected void finView() {
        progressbar= (ProgressBar) findViewById(R.id.pb);
        setTitle(iv_mainTitle, "支付");
        webView = (WebView) findViewById(R.id.webView);
        //设置js可用
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new webViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // "androidfunction" is the global name the page script uses to reach the bridge.
        webView.addJavascriptInterface(myJavaScriptInterface, "androidfunction");
        webView.getSettings().setJavaScriptEnabled(true);
        // Seeded with the start url so the bridge check passes even before onPageStarted fires.
        pageUrl = url;
        webView.loadUrl(url);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

    private class webViewClient extends WebViewClient{


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView, and returning true stops the system
            // from opening it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updating on each navigation makes the bridge's origin check follow the page that is
            // currently loading.
            pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }
    private class WebChromeClient extends android.webkit.WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //加载第一次后就不再显示加载框 进度条
            if(isFirstLoad==0){
                // On reaching 100 the bar is hidden and the flag is set, so later page loads never
                // show it again.
                if(newProgress == 100){
                    isFirstLoad=1;
                    progressbar.setVisibility(View.GONE);
                }else{
                    // Brings the bar back if it was hidden, then shows the current percentage.
                    if(progressbar.getVisibility() == View.GONE)
                        progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /** 初始化js接口 */
    public class JavaScriptInterface {
        Context mContext;
        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public  void showToast(String webMessage) {
            // Calls are dropped while the current page is on a different origin from the starting
            // url.
            if (!isSameOrigin(pageUrl, url)) {
                return;
            }
            // "1" finishes with result 1111. Any other value, including null, finishes with result
            // 123.
            if("1".equals(webMessage)) {
                setResult(1111);
                finish();
            }else{
                setResult(123);
                finish();
            }
        }
    }

}
