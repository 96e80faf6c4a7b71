/*
 * Shows one special-line order's details to the logged-in provider and lets them submit, edit or
 * cancel a price quote. finView reads the saved login, then getDetials posts the detail request,
 * and onResponse parses a SpecialOrderBean, fills the views through fillView and picks the bottom
 * panel by order state. fillView also starts GetGeocodingService, whose result comes back over
 * EventBus into onEventMainThread, setting the coordinates and mileage that the map button needs.
 * All three requests go through loadData and return to onResponse keyed by tag; a successful quote
 * edit or cancel posts "specialie_refsh" on EventBus.
 */
package com.quariza.provider.car.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.LoginActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.bean.LocationBean;
import com.quariza.provider.car.bean.PostGeocodingBean;
import com.quariza.provider.car.bean.SpecialOrderBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.GetGeocodingService;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

/**
 * 订单详情
 */
public class SpecialLineOrderDetialsActivity extends BaseActivity implements IHttpCall {

    private TextView tv_fetch_address;
    private TextView tv_recevier_address;
    private TextView tv_goods_name;
    private TextView tv_goods_nums;
    private TextView tv_looding_time;
    private TextView tv_mileage;
    private TextView tv_lookmap;
    private TextView tv_cancle;
    private CircleImageView iv_arave;
    private TextView tv_owner;
    private Button bt_bao;
    private Button bt_edit_price;
    private EditText tv_price_value;
    /**
     * rl_two is shown for state 7 with the current quote in tv_price_value; rl_one is shown for
     * state 6.
     */
    private RelativeLayout rl_two, rl_one;
    LoginBean lb;
    private String token;
    /**
     * Both come from the launching intent and are sent with every request; cer_id is forced to ""
     * when the extra is absent.
     */
    private String so_id, cer_id;
    /**
     * Addresses are passed to the geocoding service and later copied into the LocationBean for the
     * map screen.
     */
    private String begin_addres, end_addres;
    /**
     * City names, or the province when the city is a placeholder value; see fillView.
     */
    private String begin_place, end_place;
    /**
     * space, beginlatLng and endlatLng are written only by onEventMainThread and stay null until
     * the geocoding result arrives.
     */
    public String space;
    public LatLng beginlatLng;
    public LatLng endlatLng;
    private ImageView iv_huo_type;
    private EditText et_input_price;
    private Dialog dialog;
    ProgressBar progressBar;
    private  TextView tv_successed;
    private  TextView tv_sure_success;
    private LinearLayout lltext;
    private  TextView tv_sure;
    /**
     * Null until the detail response is parsed; the quote and cancel handlers read order.nid and
     * rely on that response having arrived.
     */
    private SpecialOrderBean order;
    /**
     * Set from the "order_push" extra; only the exact string "true" selects the three-argument
     * setTitle.
     */
    private  String  is_push = "";

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        so_id = getIntent().getStringExtra("so_id");
        cer_id = getIntent().getStringExtra("cer_id");
        // Defaulting to "" keeps a null value out of the request parameter maps.
        if(cer_id == null){
            cer_id = "";
        }
        is_push = getIntent().getStringExtra("order_push");
        return inflater.inflate(R.layout.activity_specai_line, null);
    }


    @Override
    protected void finView() {
        // Registration must happen before fillView starts the geocoding service, or its result
        // event is missed; onDestroy unregisters.
        EventBus.getDefault().register(this);
        if("true".equals(is_push)){
            setTitle(iv_mainTitle, "订单详情" ,true);
        }else{
            setTitle(iv_mainTitle, "订单详情");
        }
        tv_fetch_address = (TextView) findViewById(R.id.tv_fetch_address);
        tv_recevier_address = (TextView) findViewById(R.id.tv_recevier_address);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_nums = (TextView) findViewById(R.id.tv_goods_nums);
        tv_looding_time = (TextView) findViewById(R.id.tv_looding_time);
        tv_mileage = (TextView) findViewById(R.id.tv_mileage);
        tv_lookmap = (TextView) findViewById(R.id.tv_lookmap);
        iv_arave = (CircleImageView) findViewById(R.id.iv_arave);
        tv_owner = (TextView) findViewById(R.id.tv_owner);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        iv_huo_type = (ImageView) findViewById(R.id.iv_huo_type);
        // The quote and cancel controls live inside the included ic_bottom view, so they are
        // looked up from it rather than from the activity.
        View ic_bottom = findViewById(R.id.ic_bottom);
        rl_two = (RelativeLayout) ic_bottom.findViewById(R.id.rl_two);
        rl_one = (RelativeLayout) ic_bottom.findViewById(R.id.rl_one);

        bt_bao = (Button) ic_bottom.findViewById(R.id.bt_bao);
        et_input_price = (EditText) ic_bottom.findViewById(R.id.et_input_price);

        tv_cancle = (TextView) ic_bottom.findViewById(R.id.tv_cancle);
        bt_edit_price = (Button) ic_bottom.findViewById(R.id.bt_edit_price);
        tv_price_value = (EditText) ic_bottom.findViewById(R.id.tv_price_value);

        // Without a saved login the "pay_band" entry is cleared and LoginActivity is opened; no
        // detail request is made, so order stays null.
        lb = (LoginBean) SPUtils.getObject(this, "login_info");
        if (lb != null) {
            token = lb.token;
            getDetials();
        } else {
            SPUtils.saveString(SpecialLineOrderDetialsActivity.this, "pay_band", "");
            Intent intent = new Intent(SpecialLineOrderDetialsActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sends token, so_id and cer_id under the tag "special_line_order_detail"; the answer arrives
     * in onResponse, which calls fillView and fillBottom.
     */
    private void getDetials() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("so_id", so_id);
        params.put("cer_id", cer_id);
        loadData(params, "special_line_order_detail");
    }

    //填充下单人信息的
    private void fillView() {
        tv_fetch_address.setText(order.fetch_province + order.fetch_city + order.fetch_area + order.fetch_address);
        tv_recevier_address.setText(order.receiver_province + order.receiver_city + order.receiver_area + order.receiver_address);

        tv_goods_name.setText(order.goods_name);
        // The fetch time is formatted by TimeStringToLongUtils and followed by the time slot text
        // after a space.
        tv_looding_time.setText(TimeStringToLongUtils.getStringHTime(order.fetch_time) + " " + order.fetch_timeslot);
        String stringBuffer = stringBuffer(order);
        tv_goods_nums.setText(stringBuffer);
        // The logistics name and avatar win; the plain user fields are used only when those are
        // null or empty.
        String user_name = order.logistics_name;
        if (user_name == null || "".equals(user_name)) {
            user_name = order.user_name;
        }
        String user_avaer = order.logistics_avatar;
        if (user_avaer == null || "".equals(user_avaer)) {
            user_avaer = order.user_avatar;
        }
        String userRole = order.user_role;
        // Only the role "agency" gets the ic_huodai icon; any other role, including null, gets
        // ic_huozhu.
        if ("agency".equals(userRole)) {
            iv_huo_type.setImageResource(R.drawable.ic_huodai);
        } else {
            iv_huo_type.setImageResource(R.drawable.ic_huozhu);
        }
        tv_owner.setText(user_name);
        ImageLoader.getInstance().displayImage("http://cdn.provider.example/" + user_avaer, iv_arave);
        begin_place = order.fetch_city;
        begin_addres = order.fetch_address;
        // Placeholder city values fall back to the province, e.g. fetch_city "市辖区" with
        // fetch_province "北京市" gives begin_place "北京市"; the receiver side also treats an empty
        // city this way.
        if ("市辖区".equals(begin_place) || "县".equals(begin_place)) {
            begin_place = order.fetch_province;
        }
        end_place = order.receiver_city;
        end_addres = order.receiver_address;
        if ("市辖区".equals(end_place) || "县".equals(end_place) || "".equals(end_place)) {
            end_place = order.receiver_province;
        }
        // The action carries the same name that onEventMainThread requires in
        // PostGeocodingBean.comeFrom, and setPackage limits the intent to this app.
        Intent   intent = new Intent(this, GetGeocodingService.class);
        Bundle bundle = new Bundle();
        bundle.putString("begin_place", begin_place);
        bundle.putString("begin_addres", begin_addres);
        bundle.putString("end_place", end_place);
        bundle.putString("end_addres", end_addres);
        intent.putExtras(bundle);
        intent.setAction("SpecialLineOrderDetialsActivity");
        intent.setPackage(getPackageName());
        startService(intent);
    }


    //填充是否显示报价或者修改
    private void fillBottom(int state) {
        // Any state other than 6 or 7 leaves both panels at their layout visibility.
        if (state == 7) {
            rl_two.setVisibility(View.VISIBLE);
            tv_price_value.setText(order.quote);
        } else if (state == 6) {
            rl_one.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        // Cancel asks for confirmation first; the confirm button closes the dialog and posts
        // "cancel_quote", which loadData routes to the cancel endpoint because it matches neither
        // other tag.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String title = "提示\n取消报价?";
                DialogUtil.showForTwoButton(SpecialLineOrderDetialsActivity.this, title, "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("cer_id", cer_id);
                        params.put("nid", order.nid);
                        loadData(params, "cancel_quote");
                    }
                });

            }
        });

        bt_edit_price.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                submitEditedQuote();
            }
        });
        tv_lookmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the mileage view still reads the in-progress text, i.e.
                // until onEventMainThread has set the distance.
                if (!"里程计算中...".equals(tv_mileage.getText().toString())) {
                    LocationBean locationBean = new LocationBean();
                    locationBean.begin_province = order.fetch_province;
                    locationBean.begin_city = order.fetch_city;
                    locationBean.end_province = order.receiver_province;
                    locationBean.end_city = order.receiver_city;
                    locationBean.begin_area = order.fetch_area;
                    locationBean.end_area = order.receiver_area;
                    locationBean.begin_addres = begin_addres;
                    locationBean.end_address = end_addres;
                    // Coordinates are copied only when geocoding produced them; otherwise the
                    // LocationBean keeps its default values.
                    if (beginlatLng != null) {
                        locationBean.beginlat = beginlatLng.latitude;
                        locationBean.beginlng = beginlatLng.longitude;
                    }
                    if (endlatLng != null) {
                        locationBean.endLat = endlatLng.latitude;
                        locationBean.endLng = endlatLng.longitude;
                    }
                    locationBean.title = "订单详情";
                    Intent intent = new Intent();
                    intent.putExtra("LocationBean", locationBean);
                    intent.setClass(SpecialLineOrderDetialsActivity.this, SpecialMapActivity.class);
                    startActivity(intent);
                }

            }
        });

        bt_bao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation runs in order: empty text, then the literal "0" or ".", then
                // parseFloat > 0. For example "0.0" passes the string check but parses to 0, so
                // nothing is sent and no toast appears; "12.5" is sent.
                String quote = et_input_price.getEditableText().toString();
                if (TextUtils.isEmpty(quote)) {
                    ToastUtil.show9PathToast(SpecialLineOrderDetialsActivity.this, "请输入报价金额!");
                    return;
                }
                if (quote.equals("0") || quote.equals(".")) {
                    ToastUtil.show9PathToast(SpecialLineOrderDetialsActivity.this, "请输入正确的金额!");
                    return;
                }
                if (Float.parseFloat(quote) > 0) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    params.put("cer_id", cer_id);
                    params.put("quote", quote);
                    params.put("nid", order.nid);
                    loadData(params, "edit_cost");
                }
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // A null tag does nothing. Otherwise the progress bar is shown and this activity is set as
        // the OkRequest callback before posting, so onResponse receives the result.
        if (tag != null) {
            showProgress(progressBar);
            OkRequest.setIcall(this);
            if (tag.equals("edit_cost")) {
                PostRequest.post(this, params, "https://api.provider.example/api2/specialline_add_quote", tag);
            } else if (tag.equals("special_line_order_detail")) {
                PostRequest.post(this, params, "https://api.provider.example/api2/get_specialline_order", tag);
            } else {
                PostRequest.post(this, params, "https://api.provider.example/api2/specialline_cancel_quote", tag);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers every posted object here on the main thread; only PostGeocodingBean events
     * from this screen's request are used.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof PostGeocodingBean) {
            PostGeocodingBean postGeocodingBean = (PostGeocodingBean) event;
            if ("SpecialLineOrderDetialsActivity".equals(postGeocodingBean.comeFrom)) {
                beginlatLng = postGeocodingBean.beginlatLng;
                endlatLng = postGeocodingBean.endlatLng;
                space = postGeocodingBean.space;
                // Replacing the mileage text is what unlocks the map button's check.
                tv_mileage.setText(space);
            }
        }
    }

    @Override
    public void onResponse(MessageBean data) {
        // A null response is ignored entirely; otherwise the progress bar is dismissed and the tag
        // picks which request's result is handled.
        if (data != null) {
            dissProgressBar();
            String tag = data.tag;
            String code = (String) data.code;
            if (tag.equals("edit_cost")) {
                String res = (String) data.obj;
                // On success the edit panel replaces the entry panel, a success dialog appears,
                // and the server's returned quote (parsed as OrderBean) is shown in
                // tv_price_value.
                if (code.equals("0")) {
                    rl_one.setVisibility(View.GONE);
                    rl_two.setVisibility(View.VISIBLE);
                    showSuccessDialogDe();
                    OrderBean OB = new Gson().fromJson(res, OrderBean.class);
                    tv_price_value.setText(OB.quote);
                    EventBus.getDefault().post("specialie_refsh");
                } else {
                    showLoadError(data.code, data.obj);
                }

            } else if (tag.equals("special_line_order_detail")) {
                if (code.equals("0")) {
                    order = new Gson().fromJson((String) data.obj, SpecialOrderBean.class);
                    // A null parse result leaves the screen unfilled and the bottom panels
                    // untouched.
                    if (order != null) {
                        fillView();
                        int state = order.state;
                        fillBottom(state);
                    }
                } else {
                    showLoadError(data.code, data.obj);
                }
            } else {
                // finish only schedules the close, so the panel swap after it still runs.
                if (code.equals("0")) {
                    ToastUtil.showToast(this,"取消成功");
                    EventBus.getDefault().post("specialie_refsh");
                    finish();
                    rl_two.setVisibility(View.GONE);
                    rl_one.setVisibility(View.VISIBLE);
                } else {
                    showLoadError(data.code, data.obj);
                }
            }


        }

    }

    /**
     * Applies the same checks as the bt_bao handler, but reads the edit field tv_price_value and
     * takes the token from lb, which holds the same value as token.
     */
    private void submitEditedQuote() {
        String quote = tv_price_value.getEditableText().toString();
        if (TextUtils.isEmpty(quote)) {
            ToastUtil.show9PathToast(SpecialLineOrderDetialsActivity.this, "请输入报价金额!");
            return;
        }
        if (quote.equals("0") || quote.equals(".")) {
            ToastUtil.show9PathToast(SpecialLineOrderDetialsActivity.this, "请输入正确的金额!");
            return;
        }
        if (Float.parseFloat(quote) > 0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", lb.token);
            params.put("cer_id", cer_id);
            params.put("quote", quote);
            params.put("nid", order.nid);
            loadData(params, "edit_cost");
        }
    }

    /**
     * All four fields are parsed as doubles. Weight comes first in tons, or kilograms when tons
     * are 0, then an optional bracket of volume and piece count. E.g. ton "2", cube "3", num "5",
     * kg "0" gives "2.0吨(3.0方,5.0件)"; all four 0 gives "".
     */
    private String stringBuffer(SpecialOrderBean order) {
        StringBuffer stringBuffer = new StringBuffer();
        double gosNums = Double.parseDouble(order.goods_num);
        double gosTon = Double.parseDouble(order.goods_price_ton);
        double cube = Double.parseDouble(order.goods_price_cube);
        double kg = Double.parseDouble(order.goods_price_kg);
        if (gosNums > 0 || gosTon > 0 || cube > 0 || kg > 0) {

            if (gosTon > 0) {
                stringBuffer.append(gosTon + "吨");
            } else {
                stringBuffer.append(kg + "公斤");
            }
            // The bracket opens with volume when cube > 0, else with the piece count, and is
            // closed once for either case.
            if (cube > 0 || gosNums > 0) {
                if (cube > 0) {
                    stringBuffer.append("(" + cube + "方");
                    if (gosNums > 0) {
                        stringBuffer.append("," + gosNums + "件");
                    }
                } else if (gosNums > 0) {
                    stringBuffer.append("(" + gosNums + "件");
                }
                stringBuffer.append(")");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Reuses the quote dialog layout in its success state; each call builds a new Dialog and
     * reassigns the view fields.
     */
    private void showSuccessDialogDe() {
        // 提交报价成功的提示
        dialog = new Dialog(this, R.style.Dialog_Transparent_Theme);
        View view = LayoutInflater.from(this).inflate(R.layout.edit_cost_diolog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        lltext = (LinearLayout) view.findViewById(R.id.lltext);
        ((EditText) view.findViewById(R.id.et_quote)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tv_successed = (TextView) view.findViewById(R.id.tv_successed);
        tv_sure_success = (TextView) view.findViewById(R.id.tv_sure_success);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Hiding the input row and tv_sure and showing the success text and tv_sure_success turns
        // the dialog into a notice that closes on tap.
        lltext.setVisibility(View.GONE);
        tv_successed.setVisibility(View.VISIBLE);
        tv_sure.setVisibility(View.GONE);
        tv_sure_success.setVisibility(View.VISIBLE);
    }

}
