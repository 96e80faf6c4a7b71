// Replacement for the okhttputil HTTP helper library: the built request that build() returns;
// execute(Callback) runs it asynchronously on okhttp3 and delivers the outcome on the main thread
// (a non-2xx status goes to onError).
package com.example.xiaoping.okhttputil.request;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each outcome reaches the callback through deliver: a transport failure or parse error goes to
 * onError, a non-2xx status becomes a RuntimeException carrying the body text, and the response is
 * closed afterwards.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                utils.deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new RuntimeException(response.body().string());
                    }
                    final T result = callback.parseNetworkResponse(response);
                    utils.deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (final Exception e) {
                    utils.deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
