/*
 * Shows a paged list of the signed-in user's oil card purchase records loaded from the server. A
 * pull refresh calls beginRefresh, which resets page to 1 and calls getList(true). Scrolling to
 * the end raises page and calls getList(false). getList stores the mode in isRefresh and posts the
 * token and page. onResponse uses that flag to stop the right indicator, then either replaces or
 * extends the adapter's rows. A tapped row opens a details screen for a result, and a matching
 * result or a "1313" string event both start a fresh refresh.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.RefreshActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.adapter.BuyOilCardListAdapter;
import com.quariza.provider.car.bean.BuyOilCradBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.Utils;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @字典：购买加油卡记录
 */

public class BuyOilCardListActivity extends RefreshActivity implements IHttpCall, BaseRecyclerAdapter.OnRecyclerViewListener{
    protected PtrClassicFrameLayout ptrFrame;
    private WrapRecyclerView recycle_quote;
    private BuyOilCardListAdapter oilCardAdapter;
    private View iv_mainTitle;
    /**
     * The 1-based page number sent with each request. It is raised before a load-more request and
     * stepped back when the server returns an error code or the JSON fails to parse.
     */
    private int page = 1;
    private String token = "";
    /**
     * Set by getList and read by onResponse, so it always describes the most recent request.
     */
    private boolean isRefresh;
    /**
     * Request code given to startActivityForResult and checked again in onActivityResult.
     */
    private int DETIALS = 111;

    Gson gson =new Gson();

    @Override
    public void onResponse(MessageBean bean) {
        // The indicator for the current mode is stopped first, so the spinner or footer clears
        // even when the response is null or an error.
        if (isRefresh) {
            ptrFrame.refreshComplete();
            recycle_quote.setIsLoadingDatah(false);
        } else {
            recycle_quote.loadMoreComplete();
        }
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                if (code.equals("0")) {
                    if (bean.obj != null) {
                        try {
                            String data = (String) bean.obj;
                            // The payload is a JSON string. Its "data" member is read as an array,
                            // and Gson turns each element into a BuyOilCradBean.
                            JSONArray jsonArray = new JSONArray(JsonUtils.getJsonStr(data, "data"));

                            List<BuyOilCradBean> listdata = new ArrayList<>();
                            listdata.clear();
                            for (int i=0; i<jsonArray.length();i++){
                                 listdata.add(gson.fromJson(jsonArray.getString(i),BuyOilCradBean.class));
                            }
                            // A refresh replaces the adapter's rows, even with an empty list,
                            // which clears the old rows before the empty view shows. A load-more
                            // appends, and an empty page passes true to loadMoreComplete.
                            if (isRefresh) {
                                if (listdata == null || listdata.size() == 0) {
                                    oilCardAdapter.setItemLists(listdata);
                                    showEmpty();
                                } else {
                                    dismissEmpty();
                                    oilCardAdapter.setItemLists(listdata);
                                }
                            } else {
                                if (listdata != null && listdata.size() > 0) {
                                    recycle_quote.loadMoreComplete(false);
                                    oilCardAdapter.add(listdata);
                                } else {
                                    recycle_quote.loadMoreComplete(true);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Example: a load-more for page 3 that fails to parse sets page back
                            // to 2, so the next scroll asks for page 3 again. Refreshes and page 1
                            // are left unchanged.
                            if (!isRefresh && page > 1) {
                                page--;
                            }
                        }
                    } else {
                        showEmpty();
                    }
                } else {
                    Utils.showLoadError(this, bean.code, bean.obj);
                    if (!isRefresh && page > 1) {
                        page--;
                    }
                }
            }
        }
    }

    @Override
    protected int setLayoutView() {
        return R.layout.activity_refresh_base;
    }

    protected View empty;
    @Override
    protected void initViews() {
        // Registered so that onEventMainThread can start refreshes; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        empty = findViewById(R.id.empty);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        // Requires a LoginBean saved under "login_info". Its token is sent with every list request
        // and passed on to the details screen.
        LoginBean loginBean = (LoginBean) SPUtils.getObject(this, "login_info");
        token = loginBean.token;
        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        Utils.setTitle(this, iv_mainTitle, "购买记录");
        recycle_quote = (WrapRecyclerView) findViewById(R.id.recycle_quote);
        recycle_quote.setLayoutManager(new GridLayoutManager(this, 1));
        oilCardAdapter = new BuyOilCardListAdapter(this);
        recycle_quote.setAdapter(oilCardAdapter);
        recycle_quote.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {

            @Override
            public void onLoadMore() {
                // The page is raised before the request so that getList sends the next page
                // number.
                page++;
                getList(false);
            }
        });
        oilCardAdapter.setOnRecyclerViewListener(this);
    }



    @Override
    protected void beginRefresh(){
        // The page goes back to 1, the finished flag is cleared and the list is marked as loading,
        // all before the request is sent.
        page = 1;
        recycle_quote.setIsLoadFinish(false);
        recycle_quote.setIsLoadingDatah(true);
        getList(true);
    }
    private void getList(boolean refresh) {
        isRefresh = refresh;
        // Makes this activity the OkRequest callback, so that onResponse receives the reply to the
        // request tagged "buy_oilcard_list".
        OkRequest.setIcall(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", page + "");
        String url = "https://api.freight.example/api2/oilcard_list";
        PostRequest.postResultStrData(this, params, url, "buy_oilcard_list");
    }

    public void onItemClick(View view, int position) {
            // Only a non-null item opens the details screen. The bean and the token travel as
            // extras.
            BuyOilCradBean data =  oilCardAdapter.getItem(position);
            if (data != null) {
                Intent intent = new Intent();
                intent.setClass(this, OilCardDetailsActivity.class);
                intent.putExtra("BuyOilCrad", data);
                intent.putExtra("token", token);
                startActivityForResult(intent,DETIALS);
            }
    }

    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 111 for this request reloads. loadAuto shows the pull indicator and
        // beginRefresh fetches page 1 again.
        if (requestCode == DETIALS && resultCode == 111){
            ptrFrame.loadAuto();
            beginRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新
     */
    public void onEventMainThread(Object obj) {
        // Every event other than the string "1313" is ignored.
        if (obj instanceof String) {
            if ("1313".equals(obj)) {
                ptrFrame.loadAuto();
                beginRefresh();
            }
        }
    }
}
