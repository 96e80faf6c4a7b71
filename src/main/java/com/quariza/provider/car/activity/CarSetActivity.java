/*
 * A settings screen whose one button logs the user out on the device. A tap clears the stored
 * login object and posts "logout" on EventBus. It then starts MainActivity and finishes this
 * screen. loadData and onResponse handle an "out_login" tag against the logout address, and a
 * reply with that tag also posts "logout" and finishes.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

public class CarSetActivity extends BaseActivity implements IHttpCall {
    private TextView tb_out_login;

    private LoginBean lb;

    private String token;

    HashMap<String, String> params = new HashMap<>();
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_car_set, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle,"设置");
        tb_out_login = (TextView) findViewById(R.id.tb_out_login);

        // The token is read only when a login is stored; otherwise it stays null.
        lb = (LoginBean) SPUtils.getObject(this,"login_info");
        if(lb!=null){
            token = lb.token.toString();
        }
    }

    @Override
    protected void setListener() {
        tb_out_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // login_info is cleared on this thread before the event is posted, so listeners
                // reacting to "logout" no longer see it; the other keys are cleared on a
                // background thread and may still be set at that point.
                clearCache();
                EventBus.getDefault().post("logout");
                startActivity(new Intent(CarSetActivity.this,MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            // Only the out_login tag sends a request; any other non-null tag just sets the
            // callback.
            if(tag.equals("out_login")){
                String url = "https://api.freight.example/api2/user_logout";
                PostRequest.post(this, params, url, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            if(tag!=null){
                // Any reply with this tag, whatever its code, posts logout and finishes the
                // screen.
                if(tag.equals("out_login")){
                    EventBus.getDefault().post("logout");
                    finish();
                }
            }
        }
    }
    /**
     * 清除本地缓存
     */
    private void clearCache(){
        SPUtils.saveObject(this,"login_info",null);
        // Nothing waits for this thread, so these keys may be written after the activity has
        // finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SPUtils.saveString(CarSetActivity.this,"user_type",null);
                SPUtils.saveBoolean(CarSetActivity.this,"islogin",false);
                SPUtils.saveString(CarSetActivity.this,"user_portarit",null);
                SPUtils.saveString(CarSetActivity.this,"pay_band",null);
            }
        }).start();
    }
}
