/*
 * Sends an asynchronous GET request with caller-supplied query parameters to a fixed address
 * through OkHttpUtils, and reports failures to the icall listener inherited from OkRequest.
 */
package com.quariza.provider.request;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.StringCallback;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;

import java.util.HashMap;

import okhttp3.Call;

public class FragmentLeftRequest extends OkRequest {
    private static MessageBean msgbean;
    /**
     * The params map is passed to the request builder, and the method returns as soon as the
     * request is queued; its outcome arrives later on the callback.
     */
    public static void requestAboutUs(HashMap<String,String> params,String tag){
        // Each call has its own bean, so the error callback reports on the request that failed.
        final MessageBean msgbean=new MessageBean();
        OkHttpUtils.get()
                .url("https://www.baidu.com/")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The code "-1" tells whoever receives the bean through icall that the
                        // request failed.
                        msgbean.code="-1";
                        icall.onResponse(msgbean);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Successful responses are not handled.
                    }
                });
    }
}
