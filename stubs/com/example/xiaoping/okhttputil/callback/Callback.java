// Replacement for the okhttputil HTTP helper library: the base of the callbacks; the reply is parsed
// off the main thread, onError/onResponse run on the main thread.
package com.example.xiaoping.okhttputil.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
