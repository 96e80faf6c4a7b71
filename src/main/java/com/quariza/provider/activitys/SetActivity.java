/*
 * Settings screen with a version entry and a logout button. Clicking the version entry only shows
 * a toast. Logout with a stored session sends the token to the server; the reply in `onResponse`
 * clears the local login flag and stored session on code "0", shows the error otherwise, and
 * closes the screen either way. Without a stored session the local state is cleared and the screen
 * closes without a request.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

public class SetActivity extends BaseActivity implements IHttpCall,View.OnClickListener{

    private Button OutLogin;
    private TextView tvVersion;


    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_set,null);
    }

    @Override
    protected void finView() {
       this.setTitle(iv_mainTitle,"设置");
        OutLogin = (Button) findViewById(R.id.OutLogin);
        tvVersion = (TextView)findViewById(R.id.tvVersion);
    }

    @Override
    protected void setListener() {
        OutLogin.setOnClickListener(this);
        tvVersion.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // Registers this activity as the reply callback before posting; tags other than
        // "out_login" send nothing.
        if(tag!=null){
            OkRequest.setIcall(this);
            if(tag.equals("out_login")){ //注销
                String url = "https://api.provider.example/api2/user_logout";
                PostRequest.post(this, params, url, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if(bean!=null){
            String tag = bean.tag;
            String code = (String) bean.code;
            // Only replies tagged "out_login" are handled, and they close the screen even on
            // failure, after the error is shown.
            if(tag!=null&&tag.equals("out_login")){
                if (code.equals("0")) {
                    // Clearing both the flag and the stored object logs the user out locally.
                    SPUtils.saveBoolean(this,"islogin",false);
                    SPUtils.saveObject(this,"login_info",null);
                }else{
                    showLoadError(bean.code,bean.obj);
                }
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvVersion:
                ToastUtil.showToast(this,"检查版本!");
                break;
            case R.id.OutLogin: //注销
                LoginBean lb = (LoginBean) SPUtils.getObject(this, "login_info");
                if (lb!=null){
                    // The stored token is sent as the only parameter, and `loadData` is called
                    // with the "out_login" tag that `onResponse` checks.
                    String token = lb.token.toString();
                    HashMap<String,String> params = new HashMap<String,String>();
                    params.put("token",token);
                    loadData(params,"out_login");
                }else{
                    // With no stored session there is nothing to send, so only the local state is
                    // reset.
                    SPUtils.saveBoolean(this,"islogin",false);
                    SPUtils.saveObject(this,"login_info",null);
                    this.finish();
                }
                break;
        }
    }
}
