/*
 * Periodically asks a server which cars are near the stored city coordinates, then follows one
 * selected car on a Baidu map. A countdown timer started in finView calls getLocation each minute;
 * getLocation posts the coordinates, and onResponse parses the returned JSON array into listdata.
 * A non-empty list goes through getNearCars, which picks or refreshes the selected car, and
 * getRealNear redraws its single marker. An empty list instead shows the user's own position. The
 * car-icon popup lets the user pick another car, and tapping the marker opens a bubble and then a
 * detail dialog for that car.
 */
package com.quariza.provider.car.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.car.bean.NearCarBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.SettingUtil;
import com.quariza.provider.view.CircleImageView;
import com.quariza.provider.view.DetectionCarPopu;
import com.quariza.provider.view.InfoAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description: 车辆监控
 */
public class CarMonitoringActivity extends BaseActivity implements IHttpCall {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TimeCount mTimeCount;
    /**
     * Selected car, shared by the marker bubble, the detail dialog, getNearCars and the popup
     * callback; null until the first non-empty response.
     */
    private NearCarBean nearCarBean;
    ImageView im_cars;
    /**
     * Latest server result, cleared and refilled on each successful response; the popup opens only
     * while it holds at least one car.
     */
    private List<NearCarBean> listdata = new ArrayList<NearCarBean>();
    /**
     * Reused on every tick, so the same three keys are overwritten rather than added.
     */
    HashMap<String, String> nearParams = new HashMap<>();
    Gson gson = new Gson();
    /**
     * City coordinates read on each tick; also used to centre the map when no cars come back.
     */
    double lat, lng;
    private InfoWindow mInfoWindow;
    /**
     * One descriptor shared by every marker that getRealNear adds.
     */
    BitmapDescriptor marktcar = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_car);

    //初始化标注点击事件
    BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {
            // The bubble text comes from nearCarBean rather than from the clicked marker;
            // getRealNear clears the map and adds only that bean's marker, so the two match.
            View v = LayoutInflater.from(CarMonitoringActivity.this).inflate(R.layout.nearcar_map_market, null);
            TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
            TextView tv_car_type = (TextView) v.findViewById(R.id.tv_car_type);
            TextView tv_car_lenght = (TextView) v.findViewById(R.id.tv_car_lenght);
            CircleImageView iv_avary = (CircleImageView) v.findViewById(R.id.iv_avary);
            LatLng ll = marker.getPosition();
            tv_name.setText(nearCarBean.user_name);
            tv_car_type.setText(nearCarBean.car_type);
            // An empty length shows the "unlimited" label; otherwise the unit is appended, e.g.
            // "4.2" becomes "4.2米".
            if(!"".equals(nearCarBean.car_length)){
                tv_car_lenght.setText(nearCarBean.car_length+"米");
            }else {
                tv_car_lenght.setText("不限");
            }
            ImageLoader.getInstance().displayImage("http://cdn.provider.example/" + nearCarBean.user_avatar, iv_avary, ImagerLoaderHelper.getInstance().getOptions());
            InfoWindow.OnInfoWindowClickListener listeners = new InfoWindow.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick() {
                    //隐藏标注弹框
                    mBaiduMap.hideInfoWindow();
                    InfoAlertDialog infoAlert = new InfoAlertDialog(CarMonitoringActivity.this, R.style.Dialog_Transparent_Theme, nearCarBean);
                    infoAlert.show();
                }
            };
            // The bubble sits at the marker position with a -5 pixel vertical offset, and tapping
            // it runs listeners.
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(v), ll, -5, listeners);
            //显示氣泡
            mBaiduMap.showInfoWindow(mInfoWindow);
            // Returning true consumes the click so the map does not handle it further.
            return true;
        }
    };

    @Override
    protected View onCreateView(LayoutInflater layoutInflater, Bundle bundle) {
        return layoutInflater.inflate(R.layout.activity_monitoring, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "车辆监控");
        im_cars = (ImageView) findViewById(R.id.im_cars);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //点击标注查看车辆详情
        mBaiduMap.setOnMarkerClickListener(listener);
        // A tick every 60000 ms makes getLocation run once a minute until the total elapses or
        // onDestroy cancels the timer; CountDownTimer fires the first tick right after start.
        mTimeCount = new TimeCount(1557628928L, 60000);//传参数，初始化总时间及设置的间隔时间
        mTimeCount.start();
    }

    @Override
    protected void onDestroy() {
        if (mTimeCount != null) {
            // Cancelling stops further ticks from sending requests or touching the map after the
            // activity is gone.
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * 倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Any exception from getLocation is caught here so it does not propagate out of the
            // timer callback.
            try {
                getLocation();
            } catch (Exception e) {
            }
        }
    }

    private void getLocation() {
        lat = SettingUtil.getCityLat(this);
        lng = SettingUtil.getCityLon(this);
        // A zero latitude or longitude is treated as having no stored location, so no request is
        // sent on that tick.
        if (lat != 0 && lng != 0) {
            mBaiduMap.setMyLocationEnabled(true);//设置为true
            nearParams.put("token", SettingUtil.getToken(this));
            nearParams.put("lng", lng + "");
            nearParams.put("lat", lat + "");
            // A non-null tag is required, because loadData sends nothing when the tag is null.
            loadData(nearParams, "car_monitoring");
        }
    }

    @Override
    protected void setListener() {
        im_cars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the click does nothing.
                if (listdata.size() > 0) {
                    final DetectionCarPopu popu = new DetectionCarPopu(CarMonitoringActivity.this, im_cars, listdata);
                    popu.setCallBack(new DetectionCarPopu.DetectionCallBack() {
                        @Override
                        public void callBack(NearCarBean carBean) {
                            // The chosen car replaces the selection and is redrawn at once,
                            // without waiting for the next tick.
                            nearCarBean = carBean;
                            getRealNear();
                            popu.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // Registers this activity as the response receiver just before posting, so the result
        // arrives in onResponse.
        if (tag != null) {
            //设置回调接口
            OkRequest.setIcall(CarMonitoringActivity.this);
            //检测车辆信息接口
            String url = "https://api.provider.example/api2/detection_car";
            PostRequest.post(CarMonitoringActivity.this, params, url, tag);
        }
    }

    /**
     * http请求返回信息
     *
     * @param message 返回的信息封装体
     */
    @Override
    public void onResponse(MessageBean message) {
        if (message != null) {
            // Code "0" means success, and obj is then expected to be the text of a JSON array of
            // cars.
            if (message.code.equals("0")) {
                String data = (String) message.obj;
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    // Clearing first drops cars missing from this response; if parsing fails
                    // partway, the list keeps the items parsed before the failure.
                    listdata.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            listdata.add(gson.fromJson(jsonArray.getString(i), NearCarBean.class));
                        }
                    }
                    if (listdata.size() > 0) {
                        getNearCars();
                    } else {
                        // With no cars, the map shows the user's own position at the city
                        // coordinates, using the ic_location icon in normal mode.
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(0)
                                // 方向信息，顺时针0-360
                                .direction(60).latitude(lat)
                                .longitude(lng).build();
                        mBaiduMap.setMyLocationData(locData);
                        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_location);
                        MyLocationConfiguration config = new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.NORMAL, false,
                                mCurrentMarker);
                        mBaiduMap.setMyLocationConfigeration(config);
                        LatLng ll = new LatLng(lat, lng);
                        float overlook = mBaiduMap.getMapStatus().overlook;
                        MapStatus.Builder builder = new MapStatus.Builder();
                        // Tilt is added to the current tilt on each call, e.g. 0 becomes 45, and a
                        // later call starts from 45.
                        builder.overlook(45 + overlook);  //倾斜视角
                        builder.target(ll).zoom(18);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                                .newMapStatus(builder.build()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showLoadError(message.code, message.obj);
            }
        }
    }

    /**
     * 获取附近车辆信息
     */
    private void getNearCars() {
        // The selection is kept across refreshes by plate: a fresh bean with the same plate
        // replaces the old one, so the marker follows its new coordinates. With no match, the
        // previous bean and its last position stay selected.
        if (nearCarBean != null) {
            for (NearCarBean update : listdata) {
                if (nearCarBean.car_plate.equals(update.car_plate)) {
                    nearCarBean = update;
                    update.isCheck = true;
                    nearCarBean.isCheck = true;
                }
            }
        } else {
            // With nothing selected yet, the first car in the response becomes the selection.
            nearCarBean = listdata.get(0);
            nearCarBean.isCheck = true;
        }
        getRealNear();
    }

    /**
     * 在地图上标记出所选中的车辆位置信息
     */
    private void getRealNear() {
        // Clearing removes the previous marker, so only the selected car appears.
        mBaiduMap.clear();
        LatLng llA = new LatLng(nearCarBean.lat, nearCarBean.lng);
        MarkerOptions market = new MarkerOptions().position(llA).icon(marktcar);
        mBaiduMap.addOverlay(market);
        MapStatus.Builder builder = new MapStatus.Builder();
        float overlook = mBaiduMap.getMapStatus().overlook;
        builder.overlook(45 + overlook);
        // Centres on the car at zoom 18 with the same added tilt as the no-car view.
        builder.target(llA).zoom(18);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));
    }
}
