/*
 * Shows the supplier's order list with two header rows that open fuller lists, and routes a tapped
 * order either to paying the driver bond or to appointing a car. onCreateView reads the stored
 * login once. finView builds the RecyclerView with its header and adapter, then toRefsh posts an
 * auto-refresh whose handler calls updateData. updateData fills the shared params map and sends a
 * GET through loadData. onResponse parses the reply array into OrderBean objects in list and
 * passes them to the adapter. When the pay or appoint screen returns result code 10010, toRefsh
 * runs again to reload.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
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
import com.quariza.provider.adapter.MyOrdersAdapter;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyorderActivity extends BaseActivity implements IHttpCall, View.OnClickListener {

    /**
     * Read once in onCreateView, before finView runs, and reused by every later request; a null
     * value makes updateData skip the request.
     */
    private LoginBean loginInfo;
    private RelativeLayout rl_history_order, rl_more_order;
    private PtrClassicFrameLayout mPtrFrame;
    private int page = 1;
    /**
     * One map is reused for every request; updateData overwrites the same three keys each time.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private WrapRecyclerView lv_datas;
    private ListView list_item;
    private MyOrdersAdapter adapter;
    Gson gson = new Gson();
    List<OrderBean> list = new ArrayList<>();
    /**
     * Request codes for the pay and appoint screens, checked in onActivityResult.
     */
    private int TO_PAY = 10010, TO_APPOINT = 10020;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        return inflater.inflate(R.layout.activity_myorder, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "订单");
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        lv_datas = (WrapRecyclerView) findViewById(R.id.lv_lv);
        View head = View.inflate(this, R.layout.activity_myorder_head, null);
        rl_history_order = (RelativeLayout) head.findViewById(R.id.rl_history_order);
        rl_more_order = (RelativeLayout) head.findViewById(R.id.rl_more_order);
        // The header holding the two navigation rows is added before the adapter is set;
        // setListener attaches their click handler.
        lv_datas.addHeaderView(head);
        setRecyclerView();
        // The adapter receives lisre, the row click handler below, which reads the row index from
        // the clicked view's tag.
        adapter = new MyOrdersAdapter(this,lisre);
        lv_datas.setAdapter(adapter);
        setmPtrFrame();
    }

    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        toRefsh();
    }

    private void toRefsh() {
        // The 100 ms delay lets the handler set just below be installed before autoRefresh fires.
        // Calling toRefsh again replaces the handler and triggers another refresh.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateData(page);
            }


            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void updateData(int page) {
        if (loginInfo != null) {
            params.put("token", loginInfo.token);
            // Status "2" is fixed for this screen; the header rows open OrderListActivity with
            // status "1" or "3" instead.
            params.put("status", "2");
            params.put("page", page + "");
            loadData(params, "my_order_list");
        } else {
            // With no stored login no request is sent, so the refresh that was already started is
            // closed here.
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * 设置recyserView
     */
    private void setRecyclerView() {
        lv_datas.setLayoutManager(getLayoutManager(LinearLayoutManager.VERTICAL));
        lv_datas.setHasFixedSize(true);
    }

    /**
     * 获得LayoutManager
     *
     * @param direction 布局的方向（VERTICAL:列表纵向、HORIZONTAL:列表横向）
     */
    private RecyclerView.LayoutManager getLayoutManager(final int direction) {
        return new LinearLayoutManager(this, direction, false);
    }

    @Override
    protected void setListener() {
        rl_history_order.setOnClickListener(this);
        rl_more_order.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            if (tag.equals("my_order_list")) {
                GetRequest.get(this, params, "https://api.provider.example/api/supplier_order_list", "my_order_list");
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            if (bean.code.equals("0")) {
                if (bean.obj != null) {
                    try {
                        // page never changes in this class, so each successful reply clears list
                        // and rebuilds it from the reply.
                        if(page==1){
                            list.clear();
                        }
                        // The reply body here is a bare JSON array. Each element is read back as a
                        // string and parsed by Gson into an OrderBean.
                        String data = (String) bean.obj;
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(gson.fromJson(jsonArray.getString(i),OrderBean.class));
                        }
                        adapter.setDatas(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(this, "没有更多数据");
                }
            } else {
                showLoadError(bean.code, bean.obj);
            }
            // Closes the refresh header for every non-null bean, success or error.
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more_order:
                startActivity(new Intent(MyorderActivity.this, OrderListActivity.class).putExtra("status","1"));
                break;
            case R.id.rl_history_order:
                startActivity(new Intent(MyorderActivity.this, OrderListActivity.class).putExtra("status","3"));
                break;
        }
    }
    private View.OnClickListener lisre = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag holds the row index passed to adapter.getItem.
            OrderBean orderBean = adapter.getItem((Integer) v.getTag());
            String driverBond = orderBean.driver_bond;
            // driver_bond and driver_pay_bond_time must both be numeric strings; Float.parseFloat
            // throws on null or any other text.
            float driverBondAmount = Float.parseFloat(driverBond);
            String driverBondPayTime = orderBean.driver_pay_bond_time;
            float driverBondPaidAt = Float.parseFloat(driverBondPayTime);
            String status = orderBean.status;
            // A bond of zero or more with a pay time of zero or less opens the pay screen. For
            // example, bond "50" and time "0" go to TopayActivity with pay_money "50". A positive
            // pay time or a negative bond lets the status decide: "4" opens the appoint screen,
            // "5" shows a toast, and any other status does nothing.
            if (driverBondAmount >= 0) {
                if (driverBondPaidAt <= 0) {
                    Intent intent = new Intent(MyorderActivity.this, TopayActivity.class);
                    intent.putExtra("order_number", orderBean.order_number);
                    intent.putExtra("pay_money", orderBean.driver_bond);
                    intent.putExtra("order_mode", "2");
                    startActivityForResult(intent, TO_PAY);
                } else {
                    if ("4".equals(status)) {
                        Intent intent = new Intent(MyorderActivity.this, AppointCarAcivity.class);
                        // The whole OrderBean is sent as an extra, so it must be a type
                        // Intent.putExtra accepts, such as Serializable or Parcelable.
                        intent.putExtra("order_info",orderBean);
                        startActivityForResult(intent, TO_APPOINT);
                    } else if ("5".equals(status)) {
                        ToastUtil.showToast(MyorderActivity.this,"接货");
                    }
                }
            } else {
                if ("4".equals(status)) {
                    Intent intent = new Intent(MyorderActivity.this, AppointCarAcivity.class);
                    intent.putExtra("order_info", orderBean);
                    startActivityForResult(intent, TO_APPOINT);
                } else if ("5".equals(status)) {
                    ToastUtil.showToast(MyorderActivity.this,"接货");
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both requests reload only when the returned result code is 10010, the value of TO_PAY.
        // The appoint screen's result is compared with that same value.
        if (requestCode == TO_PAY) {
            if (TO_PAY == resultCode) {
                OkRequest.setIcall(this);
                toRefsh();
            }
        }else if(requestCode == TO_APPOINT) {
            if (TO_PAY == resultCode) {
                OkRequest.setIcall(this);
                toRefsh();
            }
        }
    }
}
