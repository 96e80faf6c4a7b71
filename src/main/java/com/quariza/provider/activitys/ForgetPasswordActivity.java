/*
 * Resets a forgotten password by phone verification, using two requests that both return through
 * onResponse, keyed by tag. Tapping the code link checks the phone number and posts it with
 * verifyType "2". On success, a 60-second countdown keeps the link unclickable. Submit checks the
 * code and both password fields, hashes the confirmed password with MD5 in upper case, and posts
 * it with the phone number and code. On success, the phone number and plain password are saved for
 * auto login, result 1001 is set and the screen closes.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/*忘记密码*/
public class ForgetPasswordActivity extends BaseActivity implements IHttpCall,View.OnClickListener {


    private EditText etPhone;
    private EditText etPhoneCode;
    private EditText etPassword;
    private EditText etRePassword;
    private TextView tvCode;
    private Button btnSubmit;
    private TimeCount mTimeCount;
    /**
     * phone and pw2 are kept as fields because onResponse saves them after the reset request
     * returns.
     */
    String phone;
    String pw2;
    String verify;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_forget_password, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "忘记密码");

        etPassword = (EditText) findViewById(R.id.etPassword);
        etRePassword = (EditText) findViewById(R.id.etRePassword);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPhoneCode = (EditText) findViewById(R.id.etPhoneCode);
        tvCode = (TextView) findViewById(R.id.tvCode);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    protected void setListener() {
        tvCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            if (tag.equals("send_phone_code")) {
                String url = "https://api.provider.example/api2/user_send_verify";
                // Both tags use the same post call and differ only in URL.
                PostRequest.post(this, params, url, tag);
            }
            if (tag.equals("reset_password")) {
                String url = "https://api.provider.example/api2/user_reset_password";
                PostRequest.post(this, params, url, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean == null)
            return;
        String tag = bean.tag;
        String code = (String) bean.code;
        if (tag != null) {
            String res = (String) bean.obj;
            if (tag.equals("send_phone_code")) {
                if (code.equals("0")) { // 验证码发送成功
                    // Any running countdown is cancelled first, so a second successful send does
                    // not leave two timers writing to tvCode.
                    if (mTimeCount != null) {
                        mTimeCount.cancel();
                    }
                    // Counts down 60,000 ms, ticking every 1,000 ms.
                    mTimeCount = new TimeCount(60000, 1000);
                    mTimeCount.start();
                    etPhoneCode.requestFocus();
                } else {
                    ToastUtil.showToast(this, res);
                }
            }
            if (tag.equals("reset_password")){
                if (code.equals("0")) { // 重设密码成功
                    ToastUtil.showToast(this, "重设密码成功!");
                    // 记录登录信息
                    SPUtils.saveString(this, "auto_login_un", phone);
                    SPUtils.saveString(this, "auto_login_pw", pw2);
                    SPUtils.saveString(this, "is_auto_login", "is");
                    setResult(1001);
                    finish();
                } else {
                    ToastUtil.showToast(this, res);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An empty MSG means every check passed. Each failed check sets MSG and breaks out of the
        // switch before any request is made, and the toast after the switch shows it.
        String MSG = "";
        switch (v.getId()) {
            case R.id.tvCode: // 发送验证码
                phone = etPhone.getEditableText().toString();
                if (phone.equals("") || phone == null) {
                    MSG = "手机号不能为空!";
                    break;
                } else if (phone.length() < 11) {
                    MSG = "请填写完整的手机号!";
                    break;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("verifyType", "2");
                loadData(params, "send_phone_code");
                break;
            case R.id.btnSubmit:
                phone = etPhone.getEditableText().toString();
                verify = etPhoneCode.getEditableText().toString();
                String pw1 = etPassword.getEditableText().toString();
                pw2 = etRePassword.getEditableText().toString();
                if (verify.equals("") || verify == null) {
                    MSG = "请填写收到的验证码!";
                    break;
                } else if (pw1.equals("") || pw1 == null) {
                    MSG = "密码不能为空!";
                    break;
                } else if (pw1.length() < 6 || pw1.length() > 20) {
                    MSG = "请输入6-20位的密码";
                    break;
                } else if (pw2.equals("") || pw2 == null) {
                    MSG = "密码不能为空!";
                    break;
                } else if (pw2.length() < 6 || pw2.length() > 20) {
                    MSG = "请输入6-20位的密码";
                    break;
                } else if (!pw1.equals(pw2)) {
                    MSG = "两次输入的密码不一致，请重新输入!";
                    etPassword.setText("");
                    etRePassword.setText("");
                    break;
                }
                // Only the hash is sent; the plain pw2 is kept for the auto-login fields saved on
                // success.
                String password = MD5Util.string2MD5(pw2).toUpperCase();
                HashMap<String, String> params2 = new HashMap<String, String>();
                params2.put("password",password);
                params2.put("phone",phone);
                params2.put("verify",verify);
                loadData(params2, "reset_password");
                break;
            default:
                break;
        }
        if (!MSG.equals("")) {
            ToastUtil.showToast(this, MSG);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further ticks from updating tvCode after the activity is destroyed.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the resend countdown on tvCode: it disables the link and shows the remaining seconds
     * on each tick, then re-enables it with its original text when finished.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tvCode.setClickable(true);
            tvCode.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tvCode.setClickable(false);
            // Integer division drops the fraction; for example, 59,400 ms remaining shows "59秒".
            tvCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
