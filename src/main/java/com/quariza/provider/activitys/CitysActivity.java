/*
 * Shows a city picker whose list is filled from a JSON asset parsed into a SedbarCity. A letter
 * side bar jumps the list to the first city under the touched letter. Tapping a city returns it to
 * the caller as a result and closes the screen.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kevin.loopview.utils.JsonTool;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.view.SideBar;
import com.quariza.provider.adapter.CityAdapter;
import com.quariza.provider.bean.BarCityBean;
import com.quariza.provider.bean.SedbarCity;
import com.quariza.provider.utils.LocalFileUtils;

import java.util.HashMap;

/**
 * 城市选择
 */
public class CitysActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Sent as the result code, not a request code, so the caller must compare its resultCode with
     * 11111.
     */
    private int CITY_CODE= 11111;
    private ListView rlv_list;
    private CityAdapter adapter;
    private SideBar city_list_sidrbar;
    private TextView city_bar_show;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.activity_citys, null);
    }

    /**
     * Assigns the list, side bar and adapter that setListener dereferences, so it must run before
     * setListener.
     */
    @Override
    protected void finView() {
        rlv_list = (ListView) findViewById(R.id.rlv_list);
        setTitle(iv_mainTitle,"城市");
        String json = LocalFileUtils.getStringFormAsset(this,"city_pinyin.json");
        SedbarCity city = JsonTool.toBean(json,SedbarCity.class);
        city_bar_show = (TextView) findViewById(R.id.city_bar_show);
        city_list_sidrbar = (SideBar) findViewById(R.id.city_list_sidrbar);
        city_list_sidrbar.setTextView(city_bar_show);
        adapter = new CityAdapter(this,city);
        rlv_list.setAdapter(adapter);
    }

    @Override
    protected void loadData(HashMap<String, String> par, String checkText) {

    }

    @Override
    protected void setListener() {
       rlv_list.setOnItemClickListener(this);
       city_list_sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

           @Override public void onTouchingLetterChanged(String s) {
               //该字母首次出现的位置
               int position = adapter.getPositionForSection(s.charAt(0));
               // A position of -1 means no city starts with that letter, so the list is left where
               // it is.
               if (position != -1) {
                   rlv_list.setSelection(position);
               }
           }
       });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BarCityBean city = ((BarCityBean) adapter.getItem(position));
        // putExtra needs BarCityBean to be Serializable or Parcelable; a null item sends nothing
        // and keeps the screen open.
        if (city!=null){
            Intent intent = new Intent();
            intent.putExtra("city",city);
            setResult(CITY_CODE,intent);
            finish();
        }
    }

}
