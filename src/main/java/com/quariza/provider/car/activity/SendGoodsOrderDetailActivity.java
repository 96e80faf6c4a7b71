/*
 * Shows one order's details from the shipper side and lets the user act on it. finView reads the
 * order number, driver id and push flag from the intent, registers on EventBus, binds the views
 * and requests the details with the saved login token. loadData maps a tag to an endpoint, and
 * onResponse branches on the same tag. A successful detail response is parsed into orderBean,
 * which fills the description, the assigned-vehicle section, the sender and receiver, the state
 * list and the bottom buttons. The bottom button's text is chosen from the status, the payment
 * method and timestamps, and onClick branches on that same text. Successful changes post "1313",
 * which makes registered screens reload through onEventMainThread.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.abaseShelf.view.MyListview;
import com.quariza.provider.activitys.InsuranceListActivity;
import com.quariza.provider.activitys.TopayActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.adapter.SendGoodsOrderStateBean;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.MyTextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;


/**
 * Implements IHttpCall so OkRequest can deliver results to onResponse, and View.OnClickListener so
 * every button goes through the single switch in onClick.
 */
public class SendGoodsOrderDetailActivity extends BaseActivity implements IHttpCall, View.OnClickListener {

    /**
     * List adapter for lv_listview; it gets the whole orderBean through setDatas in fillViewState,
     * not a prepared list.
     */
    private SendGoodsOrderStateBean adapter;
    MyListview lv_listview;

    /**
     * Assigned only in toRefsh from loginInfo; every request map built in this class reuses it.
     */
    private String token;
    /**
     * Order number and driver id come from intent extras in finView and stay fixed for the life of
     * the screen.
     */
    private String order_number;
    private String driver_id;
    private ProgressBar pb;
    private TextView tv_cannle, tv_commit;
    private ImageView iv_send_phone, iv_recevier_phone;
    private TextView tv_send_user, tv_startaddress;
    private TextView tv_recevier_user, tv_end_address;
    private LinearLayout ll_chezhu, ll_gonsi;
    private MyTextView tv_car_lenght, tv_car_type, tv_ordernum, tv_goods_name, tv_remark, tv_goods_nums;
    private MyTextView tv_chezhu_name, tv_gs_name, tv_gsdz_address;
    private MyTextView tv_need_cars, tv_load_times, tv_yun_money, tv_paytype;
    private TextView tv_driver, tv_cars;
    private ImageView iv_zhipai_phone;
    private TextView tv_more_drivers, tv_look_baodan;
    private LinearLayout ll_bottom, ll_zhipai;
    private View view_orderdesc;


    private TextView tv_name;
    private LoginBean loginInfo;
    private OrderBean orderBean;


    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with a null root, so the base class decides where the view is attached.
        return inflater.inflate(R.layout.activity_sendgoodsorder_detail, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in finView, so EventBus stops calling onEventMainThread after
        // the activity is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void finView() {
        // Registration happens before the first request, so reload events posted by other screens
        // are received from this point on.
        EventBus.getDefault().register(this);
        order_number = getIntent().getStringExtra("order_number");
        driver_id = getIntent().getStringExtra("driver_id");
        // A value of "true" changes the title overload used in setTitleMsg and sends toFinish
        // through MainActivity.
        is_push = getIntent().getStringExtra("order_push");
        setTitleMsg(iv_mainTitle);

        pb = (ProgressBar) findViewById(R.id.pb);
        view_orderdesc = findViewById(R.id.view_orderdesc);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);

        // The order description fields are looked up inside the view_orderdesc section rather than
        // the activity root, so the ids resolve within that section.
        tv_ordernum = (MyTextView) view_orderdesc.findViewById(R.id.tv_ordernum);
        tv_goods_name = (MyTextView) view_orderdesc.findViewById(R.id.tv_goods_name);
        tv_car_lenght = (MyTextView) view_orderdesc.findViewById(R.id.tv_car_lenght);
        tv_car_type = (MyTextView) view_orderdesc.findViewById(R.id.tv_car_type);
        tv_need_cars = (MyTextView) view_orderdesc.findViewById(R.id.tv_need_cars);
        tv_load_times = (MyTextView) view_orderdesc.findViewById(R.id.tv_load_times);
        tv_yun_money = (MyTextView) view_orderdesc.findViewById(R.id.tv_yun_money);
        tv_paytype = (MyTextView) view_orderdesc.findViewById(R.id.tv_paytype);
        tv_remark = (MyTextView) view_orderdesc.findViewById(R.id.tv_remark);
        tv_goods_nums = (MyTextView) view_orderdesc.findViewById(R.id.tv_goods_nums);
        // ic_zhipai holds the assigned driver and vehicle row, the more-drivers and insurance
        // links, and the owner or company block; all of these are looked up inside it.
        View ic_zhipai = findViewById(R.id.ic_zhipai);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_driver = (TextView) ic_zhipai.findViewById(R.id.tv_driver);
        tv_cars = (TextView) ic_zhipai.findViewById(R.id.tv_cars);
        iv_zhipai_phone = (ImageView) ic_zhipai.findViewById(R.id.iv_zhipai_phone);
        tv_more_drivers = (TextView) ic_zhipai.findViewById(R.id.tv_more_drivers);
        tv_look_baodan = (TextView) ic_zhipai.findViewById(R.id.tv_look_baodan);

        ll_gonsi = (LinearLayout) ic_zhipai.findViewById(R.id.ll_gonsi);
        ll_chezhu = (LinearLayout) ic_zhipai.findViewById(R.id.ll_chezhu);
        tv_chezhu_name = (MyTextView) ic_zhipai.findViewById(R.id.tv_chezhu_name);
        tv_gs_name = (MyTextView) ic_zhipai.findViewById(R.id.tv_gs_name);
        tv_gsdz_address = (MyTextView) ic_zhipai.findViewById(R.id.tv_gsdz_address);

        tv_cannle = (TextView) findViewById(R.id.tv_cannle);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        ll_zhipai = (LinearLayout) ic_zhipai.findViewById(R.id.ll_zhipai);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);



        tv_send_user = (TextView) findViewById(R.id.tv_send_user);
        tv_startaddress = (TextView) findViewById(R.id.tv_startaddress);
        tv_recevier_user = (TextView) findViewById(R.id.tv_recevier_user);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        iv_send_phone = (ImageView) findViewById(R.id.iv_send_phone);
        // The sender phone icon is hidden from the start, and nothing in this class shows it
        // again, so its click case only runs if the view becomes visible some other way.
        iv_send_phone.setVisibility(View.GONE);
        iv_recevier_phone = (ImageView) findViewById(R.id.iv_recevier_phone);
        lv_listview = (MyListview) findViewById(R.id.lv_listview);
        adapter = new SendGoodsOrderStateBean(this);
        lv_listview.setAdapter(adapter);

        // Read from stored preferences under "login_info"; if it is null, toRefsh sends no request
        // and the screen stays unfilled.
        loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        toRefsh();
    }

    /**
     * Picks the title form from the push flag and adds a white "取消订单" (cancel order) label to
     * rl_titleRight, which starts hidden until fillViewBottom decides to show it. setListener
     * dereferences rl_titleRight, which is assigned only here.
     */
    private void setTitleMsg(View iv_mainTitle) {
        if ("true".equals(is_push)) {
            setTitle(iv_mainTitle, "订单详情", true);
        } else {
            setTitle(iv_mainTitle, "订单详情");
        }
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        TextView tv = new TextView(this);
        tv.setText("取消订单");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(16);
        rl_titleRight.addView(tv);
        rl_titleRight.setVisibility(View.GONE);

    }

    @Override
    protected void setListener() {
        iv_zhipai_phone.setOnClickListener(this);
        iv_send_phone.setOnClickListener(this);
        iv_recevier_phone.setOnClickListener(this);

        tv_cannle.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_more_drivers.setOnClickListener(this);

        rl_titleRight.setOnClickListener(this);
        tv_look_baodan.setOnClickListener(this);

    }

    /**
     * Shows the progress bar, makes this activity the OkRequest callback, then posts to the
     * endpoint for the tag. The tag travels with the request and comes back in MessageBean.tag for
     * onResponse. A null tag does nothing.
     */
    @Override
    protected void loadData(HashMap<String, String> hashMap, String tag) {
        if (tag != null) {
            showProgress(pb);
            // Set again before each request, so the result of this call is routed to this
            // activity's onResponse.
            OkRequest.setIcall(this);
            if (tag.equals("detail_order")) {
                PostRequest.postResultStrData(this, hashMap, "https://api.logistics.example/api2/supplier_order_details", tag);
            }
 else if (tag.equals("edit_cost")) {
                PostRequest.post(this, hashMap, "https://api.logistics.example/api2/add_quote", tag);
            } else if (tag.equals("cancel_order")) {
                PostRequest.post(this, hashMap, "https://api.logistics.example/api2/order_cancel", tag);
            } else if (tag.equals("order_change_status")) {
                PostRequest.post(this, hashMap, RequestUrl.ORDER_CHANGE_STATUS, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean messageBean) {
        // The progress bar is hidden first, so it is cleared even when the message or its tag is
        // null and the method returns early.
        dissProgressBar();
        if (messageBean == null) {
            return;
        }
        String tag = messageBean.tag;
        // A code of "0" means success for every tag handled below; anything else goes to
        // showLoadError with the raw code and object.
        String code = (String) messageBean.code;
        if (tag == null) {
            return;
        }
        String res = (String) messageBean.obj;
        if (tag.equals("detail_order")) {
            if (code.equals("0")) {
                String data = JsonUtils.getJsonStr(res, "data");
                if (data != null && !"".equals(data)) {
                    orderBean = new Gson().fromJson(data, OrderBean.class);
                    if (orderBean != null) {
                        // Kept as a float for fillViewBottom and the payment intent; for example
                        // "120.5" becomes 120.5f.
                        amount = Float.parseFloat(orderBean.amount);
                        fillViewOrderDesc();
                        String status = orderBean.status;
                        // The assigned-vehicle section appears only from status 5 upward; for
                        // example status "6" shows it and "3" hides it.
                        if (status != null && Integer.parseInt(status) >= 5) {
                            ll_zhipai.setVisibility(View.VISIBLE);
                            fillViewZhipai();
                        } else {
                            ll_zhipai.setVisibility(View.GONE);
                        }

                        fillViewSendReveciver();
                        fillViewState();
                        if (status != null) {
                            // The bottom buttons are set only when a status is present; otherwise
                            // they keep the layout's defaults.
                            fillViewBottom(Integer.parseInt(status));
                        }
                    }
                }
            } else {
                showLoadError(messageBean.code, messageBean.obj);
            }
        }
 else if (tag.equals("cancel_order")) {
            if (code.equals("0")) {
                ToastUtil.showToast(this, "订单取消成功!");
                // The broadcast "1313" makes other registered screens reload. The two-button
                // dialog that started the cancel stays open until this response arrives and is
                // closed in both branches.
                EventBus.getDefault().post("1313");
                toFinish();
                DialogUtil.dismissDialog(DialogUtil.twoButtonId);
            } else {
                showLoadError(messageBean.code, messageBean.obj);
                DialogUtil.dismissDialog(DialogUtil.twoButtonId);
            }
        } else {
            // Covers every tag other than detail and cancel, in practice order_change_status. On
            // success it broadcasts and finishes directly, without the MainActivity route used by
            // toFinish.
            if (code.equals("0")) {
                EventBus.getDefault().post("1313");
                finish();
            } else {
                showLoadError(messageBean.code, messageBean.obj);
            }
        }
    }

    /**
     * A driver_logistics_status of "1" shows the logistics company block; any other value shows
     * the vehicle owner block and hides the company block.
     */
    private void fillViewBottom(int status) {
        if ("1".equals(orderBean.driver_logistics_status)) {
            tv_name.setText("物流公司信息");
            ll_gonsi.setVisibility(View.VISIBLE);
            tv_gs_name.setText(orderBean.driver_logistics_name);
            tv_gsdz_address.setText(orderBean.driver_logistics_address);
        } else {
            tv_name.setText("车主信息");
            ll_chezhu.setVisibility(View.VISIBLE);
            ll_gonsi.setVisibility(View.GONE);
            tv_chezhu_name.setText(orderBean.user_name);
        }
        // Statuses 0, 7 and 8 hide the cancel action. Every other status shows it, but only 5 and
        // 6 set the bottom buttons; for 1 to 4 the bar keeps its layout state.
        if (status == 0 || status == 8 || status == 7) {
            rl_titleRight.setVisibility(View.GONE);
        } else {
            rl_titleRight.setVisibility(View.VISIBLE);
            if (status >= 5) {
                // Status 5 with payment method "1" (pay before shipping) shows "确认发货" (confirm
                // shipment) only when both amount and pay_time are above zero. For example, amount
                // 0 gives "支付运费" (pay freight). Methods "2" and "3" always give confirm shipment.
                // Integer.parseInt requires pay_time to be a decimal integer string.
                if (status == 5) {
                    tv_cannle.setText("购买货运险");
                    rl_titleRight.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    String pay_type = orderBean.payment_method;
                    int pay_time = Integer.parseInt(orderBean.pay_time);
                    if (pay_type.equals("1")) {
                        if (amount > 0 && pay_time > 0) {
                            tv_commit.setText("确认发货");
                        } else {
                            tv_commit.setText("支付运费");
                        }
                    }
                    if (pay_type.equals("2")) {
                        tv_commit.setText("确认发货");
                    }
                    if (pay_type.equals("3")) {
                        tv_commit.setText("确认发货");
                    }

                } else if (status == 6) {
                    tv_cannle.setText("购买货运险");

                    String pay_type = orderBean.payment_method;
                    // amount is the field parsed from orderBean.amount in onResponse.
                    int pay_time = Integer.parseInt(orderBean.pay_time);
                    ll_bottom.setVisibility(View.VISIBLE);
                    // For method "1": if unpaid, the label is pay freight. If paid and sended_time
                    // is above zero, it is "确认收货" (confirm receipt); otherwise it is confirm
                    // shipment.
                    if (pay_type.equals("1")) {
                        if (amount > 0 && pay_time > 0) {
                            int send_time = Integer.parseInt(orderBean.sended_time);
                            if (send_time > 0) {
                                tv_commit.setText("确认收货");
                            } else {
                                tv_commit.setText("确认发货");
                            }
                        } else {
                            tv_commit.setText("支付运费");
                        }
                    }
                    // state_list is dereferenced only in the method "2" and "3" branches below.
                    OrderBean.StateBean state_list = orderBean.state_list;
                    if (pay_type.equals("2")) {
                        // For example, method "2" with state_list.pay_time "0" shows pay freight.
                        // Any positive value hides the insurance button and the cancel action and
                        // shows confirm receipt.
                        if (Integer.parseInt(state_list.pay_time) > 0) {
                            tv_cannle.setVisibility(View.GONE);
                            rl_titleRight.setVisibility(View.GONE);
                            tv_commit.setText("确认收货");
                        } else {
                            tv_commit.setText("支付运费");
                        }
                    }
                    if (pay_type.equals("3")) {
                        // For method "3", shipment is judged by state_list.sended_time. A positive
                        // value hides insurance and cancel and shows confirm receipt; otherwise
                        // the label is confirm shipment.
                        if (Integer.parseInt(state_list.sended_time) > 0) {
                            tv_cannle.setVisibility(View.GONE);
                            rl_titleRight.setVisibility(View.GONE);
                            tv_commit.setText("确认收货");
                        } else {
                            tv_commit.setText("确认发货");
                        }
                    }

                }
            }
        }
    }

    private void fillViewState() {
        adapter.setDatas(orderBean);
    }

    /**
     * The sender name falls back to user_name when logistics_name is null or empty. Each address
     * is the region from getCityPlace followed by the detailed place.
     */
    private void fillViewSendReveciver() {
        String name = orderBean.logistics_name;
        if (name == null || "".equals(name)) {
            name = orderBean.user_name;
        }
        tv_send_user.setText(name);
        String recevier_name = orderBean.receiver_name;
        tv_recevier_user.setText(recevier_name);
        String begin_provice = orderBean.begin_province;
        String begin_city = orderBean.begin_city;
        String begin_area = orderBean.begin_area;
        tv_startaddress.setText(getCityPlace(begin_provice, begin_city, begin_area) + orderBean.begin_place);
        String end_provice = orderBean.end_province;
        String end_city = orderBean.end_city;
        String end_area = orderBean.end_area;
        tv_end_address.setText(getCityPlace(end_provice, end_city, end_area) + orderBean.end_place);
    }

    /**
     * When the city is one of the two placeholder names "市辖区" or "县", the province is used in its
     * place. The area is then appended if it is non-null. For example, province "北京市", city "市辖区"
     * and area "朝阳区" give "北京市朝阳区".
     */
    private String getCityPlace(String provice, String city, String area) {
        StringBuffer sb = new StringBuffer();
        if ("市辖区".equals(city) || "县".equals(city)) {
            sb.append(provice);
        } else {
            sb.append(city);
        }
        if (area != null) {
            sb.append(area);
        }
        return sb.toString();
    }

    /**
     * Kept from the last detail response so the more-drivers click can pass the full list.
     */
    private List<OwnCarBean> car_list;

    /**
     * Shows only the first car. The non-empty parts are joined with " |" separators; for example
     * plate "A1", tonnage "10", type "厢式" and length "9.6米" give "A1 |10吨 |厢式 |9.6米". Empty parts
     * are skipped along with their separator.
     */
    private void fillViewZhipai() {
        car_list = orderBean.car_list;
        if (car_list != null) {
            int size = car_list.size();
            if (size> 0) {
                OwnCarBean ownCar = car_list.get(0);
                tv_driver.setText(ownCar.driver_name);
                StringBuffer sb = new StringBuffer();
                String license_plate = ownCar.license_plate;
                if (license_plate != null && !"".equals(license_plate)) {
                    sb.append(license_plate + " |");
                }
                String tonnage = ownCar.tonnage;
                if (tonnage != null && !"".equals(tonnage)) {
                    sb.append(tonnage + "吨 |");
                }
                String car_type = ownCar.car_type;
                if (car_type != null && !"".equals(car_type)) {
                    sb.append(car_type + " |");
                }
                String car_length = ownCar.car_length;
                if (car_length != null && !"".equals(car_length)) {
                    sb.append(car_length);
                }
                tv_cars.setText(sb.toString());
            }
            // The more-drivers link appears only when there is more than one car.
            if (size > 1) {
                tv_more_drivers.setVisibility(View.VISIBLE);
            } else {
                tv_more_drivers.setVisibility(View.GONE);
            }
            // The insurance link is toggled only when assign_time is positive; with 0 it keeps its
            // previous visibility. An insurance_buy of "0" hides it, and any other value shows it.
            int assign = Integer.parseInt(orderBean.assign_time);
            if (assign > 0) {
                if ("0".equals(orderBean.insurance_buy)) {
                    tv_look_baodan.setVisibility(View.GONE);
                } else {
                    tv_look_baodan.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The quantity depends on meter_mode. "吨" uses meter_ton, "公斤" uses meter_kg, and any other
     * non-null mode uses meter_bulks with "方". For example, mode "吨" with meter_ton "5" gives
     * "5吨". A null mode leaves the field empty.
     */
    private void fillViewOrderDesc() {
        tv_ordernum.setMyText(orderBean.order_number);
        tv_goods_name.setMyText(orderBean.goods_name);
        String meter_mode = orderBean.meter_mode;
        String strGoodsNums = "";
        if (meter_mode != null) {
            if ("吨".equals(meter_mode)) {
                strGoodsNums = orderBean.meter_ton + "吨";
            } else if ("公斤".equals(meter_mode)) {
                strGoodsNums = orderBean.meter_kg + "公斤";
            } else {
                strGoodsNums = orderBean.meter_bulks + "方";
            }
        }
        tv_goods_nums.setMyText(strGoodsNums);

        // A car length above zero is shown in metres; zero shows "不限" (no limit).
        // Double.parseDouble requires a numeric string here.
        if (Double.parseDouble(orderBean.car_length) > 0) {
            tv_car_lenght.setMyText(orderBean.car_length + "米");
        } else {
            tv_car_lenght.setMyText("不限");
        }
        if (orderBean.car_type != null && !"".equals(orderBean.car_type)) {
            tv_car_type.setMyText(orderBean.car_type);
        } else {
            tv_car_type.setMyText("不限");
        }
        tv_need_cars.setMyText(orderBean.car_num + "车");
        // The loading time is shown only when the parsed value is positive, formatted by
        // TimeStringToLongUtils and followed by the time slot text.
        int time = Integer.parseInt(orderBean.loading_time);
        if (time > 0) {
            tv_load_times.setMyText(TimeStringToLongUtils.getStringHTime(orderBean.loading_time) + orderBean.loading_timeslot);
        }
        tv_yun_money.setMyText("¥" + orderBean.amount);
        String pay_type = orderBean.payment_method;
        // Payment methods "1", "2" and "3" map to pay before shipping, pay after shipping and
        // offline payment; any other value leaves the field unset.
        if (pay_type.equals("1")) {
            tv_paytype.setMyText("发货前付款");
        }
        if (pay_type.equals("2")) {
            tv_paytype.setMyText("发货后付款");
        }
        if (pay_type.equals("3")) {
            tv_paytype.setMyText("线下付款");
        }
        tv_remark.setMyText(orderBean.remark);
    }

    /**
     * Parsed in onResponse from orderBean.amount and read by fillViewBottom and the pay-freight
     * intent.
     */
    private float amount;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Acts on the label that fillViewBottom last set, so these strings must match those
            // exactly. Confirm shipment and confirm receipt send the same order_change_status
            // request, which carries only the token and the order number.
            case R.id.tv_commit:
                String right = tv_commit.getText().toString();
                if ("确认发货".equals(right)) {
                    String title = "提示\n确认发货?";
                    DialogUtil.showForTwoButton(this, title, "取消", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                            HashMap<String, String> sureSendGoods = new HashMap<>();
                            sureSendGoods.put("token", token);
                            sureSendGoods.put("order_number", order_number);
                            loadData(sureSendGoods, "order_change_status");
                        }
                    });
                }
else if ("支付运费".equals(right)) {
                    Intent intent = new Intent(this, TopayActivity.class);
                    intent.putExtra("order_number", order_number);
                    // The float is turned into text by concatenation; for example 120.0f is sent
                    // as "120.0".
                    intent.putExtra("pay_money", "" + amount);
                    intent.putExtra("order_mode", "3");
                    startActivityForResult(intent, 10010);
                } else if ("确认收货".equals(right)) {
                    String title = "提示\n确认收货?";
                    DialogUtil.showForTwoButton(this, title, "取消", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                            HashMap<String, String> sureSendGoods = new HashMap<>();
                            sureSendGoods.put("token", token);
                            sureSendGoods.put("order_number", order_number);
                            loadData(sureSendGoods, "order_change_status");
                        }
                    });
                }

                break;

            // Only the "购买货运险" (buy cargo insurance) label opens the insurance screen, passing the
            // whole orderBean as an extra with request code 10010.
            case R.id.tv_cannle:
                String left = tv_cannle.getText().toString();
                if ("购买货运险".equals(left)) {
					Intent intent = new Intent();
					intent.setClass(this, NewInsuranceActivity.class);
					intent.putExtra("order_info", orderBean);
					startActivityForResult(intent, 10010);
                }
                break;
            // Each phone action is ignored until orderBean has loaded. An empty number shows a
            // toast instead of dialing.
            case R.id.iv_send_phone:
                if (orderBean != null) {
                    if (orderBean.user_phone != null && !"".equals(orderBean.user_phone)) {
                        PUB.CallPhone(this, orderBean.user_phone);
                    } else {
                        ToastUtil.showToast(this, "暂时没有发货方联系方式");
                    }
                }
                break;
            case R.id.iv_recevier_phone:
                if (orderBean != null) {
                    if (orderBean.receiver_phone != null && !"".equals(orderBean.receiver_phone)) {
                        PUB.CallPhone(this, orderBean.receiver_phone);
                    } else {
                        ToastUtil.showToast(this, "暂时没有收货方联系方式");
                    }
                }
                break;
            // The driver's number is used first, and the order's general phone is the fallback.
            case R.id.iv_zhipai_phone:
                if (orderBean != null) {
                    if (orderBean.driver_phone != null && !"".equals(orderBean.driver_phone)) {
                        PUB.CallPhone(this, orderBean.driver_phone);
                    } else if (orderBean.phone != null && !"".equals(orderBean.phone)) {
                        PUB.CallPhone(this, orderBean.phone);
                    } else {
                        ToastUtil.showToast(this, "暂时没有司机联系方式");
                    }
                }
                break;
            case R.id.tv_more_drivers:
                if (car_list != null && car_list.size() > 0) {
                    Intent intent = new Intent();
                    // The list is passed as a Serializable extra, so the element type must be
                    // serializable for the intent to carry it.
                    intent.putExtra("car_list", (Serializable) car_list);
                    intent.setClass(this, MoreDriverActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(this, "没有更多司机");
                }
                break;

            case R.id.tv_look_baodan:
                Intent intent = new Intent(this, InsuranceListActivity.class);
                intent.putExtra("token", token);
                intent.putExtra("order_number", order_number);
                startActivity(intent);
                break;
            // On confirm, the dialog is left open; onResponse closes it when the cancel result
            // comes back. params is the map shared with toRefsh, so it is cleared before
            // refilling.
            case R.id.rl_titleRight:
                String title = "提示\n取消订单?";
                DialogUtil.showForTwoButton(this, title, "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        params.clear();
                        params.put("token", token);
                        params.put("order_number", order_number);
                        loadData(params, "cancel_order");
                    }
                });
                break;
        }
    }

    /**
     * Compared with "true".equals, so an absent extra, which leaves this null, is treated as not
     * opened from a push.
     */
    private String is_push = "";

    /**
     * Shared by the detail reload and the cancel request; each user clears it before putting token
     * and order_number.
     */
    HashMap<String, String> params = new HashMap<>();

    /**
     * Called by EventBus for posted strings. "1001" and "1313" reload the details; any other
     * message is ignored.
     */
    public void onEventMainThread(String message) {
        if ("1001".equals(message) || "1313".equals(message)) {
            toRefsh();
        }
    }


    /**
     * A screen opened from a push starts MainActivity before finishing, so the user lands in the
     * app rather than leaving it.
     */
    private void toFinish() {
        if ("true".equals(is_push)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Does nothing without loginInfo. Otherwise it takes the token from it, rebuilds params and
     * requests the details again, which refills every section through onResponse.
     */
    private void toRefsh() {
        if (loginInfo != null) {
            if (driver_id != null && !"".equals(driver_id) && !loginInfo.id.equals(driver_id)) {
            }
            token = loginInfo.token;
            params.clear();
            params.put("token", token);
            params.put("order_number", order_number);
            loadData(params, "detail_order");
        }
    }

}
