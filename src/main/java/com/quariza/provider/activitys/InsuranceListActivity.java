/*
 * Shows the user's insurance records in a pull-to-refresh list, in one of two modes chosen by the
 * launching intent. When an "order_number" extra is present, a single request fetches the records
 * for that order with no paging; otherwise records are fetched page by page. getList records
 * whether the call is a refresh or a load-more, and onResponse uses that flag to either replace
 * the adapter's items or append to them. Tapping a row opens the detail screen, and a matching
 * result code on return triggers a fresh reload.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.RefreshActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.adapter.InsuranceListAdapter;
import com.quariza.provider.bean.ListInsuranceBean;
import com.quariza.provider.car.activity.CarInsuranceDetailActivity;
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

public class InsuranceListActivity extends RefreshActivity implements IHttpCall,BaseRecyclerAdapter.OnRecyclerViewListener {
    protected PtrClassicFrameLayout ptrFrame;
    protected View empty;
    private WrapRecyclerView recycle_quote;
    private InsuranceListAdapter insurancesAdpter;
    /**
     * Holds the mode of the most recent getList call; onResponse reads it to decide which
     * indicator to stop and whether to replace or append.
     */
    private boolean isRefresh;
    /**
     * One-based page number sent only in paged mode; beginRefresh resets it to 1, and each
     * load-more increments it before the request.
     */
    private int page=1;
    private String token="";
    private String order_number;
    private String status="1";
    private View iv_mainTitle;
    /**
     * Shared parser; onResponse uses it to turn each element of the "data" array into a
     * ListInsurance.
     */
    Gson gson=new Gson();

    @Override
    protected void beginRefresh() {
        // Restarts from the first page; setIsLoadFinish(false) re-enables load-more after an
        // earlier empty page had marked the list as finished.
        page = 1;
        recycle_quote.setIsLoadFinish(false);
        recycle_quote.setIsLoadingDatah(true);
        getList(true);
    }

    @Override
    protected void initViews() {
        empty=findViewById(R.id.empty);
        ptrFrame= (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        // Both extras come from the launching intent; a null order_number selects paged mode for
        // titles, requests and load-more.
        token=getIntent().getStringExtra("token");
        order_number=getIntent().getStringExtra("order_number");
        iv_mainTitle= findViewById(R.id.iv_mainTitle);
        if(order_number!=null){
            Utils.setTitle(InsuranceListActivity.this,iv_mainTitle,"查看保单");
        }else{
            Utils.setTitle(InsuranceListActivity.this,iv_mainTitle,"投保记录");
        }
        recycle_quote= (WrapRecyclerView) findViewById(R.id.recycle_quote);
        // A GridLayoutManager with a span count of 1 lays the items out as a single-column list.
        recycle_quote.setLayoutManager(new GridLayoutManager(InsuranceListActivity.this, 1));
        insurancesAdpter=new InsuranceListAdapter(InsuranceListActivity.this);
        recycle_quote.setAdapter(insurancesAdpter);
        recycle_quote.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (null != order_number) {
                    //按订单号查询时接口不分页,已全部加载
                    recycle_quote.loadMoreComplete();
                    recycle_quote.loadMoreComplete(true);
                    return;
                }
                // The page is incremented before the request, so after a refresh (page 1) the
                // first load-more asks for page 2.
                page++;
                getList(false);
            }
        });
        insurancesAdpter.setOnRecyclerViewListener(this);
    }

    private void getList(boolean b) {

        isRefresh=b;
        // Makes this activity the IHttpCall whose onResponse receives the reply to the post below.
        OkRequest.setIcall(this);
        HashMap<String, String> params = new HashMap<>();
        String url="";
        params.put("token",token);
        if (null != order_number) {
            params.put("order_number", order_number);
            url = "https://api.app.example/api2/insure_order_list";
        } else {
            params.put("page", "" + page);
            url = "https://api.app.example/api2/insure_list";
        }

        // The "list_insurance" tag comes back on the MessageBean; onResponse only checks that the
        // tag is non-null.
        PostRequest.postResultStrData(InsuranceListActivity.this, params, url, "list_insurance");
    }



    @Override
    protected int setLayoutView() {
        return R.layout.activity_refresh_base;
    }

    @Override
    public void onResponse(MessageBean bean) {
        // The indicator for the current mode is stopped before any parsing, so it also ends when
        // the code is non-zero or the JSON is malformed.
        if (isRefresh) {
            //自动下拉刷新结束后调用此方法
            ptrFrame.refreshComplete();
            recycle_quote.setIsLoadingDatah(false);
        } else {
            //加载更多结束后调用此方法
            recycle_quote.loadMoreComplete();
        }
        if (bean != null) {
            String tag = bean.tag;
            final String code = (String) bean.code;
            if (tag != null) {
                // A code of "0" means success; any other code is passed with bean.obj to
                // Utils.showLoadError.
                if (code.equals("0")) {
                    if (null != bean.obj) {
                        try {
                            String data= (String) bean.obj;

                            // The "data" field of the response string is parsed as a JSON array,
                            // and each element is handed to Gson as its own string.
                            JSONArray jsonArray=new JSONArray(JsonUtils.getJsonStr(data,"data"));
                            List<ListInsuranceBean.ListInsurance> listdata=new ArrayList<>();
                            listdata.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                listdata.add(gson.fromJson(jsonArray.getString(i), ListInsuranceBean.ListInsurance.class));
                            }

                            // A refresh replaces the whole list and shows the empty view when
                            // nothing came back; a load-more appends, and an empty page marks
                            // loading as finished.
                            if (isRefresh) {
                                //下拉刷新成功,判断数据是否为空,显示空布局
                                if (listdata == null || listdata.size() == 0) {
                                    insurancesAdpter.setItemLists(listdata);
                                    showEmpty();
                                } else {
                                    dismissEmpty();
                                    insurancesAdpter.setItemLists(listdata);
                                }
                            } else {
                                //上拉加载更多成功
                                if (listdata == null || listdata.size() <= 0) {
                                    //没有数据了
                                    recycle_quote.loadMoreComplete(true);
                                } else {
                                    // Passing false keeps load-more enabled, so the next scroll to
                                    // the end requests the following page.
                                    recycle_quote.loadMoreComplete(false);
                                    insurancesAdpter.add(listdata);
                                }
                            }
                        } catch (JSONException e) {
                            // On a parse failure the adapter keeps its current items; the loading
                            // indicators were already stopped above.
                            e.printStackTrace();
                        }
                    } else {
                        // A success response without a payload shows the empty view, in both
                        // refresh and load-more mode.
                        showEmpty();
                    }
                } else {
                    Utils.showLoadError(InsuranceListActivity.this, bean.code, bean.obj);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's current item list, which holds every page loaded so
        // far.
        ListInsuranceBean.ListInsurance insurData=insurancesAdpter.getItemLists().get(position);
        // The record's status string is parsed to an int and passed on as the "status" extra; a
        // non-numeric status throws NumberFormatException here.
        int statusInt = Integer.parseInt(insurData.status);
        if (0!=statusInt) {
            Intent intent = new Intent(InsuranceListActivity.this, CarInsuranceDetailActivity.class);
            intent.putExtra("insure_id", insurData.id);
            intent.putExtra("status",statusInt);
            startActivityForResult(intent, 10086);
        }else{
            Intent intent = new Intent(InsuranceListActivity.this, CarInsuranceDetailActivity.class);
            intent.putExtra("insure_id", insurData.id);
            intent.putExtra("status",statusInt);
            startActivityForResult(intent, 10086);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the detail screen with result code 10086 triggers the frame's
        // automatic refresh, so the list reloads from page 1.
        if (requestCode == 10086 && resultCode == 10086) {
            ptrFrame.loadAuto();
        }
    }
}
