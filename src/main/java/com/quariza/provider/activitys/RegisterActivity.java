/*
 * Registers a new account from a phone number, two password fields, an SMS code, an optional
 * invite code, an agreement checkbox and a role taken from the Intent. Tapping tvCode asks the
 * server to send the SMS code, and on success a 60-second TimeCount disables tvCode and shows the
 * remaining seconds. Tapping btnRegister validates the inputs, fills the params field and sends
 * "register" only once READ_PHONE_STATE is granted and device_id is added. If the permission has
 * to be requested, onRequestPermissionsResult sends the same params after a grant. A successful
 * reply is parsed into a LoginBean, saved with its token, announced through EventBus, and followed
 * by a screen chosen by role.
 */
package com.quariza.provider.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.MD5Util;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.utils.SettingUtil;
import com.quariza.provider.bean.Register;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements IHttpCall, View.OnClickListener {
    private EditText etUserName;
    private EditText etPassword;
    private EditText etPassword2;
    private EditText etPhoneCode;
    private EditText etInviteCode;
    private TextView tvCode;
    private TextView tvExistAccount;
    private Button btnRegister;
    private TimeCount mTimeCount;
    /**
     * Invite code from etInviteCode. It is sent as an empty string when the field is left blank.
     */
    private String referee = "";
    String phone;
    /**
     * Kept as a field so the values gathered at click time survive the permission request and can
     * be sent from onRequestPermissionsResult. The local params in the tvCode branch is a separate
     * map.
     */
    HashMap<String, String> params = new HashMap<>();
    CheckBox cb_agree;
    TextView tv_agree_deal;
    /**
     * Sent with the registration, and it also decides which screen opens after success.
     */
    String role;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_register, null);
        return view;
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "注册");
        // The launching screen must supply the "role" extra.
        role = getIntent().getStringExtra("role").toString();
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPassword2 = (EditText) findViewById(R.id.etPassword2);
        etPhoneCode = (EditText) findViewById(R.id.etPhoneCode);
        etInviteCode = (EditText) findViewById(R.id.etInviteCode);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvExistAccount = (TextView) findViewById(R.id.tvExistAccount);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        tv_agree_deal = (TextView) findViewById(R.id.tv_agree_deal);
    }

    @Override
    protected void setListener() {
        tvCode.setOnClickListener(this);
        tvExistAccount.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tv_agree_deal.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Both requests report back to onResponse, which tells them apart by tag.
            OkRequest.setIcall(this);
            if (tag.equals("register")) {
                String url = "https://api.app.example/api2/user_register";
                PostRequest.post(this, params, url, tag);
            }
            if (tag.equals("send_phone_code")) {
                String url = "https://api.app.example/api2/user_send_verify";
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
                if (tag.equals("register")) {
                    //0代表成功,其他代表失败
                    if (code.equals("0")) {
                        // Both role branches below use this parsed LoginBean.
                        LoginBean lb = new Gson().fromJson(res, LoginBean.class);
                        // The role "shipoperator" goes to RegisterQrCodeActivity with lb.qr_code,
                        // and any other role goes to AuthNameActivity with the role and the whole
                        // LoginBean.
                        if( "shipoperator".equals(role) ){
                            //船舶运营商身份登记完直接跳转二维码页面
                            String qr_code = lb.qr_code.toString();
                            Intent intent = new Intent(this , RegisterQrCodeActivity.class);
                            intent.putExtra("qr_code" , qr_code);
                            startActivity(intent);
                            finish();
                        }else{
                            Intent intent = new Intent(this, AuthNameActivity.class);
                            intent.putExtra("role", role);
                            intent.putExtra("user_info", lb);
                            startActivity(intent);
                            finish();
                        }
                        // finish() does not return early, so the event is posted and the login
                        // info and token are saved in both branches.
                        Register register = new Register();
                        register.register = "RegisterSuccess";
                        EventBus.getDefault().post(register);
                        SPUtils.saveObject(this, "login_info", lb);
                        SettingUtil.saveToken(this, lb.token);
                    } else {
                        ToastUtil.showToast(this, res);
                    }
                }
                if (tag.equals("send_phone_code")) {
                    //0代表成功,其他代表失败
                    if (code.equals("0")) {
                        // Counts down 60000 ms in 1000 ms ticks. tvCode stays unclickable and
                        // shows the remaining seconds until onFinish restores "发送验证码".
                        mTimeCount = new TimeCount(60000, 1000);
                        mTimeCount.start();
                        etPhoneCode.requestFocus();
                    } else {
                        ToastUtil.showToast(this, res);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no further ticks update tvCode after the activity is destroyed.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each validation failure sets MSG and breaks out of the switch, so only the first problem
        // is shown, by the check after the switch.
        String MSG = "";
        switch (v.getId()) {
            case R.id.tvCode:
                phone = etUserName.getEditableText().toString();
                if (phone.equals("") || phone == null) {
                    MSG = "请输入手机号!";
                    break;
                }
                // Only a minimum length of 11 is checked, so longer input is still sent as the
                // phone number.
                if (phone.length() < 11) {
                    MSG = "请输入完整的手机号!";
                    break;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", phone);
                // The value "1" of verifyType is fixed for this send-code request.
                params.put("verifyType", "1");
                loadData(params, "send_phone_code");
                break;
            case R.id.tv_agree_deal:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://www.app.example/protocol/clause.html");
                startActivity(intent);
                break;

            case R.id.btnRegister:
                phone = etUserName.getEditableText().toString();
                String pw = etPassword.getEditableText().toString();
                String pw2 = etPassword2.getEditableText().toString();
                String verify = etPhoneCode.getEditableText().toString();
                referee = etInviteCode.getEditableText().toString();
                // The checks run in a fixed order: phone, password, confirm, match, length 6 to
                // 20, code, agreement. For example, "abc" entered twice passes the match check but
                // fails on length with "密码应为6-20位!".
                if (phone.equals("") || phone == null) {
                    MSG = "手机号不能为空!";
                    break;
                }

                if (pw.equals("") || pw == null) {
                    MSG = "密码不能为空!";
                    break;
                }

                if (pw2.equals("") || pw2 == null) {
                    MSG = "确认密码不能为空!";
                    break;
                }
                if (!pw2.equals(pw)) {
                    MSG = "两次密码不一致!";
                    break;
                }
                if (pw.length() < 6 || pw.length() > 20) {
                    MSG = "密码应为6-20位!";
                    break;
                }
                if (verify.equals("") || verify == null) {
                    MSG = "请填写收到的验证码!";
                    break;
                }
                if (!cb_agree.isChecked()) {
                    MSG = "请选择同意用户协议!";
                    break;
                }
                // The server receives the uppercased MD5 hex of the password, never the plain
                // text.
                String password = MD5Util.string2MD5(pw).toUpperCase();
                this.params.put("phone", phone);
                this.params.put("password", password);
                this.params.put("referee", referee);
                this.params.put("role", role);
                this.params.put("verify", verify);
                //平台标识
                this.params.put("device", "android");

                // 6.0 动态权限  获取 device_Id
                if (getDeviceid()) {
                    loadData(this.params, "register");
                }
                break;
            case R.id.tvExistAccount:
                // Closes this screen and returns to the one that opened it.
                finish();
                break;
            default:
                break;
        }
        if (!MSG.equals("")) {
            ToastUtil.showToast(this, MSG);
        }
    }

    /**
     * Drives the send-code button's countdown display, using the total and interval given at
     * construction.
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
            tvCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 获取权限 device_id
     */
    private boolean getDeviceid() {

        // Both branches make the same request with code 111 and then return false, so the caller
        // waits for onRequestPermissionsResult instead of sending.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //判断是否需要 向用户解释为什么需要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 111);
            } else {
                //请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 111);
            }
            return false;
        }
        // device_id is added to the shared params, so registration then includes the device
        // identifier from PUB.
        params.put("device_id", PUB.getDeviceId(this));
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 111: {
                // On a grant, device_id is added and the request is sent. On a denial where no
                // rationale should be shown (the user chose not to be asked again), a toast points
                // to app settings. Any other denial does nothing, and the user can tap register
                // again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //请求成功执行
                    params.put("device_id", PUB.getDeviceId(this));
                    loadData(params, "register");
                } else if (grantResults.length > 0
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    ToastUtil.showToast(this, "您已拒绝该权限,请到应用设置中通过权限");
                }
            }
            break;

            default:
                break;
        }
    }
}
