/*
 * Collects a cargo insurance application, prices it as the user types, submits it, and then hands
 * off to payment. On start it reads the saved login and an optional order from the launching
 * intent. It prefills carrier, goods, route and loading time from the first ship or car on that
 * order, and relabels fields for the ship-operator role. The chosen insurance type, from the
 * launch intent or the type chooser, sets the amount cap, and a watcher on the amount field reruns
 * the premium calculation that fills the rate, deductible text and premium. Submitting validates
 * fields in a fixed order and posts them; on a success code it opens the payment screen, whose
 * result closes this form.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.timewheel.TimePickerView;
import com.quariza.provider.abaseShelf.timewheel.Type;
import com.quariza.provider.abaseShelf.utils.RegularUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.EmptyVehicleBean;
import com.quariza.provider.bean.InsuranceBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.MyCaptainBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.request.PostRequest;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for every tappable row and as the HTTP callback; loadData registers
 * it with OkRequest before posting so that onResponse receives the reply.
 */
public class NewAddInsuanceSlipActivity extends BaseActivity implements IHttpCall, View.OnClickListener {

    private EditText et_amount, et_toubaoren_name, et_toubaoren_idcard, et_beibaoren, et_beibaoren_idcard, et_captain_name, et_captain_phone, et_ship_number, et_goods_name, et_packaging, et_num, et_weight, et_invoice_number;
    private LinearLayout ll_insurance_type, ll_deliver_goods_time, ll_end_city, ll_begin_city, ll_invoice_number;
    private TextView tv_insurance_type, tv_insurance_rules, tv_notice, tv_deliver_goods_time, tv_end_city, tv_begin_city, tv_feilu, tv_mian_pei_lu, tv_baofei, tv_dirver, tv_dirver_phone, tv_ship_num, tv_youxiao_num;
    private CheckBox cb_agreement;
    private Button btn_apply_insurance;
    /**
     * Amount rounded half-up to a whole number; it selects the rate band and is checked against
     * maxMoney, while the premium itself is computed from the unrounded text.
     */
    private int charge;
    private LoginBean lb;
    private HashMap<String, String> params;
    /**
     * Last computed premium; it is submitted as money with three decimals, so it has to come from
     * a calculatePremium run on the current amount.
     */
    private double money_d;
    private String token;
    /**
     * Numeric type parsed from insurance_type_i in change(); types 1 and 2 use banded rates, types
     * 3 and 5 use flat rates.
     */
    private int insurance_type;
    private static final int REQUEST_CODE = 1;
    private String insurance_type_str = "";
    private double charge_d;
    private String charge_str;
    /**
     * Type code as text. Together with insurance_type_str it gates the amount watcher, so nothing
     * is priced until change() has stored both.
     */
    private String insurance_type_i = "";
    private String rate = "";
    /**
     * Amount cap set by change(): 300 for types 1 and 2, 500 for any other type, and 0 until a
     * type is known.
     */
    private int maxMoney;
    private String order_number = "";
    private OrderBean order_info;
    /**
     * Weight number without its unit, built only by initReceive; when set, it is sent instead of
     * the weight field's text.
     */
    private StringBuffer zhong;
    /**
     * Request codes for the origin and destination city pickers, kept distinct from REQUEST_CODE,
     * which is used for the type chooser.
     */
    private int CHOOSECITY_BEGIN = 1232;
    private int CHOOSECITY_END = 1233;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_insurance, null);
        return root;
    }

    @Override
    protected void finView() {
        // Saved login. Its token is sent with the submit, and its role decides ship versus car
        // wording and prefill; the role checks below read lb.role, so they need a stored login.
        lb = (LoginBean) SPUtils.getObject(this, "login_info");
        if (lb != null) {
            token = lb.token.toString();
        }
        Intent data = getIntent();
        // Optional order passed by the caller; when present, its number overrides the order_number
        // extra read next.
        order_info = (OrderBean) data.getSerializableExtra("order_info");
        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        order_number = getIntent().getStringExtra("order_number");
        setTitle(iv_mainTitle, "保险新增");
        pb = ((ProgressBar) findViewById(R.id.pb));
        et_amount = (EditText) findViewById(R.id.et_amount);
        // The amount and weight fields take decimal numbers from the keyboard.
        et_amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_toubaoren_name = (EditText) findViewById(R.id.et_toubaoren_name);
        et_toubaoren_idcard = (EditText) findViewById(R.id.et_toubaoren_idcard);
        et_beibaoren = (EditText) findViewById(R.id.et_beibaoren);
        et_beibaoren_idcard = (EditText) findViewById(R.id.et_beibaoren_idcard);
        et_captain_name = (EditText) findViewById(R.id.et_captain_name);
        et_captain_phone = (EditText) findViewById(R.id.et_captain_phone);
        et_ship_number = (EditText) findViewById(R.id.et_ship_number);
        et_goods_name = (EditText) findViewById(R.id.et_goods_name);
        et_packaging = (EditText) findViewById(R.id.et_packaging);
        et_num = (EditText) findViewById(R.id.et_num);
        et_weight = (EditText) findViewById(R.id.et_weight);
        et_weight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_invoice_number = (EditText) findViewById(R.id.et_invoice_number);
        ll_insurance_type = (LinearLayout) findViewById(R.id.ll_insurance_type);
        ll_deliver_goods_time = (LinearLayout) findViewById(R.id.ll_deliver_goods_time);
        ll_end_city = (LinearLayout) findViewById(R.id.ll_end_city);
        ll_begin_city = (LinearLayout) findViewById(R.id.ll_begin_city);
        tv_insurance_type = (TextView) findViewById(R.id.tv_insurance_type);
        tv_insurance_rules = (TextView) findViewById(R.id.tv_insurance_rules);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_deliver_goods_time = (TextView) findViewById(R.id.tv_deliver_goods_time);
        tv_end_city = (TextView) findViewById(R.id.tv_end_city);
        tv_begin_city = (TextView) findViewById(R.id.tv_begin_city);
        tv_feilu = (TextView) findViewById(R.id.tv_feilu);
        tv_mian_pei_lu = (TextView) findViewById(R.id.tv_mian_pei_lu);
        tv_baofei = (TextView) findViewById(R.id.tv_baofei);
        btn_apply_insurance = (Button) findViewById(R.id.btn_apply_insurance);
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
        tv_dirver = (TextView) findViewById(R.id.tv_dirver);
        tv_dirver_phone = (TextView) findViewById(R.id.tv_dirver_phone);
        tv_ship_num = (TextView) findViewById(R.id.tv_ship_num);
        ll_invoice_number = (LinearLayout) findViewById(R.id.ll_invoice_number);
        tv_youxiao_num = (TextView) findViewById(R.id.tv_youxiao_num);

        // Registered before the prefill and change() run, so their later setText calls already
        // trigger the watcher, which stays idle until a type is set.
        et_amount.addTextChangedListener(textWatcher);
        if (order_info != null) {
            // Ship operators get a prefill only when the order has exactly one ship; other roles
            // use the first car if there is any. In both cases order_number comes from the order.
            if ("shipoperator".equals(lb.role)) {
                List<EmptyVehicleBean> ship = order_info.ship_list;
                order_number = order_info.order_number;
                if (ship.size() == 1) {
                    initWater(ship);
                }
            } else {
                List<OwnCarBean> listob = order_info.car_list;
                order_number = order_info.order_number;
                if (listob.size() > 0) {
                    initReceive(listob);
                }
            }
        } else {
            // Without an order the number is sent as empty, replacing any order_number extra read
            // earlier.
            order_number = "";
        }
        chaneUi();
        // The launch intent also goes through change(), so a caller can preselect the type with
        // the insurance_type_str and insurance_type_i extras.
        if (data != null) {
            change(data);
        }

    }

    /**
     * Only the ship-operator role is relabelled: the driver, phone and plate fields become captain
     * and ship number, and the invoice row is hidden.
     */
    private void chaneUi() {
        if ("shipoperator".equals(lb.role)) {
            tv_dirver.setText("船长");
            et_captain_name.setHint("请输入船长姓名");
            tv_dirver_phone.setText("船长联系电话");
            et_captain_phone.setHint("请输入船长联系电话");
            tv_ship_num.setText("船舶号码");
            et_ship_number.setHint("请输入船舶号码");
            ll_invoice_number.setVisibility(View.GONE);
            tv_youxiao_num.setText("备注: 请填写真实有效的船舶号码");
        }
    }

    private void initWater(List<EmptyVehicleBean> ship) {
        // Uses the single ship entry; the captain's name and phone are filled only when the ship
        // carries a driver object.
        EmptyVehicleBean eb = ship.get(0);
        MyCaptainBean.MyCaptain captain = eb.driver;
        if (captain != null) {
            et_captain_name.setText(captain.user_name);
            et_captain_phone.setText(captain.phone);
        }
        et_ship_number.setText(eb.ship_number);
        et_goods_name.setText(order_info.goods_name);
        // Weight here is order_info.meter as plain text and zhong stays null, so the submit reads
        // whatever the weight field holds at that time.
        et_weight.setText(order_info.meter);
        tv_begin_city.setText(order_info.begin_province + " " + order_info.begin_city + " " + order_info.begin_area);
        tv_end_city.setText(order_info.end_province + " " + order_info.end_city + " " + order_info.end_area);
        // loading_time must be an integer string or parseInt throws; a value of zero or less
        // leaves the date label unchanged.
        int time = Integer.parseInt(order_info.loading_time);
        if (time > 0) {
            tv_deliver_goods_time.setText(TimeStringToLongUtils.getStringYearTimeMi(order_info.loading_time));
        }
    }

    private void initReceive(List<OwnCarBean> listob) {
        OwnCarBean ob = listob.get(0);
        et_captain_name.setText(ob.driver_name);
        et_captain_phone.setText(ob.driver_phone);
        et_ship_number.setText(ob.license_plate);
        et_goods_name.setText(order_info.goods_name);
        // Tonnage is used when it is positive, otherwise kilograms. Example: meter_ton 2.5 shows
        // "2.5吨" in the field while zhong holds "2.5"; with ton 0 and kg 800 the field shows
        // "800.0公斤".
        double gosNums = order_info.meter_ton;
        double gosKg = order_info.meter_kg;
        zhong = new StringBuffer();
        if (gosNums > 0) {
            zhong.append(gosNums);
            et_weight.setText(zhong.toString() + "吨");
        } else {
            zhong.append(gosKg);
            et_weight.setText(zhong.toString() + "公斤");
        }

        tv_begin_city.setText(order_info.begin_province + " " + order_info.begin_city + " " + order_info.begin_area);
        tv_end_city.setText(order_info.end_province + " " + order_info.end_city + " " + order_info.end_area);
        int time = Integer.parseInt(order_info.loading_time);
        if (time > 0) {
            tv_deliver_goods_time.setText(TimeStringToLongUtils.getStringYearTimeMi(order_info.loading_time));
        }
        // The order number also serves as the invoice number and is submitted as order_no.
        et_invoice_number.setText(order_info.order_number);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reprices on every edit once a type has been chosen; before that, amounts are
            // accepted with no feedback.
            if (!("".equals(insurance_type_str)) && !("".equals(insurance_type_i))) {
                calculatePremium();
            }
        }
    };
    List<Map<String, String>> list;

    /**
     * Turns the amount text into a rate, deductible text and premium, and writes them to tv_feilu,
     * tv_mian_pei_lu and tv_baofei. Invalid input sets rate and premium to "0.00", which the
     * submit check treats as not priced.
     */
    private void calculatePremium() {
        charge_str = et_amount.getEditableText().toString();

        if (TextUtils.isEmpty(charge_str)) {
            tv_mian_pei_lu.setText("请输入有效金额（0<金额<=" + maxMoney + "）");
            tv_feilu.setText("0.00");
            tv_baofei.setText("0.00");
            return;
        }

        // Only the exact texts "0" and "." are rejected here; a value such as "0.0" passes and
        // rounds to charge 0.
        if (charge_str.equals("0") || charge_str.equals(".")) {
            tv_mian_pei_lu.setText("请输入有效金额（0<金额<=300）");
            tv_feilu.setText("0.00");
            tv_baofei.setText("0.00");
            return;
        }


        // Example: "300.4" rounds half-up to 300 and passes a 300 cap, while "300.5" rounds to 301
        // and is reset to the cap.
        BigDecimal b = new BigDecimal(charge_str);
        charge = Integer.parseInt(String.valueOf(b.setScale(0, BigDecimal.ROUND_HALF_UP)));


        if (charge > maxMoney) {
            tv_mian_pei_lu.setText("请输入小于" + maxMoney + "的金额");
            tv_feilu.setText("0.00");
            tv_baofei.setText("0.00");
            // setText fires the watcher again, which re-enters calculatePremium() with maxMoney. That value
            // passes the check, so the second pass fills in the real rate and premium.
            et_amount.setText("" + maxMoney);
            ToastUtil.showToast(this, "请输入小于" + maxMoney + "的金额");
        } else {
            String mianpeilu = "";
            // The band is chosen from the rounded charge. Types 1 and 2 have three bands up to
            // 300, types 3 and 5 use one flat rate, and any other type leaves the deductible empty
            // and rate at its previous value.
            if (charge >= 0 && charge <= maxMoney && !TextUtils.isEmpty(insurance_type_i)) {
                if (insurance_type == 1) {
                    // Type 1 example: a charge of 80 takes 0.15, 81 takes 0.2, and 151 takes 0.3.
                    if (charge <= 80) {
                        mianpeilu = "每次事故绝对免赔额为人民币1,000.00元或损失金额的10%，两者以高者为准。";
                        rate = "0.15";
                    }
                    if (charge > 80 && charge <= 150) {
                        mianpeilu = "每次事故绝对免赔额为人民币3,000.00元或损失金额的10%，两者以高者为准。";
                        rate = "0.2";
                    }
                    if (charge > 150 && charge <= 300) {
                        mianpeilu = "每次事故绝对免赔额为人民币3,000.00元或损失金额的10%，两者以高者为准。";
                        rate = "0.3";
                    }
                }

                if (insurance_type == 2) {
                    // Type 2 bands: up to 50 at 0.2, up to 100 at 0.25, and up to 300 at 0.3.
                    if (charge <= 50) {
                        mianpeilu = "每次事故绝对免赔额为人民币1000元或损失金额的10%，两者以高者为准；";
                        rate = "0.2";
                    }
                    if (charge > 50 && charge <= 100) {
                        mianpeilu = "每次事故绝对免赔额为人民币3000元或损失金额的10%，两者以高者为准；";
                        rate = "0.25";
                    }
                    if (charge > 100 && charge <= 300) {
                        mianpeilu = "每次事故绝对免赔额为人民币5000元或损失金额的10%，两者以高者为准；";
                        rate = "0.3";
                    }

                }
                if (insurance_type == 3) {
                    mianpeilu = "每次事故绝对免赔额为人民币3000元或损失金额的10%，两者以高者为准；";

                    rate = "0.5";
                }
                if (insurance_type == 5) {
                    mianpeilu = "每次事故绝对免赔额为人民币3000元或损失金额的10%，两者以高者为准；";
                    rate = "0.3";
                }

                tv_mian_pei_lu.setText(mianpeilu);
                tv_feilu.setText(rate);

                if (!TextUtils.isEmpty(rate) && !TextUtils.isEmpty(charge_str)) {
                    charge_d = Double.valueOf(charge_str);
                    double rate_d = Double.valueOf(rate);
                    // Premium equals amount × rate × 10, using the unrounded amount. Example: type
                    // 1 with amount 120 gives rate 0.2 and 120 × 0.2 × 10000 / 1000 = 240.000;
                    // amount 0.05 gives rate 0.15 and 0.075, which is raised to 1.000 below.
                    money_d = charge_d * rate_d * 10000 / 1000;
                    // 保费最低为 1
                    if (money_d < 1) {
                        money_d = 1;
                        // Shown with three decimals, so a priced premium never reads "0.00".
                        tv_baofei.setText(String.format("%.3f", money_d));
                    } else {
                        tv_baofei.setText(String.format("%.3f", money_d));
                    }
                }
            }
        }
    }

    @Override
    protected void setListener() {
        // Every tap target routes to onClick, which dispatches on the view id.
        ll_insurance_type.setOnClickListener(this);
        ll_deliver_goods_time.setOnClickListener(this);
        ll_end_city.setOnClickListener(this);
        ll_begin_city.setOnClickListener(this);
        btn_apply_insurance.setOnClickListener(this);
        tv_insurance_rules.setOnClickListener(this);
        tv_notice.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // Only the add_insurance tag sends a request, and the callback is registered first so the
        // reply reaches onResponse.
        if (tag != null) {
            OkRequest.setIcall(this);
            if (tag.equals("add_insurance")) {
                showProgress(pb);
                String url = "https://api.insure.example/api2/insure_create";
                PostRequest.post(this, params, url, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // Any non-null reply hides the progress bar. code and obj are cast to String, so the
        // request layer must deliver them as strings.
        if (bean != null) {
            dissProgressBar();
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                if (tag.equals("add_insurance")) {
                    // Code "0" means the slip was created; obj holds JSON whose nid and money
                    // drive the payment screen.
                    if (code.equals("0")) {
                        InsuranceBean ib = new Gson().fromJson(res, InsuranceBean.class);

                        Intent intent = new Intent();
                        intent.setClass(NewAddInsuanceSlipActivity.this, TopayActivity.class);
                        intent.putExtra("order_number", ib.nid);
                        intent.putExtra("pay_money", ib.money);
                        // Opens the payment screen with the slip number and amount returned by the
                        // server, in mode "4"; this form closes once the payment result comes back.
                        intent.putExtra("order_mode", "4");
                        startActivityForResult(intent, 10010);
                    } else {
                        // Other codes go to the base class error display with the raw code and
                        // payload.
                        showLoadError(bean.code, bean.obj);
                    }
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When payment finishes with 10010 or 1313, this form reports 10010 to its own caller and
        // closes.
        if (requestCode == 10010) {
            if (resultCode == 10010||resultCode==1313) {
                setResult(10010);
                finish();
            }
        }
        // A type chooser result feeds change(), which updates the cap and label and then reprices.
        if (requestCode == REQUEST_CODE && resultCode == ChooseInsuranceTypeActivity.RESULT_CODE) {
            change(data);
        }
        // A city pick returns its text in the chooseCity extra, which is written to the origin or
        // destination label according to the request code.
        if (CHOOSECITY_BEGIN == requestCode && CHOOSECITY_BEGIN == resultCode) {
            String chooseCity = data.getStringExtra("chooseCity");
            tv_begin_city.setText(chooseCity);
        } else if (CHOOSECITY_END == requestCode && CHOOSECITY_BEGIN == resultCode) {
            String chooseCity = data.getStringExtra("chooseCity");
            tv_end_city.setText(chooseCity);
        }
    }

    /**
     * Stores the type from the extras, sets maxMoney from it, shows the type label, and then
     * clamps or clears the amount. Missing extras keep the earlier values, so a result without
     * them changes nothing except re-checking the amount.
     */
    private void change(Intent data) {
        if (data.getStringExtra("insurance_type_str") != null) {
            insurance_type_str = data.getStringExtra("insurance_type_str");
        }
        if (data.getStringExtra("insurance_type_i") != null) {
            insurance_type_i = data.getStringExtra("insurance_type_i");
        }

        if (insurance_type_i != null && !("").equals(insurance_type_i)) {
            // insurance_type_i must be an integer string; parseInt throws otherwise.
            insurance_type = Integer.parseInt(insurance_type_i);

            if (insurance_type == 1 || insurance_type == 2) {
                maxMoney = 300;

            } else {
                maxMoney = 500;
            }
        }
        if (!TextUtils.isEmpty(insurance_type_str)) {

            tv_insurance_type.setText(insurance_type_str);

        }
        // Example: an amount of 450 with type 1 is cut to 300 and a toast is shown, while with
        // type 3 (cap 500) it stays. The setText fires the watcher, and calculatePremium then runs
        // again directly.
        String inputNum = et_amount.getText().toString();
        if (RegularUtils.isNumeric(inputNum)) {
            if (Float.parseFloat(inputNum) > maxMoney) {
                et_amount.setText(maxMoney + "");
                ToastUtil.showToast(NewAddInsuanceSlipActivity.this, "请输入小于" + maxMoney + "的金额");

            }

            calculatePremium();
        } else {
            // Non-numeric text is cleared; when a type is set, the resulting watcher pass finds
            // the field empty and zeroes the rate and premium.
            et_amount.setText("");

        }
    }

    @Override
    public void onClick(View v) {
        // Holds one validation message; a toast is shown after the switch only when the message
        // was set.
        String MSG = "";
        switch (v.getId()) {

            case R.id.tv_notice: /*保险须知*/
                Intent intent2 = new Intent(NewAddInsuanceSlipActivity.this, WebViewActivity.class);
                intent2.putExtra("url", "file:///android_asset/insure.Provision.html");
                intent2.putExtra("title", "保险须知");
                startActivity(intent2);
                break;

            case R.id.tv_insurance_rules: /*保险条款*/
                Intent intent1 = new Intent(NewAddInsuanceSlipActivity.this, WebViewActivity.class);
                intent1.putExtra("url", "file:///android_asset/insure.Notice.html");
                intent1.putExtra("title", "保险条款");
                startActivity(intent1);
                break;
            case R.id.ll_insurance_type: /*保险险种*/
                // Only ship operators can open the type chooser. For other roles the row does
                // nothing, so their type has to arrive through the launch intent.
                if ("shipoperator".equals(lb.role)) {
                    Intent intent = new Intent();
                    intent.setClass(NewAddInsuanceSlipActivity.this, ChooseInsuranceTypeActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;

            case R.id.ll_begin_city:   /*起运地*/
                Intent begin_city = new Intent(this, ChooseCitysActivity.class);
                startActivityForResult(begin_city, CHOOSECITY_BEGIN);
                break;
            case R.id.ll_end_city:
                Intent end_city = new Intent(this, ChooseCitysActivity.class);
                startActivityForResult(end_city, CHOOSECITY_END);
                break;
            case R.id.ll_deliver_goods_time: /*起运时间*/
                pvTime = new TimePickerView(this, Type.ALL, 10);
                // 控制时间范围
                Calendar calendar = Calendar.getInstance();
                // The picker spans 20 years on either side of the current year, opens at the
                // current time, and writes the chosen date through getTime.
                pvTime.setRange(calendar.get(Calendar.YEAR) - 20,
                        calendar.get(Calendar.YEAR) + 20);
                pvTime.setTime(new Date());
                pvTime.setCyclic(false);
                pvTime.setCancelable(true);
                // 时间选择后回调
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        tv_deliver_goods_time.setText(getTime(date));
                    }
                });
                pvTime.show();

                break;
            case R.id.btn_apply_insurance:
                charge_str = et_amount.getEditableText().toString();
                String order_no = et_invoice_number.getText().toString();
                String insurance_type_st = tv_insurance_type.getText().toString();
                String applicant = et_toubaoren_name.getEditableText().toString();
                String applicant_id_card = et_toubaoren_idcard.getEditableText().toString();
                String insured = et_beibaoren.getEditableText().toString();
                String insured_id_card = et_beibaoren_idcard.getEditableText().toString();
                String driver = et_captain_name.getEditableText().toString();
                String phone = et_captain_phone.getEditableText().toString();
                String car_license = et_ship_number.getEditableText().toString();
                String goods = et_goods_name.getEditableText().toString();
                String pack = et_packaging.getEditableText().toString();
                String number = et_num.getEditableText().toString();
                String weight;
                // After a car prefill, the unit-free zhong value is sent even if the weight field
                // was edited.
                if (zhong != null) {
                    weight = zhong.toString();
                } else {
                    weight = et_weight.getEditableText().toString();
                }
                String start = tv_begin_city.getText().toString();
                String end = tv_end_city.getText().toString();
                String starttime = tv_deliver_goods_time.getText().toString();

                // Checks run in this order and stop at the first failure. Unset pickers are
                // detected by comparing the label text with its placeholder string, and a premium
                // label of "0.00" means the last calculation rejected the amount.
                if (TextUtils.isEmpty(charge_str)) {
                    MSG = "投保金额不能为空!";
                } else if (tv_baofei.getText().toString().equals("0.00")) {
                    MSG = "请填写有效金额!";
                } else if (insurance_type_st.equals("请选择保险险种")) {
                    MSG = "请选择保险险种";
                } else if (TextUtils.isEmpty(applicant)) {
                    MSG = "投保人不能为空!";
                } else if (TextUtils.isEmpty(insured)) {
                    MSG = "被保险人不能为空!";
                } else if (TextUtils.isEmpty(driver)) {
                    // Messages for missing carrier fields name the captain or ship for ship
                    // operators, and the driver or plate for other roles.
                    if ("shipoperator".equals(lb.role)) {
                        MSG = "船长不能为空!";
                    } else {
                        MSG = "司机不能为空!";
                    }
                } else if (TextUtils.isEmpty(phone)) {
                    if ("shipoperator".equals(lb.role)) {
                        MSG = "船长电话不能为空!";
                    } else {
                        MSG = "司机电话不能为空!";
                    }
                } else if (TextUtils.isEmpty(car_license)) {
                    if ("shipoperator".equals(lb.role)) {
                        MSG = "船舶不能为空!";
                    } else {
                        MSG = "车牌号码不能为空!";
                    }
                } else if (TextUtils.isEmpty(goods)) {
                    MSG = "货物名称不能为空!";
                } else if (TextUtils.isEmpty(pack)) {
                    MSG = "请填写包装类型!";
                } else if (TextUtils.isEmpty(number)) {
                    MSG = "货物数量不能为空!";
                } else if (start.equals("请选择起运地")) {
                    MSG = "请选择起运地!";
                } else if (end.equals("请选择目的地")) {
                    MSG = "请选择目的地!";
                } else if (starttime.equals("请选择起运日期")) {
                    MSG = "请选择到达时间!";
                } else if (TextUtils.isEmpty(weight)) {
                    MSG = "货物重量不能为空!";
                } else if (!cb_agreement.isChecked()) {
                    MSG = "请阅读并同意《保险须知》和《保险条款》!";
                } else {

                    // money is the premium from the last calculation, charge is the amount as
                    // typed, and insurance_type is the parsed number; token and order_number were
                    // set in finView.
                    params = new HashMap<String, String>();
                    params.put("money", "" + String.format("%.3f", money_d));
                    params.put("charge", charge_str);
                    params.put("rate", rate);
                    params.put("applicant", applicant);
                    params.put("applicant_id_card", applicant_id_card);
                    params.put("insured", insured);
                    params.put("insured_id_card", insured_id_card);
                    params.put("order_no", order_no);
                    params.put("pack", pack);
                    params.put("goods", goods);
                    params.put("number", number);
                    params.put("weight", weight);
                    params.put("driver", driver);
                    params.put("car_license", car_license);
                    params.put("phone", phone);
                    params.put("start", start);
                    params.put("end", end);
                    params.put("starttime", starttime);
                    params.put("insurance_type", insurance_type + "");
                    params.put("token", token);
                    params.put("order_number", order_number);
                    loadData(params, "add_insurance");
                }
                break;
            default:
                break;
        }
        if (!MSG.equals("")) {
            ToastUtil.showToast(this, MSG);
        }
    }
    TimePickerView pvTime;
    ProgressBar pb;
    /**
     * 格式化选中的时间
     *
     * @param date 选中的时间
     * @return yyyy-MM-dd HH:mm 格式的字符串
     */
    public String getTime(Date date) {
        // Creates a new formatter on each call, which uses the device's default locale and time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


}
