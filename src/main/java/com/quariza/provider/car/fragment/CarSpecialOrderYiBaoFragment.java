/*
 * Shows the paged list of special-line orders requested with status "2", with its own
 * pull-to-refresh frame and empty view. onViewCreated builds the frame, adapter and list; each
 * pull calls beginRefresh, and load-more raises page and sends the "_more" tag. onResponse takes
 * refresh or load-more from the reply tag, falling back to isRefresh, and then replaces or appends
 * the items. When page is above 1, it is rolled back if a load-more reply is null, has a code
 * other than "0" or fails JSON parsing.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarSpecialOrderYiBaoFragment extends BaseFragment implements
        IHttpCall, BaseRecyclerAdapter.OnRecyclerViewListener {

    private CarSpecialOrderAdapter orderAdapter;
    private WrapRecyclerView recycle_data_list;
    /**
     * Reused for every request, so each call overwrites the same keys.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * 1-based page; load-more raises it before requesting, and failed load-more replies lower it
     * again.
     */
    private int page = 1;
    private int pageSize = 10;
    LoginBean lb;
    String token = "";
    Gson gson = new Gson();
    /**
     * Pull-to-refresh container; onResponse calls refreshComplete on it for refresh replies.
     */
    protected PtrClassicFrameLayout ptrFrame;
    private boolean isRefresh;
    /**
     * Looked up in onViewCreated, so showEmpty and dismissEmpty rely on that having run.
     */
    private View empty;

    public static CarSpecialOrderYiBaoFragment newInstance() {
        CarSpecialOrderYiBaoFragment pageFragment = new CarSpecialOrderYiBaoFragment();
        return pageFragment;
    }

    private void getDatalist(boolean b) {
        // Only the latest request kind is kept; onResponse falls back to it when a reply carries
        // neither of this list's tags.
        isRefresh = b;
        // The other fragments here also call setIcall, so the callback is claimed again before
        // each request.
        OkRequest.setIcall(this);
        if (lb != null) {
            this.token = lb.token;
            params.put("token", this.token);
        }
        // "2" separates this list from the Whait list, which posts "1" to the same URL.
        params.put("status", "2");
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        String url = "https://api.freight.example/api2/supplier_specialline_order_list";
        // The tag records the request kind: true gives order_list_special_yibao, false gives
        // order_list_special_yibao_more.
        PostRequest.post(getActivity(), params, url, b ? "order_list_special_yibao" : "order_list_special_yibao_more");
    }

    /**
     * Reached from the pull handler and from the EventBus event; it restarts at page 1 and clears
     * the load-finished flag so paging works again.
     */
    protected void beginRefresh() {
        page = 1;
        recycle_data_list.setIsLoadFinish(false);
        recycle_data_list.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @Override
    public void onResponse(MessageBean bean) {
        // A local copy lets the reply's own tag decide the mode without changing isRefresh, e.g. a
        // page-1 reply that arrives after a load-more was sent is still handled as a refresh.
        boolean refresh = isRefresh;
        if (bean != null && "order_list_special_yibao".equals(bean.tag)) {
            refresh = true;
        } else if (bean != null && "order_list_special_yibao_more".equals(bean.tag)) {
            refresh = false;
        }
        // Stops the matching spinner for every reply before any checks, including null or
        // foreign-tag replies.
        if (refresh) {
            ptrFrame.refreshComplete();
            recycle_data_list.setIsLoadingDatah(false);
        } else {
            recycle_data_list.loadMoreComplete();
        }
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null && (tag.equals("order_list_special_yibao") || tag.equals("order_list_special_yibao_more"))) {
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
                            // A refresh replaces the list, and an empty page-1 result clears old
                            // items before the empty view is shown.
                            if (refresh) {
                                if (order_list == null || order_list.size() == 0) {
                                    orderAdapter.setItemLists(order_list);
                                    showEmpty();
                                } else {
                                    dismissEmpty();
                                    orderAdapter.setItemLists(order_list);
                                }
                            } else {
                                // Load-more appends; an empty page marks loading as finished so
                                // the list stops asking for more.
                                if (order_list != null && order_list.size() > 0) {
                                    recycle_data_list.loadMoreComplete(false);
                                    orderAdapter.add(order_list);
                                } else {
                                    recycle_data_list.loadMoreComplete(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure on load-more undoes the page step, so the next
                            // scroll retries the same page.
                            if (!refresh && page > 1) {
                                page--;
                            }
                        }
                    } else {
                        // Code "0" with no obj shows the empty view and leaves page unchanged.
                        showEmpty();
                    }

                } else {
                    showLoadError(bean.code, bean.obj);
                    if (!refresh && page > 1) {
                        page--;
                    }
                }
            }
        } else if (!refresh && page > 1) {
            page--;
        }

    }

    @Override
    public View onCreateView() {
        View view = View
                .inflate(getActivity(), R.layout.fragment_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view) {
        // Paired with unregister in onDestroy so "specialie_refsh" reaches onEventMainThread only
        // while the fragment lives.
        EventBus.getDefault().register(this);
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        empty = view.findViewById(R.id.empty);
        ptrFrame = (PtrClassicFrameLayout) view
                .findViewById(R.id.ptr_framelayout);
        // Each pull runs beginRefresh, which restarts the list from page 1.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                beginRefresh();
            }
        });
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.loadAuto();
        orderAdapter = new CarSpecialOrderAdapter(getActivity());
        recycle_data_list = (WrapRecyclerView) view
                .findViewById(R.id.recycle_data_list);
        recycle_data_list.setLayoutManager(new GridLayoutManager(getActivity(),
                1));
        recycle_data_list.setAdapter(orderAdapter);
        recycle_data_list.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Raises page before the request, e.g. page 1 loaded means the next scroll asks
                // for page 2.
                page = page + 1;
                getDatalist(false);
            }
        });
    }

    @Override
    public void setClickLister() {
        // Uses orderAdapter, so it relies on onViewCreated having created it.
        orderAdapter.setOnRecyclerViewListener(this);
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {

    }

    protected void showEmpty() {
        empty.setVisibility(View.VISIBLE);
    }

    protected void dismissEmpty() {
        empty.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Object data) {
        // Only the string "specialie_refsh" triggers a refresh; the Whait list reacts to the same
        // string.
        if ("specialie_refsh".equals(data)) {
            beginRefresh();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Unlike the Whait list, it opens the details with no login or authorization check,
        // passing the order id as so_id along with cer_id.
        SpecialOrderBean order = orderAdapter.getItemLists().get(position);
        if (order != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SpecialLineOrderDetialsActivity.class);
            intent.putExtra("so_id", order.id);
            intent.putExtra("cer_id", order.cer_id);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
