/*
 * Shows a paged, pull-to-refresh list of orders matched to the supplier, requested with status 1.
 * Tapping an order opens either a detail screen or an authorization screen, depending on the
 * order's status. finView registers for EventBus, wires the list and calls toRefsh2, which
 * installs the refresh handler and triggers an automatic refresh. That handler and the scroll
 * listener call updateData, which posts through loadData, and onResponse parses the reply into the
 * shared list. A specific string event reruns the refresh, and onDestroy unregisters from
 * EventBus.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.car.adapter.CarOrderProceedAdapter;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarMatchOrderActivity extends BaseActivity implements IHttpCall {


    private String type;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView lv_datas;
    private CarOrderProceedAdapter adapter;
    /**
     * Current page: reset to 1 on pull-down, incremented when the list is scrolled to the bottom,
     * and stepped back if that load fails.
     */
    private int page =1;

    /**
     * Shared by reference with the adapter, so changes show after notifyDataSetChanged.
     */
    private List<OrderListBean.Order> list = new ArrayList<>();
    Gson gson = new Gson();
    private LoginBean loginInfo;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Read before the views are built; if it is null, updateData sends no request and only
        // ends the refresh.
        loginInfo = (LoginBean) SPUtils.getObject(CarMatchOrderActivity.this,"login_info");
        return inflater.inflate(R.layout.activity_assign_order,null);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers String events to this method on the main thread; only the matching message
     * reloads the list.
     */
    public void onEventMainThread(String message) {
        if ("1414".equals(message)) {
            toRefsh2();
        }
    }


    @Override
    protected void finView() {
        EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("type");
        setTitle(iv_mainTitle, "定向匹配订单");
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        lv_datas = (ListView) findViewById(R.id.lv_datas);
        adapter = new CarOrderProceedAdapter(CarMatchOrderActivity.this, list);
        lv_datas.setAdapter(adapter);
        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // status is parsed as an integer. 1 opens the authorization screen and any other
                // value opens order details; both screens receive the order number and status.
                if (Integer.parseInt(list.get(position).status) != 1) {
                    startActivity(new Intent(CarMatchOrderActivity.this, CarOrderDetailActivity.class).putExtra("order_number", list.get(position).order_number).putExtra("status",list.get(position).status));
                } else {
                    startActivity(new Intent(CarMatchOrderActivity.this, CarDetailAuthActivity.class).putExtra("order_number", list.get(position).order_number).putExtra("status",list.get(position).status));
                }
            }
        });
        toRefsh2();
    }

    private void toRefsh2() {
        OkRequest.setIcall(CarMatchOrderActivity.this);

        // autoRefresh is posted 100 ms later, after the handler below is installed, so the refresh
        // reaches onRefreshBegin.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉刷新从第一页重新加载
                page = 1;
                updateData(page,1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }


        });
    }

    /**
     * Sends nothing without login info; both callers pass status 1.
     */
    private void updateData(int page,int status) {
        if (loginInfo!=null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", loginInfo.token);
            params.put("status", status + "");
            params.put("page", page + "");
            loadData(params,"order_list2");
        } else {
            mPtrFrame.refreshComplete();
        }

    }

    @Override
    protected void setListener() {

        lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // When scrolling stops with the last row visible, the next page is requested. With
                // 20 rows from page 1, reaching row index 19 makes page 2.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        page++;
                        updateData(page,1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag!=null){
                OkRequest.setIcall(CarMatchOrderActivity.this);
          // The tag is passed through so the reply carries order_list2 back to onResponse.
          PostRequest.postResultStrData(CarMatchOrderActivity.this, params, "https://api.freight.example/api2/supplier_match_order_list", tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean!=null){
            String tag = bean.tag;
            String res = (String) bean.obj;
            if (tag.equals("order_list2")) {
                if (bean.code.equals("0")) {
                    // Gson parses the reply text into an OrderListBean; a null data list is
                    // reported as no more data.
                    OrderListBean ob = gson.fromJson(res, OrderListBean.class);
                    if (ob.getData() != null) {
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(ob.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(CarMatchOrderActivity.this, "没有更多数据");
                    }
                } else {
                    // Undoes the increment made by scrolling so the same page is requested again
                    // next time; page 1 is never decremented.
                    if (page>1){
                        page--;
                    }
                    showLoadError(bean.code,bean.obj);
                }
            }
            // Stops the refresh indicator for every non-null reply, whatever its tag.
            mPtrFrame.refreshComplete();
        }
    }
}
