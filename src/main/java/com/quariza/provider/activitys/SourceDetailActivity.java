/*
 * Shows one order's detail screen and lets the user submit or change a quote for it. finView reads
 * the saved login and the intent extras (status, order_number, type, order_push), and upData posts
 * a detail_order request. onResponse parses the reply into an OrderBean and fills the text views.
 * The type extra picks which rows are shown: "1" for vehicle type, length and bond, "2" for berth
 * type and deposit. A status of "1" keeps the quote area visible. The quote button opens a dialog
 * whose confirm posts edit_cost, and that reply switches the dialog to its success state, updates
 * the shown quote and sets result 1003. Back presses and closing go through toFinish, which opens
 * MainActivity first when the screen came from a push.
 */
package com.quariza.provider.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarAuthNameActivity;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

/**
 * @desc 货源详情界面
 */

public class SourceDetailActivity extends BaseActivity implements
        IHttpCall, View.OnClickListener {
    private ImageView iv_getgoods_phone;
    private TextView tv_username;
    private TextView tv_ordernum;
    //起点
    private TextView tv_begin_address;
    //终点
    private TextView tv_end_address;
    private TextView tv_goods_name;
    private TextView tv_goods_weight;
    private TextView tv_load_goods_times;
    private TextView tv_note;
    private TextView tv_paytype;
    private TextView tv_deposit;
    private TextView tv_quote;
    private Button btn_quote;

    //下发的类型 1 是车类型与车长下发       2 是铺位类型下发
    private String type = "";
    private RelativeLayout ll_dingmoney;
    private RelativeLayout ll_need_type;
    private TextView tv_goods_type;
    private TextView tv_ship_type_long;
    private TextView tv_required_bound;
    private TextView tv_bont;
    private RelativeLayout rl_yunfei;
    private RelativeLayout rl_zhengjin;
    private TextView tv_ship_type;

    //是否从推送进入
    private String is_push="";
    private TextView tv_logistics_name;
    private TextView tv_logistics_address;
    /**
     * Holds the parsed detail reply. It is replaced on each successful detail_order response and
     * stays null until then.
     */
    private OrderBean OB;
    //拨打电话用的电话号码
    private String tell1;
    private float driver_bond;


    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_source_detils, null);
        return view;
    }

    @Override
    protected void finView() {
        // The progress bar is shown at once. The detail_order response handler dismisses it, or
        // the no-login path below does.
        pb= (ProgressBar) findViewById(R.id.pb);
        showProgress(pb);
        ll_dingmoney = (RelativeLayout) findViewById(R.id.ll_dingmoney);
        ll_need_type = (RelativeLayout) findViewById(R.id.ll_need_type);
        rl_yunfei = (RelativeLayout) findViewById(R.id.rl_yunfei);
        rl_zhengjin = (RelativeLayout) findViewById(R.id.rl_zhengjin);
        tv_quote = (TextView) findViewById(R.id.tv_quote);
        iv_getgoods_phone = (ImageView) findViewById(R.id.iv_getgoods_phone);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_weight = (TextView) findViewById(R.id.tv_goods_weight);
        tv_load_goods_times = (TextView) findViewById(R.id.tv_load_goods_times);
        tv_note = (TextView) findViewById(R.id.tv_note);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        tv_begin_address = (TextView) findViewById(R.id.tv_begin_address);
        tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
        tv_ship_type_long = (TextView) findViewById(R.id.tv_ship_type_long);
        tv_required_bound = (TextView) findViewById(R.id.tv_required_bound);
        tv_bont = (TextView) findViewById(R.id.tv_bont);
        btn_quote= (Button) findViewById(R.id.btn_quote);
        tv_ship_type = (TextView) findViewById(R.id.tv_ship_type);
        iv_getgoods_phone= (ImageView) findViewById(R.id.iv_getgoods_phone);
        llquote= (LinearLayout) findViewById(R.id.llquote);
        ll_title= (LinearLayout) findViewById(R.id.ll_title);
        tv_logistics_name = (TextView) findViewById(R.id.tv_logistics_name);
        tv_logistics_address = (TextView) findViewById(R.id.tv_logistics_address);
        // Without a saved login, no extras are read and no request is sent. The progress bar is
        // dismissed and only the type-based layout below still runs.
        loginInfo = (LoginBean) SPUtils
                .getObject(this, "login_info");
        if (loginInfo!=null){
            status = getIntent().getStringExtra("status");
            token = loginInfo.token;
            order_number  = getIntent().getStringExtra("order_number");
            type = getIntent().getStringExtra("type");
            is_push = getIntent().getStringExtra("order_push");
            // Only the exact string "true" counts as a push launch. It selects the three-argument
            // setTitle here and later makes toFinish open MainActivity.
            if ("true".equals(is_push)){
                setTitle(iv_mainTitle, "认证货源详情",true);
            }else {
                setTitle(iv_mainTitle, "认证货源详情");
            }
            // A status of "1" keeps the quote area and its title visible. Any other value,
            // including a missing extra, hides both.
            if ("1".equals(status)){

            }else {
                llquote.setVisibility(View.GONE);
                ll_title.setVisibility(View.GONE);
            }
            // Runs only after token and order_number are set just above, since the request carries
            // both.
            upData();
        }else {
            dissProgressBar();
        }
        // type is null when the extra is absent or when there is no login, and then neither branch
        // runs and the layout's own visibility stays. With "1" the deposit, need-type and freight
        // rows are hidden and the bond row is shown. With "2" the deposit and need-type rows are
        // shown and the bond row is hidden, while rl_yunfei keeps its layout visibility.
        if ("1".equals(type)){
            ll_dingmoney.setVisibility(View.GONE);
            ll_need_type.setVisibility(View.GONE);
            rl_yunfei.setVisibility(View.GONE);
            rl_zhengjin.setVisibility(View.VISIBLE);
        }else if ("2".equals(type)){
            ll_dingmoney.setVisibility(View.VISIBLE);
            ll_need_type.setVisibility(View.VISIBLE);
            rl_zhengjin.setVisibility(View.GONE);

        }
    }

    /**
     * 更新数据;
     */
    private void upData() {
        // The reply comes back through onResponse, which dispatches on the detail_order tag set
        // here.
        HashMap<String, String> params=new HashMap<>();
        params.put("token",token);
        params.put("order_number",order_number);
        loadData(params, "detail_order");
    }

    @Override
    protected void setListener() {
        btn_quote.setOnClickListener(this);
        iv_getgoods_phone.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, final String tag) {
        if (tag != null)
        {
            // Registers this activity as the callback before either post, so both replies arrive
            // in onResponse. Tags other than the two below send nothing.
            OkRequest.setIcall(this);
            //订单详情接口;
            if (tag.equals("detail_order")){
                PostRequest.postResultStrData(this,params, "https://api.freight.example/api2/supplier_order_details", tag);
            }
            if (tag.equals("edit_cost")){
                PostRequest.post(this, params, "https://api.freight.example/api2/add_quote", tag);
            }

        }
    }

    @Override
    public void onResponse(MessageBean messageBean) {
        // Both request tags share this handler. A reply is routed by messageBean.tag, and code "0"
        // means success for each.
        if (messageBean != null){
            String tag = messageBean.tag;
            final String code = (String) messageBean.code;
            if (tag != null) {
                String res = (String) messageBean.obj;
                if (tag.equals("detail_order")) {
                    // Any code other than "0" dismisses the progress bar and passes the code and
                    // obj to showLoadError.
                    if (code.equals("0")) {
                        String data = JsonUtils.getJsonStr(res, "data");
                        // A missing or empty data field returns after the progress bar is
                        // dismissed.
                        if (data == null || "".equals(data)) {
                            dissProgressBar();
                            return;
                        }
                        // Maps the JSON of the data field onto OrderBean. If Gson yields null, no
                        // view is written but the progress bar is still dismissed below.
                        OB = new Gson().fromJson(data, OrderBean.class);
                        if (OB != null) {
                            tv_username.setText(OB.user_name);
                            //起点;
                            String begin_address=OB.begin_province+OB.begin_city+OB.begin_area+OB.begin_place;
                            // Address parts are joined with no separator, for both the start and
                            // the end address.
                            tv_begin_address.setText(begin_address);
                            //终点;
                            tv_end_address.setText(OB.end_province + OB.end_city + OB.end_area + OB.end_place);
                            //订单编号;
                            tv_ordernum.setText(OB.order_number);
                            //货物名称;
                            tv_goods_name.setText(OB.goods_name);
                            //车货总量;
                            tv_goods_weight.setText(OB.meter + ("bulk".equals(OB.meter_mode) ? "立方" : "container".equals(OB.meter_mode) ? "集装箱" : "吨"));
                            //装货时间;
                            int time = Integer.parseInt(OB.loading_time);
                            // loading_time is parsed as an integer. A value of 0 or below leaves
                            // the load-time field at its layout text, and a positive one is
                            // formatted by getStringYearTime.
                            if (time > 0) {
                                String load_time=TimeStringToLongUtils
                                        .getStringYearTime(OB.loading_time);
                                tv_load_goods_times.setText(load_time);
                            }
                            //货物类型;
                            String goods_type =OB.goods_type;
                            tv_goods_type.setText(goods_type);
                            // type decides which pair of fields is filled. "1" writes car type and
                            // length, so a car_length of "9.6" ends in "9.6米", plus the delivery
                            // bond in 元. "2" writes the deposit and berth type, and any other
                            // value fills neither pair.
                            if ("1".equals(type)){
                                //需要车类型;
                                tv_ship_type_long.setText(OB.car_type + "  " + OB.car_length + "米");
                                //运费保证金;
                                tv_bont.setText(OB.delivery_bond + "元");
                            }
                            if ("2".equals(type)){
                                //定金;
                                tv_deposit.setText(OB.deposit_amount + "元");
                                //铺位类型;
                                tv_ship_type.setText(OB.ship_type);

                            }
                            //所需载重;
                            tv_required_bound.setText(OB.meter + "吨");

                            // Logistics name and address are written whatever the type. Below
                            // them, an empty message shows 无 in the note field, and any other
                            // message is shown as is.
                            tv_logistics_name.setText(OB.logistics_name);
                            tv_logistics_address.setText(OB.driver_logistics_address);

                            //备注;
                            if ("".equals(OB.message))
                                tv_note.setText("无");
                            else
                                tv_note.setText(OB.message);
                            // The button text changes only when quote is non-empty and status is
                            // "1". A quote of "0" means none has been given yet, so the button
                            // reads 立即报价, and any other value reads 修改报价. In every other case the
                            // layout text stays.
                            String quote = OB.quote;
                            //状态码;
                            if (!TextUtils.isEmpty(quote) && status!=null ) {
                                if (status.equals("1")){
                                    btn_quote.setClickable(true);
                                    if (quote.equals("0")) {
                                        btn_quote.setText("立即报价");
                                    } else {
                                        btn_quote.setText("修改报价");
                                    }

                                }
                            }
                            // The raw quote string is shown as returned, even when empty.
                            tv_quote.setText(OB.quote);
                            // payment_method values 1, 2 and 3 map to pay before shipping, pay
                            // after shipping and offline payment. Any other value leaves
                            // tv_paytype unchanged.
                            String pay_type = OB.payment_method;
                            if (pay_type.equals("1") ){
                                tv_paytype.setText("发货前付款");
                            }
                            if (pay_type.equals("2")){
                                tv_paytype.setText("发货后付款");
                            }
                            if (pay_type.equals("3")){
                                tv_paytype.setText("线下付款");
                            }

                            // The phone icon handler in onClick reads this number. It stays null
                            // until a detail reply has arrived.
                            tell1 = OB.user_phone;


                            // Converts to seconds since the epoch, the unit loading_time is
                            // compared in below.
                            long currentTime = System.currentTimeMillis()/1000;
                            //装货时间已过则隐藏报价区域;
                            int time1=Integer.parseInt(OB.loading_time);
                            // For example, a loading_time one second earlier than now hides the
                            // quote area and its title, even when status is "1".
                            if (time1<=currentTime){
                                llquote.setVisibility(View.GONE);
                                ll_title.setVisibility(View.GONE);
                            }
                        }
                        // Reached both when the views were filled and when Gson returned null.
                        dissProgressBar();
                    }else {
                        dissProgressBar();
                        showLoadError(messageBean.code,messageBean.obj);
                    }
                }
                // This branch is only reached after showDialogDe has run, since the dialog's
                // confirm is the only sender of edit_cost. lltext, tv_successed, tv_sure and
                // tv_sure_success are the views of that dialog.
                if (tag.equals("edit_cost")){
                    if (code.equals("0")){
                        lltext.setVisibility(View.GONE);
                        tv_successed.setVisibility(View.VISIBLE);
                        tv_sure.setVisibility(View.GONE);
                        tv_sure_success.setVisibility(View.VISIBLE);
                        // Maps the whole reply, not its data field. This local OB shadows the
                        // field, so the field keeps the detail reply.
                        OrderBean OB=new Gson().fromJson(res,OrderBean.class);
                        tv_quote.setText(OB.quote);
                        btn_quote.setText("修改报价");
                        // Result 1003 reports a saved quote to the caller. The dialog stays open
                        // with the success text until tv_sure_success is tapped.
                        setResult(1003);
                    }else if ("1042".equals(messageBean.code)){
                        String title = "提示"+"\n\n"+messageBean.obj;
                        DialogUtil.showForOneButton(SourceDetailActivity.this, title, new View.OnClickListener(){
                            @Override
                            public void onClick(View v)
                            {
                                DialogUtil.dismissDialog(DialogUtil.oneButtonId);
                                Intent intent =new Intent();
                                intent.setClass(SourceDetailActivity.this,CarAuthNameActivity.class);
                                startActivity(intent);
                            }
                        });
                    }else {
                        showLoadError(messageBean.code,messageBean.obj);
                    }

                }

            }
        }
    }

    /**
     * Views of the quote dialog. They are reassigned each time showDialogDe runs and read by the
     * edit_cost reply.
     */
    private LinearLayout lltext;
    private TextView tv_sure;
    private TextView tv_successed;
    private TextView tv_sure_success;
    /**
     * Replaced by a new dialog on each tap of the quote button.
     */
    private Dialog dialog;
    /**
     * token and order_number are set in finView, and both upData and the quote confirm send them.
     */
    private String token;
    private String order_number;
    private LoginBean loginInfo;
    /**
     * The quote area and its title are hidden when status isn't "1" or when the loading time has
     * passed.
     */
    private LinearLayout llquote;
    private LinearLayout ll_title;
    private ProgressBar pb;
    private String status;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 10010. Then a toast is shown, result
        // 1001 is set, and toFinish closes the screen, through MainActivity for a push launch.
        if (requestCode == 10010 &&resultCode==10010){
            ToastUtil.showToast(SourceDetailActivity.this,"修改成功!");
            setResult(1001);
            toFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_getgoods_phone:
                // A null or empty number shows the no-phone toast. tell1 is filled from the detail
                // response.
                if (!TextUtils.isEmpty(tell1)) {
                    PUB.CallPhone(this,tell1);
                } else {
                    ToastUtil.showToast(this, "暂时没有联系电话");
                }
                break;
            case R.id.btn_quote:
                showDialogDe();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh dialog on every call and rebinds the four dialog view fields, so an edit_cost
     * reply updates the most recent dialog. Tapping outside the dialog cancels it.
     */
    private void showDialogDe() {
        dialog = new Dialog(this, R.style.Dialog_Transparent_Theme);
        View view = LayoutInflater.from(this).inflate(R.layout.edit_cost_diolog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        lltext= (LinearLayout) view.findViewById(R.id.lltext);
        final EditText et_quote = (EditText) view.findViewById(R.id.et_quote);
        // The input type allows digits and a decimal point.
        et_quote.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tv_successed = (TextView) view.findViewById(R.id.tv_successed);
        tv_sure_success= (TextView) view.findViewById(R.id.tv_sure_success);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quote = et_quote.getEditableText().toString();
                // Empty text and the exact strings "0" and "." are rejected with a toast. Any
                // other input must parse above zero to be sent, so "0.0" parses to 0 and sends
                // nothing, while "12.5" posts a quote of "12.5".
                if (TextUtils.isEmpty(quote)){
                    ToastUtil.show9PathToast(SourceDetailActivity.this,"请输入报价金额!");
                }else if (quote.equals("0") || quote.equals(".")) {
                    ToastUtil.show9PathToast(SourceDetailActivity.this, "请输入正确的金额!");
                } else {
                    if (Float.parseFloat(quote) > 0) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("token", token);
                        params.put("order_number", order_number);
                        params.put("quote", quote);
                        // The reply returns through onResponse under the edit_cost tag.
                        loadData(params, "edit_cost");
                    }
                }
            }
        });
        // This view is shown only after a successful quote, and tapping it closes the dialog.
        tv_sure_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press (repeat count 0) is consumed and routed to toFinish. Repeats from a
        // held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            toFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回跳转;
     */
    private void toFinish() {
        // When opened from a push, MainActivity is started before this screen finishes. Otherwise
        // the screen only finishes.
        if ("true".equals(is_push)){
            Intent intent = new Intent(SourceDetailActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            finish();
        }
    }
}
