/*
 * Sends the forgot-password form to a caller-given URL and requests a phone verification code,
 * each by an asynchronous form POST. Each method fills its own MessageBean with code, obj and tag
 * from the HTTP outcome and passes it to the static icall listener inherited from OkRequest. Code
 * "0" carries the server's data string, while "-1" carries the server's msg text or an exception
 * message. The caller's tag is copied onto every reply so one listener can tell the replies apart.
 */
package com.quariza.provider.request;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.StringCallback;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码请求
 */

public class ForgetPasswordRequest extends OkRequest{
    private static MessageBean msg;
    public static void forgetPassword(HashMap<String,String>params,String url,final String tag){
        // A new bean per call, captured by the callback, keeps overlapping requests from
        // overwriting each other's replies.
        final MessageBean msg=new MessageBean();
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On network or HTTP failure the exception message becomes the payload; icall must
                // be set before any reply arrives.
                msg.code="-1";
                msg.obj=e.getMessage();
                msg.tag=tag;
                icall.onResponse(msg);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj=new JSONObject(response);
                    // The server code is compared as text: {"code":"0","data":"ok"} gives code "0"
                    // and obj "ok", while {"code":"2","msg":"wrong code"} gives code "-1" and obj
                    // "wrong code".
                    if(obj.getString("code").equals("0")){
                        msg.code="0";
                        String res=obj.getString("data");
                        msg.obj=res;
                    }else{
                        String res=obj.getString("msg");
                        msg.obj=res;
                        msg.code="-1";
                    }
                    msg.tag=tag;
                    icall.onResponse(msg);
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks code, data or msg, ends here; a code
                    // already set to "0" before data failed is replaced by "-1".
                    e.printStackTrace();
                    msg.code="-1";
                    msg.obj=e.getMessage();
                    msg.tag=tag;
                    icall.onResponse(msg);
                }
            }
        });
    }

    public static void getPhoneCode(HashMap<String,String>params,final String tag){
        final MessageBean msg=new MessageBean();
        // The verification endpoint is fixed here rather than passed in, but the reply is built
        // the same way as in forgetPassword.
        OkHttpUtils.post().url("https://api2.service.example/api/user_send_verify").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                msg.code="-1";
                msg.obj=e.getMessage();
                msg.tag=tag;
                icall.onResponse(msg);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj=new JSONObject(response);
                    if(obj.getString("code").equals("0")){
                        msg.code="0";
                        String res=obj.getString("data");
                        msg.obj=res;
                    }else{
                        String res=obj.getString("msg");
                        msg.obj=res;
                        msg.code="-1";
                    }
                    msg.tag=tag;
                    icall.onResponse(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.code="-1";
                    msg.obj=e.getMessage();
                    msg.tag=tag;
                    icall.onResponse(msg);
                }
            }
        });
    }
}
