/*
 * Logs a user in by sending params in a GET request to the login endpoint and reporting the
 * outcome through the static icall listener inherited from OkRequest. A fresh MessageBean per call
 * gets code "0" with the server's data string, or "-1" with the server's msg text.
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

public class LoginAndResiget extends OkRequest{
    private static MessageBean msg;
    public static void login(HashMap<String,String>params,final String tag){
        final MessageBean msg=new MessageBean();
        OkHttpUtils.get().url("https://api2.service.example/api/user_login").params(params).build().execute(new StringCallback() {
            @Override

            public void onError(Call call, Exception e) {
                // On transport failure only code is set, so obj and tag keep the initial values of
                // the new MessageBean.
                msg.code="-1";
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
                        msg.code="-1";
                        String res=obj.getString("msg");
                        msg.obj=res;
                    }
                    icall.onResponse(msg);
                } catch (JSONException e) {
                    // Malformed JSON or a missing key ends here with code "-1"; as in onError,
                    // this method sets no payload.
                    e.printStackTrace();
                    msg.code="-1";
                    icall.onResponse(msg);
                }
            }
        });
    }

}
