package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.quariza.provider.adapter.RealTimeOrderAdapter;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 实时订单: the cargo orders open for quotes (supplier_order_list, status 1, by ship), newest
 * pages as the list scrolls to its end. Tapping a row opens the quote screen; a quote sent there
 * (result 10010) reloads the list.
 */
public class RealTimeOrderActivity extends BaseActivity implements IHttpCall {

    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private RealTimeOrderAdapter adapter;
    private List<OrderBean> data = new ArrayList<>();
    private int page = 1;
    private boolean isLoading = false;
    private boolean hasMore = true;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_order_list, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "实时订单");
        mListView = (ListView) findViewById(R.id.mListView);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        adapter = new RealTimeOrderAdapter(this);
        mListView.setAdapter(adapter);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                hasMore = true;
                initData();
            }
        });
        mPtrFrame.loadAuto();
    }

    private void initData() {
        LoginBean lb = (LoginBean) SPUtils.getObject(this, "login_info");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", lb == null ? "" : lb.token);
        params.put("transport_mode", "water");
        params.put("status", "1");
        params.put("page", page + "");
        isLoading = true;
        loadData(params, "real_time_order");
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderBean order = (OrderBean) adapter.getItem(position);
                if (order != null) {
                    // "市辖区" is no city name, so the province stands for it, as in OrderListActivity.
                    Intent intent = new Intent(RealTimeOrderActivity.this, MakeOrderDetialsActivity.class);
                    intent.putExtra("str_address", "市辖区".equals(order.begin_city) ? order.begin_province : order.begin_city);
                    intent.putExtra("str_end", "市辖区".equals(order.end_city) ? order.end_province : order.end_city);
                    intent.putExtra("order_data", order);
                    intent.putExtra("status", "1");
                    startActivityForResult(intent, 10010);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is asked for when the list stops at its last row.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading && hasMore) {
                    page++;
                    initData();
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
            GetRequest.get(this, params, RequestUrl.ORDER_LIST_URL, tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean == null || !"real_time_order".equals(bean.tag)) {
            return;
        }
        isLoading = false;
        mPtrFrame.refreshComplete();
        if ("0".equals(bean.code)) {
            List<OrderBean> list = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray((String) bean.obj);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(new Gson().fromJson(jsonArray.getString(i), OrderBean.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (page == 1) {
                data.clear();
            }
            if (list.size() == 0) {
                hasMore = false;
                ToastUtil.showToast(this, page == 1 ? "暂无订单" : "没有更多数据");
            }
            data.addAll(list);
            adapter.setDatas(data);
        } else {
            showLoadError(bean.code, bean.obj);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010 && resultCode == 10010) {
            mPtrFrame.loadAuto();
        }
    }
}
