/*
 * Shows insurance types from NewInsuranceAdapter and opens NewAddInsuanceSlipActivity for the
 * tapped type, passing the optional order along. The title-bar right button opens
 * InsuranceListActivity with the login token. When the slip screen returns result 10010 and an
 * order was passed in, this screen also returns 10010 and closes, so the result reaches its own
 * caller.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.InsuranceListActivity;
import com.quariza.provider.activitys.NewAddInsuanceSlipActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.adapter.NewInsuranceAdapter;

import java.util.HashMap;

public class NewInsuranceActivity extends BaseActivity {
    private ListView lv_insurances;
    private NewInsuranceAdapter adapter;
    private OrderBean order_info;
    private String token;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_new_insurance,null);
    }

    @Override
    protected void finView() {
        LoginBean loginBean = (LoginBean) SPUtils.getObject(this,"login_info");
        // The token is read once from the saved login and passed to the records screen.
        this.token = loginBean.token;
        // The order is optional; when present it goes to the adapter and to each slip screen.
        order_info = (OrderBean) getIntent().getSerializableExtra("order_info");
        lv_insurances = (ListView) findViewById(R.id.lv_insurances);
        setTitle(iv_mainTitle,"保险","投保记录");
        adapter = new NewInsuranceAdapter(this);
        if(order_info!=null){
            adapter.setOrder(order_info);
        }
        lv_insurances.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewInsuranceActivity.this, InsuranceListActivity.class);
                intent.putExtra("token", token);
                startActivity(intent);
            }
        });
        lv_insurances.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(NewInsuranceActivity.this,NewAddInsuanceSlipActivity.class);
                if(order_info!=null){
                    intent.putExtra("order_info",order_info);
                }
                // Row position maps to a type code: 0 gives "1", 1 gives "2", 2 gives "5", 3 gives
                // "3", with the adapter item at that row as the label. Any other position starts
                // the screen with neither extra.
                switch (i){
                    case 0:
                        intent.putExtra("insurance_type_str",adapter.getItem(i));
                        intent.putExtra("insurance_type_i","1");
                        break;
                    case 1:
                        intent.putExtra("insurance_type_str",adapter.getItem(i));
                        intent.putExtra("insurance_type_i","2");
                        break;
                    case 2:
                        intent.putExtra("insurance_type_str",adapter.getItem(i));
                        intent.putExtra("insurance_type_i","5");
                        break;
                    case 3:
                        intent.putExtra("insurance_type_str",adapter.getItem(i));
                        intent.putExtra("insurance_type_i","3");
                        break;
                }
                // Request code 10010 is what onActivityResult checks for.
                startActivityForResult(intent,10010);
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 10010){
            // Without an order a 10010 result is ignored and this screen stays open.
            if(resultCode ==10010 && order_info!=null){
                setResult(10010);
                finish();
            }
        }
    }
}
