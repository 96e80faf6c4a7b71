/*
 * The constructor builds the popup and shows it right away below downView. It then reads
 * province.json and city.json from assets on a background thread, turning each array element into
 * an object with Gson. myHandler fills the province list on the main thread once parsing is done.
 * Picking a province filters the cities by father_id; picking a city, or either "不限" row, posts a
 * ChooseCityBean and dismisses the popup. Dismissal unchecks the linked CheckBox and restores
 * window alpha, and showAs reopens the same instance with a new anchor and mode.
 */
package com.quariza.provider.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.adapter.CitysAdapter;
import com.quariza.provider.adapter.ChooseProvinceAdapter;
import com.quariza.provider.bean.ChooseCityBean;
import com.quariza.provider.bean.CityBean;
import com.quariza.provider.bean.Province;
import com.quariza.provider.utils.LocalFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Two-list popup: provinces on the left, and the cities of the chosen province on the right. The
 * choice is posted as a ChooseCityBean on EventBus rather than returned. chooseMode (0 or 1) is
 * copied into bean.choose so receivers can tell which field was picked.
 */
public class ChooseCityPopuwindow extends PopupWindow {


    /**
     * Used only on the loader thread, converting each JSON element's string into a Province or
     * CityBean.
     */
    Gson gson = new Gson();

    private Activity context;
    private ListView lv_province;
    private ListView lv_city;

    private ChooseProvinceAdapter provinceAdapter;
    private CitysAdapter cityAdapter;

    private String provinceJson;
    private String cityJson;

    /**
     * Filled by the loader thread, then read on the main thread only after myHandler's message
     * arrives. Both lists stay empty if parsing throws. Index 0 of provinceList is the "不限"
     * placeholder.
     */
    private List<Province> provinceList = new ArrayList<>();
    private List<CityBean> citysList = new ArrayList<>();
    /**
     * Backs the city list: it is rebuilt on each province tap, with the "不限" row always at index
     * 0.
     */
    private List<CityBean> searchList = new ArrayList<>();

    private LinearLayout llll;
    private String chooseProvince;
    private String chooseCity;
    private int chooseMode = 0;

    private CheckBox cb_address_start;
    private String comefrome = "";

    /**
     * Order matters. initVew inflates the views and shows the popup, onClick needs those views,
     * and initData fills them later, so the lists appear empty until loading finishes.
     */
    public ChooseCityPopuwindow(Activity context, View downView, CheckBox cb_address_start, int choose_city) {
        this.context = context;
        this.downView = downView;
        this.cb_address_start = cb_address_start;
        this.chooseMode = choose_city;
        initVew();
        onClick();
        initData();
    }

    private void onClick() {
        llll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCityPopuwindow.this.dismiss();
            }
        });

        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onProvinceClick(position);
            }
        });

        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toChooseCity(position);
            }
        });

    }

    /**
     * Index 0 of the city list is always the "不限" placeholder added in onProvinceClick. Choosing
     * it posts the province name as the city, with cityId -1.
     */
    private void toChooseCity(int position) {
        // The item is fetched before the position check. A null item at a real row posts nothing
        // and leaves the popup open.
        CityBean city = cityAdapter.getItem(position);
        if (position != 0) {
            if (city != null) {
                chooseCity = city.city_name;
                ChooseCityBean bean = new ChooseCityBean();
                bean.provice = chooseProvince;

                // If chooseMode is neither 0 nor 1, bean.choose and bean.city are left unset and
                // the popup stays open, but the bean is still posted.
                if (chooseMode == 0) {
                    bean.choose = 0;
                    // A city named with one of these three generic labels is posted under the
                    // province name instead; for example, picking "市辖区" under province P posts
                    // city P.
                    if (chooseCity.equals("市辖区") || chooseCity.equals("县") || chooseCity.equals("市"))
                        bean.city = chooseProvince;
                    else
                        bean.city = chooseCity;
                    ChooseCityPopuwindow.this.dismiss();
                } else if (chooseMode == 1) {
                    bean.choose = 1;
                    if (chooseCity.equals("市辖区") || chooseCity.equals("县") || chooseCity.equals("市"))
                        bean.city = chooseProvince;
                    else
                        bean.city = chooseCity;
                    ChooseCityPopuwindow.this.dismiss();
                }
                bean.comefrome = comefrome;
                EventBus.getDefault().post(bean);

            }

        } else {
            ChooseCityBean bean = new ChooseCityBean();
            // Only cityId is marked -1 here. The province-level "不限" marks proviceId instead and
            // leaves provice unset.
            bean.cityId = -1;
            if (chooseMode == 0) {
                bean.choose = 0;
                bean.provice = chooseProvince;
                bean.city = chooseProvince;
            } else if (chooseMode == 1) {
                bean.choose = 1;
                bean.provice = chooseProvince;
                bean.city = chooseProvince;
            }
            ChooseCityPopuwindow.this.dismiss();
            bean.comefrome = comefrome;
            EventBus.getDefault().post(bean);

        }

    }

    /**
     * Row 0 is the placeholder province added in initData. Choosing it empties the city list and
     * posts a bean with proviceId -1 and city "不限". Any other row highlights the province and
     * rebuilds the cities for it.
     */
    private void onProvinceClick(int position) {
        if (position != 0) {
            Province province = provinceAdapter.getItem(position);

            provinceAdapter.setSelect(position);
            if (province != null) {
                chooseProvince = province.province_name;
                searchList.clear();

                // This placeholder sits at index 0 so that toChooseCity's position-0 branch
                // matches it.
                CityBean itemone = new CityBean("", "", "不限", "");
                searchList.add(itemone);

                for (CityBean item : citysList) {
                    // The string ids must match exactly; for example, a city with father_id "12"
                    // is listed under the province whose province_id is "12". A city with a null
                    // father_id would throw here.
                    if (item.father_id.equals(province.province_id)) {
                        searchList.add(item);
                    }
                }

                if (searchList.size() > 0) {
                    cityAdapter.setDatas(searchList);
                }
            }
        } else {
            ChooseCityBean bean = new ChooseCityBean();
            provinceAdapter.setSelect(position);
            searchList.clear();
            cityAdapter.setDatas(searchList);
            bean.proviceId = -1;
            if (chooseMode == 0) {
                bean.choose = 0;
                bean.city = "不限";
            } else if (chooseMode == 1) {
                bean.choose = 1;
                bean.city = "不限";
            }
            ChooseCityPopuwindow.this.dismiss();
            bean.comefrome = comefrome;
            EventBus.getDefault().post(bean);

        }
    }

    private View downView;

    private void initVew() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.city_pop_window, null);
        lv_province = (ListView) contentView.findViewById(R.id.lv_province);
        lv_city = (ListView) contentView.findViewById(R.id.lv_city);
        llll = (LinearLayout) contentView.findViewById(R.id.llll);
        provinceAdapter = new ChooseProvinceAdapter(context);
        cityAdapter = new CitysAdapter(context);

        lv_province.setAdapter(provinceAdapter);
        lv_city.setAdapter(cityAdapter);

        setContentView(contentView);
        contentView.measure(0, 0);
        // The popup covers the screen below the anchor. Tapping the llll
        // area dismisses it.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        update();
        // A transparent, non-null background lets outside touches and the back key reach the popup
        // so it can be dismissed.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setOnDismissListener(new poponDismissListener());
        // The popup is shown from inside the constructor, so downView must already be attached to
        // a window.
        showAsDropDown(downView);
    }

    /**
     * Changes the alpha of the whole Activity window. Here it is only called with 1f on dismiss,
     * which restores full opacity.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Unchecks the CheckBox that opened the popup, so the toggle stops looking active once
            // the popup closes.
            cb_address_start.setChecked(false);
            backgroundAlpha(1f);
        }
    }


    private void initData() {
        // The lists are filled on this thread, and the UI is updated only through myHandler. On a
        // JSONException the stack trace is printed and no message is sent, so the province list
        // stays empty.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                provinceJson = LocalFileUtils.getStringFormAsset(context, "province.json");
                cityJson = LocalFileUtils.getStringFormAsset(context, "city.json");

                try {
                    JSONArray provinceArray = new JSONArray(provinceJson);
                    JSONArray cityArray = new JSONArray(cityJson);
                    // A placeholder with id "0" is put at index 0, which onProvinceClick handles
                    // as the "不限" row.
                    Province defaultProvice = new Province("0", "0", "不限");
                    provinceList.add(defaultProvice);

                    for (int i = 0; i < provinceArray.length(); i++) {
                        provinceList.add(gson.fromJson(provinceArray.getString(i), Province.class));
                    }

                    for (int i = 0; i < cityArray.length(); i++) {
                        citysList.add(gson.fromJson(cityArray.getString(i), CityBean.class));
                    }

                    Message sg = Message.obtain();
                    sg.what = 0;
                    myHandler.sendMessage(sg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        thread.start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the popup, so
     * handleMessage runs on that UI thread. Message 0 hands provinceList to the adapter;
     * searchList is normally still empty at this point.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    provinceAdapter.setDatas(provinceList);
                    if (searchList.size() > 0) {
                        cityAdapter.setDatas(searchList);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };


    /**
     * Reuses the loaded data and replaces only the anchor, the CheckBox and the mode; comefrome
     * keeps its last value.
     */
    public void showAs(View ic_search, CheckBox cb_address_end, int i) {
        downView = ic_search;
        cb_address_start = cb_address_end;
        chooseMode = i;
        showAsDropDown(downView);
    }

    /**
     * Copied into every bean posted after this call, so EventBus subscribers can filter by it.
     */
    public void setComeFrome(String comefrom) {
        comefrome = comefrom;
    }
}
