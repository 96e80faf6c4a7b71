/*
 * Role picker shown before registration: each of four image buttons stores an identity string and
 * opens RegisterActivity with it as the "role" extra. The screen stays open behind registration.
 * It finishes itself when a Register event carrying "RegisterSuccess" arrives over EventBus, which
 * it subscribes to from finView until onDestroy.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.RegisterActivity;
import com.quariza.provider.bean.Register;

import java.util.HashMap;

public class CarChooseRoleActivity extends BaseActivity implements IHttpCall, View.OnClickListener {

    private ImageView llPernsonal;
    private ImageView llCompany;
    private ImageView llSpecialLine;
    private ImageView llCourier;
    private String identity;
    private String role;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_choose_role, null);
        return rootView;
    }

    @Override
    protected void finView() {
        // Registering here is what lets onEventMainThread receive the success event that closes
        // this screen.
        EventBus.getDefault().register(this);
        setTitle(iv_mainTitle, "角色选择");
        llPernsonal = (ImageView) findViewById(R.id.llPernsonal);
        llCompany = (ImageView) findViewById(R.id.llCompany);
        llSpecialLine = (ImageView) findViewById(R.id.llSpecialLine);
        llCourier = (ImageView) findViewById(R.id.llCourier);
    }

    @Override
    protected void setListener() {
        llPernsonal.setOnClickListener(this);
        llCompany.setOnClickListener(this);
        llSpecialLine.setOnClickListener(this);
        llCourier.setOnClickListener(this);
    }

    /**
     * No request is made from this screen, so the required loader and response handler are empty.
     */
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
    }

    @Override
    public void onResponse(MessageBean bean) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The strings set in these cases are passed unchanged to RegisterActivity as its role.
            case R.id.llSpecialLine://专线
                identity = "specialline";
                toRegister();
                break;

            case R.id.llCompany://公司
                identity = "logistics";
                toRegister();
                break;
            case R.id.llPernsonal://个人
                identity = "personal";
                toRegister();
                break;
            case R.id.llCourier://业务员
                identity = "salesman";
                toRegister();
                break;

            // This case has no identity of its own: it reuses the last chosen identity, or shows
            // the toast when none has been chosen yet.
            case R.id.btnLogin://登录
                toRegister();
                break;
        }
    }

    private void toRegister() {
        // identity starts null and only the four role cases set it, so this check fails only for
        // the login case before any role was chosen.
        if (!TextUtils.isEmpty(identity)) {
            role = identity;
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("role", role);
            startActivity(intent);
        } else {
            ToastUtil.showToast(this, "请选择身份！");
        }
    }

    /**
     * 收到注册成功后关闭自身
     **/
    public void onEventMainThread(Object message) {
        // Any other event object, or a Register with a different value, is ignored.
        if (message instanceof Register)
            if ("RegisterSuccess".equals(((Register) message).register)) {
                finish();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
