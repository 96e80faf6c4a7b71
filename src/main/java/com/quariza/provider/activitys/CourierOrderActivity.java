/*
 * Loads and shows one business order. finView reads id, nid and status from the intent, builds the
 * request parameters and requests the order at once. onResponse parses the reply into a
 * CourierOrderBean and fills the text views; the completed-order section (waybill, pick code,
 * amount) appears only when status is "2". The phone icon dials the order's user_phone, but only
 * after the order has loaded.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.bean.CourierOrderBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.SettingUtil;

import java.util.HashMap;

public class CourierOrderActivity extends BaseActivity implements IHttpCall {
    private LinearLayout ll_count, ll_done;
    private TextView tv_yundan_num, tv_yun_money, tv_goods_name, tv_goods_nums, tv_poke, tv_order_numbers,
            tv_load_goods_times, tv_shagnhu_name, tv_shanghu_address;
    ImageView iv_phone;
    ProgressBar pb;
    /**
     * Null until a successful reply is parsed, so phone taps before then do nothing.
     */
    private CourierOrderBean order;
    private String id, nid;

    private HashMap<String, String> params = new HashMap<>();
    /**
     * Comes from the intent; only the value "2" reveals the completed-order section.
     */
    private String status = "";

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_details_courierorder, null);
    }

    @Override
    protected void finView() {
        id = getIntent().getStringExtra("id");
        nid = getIntent().getStringExtra("nid");
        status = getIntent().getStringExtra("status");
        setTitle(iv_mainTitle, "订单详情");
        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        ll_done = (LinearLayout) findViewById(R.id.ll_done);
        tv_yundan_num = (TextView) findViewById(R.id.tv_yundan_num);
        tv_yun_money = (TextView) findViewById(R.id.tv_yun_money);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_nums = (TextView) findViewById(R.id.tv_goods_nums);
        tv_poke = (TextView) findViewById(R.id.tv_poke);
        tv_order_numbers = (TextView) findViewById(R.id.tv_order_numbers);
        tv_load_goods_times = (TextView) findViewById(R.id.tv_load_goods_times);
        tv_shagnhu_name = (TextView) findViewById(R.id.tv_shagnhu_name);
        tv_shanghu_address = (TextView) findViewById(R.id.tv_shanghu_address);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        pb = (ProgressBar) findViewById(R.id.pb);
        params.put("token", SettingUtil.getToken(this));
        // id wins: a non-empty id is sent as b_id, and otherwise nid is sent, even if it is null.
        if (id != null && !"".equals(id)) {
            params.put("b_id", id);
        } else {
            params.put("nid", nid);
        }
        // The request fires inside finView, so every view lookup above must already be done when
        // the reply is handled.
        loadData(params,"get_business_order_info");
    }

    @Override
    protected void setListener() {
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    PUB.CallPhone(CourierOrderActivity.this, order.user_phone);
                }
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            showProgress(pb);
            String url = "https://api.logistics.example/api2/get_business_order_info";
            PostRequest.post(this, params, url, tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // Hidden before any check, so the spinner goes away for every reply, including failures
        // and null beans.
        dissProgressBar();
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                if (tag.equals("get_business_order_info")) {
                    if (code.equals("0")) {
                        ll_count.setVisibility(View.VISIBLE);
                        String data = (String) bean.obj;
                        order = JsonUtils.fromJson(data, CourierOrderBean.class);
                        if ("2".equals(status)) {
                            ll_done.setVisibility(View.VISIBLE);
                            tv_yundan_num.setText(order.waybill_number);
                            tv_poke.setText(order.pick_code);
                            tv_yun_money.setText(order.amount);
                        }
                        tv_order_numbers.setText(order.nid);
                        tv_goods_name.setText(order.goods_name);
                        // Joins cube, weight and piece count with their unit suffixes, skipping
                        // empty ones. For example, cube "2", kg "" and num "3" give "2方3件"; if
                        // nothing is added, "0" is shown.
                        StringBuffer sb = new StringBuffer();
                        if (order.goods_cube != null && !"".equals(order.goods_cube)) {
                            sb.append(order.goods_cube + "方");
                        }
                        if (order.goods_kg != null && !"".equals(order.goods_kg)) {
                            sb.append(order.goods_kg + "公斤");
                        }
                        // goods_num must be a decimal integer string, because Integer.parseInt
                        // throws on anything else, including null.
                        if (Integer.parseInt(order.goods_num) > 0) {
                            sb.append(order.goods_num + "件");
                        }
                        if (sb.length() > 0) {
                            tv_goods_nums.setText(sb);
                        } else {
                            tv_goods_nums.setText("0");
                        }
                        tv_load_goods_times.setText(order.fetch_times);
                        tv_shagnhu_name.setText(order.business_name);
                        tv_shanghu_address.setText(order.business_address);
                    }else{
                        // Any code other than "0" shows one generic failure toast and leaves the
                        // details hidden.
                        ToastUtil.showToast(this,"请求失败");
                    }
                }
            }
        }
    }
}
