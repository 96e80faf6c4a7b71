package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.utils.ToastUtil;

import java.util.HashMap;

/**
 * 搜索货源: the user picks the origin and the destination city (ChooseCitysActivity, without
 * district) and searches; the cargo on that route opens in SearchOrderDataActivity.
 */
public class SearchOrderActivity extends BaseActivity {

    private static final int CHOOSE_START = 10010;
    private static final int CHOOSE_END = 10011;
    /**
     * ChooseCitysActivity answers with this result code.
     */
    private static final int CHOOSE_RESULT = 1232;

    private View ll_start, ll_end;
    private TextView tv_start, tv_end;
    private Button bt_search;
    private String str_address = "";
    private String str_end = "";

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search_order, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "搜索货源");
        ll_start = findViewById(R.id.ll_start);
        ll_end = findViewById(R.id.ll_end);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        bt_search = (Button) findViewById(R.id.bt_search);
    }

    @Override
    protected void setListener() {
        ll_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity(CHOOSE_START);
            }
        });
        ll_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity(CHOOSE_END);
            }
        });
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(str_address)) {
                    ToastUtil.showToast(SearchOrderActivity.this, "请选择出发地");
                } else if ("".equals(str_end)) {
                    ToastUtil.showToast(SearchOrderActivity.this, "请选择目的地");
                } else {
                    Intent intent = new Intent(SearchOrderActivity.this, SearchOrderDataActivity.class);
                    intent.putExtra("str_address", str_address);
                    intent.putExtra("str_end", str_end);
                    startActivity(intent);
                }
            }
        });
    }

    private void chooseCity(int requestCode) {
        Intent intent = new Intent(this, ChooseCitysActivity.class);
        intent.putExtra("lie", 2);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void loadData(HashMap<String, String> map, String next) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == CHOOSE_RESULT && data != null) {
            // "市辖区", "县" and "市" are no city names, so the province stands for them.
            String city = data.getStringExtra("city");
            if (city == null || "市辖区".equals(city) || "县".equals(city) || "市".equals(city)) {
                city = data.getStringExtra("provice");
            }
            if (requestCode == CHOOSE_START) {
                str_address = city;
                tv_start.setText(city);
            } else if (requestCode == CHOOSE_END) {
                str_end = city;
                tv_end.setText(city);
            }
        }
    }
}
