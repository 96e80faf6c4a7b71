/*
 * Role selection screen with two rows whose effect depends on the isChooseRole extra. When the
 * extra is true, each row opens a different main screen and closes this one. Otherwise the first
 * row opens CarChooseRoleActivity and the second opens RegisterActivity with role "shipoperator",
 * leaving this screen open underneath. It registers with EventBus in finView, unregisters in
 * onDestroy, and closes itself when a Register event reports "RegisterSuccess".
 */
package com.quariza.provider.activitys;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.Register;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarChooseRoleActivity;

import java.util.HashMap;

/**
 * 描述：选择角色activity
 */
public class ChooseIdentityActivity extends BaseActivity implements IHttpCall, View.OnClickListener {

    private RelativeLayout llQiYun, llChuanYun;
    private boolean isChooseRole;
    private String role;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_choose_identity, null);
    }


    @Override
    protected void finView() {
        // Must be paired with the unregister in onDestroy, or the bus keeps delivering events to
        // the destroyed activity.
        EventBus.getDefault().register(this);
        setTitle(iv_mainTitle, "角色选择");
        llQiYun = (RelativeLayout) findViewById(R.id.llQiYun);
        llChuanYun = (RelativeLayout) findViewById(R.id.llChuanYun);
        // Defaults to false, so without the extra a tap leads into the registration flow rather
        // than a main screen.
        isChooseRole = getIntent().getBooleanExtra("isChooseRole", false);
    }

    @Override
    protected void setListener() {
        llQiYun.setOnClickListener(this);
        llChuanYun.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }


    @Override
    public void onResponse(MessageBean bean) {

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        String MSG = "";
        switch (v.getId()) {
            case R.id.llQiYun://企运
                if (isChooseRole) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent(ChooseIdentityActivity.this, CarChooseRoleActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.llChuanYun://船运
                if (isChooseRole) {
                    startActivity(new Intent(this, MainPagerActivity.class));
                    finish();
                } else {
                    // Kept in the role field and passed to RegisterActivity as the role extra.
                    role = "shipoperator";
                    Intent chuanIntent = new Intent(ChooseIdentityActivity.this, RegisterActivity.class);
                    chuanIntent.putExtra("role", role);
                    startActivity(chuanIntent);
                }
                break;
        }
        if (!MSG.equals("")) {
            ToastUtil.showToast(this, MSG);
        }
    }


    /**
     * EventBus calls this on the main thread for each posted event; only a Register whose register
     * field equals "RegisterSuccess" finishes the screen, so the user does not come back here
     * after signing up.
     */
    public void onEventMainThread(Object message) {
        if (message instanceof Register) {
            Register api = (Register) message;
            if ("RegisterSuccess".equals(api.register)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
