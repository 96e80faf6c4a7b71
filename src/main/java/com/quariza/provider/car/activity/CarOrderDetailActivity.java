/*
 * Shows the details of one order. The order number, driver id and push flag come from the
 * launching intent, and the stored login token is posted to request the order. A successful
 * "detail_order" reply is parsed into an OrderBean, and that one bean then fills the description,
 * assigned-vehicle panel, sender and receiver rows, state list, bottom bar and title-bar cancel
 * label. The parsed order is kept in a field that later clicks read to place calls, open the
 * assignment, insurance or driver-list screens, or post a cancel request after confirmation. The
 * order is reloaded on creation, on the EventBus strings "1001" or "1313", and when the insurance
 * screen returns with code 10010.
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
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.adapter.OrderStateAdapter;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.MyTextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 订单详情
 */

public class CarOrderDetailActivity extends BaseActivity implements IHttpCall,View.OnClickListener {
    private MyTextView tv_ordernum, tv_goods_name, tv_car_lenght, tv_need_cars, tv_load_times, tv_yun_money, tv_paytype;
    private MyTextView tv_remark, tv_goods_nums, tv_car_type;
    private TextView tv_driver, tv_cars, tv_cannle, tv_commit, tv_more_drivers, tv_look_baodan;
    private LinearLayout ll_zhipai, ll_bottom;
    private View view_orderdesc;
    private ProgressBar pb;
    private TextView tv_send_user, tv_startaddress, tv_recevier_user, tv_end_address;
    private ImageView iv_send_phone, iv_recevier_phone, iv_zhipai_phone;
    MyListview lv_listview;
    private OrderStateAdapter adapter;
    private LoginBean loginInfo;
    private String token;
    /**
     * Weight-and-volume text rebuilt on every fillViewOrderDesc call, so repeated refreshes never
     * append to an older value.
     */
    private StringBuffer zhong;
    /**
     * Holds the order's car list only while assign_time is positive; the more-drivers click reads
     * it, so it keeps the last assigned list across refreshes.
     */
    private List<OwnCarBean> car_list;
    /**
     * A single map shared by the detail and cancel requests; each caller clears it first, so keys
     * from the previous request are not sent again.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * Stays null until the first successful detail reply; the phone handlers check for null, but
     * the commit handler passes it as an extra unchecked.
     */
    private OrderBean orderBean;
    /**
     * Set to 1 when the status is below 5 and to 2 when it equals 5; the commit click opens
     * assignment only for 1, so the initial 0 also leads to the insurance screen.
     */
    private int toDo;
    private String order_number;
    /**
     * Overwritten from the intent and may become null; every check uses "true".equals, so null
     * counts as not opened from a push.
     */
    private String is_push = "";
    private String driver_id;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // With a null root the layout's top-level layout params are not applied; the view is
        // returned unattached for BaseActivity to place.
        return inflater.inflate(R.layout.activity_carorder_detail, null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in finView so the bus stops delivering refresh messages to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void finView() {
        EventBus.getDefault().register(this);
        order_number = getIntent().getStringExtra("order_number");
        driver_id = getIntent().getStringExtra("driver_id");
        // Must be read before setTitleMsg on the next line, because the title variant depends on
        // it.
        is_push = getIntent().getStringExtra("order_push");
        setTitleMsg(iv_mainTitle);
        pb = (ProgressBar) findViewById(R.id.pb);
        view_orderdesc = findViewById(R.id.view_orderdesc);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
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
        View ic_zhipai = findViewById(R.id.ic_zhipai);
        tv_driver = (TextView) ic_zhipai.findViewById(R.id.tv_driver);
        tv_cars = (TextView) ic_zhipai.findViewById(R.id.tv_cars);
        iv_zhipai_phone = (ImageView) ic_zhipai.findViewById(R.id.iv_zhipai_phone);
        tv_more_drivers = (TextView) ic_zhipai.findViewById(R.id.tv_more_drivers);
        tv_look_baodan = (TextView) ic_zhipai.findViewById(R.id.tv_look_baodan);
        tv_cannle = (TextView) findViewById(R.id.tv_cannle);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        ll_zhipai = (LinearLayout) findViewById(R.id.ll_zhipai);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_send_user = (TextView) findViewById(R.id.tv_send_user);
        tv_startaddress = (TextView) findViewById(R.id.tv_startaddress);
        tv_recevier_user = (TextView) findViewById(R.id.tv_recevier_user);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        iv_send_phone = (ImageView) findViewById(R.id.iv_send_phone);
        iv_recevier_phone = (ImageView) findViewById(R.id.iv_recevier_phone);
        lv_listview = (MyListview) findViewById(R.id.lv_listview);
        // The adapter starts empty and receives the whole order in fillViewState after each
        // successful detail reply.
        adapter = new OrderStateAdapter(this);
        lv_listview.setAdapter(adapter);
        // If no login info is stored, toRefsh sends nothing and the page keeps its layout
        // defaults.
        loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        toRefsh();
    }

    /**
     * Builds the title, passing an extra true to setTitle when opened from a push, and adds a
     * plain text label to the right title area. That area starts hidden until fillViewBottom
     * decides cancelling is allowed. setListener attaches a listener to rl_titleRight, so it
     * relies on this assignment having run.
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

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            showProgress(pb);
            // Registers this activity as the callback before each request, so the reply arrives in
            // onResponse.
            OkRequest.setIcall(this);
            if (tag.equals("detail_order")) {
                // The detail request uses postResultStrData while the others use post; onResponse
                // casts obj to String for every tag.
                PostRequest.postResultStrData(this, params, "https://api.provider.example/api2/supplier_order_details", tag);
            }
            if (tag.equals("edit_cost")) {
                PostRequest.post(this, params, "https://api.provider.example/api2/add_quote", tag);
            }
            if (tag.equals("cancel_order")) {
                PostRequest.post(this, params, "https://api.provider.example/api2/order_cancel", tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // Runs for every reply, including a null bean or an unhandled tag, so the progress bar
        // never stays up.
        dissProgressBar();
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                String res = ((String) bean.obj);
                if (tag.equals("detail_order")) {
                    // Only code "0" is treated as success; a failed detail reply leaves the
                    // previous contents on screen.
                    if (code.equals("0")) {
                        // A null or empty "data" field ends handling silently.
                        String data = JsonUtils.getJsonStr(res, "data");
                        if (data != null && !"".equals(data)) {
                            orderBean = new Gson().fromJson(data, OrderBean.class);
                            if (orderBean != null) {
                                fillViewOrderDesc();
                                String status = orderBean.status;
                                // Integer.parseInt throws on a non-numeric status. Status "5" or
                                // higher runs fillViewZhipai, which may still hide the panel; for
                                // example, "3" hides it here directly.
                                if (status != null && Integer.parseInt(status) >= 5) {
                                    fillViewZhipai();
                                } else {
                                    ll_zhipai.setVisibility(View.GONE);
                                }
                                fillViewSendReveciver();
                                fillViewState();
                                if (status != null) {
                                    // The bottom bar and cancel label are only updated when a
                                    // status is present.
                                    fillViewBottom(Integer.parseInt(status));
                                }
                            }
                        }
                    }
                } else if (tag.equals("cancel_order")) {
                    if (code.equals("0")) {
                        ToastUtil.showToast(this, "订单取消成功!");
                        // On success the activity finishes and then the confirmation dialog,
                        // identified by DialogUtil.twoButtonId, is dismissed; the failure path
                        // shows the error and dismisses the same dialog.
                        toFinish();
                        DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                    } else {
                        showLoadError(bean.code, bean.obj);
                        DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                    }
                }
            }
        }
    }

    /**
     * When opened from a push, MainActivity is started before finishing, so it is what remains
     * once this screen closes.
     */
    private void toFinish() {
        if ("true".equals(is_push)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    private void fillViewBottom(int status) {
        if (status == 0 || status == 8 || status == 7 || status == 6) {
            rl_titleRight.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            // The bottom bar's own cancel button is hidden whenever the bar is shown; cancelling
            // goes through the title-bar label instead.
            tv_cannle.setVisibility(View.GONE);
            if (status < 5) {
                toDo = 1;
            } else if (status == 5) {
                toDo = 2;
                tv_commit.setText("购买货运险");
                if (Integer.parseInt(orderBean.pay_time) > 0) {

                }
            }
        }

        OrderBean.StateBean state_list = orderBean.state_list;
        String pay_type = orderBean.payment_method;
        // Payment "1" allows cancelling until state_list.pay_time is positive. For example, "0"
        // shows the label and "1700" hides it.
        if (pay_type.equals("1")) {
            int pay_time = Integer.parseInt(state_list.pay_time);
            if (pay_time > 0) {
                rl_titleRight.setVisibility(View.GONE);
            } else {
                rl_titleRight.setVisibility(View.VISIBLE);
            }
            tv_paytype.setMyText("发货前付款");
        }
        // Payments "2" and "3" use sended_time instead of pay_time; any other value leaves the
        // label's visibility and tv_paytype as they were.
        if (pay_type.equals("2")) {
            int sended_time = Integer.parseInt(state_list.sended_time);
            if (sended_time > 0) {
                rl_titleRight.setVisibility(View.GONE);
            } else {
                rl_titleRight.setVisibility(View.VISIBLE);
            }
            tv_paytype.setMyText("发货后付款");
        }

        if (pay_type.equals("3")) {
            int sended_time = Integer.parseInt(state_list.sended_time);
            if (sended_time > 0) {
                rl_titleRight.setVisibility(View.GONE);
            } else {
                rl_titleRight.setVisibility(View.VISIBLE);
            }
            tv_paytype.setMyText("线下付款");
        }
        if (status == 0 || status == 8 || status == 7 || status == 6) {
            rl_titleRight.setVisibility(View.GONE);
        }

    }

    private void fillViewState() {
        adapter.setDatas(orderBean);
    }

    private void fillViewSendReveciver() {

        // Falls back to user_name when logistics_name is null or empty.
        String send_name = orderBean.logistics_name;
        if (send_name == null || "".equals(send_name)) {
            send_name = orderBean.user_name;
        }
        tv_send_user.setText(send_name);
        String recevier_name = orderBean.receiver_name;
        tv_recevier_user.setText(recevier_name);

        String provice = orderBean.begin_province;
        String begin_city = orderBean.begin_city;
        String begin_area = orderBean.begin_area;
        // The address is the region prefix from getCityPlace followed by the detailed place.
        tv_startaddress.setText(getCityPlace(provice, begin_city, begin_area) + orderBean.begin_place);

        String end_provice = orderBean.end_province;
        String end_city = orderBean.end_city;
        String end_area = orderBean.end_area;
        tv_end_address.setText(getCityPlace(end_provice, end_city, end_area) + orderBean.end_place);


    }

    /**
     * Uses the city unless it equals either of the two placeholder names checked here, in which
     * case the province is used instead. The area is appended when non-null. For example, province
     * "P", city "县" and area "A" give "PA", while city "C" and a null area give "C".
     */
    private String getCityPlace(String provice, String city, String area) {
        StringBuffer sb = new StringBuffer();
        if (!"市辖区".equals(city) && !"县".equals(city)) {
            sb.append(city);
        } else {
            sb.append(provice);
        }
        if (area != null) {
            sb.append(area);
        }
        return sb.toString();
    }

    private void fillViewZhipai() {
        // Integer.parseInt throws on a non-numeric assign_time; a positive value means vehicles
        // were assigned and the panel is shown.
        int assign = Integer.parseInt(orderBean.assign_time);
        if (assign > 0) {
            ll_zhipai.setVisibility(View.VISIBLE);
            car_list = orderBean.car_list;
            if (car_list != null && car_list.size() > 0) {
                // Only the first car is summarised. Plate, tonnage with a ton suffix, type and
                // length are each skipped when null or empty. For example, plate "A1", tonnage
                // "10", empty type and length "9.6" give "A1 |10吨 |9.6".
                OwnCarBean car = car_list.get(0);
                tv_driver.setText(car.driver_name);
                StringBuffer sb = new StringBuffer();
                String licensePlate = car.license_plate;
                if (licensePlate != null && !"".equals(licensePlate)) {
                    sb.append(licensePlate + " |");
                }
                String tonnage = car.tonnage;
                if (tonnage != null && !"".equals(tonnage)) {
                    sb.append(tonnage + "吨 |");
                }
                String car_type = car.car_type;
                if (car_type != null && !"".equals(car_type)) {
                    sb.append(car_type + " |");
                }
                String car_len = car.car_length;
                if (car_len != null && !"".equals(car_len)) {
                    sb.append(car_len);
                }
                tv_cars.setText(sb.toString());
            }

            // Hidden when there is at most one car; this method never sets it visible, so
            // otherwise it keeps its layout visibility.
            if (car_list == null || car_list.size() <= 1) {
                tv_more_drivers.setVisibility(View.GONE);
            }
            if (assign > 0) {
                String buy = orderBean.insurance_buy;
                // A null insurance_buy shows the link; a value of zero or less hides it.
                if (buy != null && Integer.parseInt(buy) <= 0) {
                    tv_look_baodan.setVisibility(View.GONE);
                } else {
                    tv_look_baodan.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ll_zhipai.setVisibility(View.GONE);
        }
    }

    private void fillViewOrderDesc() {
        tv_ordernum.setMyText(orderBean.order_number);
        tv_goods_name.setMyText(orderBean.goods_name);
        String meter_mode = orderBean.meter_mode;
        double tons = orderBean.meter_ton;
        double gosKg = orderBean.meter_kg;
        double cube = orderBean.meter_bulks;
        zhong = new StringBuffer();
        // Tonnage takes priority over kilograms, and volume is added in brackets only when
        // positive. For example, tons 0, kg 800.0 and bulks 3.0 give "800.0公斤(3.0方)", since double
        // concatenation keeps the ".0".
        if (tons > 0) {
            zhong.append(tons + "吨");
            if (cube > 0) {
                zhong.append("(" + cube + "方)");
            }
        } else {
            zhong.append(gosKg + "公斤");
            if (cube > 0) {
                zhong.append("(" + cube + "方)");
            }
        }
        tv_goods_nums.setMyText(zhong.toString());

        // A null, empty or zero length shows the unlimited text; Double.parseDouble throws on
        // other non-numeric text.
        if (orderBean.car_length == null || "".equals(orderBean.car_length) || Double.parseDouble(orderBean.car_length) == 0) {
            tv_car_lenght.setMyText("不限");
        } else {
            tv_car_lenght.setMyText(orderBean.car_length + "米");
        }

        if (orderBean.car_type == null || "".equals(orderBean.car_type)) {
            tv_car_type.setMyText("不限");
        } else {
            tv_car_type.setMyText(orderBean.car_type);
        }

        tv_need_cars.setMyText(orderBean.car_num + "车");
        // A loading time of zero or less leaves the field at its layout default; otherwise the
        // formatted time is followed by the time-slot text.
        int time = Integer.parseInt(orderBean.loading_time);
        if (time > 0) {
            tv_load_times.setMyText(TimeStringToLongUtils.getStringHTime(orderBean.loading_time) + orderBean.loading_timeslot);
        }
        tv_yun_money.setMyText("¥" + orderBean.amount);
        tv_remark.setMyText(orderBean.remark);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                if (toDo == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, AssignCarAcitivity.class);
                    intent.putExtra("order_info", orderBean);
                    intent.putExtra("type", "3");
                    startActivityForResult(intent, 1001);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, NewInsuranceActivity.class);
                    intent.putExtra("order_info", orderBean);
                    startActivityForResult(intent, 10010);
                }
                break;
            case R.id.iv_send_phone:
                // Phone clicks do nothing before the order has loaded; once loaded, an empty
                // number shows a toast instead of dialling.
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
            case R.id.iv_zhipai_phone:
                if (orderBean != null) {
                    if (orderBean.driver_phone != null && !"".equals(orderBean.driver_phone)) {
                        PUB.CallPhone(this, orderBean.driver_phone);
                    } else {
                        ToastUtil.showToast(this, "暂时没有司机联系方式");
                    }
                }
                break;
            case R.id.tv_more_drivers:
                // The list is passed as a Serializable extra, so its runtime implementation must
                // be serializable.
                if (car_list != null && car_list.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("car_list", ((Serializable) car_list));
                    intent.setClass(this, MoreDriverActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(this, "没有更多司机");
                }
                break;
            case R.id.tv_look_baodan:
                Intent intent = new Intent(this, InsuranceListActivity.class);
                // The token is only set after toRefsh has run with stored login info; before that
                // a null token is sent.
                intent.putExtra("token", token);
                intent.putExtra("order_number", order_number);
                startActivity(intent);
                break;
            case R.id.rl_titleRight:
                String title = "提示\n取消订单?";
                // The confirm button's listener reuses the shared params map and posts
                // "cancel_order"; the reply is handled in onResponse, which also dismisses this
                // dialog.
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
     * EventBus calls this method on the main thread for every posted String; only the two listed
     * messages trigger a reload.
     */
    public void onEventMainThread(String message) {
        if ("1001".equals(message) || "1313".equals(message)) {
            toRefsh();
        }
    }

    /**
     * Does nothing without login info. The token is re-read from the stored login each time, and
     * the shared params are cleared before the detail request is sent.
     */
    private void toRefsh() {
        if (loginInfo != null) {
            if (driver_id != null && !"".equals(driver_id)&&!loginInfo.id.equals(driver_id)){

            }
            token = loginInfo.token;
            params.clear();
            params.put("token", token);
            params.put("order_number", order_number);
            loadData(params, "detail_order");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 10010. The change message is broadcast
        // to other subscribers before this screen reloads its own data.
        if (requestCode == 10010 && resultCode == 10010) {//保单购买成功
            EventBus.getDefault().post("CarOrderDetailActivityChange");
            toRefsh();
        }
    }
}
