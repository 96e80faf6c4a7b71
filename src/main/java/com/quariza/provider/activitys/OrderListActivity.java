/*
 * Shows a pull-to-refresh list of supplier orders filtered by the status extra, and opens an order
 * detail screen for the tapped row. finView reads status first because the title, the request and
 * the detail intent all use it. It then builds the list and adapter and calls setmPtrFrame, which,
 * through toLoad, posts an auto-refresh whose handler calls InitData. InitData sends the stored
 * token, page and status as a GET via loadData. onResponse parses the reply's data array into the
 * shared data list. A detail screen returning result code 10010 triggers toLoad again.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.OrderListAdapter;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements IHttpCall {

    /**
     * Supplied by the caller; MyorderActivity passes "1" for more orders and "3" for finished
     * ones.
     */
    private String status;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private String token;
    private List<OrderBean> data=new ArrayList<>();
    private int page=1;
    private OrderListAdapter adapter;
    /**
     * Start and end labels for the last tapped row; each click overwrites them before putting them
     * into the detail intent.
     */
    String str_address="";
    String str_end="";

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_order_list,null);
    }

    @Override
    protected void finView() {
        status = getIntent().getStringExtra("status");
        mListView = (ListView) findViewById(R.id.mListView);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        setTitleMsg(iv_mainTitle);
        adapter = new OrderListAdapter(data,this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderBean sea_data = (OrderBean) adapter.getItem(position);
                if(sea_data!=null){
                    // A city of 市辖区 is replaced by the province name; for example, begin_city 市辖区
                    // with begin_province P gives str_address P. Any other city is used as is, and
                    // the end label follows the same rule.
                    if("市辖区".equals(sea_data.begin_city)){
                        str_address = sea_data.begin_province;
                    }else {
                        str_address = sea_data.begin_city;
                    }
                    if("市辖区".equals(sea_data.end_city)){
                        str_end = sea_data.end_province;
                    }else {
                        str_end = sea_data.end_city;
                    }
                    Intent intetn = new Intent(OrderListActivity.this, MakeOrderDetialsActivity.class);
                    intetn.putExtra("str_address",str_address);
                    intetn.putExtra("str_end",str_end);
                    intetn.putExtra("order_data",sea_data);
                    intetn.putExtra("status",status);
                    // Request code 10010 is matched in onActivityResult, which reloads the list
                    // when the detail screen returns the same code.
                    startActivityForResult(intetn,10010);
                }
            }
        });
        setmPtrFrame();
    }

    private void setTitleMsg(View iv_mainTitle) {

        // status must be non-null here; a value other than "1" or "3" leaves the title unset by
        // this method.
        if(status.equals("1")){
            setTitle(iv_mainTitle,"更多订单");
        }
        if(status.equals("3")){
            setTitle(iv_mainTitle,"已完成的订单");
        }
    }

    private void setmPtrFrame() {

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        toLoad();
    }

    private void toLoad() {
        // The 100 ms delay lets the handler below be installed before autoRefresh starts it.
        // toLoad is also the reload path from onActivityResult, where it installs a fresh handler.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                InitData(page);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }



    public void InitData(int page) {
        LoginBean lb = (LoginBean) SPUtils.getObject(this, "login_info");
        // Requires a stored login_info object; the token is read again on every refresh.
        token = lb.token.toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("page",page+"");
        // The status from the intent filters the server list. page stays 1 because nothing here
        // changes it.
        params.put("status",status);
        loadData(params, "order_list");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

        if(tag!=null){
            OkRequest.setIcall(this);
            if(tag.equals("order_list")){
                GetRequest.getResultStrData(this, params, "https://api.provider.example/api/supplier_order_list",tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {

        if(bean!=null){
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                if (tag.equals("order_list")) {
                    if (code.equals("0")) {
                        if (bean.obj != null) {
                            try {
                                String info = (String) bean.obj;
                                // This reply is an object whose data field holds the array, unlike
                                // the bare array on the order screen. If data is missing, the
                                // exception comes before the clear and the previous rows stay.
                                JSONArray jsonArray = new JSONObject(info).getJSONArray("data");
                                if(page==1){
                                    data.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    data.add(new Gson().fromJson(jsonArray.getString(i), OrderBean.class));
                                }
                                adapter.setDatas(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a parse error the adapter is reset with whatever data holds,
                                // which is the earlier rows when the exception came before the
                                // clear, and a toast reports the failure.
                                adapter.setDatas(data);
                                ToastUtil.showToast(this, "数据解析失败");
                            }
                        } else {
                            ToastUtil.showToast(this, "没有更多数据");
                        }
                    } else {
                        showLoadError(bean.code, bean.obj);
                    }
                }
            }
            // Closes the refresh header for any non-null bean, including error codes and other
            // tags.
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10010) {
            // Reloads only when the detail screen returns 10010; toLoad starts a new auto-refresh.
            if (10010 == resultCode) {
                toLoad();
            }
        }
    }
}
