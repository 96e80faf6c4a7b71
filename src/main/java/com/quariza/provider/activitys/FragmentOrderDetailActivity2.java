/*
 * Shows the details of one freight order to the provider. finView binds the views, reads the
 * stored login and the order number passed in the Intent, and UpData sends a detail request
 * through loadData. The reply arrives in onResponse. It parses the order into an OrderBean, fills
 * the text fields, and picks which status rows and action buttons are visible from the order's
 * status code, deposit and freight-payment fields. onClick then uses the parsed order and its
 * three phone numbers to dial a contact or to open the insurance or ship-assignment screen for a
 * result. When either screen returns its matching code, onActivityResult posts an event, sets a
 * result and closes through toFinish.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.fragment.OrderFragment;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

/**
 * @describe :  订单中心-订单的详情
 */
public class FragmentOrderDetailActivity2 extends BaseActivity implements IHttpCall, View.OnClickListener {

    private ImageView iv_getgoods_phone;
    /**
     * Filled from the parsed OrderBean in onResponse; until a successful reply arrives they keep
     * whatever the layout defines.
     */
    private TextView tv_name, tv_order_numbers, tv_goods_name, tv_getgoods_name, tv_transportcost, tv_insurance, tv__captain_name,
            tv_company, tv_captain_company, tv_order_numbers_captain, tv_goods_deposit;
    private Button btn_pay_insurance, btn_assigned_ship_captain;
    private LoginBean loginInfo;
    /**
     * token and order_number are the two parameters UpData sends; status holds the "status" extra,
     * while onResponse works from its own local status parsed from the order.
     */
    private String token, order_number, status;
    private OrderFragment orderFragment;
    private RelativeLayout rl_titleRight, rl_middle, rl_titleLeft;
    private TextView tv_ordernum, tv_goods_weight, tv_paytype,
            tv_getgoods_address;
    private TextView tv_status1, tv_status2, tv_status4, tv_status5;
    private TextView tv_load_goods_times, tv_ship_type, tv_note;
    private ImageView iv_phone, iv_phone_captain;
    /**
     * Set only at the end of a successful detail parse, so they stay null before that; onClick
     * appends them to "tel:" exactly as stored.
     */
    private String shipperPhone, receiverPhone, captainPhone;
    private LinearLayout ll_buy_insurance;
    /**
     * The six rows of the order progress timeline; onResponse toggles their visibility from the
     * order status, deposit and payment fields.
     */
    private LinearLayout ll_status1, ll_status2, ll_status3, ll_status4, ll_status5, ll_status6, ll_captain_info;
    private TextView tv_status;
    private CircleImageView profile_image, profile_image_captain;
    private RatingBar mRatingBar, mRatingBar_captain;
    /**
     * Null until the detail reply is parsed; it is passed as the "order_info" extra to both the
     * insurance and ship-assignment screens.
     */
    private OrderBean order;
    private ProgressBar pb;
    /**
     * Only the exact value "true" counts as opened from a push; a missing extra (null) or any
     * other value is treated as a normal launch, both for the title and in toFinish.
     */
    private String is_push = "";//标识是不是由推送通知打开的
    @Override
    protected View onCreateView(LayoutInflater mInflater, Bundle savedInstanceState) {
        return mInflater.inflate(R.layout.activity_fragment_order_detail2, null);
    }

    @Override
    protected void finView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        // The progress bar is shown before any data is requested and is dismissed in onResponse,
        // or below when no login is stored.
        showProgress(pb);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        profile_image_captain = (CircleImageView) findViewById(R.id.profile_image_captain);
        mRatingBar = (RatingBar) findViewById(R.id.mRatingBar);
        mRatingBar_captain = (RatingBar) findViewById(R.id.mRatingBar_captain);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_getgoods_phone = (ImageView) findViewById(R.id.iv_getgoods_phone);
        iv_phone_captain = (ImageView) findViewById(R.id.iv_phone_captain);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_order_numbers = (TextView) findViewById(R.id.tv_order_numbers);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_weight = (TextView) findViewById(R.id.tv_goods_weight);
        tv_goods_deposit = (TextView) findViewById(R.id.tv_goods_deposit);
        tv_load_goods_times = (TextView) findViewById(R.id.tv_load_goods_times);
        tv_ship_type = (TextView) findViewById(R.id.tv_ship_type);
        tv_note = (TextView) findViewById(R.id.tv_note);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_transportcost = (TextView) findViewById(R.id.tv_transportcost);
        tv_insurance = (TextView) findViewById(R.id.tv_insurance);
        tv_getgoods_name = (TextView) findViewById(R.id.tv_getgoods_name);
        tv_getgoods_address = (TextView) findViewById(R.id.tv_getgoods_address);
        tv__captain_name = (TextView) findViewById(R.id.tv__captain_name);
        tv_captain_company = (TextView) findViewById(R.id.tv_captain_company);
        tv_order_numbers_captain = (TextView) findViewById(R.id.tv_order_numbers_captain);
        tv_status = (TextView) findViewById(R.id.tv_status);
        btn_pay_insurance = (Button) findViewById(R.id.btn_pay_insurance);
        btn_assigned_ship_captain = (Button) findViewById(R.id.btn_assigned_ship_captain);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_getgoods_phone = (ImageView) findViewById(R.id.iv_getgoods_phone);
        iv_phone_captain = (ImageView) findViewById(R.id.iv_phone_captain);
        ll_captain_info = (LinearLayout) findViewById(R.id.ll_captain_info);
        ll_buy_insurance = (LinearLayout) findViewById(R.id.ll_buy_insurance);
        ll_status1 = (LinearLayout) findViewById(R.id.ll_status1);
        ll_status2 = (LinearLayout) findViewById(R.id.ll_status2);
        ll_status3 = (LinearLayout) findViewById(R.id.ll_status3);
        ll_status4 = (LinearLayout) findViewById(R.id.ll_status4);
        ll_status5 = (LinearLayout) findViewById(R.id.ll_status5);
        ll_status6 = (LinearLayout) findViewById(R.id.ll_status6);
        tv_status1 = (TextView) findViewById(R.id.tv_status1);
        tv_status2 = (TextView) findViewById(R.id.tv_status2);
        tv_status4 = (TextView) findViewById(R.id.tv_status4);
        tv_status5 = (TextView) findViewById(R.id.tv_status5);
        // The detail is requested only when login info is stored. Without it, the progress bar
        // shown above is dismissed and no fields are filled.
        loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        // Everything below depends on the stored login and the launching Intent, so both must be
        // in place before this activity starts.
        if (loginInfo != null) {
            status = getIntent().getStringExtra("status");
            token = loginInfo.token.toString();
            // The "order_number" extra is a precondition: calling toString on a missing extra
            // throws a NullPointerException.
            order_number = getIntent().getStringExtra("order_number").toString();
            // Read as-is, so is_push becomes null when the extra is absent; the "true".equals
            // checks below and in toFinish tolerate that.
            is_push = getIntent().getStringExtra("order_push");
            if ("true".equals(is_push)) {
                setTitle(iv_mainTitle, "订单详情", false);
            } else {
                setTitle(iv_mainTitle, "订单详情");
            }
            UpData();
        } else {
            dissProgressBar();
        }
    }

    /**
     * Builds the two parameters the detail endpoint takes and sends them under the tag
     * "detail_order", which is how onResponse recognises the reply.
     */
    private void UpData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("order_number", order_number);
        loadData(map, "detail_order");
    }

    @Override
    protected void setListener() {
        btn_pay_insurance.setOnClickListener(this);
        btn_assigned_ship_captain.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        iv_getgoods_phone.setOnClickListener(this);
        iv_phone_captain.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> map, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);//初始化接口回调
            if (tag.equals("detail_order")) { //订单详情接口
                PostRequest.postResultStrData(this, map, "https://api2.freight.example/api/supplier_order_details", tag);
            }
            if (tag.equals("edit_cost")) {//添加订单的费用明细
                PostRequest.post(this, map, "https://api2.freight.example/api/add_quote", tag);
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
                if (tag.equals("detail_order")) {
                    if (code.equals("0")) {//请求成功
                        String data = JsonUtils.getJsonStr(res, "data");
                        // A successful reply without a "data" value just hides the progress bar
                        // and leaves every field untouched.
                        if (data == null || "".equals(data)) {
                            dissProgressBar();
                            return;
                        }
                        order = new Gson().fromJson(data, OrderBean.class);
                        if (order != null) {
                            // order.user_avatar is treated as a relative path and appended to the
                            // fixed image base before loading into the shipper's avatar.
                            ImageLoader.getInstance().displayImage("https://cdn.freight.example/" + order.user_avatar, profile_image);
                            tv_name.setText("姓名:" + order.user_name);
                            String logistics_name = order.logistics_name;
                            // The company line is hidden entirely when the logistics name is null
                            // or empty, instead of showing a bare label.
                            if (TextUtils.isEmpty(logistics_name)) {
                                tv_company.setVisibility(View.GONE);
                            } else {
                                tv_company.setVisibility(View.VISIBLE);
                                tv_company.setText("公司:" + logistics_name);
                            }
                            String user_complete_order = order.user_complete_order;
                            tv_order_numbers.setText("成交单数: " + user_complete_order);
                            tv_ordernum.setText(order.order_number);
                            tv_goods_name.setText(order.goods_name);
                            // The unit follows meter_mode: "bulk" gives 立方, "container" gives 集装箱,
                            // and any other value, including null, gives 吨; meter "20" with
                            // "container" shows "20集装箱".
                            tv_goods_weight.setText(order.meter + ("bulk".equals(order.meter_mode) ? "立方" : "container".equals(order.meter_mode) ? "集装箱" : "吨"));
                            tv_goods_deposit.setText(order.deposit_amount + "元");
                            // loading_time must be a numeric string; a non-numeric value throws
                            // NumberFormatException. Zero or a negative value leaves the load-time
                            // text as it was.
                            int time = Integer.parseInt(order.loading_time);
                            if (time > 0) {
                                tv_load_goods_times.setText(TimeStringToLongUtils.getStringYearTime(order.loading_time));
                            }
                            tv_ship_type.setText(order.ship_type);
                            tv_note.setText(order.message);

                            String pay_type = order.payment_method;
                            // payment_method "2" is online payment. Any other value is offline,
                            // which also rewrites the status5 row text because offline orders wait
                            // for the shipper to confirm receipt.
                            if (pay_type.equals("2")) {//线上
                                tv_paytype.setText("线上付款");
                                tv_status4.setText("货主已确认发货，等待货主支付运费");
                            } else {//线下
                                tv_paytype.setText("线下付款");
                                tv_status4.setText("货主已确认发货");
                                tv_status5.setText("等待货主确认收货");
                            }
                            tv_transportcost.setText(order.amount + "元");
                            tv_getgoods_name.setText(order.receiver_name);
                            tv_getgoods_address.setText(order.end_province + order.end_city + order.end_area + order.end_place);
                            tv__captain_name.setText(order.driver_name);
                            tv_captain_company.setText(order.driver_logistics_name);
                            tv_order_numbers_captain.setText(order.payment_method);
                            String insurance_buy = order.insurance_buy;
                            // Only "0" means no insurance was bought; any other value is shown as
                            // bought.
                            if (insurance_buy.equals("0")) {
                                tv_insurance.setText("未购买");
                            } else {
                                tv_insurance.setText("已购买");
                            }
                            // These five fields must parse as numbers. If any one fails, the
                            // exception stops the fill before dissProgressBar and before the phone
                            // numbers are stored.
                            int status = Integer.parseInt(order.status);
                            int deposit_time = Integer.parseInt(order.deposit_time);
                            float deposit_amount = Float.parseFloat(order.deposit_amount);
                            float amount = Float.parseFloat(order.amount);
                            int pay_time = Integer.parseInt(order.pay_time);
                            // Picks rows 1 and 2. Status 8 or 0 shows row 1 with its own text.
                            // Otherwise: deposit 500 with a deposit time above 0 shows both rows;
                            // deposit 0 with time 0 shows only row 2 with the "waiting for
                            // assignment" text; a mixed pair such as 500 with time 0 shows only
                            // row 1.
                            if (status == 8) {//8:违约
                                tv_status1.setText("已违约");
                                ll_status1.setVisibility(View.VISIBLE);
                            } else if (status == 0) {//0:取消
                                tv_status1.setText("已取消");
                                ll_status1.setVisibility(View.VISIBLE);
                            } else {
                                //根据定金判断是否显示状态1、2
                                if (deposit_amount > 0 && deposit_time > 0) {//有支付定金
                                    ll_status1.setVisibility(View.VISIBLE);
                                    ll_status2.setVisibility(View.VISIBLE);
                                } else if (deposit_amount == 0 && deposit_time == 0) {//没有支付定金
                                    ll_status1.setVisibility(View.GONE);
                                    ll_status2.setVisibility(View.VISIBLE);
                                    tv_status2.setText("订单已缔结，等待船主指派船舶和船长");
                                } else {
                                    ll_status1.setVisibility(View.VISIBLE);
                                    ll_status2.setVisibility(View.GONE);
                                }

                            }
                            // Picks the later rows and the buttons by status. 1 to 4 show the
                            // assign button when the deposit is paid or zero. 5 swaps the
                            // insurance text for the buy-insurance section and shows row 3. 6 adds
                            // row 5 only when freight amount and pay_time are both above 0. 7
                            // shows rows 3 to 6. Other values change nothing here.
                            switch (status) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    if (deposit_amount > 0 && deposit_time > 0) {//有支付定金
                                        btn_assigned_ship_captain.setVisibility(View.VISIBLE);
                                        ll_status3.setVisibility(View.GONE);
                                        ll_status4.setVisibility(View.GONE);
                                        ll_status5.setVisibility(View.GONE);
                                        ll_status6.setVisibility(View.GONE);
                                    } else if (deposit_amount == 0 && deposit_time == 0) {//没有支付定金
                                        // With no deposit, rows 3 to 6 are not touched here and
                                        // keep the visibility the layout gives them.
                                        btn_assigned_ship_captain.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_status3.setVisibility(View.GONE);
                                        ll_status4.setVisibility(View.GONE);
                                        ll_status5.setVisibility(View.GONE);
                                        ll_status6.setVisibility(View.GONE);
                                    }

                                    break;
                                case 5:
                                    tv_insurance.setVisibility(View.GONE);
                                    ll_buy_insurance.setVisibility(View.VISIBLE);
                                    ll_status3.setVisibility(View.VISIBLE);
                                    ll_status4.setVisibility(View.GONE);
                                    ll_status5.setVisibility(View.GONE);
                                    ll_status6.setVisibility(View.GONE);
                                    break;
                                case 6:
                                    if (amount > 0 && pay_time > 0) {//已支付运费
                                        ll_status3.setVisibility(View.VISIBLE);
                                        ll_status4.setVisibility(View.VISIBLE);
                                        ll_status5.setVisibility(View.VISIBLE);
                                        ll_status6.setVisibility(View.GONE);
                                    } else {//未支付运费
                                        ll_status3.setVisibility(View.VISIBLE);
                                        ll_status4.setVisibility(View.VISIBLE);
                                        ll_status5.setVisibility(View.GONE);
                                        ll_status6.setVisibility(View.GONE);
                                    }
                                    break;
                                case 7:
                                    ll_status3.setVisibility(View.VISIBLE);
                                    ll_status4.setVisibility(View.VISIBLE);
                                    ll_status5.setVisibility(View.VISIBLE);
                                    ll_status6.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                            // Kept for onClick so the dial buttons use the numbers from the latest
                            // parsed order.
                            shipperPhone = order.user_phone;
                            receiverPhone = order.receiver_phone;
                            captainPhone = order.driver_phone;
                        }
                        // Reached after any successful reply that had data, even if Gson produced
                        // a null order.
                        dissProgressBar();
                    } else {
                        dissProgressBar();
                        // The progress bar is dismissed before the error is shown, so a failed
                        // request does not leave the spinner running.
                        showLoadError(bean.code, bean.obj);

                    }
                }
                // Only a failed reply is surfaced to the user; a successful one changes nothing on
                // screen.
                if (tag.equals("edit_cost")) { //添加订单的费用明细
                    if (!code.equals("0")) {
                        showLoadError(bean.code, bean.obj);
                    }
                }

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //购买保险单返回的
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes must both match: 10010 pairs with the insurance screen started
        // in onClick. The "1212" event and result 1001 are set before toFinish, so the caller
        // receives 1001 when this screen closes.
        if (requestCode == 10010 && resultCode == 10010) {
            ToastUtil.showToast(this, "购买成功!");
            setResult(1001);
            EventBus.getDefault().post("1212");
            toFinish();
        }
        //指派船舶返回
        if (requestCode == 1001 && resultCode == 1001) {
            ToastUtil.showToast(this, "指派成功!");
            EventBus.getDefault().post("1212");
            setResult(1001);
            toFinish();
        }
    }

    @Override
    public void onClick(View v) {
        // The three phone icons open the dialer with ACTION_DIAL, which only pre-fills the number.
        // The two buttons start their screens for a result, and their request codes are the ones
        // onActivityResult checks.
        switch (v.getId()) {
            case R.id.iv_phone: { //货主
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + shipperPhone);
                intent.setData(data);
                startActivity(intent);
                break;
            }
            case R.id.iv_getgoods_phone: {//收货人
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + receiverPhone);
                intent.setData(data);
                startActivity(intent);
                break;
            }

            case R.id.iv_phone_captain: {//船长
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + captainPhone);
                intent.setData(data);
                startActivity(intent);
                break;
            }
            case R.id.btn_pay_insurance: {//买保险
                Intent intent = new Intent();
                intent.setClass(this, NewAddInsuanceSlipActivity.class);
                // Passes the parsed order, which is still null if no detail reply has been parsed
                // yet.
                intent.putExtra("order_info", order);
                startActivityForResult(intent, 10010);
                break;
            }
            case R.id.btn_assigned_ship_captain: {//指派船舶和船长
                Intent intent = new Intent();
                intent.setClass(this, AssignShipActivity.class);
                intent.putExtra("order_info", order);
                startActivityForResult(intent, 1001);
                break;
            }
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is handled; it goes through toFinish and
        // returns true so the default back handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            toFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toFinish() {
        // When opened from a push, MainPagerActivity is started before finishing, so the user
        // lands on the main screen; otherwise the activity just finishes.
        if ("true".equals(is_push)) {
            startActivity(new Intent(FragmentOrderDetailActivity2.this, MainPagerActivity.class));
            finish();
        } else {
            finish();
        }
    }
}
