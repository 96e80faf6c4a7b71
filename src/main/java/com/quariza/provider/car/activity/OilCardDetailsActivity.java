/*
 * Shows one oil card purchase record, passed in the launching Intent as a serialized
 * BuyOilCradBean together with a token. When pay_status is 0, a bottom bar offers cancel and pay.
 * Cancel asks for confirmation and posts a cancel request; on success the activity returns result
 * 111 and finishes. Pay opens TopayActivity with request code 10010, and a payment result for that
 * request hides the bar. onCreate binds the views, sets isSon and then calls finView and
 * setListener itself.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.activitys.TopayActivity;
import com.quariza.provider.car.bean.BuyOilCradBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.Utils;

import java.util.HashMap;

public class OilCardDetailsActivity extends BaseActivity implements IHttpCall {

    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    @Bind(R.id.tv_order_numbers)
    TextView tvOrderNumbers;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.iv_zhongshihua)
    ImageView ivZhongshihua;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.tv_send_money)
    TextView tvSendMoney;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_cannel)
    TextView tvCannel;
    @Bind(R.id.tv_paynow)
    TextView tvPaynow;

    /**
     * The record from the Intent; finView and both click listeners read its fields.
     */
    private BuyOilCradBean data;
    private Intent intent;
    private String token;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return LayoutInflater.from(this).inflate(R.layout.activity_oilcard_detials, null);
    }

    @Override
    protected void finView() {
        // Does nothing until onCreate has bound the views and set isSon, so only the call from
        // onCreate fills the screen.
        if (isSon) {
            intent = getIntent();
            // The Intent must carry the record under "BuyOilCrad"; every line below reads its
            // fields.
            data = (BuyOilCradBean) intent.getSerializableExtra("BuyOilCrad");
            token = intent.getStringExtra("token");

            tvMoney.setText(data.amount + "元 分" + data.pay_period + "期返还");

            // Gift amount for this plan; for example, amount "5000" with pay_period "5" gives
            // "150.00".
            String song = sendMoney(data.amount, data.pay_period);

            String sendMoney = "<font color='#111111'><span>送：</span></font><font color='#FF6831'><span>¥" + song;

            tvSendMoney.setText(Html.fromHtml(sendMoney));

            // create_time is converted into a display string by TimeStringToLongUtils.
            tvTime.setText(TimeStringToLongUtils.getStringYearTimeMi(data.create_time));

            // pay_status is parsed as an integer. 0 (unpaid) shows the bar and the pay title; any
            // other value gets the record title, and the bar's visibility is left unchanged.
            if (Integer.parseInt(data.pay_status) == 0) {
                llBottom.setVisibility(View.VISIBLE);
                setTitle(iv_mainTitle, "立即支付");
            } else {
                setTitle(iv_mainTitle, "记录详情");
            }

            tvOrderNumbers.setText(data.nid);
            tvName.setText(data.contact_name);
            tvPhone.setText(data.contact_phone);
            tvAddress.setText(data.contact_address);
        }
    }

    @Override
    protected void setListener() {
        if (isSon) {
            tvCannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //提示
                    String title = "提示\n确定取消订单?";
                    // The listener passed here closes the two-button dialog and posts the cancel
                    // request with the token and order number.
                    DialogUtil.showForTwoButton(OilCardDetailsActivity.this, title, "取消", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                            HashMap<String, String> cannelParam = new HashMap<>();
                            cannelParam.put("token", token);
                            cannelParam.put("nid", data.nid);
                            // This tag must match the one loadData accepts, and onResponse sees it
                            // again as bean.tag.
                            loadData(cannelParam, "cance_oilorder");
                        }
                    });
                }
            });

            tvPaynow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OilCardDetailsActivity.this, TopayActivity.class);
                    intent.putExtra("order_number", data.nid);
                    intent.putExtra("pay_money", data.amount);
                    intent.putExtra("order_mode", "7");
                    // Request code 10010 is the one onActivityResult checks before hiding the bar.
                    startActivityForResult(intent, 10010);
                }
            });
        }
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // Only the cancel tag sends a request; callback registration comes before the post so the
        // reply reaches onResponse.
        if (tag != null && tag.equals("cance_oilorder")) {
            OkRequest.setIcall(this);
            String url = "https://api.provider.example/api2/oilcard_cancel";
            PostRequest.post(this, params, url, tag);
        }
    }

    /**
     * False until onCreate has bound the views; finView and setListener check it before doing
     * anything.
     */
    boolean isSon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before finView, because finView writes into the bound views.
        ButterKnife.bind(this);
        isSon = true;
        finView();

        setListener();
    }

    /**
     * Looks up the gift amount from the numeric amount and the period. 30000 and 10000 ignore the
     * period; 5000 and 2000 give the larger gift only for period 10, and any other period gets the
     * smaller one. An unlisted amount returns an empty string, and text that is not a number makes
     * parsing throw NumberFormatException.
     */
    private String sendMoney(String amount, String pay_period) {

        double mo = Double.parseDouble(amount);
        int per = Integer.parseInt(pay_period);
        String send = "";

        // Exact comparison of doubles works here because whole-number strings such as "30000" or
        // "30000.00" parse to exactly 30000.
        if (mo == 30000) {
            send = "1800.00";
        }
        if (mo == 10000) {
            send = "600.00";
        }
        if (mo == 5000) {
            if (per == 10) {
                send = "300.00";
            } else {
                send = "150.00";
            }
        }
        if (mo == 2000) {
            if (per == 10) {
                send = "100.00";
            } else {
                send = "50.00";
            }
        }
        return send;
    }


    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            // A reply with a null tag is ignored. Code "0" returns result 111 to the caller and
            // closes the screen; any other code is shown through Utils.showLoadError.
            if (tag != null) {
                if (code.equals("0")) {
                    setResult(111);
                    finish();
                } else {
                    Utils.showLoadError(this, bean.code, bean.obj);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the payment screen returns 1313 (balance, Alipay, WeChat) or 10010 (bank card) for
        // request 10010, the cancel/pay bar is hidden.
        if (requestCode == 10010 && (resultCode == 1313 || resultCode == 10010)) {
            llBottom.setVisibility(View.GONE);
        }
    }
}
