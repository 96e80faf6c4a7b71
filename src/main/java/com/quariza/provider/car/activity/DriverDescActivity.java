/*
 * Shows the driver record passed in by the caller and lets the user add that driver. The
 * IsDriverBean and token come from the launching intent. finView checks the bean's status: "0"
 * shows the unregistered panel with a name field, and any other status shows the phone, name and
 * avatar. The confirm button posts the token and phone, plus the typed name for an unregistered
 * driver, to the add-driver endpoint. On code "0" it shows a toast, posts an "addSuccess"
 * EventPostMsg through EventBus and finishes.
 */
package com.quariza.provider.car.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.bean.EventPostMsg;
import com.quariza.provider.car.bean.IsDriverBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

public class DriverDescActivity extends BaseActivity implements IHttpCall {

    /**
     * Read from the "registBean" extra; if it is null, finView changes neither panel and is_regist
     * stays false.
     */
    private IsDriverBean registBean;
    private TextView tv_regist;
    private LinearLayout ll_unregist;
    private RelativeLayout rl_regist;

    private EditText et_wei_name;
    private Button bt_makesure;
    /**
     * Set in finView from the bean's status; it decides whether the button also sends a typed
     * name.
     */
    private boolean is_regist;
    ProgressBar progress;

    private CircleImageView iv_araver;
    private TextView tv_yi_num;
    private TextView tv_yi_name;
    private TextView tv_wei_num;
    private HashMap<String, String> param = new HashMap<String, String>();
    private String token;


    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        registBean = (IsDriverBean) getIntent().getSerializableExtra("registBean");
        // Token sent with the add request; it comes only from the launching intent.
        token = getIntent().getStringExtra("token");
        return inflater.inflate(R.layout.activity_driver, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "司机资料");
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        ll_unregist = (LinearLayout) findViewById(R.id.ll_unregist);
        rl_regist = (RelativeLayout) findViewById(R.id.rl_regist);
        tv_wei_num = (TextView) findViewById(R.id.tv_wei_num);
        et_wei_name = (EditText) findViewById(R.id.et_wei_name);
        bt_makesure = (Button) findViewById(R.id.bt_makesure);
        progress = (ProgressBar) findViewById(R.id.progress);
        //已有资料
        iv_araver = (CircleImageView) findViewById(R.id.iv_araver);
        tv_yi_name = (TextView)findViewById(R.id.tv_yi_name);
        tv_yi_num = (TextView) findViewById(R.id.tv_yi_num);
        if (registBean != null) {
            // Only the exact status "0" counts as unregistered; any other value, including null,
            // takes the registered branch.
            if ("0".equals(registBean.status)) {
                is_regist = false;
                tv_regist.setText("该用户尚未注册");
                ll_unregist.setVisibility(View.VISIBLE);
                rl_regist.setVisibility(View.GONE);
                fillWeiView();
            } else {
                is_regist = true;
                tv_regist.setText("该用户已注册");
                ll_unregist.setVisibility(View.GONE);
                rl_regist.setVisibility(View.VISIBLE);
                fillYiView();
            }
        }
    }

    private void fillYiView() {
        tv_yi_num.setText(registBean.search_phone);
        tv_yi_name.setText(registBean.user_name);
        String photoUrl = registBean.user_avatar;
        // The avatar path from the bean is appended to a fixed image-host prefix and loaded into
        // the round image view.
        ImageLoader.getInstance().displayImage("http://cdn.freight.example/" + photoUrl, iv_araver);
    }

    private void fillWeiView() {
        tv_wei_num.setText(registBean.search_phone);
    }

    @Override
    protected void setListener() {
        bt_makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_regist) {//注册过的司机
                    // Cleared so that a name from an earlier attempt is not sent for a registered
                    // driver.
                    param.clear();
                    param.put("token",token);
                    // Spaces are removed from the phone number, e.g. "138 1234 5678" becomes
                    // "13812345678".
                    param.put("phone", registBean.search_phone.replaceAll(" ", ""));
                    loadData(param,"add_my_driver");
                } else {//未注册过的司机
                    String wei_name = et_wei_name.getText().toString();
                    // An empty name stops the request and shows a toast; whitespace-only text
                    // still passes this check.
                    if (!"".equals(wei_name)){
                        param.clear();
                        param.put("token",token);
                        param.put("phone", registBean.search_phone.replaceAll(" ", ""));
                        param.put("name", wei_name);
                        loadData(param, "add_my_driver");
                    }else {
                        ToastUtil.showToast(DriverDescActivity.this,"请输入司机姓名");
                    }

                }
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag!=null){
            OkRequest.setIcall(this);
            // The progress bar is shown before posting and hidden again in onResponse.
            showProgress(progress);
            //添加司机
            String url = "https://api.freight.example/api2/user_member_add";
            // Every non-null tag posts to this one add-driver URL; the tag comes back as bean.tag.
            PostRequest.post(this,params,url,tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean!=null){
            // The progress bar is hidden for any non-null response, before the tag and code are
            // checked.
            dissProgressBar();
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag!=null){
                if (tag.equals("add_my_driver")){

                    if (code.equals("0")){
                        ToastUtil.showToast(DriverDescActivity.this,"添加成功");
                        EventPostMsg msg = new EventPostMsg();
                        msg.done = "addSuccess";
                        // Tells EventBus subscribers of EventPostMsg that a driver was added; the
                        // screen then closes.
                        EventBus.getDefault().post(msg);
                        finish();
                    }else {
                        // For a non-zero code the screen stays open, so the user can try again.
                        showLoadError(bean.code, bean.obj);
                    }

                }
            }
        }
    }
}
