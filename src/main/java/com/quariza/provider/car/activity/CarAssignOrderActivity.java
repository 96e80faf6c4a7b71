/*
 * Shows a pull-to-refresh, paged list of orders assigned to the logged-in supplier and opens an
 * order's detail screen on tap. A refresh resets to page 1. It starts automatically on open, by
 * pulling down, or when a "1414" EventBus string arrives. Scrolling to the bottom at rest requests
 * the next page. Each request posts the saved login token, status 0 and the page number;
 * onResponse either replaces the list (page 1) or appends to it, then ends the refresh animation.
 * The page field is shared by the scroll listener, the refresh handler and onResponse, which rolls
 * it back when a later page fails.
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

public class CarAssignOrderActivity extends BaseActivity implements IHttpCall {
    private ListView lv_datas;
    // 下拉刷新
    private PtrClassicFrameLayout mPtrFrame;
    private int page = 1;
    private List<OrderListBean.Order> list = new ArrayList<>();
    private CarOrderProceedAdapter adapter;
    private LoginBean loginInfo;
    Gson gson = new Gson();
    private String type;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The saved login is read once here; when it is absent, updateData sends nothing, so no
        // list is ever loaded.
        loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        View rootView = inflater.inflate(R.layout.activity_assign_order, null);
        return rootView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the OkRequest callback again each time it returns to the
        // foreground; loadData does the same before every request.
        OkRequest.setIcall(this);
    }

    @Override
    protected void finView() {
        // Paired with the unregister in onDestroy; it is what lets the "1414" refresh events reach
        // this screen.
        EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("type");
        setTitle(iv_mainTitle, "被指派订单");
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        lv_datas = (ListView) findViewById(R.id.lv_datas);
        // The adapter is given the same list instance that onResponse clears and fills, so
        // notifyDataSetChanged is enough to redraw, and a click position indexes straight into
        // list.
        adapter = new CarOrderProceedAdapter(this, list);
        lv_datas.setAdapter(adapter);
        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(CarAssignOrderActivity.this, CarOrderDetailActivity.class).putExtra("order_number", list.get(position).order_number));
            }
        });
        toRefsh2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 收到 "1414" 事件时重新刷新列表
    public void onEventMainThread(String message) {
        if ("1414".equals(message)) {
            toRefsh2();
        }
    }


    private void toRefsh2() {
        // The automatic refresh is delayed 100 ms, so the handler set just below is already in
        // place when autoRefresh fires and calls onRefreshBegin. Each call replaces the handler
        // with an identical one.
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from page 1, which makes onResponse clear the list
                // before adding the new rows.
                page = 1;
                updateData(page, 0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the list is scrolled to its top, using the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void updateData(int page, int status) {
        // Both callers always send status 0; the reply is matched in onResponse by the
        // "order_list2" tag.
        if (loginInfo != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", loginInfo.token);
            params.put("status", "" + status);
            params.put("page", page + "");
            loadData(params, "order_list2");
        }
    }


    @Override
    protected void setListener() {
        lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only when scrolling stops with the last row visible
                // and no refresh is pending. page is incremented before the response arrives.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !mPtrFrame.isRefreshing()) {
                    page++;
                    updateData(page, 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            PostRequest.postResultStrData(this, params, "https://api.provider.example/api2/supplier_assign_order_list", tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String res = (String) bean.obj;
            if (tag.equals("order_list2")) {
                // Only code "0" counts as success, and only then is the body parsed with Gson into
                // OrderListBean.
                if (bean.code.equals("0")) {
                    OrderListBean ob = gson.fromJson(res, OrderListBean.class);
                    if (null != ob.getData()) {
                        // Page 1 replaces the list and later pages append. A null data field means
                        // no more rows: page stays where the scroll listener moved it and a toast
                        // is shown.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(ob.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(this, "没有更多数据");
                    }
                } else {
                    // Undoes the scroll listener's increment so the same page is requested next
                    // time. For example, a failed page 3 sets page back to 2, while page 1 never
                    // drops below 1.
                    if (page > 1) {
                        page--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
            // Runs for any non-null reply, whatever its tag or code, so every reply ends the
            // pull-to-refresh header.
            mPtrFrame.refreshComplete();
        }
    }
}
