/*
 * Lets the user pick a province, city and district, searches points of interest in that region for
 * typed text, and lists the matches. Its main job is to hand one Address back to the calling
 * screen. finView wires the POI searcher, the geocoder and the text watcher. The region picker
 * callback stores province, city and area in fields that dealData and the geocode listener later
 * copy into every Address. Geocoding runs only from the tv_input click and needs selectCity set by
 * an earlier region pick. Both search objects are released in onDestroy.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.adapter.AddressAdpter;
import com.quariza.provider.car.bean.Address;
import com.quariza.provider.car.utils.ChangeAddress;
import com.quariza.provider.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityChooseAddress extends BaseActivity implements OnGetPoiSearchResultListener {

    private PoiSearch mPoiSearch = null;
    private WrapRecyclerView recycle_address;

    /**
     * Starts empty, and setListener treats empty as "no region picked yet". dealData calls equals
     * on it for every POI, so it must not become null.
     */
    private String selectCity = "";
    private View header;


    private String strArea;
    private String strCity;
    private EditText et_search_input;
    TextView tv_input;

    private GeoCoder mSearch;
    /**
     * Mirrors the search box on every keystroke. It stays null until the first change, which the
     * tv_input click handler checks before geocoding.
     */
    private String str_input;


    private AddressAdpter addressAdpter;
    private ProgressBar pb;
    /**
     * Province from the last region pick, null until then; copied unchanged into each Address
     * built here.
     */
    private String provice;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_choose_address, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "选择地址");
        // The listener is registered before any search can start, because results arrive only
        // through onGetPoiResult on this activity.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        header = findViewById(R.id.ic_head);

        recycle_address = (WrapRecyclerView) findViewById(R.id.recycle_address);
        recycle_address.setLayoutManager(new GridLayoutManager(this, 1));
        addressAdpter = new AddressAdpter(this);
        recycle_address.setAdapter(addressAdpter);
        pb = (ProgressBar) findViewById(R.id.pb);

        tv_input = (TextView) findViewById(R.id.tv_input);

        et_search_input = (EditText) header.findViewById(R.id.et_search_input);
        et_search_input.addTextChangedListener(mTextWatcher);

        // Geocode results go to the listener field, which ends this screen with setResult and
        // finish.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);

        // Must run after et_search_input is looked up, since the picker is initialised on the same
        // header view.
        initChooseDialog(header);
    }


    /**
     * 搜索地址
     */
    private void search(String selectCity, String inputAddress) {
        // The spinner shown here is hidden as the first step of onGetPoiResult, so every result
        // path, including errors, clears it.
        showProgress(pb);
        this.mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(selectCity)
                .keyword(inputAddress)
                .pageNum(0));
    }


    /**
     * 查询地理位置监听
     * 表示搜索的当前位置地址信息的!
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        dissProgressBar();
        // 获取POI检索结果
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtil.showToast(this, "未找到结果");
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // dealData returns null when the search has no POIs, so the adapter must accept a null
            // list.
            addressAdpter.setItemLists(dealData(poiResult));
            return;
        }
        // Builds the message from the suggested cities; two cities A and B give "在A,B,找到结果", with
        // the trailing comma kept. Error codes other than the three handled ones fall through with
        // no toast.
        if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            ToastUtil.showToast(this, strInfo);
            return;
        }
    }

    /**
     * 返回的数据
     */
    private List<Address> dealData(PoiResult poiResult) {
        List<PoiInfo> poiInfos = poiResult.getAllPoi();
        List<Address> addresses = null;
        // Null rather than an empty list is returned here, unlike the case where every POI is
        // filtered out below.
        if (poiInfos == null || poiInfos.size() == 0) {
            return addresses;
        }
        addresses = new ArrayList<Address>();
        for (int i = 0; i < poiInfos.size(); i++) {
            PoiInfo poiInfo = poiInfos.get(i);
            Address address = new Address();
            // A POI without a location is still listed, with coordinates 0,0.
            if (poiInfo.location != null) {
                address.setLat(poiInfo.location.latitude);
                address.setLng(poiInfo.location.longitude);
            } else {
                address.setLat(0);
                address.setLng(0);
            }
            // Province, district and city come from the picker, not the POI, so every Address in
            // one result list shares the same region fields.
            address.setProvince(provice);
            address.setDistrict(strArea);
            address.setCity(strCity);

            address.setDetail(poiInfo.name);
            address.setDesc(poiInfo.address);

            // Keeps only POIs whose city equals selectCity exactly. If none match, an empty list
            // is returned and the adapter shows nothing.
            if (selectCity.equals(poiInfo.city)) {
                addresses.add(address);
            }
        }
        return addresses;
    }


    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }


    private void initChooseDialog(View header) {
        ChangeAddress changeAddress = new ChangeAddress(ActivityChooseAddress.this);
        changeAddress.setAddress("浙江省", "杭州市", "滨江区");
        changeAddress.init(header);

        changeAddress.setAddresskListener(new ChangeAddress.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area, String inputAddress) {
                // When the city is empty or one of two fixed placeholder names, the province is
                // used as the search city instead.
                if ("".equals(city) || "市辖区".equals(city) || "县".equals(city)) {
                    ActivityChooseAddress.this.selectCity = province;
                } else {
                    ActivityChooseAddress.this.selectCity = city;
                }
                provice = province;
                strCity = city;
                strArea = area;
                // Searches with the text supplied by the picker, not with str_input from the
                // search box.
                search(selectCity, inputAddress);
            }
        });
    }


    @Override
    protected void setListener() {
        tv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Geocoding needs both typed text and a city from an earlier region pick; each
                // missing input gets its own toast.
                if (str_input != null && !"".equals(str_input)) {
                    if (!"".equals(selectCity)) {
                        mSearch.geocode(new GeoCodeOption().city(selectCity)
                                .address(str_input));
                    } else {
                        ToastUtil.showToast(ActivityChooseAddress.this, "请先检索详细地址!");
                    }
                } else {
                    ToastUtil.showToast(ActivityChooseAddress.this, "请输入详细地址!");
                }
            }
        });
    }


    @Override
    protected void loadData(HashMap<String, String> params, String tag) {


    }


    /**
     * for对地址的监听!
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //每输入一次值会进入本方法一次，有几个值就几次。
        }

        // Reads the whole EditText rather than the changed range, so str_input always holds the
        // full current text.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //每一次值改变都会进入本方法一次
            str_input = et_search_input.getText().toString();
            tv_input.setText("当前输入: " + str_input);
        }

        @Override
        public void afterTextChanged(Editable s) {
            //该方法在输入完最后一个值时进入本方法一次，且只执行一次
        }
    };


    /**
     * 地址编码!
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // On failure or a null result the screen still returns an Address, with coordinates
            // 0,0 and the typed text as detail and description. The caller can only spot this case
            // by the zero coordinates.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Address address = new Address();
                address.setLat(0);
                address.setLng(0);

                address.setProvince(provice);
                address.setDistrict(strArea);
                address.setCity(strCity);
                address.setDetail(str_input);
                address.setDesc(str_input);
                //获取点击的坐标地址
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller must read the extra under the key "address" to get this Serializable
                // Address.
                bundle.putSerializable("address", address);
                //把Bundle塞入Intent里面
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            //获得地理坐标系
            LatLng llang = result.getLocation();
            Address address = new Address();
            address.setLat(llang.latitude);
            address.setLng(llang.longitude);
            address.setProvince(provice);
            address.setDistrict(strArea);
            address.setCity(strCity);
            address.setDetail(str_input);
            address.setDesc(str_input);
            //获取点击的坐标地址
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", address);
            //把Bundle塞入Intent里面
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // An error is detected here, but nothing is done with it.
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                //错误
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both searchers created in finView are destroyed here. Because finView always creates
        // them, neither reference is null at this point.
        mSearch.destroy();
        mPoiSearch.destroy();
    }
}
