// Replacement for the okhttputil HTTP helper library: delivers the reply body as a String.
package com.example.xiaoping.okhttputil.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
