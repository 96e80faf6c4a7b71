/*
 * Sends vehicle add and edit forms as multipart POSTs and checks ship form fields before they are
 * submitted. requestNet and requestEditCar each build a form from the text params and the upload
 * files. Each turns the server's JSON reply into a MessageBean that carries the caller's tag and
 * hands it to icall.onResponse, so listeners can tell replies apart by tag. commit returns the
 * first missing-field warning, and request together with ShowKeyboard moves focus to a form field
 * and opens the soft keyboard.
 */
package com.quariza.provider.request;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.builder.PostFormBuilder;
import com.example.xiaoping.okhttputil.callback.StringCallback;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.activitys.AddVehicleActivity;
import com.quariza.provider.bean.UploadPicBean;
import com.quariza.provider.car.bean.AddCar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

public class VehicleRequest extends OkRequest {
    private static MessageBean msg = null;
    static AddVehicleActivity addVehicleActivity;

    /**
     * The tag picks the endpoint: "addcar" posts to car_add and any other tag posts to ship_add.
     * The reply arrives asynchronously through icall, and the method returns before the upload
     * finishes.
     */
    public static void requestNet(HashMap<String, String> params, final String tag, HashMap<String, UploadPicBean> files) {
        // Each call gets its own MessageBean. The callbacks below write into the bean of the call
        // that started them.
        final MessageBean msg = new MessageBean();
        msg.tag = tag;
        OkHttpUtils.getInstance();
        PostFormBuilder builder = OkHttpUtils.post();
        if (tag.equals("addcar")){
            builder.url("https://api.freight.example/api2/car_add");
        }else {
            builder.url("https://api.freight.example/api2/ship_add");
        }
        builder.params(params);
        // Each UploadPicBean becomes one file part, with its name as the form field and its
        // filename as the part's file name; the map keys themselves are not sent. An empty map
        // sends a form with text fields only.
        Iterator<Map.Entry<String, UploadPicBean>> iter = files.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, UploadPicBean> entry = iter.next();
            UploadPicBean pic = entry.getValue();
            builder.addFile(pic.name, pic.filename, pic.file);
        }
        builder
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure is reported with code "-1", the same code used below
                        // when the reply has no code field, so the code alone does not tell these
                        // two cases apart.
                        msg.code = "-1";
                        msg.obj = "连接失败!";
                        icall.onResponse(msg);
                    }

                    @Override
                    public void onResponse(String response) {

                        // The code field classifies the reply. "0" means success, and the data
                        // field is parsed into AddCar. Any other code passes the server's msg text
                        // through, so {"code":"3","msg":"x"} gives msg.code "3" and msg.obj "x". A
                        // reply without a code gets code "-1" and a fixed failure text.
                        String code = JsonUtils.getJsonStr(response, "code");
                        if (code != null) {
                            msg.code = code;
                            if (code.equals("0")) {
                                String data = JsonUtils.getJsonStr(response, "data");
                                AddCar add = JsonUtils.fromJson(data, AddCar.class);
                                msg.obj = add;
                            } else {
                                msg.obj = JsonUtils.getJsonStr(response, "msg");
                            }
                            icall.onResponse(msg);
                        } else {
                            msg.code = "-1";
                            msg.obj = "添加失败!";
                            icall.onResponse(msg);
                        }
                    }
                });
    }
    /**
     * Builds the form the same way as requestNet but posts to car_edit, and only the "addcar" tag
     * sets a URL here. On success obj is a fixed text rather than parsed data.
     */
    public static void requestEditCar(HashMap<String, String> params, final String tag, HashMap<String, UploadPicBean> files) {
        final MessageBean msg = new MessageBean();
        msg.tag = tag;
        OkHttpUtils.getInstance();
        PostFormBuilder builder = OkHttpUtils.post();
        if (tag.equals("addcar")){
            builder.url("https://api.freight.example/api2/car_edit");
        }
        builder.params(params);
        Iterator<Map.Entry<String, UploadPicBean>> iter = files.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, UploadPicBean> entry = iter.next();
            UploadPicBean pic = entry.getValue();
            builder.addFile(pic.name, pic.filename, pic.file);
        }
        builder
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        msg.code = "-1";
                        msg.obj = "连接失败!";
                        icall.onResponse(msg);
                    }

                    @Override
                    public void onResponse(String response) {
                        String code = JsonUtils.getJsonStr(response, "code");
                        if (code != null) {
                            msg.code = code;
                            if (code.equals("0")) {

                                msg.obj = "编辑成功";
                            } else {
                                msg.obj = JsonUtils.getJsonStr(response, "msg");
                            }
                            icall.onResponse(msg);
                        } else {
                            msg.code = "-1";
                            msg.obj = "编辑失败!";
                            icall.onResponse(msg);
                        }
                    }
                });
    }
    //	提交按钮验证
    public static String commit(String strShidID, String str_operator, String str_shipType,
                                String str_full_load, String str_shipLenght, String str_shipWith,
                                String str_draft, String str_cab, String str_makeDate, String str_tv_shipSurvey,
                                String str_forever, String str_trading, String str_qianzheng,
                                String str_allCard, String str_guoji, String startCity) {
        // Fields are checked in a fixed order, and only the first empty one is reported. The
        // result is an empty string when every checked field is filled. A null argument is not
        // equal to "", so it passes as filled. For example, with the ship id filled and the
        // operator empty, the operator warning is returned even if later fields are empty too.
        String warring = "";
        if ("".equals(strShidID)) {
            warring = "请输入船号!";
        } else if ("".equals(str_operator)) {
            warring = "请输入经营人!";
        } else if ("".equals(str_shipType)) {
            warring = "请输入船类型!";
        } else if ("".equals(str_full_load)) {
            warring = "请输入满载吨位!";
        } else if ("".equals(str_shipLenght)) {
            warring = "请输入船长度!";
        } else if ("".equals(str_shipWith)) {
            warring = "请输入船宽度!";
        } else if ("".equals(str_draft)) {
            warring = "请输入行深!";
        } else if ("".equals(str_cab)) {
            warring = "请选择驾驶室!";
        } else if ("".equals(str_makeDate)) {
            warring = "请选择制造年月!";
        } else if ("".equals(str_tv_shipSurvey)) {
            warring = "请选择船检蒲!";
        } else if ("".equals(str_guoji)) {
            warring = "请选择国籍证书!";
        } else if ("".equals(startCity)) {
            warring = "请选择起始城市!";
        }
        return warring;
    }
    //	点击右侧图标，让对应输入框获得焦点并弹出键盘
    public static void request(View view) {
        // The activity instance is created on the first call and kept in the static field, so
        // later calls reach the same object's fields.
        if (addVehicleActivity == null) {
            addVehicleActivity = new AddVehicleActivity();
        }
        // Each right-side icon id maps to its own input field. Ids not listed match no case, and
        // nothing happens.
        switch (view.getId()) {
            case R.id.ic_ship_id:
                ShowKeyboard(addVehicleActivity.tv_shipIdValue);
                break;
            case R.id.ic_operator:

                ShowKeyboard(addVehicleActivity.tv_operatorValue);
                break;
            case R.id.ic_ship_type:
                ShowKeyboard(addVehicleActivity.tv_shipTypeValue);
                break;
            case R.id.ic_full_load:

                ShowKeyboard(addVehicleActivity.tv_full_loadValue);
                break;
            case R.id.ic_ship_lenght:
                ShowKeyboard(addVehicleActivity.tv_shipLenghtValue);
                break;
            case R.id.ic_ship_with:
                ShowKeyboard(addVehicleActivity.tv_shipWithValue);
                break;
            case R.id.ic_draft:

                ShowKeyboard(addVehicleActivity.tv_draftValue);
                break;
            case R.id.ic_cab:
                ShowKeyboard(addVehicleActivity.tv_cabValue);
                break;
            case R.id.ic_make_date:
                ShowKeyboard(addVehicleActivity.tv_makeDateValue);
                break;
        }
    }
    //	获得焦点
    public static void ShowKeyboard(View v) {
        // Focus is requested first so that the view is the focused target when the input method is
        // asked to show the keyboard for it.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 2);
    }
}
