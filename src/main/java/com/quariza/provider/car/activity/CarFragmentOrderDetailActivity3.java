/*
 * Loads and shows the detail of one freight order, taking the order number from the launching
 * intent. When a stored login exists, the screen posts a detail request. onResponse parses the
 * reply into an OrderBean, fills the text views and uses the order status, bond fields and payment
 * fields to decide which progress rows and action buttons are visible. Every request goes through
 * loadData with a tag, and each reply comes back to onResponse with the same tag; onResume
 * registers this activity with OkRequest to receive them. The request map, the cancel dialog's
 * title and state, the three phone numbers, orderBean and driver_bond are fields shared between
 * the response handler and the click handlers. Insurance purchase, car assignment and bond payment
 * open other screens for a result, and each expected result closes this one.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.ListInsuanceSlipActivity;
import com.quariza.provider.activitys.NewAddInsuanceSlipActivity;
import com.quariza.provider.activitys.TopayActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.bean.MydriverBean;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.fragment.OrderFragment;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the HTTP callback for its own requests, telling replies apart only by their tag string.
 * It is also the click listener for every button and phone icon except the header cancel area,
 * which gets its own anonymous listener.
 */
public class CarFragmentOrderDetailActivity3 extends BaseActivity implements IHttpCall,
        OnClickListener {

    /**
     * One map serves every request. Each sender clears it before filling it, so a cancel request
     * never carries leftover keys from a detail request, or the other way round.
     */
    HashMap<String, String> params = new HashMap<>();
    private LoginBean loginInfo;
    /**
     * token comes from the stored login and is only set when that login exists; order_number comes
     * from the intent and is the key for every request and every screen opened from here.
     */
    private String token, order_number;
    private RelativeLayout rl_titleRight;
    private TextView tv_company, tv_ordernum, tv_order_numbers_captain, tv_goods_name, tv_goods_weight,
            tv_order_numbers, tv_load_goods_times, tv_note;
    private ImageView iv_phone, iv_getgoods_phone, iv_car_phone, iv_phone_captain;
    private TextView tv_paytype, tv_transportcost, tv_bont, tv_getgoods_name, tv_getgoods_address, tv__captain_name,
            tv_captain_company, tv_status1, tv_status2, tv_status3, tv_status4, tv_status5, tv_status6, tv_status7;
    private TextView tv_driver, tv_car_name, tv_car_type, tv_car_load, tv_begin_address, tv_goods_type, tv_ship_type,
            tv_ship_type_long, tv_required_bound;
    private RelativeLayout rl_more_car_driver;
    private Button btn_pay_insurance, btn_insurance_detail, btn_assigned_ship_captain, btn_pay_bond;
    private LinearLayout ll_buy_insurance, ll_status1, ll_status2, ll_status3, ll_status4, ll_status5, ll_status6,
            ll_status7, ll_assign_info, ll_captain_info;
    /**
     * These three numbers back the dial icons. All of them are filled from the last detail
     * response, and before one arrives they are null.
     */
    private String shipperPhone, receiverPhone, driverPhone;
    /**
     * Set only by a successfully parsed detail response. The assign and pay-bond buttons read it,
     * so they depend on a detail response having arrived first.
     */
    private OrderBean orderBean;
    private OrderFragment orderFragment;
    private ProgressBar pb;
    /**
     * title and state are filled only by the status branches that leave the header cancel action
     * visible. The confirm dialog reads them, so the cancel action does nothing until a detail
     * response has set them.
     */
    private String title, state, type;
    /**
     * Kept as a field because the pay-bond click sends it as the payment amount through string
     * concatenation. For example, a parsed "500" becomes the float 500.0 and is sent as "500.0".
     */
    private float driver_bond;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The layout is inflated with no parent, and the returned view is what the base activity
        // gets as this screen's content.
        View view = inflater.inflate(R.layout.activity_car_fragment_order_detail2, null);
        return view;
    }

    @Override
    protected void finView() {
        // The launcher must supply an "order_number" extra. getStringExtra returns null when it is
        // absent, and the toString call then throws before any view is bound.
        order_number = getIntent().getStringExtra("order_number").toString();
        // The title must be set up before the detail request is sent. The response handler hides
        // rl_titleRight, which only has a value after setTitleMsg runs.
        setTitleMsg(iv_mainTitle);
        pb = (ProgressBar) findViewById(R.id.pb);
        // The progress bar stays up until a detail response reaches dissProgressBar(), or until
        // the no-login path below dismisses it. A failed parse leaves it showing.
        showProgress(pb);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_getgoods_phone = (ImageView) findViewById(R.id.iv_getgoods_phone);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_weight = (TextView) findViewById(R.id.tv_goods_weight);
        tv_load_goods_times = (TextView) findViewById(R.id.tv_load_goods_times);
        tv_note = (TextView) findViewById(R.id.tv_note);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_transportcost = (TextView) findViewById(R.id.tv_transportcost);
        tv_getgoods_name = (TextView) findViewById(R.id.tv_getgoods_name);
        tv_getgoods_address = (TextView) findViewById(R.id.tv_getgoods_address);

        tv__captain_name = (TextView) findViewById(R.id.tv__captain_name);
        tv_captain_company = (TextView) findViewById(R.id.tv_captain_company);

        tv_status1 = (TextView) findViewById(R.id.tv_status1);
        tv_status2 = (TextView) findViewById(R.id.tv_status2);
        tv_status3 = (TextView) findViewById(R.id.tv_status3);
        tv_status4 = (TextView) findViewById(R.id.tv_status4);
        tv_status5 = (TextView) findViewById(R.id.tv_status5);
        tv_status6 = (TextView) findViewById(R.id.tv_status6);
        tv_status7 = (TextView) findViewById(R.id.tv_status7);

        tv_driver = (TextView) findViewById(R.id.tv_driver);

        tv_car_name = (TextView) findViewById(R.id.tv_car_name);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_car_load = (TextView) findViewById(R.id.tv_car_load);

        tv_begin_address = (TextView) findViewById(R.id.tv_begin_address);
        tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
        tv_ship_type_long = (TextView) findViewById(R.id.tv_ship_type_long);
        tv_required_bound = (TextView) findViewById(R.id.tv_required_bound);
        tv_bont = (TextView) findViewById(R.id.tv_bont);

        btn_pay_insurance = (Button) findViewById(R.id.btn_pay_insurance);
        btn_insurance_detail = (Button) findViewById(R.id.btn_insurance_detail);
        btn_assigned_ship_captain = (Button) findViewById(R.id.btn_assigned_ship_captain);
        btn_pay_bond = (Button) findViewById(R.id.btn_pay_bond);
        iv_car_phone = (ImageView) findViewById(R.id.iv_car_phone);

        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_getgoods_phone = (ImageView) findViewById(R.id.iv_getgoods_phone);

        ll_assign_info = (LinearLayout) findViewById(R.id.ll_assign_info);

        ll_captain_info = (LinearLayout) findViewById(R.id.ll_captain_info);

        rl_more_car_driver = (RelativeLayout) findViewById(R.id.rl_more_car_driver);

        ll_status1 = (LinearLayout) findViewById(R.id.ll_status1);
        ll_status2 = (LinearLayout) findViewById(R.id.ll_status2);
        ll_status3 = (LinearLayout) findViewById(R.id.ll_status3);
        ll_status4 = (LinearLayout) findViewById(R.id.ll_status4);
        ll_status5 = (LinearLayout) findViewById(R.id.ll_status5);
        ll_status6 = (LinearLayout) findViewById(R.id.ll_status6);
        ll_status7 = (LinearLayout) findViewById(R.id.ll_status7);

        // With no stored login, no detail request is sent, the progress bar is dismissed and the
        // screen keeps its layout defaults.
        loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        if (loginInfo != null) {
            // The token is read once here and reused for the detail request and for any later
            // cancel request.
            token = loginInfo.token.toString();
            UpData();
        } else {
            dissProgressBar();
        }

    }

    /**
     * Sets the header title ("order details") and adds a white 16sp "cancel order" label to the
     * header's right area. The click handler on that area is inert until a status branch has set
     * state.
     */
    private void setTitleMsg(View view) {
        setTitle(view, "订单详情");
        rl_titleRight = (RelativeLayout) view.findViewById(R.id.rl_titleRight);
        TextView tv = new TextView(this);
        tv.setText("取消订单");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(16);
        rl_titleRight.addView(tv);
        rl_titleRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {// 取消订单
                if (TextUtils.isEmpty(state)) {
                    return;
                }
                // The dialog shows title as its message. The listener passed here builds the
                // cancel request, so the state value sent depends on which bond branch last ran.
                DialogUtil.showForTwoButton(CarFragmentOrderDetailActivity3.this, title, "取消", "确定",
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The map is rebuilt from scratch so that the cancel request holds
                                // exactly token, order_number and state.
                                params.clear();
                                params.put("token", token);
                                params.put("order_number", order_number);
                                params.put("state", state);
                                loadData(params, "cancel_order");

                            }
                        });

            }
        });

    }

    /**
     * Sends the detail request. Its reply arrives asynchronously in onResponse under the
     * "detail_order" tag, and rendering happens there, not here.
     */
    private void UpData() {
        params.clear();
        params.put("token", token);
        params.put("order_number", order_number);
        loadData(params, "detail_order");
    }

    @Override
    protected void setListener() {
        // Routes each action button and phone icon to this activity's onClick. The header cancel
        // area is wired separately in setTitleMsg.
        btn_assigned_ship_captain.setOnClickListener(this);
        btn_insurance_detail.setOnClickListener(this);
        rl_more_car_driver.setOnClickListener(this);
        btn_pay_insurance.setOnClickListener(this);
        btn_pay_bond.setOnClickListener(this);
        iv_car_phone.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        iv_getgoods_phone.setOnClickListener(this);

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            if (tag.equals("detail_order")) {
                PostRequest.postResultStrData(this, params, "https://api.freight.example/api/supplier_order_details", tag);
            }
            if (tag.equals("edit_cost")) {
                PostRequest.post(this, params, "https://api.freight.example/api/add_quote", tag);
            }
            if (tag.equals("cancel_order")) {
                PostRequest.post(this, params, "https://api.freight.example/api/order_cancel", tag);
            }
        }

    }

    @Override
    public void onResponse(MessageBean messageBean) {
        if (messageBean != null) {
            String tag = messageBean.tag;
            String code = (String) messageBean.code;
            if (tag != null) {
                // The reply body is cast to a String, so both handled tags expect the raw response
                // text in obj.
                String res = (String) messageBean.obj;
                if (tag.equals("detail_order")) {
                    if (code.equals("0")) {
                        String data = JsonUtils.getJsonStr(res, "data");
                        // An empty "data" hides the progress bar and returns, so nothing is rendered.
                        if (data == null || "".equals(data)) {
                            dissProgressBar();
                            return;
                        }
                        // Gson maps the "data" object onto OrderBean fields by name. Every field
                        // read below is kept as a string and parsed by hand.
                        orderBean = new Gson().fromJson(data, OrderBean.class);

                        if (orderBean != null) {
                            List<OwnCarBean> listob = orderBean.car_list;
                            // car_list must be present in the data, because size() is called on it
                            // without a null check. An empty list skips the driver block and
                            // leaves those views as the layout set them.
                            int len = listob.size();
                            if (len > 0) {
                                OwnCarBean ob;
                                if (len >= 2) {
                                    // With two or more cars the last entry, the latest assigned
                                    // car, is shown. For example, len 3 gives index 2. A single
                                    // car uses index 0.
                                    ob = listob.get(len - 1);
                                } else {
                                    ob = listob.get(0);
                                }

                                MydriverBean driver = ob.driver;
                                if (driver != null) {
                                    // driverPhone drives the car phone button. It is set to "" when
                                    // there is no driver, so a click shows a toast instead of
                                    // dialing.
                                    driverPhone = driver.phone.toString();
                                    tv_driver.setText(driver.user_name);
                                    tv_car_name.setText(ob.license_plate);
                                    tv_car_type.setText(ob.car_type + "  " + ob.car_length + "米");
                                    tv_car_load.setText(ob.tonnage + "吨");
                                } else {
                                    driverPhone = "";
                                    tv_driver.setText("司机信息不存在");
                                    tv_car_name.setText("司机信息不存在");
                                    tv_car_type.setText("司机信息不存在");
                                    tv_car_load.setText("司机信息不存在");
                                }

                            }
                            // insurance_buy is read here but only used by status 5, where "0"
                            // hides the insurance detail button.
                            String insurance_buy = orderBean.insurance_buy;
                            // The purchase button is reset to its label ("buy insurance") and made
                            // clickable on every detail response, before any status branch decides
                            // whether it is visible.
                            btn_pay_insurance.setText("购买保险");
                            btn_pay_insurance.setClickable(true);
                            String logistics_name = orderBean.logistics_name.toString();
                            tv_company.setText(logistics_name);// 物流公司
                            String begin_address = orderBean.begin_province + orderBean.begin_city
                                    + orderBean.begin_area + orderBean.begin_place;
                            tv_begin_address.setText(begin_address);// 发货地
                            tv_ordernum.setText(orderBean.order_number);// 订单编号
                            tv_goods_name.setText(orderBean.goods_name);// 货物名称
                            tv_goods_weight.setText(orderBean.meter + "吨");
                            // loading_time must be a numeric string, or parseInt throws. A value
                            // of 0 or less leaves the load-time view with its layout text; a
                            // positive value is formatted by TimeStringToLongUtils.
                            int time = Integer.parseInt(orderBean.loading_time);
                            if (time > 0) {
                                tv_load_goods_times.setText(TimeStringToLongUtils.getStringYearTime(orderBean.loading_time));// 装货时间
                            }
                            String goods_type = orderBean.goods_type;
                            tv_goods_type.setText(goods_type);// 货物类型
                            tv_ship_type_long.setText(orderBean.car_type + "  " + orderBean.car_length + "米");// 车型/车长
                            tv_required_bound.setText(orderBean.vehicle_quantity + "吨");// 所需吨数

                            tv_note.setText(orderBean.message);
                            tv_bont.setText(orderBean.delivery_bond + "元");

                            // Payment method codes: "1" is pay before shipping, "2" is pay after
                            // shipping and "3" is offline payment. Any other value leaves
                            // tv_paytype unchanged, and a null value throws.
                            String pay_type = orderBean.payment_method;
                            if (pay_type.equals("1")) {
                                tv_paytype.setText("发货前付款");
                            }
                            if (pay_type.equals("2")) {
                                tv_paytype.setText("发货后付款");
                            }
                            if (pay_type.equals("3")) {
                                tv_paytype.setText("线下付款");
                            }
                            tv_transportcost.setText(orderBean.amount + "元");
                            tv_getgoods_name.setText(orderBean.receiver_name);
                            tv_getgoods_address.setText(orderBean.end_province + orderBean.end_city
                                    + orderBean.end_area + orderBean.end_place);
                            // status, both bonds, both bond pay times, amount and pay_time must
                            // all be numeric strings. A single unparsable value throws here, which
                            // skips the switch, the phone numbers and dissProgressBar.
                            int status = Integer.parseInt(orderBean.status);
                            float delivery_bond = Float.parseFloat(orderBean.delivery_bond);
                            driver_bond = Float.parseFloat(orderBean.driver_bond);

                            int delivery_pay_bond_time = Integer.parseInt(orderBean.delivery_pay_bond_time);
                            int driver_pay_bond_time = Integer.parseInt(orderBean.driver_pay_bond_time);
                            float amount = Float.parseFloat(orderBean.amount);
                            int pay_time = Integer.parseInt(orderBean.pay_time);
                            // ll_status1 to ll_status7 work as a progress ladder. Higher statuses
                            // show more rows, for example status 5 shows four or five rows and
                            // status 7 shows all seven. Status 0 and 8 only change the first row's
                            // text and leave row visibility as it was. A bond counts as paid only
                            // when both its amount and its pay time are greater than 0, so a bond
                            // of 500 with a pay time of 0 counts as unpaid.
                            switch (status) {
                                case 0:
                                    // Status 0 is shown as cancelled, and the cancel action is
                                    // hidden so it cannot be sent again.
                                    rl_titleRight.setVisibility(View.GONE);
                                    tv_status1.setText("已取消");
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    // 货主已支付保证金
                                    if (delivery_bond > 0 && delivery_pay_bond_time > 0) {
                                        // 双方均已支付保证金
                                        if (driver_bond > 0 && driver_pay_bond_time > 0) {
                                            // When both sides have paid, the dialog warns that the
                                            // user's bond goes to the other side as a penalty, and
                                            // state "1" is what the cancel request sends. This is
                                            // the only bond case that shows the assign button.
                                            title = "提示\n\n您确定要取消订单？\n取消后，您的保证金将作为违约金赔偿给对方";
                                            state = "1";
                                            btn_assigned_ship_captain.setVisibility(View.VISIBLE);
                                            btn_pay_bond.setVisibility(View.GONE);
                                            ll_status1.setVisibility(View.VISIBLE);
                                            ll_status2.setVisibility(View.VISIBLE);
                                            ll_status3.setVisibility(View.VISIBLE);
                                            ll_status4.setVisibility(View.GONE);
                                            ll_status5.setVisibility(View.GONE);
                                            ll_status6.setVisibility(View.GONE);
                                            ll_status7.setVisibility(View.GONE);
                                        } else {
                                            // 货主已支付，物流公司尚未支付保证金
                                            rl_titleRight.setVisibility(View.GONE);
                                            btn_pay_bond.setVisibility(View.VISIBLE);
                                            ll_status1.setVisibility(View.VISIBLE);
                                            ll_status2.setVisibility(View.VISIBLE);
                                            ll_status3.setVisibility(View.GONE);
                                            ll_status4.setVisibility(View.GONE);
                                            ll_status5.setVisibility(View.GONE);
                                            ll_status6.setVisibility(View.GONE);
                                            ll_status7.setVisibility(View.GONE);
                                            tv_status2.setText("货主已支付保证金，等待物流公司支付保证金");
                                        }
                                    } else {
                                        if (driver_bond > 0 && driver_pay_bond_time > 0) {
                                            // 物流公司已支付，对方尚未支付，取消后保证金退回
                                            title = "提示\n\n您确定要取消订单？\n取消后保证金归还到您的账户中";
                                            // Here only the logistics side has paid, so the dialog
                                            // says the bond is returned, and state "0" is sent
                                            // instead of "1".
                                            state = "0";
                                            ll_status1.setVisibility(View.VISIBLE);
                                            ll_status2.setVisibility(View.VISIBLE);
                                            ll_status3.setVisibility(View.GONE);
                                            ll_status4.setVisibility(View.GONE);
                                            ll_status5.setVisibility(View.GONE);
                                            ll_status6.setVisibility(View.GONE);
                                            ll_status7.setVisibility(View.GONE);
                                            tv_status2.setText("物流公司已支付保证金，等待对方支付保证金");
                                        } else {
                                            // 双方都没有支付
                                            rl_titleRight.setVisibility(View.GONE);
                                            btn_pay_bond.setVisibility(View.VISIBLE);
                                            ll_status1.setVisibility(View.VISIBLE);
                                            ll_status2.setVisibility(View.VISIBLE);
                                            ll_status3.setVisibility(View.GONE);
                                            ll_status4.setVisibility(View.GONE);
                                            ll_status5.setVisibility(View.GONE);
                                            ll_status6.setVisibility(View.GONE);
                                            ll_status7.setVisibility(View.GONE);
                                            tv_status2.setText("等待物流公司支付保证金");
                                        }
                                    }

                                    break;
                                // Status 5 keeps the cancel action with state "1" and shows the
                                // assignment block and the purchase button. With pay type "1", row
                                // 5 appears only once the freight is paid, meaning amount and
                                // pay_time are both greater than 0. Types "2" and "3" always show
                                // rows 1 to 5, with row 4 set to "vehicle assigned" and row 5 set
                                // to "waiting for the shipper to confirm shipping".
                                case 5:
                                    title = "提示\n\n您确定要取消订单？\n取消后，您的保证金将作为违约金赔偿给对方";
                                    state = "1";
                                    ll_assign_info.setVisibility(View.VISIBLE);
                                    btn_pay_insurance.setVisibility(View.VISIBLE);
                                    // Only the exact string "0" hides the insurance detail button;
                                    // any other value, including an empty string, shows it.
                                    if (insurance_buy.equals("0")) {
                                        btn_insurance_detail.setVisibility(View.GONE);
                                    } else {
                                        btn_insurance_detail.setVisibility(View.VISIBLE);
                                    }
                                    if (pay_type.equals("1")) {
                                        if (amount > 0 && pay_time > 0) {
                                            ll_status1.setVisibility(View.VISIBLE);
                                            ll_status2.setVisibility(View.VISIBLE);
                                            ll_status3.setVisibility(View.VISIBLE);
                                            ll_status4.setVisibility(View.VISIBLE);
                                            ll_status5.setVisibility(View.VISIBLE);
                                            ll_status6.setVisibility(View.GONE);
                                            ll_status7.setVisibility(View.GONE);
                                        } else {
                                            ll_status1.setVisibility(View.VISIBLE);
                                            ll_status2.setVisibility(View.VISIBLE);
                                            ll_status3.setVisibility(View.VISIBLE);
                                            ll_status4.setVisibility(View.VISIBLE);
                                            ll_status5.setVisibility(View.GONE);
                                            ll_status6.setVisibility(View.GONE);
                                            ll_status7.setVisibility(View.GONE);
                                        }

                                    }

                                    if (pay_type.equals("2")) {
                                        tv_status4.setText("车辆已指派");
                                        tv_status5.setText("等待货主确认发货");
                                        ll_status1.setVisibility(View.VISIBLE);
                                        ll_status2.setVisibility(View.VISIBLE);
                                        ll_status3.setVisibility(View.VISIBLE);
                                        ll_status4.setVisibility(View.VISIBLE);
                                        ll_status5.setVisibility(View.VISIBLE);
                                        ll_status6.setVisibility(View.GONE);
                                        ll_status7.setVisibility(View.GONE);
                                    }
                                    if (pay_type.equals("3")) {
                                        tv_status4.setText("车辆已指派");
                                        tv_status5.setText("等待货主确认发货");
                                        ll_status1.setVisibility(View.VISIBLE);
                                        ll_status2.setVisibility(View.VISIBLE);
                                        ll_status3.setVisibility(View.VISIBLE);
                                        ll_status4.setVisibility(View.VISIBLE);
                                        ll_status5.setVisibility(View.VISIBLE);
                                        ll_status6.setVisibility(View.GONE);
                                        ll_status7.setVisibility(View.GONE);
                                    }

                                    break;
                                // From status 6 on, the cancel action and the purchase button are
                                // hidden, the insurance detail button is shown and rows 1 to 6 are
                                // visible for each handled pay type.
                                case 6:
                                    rl_titleRight.setVisibility(View.GONE);
                                    ll_assign_info.setVisibility(View.VISIBLE);
                                    btn_pay_insurance.setVisibility(View.GONE);
                                    btn_insurance_detail.setVisibility(View.VISIBLE);
                                    if (pay_type.equals("1")) {
                                        ll_status1.setVisibility(View.VISIBLE);
                                        ll_status2.setVisibility(View.VISIBLE);
                                        ll_status3.setVisibility(View.VISIBLE);
                                        ll_status4.setVisibility(View.VISIBLE);
                                        ll_status5.setVisibility(View.VISIBLE);
                                        ll_status6.setVisibility(View.VISIBLE);
                                        ll_status7.setVisibility(View.GONE);
                                    }

                                    if (pay_type.equals("2")) {
                                        // For pay-after-shipping orders, row 6 depends on whether
                                        // the freight is paid. With amount and pay_time both
                                        // greater than 0 it says the shipper should confirm
                                        // receipt; otherwise it says the shipper should pay the
                                        // freight.
                                        if (amount > 0 && pay_time > 0) {
                                            tv_status4.setText("车辆已指派");
                                            tv_status5.setText("等待货主确认发货");
                                            tv_status6.setText("货主已确定发货，等待货主确认收货");
                                        } else {
                                            tv_status4.setText("车辆已指派");
                                            tv_status5.setText("等待货主确认发货");
                                            tv_status6.setText("货主已确定发货，等待货主支付运费");
                                        }
                                        ll_status1.setVisibility(View.VISIBLE);
                                        ll_status2.setVisibility(View.VISIBLE);
                                        ll_status3.setVisibility(View.VISIBLE);
                                        ll_status4.setVisibility(View.VISIBLE);
                                        ll_status5.setVisibility(View.VISIBLE);
                                        ll_status6.setVisibility(View.VISIBLE);
                                        ll_status7.setVisibility(View.GONE);
                                    }
                                    if (pay_type.equals("3")) {
                                        tv_status4.setText("车辆已指派");
                                        tv_status5.setText("等待货主确认发货");
                                        ll_status1.setVisibility(View.VISIBLE);
                                        ll_status2.setVisibility(View.VISIBLE);
                                        ll_status3.setVisibility(View.VISIBLE);
                                        ll_status4.setVisibility(View.VISIBLE);
                                        ll_status5.setVisibility(View.VISIBLE);
                                        ll_status6.setVisibility(View.VISIBLE);
                                        ll_status7.setVisibility(View.GONE);
                                    }
                                    break;
                                // Status 7 shows all seven rows whatever the pay type. Only types
                                // "2" and "3" rewrite the text of rows 4 to 6.
                                case 7:
                                    rl_titleRight.setVisibility(View.GONE);
                                    ll_assign_info.setVisibility(View.VISIBLE);
                                    btn_pay_insurance.setVisibility(View.GONE);
                                    btn_insurance_detail.setVisibility(View.VISIBLE);

                                    if (pay_type.equals("1")) {

                                    }

                                    if (pay_type.equals("2")) {
                                        tv_status4.setText("车辆已指派");
                                        tv_status5.setText("等待货主确认发货");
                                        tv_status6.setText("货主已确定发货，等待货主确认收货");
                                    }
                                    if (pay_type.equals("3")) {
                                        tv_status4.setText("车辆已指派");
                                        tv_status5.setText("等待货主确认发货");
                                    }

                                    ll_status1.setVisibility(View.VISIBLE);
                                    ll_status2.setVisibility(View.VISIBLE);
                                    ll_status3.setVisibility(View.VISIBLE);
                                    ll_status4.setVisibility(View.VISIBLE);
                                    ll_status5.setVisibility(View.VISIBLE);
                                    ll_status6.setVisibility(View.VISIBLE);
                                    ll_status7.setVisibility(View.VISIBLE);
                                    break;
                                case 8:
                                    // Status 8 hides the cancel action and marks the first row as
                                    // "in breach".
                                    rl_titleRight.setVisibility(View.GONE);
                                    tv_status1.setText("已违约");
                                default:
                                    break;
                            }
                            // The phone numbers are taken after the switch, so they are set only
                            // when every parse above succeeded. A null user_phone or
                            // receiver_phone throws here.
                            shipperPhone = orderBean.user_phone.toString();
                            receiverPhone = orderBean.receiver_phone.toString();

                        }
                        // Reached after rendering, and also when Gson returned null, so the
                        // progress bar goes away in both cases.
                        dissProgressBar();
                    } else {
                        dissProgressBar();
                        showLoadError(messageBean.code, messageBean.obj, "2");
                    }
                }

                if (tag.equals("cancel_order")) {
                    // The two-button dialog is dismissed on both outcomes. On success the screen
                    // also closes.
                    if (code.equals("0")) {

                        ToastUtil.showToast(this, "订单取消成功!");
                        finish();
                        DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                    } else {
                        showLoadError(messageBean.code, messageBean.obj, "2");
                        DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                    }
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume, so replies are delivered here again after a screen
        // opened from this one has been in front.
        OkRequest.setIcall(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010 && resultCode == 10010) {
            ToastUtil.showToast(this, "购买成功!");
            setResult(1001);
            finish();
        }
        if (requestCode == 1001 && resultCode == 1001) {
            setResult(1001);
            finish();
        }
        // 支付成功
        if (requestCode == 1002 && resultCode == 10010) {
            ToastUtil.showToast(this, "支付成功!");
            EventBus.getDefault().post("10010");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The three phone icons open the dialer, and the buttons open
        // the related screens with the order number or the parsed order.
        switch (v.getId()) {
            case R.id.iv_getgoods_phone:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent2 = new Intent(Intent.ACTION_DIAL);
                // shipperPhone and receiverPhone are assigned only at the end of detail rendering. Unlike driverPhone,
                // they are not checked for empty before dialing.
                Uri data2 = Uri.parse("tel:" + receiverPhone);
                intent2.setData(data2);
                startActivity(intent2);

                break;

            case R.id.iv_phone:
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                Uri data1 = Uri.parse("tel:" + shipperPhone);
                intent1.setData(data1);
                startActivity(intent1);

                break;

            case R.id.iv_car_phone:
                // TextUtils.isEmpty treats both null and "" as empty, so the toast also covers the
                // case where no detail response has arrived yet.
                if (!TextUtils.isEmpty(driverPhone)) {
                    Intent intent3 = new Intent(Intent.ACTION_DIAL);
                    Uri data3 = Uri.parse("tel:" + driverPhone);
                    intent3.setData(data3);
                    startActivity(intent3);
                } else {
                    ToastUtil.showToast(this, "司机信息不存在!");
                }
                break;
            // 更多司机
            case R.id.rl_more_car_driver:
                // Opens the full driver list for this order. The detail screen only shows the last
                // car in car_list.
                Intent intent6 = new Intent();
                intent6.setClass(this, OrderAssignCarDriverListActivity.class);
                intent6.putExtra("order_number", order_number);
                startActivity(intent6);
                break;
            // 保险单详情
            case R.id.btn_insurance_detail:
                Intent intent5 = new Intent();
                intent5.setClass(this, ListInsuanceSlipActivity.class);
                // The list screen is opened with type "2" and the order number. Its result is not
                // awaited.
                intent5.putExtra("type", "2");
                intent5.putExtra("order_number", order_number);
                startActivity(intent5);
                break;
            // 购买保险
            case R.id.btn_pay_insurance:
                Intent intent4 = new Intent();
                intent4.setClass(this, NewAddInsuanceSlipActivity.class);
                intent4.putExtra("order_number", order_number);
                // Request code 10010 matches the first check in onActivityResult, where a 10010
                // result counts as a completed purchase.
                startActivityForResult(intent4, 10010);
                break;
            case R.id.btn_assigned_ship_captain:
                Intent intent = new Intent();
                intent.setClass(this, AssignCarAcitivity.class);
                // The whole parsed order is passed as an extra, which putExtra only accepts for a
                // Serializable or Parcelable type. Type "3" is sent alongside it, and a 1001
                // result closes this screen.
                intent.putExtra("order_info", orderBean);
                intent.putExtra("type", "3");
                startActivityForResult(intent, 1001);
                break;

            case R.id.btn_pay_bond:
                Intent intent7 = new Intent();
                intent7.setClass(this, TopayActivity.class);
                // The payment screen is given the order number, driver_bond as a string and mode
                // "2". Its 10010 result under request code 1002 is the success case handled in
                // onActivityResult.
                intent7.putExtra("order_number", orderBean.order_number);// 订单编号
                intent7.putExtra("pay_money", "" + driver_bond);// 支付金额
                intent7.putExtra("order_mode", "2");
                startActivityForResult(intent7, 1002);
                break;

            default:
                break;
        }

    }
}
