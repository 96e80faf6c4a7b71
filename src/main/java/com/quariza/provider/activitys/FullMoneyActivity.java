/*
 * Runs the recharge screen: the user picks a payment method, enters an amount and pays through
 * Alipay or WeChat Pay, after which a success panel replaces the input form. The chosen method
 * lives in type, sptb and choseCard. It is restored from shared preferences on start, changed by
 * the chooser screen through onActivityResult, and saved back there. A commit click validates the
 * amount and, after a confirm dialog, calls loadData, whose server reply arrives in onResponse.
 * Alipay's outcome returns through mHandler and WeChat's through an EventBus event, and both end
 * in payResult filling the success panel.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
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
import com.quariza.provider.abaseShelf.utils.RegularUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.BandBankCard;
import com.quariza.provider.bean.SpPayTypeBean;
import com.quariza.provider.bean.WeiXinBean;
import com.quariza.provider.bean.WeiXinPayResultBean;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.BaoPayResult;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

/**
 * 充值
 */
public class FullMoneyActivity extends BaseActivity implements View.OnClickListener, IHttpCall {

    /**
     * Views are injected by ButterKnife.bind in onCreate and stay null until then. They are
     * package-private so that the generated binder can assign them.
     */
    @Bind(R.id.rl_choose_paytype)
    RelativeLayout rlChoosePaytype;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.rl_zhifubao)
    RelativeLayout rlZhifubao;
    @Bind(R.id.bank_icon)
    CircleImageView bankIcon;
    @Bind(R.id.tv_bankname)
    TextView tvBankname;
    @Bind(R.id.tv_bank_num)
    TextView tvBankNum;
    @Bind(R.id.et_input_money)
    EditText etInputMoney;
    @Bind(R.id.bt_commit)
    Button btCommit;
    @Bind(R.id.ll_default)
    LinearLayout llDefault;
    @Bind(R.id.iv_pay_suc)
    ImageView ivPaySuc;
    @Bind(R.id.tv_pay_full)
    TextView tvPayFull;
    @Bind(R.id.iv_result_icon)
    ImageView ivResultIcon;
    @Bind(R.id.tv_result_type)
    TextView tvResultType;
    @Bind(R.id.tv_result_name)
    TextView tvResultName;
    @Bind(R.id.tv_pay_money)
    TextView tvPayMoney;
    @Bind(R.id.bt_pay_result)
    Button btPayResult;
    @Bind(R.id.ll_paysuc)
    LinearLayout llPaysuc;

    @Bind(R.id.rl_bank)
    RelativeLayout rlBank;
    @Bind(R.id.tv_payname)
    TextView tvPayname;
    /**
     * Amount text captured on each commit click. payResult later shows this captured value, not
     * whatever the input holds at that time.
     */
    private String money;

    /**
     * Session token read from the launching intent's "token" extra and sent with every payment
     * request.
     */
    private String token;
    //    标记支付类型，0 代表银行卡支付 1 代表支付宝支付 2代表微信支付
    private int type=0;
    /**
     * Set to true in onCreate right before finView and setListener. Both methods do nothing while
     * it is false, so any call made before the views are bound is ignored.
     */
    private boolean isSon;
    /**
     * Request parameters for Alipay. params below holds WeChat's, and onDestroy clears only this
     * one.
     */
    private HashMap<String, String> param;
    /**
     * Saved payment choice, mirrored as JSON under the "spchongzhitype" preference; null means
     * nothing has been chosen yet.
     */
    private SpPayTypeBean sptb;
    /**
     * Bank card used when type is 0. payResult dereferences it in that case.
     */
    private  BandBankCard choseCard;
    /**
     * Message what code that marks an Alipay result posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * WeChat API handle created in finView. onResponse registers the app and sends the pay request
     * through it.
     */
    private IWXAPI api;
    private HashMap<String, String> params;


    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflates with a null parent, so root layout attributes that need a parent are not
        // applied.
        return LayoutInflater.from(this).inflate(R.layout.activity_fullmoney, null);
    }

    @Override


    protected void finView() {
        // Registers with EventBus here so that onEventMainThread can receive the WeChat payment
        // result; onDestroy unregisters.
        if (isSon) {
            EventBus.getDefault().register(this);
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

            token = getIntent().getStringExtra("token");
            setTitle(iv_mainTitle, "充值");
            toGetSp();
        }

    }

    private void toGetSp() {
        // An empty string means nothing is saved, which leaves sptb null so that only the chooser
        // row is shown. For example, a saved type of 1 hides the chooser and bank rows and shows
        // the single-method row without changing its icon or label.
        String spStr = SPUtils.getString(this, "spchongzhitype", "");
        if (!"".equals(spStr))
            sptb = JsonUtils.fromJson(spStr, SpPayTypeBean.class);
        if(sptb!=null){
            rlChoosePaytype.setVisibility(View.GONE);
            if(sptb.type==0){
                rlBank.setVisibility(View.VISIBLE);
                type=0;
                choseCard = sptb.choseCard;
                // A saved bank choice without a card falls back to showing the chooser, while type
                // stays 0.
                if (choseCard != null) {
                    // Shows the last four characters: "6222021234" gives " 尾号1234". bank_number
                    // must have at least four characters, or substring throws.
                    tvBankNum.setText(" 尾号" + choseCard.bank_number.substring(choseCard.bank_number.length() - 4));
                    tvBankname.setText(choseCard.bank_name);
                    ImageLoader.getInstance().displayImage("http://cdn.example/" + choseCard.pic_url, bankIcon);
                } else {
                    rlBank.setVisibility(View.GONE);
                    rlChoosePaytype.setVisibility(View.VISIBLE);
                }
            }else if(sptb.type==1){
                rlChoosePaytype.setVisibility(View.GONE);
                rlBank.setVisibility(View.GONE);
                rlZhifubao.setVisibility(View.VISIBLE);
                type=1;
            }
            else{
                rlZhifubao.setVisibility(View.VISIBLE);
                rlChoosePaytype.setVisibility(View.GONE);
                rlBank.setVisibility(View.GONE);
                type=2;
                ivIcon.setImageResource(R.drawable.icon_weixin_pay);
                tvPayname.setText("微信支付");
            }
        }else rlChoosePaytype.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        if (isSon) {
            // Only these five views get this activity as their listener, and onClick tells them
            // apart by view id.
            rlChoosePaytype.setOnClickListener(this);
            rlBank.setOnClickListener(this);
            rlZhifubao.setOnClickListener(this);
            btCommit.setOnClickListener(this);
            btPayResult.setOnClickListener(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before finView, which reads the injected views.
        ButterKnife.bind(this);
        isSon = true;
        finView();
        setListener();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_commit:
                // Read for every payment type, bank card included, so money holds the latest
                // confirmed amount when the result panel is filled.
                money = etInputMoney.getText().toString();
                // Alipay and WeChat apply the same checks: empty text is rejected first, then
                // anything RegularUtils.isNumeric refuses. No request is sent until the user
                // confirms the dialog that shows "￥" plus the amount.
                if(type==1){
                    if ("".equals(money)) {
                        ToastUtil.showToast(this, "请输入充值金额");
                        return;
                    }
                    if (!RegularUtils.isNumeric(money)) {
                        ToastUtil.showToast(this, "请输入正确的充值金额");
                        return;
                    }
                    DialogUtil.showTwoButton(this, "支付", "￥" + money, "取消", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                            param = new HashMap<>();
                            param.put("token", token);
                            // order_number and order_mode are fixed values; only token and money
                            // vary. The tag passed to loadData picks the URL and comes back in
                            // onResponse.
                            param.put("order_number", "1");
                            param.put("order_mode", "0");
                            param.put("money", money);
                            loadData(param, "get_alipay_post_data");
                        }
                    });
                }else if(type==2){
                    if ("".equals(money)) {
                        ToastUtil.showToast(this, "请输入充值金额");
                        return;
                    }
                    if (!RegularUtils.isNumeric(money)) {
                        ToastUtil.showToast(this, "请输入正确的充值金额");
                        return;
                    }
                    DialogUtil.showTwoButton(this, "支付", "￥" + money, "取消", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                            params = new HashMap<>();
                            params.clear();
                            params.put("token", token);
                            params.put("order_number", "1");
                            params.put("order_mode", "0");
                            params.put("money", money);
                            // WeChat requests also send the app id, the same value used in finView
                            // and onResponse.
                            params.put("appid", "YOUR_WX_APP_ID");
                            loadData(params, "get_weixinpay_post_data");
                        }
                    });
                } else {
                    // Type 0 (bank card) only shows a toast here, and no request is made.
                    ToastUtil.showToast(this, "银行卡充值");
                }
                break;
            case R.id.rl_choose_paytype:
            case R.id.rl_zhifubao:
            case R.id.rl_bank:
                // All three payment rows open the chooser with request code 10010 and pass along
                // the current choice when there is one. onActivityResult handles the reply.
                Intent inte = new Intent(this, ChooseFullMoneyTypeActivity.class);
                if(sptb!=null)inte.putExtra("sppaytype",sptb);
                inte.putExtra("moneyType","tixian");
                inte.putExtra("noBlance",true);
                startActivityForResult(inte,10010);
                break;
            case R.id.bt_pay_result:
                // Result code 111 tells the caller that the screen was closed from the success
                // panel.
                setResult(111);
                finish();
                break;
        }
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // OkRequest is given this activity as its callback before posting, so the reply
            // reaches onResponse. A null or unknown tag sends nothing.
            OkRequest.setIcall(this);
            if (tag.equals("get_alipay_post_data")) {
                String url = RequestUrl.GET_ALIPAY_POST_DATA;
                PostRequest.post(this, params, url, tag);
            } else if (tag.equals("get_weixinpay_post_data")) {
                String url = RequestUrl.GET_PAY_WEIXIN;
                PostRequest.post(this, params, url, tag);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Only replies to the chooser with a non-cancel code are handled. 10012 means bank card
       // (from the card_info extra), 10014 means Alipay and 10015 means WeChat Pay. A fresh
       // SpPayTypeBean replaces sptb each time and is saved even when the code matches none of
       // these.
       if(requestCode==10010 && resultCode!=RESULT_CANCELED){
           sptb=new SpPayTypeBean();
           if(10012==resultCode){
               type=0;
               sptb.type=type;
               choseCard =  (BandBankCard) data.getSerializableExtra("card_info");
               // If 10012 arrives without a card, the bean is saved with type 0 and no card, so
               // the next start shows the chooser again.
               if(choseCard!=null){
                   sptb.choseCard= choseCard;
                   sptb.type=type;
                   rlZhifubao.setVisibility(View.GONE);
                   rlChoosePaytype.setVisibility(View.GONE);
                   rlBank.setVisibility(View.VISIBLE);
                   tvBankNum.setText(" 尾号" + choseCard.bank_number.substring(choseCard.bank_number.length() - 4));
                   tvBankname.setText(choseCard.bank_name);
               }
           }else if(10014==resultCode){
               type=1;
               sptb.type=type;
               rlZhifubao.setVisibility(View.VISIBLE);
               rlChoosePaytype.setVisibility(View.GONE);
               rlBank.setVisibility(View.GONE);
               ivIcon.setImageResource(R.drawable.ic_paybao);
               tvPayname.setText("支付宝");
           }else if(10015==resultCode){
               type=2;
               sptb.type=type;
               rlZhifubao.setVisibility(View.VISIBLE);
               rlChoosePaytype.setVisibility(View.GONE);
               rlBank.setVisibility(View.GONE);
               ivIcon.setImageResource(R.drawable.icon_weixin_pay);
               tvPayname.setText("微信支付");
           }
           // This saved JSON is what toGetSp reads on the next launch.
           String sppy = new Gson().toJson(sptb);
           SPUtils.saveString(this, "spchongzhitype", sppy);

       }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            if (bean.tag.equals("get_alipay_post_data")) {
                // The Alipay order string is the "build" field of the reply. If it is empty or
                // missing, a failure dialog is shown instead of starting payment.
                final String build = JsonUtils.getJsonStr((String) bean.obj, "build");
                if (build != null && !"".equals(build)) {
                    // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread
                    // and passes its raw result string to mHandler as an SDK_PAY_FLAG message.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(FullMoneyActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(build, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else {
                    String title = "充值失败";
                    DialogUtil.showForOneButton(this, title);
                }
            } else if (bean.tag.equals("get_weixinpay_post_data")) {
                WeiXinBean weixinPay = null;
                // A parse error shows the failure dialog and leaves weixinPay null, so no request
                // is sent.
                try {
                    weixinPay = JsonUtils.fromJson((String) bean.obj, WeiXinBean.class);
                } catch (Exception e) {
                    String title = "支付失败";
                    DialogUtil.showForOneButton(this, title);
                }
                if (weixinPay != null) {
                    // The request fields are copied as the server gave them, except packageValue,
                    // which is the fixed "Sign=WXPay". The outcome arrives later through
                    // onEventMainThread, not here.
                    api.registerApp("YOUR_WX_APP_ID");
                    PayReq req = new PayReq();
                    req.appId = weixinPay.appid;
                    req.partnerId = weixinPay.partnerid;
                    req.packageValue = "Sign=WXPay";
                    req.prepayId = weixinPay.prepayid;
                    req.nonceStr = weixinPay.noncestr;
                    req.timeStamp = weixinPay.timestamp;
                    req.sign = weixinPay.sign;
                    api.sendReq(req);
                }
            }
        }
    }


        /**
         * Created with the no-argument constructor while the activity is being built on the main
         * thread, so handleMessage runs there and may update views.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        BaoPayResult payResult = new BaoPayResult((String) msg.obj);
                        /**
                         * 注意：
                         *
                         * 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                         */
                        payResult.getResult();
                        // Only status 9000 switches from the form to the success panel. The other
                        // branches show a toast and keep the form.
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000为支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(FullMoneyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            llDefault.setVisibility(View.GONE);
                            llPaysuc.setVisibility(View.VISIBLE);
                            payResult();
                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(FullMoneyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Toast.makeText(FullMoneyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        };

    /**
     * Fills the success panel for the current type. Bank card shows the card kind and ending
     * digits with no icon, while Alipay and WeChat show an icon and a name. Each case shows the
     * captured money, so "50" gives "￥50". Type 0 reads choseCard, so the card must be set;
     * card_type "1" shows as a credit card and anything else as a debit card.
     */
    private void payResult() {
        switch (type){
            case 0:
                ivResultIcon.setVisibility(View.GONE);
                tvResultType.setVisibility(View.VISIBLE);
                if("1".equals(choseCard.card_type))
                    tvResultType.setText("信用卡");
                else
                    tvResultType.setText("储蓄卡");
                tvResultName.setText(choseCard.bank_name+" 尾号"+choseCard.bank_number.substring(choseCard.bank_number.length() - 4));
                tvPayMoney.setText("￥"+money);
                break;
            case 1:
                tvResultName.setText("支付宝");
                tvResultType.setVisibility(View.GONE);
                ivResultIcon.setVisibility(View.VISIBLE);
                ivResultIcon.setImageResource(R.drawable.ic_paybao);
                tvPayMoney.setText("￥"+money);
                break;
            case 2:
                tvResultName.setText("微信支付");
                tvResultType.setVisibility(View.GONE);
                ivResultIcon.setVisibility(View.VISIBLE);
                ivResultIcon.setImageResource(R.drawable.icon_weixin_pay);
                tvPayMoney.setText("￥"+money);
                break;
        }
    }

    /**
     * EventBus delivers every posted event here on the main thread. Only a WeiXinPayResultBean
     * with paySuccess true changes the screen, and anything else is ignored.
     */
    public void onEventMainThread(Object data) {
        if (data instanceof WeiXinPayResultBean && ((WeiXinPayResultBean) data).paySuccess) {
            llDefault.setVisibility(View.GONE);
            llPaysuc.setVisibility(View.VISIBLE);
            payResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        param = null;
        // Undoes the registration made in finView.
        EventBus.getDefault().unregister(this);
    }
}
