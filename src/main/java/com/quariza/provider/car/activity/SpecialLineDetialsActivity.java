/*
 * Shows the full details of one dedicated freight line and lets the user call its contacts, share
 * it, or open it on a map. The line comes in through the intent as a serialized order; if none is
 * there, a request is posted for the card named by "cer_id" instead. fillView copies the order
 * into the views, then starts GetGeocodingService with the coordinates and place names.
 * onEventMainThread accepts only PostGeocodingBean events whose comeFrom equals the action string
 * set on that service intent, and stores their coordinates and mileage. Once the mileage text
 * replaces the placeholder, the map button opens SpecialMapActivity with a LocationBean built from
 * the order and those coordinates.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.car.bean.LocationBean;
import com.quariza.provider.car.bean.PostGeocodingBean;
import com.quariza.provider.car.bean.SpecialOrderBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.GetGeocodingService;
import com.quariza.provider.utils.ShareDialog;

import java.util.HashMap;

/**
 * 专线详情界面
 */
public class SpecialLineDetialsActivity extends BaseActivity implements IHttpCall {

    /**
     * Source of every displayed field and of the share and map data; null when the intent has no
     * "speciaLineData" extra, in which case fillView never runs.
     */
    private SpecialOrderBean order;
    /**
     * space holds the mileage text from the last matching geocoding event, shown in tv_mileage.
     */
    public String token, space;
    private View share;
    private TextView tv_sendtime, tv_inway_time, tv_price_tun, tv_price_start, tv_price_pao, tv_mileage, tv_lookmap;
    private View ic_send_zhan;
    private TextView send_address, send_phone, send_guphone, send_price, send_qvyu;
    private TextView recevier_address, recevier_phone, recevier_guphone, recevier_price, recevier_qvyu;
    private TextView send_contact;
    private TextView recevier_contact;
    /**
     * Set only by onEventMainThread; while null, the LocationBean handed to the map keeps its
     * default coordinates.
     */
    public LatLng beginlatLng, endlatLng;
    /**
     * Link handed to ShareDialog with the title and content built by getTitles and getCount.
     */
    String share_url = "http://www.baidu.com";
    /**
     * Reused request map; finView clears it before filling it for the fallback request.
     */
    HashMap<String, String> params = new HashMap<>();
    private TextView recevier_title;
    /**
     * begin_place and end_place hold the city, or the province when the city is "市辖区" or "县"; the
     * *_addres fields hold the street-level place and are reused by the map click handler.
     */
    private String begin_place;
    private String end_place;
    private String begin_addres;
    private String end_addres;
    private String start_contact_way;
    private String start_contact_tel;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Both extras are read here, before finView, because finView chooses between fillView and
        // a network request based on whether order is null.
        order = (SpecialOrderBean) getIntent().getSerializableExtra("speciaLineData");
        token = getIntent().getStringExtra("token");
        return inflater.inflate(R.layout.activity_specailine_detials, null);
    }

    @Override
    protected void finView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registered before fillView starts the geocoding service, so onEventMainThread can
        // receive its result; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setTitle(iv_mainTitle, "专线详情");
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        share = LayoutInflater.from(this).inflate(R.layout.share_icon, null);
        tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);
        tv_inway_time = (TextView) findViewById(R.id.tv_inway_time);
        tv_price_tun = (TextView) findViewById(R.id.tv_price_tun);
        tv_price_start = (TextView) findViewById(R.id.tv_price_start);
        tv_price_pao = (TextView) findViewById(R.id.tv_price_pao);
        tv_mileage = (TextView) findViewById(R.id.tv_mileage);
        tv_lookmap = (TextView) findViewById(R.id.tv_lookmap);
        ic_send_zhan = findViewById(R.id.ic_send_zhan);
        // Sender and receiver panels share one included layout with the same view ids, so each
        // lookup is scoped to its own container view.
        send_address = (TextView) ic_send_zhan.findViewById(R.id.tv_address);
        send_phone = (TextView) ic_send_zhan.findViewById(R.id.tv_phone);
        send_guphone = (TextView) ic_send_zhan.findViewById(R.id.tv_guphone);
        send_contact = (TextView) ic_send_zhan.findViewById(R.id.tv_contact);
        TextView send_qvyu_price = (TextView) ic_send_zhan.findViewById(R.id.tv_qvyu_price);
        send_qvyu_price.setText("提货区域和价格");
        send_price = (TextView) ic_send_zhan.findViewById(R.id.tv_price);
        send_qvyu = (TextView) ic_send_zhan.findViewById(R.id.tv_qvyu);
        View ic_recevier_zhan = findViewById(R.id.ic_recevier_zhan);
        recevier_title = (TextView) ic_recevier_zhan.findViewById(R.id.tv_title);
        recevier_title.setText("到货站信息");
        recevier_address = (TextView) ic_recevier_zhan.findViewById(R.id.tv_address);
        recevier_phone = (TextView) ic_recevier_zhan.findViewById(R.id.tv_phone);
        recevier_guphone = (TextView) ic_recevier_zhan.findViewById(R.id.tv_guphone);
        recevier_contact = (TextView) ic_recevier_zhan.findViewById(R.id.tv_contact);
        TextView recevier_qvyu_price = (TextView) ic_recevier_zhan.findViewById(R.id.tv_qvyu_price);
        recevier_qvyu_price.setText("送货区域和价格");
        recevier_price = (TextView) ic_recevier_zhan.findViewById(R.id.tv_price);
        recevier_qvyu = (TextView) ic_recevier_zhan.findViewById(R.id.tv_qvyu);
        // With an order in the intent, the page is filled locally; otherwise a request tagged
        // "empty_cardetials" is posted, and onResponse checks that tag.
        if (order != null) {
            fillView();
        } else {
            params.clear();
            params.put("token", token);
            params.put("cer_id", getIntent().getStringExtra("cer_id"));
            loadData(params, "empty_cardetials");
        }
    }

    //填充View
    private void fillView() {
        tv_sendtime.setText(order.departure_time);
        tv_inway_time.setText(order.transit_time + "小时");
        tv_price_tun.setText(order.price_kg + "元/公斤");
        tv_price_start.setText(order.start_price + "元");
        tv_price_pao.setText(order.price_cube + "元/方");
        send_address.setText(order.begin_province + order.begin_city + order.begin_area
                + order.begin_place);
        start_contact_way = order.start_contact_way;
        start_contact_tel = order.start_contact_tel;

        // If both mobile and landline are present, the mobile goes to send_phone and the landline
        // to send_guphone; otherwise the one that is present goes to send_phone. Example: way
        // null, tel set → send_phone shows tel and send_guphone keeps its layout text.
        if (start_contact_way == null || "".equals(start_contact_way) ||
                start_contact_tel == null || "".equals(start_contact_tel)) {

            if (start_contact_way != null && !"".equals(start_contact_way)) {
                send_phone.setText(start_contact_way);
            }
            if (start_contact_tel != null && !"".equals(start_contact_tel)) {
                send_phone.setText(start_contact_tel);
            }

        } else {
            send_phone.setText(start_contact_way);
            send_guphone.setText(start_contact_tel);
        }

        send_contact.setText(order.start_contact_name);
        send_qvyu.setText(order.carry_area);
        send_price.setText(order.carry_price);
        recevier_address.setText(order.end_province + order.end_city + order.end_area
                + order.end_place);
        // Same phone rule as the sender side: one present number always lands in recevier_phone.
        String end_contact_way = order.end_contact_way;
        String end_contact_tel = order.end_contact_tel;
        if (end_contact_way == null || "".equals(end_contact_way) ||
                end_contact_tel == null || "".equals(end_contact_tel)) {

            if (end_contact_way != null && !"".equals(end_contact_way)) {
                recevier_phone.setText(end_contact_way);
            }
            if (end_contact_tel != null && !"".equals(end_contact_tel)) {
                recevier_phone.setText(end_contact_tel);
            }

        } else {
            recevier_phone.setText(end_contact_way);
            recevier_guphone.setText(end_contact_tel);
        }

        recevier_contact.setText(order.end_contact_name);
        recevier_qvyu.setText(order.delivery_area);
        recevier_price.setText(order.delivery_price);
        Intent service2 = new Intent(this, GetGeocodingService.class);
        Bundle data = new Bundle();
        // Only non-empty coordinates are put in the bundle; Double.parseDouble throws
        // NumberFormatException on non-numeric text.
        if (order.begin_lat != null && !"".equals(order.begin_lat)) {
            data.putDouble("begin_lat", Double.parseDouble(order.begin_lat));
        }
        if (order.begin_lng != null && !"".equals(order.begin_lng)) {
            data.putDouble("begin_lng", Double.parseDouble(order.begin_lng));
        }
        if (order.end_lat != null && !"".equals(order.end_lat)) {
            data.putDouble("end_lat", Double.parseDouble(order.end_lat));
        }
        if (order.end_lng != null && !"".equals(order.end_lng)) {
            data.putDouble("end_lng", Double.parseDouble(order.end_lng));
        }
        begin_place = order.begin_city;
        begin_addres = order.begin_place;
        // A city of "市辖区" or "县" is a placeholder level, so the province is used. Example:
        // province "P", city "市辖区" → begin_place "P".
        if ("市辖区".equals(begin_place) || "县".equals(begin_place)) {
            begin_place = order.begin_province;
        }
        end_place = order.end_city;
        end_addres = order.end_place;
        // On the destination side, a city of "市辖区" or "县" or an empty city falls back to the province.
        if ("市辖区".equals(end_place) || "县".equals(end_place) || "".equals(end_place)) {
            end_place = order.end_province;
        }

        data.putString("begin_place", begin_place);
        // The full address joins the chosen place and the street text, e.g. "P" + "Q road" → "PQ
        // road".
        data.putString("begin_addres", begin_place + begin_addres);
        data.putString("end_place", end_place);
        data.putString("end_addres", end_place + end_addres);
        service2.putExtras(data);
        // The action string is the same text onEventMainThread compares with bean.comeFrom, so
        // results meant for other screens are ignored.
        service2.setAction("SpecialLineDetialsActivity");
        // Restricting the intent to this app's package makes it resolve only to the service here.
        service2.setPackage(getPackageName());
        startService(service2);
    }

    @Override
    protected void setListener() {
        // 查看地图
        tv_lookmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the mileage still shows the calculating placeholder,
                // i.e. until a geocoding event has replaced it.
                if (!"里程计算中...".equals(tv_mileage.getText().toString())) {
                    LocationBean location = new LocationBean();
                    location.begin_province = order.begin_province;
                    location.begin_city = order.begin_city;
                    location.end_province = order.end_province;
                    location.end_city = order.end_city;
                    location.begin_area = order.begin_area;
                    location.end_area = order.end_area;
                    // These come from fillView, not from order, so they hold the street-level
                    // place without city prefixes.
                    location.begin_addres = begin_addres;
                    location.end_address = end_addres;
                    if (beginlatLng != null) {
                        location.beginlat = beginlatLng.latitude;
                        location.beginlng = beginlatLng.longitude;
                    }
                    if (endlatLng != null) {
                        location.endLat = endlatLng.latitude;
                        location.endLng = endlatLng.longitude;
                    }
                    location.title = "专线详情";
                    Intent intent = new Intent();
                    intent.putExtra("LocationBean", location);
                    intent.setClass(SpecialLineDetialsActivity.this, SpecialMapActivity.class);
                    startActivity(intent);
                }
            }
        });
        //点击分享
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and content are rebuilt from order on each click.
                ShareDialog dialog = new ShareDialog(SpecialLineDetialsActivity.this, R.style.Dialog_Transparent_Theme);
                String title = getTitles();
                String count = getCount();
                dialog.setContent(title, count, null, share_url);
                dialog.show();
            }
        });
        //点击电话
        send_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number text means no number was set, so no call is started; the same
                // check guards the three handlers below.
                if (!"".equals(send_phone.getText().toString()))
                    PUB.CallPhone(SpecialLineDetialsActivity.this, send_phone.getText().toString());
            }
        });
        //点击固定
        send_guphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(send_guphone.getText().toString()))
                    PUB.CallPhone(SpecialLineDetialsActivity.this, send_guphone.getText().toString());
            }
        });
        //点击电话
        recevier_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(recevier_phone.getText().toString()))
                    PUB.CallPhone(SpecialLineDetialsActivity.this, recevier_phone.getText().toString());
            }
        });
        //点击固定
        recevier_guphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(recevier_guphone.getText().toString()))
                    PUB.CallPhone(SpecialLineDetialsActivity.this, recevier_guphone.getText().toString());
            }
        });
    }

    /**
     * Builds the share content as semicolon-separated label/value pairs ending in a period; a null
     * order field shows up as the text "null" through string concatenation.
     */
    private String getCount() {
        StringBuffer count = new StringBuffer();
        count.append("发车时间：" + order.departure_time + ";");
        count.append("在途时间：" + order.transit_time + "小时;");
        count.append("起步价：" + order.start_price + "元/件;");
        count.append("重货单价：" + order.price_ton + "元/吨;");
        count.append("泡货单价：" + order.price_cube + "元/方.");
        return count.toString();
    }

    /**
     * Builds "有专线！" + origin + "--" + destination + "!". With a province: no area gives province
     * (+ city if present); with an area, a missing, "市辖区" or "县" city gives province + area, else
     * province + city. Without a province: city alone, area alone, or "city area". Example:
     * province P, city "市辖区", area A → "P A"; an all-empty side adds nothing, giving "有专线！--P!".
     */
    private String getTitles() {
        StringBuffer title = new StringBuffer();
        title.append("有专线！");
        String begin_province = order.begin_province;
        String begin_city = order.begin_city;
        String begin_area = order.begin_area;
        if (begin_province != null && !"".equals(begin_province)) {
            if (begin_area == null || "".equals(begin_area)) {
                if (begin_city == null || "".equals(begin_city)) {
                    title.append(begin_province);
                } else {
                    title.append(begin_province + " " + begin_city);
                }
            } else {
                if (begin_city == null || "".equals(begin_city) || "市辖区".equals(begin_city) || "县".equals(begin_city)) {
                    title.append(begin_province + " " + begin_area);
                } else {
                    title.append(begin_province + " " + begin_city);
                }
            }
        } else {
            if (begin_area == null || "".equals(begin_area)) {
                if (begin_city != null && !"".equals(begin_city)) {
                    title.append(begin_city);
                }
            } else {
                if (begin_city == null || "".equals(begin_city)) {
                    title.append(begin_area);
                } else {
                    title.append(begin_city + " " + begin_area);
                }
            }
        }
        // Separator between the origin and destination parts.
        title.append("--");
        String end_province = order.end_province;
        String end_city = order.end_city;
        String end_area = order.end_area;
        if (end_province != null && !"".equals(end_province)) {
            if (end_area == null || "".equals(end_area)) {
                if (end_city == null || "".equals(end_city)) {
                    title.append(end_province);
                } else {
                    title.append(end_province + " " + end_city);
                }
            } else {
                if (end_city == null || "".equals(end_city) || "市辖区".equals(end_city) || "县".equals(end_city)) {
                    title.append(end_province + " " + end_area);
                } else {
                    title.append(end_province + " " + end_city);
                }
            }
        } else {
            if (end_area == null || "".equals(end_area)) {
                if (end_city != null && !"".equals(end_city)) {
                    title.append(end_city);
                }
            } else {
                if (end_city == null || "".equals(end_city)) {
                    title.append(end_area);
                } else {
                    title.append(end_city + " " + end_area);
                }
            }
        }
        title.append("!");
        return title.toString();
    }


    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // setIcall routes the HTTP reply for this post to this activity's onResponse.
        if (tag != null) {
            OkRequest.setIcall(this);
            String url = "https://api.logistics.example/api2/get_empty_car";
            PostRequest.post(this, params, url, tag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for every posted object, so the type and comeFrom
     * checks filter out everything except this screen's geocoding result.
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof PostGeocodingBean) {
            PostGeocodingBean bean = (PostGeocodingBean) obj;
            if ("SpecialLineDetialsActivity".equals(bean.comeFrom)) {
                beginlatLng = bean.beginlatLng;
                endlatLng = bean.endlatLng;
                space = bean.space;
                // Replacing the placeholder text here is what unlocks the map click handler.
                tv_mileage.setText(space);
            }
        }
    }

    @Override
    public void onResponse(MessageBean messageBean) {
        // The progress bar is dismissed for every reply, success or not.
        dissProgressBar();
        if (messageBean != null) {
            // Code "0" marks success; any other code is passed with its payload to showLoadError.
            if (messageBean.code.equals("0")) {
                if (messageBean.tag.equals("empty_cardetials")) {
                }
            } else {
                showLoadError(messageBean.code, messageBean.obj);
            }
        }
    }
}
