/*
 * Shows one freight order's details and lets the user cancel it, pay a bond, buy or view
 * insurance, open the vehicle list, assign vehicles and dial the contacts. finView reads the
 * intent extras and binds the views, then calls UpData if a saved login exists; UpData sends a
 * "detail_order" request through loadData. onResponse parses the reply into OB, fills the text
 * fields, and uses the status, bond and payment values to choose which progress rows and buttons
 * to show. The title-bar cancel action depends on state and title, which only that status switch
 * sets. Child screens report back through onActivityResult, which either fetches the details again
 * or closes the screen through toFinish.
 */
package com.quariza.provider.car.activity;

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
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.bean.MydriverBean;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.fragment.OrderFragment;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;
import java.util.List;

/**
 * 订单详情
 */
public class CarFragmentOrderDetailActivity2 extends BaseActivity implements
        IHttpCall, View.OnClickListener {
    /**
     * Read from the "order_number" intent extra. It is sent with every request and passed on to
     * the vehicle list and insurance list screens.
     */
    private String order_number;//订单编号
    /**
     * Loaded from SPUtils under the key "login_info". When it is null, finView sends no request at
     * all.
     */
    private LoginBean loginInfo;
    /**
     * Copied from loginInfo in finView and put into the parameters of both the detail request and
     * the cancel request.
     */
    private String token; //用户标识
    private TextView tv_order_numbers;//顶部单号
    /**
     * Order parsed from the "data" field of a successful detail reply. It stays null until that
     * reply arrives, and it is passed whole to the insurance purchase and vehicle assignment
     * screens.
     */
    private OrderBean OB;
    private ImageView iv_phone;//下单方联系电话
    private ImageView iv_getgoods_phone;//收货方联系电话
    private TextView tv_company;
    private TextView tv_ordernum;
    private TextView tv_goods_name;
    private TextView tv_goods_weight;
    private TextView tv_load_goods_times;
    private TextView tv_note;
    private TextView tv_paytype;
    private TextView tv_transportcost;
    private TextView tv_getgoods_name;
    private TextView tv_getgoods_address;
    private TextView tv_status1;//待确定车队
    private TextView tv_status2;//待生成保单
    private TextView tv_status3;//待支付保险费
    private TextView tv_status4;//车辆已指派
    private TextView tv_status5;//待确认发货
    private TextView tv_status6;//待确认收货
    private TextView tv_status7;//订单已完成

    private TextView tv_driver;//负责人
    private TextView tv_car_name;//车牌号
    private TextView tv_car_type;//车辆类型
    private TextView tv_car_load;//车辆载量
    private TextView tv_begin_address;//发货地址
    private TextView tv_goods_type;//货物类型
    private TextView tv_ship_type_long;//长度
    private TextView tv_required_bound;//载重
    private TextView tv_bont;//保证金

    private Button btn_pay_insurance;//购买保险
    private Button btn_insurance_detail;//查看保险单
    private Button btn_assigned_ship_captain;//指定车队、车辆
    private Button btn_pay_bond;//支付保证金
    private ImageView iv_car_phone; //车队联系电话
    private LinearLayout ll_assign_info; //分配车队信息
    private LinearLayout ll_buy_insurance;//待生成保单
    private LinearLayout ll_captain_info; //车队信息
    private RelativeLayout rl_more_car_driver;
    private TextView tv_ship_type;//车队类型
    private TextView tv__captain_name; //车队
    private TextView tv_captain_company;
    private TextView tv_order_numbers_captain;
    private ProgressBar pb;
    private TextView tv_cost;//运费
//下边信息
    private LinearLayout ll_status1;
    private LinearLayout ll_status2;
    private LinearLayout ll_status3;
    private LinearLayout ll_status4;
    private LinearLayout ll_status5;
    private LinearLayout ll_status6;
    private LinearLayout ll_status7;
    /**
     * One map shared by every request. Each builder clears it before filling it, so a cancel
     * request never carries keys left over from the detail request, and the reverse.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    private RelativeLayout rl_titleRight;
    /**
     * Both numbers are set only at the end of a successful detail reply. Until then the two dial
     * buttons build their tel: URI from whatever value these fields hold.
     */
    private String shipperPhone;
    private String receiverPhone;
    private String driverPhone;
    private OrderFragment orderFragment;
    /**
     * Message for the cancel confirmation dialog. It is set in the status switch together with
     * state, so the wording matches the value that will be sent.
     */
    private String title;
    /**
     * Sent as "state" in the cancel request. It is "1" when both bonds are paid or the status is
     * 5, and "0" when only the driver bond is paid. While it is empty, tapping the cancel label
     * does nothing.
     */
    private String state;
    /**
     * Parsed from OB.driver_bond in onResponse. onClick later turns it into the "pay_money" extra
     * for the bond payment screen.
     */
    private float driver_bond;//司机保障金
    /**
     * getStringExtra in finView overwrites the initial "" and may return null. Every check
     * compares with "true".equals, so a null value counts as not opened from a push.
     */
    private String is_push="";

    /**
     * Inflated with no parent view, so layout parameters on the root of the layout are not applied
     * here.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_car_fragment_order_detail2, null);
    }

    /**
     * Order of steps matters here. is_push must be read before setTitleMsg, which picks the title
     * variant from it, and the progress bar must be shown before UpData so the response handler
     * can dismiss it.
     */
    @Override
    protected void finView() {
        order_number = getIntent().getStringExtra("order_number");
        order_number = getIntent().getStringExtra("order_number").toString();
        is_push= getIntent().getStringExtra("order_push");
        setTitleMsg(iv_mainTitle);
        pb=(ProgressBar) findViewById(R.id.pb);
        // Every branch of onResponse that handles "detail_order" calls dissProgressBar. The
        // no-login branch below also calls it, so the spinner is dismissed on each path that
        // finishes normally.
        showProgress(pb);
        iv_phone=(ImageView) findViewById(R.id.iv_phone);
        iv_getgoods_phone=(ImageView) findViewById(R.id.iv_getgoods_phone);
        tv_company=(TextView) findViewById(R.id.tv_company);
        tv_ordernum=(TextView) findViewById(R.id.tv_ordernum);
        tv_goods_name=(TextView) findViewById(R.id.tv_goods_name);
        tv_goods_weight=(TextView) findViewById(R.id.tv_goods_weight);
        tv_load_goods_times=(TextView) findViewById(R.id.tv_load_goods_times);
        tv_note=(TextView) findViewById(R.id.tv_note);
        tv_paytype=(TextView) findViewById(R.id.tv_paytype);
        tv_transportcost=(TextView) findViewById(R.id.tv_transportcost);
        tv_getgoods_name=(TextView) findViewById(R.id.tv_getgoods_name);
        tv_getgoods_address=(TextView) findViewById(R.id.tv_getgoods_address);
        tv__captain_name=(TextView) findViewById(R.id.tv__captain_name);
        tv_captain_company=(TextView) findViewById(R.id.tv_captain_company);
        tv_status1=(TextView) findViewById(R.id.tv_status1);
        tv_status2=(TextView) findViewById(R.id.tv_status2);
        tv_status3=(TextView) findViewById(R.id.tv_status3);
        tv_status4=(TextView) findViewById(R.id.tv_status4);
        tv_status5=(TextView) findViewById(R.id.tv_status5);
        tv_status6=(TextView) findViewById(R.id.tv_status6);
        tv_status7=(TextView) findViewById(R.id.tv_status7);

        tv_driver=(TextView) findViewById(R.id.tv_driver);
        tv_car_name=(TextView) findViewById(R.id.tv_car_name);
        tv_car_type=(TextView) findViewById(R.id.tv_car_type);
        tv_car_load=(TextView) findViewById(R.id.tv_car_load);
        tv_begin_address=(TextView) findViewById(R.id.tv_begin_address);
        tv_goods_type=(TextView) findViewById(R.id.tv_goods_type);
        tv_ship_type_long=(TextView) findViewById(R.id.tv_ship_type_long);
        tv_required_bound=(TextView) findViewById(R.id.tv_required_bound);
        tv_bont=(TextView) findViewById(R.id.tv_bont);


        btn_pay_insurance=(Button) findViewById(R.id.btn_pay_insurance);
        btn_insurance_detail=(Button) findViewById(R.id.btn_insurance_detail);
        btn_assigned_ship_captain=(Button) findViewById(R.id.btn_assigned_ship_captain);
        btn_pay_bond=(Button) findViewById(R.id.btn_pay_bond);
        iv_car_phone=(ImageView) findViewById(R.id.iv_car_phone);
        iv_phone=(ImageView) findViewById(R.id.iv_phone);
        iv_getgoods_phone=(ImageView) findViewById(R.id.iv_getgoods_phone);

        ll_assign_info=(LinearLayout) findViewById(R.id.ll_assign_info);
        ll_captain_info=(LinearLayout) findViewById(R.id.ll_captain_info);
        rl_more_car_driver=(RelativeLayout) findViewById(R.id.rl_more_car_driver);

        ll_status1=(LinearLayout) findViewById(R.id.ll_status1);
        ll_status2=(LinearLayout) findViewById(R.id.ll_status2);
        ll_status3=(LinearLayout) findViewById(R.id.ll_status3);
        ll_status4=(LinearLayout) findViewById(R.id.ll_status4);
        ll_status5=(LinearLayout) findViewById(R.id.ll_status5);
        ll_status6=(LinearLayout) findViewById(R.id.ll_status6);
        ll_status7=(LinearLayout) findViewById(R.id.ll_status7);

        // Without a saved login, no request goes out and the spinner is dismissed, so the screen
        // keeps only its layout defaults.
        loginInfo = (LoginBean)SPUtils.getObject(this, "login_info");
        if (loginInfo != null) {
            token = loginInfo.token.toString();
            UpData();
        } else {
            dissProgressBar();
        }
    }

    /**
     * Sets the title, with an extra argument when the screen was opened from a push. It then adds
     * a white "Cancel order" label to the right side of the title bar. Tapping it opens a
     * two-button dialog showing title, and confirming sends "cancel_order" with token,
     * order_number and state. The dialog is dismissed later in onResponse, after success or
     * failure.
     */
    private void setTitleMsg(View iv_mainTitle) {
        if ("true".equals(is_push)){
            setTitle(iv_mainTitle, "订单详情", is_push);//true表示是消息推送过来的   
        }else {
            setTitle(iv_mainTitle, "订单详情");   
        }
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        TextView tv = new TextView(this);
        tv.setText("取消订单");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(16);
        rl_titleRight.addView(tv);
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state is empty until a detail reply reaches a branch that sets it. This guard
                // stops a cancel request from going out before the order's bond situation is
                // known.
                if (TextUtils.isEmpty(state)) {
                    return;
                }
                DialogUtil.showForTwoButton(CarFragmentOrderDetailActivity2.this, title, "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail request only uses token and order_number, so clearing the map
                        // first means the cancel request carries exactly these three keys.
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
     * Rebuilds the detail request. It is called from finView and again after insurance is bought,
     * so the screen shows the updated order.
     */
    private void UpData() {
        params.clear();
        params.put("token", token);
        params.put("order_number", order_number);
        loadData(params, "detail_order");
    }

    /**
     * Every listener here is this activity's onClick, which tells buttons apart by view id. The
     * views must already be bound by finView, or these calls fail on null fields.
     */
    @Override
    protected void setListener() {
        btn_assigned_ship_captain.setOnClickListener(this);// 指定车队、车辆
        btn_insurance_detail.setOnClickListener(this);
        rl_more_car_driver.setOnClickListener(this);// 更多车辆
        btn_pay_insurance.setOnClickListener(this);// 支付运输保险费
        btn_pay_bond.setOnClickListener(this);// 支付保证金
        iv_car_phone.setOnClickListener(this);// 车队电话
        iv_phone.setOnClickListener(this);// 下单方联系电话
        iv_getgoods_phone.setOnClickListener(this);// 收货方联系电话


    }

    /**
     * The tag picks the endpoint, and onResponse branches on the same tag strings. A null tag
     * sends nothing.
     */
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Registers this activity as the callback receiver before each post, so the reply
            // comes back to this class's onResponse.
            OkRequest.setIcall(this);
            if (tag.equals("detail_order")) {
                PostRequest.postResultStrData(this, params, "https://api.logistics.example/api/supplier_order_details", tag);
            }
            if (tag.equals("edit_cost")) {
                PostRequest.post(this, params, "https://api.logistics.example/api/add_quote", tag);
            }
            if (tag.equals("cancel_order")) {
                PostRequest.post(this, params, "https://api.logistics.example/api/order_cancel", tag);
            }

        }
    }

    /**
     * Handles both the detail reply and the cancel reply. A null bean or tag is ignored, and
     * success is a code equal to the string "0".
     */
    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            // The code is cast to String and compared with "0" below. A non-zero code goes to
            // showLoadError.
            String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                if (tag.equals("detail_order")) {
                    if (code.equals("0")) {
                        // An empty or missing "data" ends processing after dismissing the spinner,
                        // leaving the fields unchanged.
                        String data = JsonUtils.getJsonStr(res, "data");
                        if (data == null || "".equals(data)) {
                            dissProgressBar();
                            return;
                        }
                        OB = new Gson().fromJson(data, OrderBean.class);
                        if (OB != null) {
                            //新车司队信息   --顶部
                            List<OwnCarBean> listob=OB.car_list;
                            OwnCarBean ob = null;
                            int len=listob.size();
                            // Shows the last vehicle in car_list. With three entries it takes
                            // index 2, and with one entry index 0, so both branches pick the final
                            // element. An empty list leaves the vehicle fields unchanged.
                            if(len>0) {
                                if (len >= 2) {
                                    ob = listob.get(len - 1);
                                } else {
                                    ob = listob.get(0);
                                }
                                // With no driver object, the four vehicle fields show a "driver
                                // info missing" text and driverPhone becomes "". onClick then
                                // turns that empty number into a toast instead of opening the
                                // dialer.
                                MydriverBean driver = ob.driver;
                                if (driver != null) {
                                    driverPhone = driver.phone.toString();
                                    tv_driver.setText(driver.user_name);
                                    tv_car_name.setText(ob.license_plate);
                                    tv_car_type.setText(ob.car_type + "  " + ob.car_length + "米");
                                    tv_car_load.setText(ob.tonnage + "吨");
                                }else{
                                    driverPhone = "";
                                    tv_driver.setText("司机信息不存在");
                                    tv_car_name.setText("司机信息不存在");
                                    tv_car_type.setText("司机信息不存在");
                                    tv_car_load.setText("司机信息不存在");
                                }
                            }
                            //新车队信息   --中间的货物信息
                            String insurance_buy = OB.insurance_buy;
                            // The insurance button text and clickability are reset on every load.
                            // Whether the button is visible is decided later by the status switch.
                            btn_pay_insurance.setText("购买保险");
                            btn_pay_insurance.setClickable(true);

                            String logistics_name = OB.logistics_name.toString();//物流公司
                            tv_company.setText(logistics_name);

                            // The four address parts are joined with no separators, for example
                            // province, then city, then area, then place, all run together. The
                            // receiver address below is built the same way.
                            String begin_address = OB.begin_province + OB.begin_city + OB.begin_area + OB.begin_place;
                            tv_begin_address.setText(begin_address);//订单详情的货款信息的发货地址

                            tv_ordernum.setText(OB.order_number);//订单

                            tv_goods_name.setText(OB.goods_name);//商品名称

                            tv_goods_weight.setText(OB.meter + "吨");//总重

                            // Only a positive loading_time is formatted and shown. A value of 0
                            // leaves the loading-time field as it was.
                            int time = Integer.parseInt(OB.loading_time);
                            if (time > 0) {
                                tv_load_goods_times.setText(TimeStringToLongUtils.getStringYearTime(OB.loading_time));//装货时间
                            }
                            String goods_type = OB.goods_type;
                            tv_goods_type.setText(goods_type);//货物类型

                            tv_ship_type_long.setText(OB.car_type + "  " + OB.car_length + "米");//货要求的车队类型

                            tv_required_bound.setText(OB.vehicle_quantity + "吨");//载重量

                            tv_note.setText(OB.message);//备注

                            tv_bont.setText(OB.delivery_bond + "元");//保证金

                            // Payment method "1" means pay before shipping, "2" pay after shipping
                            // and "3" offline payment. Any other value leaves the label unchanged
                            // and also skips every pay-type block in the status switch.
                            String pay_type = OB.payment_method;//支付方式
                            if (pay_type.equals("1")) {
                                tv_paytype.setText("发货前付款");
                            }
                            if (pay_type.equals("2")) {
                                tv_paytype.setText("发货后付款");
                            }
                            if (pay_type.equals("3")) {
                                tv_paytype.setText("线下付款");

                            }

                            tv_transportcost.setText(OB.amount + "元");//运费

                            tv_getgoods_name.setText(OB.receiver_name);//收货人

                            tv_getgoods_address.setText(OB.end_province + OB.end_city
                                    + OB.end_area + OB.end_place);//收货地址

                            // These values drive the switch. A bond or freight payment counts as
                            // paid only when its amount is above 0 and its payment time is above
                            // 0. For example, a delivery_bond of "500" with delivery_pay_bond_time
                            // "0" counts as unpaid.
                            int status = Integer.parseInt(OB.status);
                            float delivery_bond = Float.parseFloat(OB.delivery_bond);//货主保证金
                            driver_bond = Float.parseFloat(OB.driver_bond);//司机保证金额
                            int delivery_pay_bond_time = Integer.parseInt(OB.delivery_pay_bond_time);//货主支付保证金的时间
                            int driver_pay_bond_time = Integer.parseInt(OB.driver_pay_bond_time);//司机支付保证金的时间
                            float amount = Float.parseFloat(OB.amount);
                            int pay_time = Integer.parseInt(OB.pay_time);


                            // Status 0 and status 8 only relabel the first row and hide the cancel
                            // action. Statuses 1 to 4 branch on the two bonds, and statuses 5 to 7
                            // branch on the payment method. Any other status leaves rows and
                            // buttons as the layout defines them.
                            switch (status) {
                                case 0:
                                    rl_titleRight.setVisibility(View.GONE);
                                    tv_status1.setText("已取消");
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    // Both bonds are paid. Cancelling is allowed with state "1"
                                    // and a warning that the bond is forfeited. The assign button
                                    // appears, the pay-bond button is hidden, and rows 1 to 3
                                    // show.
                                    if (delivery_bond > 0 && delivery_pay_bond_time > 0) {
                                        if (driver_bond > 0 && driver_pay_bond_time > 0) {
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
                                            // The shipper has paid its bond but the driver-side
                                            // bond is unpaid. Cancelling is hidden and the
                                            // pay-bond button appears so this side can pay.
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
                                        // Only the driver-side bond is paid. Cancelling is allowed
                                        // with state "0", and the dialog says the bond will be
                                        // returned.
                                        if (driver_bond > 0 && driver_pay_bond_time > 0) {
                                            title = "提示\n\n您确定要取消订单？\n取消后保证金归还到您的账户中";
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
                                            // Neither bond is paid. Cancelling is hidden, the
                                            // pay-bond button appears, and rows 1 and 2 show.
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
                                // Vehicles are assigned at this status. Cancelling uses state "1",
                                // the buy-insurance button shows, and the insurance detail button
                                // shows only when insurance_buy is not "0".
                                case 5:
                                    title = "提示\n\n您确定要取消订单？\n取消后，您的保证金将作为违约金赔偿给对方";
                                    state = "1";
                                    ll_assign_info.setVisibility(View.VISIBLE);
                                    btn_pay_insurance.setVisibility(View.VISIBLE);
                                    if (insurance_buy.equals("0")) {
                                        btn_insurance_detail.setVisibility(View.GONE);
                                    } else {
                                        btn_insurance_detail.setVisibility(View.VISIBLE);
                                    }
                                    // Under pay-before-shipping, row 5 shows only once the freight
                                    // is paid. For example, an amount of 1200 with pay_time 0
                                    // shows rows 1 to 4 only.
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
                                    // Pay-after-shipping and offline payment both relabel rows 4
                                    // and 5 and show rows 1 to 5, whether or not the freight is
                                    // paid.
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
                                // Goods have been shipped at this status. Cancelling and buying
                                // insurance are hidden, the insurance detail button shows, and
                                // each known payment method shows rows 1 to 6.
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
                                    // Under pay-after-shipping, the row 6 label depends on whether
                                    // the freight is paid. Paid freight waits for the receipt
                                    // confirmation, and unpaid freight waits for the payment.
                                    if (pay_type.equals("2")) {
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
                                // The order is complete at this status. All seven rows show for
                                // every payment method, and only methods "2" and "3" relabel rows
                                // 4 to 6.
                                case 7:
                                    rl_titleRight.setVisibility(View.GONE);
                                    ll_assign_info.setVisibility(View.VISIBLE);
                                    btn_pay_insurance.setVisibility(View.GONE);
                                    btn_insurance_detail.setVisibility(View.VISIBLE);

                                    // Under pay-before-shipping, the row labels stay as the layout
                                    // defines them.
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
                                // At this status only the first row's label changes, to a
                                // breach-of-contract text. The other rows keep their layout
                                // visibility.
                                case 8:
                                    rl_titleRight.setVisibility(View.GONE);
                                    tv_status1.setText("已违约");
                                    break;
                            }
                            // The shipper and receiver numbers are read only after the fields and
                            // the switch have run. If OB failed to parse, both numbers keep their
                            // earlier values.
                            shipperPhone = OB.user_phone.toString();
                            receiverPhone = OB.receiver_phone.toString();
                        }

                        dissProgressBar();
                    } else {
                        dissProgressBar();
                        showLoadError(bean.code, bean.obj, "2");
                    }
                }
                // On success the screen shows a toast, posts the event, closes through toFinish
                // and then dismisses the confirmation dialog. On failure it shows the error and
                // dismisses the dialog but keeps the screen open.
                if (tag.equals("cancel_order")){
                    if (code.equals("0")){
                        ToastUtil.showToast(this,"订单取消成功!");
                        //通知订单刷新数据
                        EventBus.getDefault().post("10011");
                        // toFinish is used here so that a screen opened from a push returns to
                        // MainActivity instead of closing the task.
                        toFinish();
                        DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                    }else{
                        showLoadError(bean.code, bean.obj, "2");
                        DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                    }
                }
            }
        }
    }

    /**
     * Each branch needs both the request code and the result code to match, and any other pair is
     * ignored. The request codes are the ones onClick uses for insurance purchase (10010), vehicle
     * assignment (1001) and bond payment (1002).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After insurance is bought, the screen stays open and fetches the details again through
        // UpData, so the buttons reflect the new insurance state.
        if (requestCode == 10010 && resultCode == 10010) {
            ToastUtil.showToast(this, "购买成功!");
            setResult(1001);
            EventBus.getDefault().post("1414");
            UpData();
        }

        // After assignment, result 1001 is passed on to the caller and the screen closes.
        if (requestCode == 1001 && resultCode == 1001) {
            setResult(1001);
            EventBus.getDefault().post("1414");
            toFinish();
        }
        // After the bond is paid, two events are posted and the screen closes without refetching.
        if (requestCode == 1002 && resultCode == 10010) {
            ToastUtil.showToast(this, "支付成功!");
            EventBus.getDefault().post("1414");
            EventBus.getDefault().post("10010");
            toFinish();
        }
    }

    /**
     * One handler serves every button registered in setListener. The cases are told apart by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The shipper and receiver dial actions use the stored number as it is, with no check
            // for an empty value.
            case R.id.iv_getgoods_phone:// 收货方联系电话
                Intent intent2 = new Intent(Intent.ACTION_DIAL); // 不用另外申请权限
                Uri data2 = Uri.parse("tel:" + receiverPhone);
                intent2.setData(data2);
                startActivity(intent2);
                break;
            case R.id.iv_phone:// 下单方联系电话
                Intent intent1 = new Intent(Intent.ACTION_DIAL); // 不用另外申请权限
                Uri data1 = Uri.parse("tel:" + shipperPhone);
                intent1.setData(data1);
                startActivity(intent1);
                break;
            case R.id.iv_car_phone:// 车队联系电话
                // An empty driverPhone, set when the order has no driver, shows a toast instead of
                // opening the dialer.
                if (!TextUtils.isEmpty(driverPhone)) {
                    Intent intent3 = new Intent(Intent.ACTION_DIAL); // 不用另外申请权限
                    Uri data3 = Uri.parse("tel:" + driverPhone);
                    intent3.setData(data3);
                    startActivity(intent3);
                } else {
                    ToastUtil.showToast(this, "司机信息不存在!");
                }
                break;
            // Only the order number is passed. The list screen loads the vehicles and drivers on
            // its own.
            case R.id.rl_more_car_driver://更多车辆和司机
                Intent intent6 = new Intent();
                intent6.setClass(this, OrderAssignCarDriverListActivity.class);
                intent6.putExtra("order_number",order_number);
                startActivity(intent6);
                break;
            // Opens the insurance list for this order with type "2". No result is expected.
            case R.id.btn_insurance_detail:
                Intent intent5 = new Intent();
                intent5.setClass(this, ListInsuanceSlipActivity.class);
                intent5.putExtra("type","2");
                intent5.putExtra("order_number", order_number);
                startActivity(intent5);
                break;
            // Passes the whole parsed order, so this button needs a detail reply to have arrived
            // first. The result comes back under request code 10010.
            case R.id.btn_pay_insurance://购买保险
                Intent intent4 = new Intent();
                intent4.setClass(this, NewAddInsuanceSlipActivity.class);
                intent4.putExtra("order_info", OB);
                startActivityForResult(intent4, 10010);
                break;
            // Passes the order with type "3". A matching 1001 result closes this screen.
            case R.id.btn_assigned_ship_captain:
                Intent intent = new Intent();
                intent.setClass(this, AssignCarAcitivity.class);
                intent.putExtra("order_info", OB);
                intent.putExtra("type","3");
                startActivityForResult(intent, 1001);
                break;
            // Pays the driver-side bond. The amount is the float driver_bond converted to text, so
            // 500 becomes "500.0".
            case R.id.btn_pay_bond:
                Intent intent7 = new Intent();
                intent7.setClass(this, TopayActivity.class);
                intent7.putExtra("order_number", OB.order_number);
                intent7.putExtra("pay_money", "" + driver_bond);
                intent7.putExtra("order_mode","2");
                startActivityForResult(intent7, 1002);
                break;
                default :
                    break;
        }
    }

    /**
     * Only the first back press, with repeat count 0, is handled here. Key repeats and all other
     * keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is routed through toFinish, so a push-opened detail screen returns to
        // MainActivity instead of leaving the app.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            toFinish();
            result= true;
        } else {
            result= super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Used by the back key, by a successful cancel and by two of the activity results. When
     * is_push is "true" it starts MainActivity before finishing; otherwise it just finishes.
     */
    private void toFinish(){
        if ("true".equals(is_push)){
            startActivity(new Intent(this, MainActivity.class));
                finish();
        }else {
            finish();
        }
    }
}
