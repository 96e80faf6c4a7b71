/*
 * Signs the user in with a phone number and password, then sends them to a screen chosen from the
 * returned role and status fields. A tap on the login button validates the input, hashes the
 * password, and makes sure the phone-state permission is held so a device id can be added. If the
 * permission has to be requested, onRequestPermissionsResult finishes the login using the same
 * shared params map. On a successful reply the login data and token are saved, a push alias and
 * tag are registered through a Handler with a retry on timeout, EventBus events are posted, and
 * the screen closes. EventBus is registered in finView and unregistered in onDestroy, and incoming
 * auth or register success events also close the screen.
 */
package com.quariza.provider.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.CourierActivity;
import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.MD5Util;
import com.quariza.provider.abaseShelf.utils.NetWorkUtil;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.Register;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.utils.SettingUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements IHttpCall,View.OnClickListener {

    private Button btnLogin;
    private TextView tvRegister,tvForgetPassword;
    private LinearLayout llWeiXin,llWeiBo,llQQ;
    private View iv_mainTitle;
    private EditText etUserName,etPassword;
    private ProgressBar pb;
    private LoginBean lb;
    /**
     * Entry type taken from the launching intent; "1" or "2" selects the setTitle overload that
     * also receives the type.
     */
    String type="";
    /**
     * Shared by onClick, getDeviceid and onRequestPermissionsResult, so a login paused for the
     * permission prompt resumes with the phone and password already entered.
     */
    HashMap<String,String> params=new HashMap<>();

    /**
     * Accumulates push tags for this activity instance; being a set, the same tag added again is
     * stored only once.
     */
    Set<String> tags=new LinkedHashSet<>();
    private String status ="";
    private String logistics_status="";

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // 获取跳转传入的类型
        type=this.getIntent().getStringExtra("type");
        return inflater.inflate(R.layout.activity_login, null);
    }

    @Override
    protected void finView() {
        // Registration is needed for onEventMainThread to receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        iv_mainTitle=findViewById(R.id.iv_mainTitle);
        etUserName=(EditText)findViewById(R.id.etUserName);
        etPassword=(EditText)findViewById(R.id.etPassword);
        btnLogin=(Button)findViewById(R.id.btnLogin);
        tvRegister=(TextView)findViewById(R.id.tvRegister);
        tvForgetPassword=(TextView)findViewById(R.id.tvForgetPassword);
        llWeiXin=(LinearLayout)findViewById(R.id.llWeiXin);
        llWeiBo=(LinearLayout)findViewById(R.id.llWeiBo);
        llQQ=(LinearLayout)findViewById(R.id.llQQ);

        if(!"1".equals(type)&&!"2".equals(type)) {
            setTitle(iv_mainTitle,"登录");
        }else{
            setTitle(type,iv_mainTitle,"登录");
        }

        pb=(ProgressBar)findViewById(R.id.pb);

    }

    @Override
    protected void setListener() {
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        llWeiXin.setOnClickListener(this);
        llWeiBo.setOnClickListener(this);
        llQQ.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the forget-password screen (request code 1001) with result 1001 refills
        // the fields from saved credentials.
        if (requestCode == 1001 && resultCode == 1001) {

                autoLogin();

        }
    }

    public void autoLogin() {
        String username= SPUtils.getString(LoginActivity.this, "auto_login_un", "");
        String password= SPUtils.getString(LoginActivity.this, "auto_login_pw", "");
        // Both stored values must be non-empty, and "is_auto_login" must equal "is"; toSava in
        // this class stores "false" under that key after a login.
        if(username.length()>0&&password.length()>0){
            String isAutoLogin=SPUtils.getString(LoginActivity.this, "is_auto_login",null);
            if(isAutoLogin.equals("is")){
                etUserName.setText(username);
                etPassword.setText(password);
            }
        }
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if(tag!=null){
            OkRequest.setIcall(this);
            String url="";
            // Only the "login" tag sends a request; the progress bar shown here is hidden in
            // onResponse on both success and failure.
            if(tag.equals("login")){
                showProgress(pb);
                url="https://api.app.example/api2/user_login";
                GetRequest.get(LoginActivity.this, params, url, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if(bean!=null) {
            String code = (String) bean.code;
            String res = (String) bean.obj;
            // A code of "0" means success; otherwise bean.obj is shown to the user as the error
            // message.
            if(code.equals("0")){
                dissProgressBar();
                try {
                    lb=new Gson().fromJson(res, LoginBean.class);
                    //保存登录信息
                    SPUtils.saveObject(LoginActivity.this, "login_info",lb);
                    //保存token
                    SettingUtil.saveToken(this,lb.token);
                    if(lb.role.equals("personal")){
                        SPUtils.saveBoolean(this,"set_emptystate",false);
                    }
                    status=lb.status;
                    //设置别名
                    setAlias(lb.id);
                    //设置标签
                    setTag(lb.role);
                    EventBus.getDefault().post("login_success");
                    // Routing: "shipoperator" goes to MainPagerActivity and "salesman" to
                    // CourierActivity. For any other role, status "0" goes to AuthNameActivity.
                    // Otherwise "personal" goes to MainActivity, and the remaining roles go to
                    // CarCompanyAuthActivity when logistics_status is "0" and to MainActivity when
                    // it is not.
                    if("shipoperator".equals(lb.role)){
                        EventBus.getDefault().post("other_ship");
                        Intent intent = new Intent(LoginActivity.this, MainPagerActivity.class);
                        startActivity(intent);
                    }else if("salesman".equals(lb.role)){
                        EventBus.getDefault().post("other_ourier");
                        Intent intent = new Intent(LoginActivity.this, CourierActivity.class);
                        startActivity(intent);
                    }else{
                        EventBus.getDefault().post("other_car");
                        if (!"0".equals(status)){
                            if ("personal".equals(lb.role)){
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                logistics_status=lb.logistics_status;
                                //公司
                                if("0".equals(logistics_status)){
                                    Intent intent=new Intent();
                                    intent.setClass(LoginActivity.this, CarCompanyAuthActivity.class);
                                    intent.putExtra("user_info",lb);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }else{
                            Intent intent=new Intent();
                            intent.setClass(LoginActivity.this, AuthNameActivity.class);
                            intent.putExtra("user_info",lb);
                            startActivity(intent);
                        }
                    }

                    // The login screen closes before the background thread writes the role, the
                    // logged-in flag and "is_auto_login" = "false" to preferences.
                    finish();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            toSava(lb);
                        }
                    }).start();
                }catch (Exception e){
                    ToastUtil.showToast(this,"数据解析失败");
                }
            }else{
                dissProgressBar();
                ToastUtil.showToast(this,res);
            }
        }
    }

    private void toSava(LoginBean lb) {
        SPUtils.saveString(LoginActivity.this,"user_type",lb.role);
        SPUtils.saveBoolean(LoginActivity.this,"islogin",true);
        SPUtils.saveString(LoginActivity.this,"is_auto_login","false");
    }


    /**
     * The argument is the role string, but the branch reads lb.role. A role that fails the pattern
     * check returns without sending; otherwise "ship" or "car" is added and the whole set is sent.
     */
    private void setTag(String sTagItme) {
        // 检查 tag 的有效性
        if("shipoperator".equals(lb.role)){
            if (!isValidTagAndAlias(sTagItme)) {
                Log.e("JPUSH_tag", "别名格式错误");
                return;
            }
            tags.add("ship");
        }else{
            if (!isValidTagAndAlias(sTagItme)) {
                Log.e("JPUSH_tag", "别名格式错误");
                return;
            }
            tags.add("car");
        }
        // 调用 JPush 接口来设置标签。
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));
    }


    private void setAlias(String alias) {
        // The message is handled by mHandler, which calls setAliasAndTags with only the alias and
        // a null tag set.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private static final String TAG = "JPush";

    /**
     * Code 0 logs success. Code 6002 re-posts the alias after 60000 ms when a network is
     * connected, and otherwise shows a toast. For other codes the message is built but not logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    if (NetWorkUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        ToastUtil.showToast(LoginActivity.this, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }

        }

    };

    /**
     * Unlike the alias callback, this one logs every outcome and ends by showing the message as a
     * toast through showToast, which posts to the main looper.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

            showToast(logs, getApplicationContext());
        }

    };

    /**
     * Created during activity construction on the main thread, so its messages, including the
     * delayed retries, run on the main looper; msg.what selects whether msg.obj is sent as the
     * alias or as the tag set.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    // 调用 JPush 接口来设置标签。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            null,
                            (Set<String>) msg.obj,
                            mTagsCallback);
                    break;
                default:
            }
        }
    };


    @Override
    public void onClick(View view) {
        // Holds at most one message for this click; a non-empty value is shown as a toast after
        // the switch.
        String MSG="";
        switch (view.getId()){
            case R.id.btnLogin://登录
                String phone=etUserName.getEditableText().toString();
                String pw=etPassword.getEditableText().toString();
                // Checks run in this order: empty phone, phone shorter than 11 characters, empty
                // password, password outside 6 to 20 characters. For example, a full phone with
                // password "12345" (length 5) gets the range message.
                if(phone.equals("")||phone==null){
                    MSG="手机号不能为空!";
                }else if(phone.length()<11){
                    MSG="请填写完整的手机号!";
                }else{
                    if(pw.equals("")||pw==null){
                        MSG="密码不能为空！";
                    }else if(pw.length()<6||pw.length()>20){
                        MSG="请填写6到20位密码!";
                    }else{
                        // The server receives the uppercase MD5 hex of the password, never the raw
                        // text.
                        String password = MD5Util.string2MD5(pw).toUpperCase();
                        params.put("phone",phone);
                        params.put("password",password);
                        params.put("device","android");
                        // The request is sent here only if the permission is already held;
                        // otherwise it is sent from onRequestPermissionsResult after the user
                        // grants it.
                        if (getDeviceid()) {
                            loadData(params,"login");
                        }
                    }
                }
                break;
            case R.id.tvRegister://注册
                Intent intent1=new Intent(LoginActivity.this,ChooseIdentityActivity.class);
                startActivity(intent1);
                break;
            case R.id.tvForgetPassword://忘记密码
                Intent intent=new Intent();
                intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
                // Request code 1001 is the one onActivityResult checks before refilling the
                // credentials.
                startActivityForResult(intent,1001);
                break;
            // The three social login entries only show a toast naming the option.
            case R.id.llWeiXin://微信登录
                MSG="微信登陆";
                break;
            case R.id.llWeiBo://微博登录
                MSG="微博登陆";
                break;
            case R.id.llQQ://QQ登录
                MSG="QQ登陆";
                break;
            default:
                break;
        }
        if(!MSG.equals("")){
            ToastUtil.showToast(LoginActivity.this,MSG);
        }
    }


    /**
     * 动态申请读取设备号权限,已授权时直接获取设备号
     */
    private boolean getDeviceid() {
        // When granted, the device id is put into params and true is returned. When not granted,
        // either a toast asks the user to enable it in settings (if a rationale should be shown)
        // or the permission is requested with code 111; both return false.
        int hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // 如果没有授予该权限，就去提示用户请求
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ToastUtil.showToast(this, "您已拒绝该权限,请到应用设置中通过权限");
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 111);
            }
            return false;
        }
        params.put("device_id", PUB.getDeviceId(this));
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, the device id is added to the params already filled by onClick,
                    // and the login request is sent.
                    params.put("device_id", PUB.getDeviceId(this));
                    loadData(params, "login");
                } else {
                    // Permission Denied
                    String title = "提示\n\n您拒绝了获得设备号权限,无法进行继续操作!";
                    DialogUtil.showForOneButton(this, title);
                }
                break;
            default:
                break;
        }
    }


    public static boolean isValidTagAndAlias(String s) {
        // Accepts only CJK characters in the U+4E00 to U+9FA5 range, digits, ASCII letters,
        // underscore and hyphen; because of {0,}, an empty string also matches.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }


    /**
     * The toast is posted to the main looper, so this method may be called from any thread,
     * including push callbacks.
     */
    public static void showToast(final String toast, final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as not connected.
        return (info != null && info.isConnected());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for every posted event. Only the string "authSuccess",
     * or a Register whose register field is "RegisterSuccess", closes this screen.
     */
    public void onEventMainThread(Object message) {
        //认证成功
        if (message instanceof String) {
            if ("authSuccess".equals(message)) {
                finish();
            }
        }
        //注册成功
        if (message instanceof Register) {
            if ("RegisterSuccess".equals(((Register) message).register)) {
                finish();
            }
        }
    }
}
