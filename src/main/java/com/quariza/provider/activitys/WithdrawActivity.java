/*
 * Lets the user request a withdrawal of account balance to a bank card. The balance and token come
 * from the launching intent. The last chosen card is restored from shared preferences under
 * "pay_band". Card and province/city are picked through activities started for result, and
 * onActivityResult updates the fields and views. The confirm button validates input, fills the
 * shared params map and calls loadData, which posts to the apply_cash endpoint. onResponse hides
 * the progress and, on code "0", broadcasts "withdraw_success" over EventBus and closes the
 * screen.
 */
package com.quariza.provider.activitys;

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

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.RegularUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.BandBankCard;
import com.quariza.provider.config.Config;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

public class WithdrawActivity extends BaseActivity implements IHttpCall {

    /**
     * Sent as the request code for the city picker, but onActivityResult matches it against
     * resultCode, so the picker must also return this value as its result code.
     */
    private static final int CHOOSECITY = 1232;
    private ProgressBar progressBar;
    private RelativeLayout rl_choosebank;
    private BandBankCard bankCard;
    private TextView iv_bankname;
    private TextView tv_bankcode;
    private CircleImageView iv_icon;
    LinearLayout ll_bandcard;
    private TextView tv_mocard;
    private TextView tv_area;
    private RelativeLayout rl_addarea;
    private TextView tv_blance;
    /**
     * Kept as the raw extra text: shown in tv_blance, copied into et_money by the full-amount
     * shortcut, and parsed once into douBalance for the limit check.
     */
    private String balance;
    private EditText et_money;
    private TextView tv_txall;
    private Button bt_makesure;
    private Intent intent;
    private String token;
    private double douBalance;
    /**
     * sProvince and sCity change only in onActivityResult and are what the request sends; sCity
     * stays empty when the picked city is one of the placeholder names.
     */
    private String sCity = "";
    private String sProvince = "";
    /**
     * Reused for every submission and cleared before each fill, so values from an earlier attempt
     * are not sent again.
     */
    HashMap<String, String> params = new HashMap<>();
    private EditText tv_kaihu;
    private Gson gson=new Gson();

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // balance and token are read before the layout exists; finView later parses balance with
        // Double.parseDouble, so the extra must be numeric text.
        intent = getIntent();
        balance = intent.getStringExtra(Config.BALANCE);
        token = intent.getStringExtra("token");
        return inflater.inflate(R.layout.activity_withdraw, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "提现");
        tv_mocard = (TextView) findViewById(R.id.tv_mocard);
        ll_bandcard = (LinearLayout) findViewById(R.id.ll_bandcard);
        iv_icon = (CircleImageView) findViewById(R.id.iv_icon);
        iv_bankname = (TextView) findViewById(R.id.iv_bankname);
        tv_bankcode = (TextView) findViewById(R.id.tv_bankcode);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_blance = (TextView) findViewById(R.id.tv_blance);
        tv_txall = (TextView) findViewById(R.id.tv_txall);
        bt_makesure = (Button) findViewById(R.id.bt_makesure);
        rl_choosebank = (RelativeLayout) findViewById(R.id.rl_choosebank);
        tv_blance.setText(balance);
        // Parsed once here, so the limit check compares against the balance passed at launch, not
        // against any later value.
        douBalance = Double.parseDouble(balance);
        //区域
        rl_addarea = (RelativeLayout) findViewById(R.id.rl_addarea);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_kaihu = (EditText) findViewById(R.id.tv_kaihu);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // The card saved as JSON by onActivityResult is restored here; the empty default leaves
        // bankCard null, and toChaneUi then shows the no-card view.
        String bandCard = SPUtils.getString(this, "pay_band", "");
        if (bandCard != null && !"".equals(bandCard)) {
            bankCard = JsonUtils.fromJson(bandCard, BandBankCard.class);
        }
        toChaneUi();
    }

    @Override
    protected void setListener() {
        rl_addarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WithdrawActivity.this, ChooseCitysActivity.class);
                intent.putExtra("lie", 2);
                startActivityForResult(intent, CHOOSECITY);
            }
        });
        tv_txall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the exact balance string, which passes the limit check because the
                // remaining amount is 0.0.
                et_money.setText(balance);
            }
        });

        rl_choosebank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current card is passed along when one exists; the chosen card comes back in
                // onActivityResult under request 10010 with result code 10012.
                Intent intent = new Intent();
                if (bankCard != null) {
                    intent.putExtra("bankCard", bankCard);
                }
                intent.setClass(WithdrawActivity.this, TixianChooseBankActivity.class);
                startActivityForResult(intent, 10010);
            }
        });

        bt_makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (card, non-empty amount, numeric, within balance, area,
                // branch); the first failure shows its own toast and nothing is sent.
                if (bankCard != null) {
                    String money = et_money.getText().toString();
                    String area = tv_area.getText().toString();
                    String kaihu = tv_kaihu.getText().toString();
                    if (!"".equals(money)) {
                        if (RegularUtils.isNumeric(money)) {
                            double douTi = Double.parseDouble(money);
                            double remaining = douBalance - douTi;
                            // A negative remaining prints with a minus sign. Example: balance
                            // 100.0 and amount 120 give remaining -20.0, whose text "-20.0"
                            // triggers the insufficient-funds toast; amount 100 gives "0.0" and
                            // passes.
                            if (douTi < 0 || (remaining + "").contains("-")) {
                                ToastUtil.showToast(WithdrawActivity.this, "可提现金额不足");
                            } else {
                                // The area check reads the displayed text, while the request sends
                                // sProvince and sCity as stored by onActivityResult.
                                if (!"".equals(area)) {
                                    if (!"".equals(kaihu)) {
                                        params.clear();
                                        params.put("token", token);
                                        //银行卡号
                                        params.put("account", bankCard.bank_number);
                                        //提现金额
                                        params.put("money", money);
                                        //银行卡名称
                                        params.put("bank_name", bankCard.bank_name);
                                        //省份
                                        params.put("province", sProvince);
                                        //地区
                                        params.put("city", sCity);
                                        //开户行
                                        params.put("branch", kaihu);
                                        // The amount is sent as typed, not as the parsed double.
                                        loadData(params, "withdraw");
                                    } else {
                                        ToastUtil.showToast(WithdrawActivity.this, "请输入开户行");
                                    }
                                } else {
                                    ToastUtil.showToast(WithdrawActivity.this, "请选择地区");
                                }
                            }
                        } else {
                            ToastUtil.showToast(WithdrawActivity.this, "请输入正确的提现金额");
                        }
                    } else {
                        ToastUtil.showToast(WithdrawActivity.this, "请输入提现金额");
                    }
                } else {
                    ToastUtil.showToast(WithdrawActivity.this, "请选择银行卡");
                }
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // A null tag does nothing, and only "withdraw" has an action; any other tag only registers
        // the callback.
        if (tag != null) {
            // Registers this activity as the receiver, so the result of the post arrives in
            // onResponse.
            OkRequest.setIcall(this);
            if ("withdraw".equals(tag)) {
                // The progress bar shown here is hidden in onResponse when a non-null bean
                // arrives.
                showProgress(progressBar);
                String url = "https://api.app.example/api2/apply_cash";
                PostRequest.post(this, params, url, tag);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10010 && resultCode == 10012) {
            // The chosen card replaces the current one and is saved as JSON, so the next launch
            // restores it in finView.
            bankCard = (BandBankCard) data.getSerializableExtra("card_info");
            SPUtils.saveString(this, "pay_band", gson.toJson(bankCard));
            toChaneUi();
        }
        // Example: province "A" with city "" gives sProvince "A", sCity "" and area text "A";
        // province "A" with city "B" gives area text "A B".
        if (CHOOSECITY == resultCode) {
            String province = data.getStringExtra("provice");
            String city = data.getStringExtra("city");
            // An empty city or one of the two placeholder names keeps only the province.
            if ("".equals(city) || "市辖区".equals(city) || "县".equals(city)) {
                sProvince = province;
                sCity = "";
                tv_area.setText(province);
            } else {
                sProvince = province;
                sCity = city;
                tv_area.setText(province + " " + city);
            }
        }
    }

    /**
     * Switches between the no-card prompt and the bound-card row, loading the card icon from the
     * CDN path in pic_url.
     */
    private void toChaneUi() {
        if (bankCard != null) {
            tv_mocard.setVisibility(View.GONE);
            ll_bandcard.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("http://cdn.app.example/" + bankCard.pic_url, iv_icon);
            if ("1".equals(bankCard.card_type)) {
                // Shows the last four digits of bank_number, which must be at least four
                // characters long. card_type "1" is labelled credit card, and any other value is
                // labelled debit card.
                tv_bankcode.setText("尾号" + bankCard.bank_number.substring(bankCard.bank_number.length() - 4)
                        + "信用卡");
            } else {
                tv_bankcode.setText("尾号" + bankCard.bank_number.substring(bankCard.bank_number.length() - 4)
                        + "储蓄卡");
            }
            iv_bankname.setText(bankCard.bank_name);
        } else {
            tv_mocard.setVisibility(View.VISIBLE);
            ll_bandcard.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResponse(MessageBean bean) {
        // A null bean is ignored, so the progress bar stays visible.
        if (bean != null) {
            dissProgressBar();
            if (bean.code.equals("0")) {
                ToastUtil.showToast(this, "申请提现成功");
                // Other screens subscribed to EventBus receive this plain string before this one
                // finishes.
                EventBus.getDefault().post("withdraw_success");
                finish();
            } else {
                showLoadError(bean.code, bean.obj);
            }
        }
    }
}
