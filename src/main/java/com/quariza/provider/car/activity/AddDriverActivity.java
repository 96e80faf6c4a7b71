/*
 * Lets the user add a driver by phone number, either typed in or picked from the address book, and
 * checks that number against the server. When the server allows it, DriverDescActivity opens with
 * the returned details and the token; a status of "2" instead shows a toast naming the user's
 * role. The screen listens on EventBus and closes when an "addSuccess" event arrives, so it
 * registers in finView and unregisters in onDestroy.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.bean.EventPostMsg;
import com.quariza.provider.car.bean.IsDriverBean;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

public class AddDriverActivity extends BaseActivity implements IHttpCall {
    private EditText et_account;
    private TextView tv_tongxun;
    private Button bt_maresure;
    /**
     * Request parameters, reused for each check.
     */
    private HashMap<String, String> param = new HashMap<>();
    private ProgressBar progress;
    /**
     * Token taken from the "token" intent extra; it is sent with the check and passed on to
     * DriverDescActivity.
     */
    private String token;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_add_driver, null);
    }

    @Override
    protected void finView() {
        // Pairs with the unregister in onDestroy; without this registration onEventMainThread
        // never runs.
        EventBus.getDefault().register(this);
        token = getIntent().getStringExtra("token");
        setTitle(iv_mainTitle, "新增司机");
        et_account = (EditText) findViewById(R.id.et_account);
        tv_tongxun = (TextView) findViewById(R.id.tv_tongxun);
        bt_maresure = (Button) findViewById(R.id.bt_maresure);
        progress = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        bt_maresure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = et_account.getText().toString();
                if (!"".equals(account)) {
                    param.put("token",token);
                    // Spaces are removed before sending, so "123 456" is sent as "123456".
                    param.put("phone", account.replaceAll(" ", ""));
                    param.put("crole", "personal");
                    loadData(param, "is_regist");
                } else {
                    ToastUtil.showToast(AddDriverActivity.this, "请输入司机账号");
                }
            }
        });
        tv_tongxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AddDriverActivity.this, AddressBookActivity.class);
                // AddressBookActivity returns the picked number as "num" with result code 121,
                // both of which onActivityResult checks.
                startActivityForResult(intent, 1212);
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // Only the "is_regist" tag sends anything; this activity is set as the HTTP callback first
        // so the reply reaches onResponse.
        if (tag != null&&tag.equals("is_regist")){
            showProgress(progress);
            OkRequest.setIcall(this);
            String url = "https://api.example/api2/check_user_phone";
            PostRequest.post(this, params, url, tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       if(requestCode==1212&&resultCode==121){
           String phoneNum = data.getStringExtra("num");
           et_account.setText(phoneNum);
       }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            dissProgressBar();
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                // The response body is a JSON string, parsed below into IsDriverBean.
                String res = (String) bean.obj;
                if (tag.equals("is_regist")){
                    if (code.equals("0")) {
                        if (res!=null){
                            IsDriverBean registBean = JsonUtils.fromJson(res, IsDriverBean.class);
                            // Any status other than "2" continues to DriverDescActivity; "2"
                            // blocks the add with a role-specific toast, and any role not listed
                            // is reported as 货主.
                            if (!"2".equals(registBean.status)) {
                                Intent intent = new Intent();
                                intent.setClass(this, DriverDescActivity.class);
                                intent.putExtra("registBean", registBean);
                                intent.putExtra("token",token);
                                startActivity(intent);
                            } else {
                                if("specialline".equals(registBean.role)){
                                    ToastUtil.showToast(this,"该用户是专线物流公司角色，不能添加");
                                } else if("logistics".equals(registBean.role)){
                                    ToastUtil.showToast(this,"该用户是物流公司角色，不能添加");
                                } else if("agency".equals(registBean.role)){
                                    ToastUtil.showToast(this,"该用户是货代角色，不能添加");
                                } else{
                                    ToastUtil.showToast(this,"该用户是货主角色，不能添加");
                                }

                            }
                        }
                    } else {
                        // Non-zero codes are passed to the base class error display.
                        showLoadError(bean.code, bean.obj);
                    }
                }

            }

        }
    }

    /**
     * Receives every posted event on the main thread; only an EventPostMsg whose done field is
     * "addSuccess" closes this screen.
     */
    public void onEventMainThread(Object data) {
        if (data instanceof EventPostMsg) {
            EventPostMsg bean = (EventPostMsg) data;
            if (bean != null) {
                if ("addSuccess".equals(bean.done)){
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
