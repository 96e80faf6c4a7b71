/*
 * Shows a paged list of courier orders for one of two statuses, fetched by POST and shown in a
 * recycler adapter. A pull-to-refresh calls beginRefresh, which starts again at page 1 and calls
 * getlist(true). Scrolling to the end raises page and calls getlist(false). The shared isRefresh
 * field records which of the two is running, so onResponse knows whether to replace the list or
 * append to it. Tapping the right title area switches status between 1 and 2, relabels the title
 * and reloads. A matching EventBus string resets the fragment to status 1, and tapping an item
 * opens CourierOrderActivity.
 */
package com.quariza.provider.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.CourierOrderActivity;
import com.quariza.provider.car.adapter.CourierAdapter;
import com.quariza.provider.car.bean.CourierOrderBean;
import com.quariza.provider.car.fragment.RefreshFragment;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.SettingUtil;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CourierOrderFragment extends RefreshFragment implements IHttpCall, View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {
    private View iv_mainTitle;
    private RelativeLayout rl_middle, rl_titleRight;
    private WrapRecyclerView recycle_noauth_source;
    private CourierAdapter adapter;
    /**
     * One-based page index. If a load-more response has a non-zero code, the page is moved back
     * one so that a retry asks for the same page again.
     */
    private int page;
    private int page_size = 10;
    /**
     * Written by getlist and read by onResponse. There is one field for both request kinds, so the
     * request started last decides how a response is handled.
     */
    private boolean isRefresh;
    /**
     * Reused for every request, and each call overwrites the same four keys.
     */
    private HashMap<String, String> params = new HashMap<>();
    Gson gson = new Gson();
    /**
     * Either 1 or 2. It is sent to the server, passed to the adapter and the detail screen, and
     * switched in onClick.
     */
    private int status = 1;

    @Override
    protected int setLayout() {
        return R.layout.fragment_couier;
    }

    @Override
    protected void initViews() {
        // Registered here so onEventMainThread gets posted events, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        iv_mainTitle = root.findViewById(R.id.iv_mainTitle);
        rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        recycle_noauth_source = (WrapRecyclerView) root.findViewById(R.id.recycle_noauth_source);
        recycle_noauth_source.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rl_titleRight.setOnClickListener(this);
        recycle_noauth_source.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                page++;
                getlist(false);
            }
        });
        adapter = new CourierAdapter(getActivity());
        recycle_noauth_source.setAdapter(adapter);
        setTitle(status);
        adapter.setOnRecyclerViewListener(this);
    }

    /**
     * Created on the first setTitle call and kept, so later switches only change their text
     * instead of adding more views to the title bar.
     */
    TextView midTv = null;
    TextView rigTv = null;

    //1为待取件 2为历史订单
    private void setTitle(int tabIndex) {
        String text = "";
        String rigText = "";
        // Any other tabIndex leaves both labels empty.
        switch (tabIndex) {
            case 1:
                text = "待取件订单";
                rigText = "历史订单";
                break;
            case 2:
                text = "历史订单";
                rigText = "待取件订单";
                break;
        }
        if (midTv == null) {
            midTv = new TextView(getActivity());
            midTv.setTextColor(getActivity().getResources().getColor(R.color.white));
            midTv.setTextSize(21);
            rl_middle.addView(midTv);
        }
        if (rigTv == null) {
            rigTv = new TextView(getActivity());
            rigTv.setTextColor(getActivity().getResources().getColor(R.color.white));
            rigTv.setTextSize(19);
            rl_titleRight.addView(rigTv);
        }
        midTv.setText(text);
        rigTv.setText(rigText);
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Clears the load-finished and loading flags before a new first-page request.
        recycle_noauth_source.setIsLoadFinish(false);
        recycle_noauth_source.setIsLoadingDatah(true);
        getlist(true);

    }

    /**
     * 注意  全局变量isRefresh更新了
     *
     * @param isRefresh true刷新 false 加载
     */
    private void getlist(boolean isRefresh) {
        this.isRefresh = isRefresh;

        // Registers this fragment as the IHttpCall receiver before the request is posted.
        OkRequest.setIcall(this);
        params.put("token", SettingUtil.getToken(getActivity()));
        params.put("status", status+"");
        params.put("page", page + "");
        params.put("page_size", page_size + "");

        String url = "https://api.courier-app.example/api2/salesman_order_list";
        PostRequest.post(getActivity(), params, url, "salesman_order_list");
    }

    @Override
    public void onResponse(MessageBean bean) {
        // Ends whichever indicator the request started before the result is checked, so the
        // spinner stops even when bean is null or the call fails.
        if (isRefresh) {
            ptrFrame.refreshComplete();
            recycle_noauth_source.setIsLoadingDatah(false);
        } else {
            recycle_noauth_source.loadMoreComplete();
        }
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                // Only the code "0" takes the success path. On any other code during load-more,
                // page goes back by one: a failed page 3 sets page to 2, and the next onLoadMore
                // asks for 3 again.
                if (code.equals("0")) {
                    if (bean.obj != null) {
                        try {
                            String data = (String) bean.obj;
                            // obj is parsed as a JSON array string, and each element is turned
                            // into a CourierOrderBean by Gson.
                            JSONArray jsonArray = new JSONArray(data);
                            List<CourierOrderBean> listdata = new ArrayList<>();
                            listdata.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                listdata.add(gson.fromJson(jsonArray.getString(i), CourierOrderBean.class));
                            }
                            // The adapter gets the current status before its items are set.
                            adapter.setStatus(status);
                            if (isRefresh) {
                                // A refresh replaces the whole list and scrolls to the top, and
                                // shows the empty view when no orders came back.
                                recycle_noauth_source.scrollToPosition(0);
                                if (listdata == null || listdata.size() == 0) {
                                    showEmpty();
                                    adapter.setItemLists(listdata);
                                } else {
                                    dismissEmpty();
                                    adapter.setItemLists(listdata);

                                }
                            } else {
                                // On load-more, a non-empty page is appended with
                                // loadMoreComplete(false), and an empty page calls
                                // loadMoreComplete(true).
                                if (listdata != null && listdata.size() > 0) {
                                    recycle_noauth_source.loadMoreComplete(false);
                                    adapter.add(listdata);
                                } else {
                                    recycle_noauth_source.loadMoreComplete(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If parsing fails during a refresh, the list is cleared and the empty
                            // view is shown. During load-more the items already shown are kept.
                            if (isRefresh) {
                                showEmpty();
                                adapter.setItemLists(new ArrayList<CourierOrderBean>());
                            }
                            ToastUtil.showToast(getActivity(), "数据解析失败");
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), "暂时没有数据");
                    }
                } else {
                    if (!isRefresh) {
                        page--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titleRight:
                if (status == 1) {
                    status = 2;
                } else {
                    status = 1;
                }
                // Sets refresh mode and the first page before asking ptrFrame to load, so the new
                // status starts from page 1.
                isRefresh = true;
                page = 1;
                setTitle(status);
                ptrFrame.loadAuto();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's current list, and status is passed on as a String.
        CourierOrderBean order = adapter.getItemLists().get(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), CourierOrderActivity.class);
        intent.putExtra("id", order.id);
        intent.putExtra("status", status + "");
        startActivity(intent);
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

    public void onEventMainThread(Object data) {
        // Every posted object arrives here, but only this one String value resets the fragment to
        // status 1, page 1 and refresh mode before reloading.
        if (data instanceof String) {
            if ("fachenggong".equals(data)) {
                page = 1;
                status = 1;
                isRefresh = true;
                ptrFrame.loadAuto();
            }
        }
    }
}
