/*
 * Shows the details of one unapproved freight source. onCreateView takes a NoApproveSourceBean and
 * a token from the intent, and finView binds the views, registers on EventBus and posts a detail
 * request built from the bean's id. onResponse parses the server's "data" object back into order
 * and keeps share_url, then calls fillView, which fills the views and starts GetGeocodingService
 * with the start and end places. The geocoding result comes back through onEventMainThread and
 * sets the coordinates and the mileage text. The map, phone and share listeners read those shared
 * fields, so they give complete results only after the response and the geocoding have both
 * arrived.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.car.bean.LocationBean;
import com.quariza.provider.car.bean.NoApproveSourceBean;
import com.quariza.provider.car.bean.PostGeocodingBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.GetGeocodingService;
import com.quariza.provider.utils.ShareDialog;

import java.util.HashMap;

/**
 * 未认证货源详情页面
 *
 */
public class CarDetailNoAuthActivity extends BaseActivity implements IHttpCall {
    TextView tv_begin_city;
    TextView tv_begin_area;
    TextView tv_auth_endcity;
    TextView tv_auth_endarea;
    TextView tv_pushtime;//发布时间
    TextView tv_mileage;//里程
    TextView tv_lookmap;//查看地图
    TextView tv_goods_type;//货物类型
    TextView tv_goods_nums;//货物数量
    TextView tv_need_carlenght;//所需车长
    TextView tv_need_cartype;//所需车型
    TextView tv_remark;//备注
    TextView tv_owner;//联系人
    RelativeLayout rl_look_map;
    /**
     * Starts as the bean passed in the intent, whose id is used for the request, and is replaced
     * by the server-parsed bean in onResponse; the click listeners dereference it, so it must not
     * be null when they run.
     */
    NoApproveSourceBean order = null;
    Gson gson = new Gson();
    public LatLng beginlatLng;
    public LatLng endlatLng;
    public String space;
    private String token;
    private ImageView iv_phone;
    private ProgressBar progressBar;
    private RelativeLayout rl_titleRight;
    String share_url;
    private View share;
    /**
     * These four fields hold the route labels produced by toChangeCity; they stay empty until the
     * response arrives, so a share before then gets the title " --  ".
     */
    String beginAddressFirst = "";
    String beginAddressSecound = "";
    String endAddressFirst = "";
    String endAddressSecound = "";
    private String begin_place;
    private String begin_addres;
    private String end_place;
    private String end_addres;
    /**
     * Holds the quantity text built in fillView; getCount reuses it for the share text.
     */
    private StringBuffer zhong = new StringBuffer();

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        //获取意图中实体类中的参数
        order = (NoApproveSourceBean) getIntent().getSerializableExtra("noApproveData");
        // The token is only forwarded as a request parameter.
        token = getIntent().getStringExtra("token");
        return inflater.inflate(R.layout.activity_noauth_details, null);
    }


    @Override
    protected void finView() {
        // Registration must happen before the geocoding service can post its result, and it is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setTitle(iv_mainTitle, "货源详情");
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        //添加分享图标
        share = LayoutInflater.from(this).inflate(R.layout.share_icon, null);
        // The share icon is only added as a view; the click that opens sharing is set on the
        // rl_titleRight container in setListener.
        rl_titleRight.addView(share);
        //findViewById
        tv_begin_city = (TextView) findViewById(R.id.tv_begin_city);
        tv_begin_area = (TextView) findViewById(R.id.tv_begin_area);
        tv_auth_endcity = (TextView) findViewById(R.id.tv_auth_endcity);
        tv_pushtime = (TextView) findViewById(R.id.tv_pushtime);
        tv_mileage = (TextView) findViewById(R.id.tv_mileage);
        tv_lookmap = (TextView) findViewById(R.id.tv_lookmap);
        tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
        tv_goods_nums = (TextView) findViewById(R.id.tv_goods_nums);
        tv_need_carlenght = (TextView) findViewById(R.id.tv_need_carlenght);
        tv_need_cartype = (TextView) findViewById(R.id.tv_need_cartype);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_auth_endarea = (TextView) findViewById(R.id.tv_auth_endarea);
        tv_owner = (TextView) findViewById(R.id.tv_owner);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);//打电话
        rl_look_map = (RelativeLayout) findViewById(R.id.rl_look_map);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //向服务器请求货源详情
        if (order != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", order.id);
            params.put("token", token);
            loadData(params, "noapprove_source_detials");
        }
    }

    //为控件来填充服务器会过来的数据
    private void fillView() {
        if (order != null) {
            //发布时间
            toChangeCity();
            String time = PUB.getTime(order.create_time);
            tv_pushtime.setText(time + "前");
            //判断名字是否为空取得是名字还是常用名,填充到相应的控见中去
            String logisticsName = order.logistics_name;
            // A null or empty logistics_name falls back to the contact's name.
            if (logisticsName == null || "".equals(logisticsName)) {
                tv_owner.setText(order.name);
            } else {
                tv_owner.setText(order.logistics_name);
            }
            //货物类型
            tv_goods_type.setText(order.goods_type);
            //货物数量
            double weight = Double.parseDouble(order.weight);
            double cube = Double.parseDouble(order.cube);
            zhong = new StringBuffer();
            if (weight > 0) {
                zhong.append(weight + "吨");
                if (cube > 0) {
                    zhong.append("(" + cube + "方)");
                }
            } else {
                if (cube > 0) {
                    zhong.append(cube + "方");
                } else {
                    zhong.append("0吨");
                }
            }
            tv_goods_nums.setText(zhong);
            //所需车长
            tv_need_carlenght.setText(order.car_length + "米");
            //所需车型
            tv_need_cartype.setText(order.car_type);
            //备注
            tv_remark.setText(order.remark);
            //地址转经纬度
            begin_place = order.begin_city;
            begin_addres = order.begin_place;
            // A start city of 市辖区 or 县 is a placeholder rather than a city name, so the province
            // is passed to geocoding instead. Unlike the destination side, an empty city is not
            // replaced.
            if ("市辖区".equals(begin_place) || "县".equals(begin_place)) {
                begin_place = order.begin_province;
            }

            end_place = order.end_city;
            end_addres = order.end_place;
            // The destination side tests for 市辖区, 县 or an empty city before falling back to the
            // province.
            if ("市辖区".equals(end_place) || "县".equals(end_place) || "".equals(end_place)) {
                end_place = order.end_province;
            }
            //使用服务把两个地址转化成经纬度,然后算出里程
            Intent intent = new Intent(this, GetGeocodingService.class);
            Bundle bundle = new Bundle();
            bundle.putString("begin_place", begin_place);
            bundle.putString("begin_addres", begin_addres);
            bundle.putString("end_place", end_place);
            bundle.putString("end_addres", end_addres);
            intent.putExtras(bundle);
            // The same action string is matched against comeFrom in onEventMainThread, so only the
            // result for this screen is accepted.
            intent.setAction("CarDetailNoAuthActivity");
            // Restricting the intent to this app's package keeps the service start inside the app.
            intent.setPackage(getPackageName());
            //启用服务
            startService(intent);

        }

    }

    @Override
    protected void setListener() {
        //查看里程地图
        rl_look_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the mileage view still shows the "calculating" text.
                // Coordinates are copied only when geocoding supplied them, otherwise the
                // LocationBean keeps its defaults.
                if (!"里程计算中...".equals(tv_mileage.getText().toString())) {
                    LocationBean location = new LocationBean();
                    location.begin_province = order.begin_province;
                    location.begin_city = order.begin_city;
                    location.end_province = order.end_province;
                    location.end_city = order.end_city;
                    location.begin_area = order.begin_area;
                    location.end_area = order.end_area;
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
                    location.title = "货源详情";
                    Intent intent = new Intent();
                    intent.putExtra("LocationBean", location);
                    intent.setClass(CarDetailNoAuthActivity.this, SpecialMapActivity.class);
                    startActivity(intent);
                }
            }
        });
        //打电话
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the phone number from the server-parsed order.
                PUB.CallPhone(CarDetailNoAuthActivity.this, order.phone);
            }
        });

        //分享
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog shareDialog = new ShareDialog(CarDetailNoAuthActivity.this, R.style.Dialog_Transparent_Theme);
                // The title joins the labels from toChangeCity, for example "北京市 朝阳区--深圳市 南山区".
                String title = beginAddressFirst + " " + beginAddressSecound + "--" + endAddressFirst + " " + endAddressSecound;
                String count = getCount();
                shareDialog.setContent(title, count, null, share_url);
                shareDialog.show();
            }
        });
    }

    //来拼接分享的详情
    private String getCount() {
        // Builds the share text from goods_name (not goods_type) and the cached quantity. The car
        // length, car type and remark parts are skipped when empty, and a remark made only of
        // spaces is skipped too.
        StringBuffer sbffer = new StringBuffer();
        sbffer.append("货物类型：" + order.goods_name + "；");
        sbffer.append("货物数量：" + zhong + "；");
        if (order.car_length != null && !"".equals(order.car_length)) {
            sbffer.append("所需车长：" + order.car_length + "米；");
        }
        if (order.car_type != null && !"".equals(order.car_type)) {
            sbffer.append("所需车型：" + order.car_type + "；");
        }
        if (order.remark != null && !"".equals(order.remark.replaceAll(" ", ""))) {
            sbffer.append("备注：" + order.remark + "。");
        }

        return sbffer.toString();
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // A null tag does nothing. Any other tag shows the progress bar and registers the
        // callback, but only "noapprove_source_detials" actually posts a request.
        if (tag != null) {
            // 这个是个耗时的操作，只处理与后台逻辑这些，然后回调给Ui来处理
            showProgress(progressBar);
            // Registers this activity as the callback that receives onResponse for the posted
            // request.
            OkRequest.setIcall(this);
            if ("noapprove_source_detials".equals(tag)) {
                String url = "https://api.freight-app.example/api2/get_goods_info";
                PostRequest.postResultStrData(CarDetailNoAuthActivity.this, params, url, tag);
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in finView so that events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    //接收地址解析得到的经纬度和里程
    public void onEventMainThread(Object obj) {
        // Events of other types, or geocoding results tagged for another screen, are ignored.
        if (obj instanceof PostGeocodingBean) {
            PostGeocodingBean postGeocodingBean = (PostGeocodingBean) obj;
            if ("CarDetailNoAuthActivity".equals(postGeocodingBean.comeFrom)) {
                beginlatLng = postGeocodingBean.beginlatLng;
                endlatLng = postGeocodingBean.endlatLng;
                space = postGeocodingBean.space;
                tv_mileage.setText(space);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        //服务器会过来的数据用gson进行解析
        if (bean != null) {
            // The progress bar is hidden for any non-null response, whether it succeeded or
            // failed.
            dissProgressBar();
            // Both code and obj are cast to String; a code of "0" means success, and any other
            // code goes to showLoadError.
            String code = (String) bean.code;
            String res = (String) bean.obj;
            if (code.equals("0")) {
                if (bean.obj != null) {

                    // Both data and share_url are read from the top level of the response JSON.
                    String data = JsonUtils.getJsonStr(res, "data");
                    share_url = JsonUtils.getJsonStr(res, "share_url");
                    //对拿到的数据进行解析  data :{} 是一个NoApproveSourceBean
                    try {
                        order = gson.fromJson(data, NoApproveSourceBean.class);
                    } catch (Exception e) {

                    }
                    if (order != null) {
                        //调用UI填充框
                        fillView();
                    }
                }
            } else {
                showLoadError(bean.code, bean.obj);
            }
        }
    }

    //去掉市辖区
    private void toChangeCity() {
        // Builds the two-part start and end labels. A city of 市辖区 or 县 is replaced by province
        // plus area, for example 北京市/市辖区/朝阳区 gives "北京市" and "朝阳区". A normal city with an area
        // gives city plus area, for example "深圳市" and "南山区"; without an area it gives province
        // plus city.
        String begin_province = order.begin_province;
        String begin_city = order.begin_city;
        String begin_area = order.begin_area;

        if (order.begin_city != null) {
            if ("市辖区".equals(order.begin_city) || "县".equals(order.begin_city)) {
                if (begin_area != null && !"".equals(begin_area)) {
                    if (begin_province != null && !"".equals(begin_province)) {
                        beginAddressFirst = begin_province;
                        beginAddressSecound = begin_area;
                    } else {
                        beginAddressFirst = begin_area;
                        beginAddressSecound = "";
                    }
                } else {
                    // With no area, the province and the raw placeholder city are shown.
                    beginAddressFirst = begin_province;
                    beginAddressSecound = begin_city;
                }
            } else {
                if (begin_area != null && !"".equals(begin_area)) {
                    beginAddressFirst = begin_city;
                    beginAddressSecound = begin_area;
                } else if (begin_province != null && !"".equals(begin_province)) {
                    beginAddressFirst = begin_province;
                    beginAddressSecound = begin_city;
                } else {
                    // Without an area or a province, the second label keeps whatever value it
                    // already had, "" on the first call.
                    beginAddressFirst = begin_city;
                }
            }
        } else {
            if (begin_province != null && !"".equals(begin_province)) {
                if (begin_area != null && !"".equals(begin_area)) {
                    beginAddressFirst = begin_province;
                    beginAddressSecound = begin_area;
                } else {
                    beginAddressFirst = begin_province;
                }
            } else if (begin_area != null && !"".equals(begin_area)) {
                beginAddressFirst = begin_area;
            }
        }
        tv_begin_city.setText(beginAddressFirst);
        tv_begin_area.setText(beginAddressSecound);


        // The destination labels follow exactly the same rules as the start labels above.
        String end_province = order.end_province;
        String end_city = order.end_city;
        String end_area = order.end_area;

        if (order.end_city != null) {
            if ("市辖区".equals(order.end_city) || "县".equals(order.end_city)) {
                if (end_area != null && !"".equals(end_area)) {
                    if (end_province != null && !"".equals(end_province)) {
                        endAddressFirst = end_province;
                        endAddressSecound = end_area;
                    } else {
                        endAddressFirst = end_area;
                        endAddressSecound = "";
                    }
                } else {
                    endAddressFirst = end_province;
                    endAddressSecound = end_city;
                }
            } else {
                if (end_area != null && !"".equals(end_area)) {
                    endAddressFirst = end_city;
                    endAddressSecound = end_area;
                } else if (end_province != null && !"".equals(end_province)) {
                    endAddressFirst = end_province;
                    endAddressSecound = end_city;
                } else {
                    endAddressFirst = end_city;
                }
            }
        } else {
            if (end_province != null && !"".equals(end_province)) {
                if (end_area != null && !"".equals(end_area)) {
                    endAddressFirst = end_province;
                    endAddressSecound = end_area;
                } else {
                    endAddressFirst = end_province;
                }
            } else if (end_area != null && !"".equals(end_area)) {
                endAddressFirst = end_area;
            }
        }
        tv_auth_endcity.setText(endAddressFirst);
        tv_auth_endarea.setText(endAddressSecound);
    }

}
