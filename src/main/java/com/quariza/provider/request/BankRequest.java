/*
 * Posts form params to a caller-given url and hands a MessageBean stamped with the caller's tag to
 * icall, which the class inherits from OkRequest. A connectivity check chooses between an
 * immediate "-111" result and sending the request. Once sent, a transport error or an unparseable
 * reply becomes code "-1", and a JSON reply passes on its own code with either the whole body or
 * the server's msg.
 */
package com.quariza.provider.request;

import android.content.Context;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.StringCallback;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.utils.APNManager;
import com.quariza.provider.abaseShelf.utils.StringToJson;
import com.quariza.provider.abaseShelf.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BankRequest extends OkRequest {
    public static void post(Context context, HashMap<String, String> params, String url, final String tag) {

        // Final so the anonymous callback can fill it; each call gets its own bean.
        final MessageBean msg = new MessageBean();
        if (APNManager.isNetworkConnected(context) == true) {
            OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    msg.obj = "请求失败!";
                    msg.code = "-1";
                    msg.tag = tag;
                    icall.onResponse(msg);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = StringToJson.getObjectFromString(response); //提取code和msg
                        // A null parse result is thrown as a JSONException so that non-JSON bodies
                        // share the catch below and report "-1".
                        if (obj == null) {
                            throw new JSONException("response is not a JSON object");
                        }
                        // getString throws when "code" is missing, which also ends in the "-1"
                        // result.
                        String code = obj.getString("code");
                        if (code.equals("0")) {

                            msg.code = code;
                            // The whole body is passed on, not one field: {"code":"0","data":[]}
                            // reaches icall as that full text.
                            msg.obj = response;

                        } else {
                            // For example {"code":"3","msg":"busy"} gives code "3" with obj
                            // "busy"; a missing msg key throws into the catch.
                            String res = obj.getString("msg");
                            msg.obj = res;
                            msg.code = code;
                        }
                        msg.tag = tag;
                        icall.onResponse(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.obj = "请求失败!";
                        msg.code = "-1";
                        msg.tag = tag;
                        icall.onResponse(msg);
                    }
                }
            });
        } else {
            msg.tag = tag;
            msg.obj = "请求失败!请检查网络!";
            msg.code = "-111";
            icall.onResponse(msg);
           ToastUtil.showToast(context, "请检查您的网络状态");
        }
    }

}
