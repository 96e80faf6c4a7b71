// Replacement for the okhttputil HTTP helper library: the GET builder behind OkHttpUtils.get();
// params go into the query string. Hands on to okhttp3.
package com.example.xiaoping.okhttputil.builder;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {
    private String url;
    private Map<String, String> params;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder b = OkHttpUtils.resolve(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(new Request.Builder().url(b.build()).build());
    }
}
