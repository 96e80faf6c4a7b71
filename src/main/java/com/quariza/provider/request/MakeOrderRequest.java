package com.quariza.provider.request;

import android.content.Context;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.StringCallback;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.NetWorkUtil;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.MakeOrderBean;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Description：提交报价请求
 */
public class MakeOrderRequest extends OkRequest {

    private static MessageBean msg;

    /**
     * Submits a quote to the fixed add_quote endpoint, with params sent as form fields.
     */
    public static void requestOfferMoney(HashMap<String, String> params, String tag, Context context) {
        boolean b = NetWorkUtil.checkNetworkAvailable(context);
        if (b) {
            msg = new MessageBean();
            msg.tag = tag;
            OkHttpUtils.post().url("https://api.shipping.example/api2/add_quote").params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // Only the code is set here, so obj stays as the new bean left it.
                    msg.code = "-1";
                    icall.onResponse(msg);
                }

                @Override
                public void onResponse(String response) {
                    String code = JsonUtils.getJsonStr(response, "code");
                    // If the reply has no readable "code", it is reported as "-1".
                    if (code != null){
                        msg.code = code;
                        // On success obj is the MakeOrderBean parsed from "data". If "data" is
                        // missing or does not parse, obj stays unset, yet the listener still gets
                        // code "0".
                        if (code.equals("0")){
                            String data = JsonUtils.getJsonStr(response, "data");
                            if (data != null){
                                MakeOrderBean b = JsonUtils.fromJson(data, MakeOrderBean.class);
                                if (b != null){
                                    msg.obj = b;
                                }
                            }
                        }
                        else{
                            String msgg = JsonUtils.getJsonStr(response, "msg");
                            msg.obj = msgg;
                        }
                        icall.onResponse(msg);
                    }
                    else{
                        msg.code = "-1";
                        icall.onResponse(msg);
                    }
                }
            });
        } else {
            // When offline, the listener is told at once with code "-111", and no request is sent.
            msg = new MessageBean();
            msg.tag = tag;
            msg.obj = "请求失败!请检查网络!";
            msg.code = "-111";
            icall.onResponse(msg);
            ToastUtil.showToast(context, "请检查您的网络状态");
        }
    }
}
