/*
 * Shows one empty-vehicle listing in full. onCreateView reads the listing and token from the
 * Intent, and finView requests the details by id. onResponse parses the data and share link and
 * passes the details to changeUI, which fills the fields and adds one route row per address. The
 * call icons dial the listing's phone once details have loaded. The share icon builds a title from
 * the route labels left by the last row, plus a summary from getCount, so carDetials, share_url
 * and the four labels are the state shared between the response and the click handlers.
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
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.bean.EmptyCarBean;
import com.quariza.provider.car.bean.EmptyCarDetialsBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.ShareDialog;

import java.util.HashMap;
import java.util.List;

public class EmptyCarDetials extends BaseActivity implements IHttpCall {
    /**
     * Listing passed in as the "emptyCar" extra; only its id is used, to request the details.
     */
    private EmptyCarBean vehi;
    private ProgressBar pb;
    private Intent intent;
    private TextView tv_user_name, tv_push_time;
    private LinearLayout ll_address;
    private ImageView iv_user_callphone, iv_callphone;
    TextView tv_license_plate, tv_cartype, tv_tonnage, tv_empty_time;
    TextView tv_company_name, tv_tv_company_address, tv_car_lenght;
    private LinearLayout ll_pamanymsg, ll_usermsg;
    /**
     * Null until a successful response parses. Before then the call icons do nothing and sharing
     * gives an empty summary.
     */
    private EmptyCarDetialsBean carDetials;
    private View share;
    private String token;
    /**
     * Link returned with the details; null until then, and passed as-is to the share dialog.
     */
    String share_url;
    HashMap<String, String> params = new HashMap<String, String>();

    /**
     * Route labels for the share title. They start as "" so sharing before addresses load gives
     * blank parts. toChangeCity overwrites them for every address row, so they end up holding the
     * last row. Each row starts from blank labels, so a row that sets only the first part leaves the
     * second part blank.
     */
    String beginAddressFirst = "", beginAddressSecound = "", endAddressFirst = "", endAddressSecound = "";

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        intent = getIntent();
        // Extras are read before the view exists because finView uses vehi.id and token right
        // away.
        vehi = (EmptyCarBean) intent.getSerializableExtra("emptyCar");
        token = intent.getStringExtra("token");
        View view = inflater.inflate(R.layout.activity_emptycar, null);
        return view;
    }

    @Override
    protected void finView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        setTitle(iv_mainTitle, "空车详情");
        // The share icon is inflated into the title bar's right-hand area, and a click on that
        // area opens the share dialog.
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        share = LayoutInflater.from(EmptyCarDetials.this).inflate(R.layout.share_icon, null);
        rl_titleRight.addView(share);
        ll_usermsg = (LinearLayout) findViewById(R.id.ll_usermsg);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        iv_user_callphone = (ImageView) findViewById(R.id.iv_user_callphone);
        iv_callphone = (ImageView) findViewById(R.id.iv_callphone);
        tv_push_time = (TextView) findViewById(R.id.tv_push_time);
        tv_license_plate = (TextView) findViewById(R.id.tv_license_plate);
        tv_cartype = (TextView) findViewById(R.id.tv_cartype);
        tv_tonnage = (TextView) findViewById(R.id.tv_tonnage);
        tv_empty_time = (TextView) findViewById(R.id.tv_empty_time);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_tv_company_address = (TextView) findViewById(R.id.tv_tv_company_address);
        tv_car_lenght = (TextView) findViewById(R.id.tv_car_lenght);
        ll_pamanymsg = (LinearLayout) findViewById(R.id.ll_pamanymsg);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        // Cleared first so the map carries only token and cer_id.
        params.clear();
        params.put("token", token);
        params.put("cer_id", vehi.id);
        loadData(params, "empty_cardetials");

    }

    @Override
    protected void setListener() {
        iv_user_callphone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens before details load; a null or empty phone gets a toast instead
                // of a call.
                if (carDetials != null) {
                    final String phone = carDetials.phone;
                    if (phone == null || "".equals(phone)) {
                        ToastUtil.showToast(EmptyCarDetials.this, "没有联系方式");
                    } else {
                        PUB.CallPhone(EmptyCarDetials.this, phone);
                    }
                }
            }
        });
        // Same behaviour as the icon above, for the second call icon.
        iv_callphone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (carDetials != null) {
                    final String phone = carDetials.phone;
                    if (phone == null || "".equals(phone)) {
                        ToastUtil.showToast(EmptyCarDetials.this, "没有联系方式");
                    } else {
                        PUB.CallPhone(EmptyCarDetials.this, phone);
                    }
                }
            }
        });
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog dialog = new ShareDialog(EmptyCarDetials.this, R.style.Dialog_Transparent_Theme);
                // Title from the route labels: for example, start labels "A" and "B" with end
                // labels "C" and "" give "有车!A B--C ". Blank labels still leave their separators.
                String title = "有车!" + beginAddressFirst + " " + beginAddressSecound + "--" + endAddressFirst + " "
                        + endAddressSecound;
                String count = getCount();
                dialog.setContent(title, count, null, share_url);
                dialog.show();
            }
        });
    }

    /**
     * Builds the share summary from the non-blank fields only, each with its label and unit. For
     * car_type "X", car_length "9.6" and a blank tonnage and empty_time it returns
     * "车型：X；车长：9.6米；"; with no details it returns an empty string.
     */
    private String getCount() {
        StringBuffer sbffer = new StringBuffer();
        if (carDetials == null) {
            return sbffer.toString();
        }

        if (carDetials.car_type != null && !"".equals(carDetials.car_type)) {
            sbffer.append("车型：" + carDetials.car_type + "；");
        }

        if (carDetials.car_length != null && !"".equals(carDetials.car_length)) {
            sbffer.append("车长：" + carDetials.car_length + "米；");
        }
        if (carDetials.tonnage != null && !"".equals(carDetials.tonnage)) {
            sbffer.append("载重：" + carDetials.tonnage + "吨；");
        }

        // Besides building text, this refreshes the empty-time field on screen each time the
        // summary is built.
        tv_empty_time.setText(TimeStringToLongUtils.getStringHTime(carDetials.empty_time));
        if (carDetials.empty_time != null && !"".equals(carDetials.empty_time)) {
            sbffer.append("空车时间：" + TimeStringToLongUtils.getStringHTime(carDetials.empty_time) + "。");
        }

        return sbffer.toString();
    }

    /**
     * Every non-null tag posts to the same empty-car endpoint; the tag only travels with the
     * request so onResponse can tell what came back. The progress bar and callback registration
     * come before the post so that the response hides the bar.
     */
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            showProgress(pb);
            OkRequest.setIcall(this);
            String url = "https://api.example/api2/get_empty_car";
            PostRequest.postResultStrData(this, params, url, tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // The bar is hidden first so it also stops for failed responses.
        dissProgressBar();
        if (bean != null) {
            if (bean.code.equals("0")) {
                String res = (String) bean.obj;
                if (bean.tag.equals("empty_cardetials")) {
                    String data = JsonUtils.getJsonStr(res, "data");
                    // share_url is kept whether or not the data parses into a bean; the view is
                    // filled only when carDetials is non-null.
                    share_url = JsonUtils.getJsonStr(res, "share_url");
                    carDetials = JsonUtils.fromJson(data, EmptyCarDetialsBean.class);
                    if (carDetials != null) {
                        changeUI(carDetials);
                    }
                }

            } else {
                // Any code other than "0" goes to showLoadError with the server's code and
                // payload.
                showLoadError(bean.code, bean.obj);
            }

        }
    }

    private void changeUI(EmptyCarDetialsBean carDetials) {
        List<EmptyCarDetialsBean.EmptyAddress> addrs = carDetials.addrs;
        if (addrs != null) {
            // Address rows are built before the other fields, and building them also sets the
            // route labels used by the share title.
            changeAddress(addrs);
        }
        String time = PUB.getTime(carDetials.add_time);
        // The posting age from PUB.getTime is shown with "前" (ago) appended.
        tv_push_time.setText(time + "前");
        tv_license_plate.setText(carDetials.license_plate);
        tv_cartype.setText(carDetials.car_type);
        tv_car_lenght.setText(carDetials.car_length + " 米");
        tv_tonnage.setText(carDetials.tonnage + " 吨");
        tv_empty_time.setText(TimeStringToLongUtils.getStringHTime(carDetials.empty_time));
        String logistics_name = carDetials.logistics_name;
        String logistics_address = carDetials.logistics_address;
        // A blank company name shows the personal block; otherwise the company block is shown with
        // the name and address. Only one of the two blocks is left visible.
        if (logistics_name == null || "".equals(logistics_name)) {
            ll_pamanymsg.setVisibility(View.GONE);
            ll_usermsg.setVisibility(View.VISIBLE);
            String logisticsName = carDetials.logistics_name;
            // In this branch logistics_name is already blank, so the name shown is user_name.
            if (logisticsName == null || "".equals(logisticsName)) {
                tv_user_name.setText(carDetials.user_name);
            } else {
                tv_user_name.setText(carDetials.logistics_name);
            }

        } else {
            ll_pamanymsg.setVisibility(View.VISIBLE);
            ll_usermsg.setVisibility(View.GONE);
            tv_company_name.setText(logistics_name);
            tv_tv_company_address.setText(logistics_address);
        }
    }

    /**
     * 遍历地址加入布局
     *
     * @param addrs
     */
    private void changeAddress(List<EmptyCarDetialsBean.EmptyAddress> addrs) {
        // Rows are appended to ll_address in list order; an empty list adds none and leaves the
        // labels at their prior values.
        for (int i = 0; i < addrs.size(); i++) {
            EmptyCarDetialsBean.EmptyAddress addre = addrs.get(i);
            View view = View.inflate(EmptyCarDetials.this, R.layout.item_leftadr_startend, null);
            toChangeCity(view, addre);
            ll_address.addView(view);
        }
    }

    /**
     * Fills one route row and sets the four share labels from its address. For the start, a real
     * city (anything but null, "市辖区" or "县") gives city and area when an area exists, otherwise
     * province and city, or the city alone without a province. A placeholder city gives province
     * and area, the area alone without a province, or province and the placeholder when there is
     * no area. A null city gives province and area, whichever exist, in that order. The end side
     * follows the same rules except where noted there.
     */
    private void toChangeCity(View view, EmptyCarDetialsBean.EmptyAddress address) {
        TextView tv_begin_city = (TextView) view.findViewById(R.id.tv_begin_city);
        TextView tv_begin_area = (TextView) view.findViewById(R.id.tv_begin_area);
        TextView tv_end_city = (TextView) view.findViewById(R.id.tv_end_city);
        TextView tv_end_area = (TextView) view.findViewById(R.id.tv_end_area);

        String begin_province = address.begin_province; // 一级地址
        String begin_city = address.begin_city; // 二级地址
        String begin_area = address.begin_area; // 三级地址
        // Clearing all four labels before either side is what lets each branch below set only the
        // parts it has.
        beginAddressFirst = beginAddressSecound = endAddressFirst = endAddressSecound = "";

        // An empty but non-null city also enters here; with province "P" and no area it gives "P"
        // and an empty second part.
        if (address.begin_city != null) {// 如果二级地址不为空
            if (!"市辖区".equals(address.begin_city) && !"县".equals(address.begin_city)) {// 如果二级地址不为市辖区
                if (begin_area == null || "".equals(begin_area)) {
                    if (begin_province == null || "".equals(begin_province)) {
                        beginAddressFirst = begin_city;
                    } else {
                        beginAddressFirst = begin_province;
                        beginAddressSecound = begin_city;
                    }
                } else {
                    beginAddressFirst = begin_city;
                    beginAddressSecound = begin_area;
                }
            } else {// 如果二级地址为市辖区
                // For example, province "P" with city "市辖区" and no area gives "P" then "市辖区".
                if (begin_area == null || "".equals(begin_area)) {
                    beginAddressFirst = begin_province;
                    beginAddressSecound = begin_city;
                } else {
                    // Without a province the area stands alone, and the second part is set blank
                    // explicitly.
                    if (begin_province == null || "".equals(begin_province)) {
                        beginAddressFirst = begin_area;
                        beginAddressSecound = "";
                    } else {
                        beginAddressFirst = begin_province;
                        beginAddressSecound = begin_area;
                    }
                }
            }
        } else {// 如果二级地址为空
            if (begin_province == null || "".equals(begin_province)) {
                // With province and area both missing, the labels stay "".
                if (begin_area == null || "".equals(begin_area)) {
                } else {
                    beginAddressFirst = begin_area;
                }
            } else {
                if (begin_area == null || "".equals(begin_area)) {
                    beginAddressFirst = begin_province;
                } else {
                    beginAddressFirst = begin_province;
                    beginAddressSecound = begin_area;
                }
            }
        }
        tv_begin_city.setText(beginAddressFirst);
        tv_begin_area.setText(beginAddressSecound);
        String end_province = address.end_province;
        String end_city = address.end_city;
        String end_area = address.end_area;
        // The end side matches the start side, with one difference noted below.
        if (address.end_city != null) {// 如果二级地址不为空
            if (!"市辖区".equals(address.end_city) && !"县".equals(address.end_city)) {// 如果二级地址不为市辖区
                if (end_area == null || "".equals(end_area)) {
                    if (end_province == null || "".equals(end_province)) {
                        endAddressFirst = end_city;
                    } else {
                        endAddressFirst = end_province;
                        endAddressSecound = end_city;
                    }
                } else {
                    // Both branches give city then area, so the province is not shown when an area
                    // exists.
                    if (end_province == null || "".equals(end_province)) {
                        endAddressFirst = end_city;
                        endAddressSecound = end_area;
                    } else {
                        endAddressFirst = end_city;
                        endAddressSecound = end_area;
                    }
                }
            } else {// 如果二级地址为市辖区
                if (end_area == null || "".equals(end_area)) {
                    endAddressFirst = end_province;
                    endAddressSecound = end_city;
                } else {
                    // Unlike the start side, a placeholder city with an area but no province gives
                    // the area first and the placeholder city second, for example "Q" then "县".
                    if (end_province == null || "".equals(end_province)) {
                        endAddressFirst = end_area;
                        endAddressSecound = end_city;
                    } else {
                        endAddressFirst = end_province;
                        endAddressSecound = end_area;
                    }
                }
            }
        } else {// 如果二级地址为空
            if (end_province == null || "".equals(end_province)) {
                if (end_area == null || "".equals(end_area)) {
                } else {
                    endAddressFirst = end_area;
                }
            } else {
                if (end_area == null || "".equals(end_area)) {
                    endAddressFirst = end_province;
                } else {
                    endAddressFirst = end_province;
                    endAddressSecound = end_area;
                }
            }
        }
        // The labels from the last row processed are the ones the share title uses.
        tv_end_city.setText(endAddressFirst);
        tv_end_area.setText(endAddressSecound);
    }

}
