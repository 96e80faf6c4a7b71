/*
 * Shows a paged list of empty-ship entries fetched from the server, with pull-to-refresh and
 * loading of the next page when scrolled to the end, and lets the user cancel an entry from a
 * control inside a list row. Loading runs toRefsh → autoRefresh → onRefreshBegin → updateData →
 * loadData → GetRequest, and replies come back through onResponse, which branches on the message
 * tag. The fields page, loading, params and list are shared by every request and response path. A
 * cancel success, a matching activity result, or an EventBus string message starts a fresh reload
 * from page 1.
 */
package com.quariza.provider.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.EmptyVehicleAdapter;
import com.quariza.provider.bean.EmptyVehicleBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShipReportedragment extends BaseFragment implements IHttpCall {

    private View iv_mainTitle;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView lv_datas;
    /**
     * 1-based page number of the last list request; it is stepped back when that page fails or is
     * empty, so the next scroll asks for it again.
     */
    private int page = 1;
    /**
     * True from sending a list request until its ship_emptylist reply arrives; while true,
     * scrolling does not request another page.
     */
    private boolean loading;
    /**
     * One map is reused by both list and cancel requests and is cleared before each fill.
     */
    HashMap<String, String> params = new HashMap<>();
    private EmptyVehicleAdapter mAdapter;
    /**
     * Holds every loaded page in order; it is cleared only when page 1 comes back.
     */
    List<EmptyVehicleBean> list = new ArrayList<>();
    Gson gson = new Gson();

    private ProgressBar pb;

    /**
     * Request code that onActivityResult compares against.
     */
    private int REPORT = 10010;
    /**
     * String that onEventMainThread compares against posted EventBus messages.
     */
    private String CAORESULT = "10010";
    private LoginBean userInfo;

    @Override
    public View onCreateView() {
        // The saved login info may be null; then no load starts until a login_success event
        // arrives.
        userInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        View view = View.inflate(getActivity(), R.layout.fragment_ship_reporte, null);
        return view;
    }

    @Override
    public void onViewCreated(View view) {
        // Registration lets onEventMainThread receive posted String events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        setTitle(iv_mainTitle, "船舶列表");
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.pcf_refresh);
        lv_datas = (ListView) view.findViewById(R.id.mListView);
        // Row controls share the listener lister, which reads the row position from the clicked
        // view's tag.
        mAdapter = new EmptyVehicleAdapter(getActivity(), lister);
        lv_datas.setAdapter(mAdapter);
        pb = (ProgressBar) view.findViewById(R.id.pb);

        setmPtrFrame();
    }

    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);//阻尼系数
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);//设置在拉动的距离与Header的高度的比率
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);//设置刷新模式为 Release To Refresh,如果设置为 true 则为 Pull To Refresh
        mPtrFrame.setKeepHeaderWhenRefresh(true);//设置在刷新时，是否需要保持Header的位置
        // Without login info there is no token to send, so the initial load is skipped.
        if (userInfo != null) {
            toRefsh();
        }
    }

    private void toRefsh() {
        // The runnable runs 100 ms later, after setPtrHandler below has run, so autoRefresh
        // reaches this fragment's onRefreshBegin.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();//触发下拉刷新
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1, which makes onResponse replace the list
                // rather than append to it.
                page = 1;
                updateData(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The default check allows a pull only while the list cannot scroll further up, so
                // pulling mid-list just scrolls.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * The page parameter hides the field; callers pass the field's current value.
     */
    private void updateData(int page) {
        params.clear();
        params.put("token", userInfo.token);
        params.put("page", "" + page);
        loading = true;
        loadData(params, "ship_emptylist");
    }

    @Override
    public void setClickLister() {
        lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 rows and row 19 visible when scrolling stops, page goes from 1
                // to 2 and that page is requested; an open request blocks this.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && userInfo != null && !loading && view.getLastVisiblePosition() == view.getCount() - 1) {
                    page++;
                    updateData(page);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Sets this fragment as the receiver for the reply, so the reply reaches onResponse
            // here.
            OkRequest.setIcall(this);
            if (tag.equals("ship_emptylist")) {
                String url = "https://api.provider.example/api2/vehicle_ship_list";
                GetRequest.get(getActivity(), params, url, "ship_emptylist");
            } else if (tag.equals("cannle_ship")) {
                // The progress bar appears only for cancel; dissProgressBar hides it when the
                // cancel reply arrives.
                showProgress(pb);
                String url = "https://api.provider.example/api2/ship_empty_cancel";
                PostRequest.post(getActivity(), params, url, "cannle_ship");
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            if (bean.tag.equals("ship_emptylist")) {
                // Cleared for every outcome, so a failed page does not stop later paging.
                loading = false;
                if (bean.code.equals("0")) {
                    if (bean.obj != null) {
                        try {
                            if (page == 1) {
                                list.clear();
                            }
                            // obj must be a string holding a JSON array; Gson parses each element
                            // into an EmptyVehicleBean. A JSONException leaves the list partly
                            // filled.
                            String data = (String) bean.obj;
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(gson.fromJson(jsonArray.getString(i), EmptyVehicleBean.class));
                            }
                            mAdapter.setDatas(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null obj counts as the end of the data.
                        ToastUtil.showToast(getActivity(), "没有更多数据");
                        // Example: a failed or empty page 3 sets page back to 2, so the next
                        // scroll asks for 3 again; page 1 never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                } else {
                    showLoadError(bean.code, bean.obj);
                    if (page > 1) {
                        page--;
                    }
                }
                // The refresh header is closed after every list reply, whatever its code.
                mPtrFrame.refreshComplete();
            } else if (bean.tag.equals("cannle_ship")) {
                dissProgressBar();
                if (bean.code.equals("0")) {
                    ToastUtil.showToast(getActivity(), "取消成功");
                    // After a successful cancel the list is reloaded from page 1.
                    page = 1;
                    toRefsh();
                } else {
                    showLoadError(bean.code, bean.obj);
                }
            }
        }
    }

    View.OnClickListener lister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's tag must hold an Integer row index for the adapter.
            int position = (Integer) v.getTag();
            EmptyVehicleBean vehi = mAdapter.getItem(position);
            params.clear();
            params.put("token", userInfo.token);
            params.put("ship_id", vehi.id);
            loadData(params, "cannle_ship");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only when the request code equals REPORT and the result code is 1212.
        if (requestCode == REPORT && resultCode == 1212) {
            toRefsh();
        }
    }

    /**
     * EventBus calls this method, by its name, on the main thread for each posted String.
     */
    public void onEventMainThread(String message) {
        if (CAORESULT.equals(message)) {
            ToastUtil.showToast(getActivity(), "上报成功");
            toRefsh();
        }
        if ("login_success".equals(message)) {
            // The login info is read again after login so that later requests carry the new token.
            userInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
            toRefsh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
