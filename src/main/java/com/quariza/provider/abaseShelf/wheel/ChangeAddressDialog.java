/*
 * A dialog pinned to the bottom of the screen with three dependent wheels, filled once from three
 * JSON assets in the constructor. Cities are the entries whose father_id equals the selected
 * province's province_id. Areas are the entries whose father_id equals the selected city's
 * city_id. A province change rebuilds the cities, and that rebuild in turn rebuilds the areas,
 * each wheel going back to its first item. The confirm button hands the three selected names to
 * the listener, and either button dismisses the dialog.
 */
package com.quariza.provider.abaseShelf.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quariza.provider.R;
import com.quariza.provider.bean.AreaBean;
import com.quariza.provider.bean.CityBean;
import com.quariza.provider.bean.Province;
import com.quariza.provider.utils.JsonParser;
import com.quariza.provider.utils.LocalFileUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择：三个转轮，数据来自 assets 下的 province.json、city.json、area.json。
 * 确定后回调省、市、区的名称；没有市或区时为 ""。
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {

    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_area;
    /**
     * If a parse below throws a JSONException, the list being assigned and every list after it
     * keep their empty initial value.
     */
    private List<Province> provinces = new ArrayList<Province>();
    private List<CityBean> allCities = new ArrayList<CityBean>();
    private List<AreaBean> allAreas = new ArrayList<AreaBean>();
    /**
     * 当前省下的市、当前市下的区
     */
    private List<CityBean> cities = new ArrayList<CityBean>();
    private List<AreaBean> areas = new ArrayList<AreaBean>();
    private OnAddressCListener onAddressCListener;

    /**
     * @param cancelable 能否用返回键或点外面关闭
     */
    public ChangeAddressDialog(Context context, boolean cancelable) {
        super(context, R.style.Dialog_Transparent_Theme);
        setContentView(R.layout.change_address_dialog);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        Window window = getWindow();
        // The window is anchored to the bottom and given full width, so the wheels appear as a
        // panel along the screen edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        wv_province = (WheelView) findViewById(R.id.wv_address_province);
        wv_city = (WheelView) findViewById(R.id.wv_address_city);
        wv_area = (WheelView) findViewById(R.id.wv_address_area);
        wv_province.setCyclic(false);
        wv_city.setCyclic(false);
        wv_area.setCyclic(false);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        try {
            provinces = JsonParser.getJSONParserResultProvince(LocalFileUtils.getStringFormAsset(context, "province.json"));
            allCities = JsonParser.getJSONParserResultCity(LocalFileUtils.getStringFormAsset(context, "city.json"));
            allAreas = JsonParser.getJSONParserResultDistrict(LocalFileUtils.getStringFormAsset(context, "area.json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The province names are taken in list order, so a province wheel index can be used
        // directly as an index into provinces.
        List<String> names = new ArrayList<String>();
        for (Province item : provinces) {
            names.add(item.province_name);
        }
        wv_province.setAdapter(new NamesAdapter(names));
        wv_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
            }
        });
        wv_city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAreas();
            }
        });
        // Showing the first province causes no wheel change, so the city and area wheels are
        // filled here once for that province.
        updateCities();
    }

    private void updateCities() {
        cities = new ArrayList<CityBean>();
        // With no provinces loaded, the city list stays empty, and so does the area list after it.
        if (!provinces.isEmpty()) {
            String provinceId = provinces.get(wv_province.getCurrentItem()).province_id;
            for (CityBean item : allCities) {
                if (provinceId.equals(item.father_id)) {
                    cities.add(item);
                }
            }
        }
        List<String> names = new ArrayList<String>();
        for (CityBean item : cities) {
            names.add(item.city_name);
        }
        wv_city.setAdapter(new NamesAdapter(names));
        // Item 0 keeps the index inside the new, possibly shorter city list. setCurrentItem(0)
        // fires the city listener only when the wheel was on another item. updateAreas is
        // therefore also called directly, to cover the case where the wheel was already on 0.
        wv_city.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas() {
        areas = new ArrayList<AreaBean>();
        // An empty city list leaves the area wheel empty, which is why onClick then reports "" for
        // the area.
        if (!cities.isEmpty()) {
            String cityId = cities.get(wv_city.getCurrentItem()).city_id;
            for (AreaBean item : allAreas) {
                if (cityId.equals(item.father_id)) {
                    areas.add(item);
                }
            }
        }
        List<String> names = new ArrayList<String>();
        for (AreaBean item : areas) {
            names.add(item.area_name);
        }
        wv_area.setAdapter(new NamesAdapter(names));
        wv_area.setCurrentItem(0);
    }

    /**
     * 设置默认选中的省市区。名称可省去"省""市"等后缀，如"浙江"选中"浙江省"。
     */
    public void setAddress(String province, String city, String area) {
        List<String> names = new ArrayList<String>();
        for (Province item : provinces) {
            names.add(item.province_name);
        }
        // A province name that matches nothing leaves the province wheel where it was.
        int index = indexOf(names, province);
        if (index >= 0) {
            // 省变了会经监听刷新市、区
            wv_province.setCurrentItem(index);
        }
        // cities now belongs to the province just selected. When no province matched, it belongs
        // to the province that was already showing.
        names.clear();
        for (CityBean item : cities) {
            names.add(item.city_name);
        }
        // Matching is by prefix and the first hit in list order wins. A short name can therefore
        // select an earlier entry that merely starts the same way.
        index = indexOf(names, city);
        if (index >= 0) {
            wv_city.setCurrentItem(index);
        }
        names.clear();
        for (AreaBean item : areas) {
            names.add(item.area_name);
        }
        index = indexOf(names, area);
        if (index >= 0) {
            wv_area.setCurrentItem(index);
        }
    }

    private static int indexOf(List<String> names, String name) {
        // A null or empty name matches nothing. Without this check, every name would start with ""
        // and index 0 would always be chosen.
        if (name == null || name.length() == 0) {
            return -1;
        }
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).startsWith(name)) {
                return i;
            }
        }
        return -1;
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    @Override
    public void onClick(View v) {
        // Nothing is reported when no listener is set or no provinces were loaded. The dialog is
        // still dismissed below.
        if (v.getId() == R.id.btnSubmit && onAddressCListener != null && !provinces.isEmpty()) {
            String province = provinces.get(wv_province.getCurrentItem()).province_name;
            String city = cities.isEmpty() ? "" : cities.get(wv_city.getCurrentItem()).city_name;
            String area = areas.isEmpty() ? "" : areas.get(wv_area.getCurrentItem()).area_name;
            onAddressCListener.onClick(province, city, area);
        }
        // Runs for both the confirm and the cancel button, the only two views given this listener.
        dismiss();
    }

    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }

    private static class NamesAdapter implements WheelAdapter {
        private List<String> names;

        NamesAdapter(List<String> names) {
            this.names = names;
        }

        @Override
        public int getItemsCount() {
            return names.size();
        }

        @Override
        public String getItem(int index) {
            return names.get(index);
        }

        @Override
        public int getMaximumLength() {
            // Starts at -1, so an empty list reports -1. For the names "北京市" and "内蒙古自治区", the
            // result is 6.
            int max = -1;
            for (String name : names) {
                max = Math.max(max, name.length());
            }
            return max;
        }
    }
}
