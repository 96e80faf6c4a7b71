/*
 * Lets the user pick a province, then a city, then usually a district from three lists filled from
 * bundled JSON assets, and returns the joined place name as the activity result. finView reads
 * province.json off the main thread and signals mHandler. mHandler parses the provinces and
 * signals myHandler, which shows them and loads city.json. Loading the cities then makes mHandler
 * read and parse area.json. Choosing a province refilters the cities and clears the city and
 * district; choosing a city refilters the districts.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.ChooseAreaAdapter;
import com.quariza.provider.adapter.ChooseProvinceAdapter;
import com.quariza.provider.adapter.CitysAdapter;
import com.quariza.provider.bean.AreaBean;
import com.quariza.provider.bean.CityBean;
import com.quariza.provider.bean.Province;
import com.quariza.provider.utils.JsonParser;
import com.quariza.provider.utils.LocalFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 说明 选择城市
 */
public class ChooseCitysActivity extends BaseActivity {
    ListView lv_provices;
    ListView lv_citys;
    ListView lv_areas;
    private List<Province> provinceList = new ArrayList<>();//省集合
    private List<CityBean> citysList = new ArrayList<>();//市集合
    private List<AreaBean> areasList = new ArrayList<>();//区集合
    Gson gson = new Gson();
    private String provinceJson;
    private String cityJson;
    private String areaJson;

    private ProgressBar pb;
    private LinearLayout ll_listview;
    private ChooseProvinceAdapter provinceAdapter;
    private CitysAdapter cityAdapter;
    private ChooseAreaAdapter areaAdapter;

    private Province province;
    private CityBean city;
    private AreaBean area;
    private int lie;//为2时不选择区

    /**
     * Filtered rows behind the city and district lists; the same instances are refilled each time,
     * so a refill must clear them first.
     */
    private List<CityBean> searchCityList = new ArrayList<>();
    private List<AreaBean> searchAreaList = new ArrayList<>();
    /**
     * Result code handed to setResult when the user confirms a choice.
     */
    private int CHOOSERESULT = 1232;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_choose_citys, null);
    }

    @Override
    protected void finView() {
        // Defaults to -1 when the extra is absent, which keeps the district column shown and makes
        // a district required.
        lie = getIntent().getIntExtra("lie", -1);
        setTitle(iv_mainTitle, "城市选择", "确定");
        lv_provices = (ListView) findViewById(R.id.lv_provices);
        lv_citys = (ListView) findViewById(R.id.lv_citys);
        lv_areas = (ListView) findViewById(R.id.lv_areas);
        pb = (ProgressBar) findViewById(R.id.pb);
        ll_listview = (LinearLayout) findViewById(R.id.ll_listview);
        provinceAdapter = new ChooseProvinceAdapter(this);
        cityAdapter = new CitysAdapter(this);
        areaAdapter = new ChooseAreaAdapter(this);
        lv_provices.setAdapter(provinceAdapter);
        lv_citys.setAdapter(cityAdapter);
        lv_areas.setAdapter(areaAdapter);
        if (lie == 2) {
            lv_areas.setVisibility(View.GONE);
        }
        // The lists stay hidden behind the progress bar until mHandler receives what 1 after
        // province.json is read.
        showProgress(pb);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the asset read runs on the worker thread; parsing happens back on the main
                // thread once the message arrives.
                provinceJson = LocalFileUtils.getStringFormAsset(ChooseCitysActivity.this, "province.json");
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
        thread.start();
    }

    /**
     * Created on the main thread, so handleMessage runs there. what 1 means the province text is
     * ready; any other value, such as the 2 sent by initCitys, reads area.json and appends each
     * array element, parsed with Gson, to areasList.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dissProgressBar();
                    ll_listview.setVisibility(View.VISIBLE);
                    initProvice();
                    break;
                default:
                    areaJson = LocalFileUtils.getStringFormAsset(ChooseCitysActivity.this, "area.json");
                    try {
                        JSONArray areaArray = new JSONArray(areaJson);
                        for (int i = 0; i < areaArray.length(); i++) {
                            areasList.add(gson.fromJson(areaArray.getString(i), AreaBean.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts what 0 to myHandler only if parsing succeeds; on a failure it only logs, so no
     * provinces are shown and no cities are loaded.
     */
    private void initProvice() {
        try {
            provinceList = JsonParser.getJSONParserResultProvince(provinceJson);
            Message message = Message.obtain();
            message.what = 0;
            myHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and parses city.json on the calling thread, then posts what 2 to mHandler so that
     * district data loads next; a parse failure skips that step.
     */
    private void initCitys() {
        cityJson = LocalFileUtils.getStringFormAsset(this, "city.json");
        try {
            citysList = JsonParser.getJSONParserResultCity(cityJson);
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reads the text; myHandler's what 2 branch parses it into areasList and fills the
     * district column for the current city.
     */
    private void initArea() {
        areaJson = LocalFileUtils.getStringFormAsset(this, "area.json");
        Message message = Message.obtain();
        message.what = 2;
        myHandler.sendMessage(message);
    }

    /**
     * setCitysAdapter and setAreaAdapter, reached from here, need province and city to be set
     * respectively.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    provinceAdapter.setDatas(provinceList);
                    initCitys();
                    break;
                case 1:
                    setCitysAdapter();
                    break;
                case 2:
                    try {
                        areasList = JsonParser.getJSONParserResultDistrict(areaJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setAreaAdapter();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void setListener() {

        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order province, city, district, so the toast names the first
                // missing level; the district check is skipped when lie is 2.
                if (province == null) {
                    ToastUtil.showToast(ChooseCitysActivity.this, "请选择省份");
                } else if (city == null) {
                    ToastUtil.showToast(ChooseCitysActivity.this, "请选择城市");
                } else if (lie != 2 && area == null) {
                    ToastUtil.showToast(ChooseCitysActivity.this, "请选择区");
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(province.province_name);
                    // For these city names the city itself is not appended: the district follows
                    // the province, or the city name when the district is "不限", and with lie 2
                    // only the province remains. Province P, city "市辖区", district D gives "PD".
                    if ("市辖区".equals(city.city_name) || "县".equals(city.city_name) || "市".equals(city.city_name)) {
                        if (lie != 2) {
                            if (!"不限".equals(area.area_name)) {
                                stringBuffer.append(area.area_name);
                            } else {
                                stringBuffer.append(city.city_name);
                            }
                        }
                    } else {
                        // Ordinary cities give province plus city, plus the district unless it is
                        // "不限"; province P, city C, district "不限" gives "PC".
                        stringBuffer.append(city.city_name);
                        if (lie != 2 && area != null && !"不限".equals(area.area_name)) {
                            stringBuffer.append(area.area_name);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("chooseCity", stringBuffer.toString());
                    intent.putExtra("provice", province.province_name);
                    intent.putExtra("city", city.city_name);
                    // area is non-null here whenever lie is not 2, since the earlier check returns
                    // a toast otherwise.
                    if (lie != 2) {
                        intent.putExtra("area", area.area_name);
                    }
                    setResult(CHOOSERESULT, intent);
                    finish();
                }
            }
        });
        lv_provices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                int selectedPosition = provinceAdapter.getSelect();
                // Re-tapping the selected province does nothing, so the chosen city and district
                // survive.
                if (selectedPosition != position) {
                    toChooseProvince(position);
                }
            }
        });
        lv_citys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                int selectedPosition = cityAdapter.getSelect();
                if (selectedPosition != position) {
                    toChooseCity(position);
                }
            }
        });
        lv_areas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                toChooseArea(position);
            }
        });
    }

    /**
     * City and district are reset so a confirm cannot return a city from the previous province;
     * searchCityList is cleared here because setCitysAdapter only appends.
     */
    private void toChooseProvince(int i) {
        province = provinceAdapter.getItem(i);
        city = null;
        area = null;
        provinceAdapter.setSelect(i);
        if (province != null) {
            searchCityList.clear();
            if (cityJson != null) {
                setCitysAdapter();
            } else {
                initCitys();
            }
        }
    }

    private void toChooseCity(int i) {
        city = cityAdapter.getItem(i);
        cityAdapter.setSelect(i);
        area = null;
        if (city != null) {
            // mHandler sets areaJson after the cities load, so this usually filters the already
            // parsed areasList; otherwise initArea loads it through myHandler.
            if (areaJson != null) {
                setAreaAdapter();
            } else {
                initArea();
            }
        }
    }

    /**
     * Appends each city whose father_id equals the selected province_id, resets both selections
     * and empties the district column, whose rows belonged to the old city.
     */
    private void setCitysAdapter() {
        for (CityBean item : citysList) {
            if (item.father_id.equals(province.province_id)) {
                searchCityList.add(item);
            }
        }
        cityAdapter.setSelect(-1);
        areaAdapter.setSelect(-1);
        searchAreaList.clear();
        areaAdapter.setDatas(searchAreaList);
        cityAdapter.setDatas(searchCityList);
    }

    /**
     * Always starts with a "不限" row whose ids are empty, then each area whose father_id matches
     * the chosen city_id, so the list is never empty.
     */
    private void setAreaAdapter() {
        searchAreaList.clear();
        AreaBean itemone = new AreaBean("", "", "不限", "");
        searchAreaList.add(itemone);
        for (AreaBean item : areasList) {
            if (item.father_id.equals(city.city_id)) {
                searchAreaList.add(item);
            }
        }
        if (searchAreaList.size() > 0) {
            areaAdapter.setDatas(searchAreaList);
        }
        areaAdapter.setSelect(-1);
    }

    private void toChooseArea(int i) {
        area = areaAdapter.getItem(i);
        areaAdapter.setSelect(i);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }
}
