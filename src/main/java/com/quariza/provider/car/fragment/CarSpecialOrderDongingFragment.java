/*
 * Lists special-line orders that the server returns for status "4", paged 10 at a time through the
 * RefreshFragment base. initViews builds the adapter and the load-more hook, beginRefresh reloads
 * page 1, and both reach the server through getDatalist with the tag "order_list_special_doing".
 * onResponse uses the isRefresh flag from the latest request to replace or extend the adapter
 * list. Opening an order starts the detail activity for a result, and onActivityResult reloads the
 * list when that activity returns result code 111.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.SpecialLineTwoOrderDetialsActivity;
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

/**
 * empty is not declared here; it is a field inherited from RefreshFragment, as are root and
 * ptrFrame.
 */
public class CarSpecialOrderDongingFragment extends RefreshFragment implements IHttpCall, BaseRecyclerAdapter.OnRecyclerViewListener {
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Recorded by getDatalist and consulted in onResponse; a second request before the first reply
     * changes how that reply is applied.
     */
    private boolean isRefresh;
    private int page = 1;          // 页码
    private int pageSize = 10;          // 每页数据长度
    private CarSpecialOrderAdapter orderAdapter;
    private WrapRecyclerView recycle_data_list;
    LoginBean lb;
    String token = "";
    Gson gson = new Gson();

    public static CarSpecialOrderDongingFragment newInstance() {
        CarSpecialOrderDongingFragment pageFragment = new CarSpecialOrderDongingFragment();
        return pageFragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews() {
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        // Assigns the inherited empty view used by showEmpty and dismissEmpty.
        empty = root.findViewById(R.id.empty);
        orderAdapter = new CarSpecialOrderAdapter(getActivity());
        recycle_data_list = (WrapRecyclerView) root.findViewById(R.id.recycle_data_list);
        recycle_data_list.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recycle_data_list.setAdapter(orderAdapter);
        recycle_data_list.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Next page is requested optimistically; an error reply decrements it again.
                page++;
                getDatalist(false);
            }
        });
        orderAdapter.setOnRecyclerViewListener(this);
    }

    private void getDatalist(boolean isRefresh) {
        this.isRefresh = isRefresh;
        // Points OkRequest at this fragment before posting, so onResponse below handles the reply.
        OkRequest.setIcall(this);
        // The token is refreshed from the login info each time it exists; otherwise the map keeps
        // whatever token it held.
        if (lb != null) {
            token = lb.token;
            params.put("token", token);
        }
        // Status "4" together with the tag below separates this list's requests from those of the
        // sibling tabs.
        params.put("status", "4");
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        String url = "https://api.provider.example/api2/supplier_specialline_order_list";
        PostRequest.post(getActivity(), params, url, "order_list_special_doing");
    }

    @Override
    protected void beginRefresh() {
        // Starting again at page 1 and clearing the finished flag lets load-more run after an
        // earlier empty page had stopped it.
        page = 1;
        recycle_data_list.setIsLoadFinish(false);
        recycle_data_list.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @Override
    public void onResponse(MessageBean msg) {
        // Indicators are reset first, so a null msg or a foreign tag does not leave a spinner
        // running.
        if (isRefresh) {
            ptrFrame.refreshComplete();
            recycle_data_list.setIsLoadingDatah(false);
        } else {
            recycle_data_list.loadMoreComplete();
        }
        if (msg != null) {
            String tag = msg.tag;
            String code = (String) msg.code;

            if (tag != null && tag.equals("order_list_special_doing")) {
                if (code.equals("0")) {
                    if (msg.obj != null) {
                        try {
                            String result = (String) msg.obj;
                            List<SpecialOrderBean> order_list = new ArrayList<>();
                            order_list.clear();
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                order_list.add(gson.fromJson(jsonArray.getString(i), SpecialOrderBean.class));
                            }
                            if (isRefresh) {
                                // Giving the adapter the empty list drops any earlier rows before
                                // the empty view is shown.
                                if (order_list == null || order_list.size() == 0) {
                                    orderAdapter.setItemLists(order_list);
                                    showEmpty();
                                } else {
                                    dismissEmpty();
                                    orderAdapter.setItemLists(order_list);
                                }
                            } else if (order_list != null && order_list.size() > 0) {
                                // false means more pages may exist; an empty load-more page passes
                                // true and appends nothing.
                                recycle_data_list.loadMoreComplete(false);
                                orderAdapter.add(order_list);
                            } else {
                                recycle_data_list.loadMoreComplete(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only a refresh clears the adapter on a parse failure; any failure
                            // also shows a toast.
                            if (isRefresh) {
                                showEmpty();
                                orderAdapter.setItemLists(new ArrayList<SpecialOrderBean>());
                            }
                            ToastUtil.showToast(getActivity(), "数据解析失败");
                        }

                    } else {
                        showEmpty();
                    }
                } else {
                    if (!isRefresh) {
                        // Undoes the onLoadMore increment, for example 4 back to 3, so the same
                        // page is asked for next time.
                        page--;
                    }
                    showLoadError(msg.code, msg.obj);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        SpecialOrderBean sourceBean = orderAdapter.getItemLists().get(position);
        if (sourceBean != null) {
            Intent it = new Intent();
            it.setClass(getActivity(), SpecialLineTwoOrderDetialsActivity.class);
            it.putExtra("so_id", sourceBean.so_id);
            // Request code 111 is checked again in onActivityResult.
            startActivityForResult(it, 111);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    //调度订单完成刷新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 111; any other result, such as a plain
        // back press, leaves the list as it is.
        if (resultCode == 111 && requestCode == 111) {
            // Shows the refresh header and reloads the first page.
            ptrFrame.loadAuto();
            beginRefresh();
        }
    }

}
