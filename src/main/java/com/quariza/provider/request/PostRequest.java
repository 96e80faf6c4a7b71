/*
 * Sends form POSTs and multipart uploads to caller-given urls, each reporting a MessageBean to
 * icall, which the class inherits from OkRequest. Every method first checks connectivity; offline
 * it reports code "-111" with a toast. Otherwise it builds an OkHttpUtils request whose callback
 * maps a transport error or unparseable reply to "-1", and a JSON reply to the server's code with
 * data, the whole body or msg. The two form posts also post a LoadResult to EventBus after icall
 * runs. The upload methods do not, and they set the tag inside each callback rather than before
 * sending.
 */
package com.quariza.provider.request;

import android.content.Context;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.builder.PostFormBuilder;
import com.example.xiaoping.okhttputil.callback.StringCallback;
import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.utils.APNManager;
import com.quariza.provider.abaseShelf.utils.StringToJson;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoadResult;
import com.quariza.provider.bean.UploadPicBean;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends OkRequest {
    /**
     * On success obj is the "data" field. Every outcome also posts a LoadResult with loadDone
     * set.
     */
    public static void post(Context context, HashMap<String, String> params, String url, final String tag) {
        // One bean per call, final so the anonymous callback can fill it.
        final MessageBean msg = new MessageBean();
        if (APNManager.isNetworkConnected(context) == true) {
            // Set before sending, so every callback path carries the tag; the later tag writes
            // below repeat the same value.
            msg.tag = tag;
            OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
            // The five-second connect timeout is set on the instance from getInstance before the
            // request is built, not on this request's builder.
            okHttpUtils.setConnectTimeout(5, TimeUnit.SECONDS);

            OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // Transport failure gives code "-1" with the default text, then the
                    // LoadResult.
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
                        // A null parse result counts as not JSON and becomes the -1 result in the
                        // else branch.
                        if (obj != null) {
                            // getString throws when "code" is missing, landing in the catch.
                            String code = obj.getString("code");
                            if (code != null) {
                                if (code.equals("0")) {
                                    msg.code = code;
                                    String res = obj.getString("data");
                                    // E.g. {"code":"0","data":"abc"} gives obj "abc"; with
                                    // {"code":"4","msg":"expired"} obj is "expired" and code "4".
                                    msg.obj = res;
                                } else {
                                    String res = obj.getString("msg");
                                    msg.obj = res;
                                    msg.code = code;
                                }
                            } else {
                                msg.tag = tag;
                                msg.obj = "请求失败!";
                                msg.code = "-1";
                            }


                        } else {
                            msg.tag = tag;
                            msg.obj = "请求失败!";
                            msg.code = "-1";
                        }
                        // icall runs before the LoadResult is posted, so subscribers see loadDone
                        // only after the result is delivered.
                        icall.onResponse(msg);
                        LoadResult lo = new LoadResult();
                        lo.loadDone = true;
                        EventBus.getDefault().post(lo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // onError reports "-1" and posts the LoadResult; the throw comes before
                        // icall, so icall is called once.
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
            // Offline calls post the LoadResult too, before the toast.
            EventBus.getDefault().post(lo);
            ToastUtil.showToast(context, "请检查您的网络状态");
        }
    }

    /**
     * Same flow as post, but on code "0" obj is the whole response text and no connect timeout is
     * set.
     */
    public static void postResultStrData(Context context, HashMap<String, String> params, String url, final String tag) {
        final MessageBean msg = new MessageBean();
        if (APNManager.isNetworkConnected(context) == true) {
            msg.tag = tag;
            OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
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
                           String code = obj.getString("code");
                           if (code.equals("0")) {
                                msg.code = code;
                                // E.g. {"code":"0","list":[1,2]} reaches icall as that full text,
                                // not one field of it.
                                msg.obj = response;
                           } else {
                               String res = obj.getString("msg");
                               msg.obj = res;
                               msg.code = code;
                           }

                        } else {
                            // A body that is not a JSON object is reported as a -1 failure with
                            // the default text rather than thrown.
                            msg.code = "-1";
                            msg.obj = "请求失败!";
                            msg.code = "-1";
                        }
                        icall.onResponse(msg);
                        LoadResult lo = new LoadResult();
                        lo.loadDone = true;
                        EventBus.getDefault().post(lo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Routing through onError gives a missing code or msg key the same -1
                        // result and one LoadResult.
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
            // Posted on the offline path as well, so every branch of this method ends with a
            // LoadResult.
            EventBus.getDefault().post(lo);
            ToastUtil.showToast(context, "请检查您的网络状态");
        }
    }


    /**
     * Uploads one file as a multipart part with the given name and filename, together
     * with a "token" form field.
     */
    public static void UpData(Context context, String name, String filename, File file, String url, String token, final String tag) {
        final MessageBean msg = new MessageBean();
        if (APNManager.isNetworkConnected(context) == true) {
            // name is the part's field name and filename the name sent for the file; the token
            // goes as a plain form field beside it.
            OkHttpUtils.post().addParams("token", token).addFile(name, filename, file).url(url).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                    // On a transport error the bean carries the code and the tag; obj stays as the new bean left
                    // it.
                    msg.code = "-1";
                    msg.tag = tag;
                    icall.onResponse(msg);

                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = StringToJson.getObjectFromString(response); //提取code和msg
                        if (obj == null) {
                            // Thrown so a non-JSON body shares the catch with missing code, data
                            // or msg keys and reports "-1".
                            throw new JSONException("response is not a JSON object");
                        }
                        String code = obj.getString("code");
                        if (code.equals("0")) {
                            msg.code = code;
                            String res = obj.getString("data");
                            msg.obj = res;
                        } else {
                            String res = obj.getString("msg");
                            msg.obj = res;
                            msg.code = code;
                        }
                        // The tag is stamped in each callback because it is not set before
                        // sending.
                        msg.tag = tag;
                        icall.onResponse(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse failures get the default text as obj, unlike transport errors,
                        // which leave obj unset.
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

    /**
     * Posts params with two or three file parts; each part's field name is also used as its
     * filename, so addFile(avatar, avatar, ...) sends the part under the name held in avatar.
     */
    public static void UpDataFiles(Context context, HashMap<String, String> params, String url, String business_license, File f1, String tablets, File f2, String avatar, File f3, String token, final String tag) {
        final MessageBean msg = new MessageBean();
        if (APNManager.isNetworkConnected(context) == true) {
            // A null third file selects the two-part request; both branches share the same
            // callback logic, which mirrors UpData.
            if (f3 == null) {
                OkHttpUtils.post().params(params).addFile(business_license, business_license, f1).addFile(tablets, tablets, f2).url(url).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        // Transport errors set code and tag only; obj is not set.
                        msg.code = "-1";
                        msg.tag = tag;
                        icall.onResponse(msg);

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = StringToJson.getObjectFromString(response); //提取code和msg
                            if (obj == null) {
                                // Thrown so a non-JSON body reports "-1" through the catch, like a
                                // missing key.
                                throw new JSONException("response is not a JSON object");
                            }
                            String code = obj.getString("code");
                            if (code.equals("0")) {
                                msg.code = code;
                                String res = obj.getString("data");
                                msg.obj = res;
                            } else {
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

                // Three-part variant: the extra part is added last, after the first two files.
                OkHttpUtils.post().params(params).addFile(business_license, business_license, f1).addFile(tablets, tablets, f2).addFile(avatar, avatar, f3).url(url).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        // As in the two-part branch, obj is not set on a transport error.
                        msg.code = "-1";
                        msg.tag = tag;
                        icall.onResponse(msg);

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = StringToJson.getObjectFromString(response); //提取code和msg
                            if (obj == null) {
                                // Same parsing as the two-part branch: non-JSON bodies and missing
                                // keys end in the catch with "-1".
                                throw new JSONException("response is not a JSON object");
                            }
                            String code = obj.getString("code");
                            if (code.equals("0")) {
                                msg.code = code;
                                String res = obj.getString("data");
                                msg.obj = res;
                            } else {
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
            }
        } else {
            msg.tag = tag;
            msg.obj = "请求失败!请检查网络!";
            msg.code = "-111";
            icall.onResponse(msg);
            ToastUtil.showToast(context, "请检查您的网络状态");
        }
    }

    /**
     * Adds one file part per value of pics, using each bean's own name, filename and file; the map
     * keys are never sent. pics must be non-null, and an empty map sends only params.
     */
    public static void FilesUpLoad(Context context, HashMap<String, String> params, final String tag, HashMap<String, UploadPicBean> pics, String url) {

        final MessageBean msg = new MessageBean();
        if (APNManager.isNetworkConnected(context) == true) {
            // The builder is filled in steps so the loop can add parts before build() is called.
            PostFormBuilder builder = OkHttpUtils.post();
            builder.url(url);
            builder.params(params);
            // HashMap iteration decides part order, which need not match the order entries were
            // put in.
            Iterator<Map.Entry<String, UploadPicBean>> iter = pics.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, UploadPicBean> entry = iter.next();
                UploadPicBean val = entry.getValue();
                builder.addFile(val.name, val.filename, val.file);
            }
            builder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // Only code and tag are set; obj stays as the new bean left it.
                    msg.code = "-1";
                    msg.tag = tag;
                    icall.onResponse(msg);

                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = StringToJson.getObjectFromString(response); //提取code和msg
                        if (obj == null) {
                            // Non-JSON bodies and missing code, data or msg keys all end in the
                            // catch below with "-1".
                            throw new JSONException("response is not a JSON object");
                        }
                        String code = obj.getString("code");
                        if (code.equals("0")) {
                            msg.code = code;
                            String res = obj.getString("data");
                            msg.obj = res;
                        } else {
                            String res = obj.getString("msg");
                            msg.obj = res;
                            msg.code = code;
                        }
                        // The tag is set only when the reply is handled, as in the other upload
                        // methods.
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
            // Offline: "-111" with a failure text, reported before the toast; no request is built.
            msg.tag = tag;
            msg.obj = "请求失败!请检查网络!";
            msg.code = "-111";
            icall.onResponse(msg);
            ToastUtil.showToast(context, "请检查您的网络状态");
        }

    }
}
