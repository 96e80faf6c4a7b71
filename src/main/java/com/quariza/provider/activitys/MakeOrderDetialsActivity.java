/*
 * Shows one freight order passed in through the launching Intent and lets the user send a price
 * quote for it. onCreateView copies the order, the route endpoints and a status string from the
 * extras into fields. finView binds a label/value row for each order attribute, hides the quote
 * input and button when status is "3", and calls setValue to fill the rows from the order. Tapping
 * the quote button checks the amount and sends it with the login token loaded in onResume and the
 * order number; a successful reply sets result 10010 and closes the screen.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.RegularUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.MakeOrderBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.request.MakeOrderRequest;

import java.util.HashMap;

public class MakeOrderDetialsActivity extends BaseActivity implements IHttpCall {

    private TextView tv_pathline;
    private TextView tv_startValue;
    private TextView tv_endValue;
    private TextView tv_timeValue;
    private TextView tv_cargo_value;
    private TextView tv_cargoType_value;
    private TextView tv_unitnumValue;
    private TextView tv_freightValue;
    private TextView tv_vecturaValue;
    private TextView tv_carrierValue;
    private TextView tv_phone_notesValue;
    private Button bt_quote;
    private EditText tv_offer_moneyValue;
    private String str_address;
    private String str_end;
    /**
     * Deserialized from the order_data extra; setValue and the quote request read it without a
     * null check, so the launcher must supply it.
     */
    private OrderBean orderBean;
    /**
     * Reloaded from saved preferences on every onResume, and supplies the token sent with the
     * quote.
     */
    private LoginBean login;
    private Intent intent;
    private TextView tv_arrive_endtimeValue;
    private TextView tv_loadding_endtimeValue;
    private TextView tv_offer_endtimeValue;
    private ProgressBar pb;
    /**
     * Only the value "3" has an effect, hiding the quote row and button; null or any other value
     * leaves them visible.
     */
    private String status;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The extras are kept in fields so that finView and setValue can read them later.
        intent = getIntent();
        orderBean = (OrderBean) intent.getSerializableExtra("order_data");
        str_address = intent.getStringExtra("str_address");
        str_end = intent.getStringExtra("str_end");
        status = intent.getStringExtra("status");
        return inflater.inflate(R.layout.activity_makeorder_detials, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "订单详情");
        bt_quote = (Button) findViewById(R.id.bt_quote);

        tv_pathline = (TextView) findViewById(R.id.tv_pathline);
        // The header joins the two route extras with an arrow, e.g. start A and end B give A->B.
        tv_pathline.setText(str_address + "->" + str_end);

        //出发地
        View ic_startid = findViewById(R.id.ic_startid);
        // Every row is an included layout that reuses the ids tv_name and tv_value, so each lookup
        // is made on that row's container; a lookup on the whole activity would only return the
        // first matching view.
        TextView tv_startAdd = (TextView) ic_startid.findViewById(R.id.tv_name);
        tv_startAdd.setText("出发地");
        tv_startValue = (TextView) ic_startid.findViewById(R.id.tv_value);

        //目的地
        View ic_endAdd = findViewById(R.id.ic_endAdd);
        tv_endValue = (TextView) ic_endAdd.findViewById(R.id.tv_value);
        TextView tv_endName = (TextView) ic_endAdd.findViewById(R.id.tv_name);
        tv_endName.setText("目的地");

        //发布时间
        View ic_pushTime = findViewById(R.id.ic_pushtime);
        tv_timeValue = (TextView) ic_pushTime.findViewById(R.id.tv_value);
        TextView tv_timeName = (TextView) ic_pushTime.findViewById(R.id.tv_name);
        tv_timeName.setText("发布时间");

        //货物名称
        View ic_cargo = findViewById(R.id.ic_cargo);
        tv_cargo_value = (TextView) ic_cargo.findViewById(R.id.tv_value);
        TextView tv_cargo_name = (TextView) ic_cargo.findViewById(R.id.tv_name);
        tv_cargo_name.setText("货物名称");

        //货物类型
        View ic_cargo_type = findViewById(R.id.ic_cargo_type);
        tv_cargoType_value = (TextView) ic_cargo_type.findViewById(R.id.tv_value);
        TextView tv_cargoType_name = (TextView) ic_cargo_type.findViewById(R.id.tv_name);
        tv_cargoType_name.setText("货物类型");

        //单位
        View ic_unitnum = findViewById(R.id.ic_unitnum);
        tv_unitnumValue = (TextView) ic_unitnum.findViewById(R.id.tv_value);
        TextView tv_unitnumName = (TextView) ic_unitnum.findViewById(R.id.tv_name);
        tv_unitnumName.setText("单位数量");

        //货运方式
        View ic_freight_type = findViewById(R.id.ic_freight_type);
        tv_freightValue = (TextView) ic_freight_type.findViewById(R.id.tv_value);
        TextView tv_freightName = (TextView) ic_freight_type.findViewById(R.id.tv_name);
        tv_freightName.setText("货运方式");


        //货物价值
        View ic_vectura_value = findViewById(R.id.ic_vectura_value);
        tv_vecturaValue = (TextView) ic_vectura_value.findViewById(R.id.tv_value);
        TextView tv_vectura_name = (TextView) ic_vectura_value.findViewById(R.id.tv_name);
        tv_vectura_name.setText("货物价值");

        //载具类型
        View ic_carrier_type = findViewById(R.id.ic_carrier_type);
        tv_carrierValue = (TextView) ic_carrier_type.findViewById(R.id.tv_value);
        TextView tv_carrierName = (TextView) ic_carrier_type.findViewById(R.id.tv_name);
        tv_carrierName.setText("载具类型");

        //备注
        View ic_phone_notes = findViewById(R.id.ic_phone_notes);
        tv_phone_notesValue = (TextView) ic_phone_notes.findViewById(R.id.tv_value);
        TextView tv_phone_notesName = (TextView) ic_phone_notes.findViewById(R.id.tv_name);
        tv_phone_notesName.setText("备注");

        //报价截至时间
        View ic_offer_endtime = findViewById(R.id.ic_offer_endtime);
        tv_offer_endtimeValue = (TextView) ic_offer_endtime.findViewById(R.id.tv_value);
        TextView tv_offer_endtimeName = (TextView) ic_offer_endtime.findViewById(R.id.tv_name);
        tv_offer_endtimeName.setText("报价截止时间:");

        //最迟装货时间
        View ic_loadding_endtime = findViewById(R.id.ic_loadding_endtime);
        tv_loadding_endtimeValue = (TextView) ic_loadding_endtime.findViewById(R.id.tv_value);
        TextView tv_loadding_endtimeName = (TextView) ic_loadding_endtime.findViewById(R.id.tv_name);
        tv_loadding_endtimeName.setText("最迟装货时间:");

        //最迟到达时间
        View ic_arrive_endtime = findViewById(R.id.ic_arrive_endtime);
        tv_arrive_endtimeValue = (TextView) ic_arrive_endtime.findViewById(R.id.tv_value);
        TextView tv_arrive_endtimeName = (TextView) ic_arrive_endtime.findViewById(R.id.tv_name);
        tv_arrive_endtimeName.setText("最迟到达时间:");

        //报价金额
        View ic_offer_money = findViewById(R.id.ic_offer_money);
        // The included row's tv_value must be an EditText in this layout for the cast to succeed;
        // it is the only editable row.
        tv_offer_moneyValue = (EditText) ic_offer_money.findViewById(R.id.tv_value);
        tv_offer_moneyValue.setTextColor(getResources().getColor(R.color.colorAccent));
        tv_offer_moneyValue.setHint("请输入报价金额");

        // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign, so a
        // negative amount cannot be typed.
        tv_offer_moneyValue.setKeyListener(new DigitsKeyListener(false, true));

        TextView tv_offer_moneyName = (TextView) ic_offer_money.findViewById(R.id.tv_name);
        tv_offer_moneyName.setText("报价金额:");

        pb = (ProgressBar) findViewById(R.id.pb);

        // With status "3" the amount row and the button are gone, so the screen only shows details
        // and no quote can be sent.
        if (status != null) {
            if ("3".equals(status)) {
                ic_offer_money.setVisibility(View.GONE);
                bt_quote.setVisibility(View.GONE);
            }
        }
        // Values are filled only after every value view above has been found, since setValue
        // writes into those fields.
        setValue();
    }


    /**
     * 对控件进行赋值
     */
    private void setValue() {
        // Each address is the province, city, area and place joined by single spaces.
        tv_startValue.setText(orderBean.begin_province + " " + orderBean.begin_city + " " + orderBean.begin_area + " " + orderBean.begin_place);
        tv_endValue.setText(orderBean.end_province + " " + orderBean.end_city + " " + orderBean.end_area + " " + orderBean.end_place);
        tv_timeValue.setText(TimeStringToLongUtils.getStringYearTime(orderBean.add_time));

        tv_cargo_value.setText(orderBean.goods_name);

        // Cargo type codes map to display text: heavy becomes 重货 and bubble becomes 泡货; any other
        // code leaves the value view unchanged.
        String cargotype = orderBean.goods_type;
        if ("heavy".equals(cargotype)) {
            tv_cargoType_value.setText("重货");
        } else if ("bubble".equals(cargotype)) {
            tv_cargoType_value.setText("泡货");
        }
        tv_unitnumValue.setText(orderBean.meter);

        // The unit for meter goes into the freight row: weight shows 吨 (tons), bulk shows 立方
        // (cubic metres), container shows 集装箱; any other mode leaves the row unchanged.
        String meter_mode = orderBean.meter_mode;
        if ("weight".equals(meter_mode)) {
            tv_freightValue.setText("吨");
        } else if ("bulk".equals(meter_mode)) {
            tv_freightValue.setText("立方");
        } else if ("container".equals(meter_mode)) {
            tv_freightValue.setText("集装箱");
        }
        tv_vecturaValue.setText(orderBean.goods_value);
        tv_carrierValue.setText(orderBean.ship_type);

        tv_offer_endtimeValue.setText(TimeStringToLongUtils.getStringYearTime(orderBean.quote_time));
        tv_loadding_endtimeValue.setText(TimeStringToLongUtils.getStringYearTime(orderBean.loading_time));
        tv_arrive_endtimeValue.setText(TimeStringToLongUtils.getStringYearTime(orderBean.end_time));

        tv_phone_notesValue.setText(orderBean.message);
    }

    @Override
    protected void setListener() {
        bt_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount passes two checks, RegularUtils.isNumeric first and then a comparison
                // with the exact text "0"; e.g. "0" gets the enter-amount toast while "150" is
                // sent.
                String orrer_money = tv_offer_moneyValue.getText().toString();
                if (!RegularUtils.isNumeric(orrer_money)) {
                    ToastUtil.showToast(MakeOrderDetialsActivity.this, "请输入正确的金额");
                } else {
                    if (orrer_money != null && !orrer_money.equals("0")) {
                        HashMap<String, String> params = new HashMap<>();
                        // The token comes from the login loaded in onResume and the order number
                        // from the order extra; the tag order_makemoney selects the request in
                        // loadData.
                        params.put("token", login.token);
                        params.put("quote", orrer_money);
                        params.put("order_number", orderBean.order_number);
                        loadData(params, "order_makemoney");
                    } else {
                        ToastUtil.showToast(MakeOrderDetialsActivity.this, "请输入报价金额");
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // Only the tag order_makemoney starts a request; a null or other tag does nothing. The
        // OkRequest callback is set first so the reply reaches this activity's onResponse.
        if (tag != null) {
            OkRequest.setIcall(this);
            if (tag.equals("order_makemoney")) {
                // The progress bar shown here is dismissed in onResponse once a non-null reply
                // arrives.
                showProgress(pb);
                MakeOrderRequest.requestOfferMoney(params, "order_makemoney", this);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            dissProgressBar();
            // Code "0" takes the success path, but the screen closes only when the reply object is
            // also non-null; otherwise it stays open.
            if (bean.code.equals("0")) {
                MakeOrderBean ordre = (MakeOrderBean) bean.obj;
                if (ordre != null) {
                    // Result code 10010 is handed back to the launching screen before finishing.
                    setResult(10010);
                    finish();
                }
            } else {
                // Any other code passes the code and reply object to the base class's
                // showLoadError.
                showLoadError(bean.code, bean.obj);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading here rather than once at creation means a login saved while this screen was in
        // the background is used for the next quote.
        login = (LoginBean) SPUtils.getObject(this, "login_info");
    }
}
