/*
 * Posts a quote and searches orders open for quotes, each reporting a MessageBean with the
 * caller's tag to icall, which the class inherits from OkRequest. Replies are read through
 * JsonUtils. A null code becomes "-1", code "0" yields parsed beans, and any other code yields the
 * server's msg as obj. Without network, icall gets "-111" at once and a toast is shown.
 */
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
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.config.RequestUrl;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Description：提交报价请求
 */
public class MakeOrderRequest extends OkRequest {

    /**
     * Used only by the no-network branch of requestOfferMoney; the network branch declares its own
     * local bean, which shadows this field.
     */
    private static MessageBean msg;

    /**
     * On code "0" obj is the data field parsed into a MakeOrderBean.
     */
    public static void requestOfferMoney(HashMap<String, String> params, String tag, Context context) {
        if (NetWorkUtil.checkNetworkAvailable(context)) {
            final MessageBean msg = new MessageBean();
            msg.tag = tag;
            OkHttpUtils.post().url("https://api.shipping.example/api2/add_quote").params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // Transport errors set only the code; obj keeps whatever the new bean started
                    // with.
                    msg.code = "-1";
                    icall.onResponse(msg);
                }

                @Override
                public void onResponse(String response) {
                    String code = JsonUtils.getJsonStr(response, "code");
                    if (code != null){
                        msg.code = code;
                        if (code.equals("0")){
                            String data = JsonUtils.getJsonStr(response, "data");
                            // If data is absent or does not parse, obj stays unset while code is
                            // still "0".
                            if (data != null){
                                MakeOrderBean b = JsonUtils.fromJson(data, MakeOrderBean.class);
                                if (b != null){
                                    msg.obj = b;
                                }
                            }
                        }
                        else{
                            // E.g. {"code":"2","msg":"closed"} gives code "2" with obj "closed".
                            msg.obj = JsonUtils.getJsonStr(response, "msg");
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
            // Each offline call replaces the static bean before reporting it.
            msg = new MessageBean();
            msg.tag = tag;
            msg.obj = "请求失败!请检查网络!";
            msg.code = "-111";
            icall.onResponse(msg);
            ToastUtil.showToast(context, "请检查您的网络状态");
        }
    }

    /**
     * Searches the cargo orders open for quotes (supplier_order_list, status 1, by ship) on the
     * route given in params (token, begin_city, end_city, page). On code "0" obj is the
     * List<OrderBean> of data, or null when the page is empty; on any other code obj is the
     * server's msg.
     */
    public static void requestSearchOrder(HashMap<String, String> params, String tag, Context context) {
        final MessageBean msg = new MessageBean();
        // Set before the connectivity check, so the offline result also carries the tag.
        msg.tag = tag;
        if (NetWorkUtil.checkNetworkAvailable(context)) {
            // Added to the caller's own map, so these entries remain in it after the call returns.
            params.put("status", "1");
            params.put("transport_mode", "water");
            OkHttpUtils.get().url(RequestUrl.ORDER_LIST_URL).params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    msg.code = "-1";
                    msg.obj = "请求失败!";
                    icall.onResponse(msg);
                }

                @Override
                public void onResponse(String response) {
                    String code = JsonUtils.getJsonStr(response, "code");
                    // A null code is reported as a -1 failure with the default text.
                    if (code == null) {
                        msg.code = "-1";
                        msg.obj = "请求失败!";
                    } else if (code.equals("0")) {
                        msg.code = code;
                        List<OrderBean> list = JsonUtils.fromJson(response, OrderBean.class, "data");
                        // A null list from JsonUtils is handled the same as an empty page.
                        msg.obj = (list == null || list.size() == 0) ? null : list;
                    } else {
                        msg.code = code;
                        msg.obj = JsonUtils.getJsonStr(response, "msg");
                    }
                    icall.onResponse(msg);
                }
            });
        } else {
            msg.obj = "请求失败!请检查网络!";
            msg.code = "-111";
            icall.onResponse(msg);
            ToastUtil.showToast(context, "请检查您的网络状态");
        }
    }
}
