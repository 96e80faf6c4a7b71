/*
 * Works out the driving distance between a start point and an end point and posts it, together
 * with both points, on the EventBus as a PostGeocodingBean. Each start intent carries coordinates
 * and place and address texts. When both points have coordinates, a driving route search runs at
 * once. Otherwise the missing points are geocoded from city and address through the listener,
 * which then calls linePlan. Only one search runs at a time: starts that arrive meanwhile queue in
 * waiting, and next, called after each finished or failed search, runs the next queued start or
 * stops the service.
 */
package com.quariza.provider.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.bean.PostGeocodingBean;

import java.math.BigDecimal;
import java.util.ArrayDeque;

public class GetGeocodingService extends Service implements OnGetRoutePlanResultListener {
    private LatLng beginlatLng;
    private LatLng endlatLng;
    private RoutePlanSearch mSearch;
    private double begin_lat;
    private double begin_lng;
    private double end_lat;
    private double end_lng;
    private GeoCoder mlocationSearch;
    private String begin_addres;
    private String end_addres;
    private String begin_place;
    private String end_place;
    private String come_from;
    // A start that comes while a search runs waits here, so each start is answered with its own tag
    // and points.
    private final ArrayDeque<Intent> waiting = new ArrayDeque<Intent>();
    /**
     * Set when a start begins its search and cleared by next. It makes later starts queue up
     * instead of overwriting the shared fields in the middle of a search.
     */
    private boolean searching;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The default onStartCommand passes each start to this method. A restarted sticky service
        // can deliver a null intent, and such an intent is ignored.
        if (intent != null) {
            if (searching) {
                waiting.add(intent);
                return;
            }
            searching = true;
            Bundle bundle = intent.getExtras();
            // The intent's action is carried into the posted result as comeFrom, so receivers can
            // match a result to the request it answers.
            come_from = intent.getAction();
            // Without extras, the coordinates and texts from the previous start stay in the fields
            // and are used again.
            if (bundle != null) {
                begin_lat = bundle.getDouble("begin_lat");
                begin_lng = bundle.getDouble("begin_lng");
                end_lat = bundle.getDouble("end_lat");
                end_lng = bundle.getDouble("end_lng");

                begin_place = bundle.getString("begin_place");
                // The address sent to geocoding is the place text followed by the address text, so
                // place "A" and address "B" give "AB". A missing address string appends "null".
                begin_addres = begin_place + bundle.getString("begin_addres");

                end_place = bundle.getString("end_place");
                end_addres = end_place + bundle.getString("end_addres");
            }
            // A point counts as missing only when both its latitude and its longitude are exactly
            // 0. Missing extras read as 0.0, so such a point goes to the geocoding branch.
            if (!((begin_lat == 0 && begin_lng == 0) || (end_lat == 0 && end_lng == 0))) {
                beginlatLng = new LatLng(begin_lat, begin_lng);
                endlatLng = new LatLng(end_lat, end_lng);
                // If starting the route search throws, this start is dropped and the queue moves
                // on, so searching does not stay set.
                try {
                    linePlan();
                } catch (Exception e) {
                    next();
                }
            } else {
                // geocodingPoint records which point is being geocoded: 0 for the start, 1 for the
                // end. When the start is missing, the end is also geocoded from its address
                // afterwards, even if end coordinates were passed.
                if (begin_lat == 0 && begin_lng == 0) {
                    geocodingPoint = 0;
                    // The previous GeoCoder is destroyed before a new one replaces it, so only one
                    // instance is live at a time.
                    if (mlocationSearch != null) mlocationSearch.destroy();
                    mlocationSearch = GeoCoder.newInstance();
                    //设置地址或地名信息监听者
                    mlocationSearch.setOnGetGeoCodeResultListener(listener);
                    //按城市和地址查询坐标
                    mlocationSearch.geocode(new GeoCodeOption().city(begin_place).address(begin_addres));
                } else {
                    beginlatLng = new LatLng(begin_lat, begin_lng);
                    geocodingPoint = 1;
                    if (mlocationSearch != null) mlocationSearch.destroy();
                    mlocationSearch = GeoCoder.newInstance();
                    //设置地址或地名信息监听者
                    mlocationSearch.setOnGetGeoCodeResultListener(listener);
                    //按城市和地址查询坐标
                    mlocationSearch.geocode(new GeoCodeOption().city(end_place).address(end_addres));
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {

    }

    private int geocodingPoint;

    private void linePlan() {
        // The previous RoutePlanSearch is destroyed before a new one is created. Results come back
        // to this service through onGetDrivingRouteResult.
        if (mSearch != null) mSearch.destroy();
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        PlanNode stNode = PlanNode.withLocation(beginlatLng);
        PlanNode enNode = PlanNode.withLocation(endlatLng);
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }

    @Override
    public void onDestroy() {
        // Releases both search objects. The service gets here after stopSelf in next, once the
        // queue is empty.
        if (mSearch != null) mSearch.destroy();
        if (mlocationSearch != null) mlocationSearch.destroy();
        super.onDestroy();
    }

    private DrivingRouteLine route = null;

    /** Runs the next waiting start; with none, stops the service, and onDestroy releases both search objects. */
    private void next() {
        searching = false;
        Intent intent = waiting.poll();
        if (intent != null) {
            onStart(intent, 0);
        } else {
            stopSelf();
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // On any error the method shows a toast, goes on to the next waiting start and returns.
        if ((drivingRouteResult == null) || (drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR)) {
            ToastUtil.showToast(getApplicationContext(), "\"抱歉，未找到结果\"");
            next();
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
        } else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first returned route line is used.
            route = drivingRouteResult.getRouteLines().get(0);

            // The distance comes in metres and is turned into kilometres, rounded half up to one
            // decimal. For example, 12345 m gives 12.345, then 12.3, shown as "12.3公里".
            double km = BigDecimal.valueOf(route.getDistance() / 1000.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            PostGeocodingBean postData = new PostGeocodingBean();
            postData.comeFrom = come_from;
            postData.space = km + "公里";
            postData.beginlatLng = beginlatLng;
            postData.endlatLng = endlatLng;
            // The result is posted before next runs, so subscribers receive it even when next
            // stops the service.
            EventBus.getDefault().post(postData);
            next();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        //获取地理编码结果
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // A failed lookup shows a toast. No route is planned for this start.
                ToastUtil.showToast(getApplicationContext(), "没有计算到结果");
                next();
            } else {
                if (geocodingPoint == 0) {
                    beginlatLng = result.getLocation();
                    geocodingPoint = 1;
                    // The start has been resolved, so the end is geocoded next. The reply comes
                    // back to this same listener with geocodingPoint set to 1.
                    mlocationSearch.geocode(new GeoCodeOption().city(end_place).address(end_addres));
                } else {
                    // The end point is now known, and the start comes either from the first
                    // geocode or from the passed coordinates, so the driving search starts. Its
                    // result handler calls next.
                    endlatLng = result.getLocation();
                    linePlan();
                }
            }
        }

        //获取反向地理编码结果
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }
    };

}
