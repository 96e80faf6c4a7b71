/*
 * Sends GET requests and reports each result as a MessageBean with the caller's tag to icall,
 * which the class inherits from OkRequest. Both methods check connectivity first and report "-111"
 * with a toast when that check fails. Otherwise the callback maps transport and parse failures to
 * "-1", and a JSON reply to its own code with either data or the whole body as obj.
 * getResultStrData also posts a LoadResult with loadDone set to EventBus on every path, after
 * icall has run.
 */
package com.quariza.provider.request;

import android.content.Context;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.StringCallback;
import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.utils.APNManager;
import com.quariza.provider.abaseShelf.utils.StringToJson;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoadResult;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRequest extends OkRequest {

    private static String res = "请求失败!";

    /**
     * Returns without any callback when context is null; on code "0" obj is the "data" field as
     * text.
     */
    public static void get(Context context, HashMap<String, String> params, String url, final String tag) {
        final MessageBean msg = new MessageBean();
        if (context == null) {
            return;
        }
        if (APNManager.isNetworkConnected(context) == true) {
            // Set before sending, so every callback path below already carries the tag.
            msg.tag = tag;
            OkHttpUtils.get().url(url).params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    msg.obj = "请求失败!";
                    msg.code = "-1";
                    icall.onResponse(msg);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = StringToJson.getObjectFromString(response); //提取code和msg
                        if (obj != null) {
                            String code = obj.getString("code");
                            if (code.equals("0")) {
                                msg.code = code;
                                String res = obj.getString("data");
                                // E.g. {"code":"0","data":"ok"} gives obj "ok"; a missing data key
                                // throws into the catch.
                                msg.obj = res;
                            } else {
                                String res = obj.getString("msg");
                                msg.obj = res;
                                msg.code = code;
                            }
                        } else {
                            // A body that does not parse as a JSON object is reported as a -1
                            // failure rather than thrown.
                            msg.obj = "请求失败!";
                            msg.code = "-1";
                        }
                        icall.onResponse(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // onError sets code "-1" and the default text; the throw comes before
                        // icall is reached, so icall is called once.
                        onError(null, e);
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

    /**
     * Unlike get there is no null check on context, and on code "0" obj is the whole response
     * text.
     */
    public static void getResultStrData(Context context, HashMap<String, String> params, String url, final String tag) {
        final MessageBean msg = new MessageBean();
        if (APNManager.isNetworkConnected(context) == true) {
            msg.tag = tag;
            OkHttpUtils.get().url(url).params(params).build().execute(new StringCallback() {

                // Starts at "-1" so a non-JSON body, which never overwrites it, takes the failure
                // branch with the default text.
                private String code = "-1";

                @Override
                public void onError(Call call, Exception e) {
                    msg.obj = "请求失败!";
                    msg.code = "-1";
                    icall.onResponse(msg);
                    LoadResult lo = new LoadResult();
                    lo.loadDone = true;
                    EventBus.getDefault().post(lo);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = StringToJson.getObjectFromString(response); //提取code和msg
                        if (obj != null) {
                            code = obj.getString("code");
                        }
                        if (code.equals("0")) {
                            msg.code = code;
                            msg.obj = response;
                        } else {
                            String res = "请求失败!";
                            if (obj != null) {
                                res = obj.getString("msg");
                            }
                            msg.obj = res;
                            msg.code = code;
                        }
                        icall.onResponse(msg);
                        LoadResult lo = new LoadResult();
                        lo.loadDone = true;
                        // Posted after icall, so EventBus subscribers see loadDone only once icall
                        // has the result.
                        EventBus.getDefault().post(lo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // onError reports "-1" and posts the LoadResult, so a missing code or msg
                        // key still ends with one of each.
                        onError(null, e);
                    }

                }
            });
        } else {
            msg.tag = tag;
            msg.obj = "请求失败!请检查网络!";
            msg.code = "-111";
            icall.onResponse(msg);
            LoadResult lo = new LoadResult();
            lo.loadDone = true;
            EventBus.getDefault().post(lo);
            ToastUtil.showToast(context, "请检查您的网络状态");
        }
    }

}
