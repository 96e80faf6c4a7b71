/*
 * Lets a user choose a new password after phone verification, using the phone number and
 * verification code passed in the launching Intent. On submit, onClick checks the two password
 * fields, hashes the password and calls loadData, which posts to the reset endpoint with the tag
 * "reset_password". The result comes back through onResponse. On success, the phone number and the
 * plain confirm password are saved under the auto-login keys and LoginActivity is opened. pw2 is a
 * field so that onResponse can save the value typed at submit time.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.MD5Util;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

public class ReSetPasswordActivity extends BaseActivity implements IHttpCall, View.OnClickListener {
    private EditText etPassword;
    private EditText etRePassword;
    private Button btnSubmit;
    private String  phone;
    private String  verify;
    private String pw2;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_reset_password, null);
        return view;
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "重置密码");
        etPassword = (EditText) findViewById(R.id.etPassword);
        etRePassword = (EditText) findViewById(R.id.etRePassword);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // Both extras come from the launching screen and are sent unchanged as the "phone" and
        // "verify" parameters of the reset request.
        phone = getIntent().getStringExtra("phone").toString();
        verify = getIntent().getStringExtra("verify").toString();


    }

    @Override
    protected void setListener() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Makes this activity the IHttpCall on OkRequest before posting, so that onResponse
            // below receives the tagged reply.
            OkRequest.setIcall(this);
            if (tag.equals("reset_password")) {
                String url = "https://api.app.example/api2/user_reset_password";
                PostRequest.post(this, params, url, tag);
            }

        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                if (tag.equals("reset_password")) {
                    //0代表成功,其他代表失败
                    if (code.equals("0")) {
                        ToastUtil.showToast(this, "重设密码成功!将为您自动登陆!");
                        SPUtils.saveString(this, "auto_login_un", phone);
                        // pw2 holds the unhashed confirm text from the last submit, while the
                        // server only ever received its MD5 hash.
                        SPUtils.saveString(this, "auto_login_pw", pw2);
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        ToastUtil.showToast(this, res);
                    }
                }

            }
        }

    }

    @Override
    public void onClick(View v ) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                String pw1 = etPassword.getEditableText().toString();
                 pw2 = etRePassword.getEditableText().toString();
                // The submit goes through only if both fields are non-empty, each is 8 to 20
                // characters long, and the two match. For example, "abc12345" entered twice (8
                // characters) passes, but a 7-character entry does nothing and shows no message.
                if (!pw1.equals("") && pw1 != null && (pw1.length() >= 8 && pw1.length() <= 20)
                        && (!pw2.equals("") && pw2 != null) && (pw2.length() >= 8 && pw2.length() <= 20)
                        && pw1.equals(pw2)) {
                    // The MD5 hex is uppercased before sending, and the same transform is used in
                    // RegisterActivity.
                    String password = MD5Util.string2MD5(pw2).toUpperCase();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("password", password);
                    params.put("phone", phone);
                    params.put("verify",verify);
                    loadData(params, "reset_password");
                }
                break;
            default:
                break;
        }

    }
}
