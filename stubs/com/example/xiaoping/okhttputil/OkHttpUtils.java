// Replacement for the okhttputil HTTP helper library (a renamed copy of an okhttp3 helper), called
// members only: builds requests and hands them on to okhttp3. Callbacks are delivered on the Android
// main thread. The system property "quariza.server" (e.g. "http://127.0.0.1:8765"), when set, replaces
// the scheme, host and port of every request URL, so requests reach the backend stand-in while the
// URLs in the app stay as written.
package com.example.xiaoping.okhttputil;

import android.os.Handler;
import android.os.Looper;

import com.example.xiaoping.okhttputil.builder.GetBuilder;
import com.example.xiaoping.okhttputil.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    /** System property naming the server that every request goes to instead of the URL's own. */
    public static final String SERVER_PROPERTY = "quariza.server";

    private static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public void setConnectTimeout(int timeout, TimeUnit units) {
        mOkHttpClient = mOkHttpClient.newBuilder().connectTimeout(timeout, units).build();
    }

    /** Runs r on the main thread. */
    public void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The URL with scheme, host and port taken from the "quariza.server" property, when it is set. */
    public static HttpUrl resolve(String url) {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        HttpUrl u = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return u;
        }
        HttpUrl s = HttpUrl.get(server);
        return u.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build();
    }
}
