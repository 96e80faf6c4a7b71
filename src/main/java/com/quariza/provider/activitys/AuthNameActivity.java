/*
 * Collects a real name and ID number, posts them with the stored login token to a validation
 * endpoint, and on success updates and saves the cached login record before routing onward by
 * role. The role comes from the launching intent and falls back to the login record, which comes
 * from the application or, failing that, from saved preferences. onClick checks the input and
 * calls loadData, which registers this activity as the HTTP callback. onResponse then parses the
 * reply, saves the updated record, posts an event bus message and closes the page.
 */
package com.quariza.provider.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.CourierActivity;
import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.UserInfoBean;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

/**
 * 实名认证
 */
public class AuthNameActivity extends BaseActivity implements IHttpCall, View.OnClickListener {

    private Button btnAuth;
    private EditText etName;
    private EditText etIdCard;
    private String user_name;
    private String id_card;
    /**
     * Cached login record. Its token authenticates the request, and its status, name and ID fields
     * are overwritten and saved after a successful check.
     */
    private LoginBean lb;
    private RelativeLayout rl_titleLeft;
    private ProgressBar pb;
    /**
     * Decides where to go after success or on back. Set in finView from the "role" extra or from
     * the login record.
     */
    private String role;
    /**
     * Parsed validation reply, kept so toChange can copy its fields into lb.
     */
    private UserInfoBean  uib;
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_auth_name, null);
        return v;
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle , "实名认证");
        rl_titleLeft = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
        pb = (ProgressBar) findViewById(R.id.pb);
        etName = (EditText) findViewById(R.id.etName);
        etIdCard = (EditText) findViewById(R.id.etIdCard);
        btnAuth = (Button) findViewById(R.id.btnAuth);
        // Prefer the in-memory login user. The extra's role is kept only when it is non-empty.
        lb = QuariZaApplication.getLoginUser();
        role = getIntent().getStringExtra("role");
        // An empty or absent role extra falls back to the login user's role.
        if (role == null || "".equals(role)) {
            if(lb!=null){
                role = lb.role;
            }
        }
        // If the application holds no user, reload the record saved under "login_info". In that
        // case its role replaces whatever came from the intent: an intent role of "personal" with
        // a stored role of "salesman" ends as "salesman".
        if(lb == null) {
            lb = (LoginBean) SPUtils.getObject(this , "login_info");
            if(lb!=null){
            role = lb.role;
            }
        }
    }

    @Override
    protected void setListener() {
        btnAuth.setOnClickListener(this);
        rl_titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide the keyboard before leaving so it does not stay over the next screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                //如果是接单员 则直接进入接单员的界面
                if(role.equals("salesman")){
                 // A salesman goes straight on: post "login_success" and open the courier screen.
                 // Every role then closes this page.
                 EventBus.getDefault().post("login_success");
                 startActivity(new Intent(AuthNameActivity.this , CourierActivity.class));
                }
                finish();
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Register this activity as the receiver of the next HTTP result. Only the "auth_name"
            // tag sends a request; any other tag does nothing.
            OkRequest.setIcall(this);
            if (tag.equals("auth_name")) {
                String url = "https://api.provider.example/api2/user_validate";
                PostRequest.post(this , params  , url ,tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            // Code "0" means the call was accepted. Any other code hides the spinner and shows the
            // returned message as an error.
            String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                if (tag.equals("auth_name")) {
                    if(code.equals("0")){
                        uib = new Gson().fromJson(res ,UserInfoBean.class);
                        // Within an accepted reply, status "1" means the identity check passed.
                        // Any other status shows a failure message and keeps the user on this
                        // page.
                        if(uib.status.equals("1")){
                         ToastUtil.showToast(AuthNameActivity.this, "恭喜您认证成功!");
                         // Copy the verified fields into the login record and save it before
                         // routing.
                         toChange();
//                            保存本地信息
//                            跳转到填写个人信息界面
                            if(!"shipoperator".equals(role)) {
                                // Reached only when the role is not shipoperator. "personal" goes
                                // to avatar upload with the record, "salesman" opens the courier
                                // screen, and any other role, null included, goes to company
                                // authentication with the record.
                                if("personal".equals(role)) {
                                    Intent intent = new Intent();
                                    intent.setClass(AuthNameActivity.this, UploadAvatar.class);
                                    intent.putExtra("user_info", lb);
                                    startActivity(intent);
                                }else if("salesman".equals(role)){
                                    Intent intent = new Intent();
                                    intent.setClass(this, CourierActivity.class);
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent();
                                    intent.setClass(AuthNameActivity.this, CarCompanyAuthActivity.class);
                                    intent.putExtra("user_info", lb);
                                    startActivity(intent);
                                }
                            }
                            // Mark the record verified, post "authSuccess", save under the same
                            // key toChange used, and close this page.
                            lb.status = "1";
                            EventBus.getDefault().post("authSuccess");
                            SPUtils.saveObject(this , "login_info" , lb);
                            finish();
                        }else{
                            showLoadError(bean.code, "认证失败！请填写正确的信息！");
                        }
                        // The spinner is hidden after either status result.
                        dissProgressBar();
                    }else{
                        dissProgressBar();
                        showLoadError(bean.code, bean.obj);
                    }
                }
            }
        }
    }

    /**
     * Copies status, ID number and name from the reply into lb and writes it under "login_info",
     * the key finView reloads from when the application holds no user.
     */
    private void toChange(){
        lb.status = uib.status;
        lb.id_card = uib.id_card;
        lb.user_name = uib.user_name;
        SPUtils.saveObject(this , "login_info" , lb);
    }
    @Override
    public void onClick(View view) {
        // MSG stays empty when the request is sent. A validation failure puts text in it, and one
        // toast is shown after the switch.
        String MSG = "";
        switch (view.getId()) {
            case R.id.btnAuth:
                 user_name = etName.getEditableText().toString();
                 id_card = etIdCard.getEditableText().toString();

                // Checks run in the order name, ID number, then login record, so the first missing
                // one decides the message. If both fields are empty, only the name message is
                // shown.
                if (!user_name.equals("") && user_name != null) {
                    if (!id_card.equals("") && id_card != null) {
                        if(lb!=null) {
                            String token = lb.token;
                            // The spinner shown here is hidden in onResponse.
                            showProgress(pb);
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("token", token);
                            params.put("user_name", user_name);
                            params.put("id_card", id_card);
                            loadData(params, "auth_name");
                        }else {
                            MSG = "用户不存在，请重新登陆!";
                        }

                    } else {
                        MSG = "身份证号不能为空!";
                    }
                } else {
                    MSG = "姓名不能为空!";
                }
                break;
        }
        if (!MSG.equals("")) {
            ToastUtil.showToast(this, MSG);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is dismissed only when the input method reports itself active.
        boolean isOpen=imm.isActive();
        if(isOpen)imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
