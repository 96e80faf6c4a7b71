/*
 * Shows a paged list of special-line orders requested with status "1" and fills
 * CarSpecialOrderAdapter from a JSON array reply. beginRefresh resets to page 1 and sends the
 * refresh tag, while the list's load-more callback bumps page and sends the "_more" tag.
 * onResponse reads the tag back to choose between replacing the list and appending to it. page,
 * params and isRefresh are shared by both paths, and initViews must run before beginRefresh
 * because it creates the list and adapter that beginRefresh touches.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.SpecialLineOrderDetialsActivity;
import com.quariza.provider.car.adapter.CarSpecialOrderAdapter;
import com.quariza.provider.car.bean.SpecialOrderBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarSpecialOrderWhaitFragment extends RefreshFragment implements
        IHttpCall, BaseRecyclerAdapter.OnRecyclerViewListener {

    private CarSpecialOrderAdapter orderAdapter;
    private WrapRecyclerView recycle_data_list;
    /**
     * Reused for every request, so each call overwrites the same keys, and a token put once stays
     * in the map.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * 1-based page sent to the server; load-more raises it before requesting, and a failed
     * load-more steps it back.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Login record read from stored "login_info" in initViews; when null, requests carry no token
     * and item clicks go to toLogin.
     */
    LoginBean lb;
    String token = "";
    Gson gson = new Gson();
    /**
     * True for a page-1 request and false for load-more; onResponse overrides it from the reply
     * tag when the tag is one of this list's two.
     */
    private boolean isRefresh;

    @Override
    protected int setLayout() {
        return R.layout.fragment_list;
    }

    public static CarSpecialOrderWhaitFragment newInstance() {
        CarSpecialOrderWhaitFragment pageFragment = new CarSpecialOrderWhaitFragment();
        return pageFragment;
    }

    @Override
    protected void initViews() {
        // Registered before anything else so "specialie_refsh" events reach onEventMainThread;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        empty = root.findViewById(R.id.empty);
        orderAdapter = new CarSpecialOrderAdapter(getActivity());
        recycle_data_list = (WrapRecyclerView) root
                .findViewById(R.id.recycle_data_list);
        // A one-column grid, so items lay out as a vertical list.
        recycle_data_list.setLayoutManager(new GridLayoutManager(getActivity(),
                1));
        recycle_data_list.setAdapter(orderAdapter);
        recycle_data_list.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Raises page before the request, e.g. after page 1 has loaded, the next scroll
                // asks for page 2 with the _more tag.
                page = page + 1;
                getDatalist(false);
            }
        });
        orderAdapter.setOnRecyclerViewListener(this);
    }

    private void getDatalist(boolean b) {
        // The latest request kind is kept for untagged replies; tagged replies carry their own kind
        // to onResponse, which uses it to pick refresh or load-more handling.
        isRefresh = b;
        // Other fragments here also call setIcall, so this fragment claims the reply callback
        // again before every request.
        OkRequest.setIcall(this);
        if (lb != null) {
            this.token = lb.token;
            params.put("token", this.token);
        }
        // "1" selects this list; the YiBao list posts "2" to the same URL.
        params.put("status", "1");
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        String url = "https://api.freight.example/api2/supplier_specialline_order_list";
        // b picks the tag that onResponse uses to tell replies apart: true gives
        // order_list_special_whait, false gives order_list_special_whait_more.
        PostRequest.post(getActivity(), params, url, b ? "order_list_special_whait" : "order_list_special_whait_more");
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Clears the load-finished flag so load-more works again after an earlier page reported
        // the end.
        recycle_data_list.setIsLoadFinish(false);
        recycle_data_list.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null && ("order_list_special_whait".equals(bean.tag) || "order_list_special_whait_more".equals(bean.tag))) {
            isRefresh = "order_list_special_whait".equals(bean.tag);
        }
        // Runs for every reply, including null beans and foreign tags, so the spinner of the last
        // request kind is always stopped.
        if (isRefresh) {
            ptrFrame.refreshComplete();
            recycle_data_list.setIsLoadingDatah(false);
        } else {
            recycle_data_list.loadMoreComplete();
        }
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null && (tag.equals("order_list_special_whait") || tag.equals("order_list_special_whait_more"))) {
                if (code.equals("0")) {
                    if (bean.obj != null) {
                        try {
                            String data = (String) bean.obj;
                            List<SpecialOrderBean> order_list = new ArrayList<>();
                            order_list.clear();
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                order_list.add(gson.fromJson(jsonArray.getString(i), SpecialOrderBean.class));
                            }
                            // A refresh replaces the whole list, so an empty page-1 result still
                            // clears old items before the empty view is shown.
                            if (isRefresh) {
                                if (order_list == null || order_list.size() == 0) {
                                    orderAdapter.setItemLists(order_list);
                                    showEmpty();
                                } else {
                                    dismissEmpty();
                                    orderAdapter.setItemLists(order_list);
                                }
                            } else {
                                // Load-more appends; an empty page marks loading as finished, e.g.
                                // page 3 returning [] stops further paging.
                                if (order_list != null && order_list.size() > 0) {
                                    recycle_data_list.loadMoreComplete(false);
                                    orderAdapter.add(order_list);
                                } else {
                                    recycle_data_list.loadMoreComplete(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Code "0" with no obj is shown as an empty list.
                        showEmpty();
                    }
                } else {
                    // A failed load-more undoes its page increment so the next scroll asks for the
                    // same page again; page never drops below 1 here.
                    if (!isRefresh && page > 1) {
                        page--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
        }

    }

    /**
     * Opens the details only for a logged-in user that isAllAuth accepts, passing the order id as
     * so_id along with cer_id; otherwise it routes to toAuth or toLogin.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (lb != null) {
            if (isAllAuth(lb)) {
                SpecialOrderBean order = orderAdapter.getItemLists().get(position);
                if (order != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SpecialLineOrderDetialsActivity.class);
                    intent.putExtra("so_id", order.id);
                    intent.putExtra("cer_id", order.cer_id);
                    startActivity(intent);
                }
            } else {
                toAuth(lb);
            }
        } else {
            toLogin();
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts only to the string "specialie_refsh"; the YiBao list listens for the same string, so
     * one post refreshes both.
     */
    public void onEventMainThread(Object data) {
        if ("specialie_refsh".equals(data)) {
            beginRefresh();
        }
    }
}
