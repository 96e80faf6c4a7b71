/*
 * Runs a repeating timer that, every 30 seconds, posts the last saved location to the server for a
 * logged-in user whose role is personal or salesman. It does not locate the device itself; it
 * reads the province, city, area, address and coordinates that SettingUtil holds. Reports for the
 * personal role also send the car id and driver status, to a different endpoint than salesman
 * reports. The server reply is parsed, but nothing follows from it.
 */
package com.quariza.provider.utils;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.StringCallback;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.utils.APNManager;
import com.quariza.provider.abaseShelf.utils.StringToJson;
import com.quariza.provider.bean.LoginBean;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报位置
 */
public class UpLocationService extends Service {
    private TimeCount mTimeCount;
    /**
     * One map is reused by every report, so each tick overwrites the same keys.
     */
    HashMap<String, String> params = new HashMap<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Each start cancels any earlier timer, then creates and starts a new one.
        super.onStart(intent, startId);
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }

        // The L suffix makes the product long: 99999999 × 86400 = 8,639,999,913,600 ms, about 274
        // years, far beyond int range.
        mTimeCount = new TimeCount(99999999L * 60 * 60 * 24, 30 * 1000);//开始每30秒上报一次位置
        mTimeCount.start();

    }

    @Override
    public void onDestroy() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//countDownInterval一次的时间,millisInFuture总的时间
        }

        @Override
        public void onFinish() {//计时完毕
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Catching here keeps an exception, such as one from a null role, inside the tick so
            // later ticks still run.
            try {
                reportLocation();
            } catch (Exception e) {

            }

        }
    }

    private void reportLocation() {

        LoginBean lb = QuariZaApplication.getLoginUser();
        // Any other role, or no logged-in user, skips the report for this tick.
        if(lb!=null&&(lb.role.equals("personal")||lb.role.equals("salesman"))) {


            String provice = SettingUtil.getPrvinceAddress(getApplicationContext());
            String city = SettingUtil.getCityAddress(getApplicationContext());
            String area = SettingUtil.getArea(getApplicationContext());
            String address = SettingUtil.getAddress(getApplicationContext());
            // Coordinates that were never saved read as 0 and are still sent.
            double lat = SettingUtil.getCityLat(getApplicationContext());
            double lng = SettingUtil.getCityLon(getApplicationContext());


            params.put("token", lb.token);
            params.put("province", provice);//省
            params.put("city", city);//城市，只要城市
            params.put("area", area);//区县
            params.put("address", address);//详细地址
            String url;
            if (lb.role.equals("personal")) {
                params.put("car_id", lb.car_id);//车辆id
                params.put("drive_status", lb.driver_status);//当前空闲状态
                url = "https://api.freight.example/api2/report_location";

            } else {
                url = "https://api.freight.example/api2/reports_salesman_location";
            }

            // Sent as text: 121.47 becomes "121.47" and 0 becomes "0.0".
            params.put("lng", lng + "");//经度
            params.put("lat", lat + "");//纬度

            // Without a connection this tick sends nothing; the next attempt comes with the next
            // tick.
            if (APNManager.isNetworkConnected(getApplicationContext())) {
                //设置超时时间
                OkHttpUtils.getInstance().setConnectTimeout(5, TimeUnit.SECONDS);

                OkHttpUtils
                        .post()
                        .url(url)
                        .params(params)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                try {

                                    JSONObject obj = StringToJson.getObjectFromString(response);
                                    if (obj != null) {
                                        // getString throws JSONException when "code" is absent,
                                        // and the catch below prints it.
                                        String code = obj.getString("code");

                                        if (code != null && code.equals("0")) {


                                        }


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }


        }
    }

}
