/*
 * Confirms the driver for a shipment. It shows either a registered user passed in as "mappingUser"
 * or an unregistered phone number passed in as "inputUser". On confirm, it adds driver fields to
 * the parameter map received as "param" and posts it under the tag "send_goods". onCreate binds
 * views, sets isSon, then calls finView and setListener itself. A success reply (code "0") shows a
 * toast, posts "sendGoodsSuccess" on the EventBus and finishes, while other codes go to
 * showLoadError.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.bean.MappingUserBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.SerMap;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

public class PhoneMappingActivity extends BaseActivity implements IHttpCall{

    @Bind(R.id.tv_regist)
    TextView tvRegist;
    @Bind(R.id.tv_wei_num)
    TextView tvWeiNum;
    @Bind(R.id.et_wei_name)
    EditText etWeiName;
    @Bind(R.id.ll_unregist)
    LinearLayout llUnregist;
    @Bind(R.id.iv_araver)
    CircleImageView ivAraver;
    @Bind(R.id.tv_yi_name)
    TextView tvYiName;
    @Bind(R.id.tv_yi_num)
    TextView tvYiNum;
    @Bind(R.id.rl_regist)
    RelativeLayout rlRegist;
    @Bind(R.id.bt_makesure)
    Button btMakesure;
    @Bind(R.id.progress)
    ProgressBar progress;
    /**
     * Null means the driver is not registered, and this choice decides both the layout shown and
     * the request fields sent.
     */
    private MappingUserBean registBean;
    private String inputUser;
    private boolean is_regist;
    private String token;
    /**
     * This gates both finView and setListener. onCreate sets it to true before calling them.
     */
    private boolean isSon;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_phone_mapping, null);
    }

    @Override
    protected void finView() {
            if(isSon){//是子页面
                Intent intent = getIntent();
                // getExtras() must be non-null here. The map from the SerMap wrapper becomes the
                // base of the request.
                SerMap serializableMap = (SerMap) intent.getExtras().get("param");
                if (serializableMap != null) {
                    param = serializableMap.getMap();
                }
                registBean = (MappingUserBean) intent.getSerializableExtra("mappingUser");
                token = getIntent().getStringExtra("token");
                // For an unregistered user, the typed number is shown and a name must be entered.
                // For a registered user, their phone, name and avatar are shown.
                if(registBean==null){//未注册
                    inputUser = intent.getStringExtra("inputUser");
                    is_regist = false;
                    tvRegist.setText("该用户尚未注册");
                    llUnregist.setVisibility(View.VISIBLE);
                    rlRegist.setVisibility(View.GONE);
                    tvWeiNum.setText(inputUser);
                }else{

                    is_regist = true;
                    tvRegist.setText("该用户已注册");
                    llUnregist.setVisibility(View.GONE);
                    rlRegist.setVisibility(View.VISIBLE);
                    tvYiNum.setText(registBean.user_phone);
                    tvYiName.setText(registBean.user_name);
                    String photoUrl = registBean.user_avatar;
                    ImageLoader.getInstance().displayImage("http://cdn.example/"+photoUrl, ivAraver);

                }
            }

    }

    @Override
    protected void setListener() {

        if(isSon){
            btMakesure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Added on every click to the same map, so repeated clicks overwrite keys
                    // rather than adding new ones.
                    param.put("is_directiona","1");
                    if(registBean==null){
                        String weiName = etWeiName.getText().toString();
                        // Only an exactly empty name is rejected; a name of spaces is still sent.
                        if("".equals(weiName)){
                            ToastUtil.showToast(PhoneMappingActivity.this,"请输入司机姓名");
                        }
                        else {
                            // An unregistered driver is sent as name plus the phone number typed
                            // earlier.
                            param.put("dir_match_name", weiName);
                            param.put("dir_match_phone", inputUser);
                            loadData(param, "send_goods");
                        }
                    }else{
                        // A registered driver is sent by user id only.
                        param.put("dir_match_user_id",registBean.user_id);
                        loadData(param, "send_goods");
                    }
                }
            });
        }
    }
    /**
     * Filled from the intent in finView, then extended by the click handler, and the same object
     * is passed to loadData.
     */
    HashMap<String, String> param;

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if(tag!=null){
            // The progress bar appears for any non-null tag, but only "send_goods" actually sends
            // a request.
            showProgress(progress);
            if(tag.equals("send_goods")){
                // Registers this activity just before posting so the reply reaches onResponse.
                OkRequest.setIcall(this);
                String url =  "https://api.example/api2/car_deliver";
                PostRequest.post(this, params, url, tag);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before finView and setListener, because both use the bound views.
        ButterKnife.bind(this);
        isSon = true;
        setTitle(iv_mainTitle, "司机资料");
        finView();
        setListener();
    }

    @Override
    public void onResponse(MessageBean bean) {
        if(bean!=null){
            // The progress bar is hidden for any non-null reply before the tag is checked.
            dissProgressBar();
            String tag = bean.tag;
            String res = (String) bean.obj;
            if(tag.equals("send_goods")){
                if(bean.code.equals("0")){
                    ToastUtil.showToast(this,"发货成功");
                    // Subscribers listening for the string "sendGoodsSuccess" are told the
                    // shipment was sent.
                    EventBus.getDefault().post("sendGoodsSuccess");
                    finish();
                }else {
                    showLoadError(bean.code, res);
                }


            }

        }
    }
}
