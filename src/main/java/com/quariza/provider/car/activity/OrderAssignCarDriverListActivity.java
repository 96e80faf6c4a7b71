/*
 * Shows the vehicle-assignment list for one order, which arrives in the intent as "order_number".
 * View setup binds the list to an adapter over the shared data list, then sets up a
 * pull-to-refresh frame that auto-refreshes 100 ms later. Each refresh calls InitData, which reads
 * the saved login token and posts through loadData under the tag "order_list_assign". The reply
 * comes back through onResponse, because onResume registers this activity as the callback. On code
 * "0" the reply replaces the list contents and notifies the adapter, and any non-null reply ends
 * the refresh animation.
 */
package com.quariza.provider.car.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.adapter.OrderAssignCarAdapter;
import com.quariza.provider.car.bean.OrderAssignCarBean;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderAssignCarDriverListActivity extends BaseActivity implements IHttpCall{

    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private String token;
    /**
     * onResponse clears and refills this list in place rather than reassigning it, then notifies
     * the adapter built from it.
     */
    private List<OrderAssignCarBean.OrderAssignCar> data = new ArrayList<>();
    /**
     * This is sent as the "page" parameter. Nothing in this class changes it, so every refresh
     * asks for page "1".
     */
    private int page = 1;
    private RelativeLayout rl_titleRight;
    private OrderAssignCarAdapter adapter;
    private String order_number;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_list_pub,null);
    }

    @Override
    protected void finView() {

        // InitData sends this value. If the extra is absent it is null and goes into the request
        // map as a null value.
        order_number = getIntent().getStringExtra("order_number");
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        mListView = (ListView) findViewById(R.id.mListView);
        setTitleMsg(iv_mainTitle);
        // The adapter is built before the first refresh, so onResponse always has an adapter to
        // notify.
        adapter = new OrderAssignCarAdapter(data,OrderAssignCarDriverListActivity.this);
        mListView.setAdapter(adapter);
        setmPtrFrame();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


    }

    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resistance 1.7 makes the header move slower than the finger, and a refresh starts only
        // once the header is pulled to 1.2 times its height.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With false, the refresh starts when the finger is released rather than as soon as the
        // pull distance is reached.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // This delayed auto refresh triggers onRefreshBegin, which is where the first load of the
        // screen comes from.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        //刷新
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                InitData(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is only allowed when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Does nothing when no login object is stored, so no request is sent in that case.
     */
    private void InitData(int page) {
        LoginBean lb = (LoginBean) SPUtils.getObject(this, "login_info");
        if(lb!=null){
            token = lb.token.toString();
            HashMap<String,String> params = new HashMap<>();
            params.put("token", token);
            params.put("order_number", order_number);
            params.put("page", page+"");
            // For example, the map holds {token, order_number, page="1"} and is dispatched by tag.
            loadData(params,"order_list_assign");

        }

    }

    private void setTitleMsg(View iv_mainTitle) {
        setTitle(iv_mainTitle,"更多");
    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

        // Only the "order_list_assign" tag builds a request; other tags and null are ignored.
        if(tag!=null){
            if(tag.equals("order_list_assign")){
                String url =  "https://api.example/api2/vehicle_assign_list";
                // The reply arrives later, asynchronously, through onResponse.
                PostRequest.postResultStrData(this,params,url,tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
            if(bean!=null){
                String tag = bean.tag;
            String code = (String) bean.code;
            if (tag!=null){
                String res = (String) bean.obj;
                if(tag.equals("order_list_assign")){
                    if(code.equals("0")){
                        OrderAssignCarBean result = new Gson().fromJson(res, OrderAssignCarBean.class);
                        if(result.getData()!=null){
                            // Clearing before adding means repeated refreshes replace the rows
                            // instead of appending duplicates.
                            data.clear();
                            data.addAll(result.getData());adapter.notifyDataSetChanged();
                        }else {
                            // When the data array is null, a toast is shown and the rows already
                            // on screen are kept.
                            ToastUtil.showToast(OrderAssignCarDriverListActivity.this,"暂无数据");
                        }

                    }
                    else{
                        // Any code other than "0" is passed with its payload to the base error
                        // display.
                        showLoadError(bean.code, bean.obj);
                    }
                }

            }
        // Stops the refresh header for every non-null reply, whether it succeeded or not.
        mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // OkRequest delivers results to the registered callback. Re-registering here routes
        // replies to this screen again after returning from another screen.
        OkRequest.setIcall(this);
    }
}
