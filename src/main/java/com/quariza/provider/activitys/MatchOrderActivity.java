/*
 * Lists orders matched to this supplier, fetched page by page from the supplier_match_order_list
 * endpoint behind a pull-to-refresh frame. A refresh sets page to 1 and replaces the list;
 * scrolling to the last row asks for the next page and appends it. Tapping a row opens one of two
 * detail screens chosen by the row's status. A refresh starts again when such a screen returns
 * result 1003 or when the string "1212" is posted on EventBus.
 */
package com.quariza.provider.activitys;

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
import com.quariza.provider.adapter.OrderDetailProceedAdapter;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchOrderActivity extends BaseActivity implements IHttpCall {


    private ListView lv_datas;
    /**
     * Read once in onCreateView; when it is null, updateData ends the refresh indicator without
     * calling the server.
     */
    private LoginBean loginInfo;
    private String type;
    private OrderDetailProceedAdapter adapter;
    //分页加载需要的参数
    private int page = 1;
    /**
     * Backing list handed to the adapter, which shows changes made here after
     * notifyDataSetChanged.
     */
    private List<OrderListBean.Order> list = new ArrayList<>();
    Gson gson = new Gson();
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        return inflater.inflate(R.layout.activity_assign_order, null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in finView so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(String message) {
        if ("1212".equals(message)) {
            toRefsh2();
        }
    }

    @Override
    protected void onResume() {
        // The OkRequest callback is set again each time this screen returns to the front, so
        // replies are routed to onResponse here.
        OkRequest.setIcall(this);
        super.onResume();
    }

    @Override
    protected void finView() {
        EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("type");
        setTitle(iv_mainTitle, "定向匹配订单");
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        lv_datas = (ListView) findViewById(R.id.lv_datas);
        adapter = new OrderDetailProceedAdapter(this, list);
        lv_datas.setAdapter(adapter);

        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A status that parses to 1 opens OrderDetailNoConclusiontActivity, any other
                // number opens OrderDetailProceedActivity; both get the order number and status
                // and use request code 1001, which onActivityResult checks.
                if (Integer.parseInt(list.get(position).status) != 1) {
                    startActivityForResult(new Intent(MatchOrderActivity.this, OrderDetailProceedActivity.class)
                            .putExtra("order_number", list.get(position).order_number)
                            .putExtra("status", list.get(position).status), 1001);
                } else {
                    startActivityForResult(new Intent(MatchOrderActivity.this, OrderDetailNoConclusiontActivity.class)
                            .putExtra("order_number", list.get(position).order_number)
                            .putExtra("status", list.get(position).status), 1001);
                }

            }
        });
        /**
         * 下啦刷新
         */
        toRefsh2();
    }

    private void toRefsh2() {
        // The handler is set synchronously below, before the 100 ms delayed autoRefresh fires, so
        // the automatic refresh reaches onRefreshBegin on it.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull handler, the scroll listener and onResponse share the page field;
                // resetting it here is what makes onResponse replace rather than append.
                page = 1;
                updateData(page, 1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down is allowed only when the list is scrolled to its top, as decided by
                // PtrDefaultHandler.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Every caller passes 1 as status, sent as the status parameter with the token and page.
     */
    private void updateData(int page, int status) {
        if (loginInfo != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", loginInfo.token);
            params.put("status", "" + status);
            params.put("page", "" + page);
            loadData(params, "order_list2");
        } else {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    protected void setListener() {
        lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is asked for when scrolling stops with the last row visible; e.g.
                // with 20 rows, last visible position 19 equals count - 1, so page goes from 1 to
                // 2.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    page++;
                    updateData(page, 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the detail screens started with 1001 that carries result 1003 reloads
        // the list.
        if (requestCode == 1001 && resultCode == 1003) {
            toRefsh2();
        }
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            // The reply comes back through onResponse under the same tag.
            PostRequest.postResultStrData(this, params, "https://api.freight.example/api2/supplier_match_order_list", tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String res = (String) bean.obj;
            if (tag.equals("order_list2")) {
                if (bean.code.equals("0")) {
                    OrderListBean ob = gson.fromJson(res, OrderListBean.class);
                    if (ob.getData() != null) {
                        // Page 1 means a refresh, so old rows are dropped before the new ones are
                        // added; later pages are appended.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(ob.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(this, "没有更多数据");
                    }
                } else {
                    // On an error code the page counter steps back so the next scroll asks for the
                    // same page again; e.g. a failed page 3 leaves page at 2 and the next scroll
                    // requests 3. Page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
            // The refresh indicator is ended for any non-null reply, whatever its tag or code.
            mPtrFrame.refreshComplete();
        }
    }

}
