/*
 * Shows a driving route between a start and an end point passed in a LocationBean extra, labels
 * both places, displays the route distance and prices a trip from a per-kilometre fee the user
 * types in. When each point has at least one non-zero coordinate, the route is planned at once;
 * otherwise the start address is geocoded, then the end address, one after the other, and only
 * then is the route planned. The driving-route callback stores the distance in kilometres in
 * space, which the button handler multiplies by the entered rate to fill a LinePricePop.
 */
package com.quariza.provider.car.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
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
import com.tandong.sa.activity.SmartActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.bean.LocationBean;
import com.quariza.provider.utils.DrivingRouteOverlay;
import com.quariza.provider.utils.Utils;
import com.quariza.provider.view.InputDialog;
import com.quariza.provider.view.LinePricePop;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as its own route-plan listener and click listener; only driving results are handled, and
 * the only registered click source is bt_jisuan.
 */
public class SpecialMapActivity extends SmartActivity implements OnGetRoutePlanResultListener, View.OnClickListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationBean locationBean;
    private LatLng beginlatLng,endlatLng;
    private RoutePlanSearch mSearch;
    /**
     * First route line of the most recent successful driving search.
     */
    private DrivingRouteLine route = null;
    private View iv_mainTitle;
    private Button bt_jisuan;
    private BitmapDescriptor ic_begin,ic_end;
    private TextView tv_begin_city,tv_begin_area,tv_end_city,tv_end_area;
    private GeoCoder mlocationSearch;
    private String begin_place,begin_addres,end_place,end_addres;
    /**
     * Coordinates copied from the bean; a point whose latitude and longitude are both zero counts
     * as unknown and forces geocoding.
     */
    public double beginlat, beginlng,endLat, endLng;
    private TextView tv_space;
    ArrayList<Overlay> mOverlayList;
    /**
     * Set only by getLocation, so getLocation must run before finView reads it.
     */
    private boolean isReady;
    /**
     * Route distance in kilometres as text; starts at "0.00", may be replaced by the bean's value
     * and is overwritten by each successful driving result.
     */
    private String space = "0.00";
    /**
     * 0 while the start address is being geocoded, 1 while the end address is; the geocode
     * listener uses it to tell which point a result belongs to.
     */
    private int serrchLocation;
    private OverlayOptions one, two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, since getLocation and finView read its fields without a null
        // check.
        locationBean = (LocationBean) getIntent().getSerializableExtra("LocationBean");
        setContentView(R.layout.activity_specai_map);
        finView();
    }

    protected void finView() {
        // Runs first because it sets the coordinates and isReady used below; in the geocoding case
        // the route is planned later from the listener.
        getLocation();
        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        Utils.setTitle(this, iv_mainTitle, locationBean.title);
            // 地图初始化
            mMapView = (MapView) findViewById(R.id.bmapView);
        bt_jisuan = (Button) findViewById(R.id.bt_jisuan);
        bt_jisuan.setOnClickListener(this);
        tv_space = (TextView) findViewById(R.id.tv_space);

        // With known coordinates the bean's stored distance is shown until the driving result
        // replaces it with the computed value plus the unit.
        if (isReady==true){
            //空距显示
            space = locationBean.space;
            tv_space.setText(space);
        }

        View ic_address = findViewById(R.id.ic_address);
        tv_begin_city = (TextView) ic_address.findViewById(R.id.tv_begin_city);
        tv_begin_area = (TextView) ic_address.findViewById(R.id.tv_begin_area);
        tv_end_city = (TextView) ic_address.findViewById(R.id.tv_end_city);
        tv_end_area = (TextView) ic_address.findViewById(R.id.tv_end_area);

        // 始发地 目的地 图标转换
        View begin_view = View.inflate(this, R.layout.point, null);
        // Marker layouts are rendered off-screen into bitmaps so they can be used as map icons.
        Bitmap bitmap_begin = getViewBitmap(begin_view);
        View end_view = View.inflate(this, R.layout.point_end, null);
        Bitmap bitmap_end = getViewBitmap(end_view);
        ic_begin = BitmapDescriptorFactory.fromBitmap(bitmap_begin);
        ic_end = BitmapDescriptorFactory.fromBitmap(bitmap_end);
            // 初始化map
            mBaiduMap = mMapView.getMap();
        // mBaiduMap is obtained before route planning starts, because the driving-result callback
        // draws the overlay on it.
        if (isReady == true) {
            linePlan();}
        toChangeCity(locationBean);
    }

    /**
     * Fills the start and end city/area labels from the bean; the start and end branches follow
     * the same rules. Example: city "市辖区", area "" and province P show P as the city and "市辖区" as
     * the area. A null area is not equal to "", so it takes the non-empty-area branch.
     */
    private void toChangeCity(LocationBean location) {
        String begin_province = location.begin_province;
        String begin_city = location.begin_city;
        String begin_area = location.begin_area;
        String end_province = location.end_province;
        String end_city = location.end_city;
        String end_area = location.end_area;
        if ("市辖区".equals(location.begin_city) || "县".equals(location.begin_city)) {
            if ("".equals(begin_area)) {
                tv_begin_city.setText(begin_province);
                tv_begin_area.setText(begin_city);
            } else {
                if (begin_province != null && !"".equals(begin_province)) {
                    tv_begin_city.setText(begin_province);
                    tv_begin_area.setText(begin_area);
                } else {
                    tv_begin_city.setText(begin_area);
                }
            }
        } else {
            // Regular city without an area: province and city go into the two labels, or only the
            // city when no province is given.
            if ("".equals(begin_area)) {
                if (begin_province == null || "".equals(begin_province)) {
                    tv_begin_city.setText(begin_city);
                } else {
                    tv_begin_city.setText(begin_province);
                    tv_begin_area.setText(begin_city);
                }
            } else {
                tv_begin_city.setText(begin_city);
                tv_begin_area.setText(begin_area);
            }
        }
        if ("市辖区".equals(location.end_city) || "县".equals(location.end_city)) {
            if ("".equals(end_area)) {
                tv_end_city.setText(end_province);
                tv_end_area.setText(end_city);
            } else {
                if (end_province != null && !"".equals(end_province)) {
                    tv_end_city.setText(end_province);
                    tv_end_area.setText(end_area);
                } else {
                    tv_end_city.setText(end_area);
                }
            }
        } else {
            if ("".equals(end_area)) {
                if (end_province != null && !"".equals(end_province)) {
                    tv_end_city.setText(end_province);
                    tv_end_area.setText(end_city);
                } else {
                    tv_end_city.setText(end_city);
                }
            } else {
                tv_end_city.setText(end_city);
                tv_end_area.setText(end_area);
            }
        }
    }


    /**
     * Besides copying coordinates, derives begin_place and end_place, which serve as the geocoding
     * city and as the price title.
     */
    private void getLocation() {

        endLat = locationBean.endLat;
        endLng = locationBean.endLng;
        beginlat = locationBean.beginlat;
        beginlng = locationBean.beginlng;
        beginlatLng = new LatLng(beginlat,beginlng);
        beginlatLng = new LatLng(beginlat,beginlng);
        endlatLng = new LatLng(endLat,endLng);

        begin_place = locationBean.begin_city;
        begin_addres = locationBean.begin_addres;
        // "市辖区" and "县" are not usable city names, so the province is used instead; for the end
        // point an empty city falls back too.
        if ("市辖区".equals(begin_place) || "县".equals(begin_place)) {
            begin_place = locationBean.begin_province;
        }
        end_place = locationBean.end_city;
        end_addres = locationBean.end_address;
        if ("市辖区".equals(end_place) || "县".equals(end_place) || "".equals(end_place)) {
            end_place = locationBean.end_province;
        }

        // Example: a start of (0, 0) with a valid end still goes to geocoding, and both addresses
        // are then looked up.
        if ((beginlat != 0 || beginlng != 0) && (endLat != 0 || endLng != 0)) {
            isReady = true;
        } else {
            mlocationSearch = GeoCoder.newInstance();
            mlocationSearch.setOnGetGeoCodeResultListener(listener);
            // Reset before the first request so the listener treats the first result as the start
            // point.
            serrchLocation = 0;
            // The query restricts the search to the place and appends the detailed address to it.
            mlocationSearch.geocode(new GeoCodeOption()
                    .city(begin_place)
                    .address(begin_place + begin_addres));
        }
    }

    /**
     * Chains the two geocode requests and then starts route planning. A failed or empty result
     * returns silently, which stops the chain, so no route is drawn and space keeps its previous
     * value.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            } else {
                if (serrchLocation == 0) {
                    beginlatLng = result.getLocation();
                    serrchLocation = 1;
                    // The end lookup is started only after the start result arrives, so the two
                    // requests never overlap and serrchLocation stays in step.
                    mlocationSearch.geocode(new GeoCodeOption()
                            .city(end_place)
                            .address(end_place + end_addres));
                } else {
                    endlatLng = result.getLocation();
                    linePlan();
                }
            }
        }

        // No reverse geocoding is requested here, so this callback has nothing to do.
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            } else {
            }
        }
    };

    /**
     * Creates a new RoutePlanSearch on each call; the driving result comes back to
     * onGetDrivingRouteResult on this activity.
     */
    private void linePlan() {
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        PlanNode stNode = PlanNode.withLocation(beginlatLng);
        PlanNode enNode = PlanNode.withLocation(endlatLng);
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode).to(enNode));
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Each search object exists only on one path through getLocation or linePlan, hence the
        // null checks before destroying them.
        mMapView = null;
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mlocationSearch != null) {
            mlocationSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * At least one integer digit and one decimal place, using DecimalFormat's default half-even
     * rounding; for example 2.34 formats as "2.3".
     */
    private static DecimalFormat df = new DecimalFormat("######0.0");

    public static String getDoubleOne(double num) {
        return df.format(num);
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its natural size; it must then be laid out, or
     * the drawing cache would have zero size.
     */
    private Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        return bitmap;
    }

    /**
     * Only driving searches are issued, so walking, transit and biking results never need
     * handling.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    /**
     * Shows a toast and returns when there is no result or an error; otherwise it uses the first
     * route line.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.showToast(this, "\"抱歉，未找到结果\"");
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            route = drivingRouteResult.getRouteLines().get(0);
            // Example: 12345 m becomes 12.345 km, which rounds half-up to 12.3, so space becomes
            // "12.3" and the label reads "12.3公里".
            Double distance_1 = (double) route.getDistance(); //单位米
            Double distance_new = distance_1 / 1000;
            double f1 = new BigDecimal(distance_new).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            space = String.valueOf(f1);
            tv_space.setText( f1+ "公里");
            // The overlay draws the route and its end markers on the map, then zoomToSpan fits the
            // camera to the whole route.
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
            overlay.getLineColor();
            overlay.setData(route);
            //添加起终点图标
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }


    @Override
    public void onClick(View view) {
        final InputDialog inputDialog = new InputDialog(SpecialMapActivity.this);
        inputDialog.builder();
        inputDialog.getContentView().setSingleLine(true);
        // The field accepts digits and one decimal point, which still allows an empty or lone "."
        // entry that the listener rejects.
        inputDialog.getContentView().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputDialog.setTitle("输入费用").setPositiveBtn("确定", new InputDialog.OnPositiveListener() {
            @Override
            public void onPositive(View v, String inputMsg) {
                // Empty input or a bare "." would make Double.valueOf throw, so both are refused
                // and the dialog stays open.
                if (TextUtils.isEmpty(inputMsg) || ".".equals(inputMsg)) {
                    ToastUtil.showToast(SpecialMapActivity.this, "请输入每公里费用");
                } else {
                    inputDialog.getmDialog().dismiss();
                    LinePricePop linePricePop = new LinePricePop(SpecialMapActivity.this);
                    if (space != null) {
                        // Total equals distance times rate; for example space "12.3" and rate "2"
                        // give 24.6, shown as "24.6".
                        linePricePop.setAttrs(begin_place + "到" + end_place, space, getDoubleOne(Double.valueOf(space) * Double.valueOf(inputMsg)));
                    } else {
                        // space can be null only when the bean's value was null; the trip is then
                        // priced at zero distance.
                        linePricePop.setAttrs(begin_place + "到" + end_place, "0.0", getDoubleOne(Double.valueOf("0.0") * Double.valueOf(inputMsg)));
                    }
                    // The popup is centred over the activity's content view.
                    linePricePop.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                }
            }
        }).setNegativeBtn("取消", null)
                .setTipsVisible(View.VISIBLE)
                .setContentMsg("");
        inputDialog.show();
    }
}
