/*
 * Pays one order, whose number, mode and amount come from the launching intent, by one of four
 * methods held in `type`: 0 bank card, 1 account balance, 2 Alipay, 3 WeChat. The commit button
 * fills the shared `params` map and calls `loadData` with a tag; `loadData` picks the endpoint for
 * that tag, and replies come back to `onResponse`, which dispatches on the same tag. The chosen
 * method is saved as JSON under "sppaytype" and restored in `finView`, and changes to it arrive
 * from the picker screen through `onActivityResult`. The balance reply, the Alipay handler, the
 * WeChat EventBus event and the card handler in `createHandler` each swap `ll_default` for
 * `ll_paysuc` and call `payResult`, which reads `type`, so `type` must still match the method that
 * was paid with.
 */
package com.quariza.provider.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.RegularUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.BandBankCard;
import com.quariza.provider.bean.LianLianPostBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.SpPayTypeBean;
import com.quariza.provider.bean.WeiXinBean;
import com.quariza.provider.bean.WeiXinPayResultBean;
import com.quariza.provider.car.activity.PayWebActivity;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.BankRequest;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.BaoPayResult;
import com.quariza.provider.utils.MobileSecurePayer;

import java.util.HashMap;

import org.json.JSONObject;

public class TopayActivity extends BaseActivity implements IHttpCall {
    /**
     * Message code that the Alipay worker thread puts on its result so that mHandler can recognise
     * it.
     */
    private static final int SDK_PAY_FLAG = 1;

    private IWXAPI api;
    private BandBankCard choseCard;
    private ProgressBar pb;
    private TextView tv_paytype;
    private TextView tv_blance;
    private RelativeLayout rl_chosebank;
    /**
     * Order fields copied from the intent in onCreateView and sent with every payment request.
     */
    private String order_mode = "";
    private String pay_money = "";
    private String order_number = "";
    private Button bt_commit;
    private TextView tv_money;
    /**
     * Shared request map that each payment path clears and refills; the card path adds device_id
     * later, possibly after a permission dialog, so nothing may clear it in between.
     */
    private HashMap<String, String> params = new HashMap<>();
    private LoginBean login_info;
    private LianLianPostBean lian_payMsg;
    private SpPayTypeBean sptb;
    /**
     * Current payment method, 0 to 3; the commit button reads it to choose a request, and
     * payResult reads it to build the success panel.
     */
    private int type = 0;
    /**
     * Kept apart from params so that refreshing the bank list cannot wipe a payment request being
     * built.
     */
    HashMap<String, String> blanceparams = new HashMap<>();
    private LinearLayout ll_paysuc;
    LinearLayout ll_default;
    private ImageView iv_result_icon;
    private TextView tv_result_name;
    private TextView tv_result_type;
    private TextView tv_pay_money;
    /**
     * Balance as a string, taken from the bank list reply or from the picker; until one of them
     * arrives it stays null and balance payment is refused.
     */
    private String balance;
    /**
     * Raw JSON of the bank list reply, passed unchanged to the picker screen.
     */
    private String bankList;
    Button bt_pay_result;
    private Intent launchIntent;
    /**
     * Request code for the picker; it is also set as this activity's own result when the card
     * payment web page reports success.
     */
    int TOPAYSUCESS = 10010;
    /**
     * Request code for PayWebActivity, which carries out the card payment.
     */
    int TOPAY = 10101;
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Intent extras and the stored login are read before the views exist, because finView and
        // the first request need them.
        launchIntent = getIntent();
        // Registration lets onEventMainThread receive WeChat results; onDestroy unregisters.
        EventBus.getDefault().register(this);
        order_number = launchIntent.getStringExtra("order_number");
        order_mode = launchIntent.getStringExtra("order_mode");
        pay_money = launchIntent.getStringExtra("pay_money");
        // May be null when no login is stored; updateData then sends no bank list request.
        login_info = (LoginBean) SPUtils.getObject(this,"login_info");
        return inflater.inflate(R.layout.activity_topay, null);
    }

    @Override
    protected void finView() {
        // The app is registered with this api only just before a WeChat pay request is sent, in
        // onResponse.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);//创建微信api
        pb = (ProgressBar) findViewById(R.id.progressBar);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        rl_chosebank = (RelativeLayout) findViewById(R.id.rl_chosebank);
        tv_blance = (TextView) findViewById(R.id.tv_blance);
        ll_paysuc = (LinearLayout) findViewById(R.id.ll_paysuc);
        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        bt_pay_result = (Button) findViewById(R.id.bt_pay_result);
        iv_result_icon = (ImageView) findViewById(R.id.iv_result_icon);
        tv_result_name = (TextView) findViewById(R.id.tv_result_name);
        tv_result_type = (TextView) findViewById(R.id.tv_result_type);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        // Balance is the default method until a saved choice below overrides it.
        type = 1;
        tv_money = (TextView) findViewById(R.id.tv_money);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        // The title depends on order_mode: 2 deposit, 3 freight, 4 policy, anything else plain
        // payment.
        if("2".equals(order_mode)){
            setTitle(iv_mainTitle,"支付保证金");
        }else if("3".equals(order_mode)){
            setTitle(iv_mainTitle,"支付运费");
        }else if("4".equals(order_mode)){
            setTitle(iv_mainTitle,"支付保单");
        }else{
            setTitle(iv_mainTitle,"支付");
        }
        tv_money.setText("￥"+pay_money);
        // Fetches the bank list and balance; the reply fills balance and bankList in onResponse.
        updateData(1);
        //加载保存的支付方式
        String sppaytype = SPUtils.getString(TopayActivity.this,"sppaytype","");
        // An empty string means no method was saved, so sptb stays null and balance remains
        // selected.
        if(!"".equals(sppaytype)){
            sptb = JsonUtils.fromJson(sppaytype,SpPayTypeBean.class);
        }
        if (sptb!=null){
            // Saved types 0, 1 and 2 map directly; any other value is treated as WeChat.
            if (sptb.type==0) {
                type = 0;
                choseCard = sptb.choseCard;
                if(choseCard != null){
                    // Shows the last four digits, e.g. bank_number "6222001234567890" gives "
                    // 尾号7890"; substring needs at least four characters.
                    tv_blance.setText(" 尾号" + choseCard.bank_number.substring(choseCard.bank_number.length() - 4));
                    tv_paytype.setText(choseCard.bank_name);
                }

            }else if(sptb.type == 1){
                type = 1;
                tv_paytype.setText("账户余额");
                // The balance amount is written into this view later, when the bank list reply
                // arrives.
                tv_blance.setVisibility(View.VISIBLE);
            }else if(sptb.type == 2){
                type = 2;
                tv_paytype.setText("支付宝");
                tv_blance.setVisibility(View.GONE);
            }else{
                type = 3;
                tv_paytype.setText("微信支付");
                tv_blance.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setListener() {
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch builds a request for the current type; the card branch needs a
                // chosen card first.
                if(type == 0)  {//易宝账户
                    if (choseCard == null){
                        ToastUtil.showToast(TopayActivity.this,"请选择银行卡");
                    }else {
                        //易宝支付签约
                        toYeePay();
                    }
                }else  if(type == 1){//  余额支付
                    // A non-numeric amount does nothing; a numeric one is paid only if balance is
                    // known and not smaller, e.g. pay_money "50" against balance "80.5" is sent.
                    if (RegularUtils.isNumeric(pay_money)) {
                        if (balance != null && (Double.parseDouble(pay_money)) <= Double.parseDouble(balance)) {
                            params.clear();
                            params.put("token", login_info.token);
                            params.put("order_number",order_number);
                            params.put("order_mode",order_mode);
                            params.put("money",pay_money);
                            // The tag has no branch of its own in loadData and falls into its last
                            // branch, the balance payment endpoint.
                            loadData(params, "balance_pay");
                        } else {
                            ToastUtil.showToast(TopayActivity.this, "余额不足");
                        }
                    }
                }else if(type == 2){//支付宝
                    params.clear();
                    params.put("token", login_info.token);
                    params.put("order_number",order_number);
                    params.put("order_mode",order_mode);
                    params.put("money",pay_money);
                    // The reply carries a "build" order string that onResponse hands to the Alipay
                    // SDK.
                    loadData(params, "get_alipay_post_data");
                }else{//微信
                    params.clear();
                    params.put("token", login_info.token);
                    params.put("order_number",order_number);
                    params.put("order_mode",order_mode);
                    params.put("money",pay_money);
                    // The app id is sent so that the server can prepare the WeChat pay request for
                    // this app.
                    params.put("appid","YOUR_WEIXIN_APP_ID");
                    loadData(params, "get_weixinpay_post_data");
                }
            }
        });
        rl_chosebank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the current choice and the bank list, and answers with
                // result codes 10012 to 10015.
                Intent inte = new Intent(TopayActivity.this,ChoosePayTypeActivity.class);
                if(sptb != null){
                    inte.putExtra("sppaytype",sptb);
                }
                inte.putExtra("bankList",bankList);
                startActivityForResult(inte,TOPAYSUCESS);
            }
        });
        bt_pay_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回做一遍通知
                EventBus.getDefault().post("1313");
                setResult(1313);
                finish();
            }
        });
    }

    /**
     * 易宝支付
     */
     private void toYeePay() {
         // Builds the card payment request; getDeviceid adds the device id and sends it under tag
         // "esy_pay".
         params.clear();
         params.put("token",login_info.token);
         params.put("order_number",order_number);
         params.put("order_mode",order_mode);
         params.put("money",pay_money);
         params.put("card_no",choseCard.bank_number);
         params.put("bank_code",choseCard.bank_code);
         params.put("bank_name",choseCard.bank_name);
        //易宝参数  设备唯一标识; sent once the device id is known (here or after the permission)
         getDeviceid();
     }

    /**
     * 连连支付开放参数
     */
    private void toLianLian(){
            // Builds the same card fields but sends them under "get_lianmsg", whose reply is paid
            // through MobileSecurePayer in pay().
            params.clear();
            params.put("token",login_info.token);
            params.put("order_number",order_number);
            params.put("order_mode",order_mode);
            params.put("money",pay_money);
            params.put("card_no",choseCard.bank_number);
            params.put("bank_code",choseCard.bank_code);
            params.put("bank_name",choseCard.bank_name);
            loadData(params,"get_lianmsg");
    }
    /**
     * Uses its own map blanceparams and the fixed tag get_user_banklist.
     */
    private void updateData(int page) {
        if (login_info != null) {
            blanceparams.clear();
            blanceparams.put("token", login_info.token);
            blanceparams.put("page", page + "");
            loadData(blanceparams, "get_user_banklist");
        }
    }
    /**
     * 获取是设备ID
     */
    private void getDeviceid() {
        // With the phone state permission granted, the id is added and the request sent at once;
        // otherwise it is requested with code 111 and onRequestPermissionsResult continues, or,
        // when a rationale should be shown, only a toast appears and nothing is sent.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this
                    , Manifest.permission.READ_PHONE_STATE)) {
                ToastUtil.showToast(this, "您已拒绝该权限,请到应用设置中通过权限");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .READ_PHONE_STATE}, 111);
            }
        } else {
            params.put("device_id",PUB.getDeviceId(this));
            loadData(params,"esy_pay");
        }
    }
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Makes this activity the receiver of the next reply, which arrives in onResponse.
            OkRequest.setIcall(this);
            if (tag.equals("get_lianmsg")){
                // A progress bar is shown for the card and balance requests; onResponse hides it
                // for every reply.
                showProgress(pb);
                BankRequest.post(this,params, "https://api.payments.example/api2/get_llpay_post_data",tag);
            }else if(tag.equals("esy_pay")){
                showProgress(pb);
                PostRequest.post(this,params, "https://api.payments.example/api2/get_yeepay_post_data",tag);
            }else if(tag.equals("get_user_banklist")){
                String url = "https://api.payments.example/api2/user_bank_list";
                // No progress bar here, since this request runs in the background while the screen
                // loads.
                BankRequest.post(this,params,url,"get_user_banklist");
            }else if(tag.equals("get_alipay_post_data")){
                //支付宝
                String url = RequestUrl.GET_ALIPAY_POST_DATA;
                PostRequest.post(this,params,url,tag);
            }else if(tag.equals("get_weixinpay_post_data")){
                //微信
                String url = RequestUrl.GET_PAY_WEIXIN;
                PostRequest.post(this,params,url,tag);
            }else{
                //余额支付
            showProgress(pb);
            // Every tag not matched above, including "balance_pay", reaches the balance payment
            // endpoint.
            PostRequest.post(this,params, "https://api.payments.example/api2/balance_payment",tag);
            }
        }
    }

   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       if (requestCode == TOPAYSUCESS && resultCode != RESULT_CANCELED) {
           // A fresh bean replaces the old choice and is saved as JSON under "sppaytype", which
           // finView reads back on the next visit; leaving the picker with Back keeps the old one.
           sptb = new SpPayTypeBean();
            // Each result code selects one method: 10012 card, 10013 balance, 10014 Alipay, 10015
            // WeChat.
            if (10012 == resultCode) {
                type = 0;
                sptb.type = type;
                // A missing card_info extra sets choseCard to null, so the commit button then asks
                // for a card.
                choseCard = (BandBankCard) data.getSerializableExtra("card_info");
                if(choseCard != null){
                    sptb.choseCard = choseCard;
                    tv_blance.setText(" 尾号" + choseCard.bank_number.substring(choseCard.bank_number.length() - 4));
                    tv_paytype.setText(choseCard.bank_name);
                    tv_blance.setVisibility(View.VISIBLE);
                }
            } else if (10013 == resultCode) {
                type = 1;
                sptb.type = type;
                tv_paytype.setText("账户余额");
                // The picker's balance replaces the value from the bank list reply, and the
                // balance check uses it.
                balance = data.getStringExtra("balance");
                tv_blance.setText("￥"+balance);
                tv_blance.setVisibility(View.VISIBLE);
            } else if (10014 == resultCode) {// 支付宝
                type = 2;
                sptb.type = type;
                tv_paytype.setText("支付宝");
                tv_blance.setVisibility(View.GONE);

            } else if (10015 == resultCode) {//微信
                type = 3;
                sptb.type = type;
                tv_paytype.setText("微信支付");
                tv_blance.setVisibility(View.GONE);
            }
            // Saved for every result other than cancel, so finView can restore this choice next
            // time.
            String sppy = new Gson().toJson(sptb);
            SPUtils.saveString(TopayActivity.this, "sppaytype", sppy);
        }else if(requestCode == TOPAY){
           // Result 1111 from the web page means the card payment went through; this activity
           // passes TOPAYSUCESS on to its caller and closes.
           if(resultCode == 1111){
                setResult(TOPAYSUCESS);
                finish();
           }
        }
    }


    @Override
    public void onResponse(MessageBean bean) {
        // Every reply hides the progress bar; the WeChat and Alipay tags are handled before the
        // code check, and other tags need code "0" or an error is shown.
        if (bean != null) {
            dissProgressBar();
            if (bean.tag.equals("get_weixinpay_post_data")) {
                WeiXinBean weixinPay = null;
                try {
                    // When parsing fails a dialog is shown and weixinPay stays null, so no request
                    // reaches WeChat.
                    weixinPay = JsonUtils.fromJson(((String) (bean.obj)),WeiXinBean.class);
                } catch (Exception e) {
                    String title = "支付失败";
                    DialogUtil.showForOneButton(this, title);
                }
                if (weixinPay != null) {
                    api.registerApp("YOUR_WEIXIN_APP_ID");
                    PayReq req = new PayReq();
                    req.appId = weixinPay.appid;
                    req.partnerId= weixinPay.partnerid;
                    // Sign=WXPay is the fixed package value that the WeChat SDK expects for app
                    // payments.
                    req.packageValue = "Sign=WXPay";
                    req.prepayId= weixinPay.prepayid;
                    req.nonceStr= weixinPay.noncestr;
                    req.timeStamp = weixinPay.timestamp;
                    req.sign = weixinPay.sign;
                    // The outcome is handled in onEventMainThread when a WeiXinPayResultBean event
                    // is posted.
                    api.sendReq(req);
                }
            }else if(bean.tag.equals("get_alipay_post_data")){
                //支付宝支付
                final String build = JsonUtils.getJsonStr(((String) (bean.obj)),"build");
                // An empty or missing "build" field means the server gave no order string, so the
                // failure dialog is shown instead.
                if(build != null && !"".equals(build)) {
                    // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread
                    // and posts the result string to mHandler for the UI.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(TopayActivity.this);
                            String result = alipay.pay(build, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }else{
                    String title = "支付失败";
                    DialogUtil.showForOneButton(this, title);
                }
            } else if (bean.code.equals("0")) {
                if (bean.tag.equals("get_lianmsg")) {
                    String data = JsonUtils.getJsonStr(((String) (bean.obj)), "data");
                    // Requiring more than two characters skips empty bodies such as "{}" or "[]".
                    if (data != null && data.length() > 2) {
                        lian_payMsg = JsonUtils.fromJson(data, LianLianPostBean.class);
                        if (lian_payMsg != null) {
                            pay(lian_payMsg);
                        }
                    }
                }else if(bean.tag.equals("esy_pay")){
                    // The server returns a page url that PayWebActivity opens; its result comes
                    // back in onActivityResult under TOPAY.
                    String url = JsonUtils.getJsonStr((String) bean.obj,"url");
                    Intent intent = new Intent();
                    intent.putExtra("url",url);
                    intent.setClass(this,PayWebActivity.class);
                    startActivityForResult(intent,TOPAY);
                }else if(bean.tag.equals("get_user_banklist")){
                    if(bean.code.equals("0") && bean.obj != null) {
                        //获取账户余额信息,解析bank_list
                        balance = JsonUtils.getJsonStr((String)bean.obj, "balance");
                        bankList = (String) bean.obj;
                        // The amount is shown only when no method was saved or balance was saved,
                        // so a card's tail digits are not overwritten.
                        if(sptb == null || sptb.type == 1){
                            tv_blance.setText("￥" + balance);
                        }
                    }
                }else{
                    //余额支付成功
                    payResult();
                    ll_paysuc.setVisibility(View.VISIBLE);
                    ll_default.setVisibility(View.GONE);
                }
            } else {
                showLoadError(bean.code,bean.obj);
            }
        }
    }

    /**
     * The order bean is turned into JSON and passed to MobileSecurePayer, which reports back to
     * the handler with message code 1.
     */
    private void pay (LianLianPostBean payOrder){
        MobileSecurePayer msp = new MobileSecurePayer();
        String str = JsonUtils.ObjectToJson(payOrder);
        msp.pay(str,createHandler(), 1,TopayActivity.this, false);
    }

    /**
     * A new handler is made for each payment; it runs on the main thread and can update the views
     * directly.
     */
    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1: {
                        // ret_code "0000" marks success, "2008" with result_pay PROCESSING shows a
                        // pending dialog, and any other code shows ret_msg as a toast.
                        JSONObject objContent = JsonUtils.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");
                        // 成功
                        if ("0000".equals(retCode)) {

                            //跳转显示 支付成功界面
                            ll_paysuc.setVisibility(View.VISIBLE);
                            ll_default.setVisibility(View.GONE);
                            payResult();
                        }// 处理中
                        else if ("2008".equals(retCode)) {
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay)){
                                //显示 支付结果为进行中的界面
                                String title = objContent.optString("ret_msg")+"交易状态码：" + retCode;
                                DialogUtil.showForOneButton(TopayActivity.this, title);
                            }

                        } // 失败
                        else {
                            //显示支付失败提示
                            String title = retMsg + "，交易状态码:" + retCode;
                            ToastUtil.showToast(TopayActivity.this,retMsg);
                        }
                    }
                    break;
                }
                super.handleMessage(msg);
            }

        };
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                // When granted, the request built in toYeePay is still in params and only the
                // device id is added before sending.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    params.put("device_id", PUB.getDeviceId(this));
                    loadData(params,"esy_pay");
                } else {
                    //申请权限失败
                    ToastUtil.showToast(TopayActivity.this,"申请权限失败!");
                }
                break;
            default:
                break;
        }
    }
    //支付成功
    private void payResult() {
        // Fills the success panel for the current type; the card case reads choseCard, so it must
        // not be null there.
        switch (type){
            case 0://银行卡
                iv_result_icon.setVisibility(View.GONE);
                tv_result_type.setVisibility(View.VISIBLE);
                // card_type "1" is shown as credit card, any other value as debit card.
                if("1".equals(choseCard.card_type)){//卡别信用卡
                    tv_result_type.setText("信用卡");
                }else {//储蓄卡
                    tv_result_type.setText("储蓄卡");
                }
                tv_result_name.setText(choseCard.bank_name + " 尾号" + choseCard.bank_number.substring(choseCard.bank_number.length() - 4));
                tv_pay_money.setText("￥" + pay_money);
                break;
            case 1://余额
                tv_result_name.setText("账户余额");
                tv_result_type.setVisibility(View.GONE);
                iv_result_icon.setVisibility(View.VISIBLE);
                iv_result_icon.setImageResource(R.drawable.ic_little_blance);
                tv_pay_money.setText("￥" + pay_money);
                break;
            case 2://支付宝
                tv_result_name.setText( "支付宝");
                tv_result_type.setVisibility(View.GONE);
                iv_result_icon.setVisibility(View.VISIBLE);
                iv_result_icon.setImageResource(R.drawable.ic_paybao);
                tv_pay_money.setText("￥" + pay_money);
                break;
            case 3://微信
                tv_result_name.setText("微信支付");
                tv_result_type.setVisibility(View.GONE);
                iv_result_icon.setVisibility(View.VISIBLE);
                iv_result_icon.setImageResource(R.drawable.icon_weixin_pay);
                tv_pay_money.setText("￥" + pay_money);
                break;
            default:
                break;
        }
    }
    //微信支付成功回调
    public void onEventMainThread(Object data) {
        // Other event objects, such as the "1313" string this activity posts, fall through and
        // change nothing.
        if(data instanceof WeiXinPayResultBean && ((WeiXinPayResultBean) data).paySuccess){
            ll_paysuc.setVisibility(View.VISIBLE);
            ll_default.setVisibility(View.GONE);
            payResult();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        params = null;
    }
    /**
     * 支付宝订单传递回的状态返回数据处理
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // BaoPayResult splits the raw result string into its status and result parts.
                    BaoPayResult payResult = new BaoPayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ll_paysuc.setVisibility(View.VISIBLE);
                        ll_default.setVisibility(View.GONE);
                        payResult();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(TopayActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(TopayActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

                default:
                    break;
            }
        };
    };

}
