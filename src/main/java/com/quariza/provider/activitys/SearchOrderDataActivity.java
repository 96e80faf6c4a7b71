/*
 * Shows a searchable list of orders for one route, with the origin and end cities taken from the
 * launching Intent and the user token from cached login data. A pull-to-refresh frame wraps a
 * vertical RecyclerView and triggers a refresh by itself shortly after setup. Each refresh calls
 * updateData, which builds the request parameters and passes them to loadData. loadData registers
 * this activity as the HTTP callback and sends the search, so the reply arrives in onResponse,
 * which fills the adapter and closes the header. Tapping a row opens the order detail screen with
 * the route and the chosen order.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.SearchDataAdapter;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.request.MakeOrderRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索货源
 */
public class SearchOrderDataActivity extends BaseActivity implements IHttpCall{


    private RecyclerView lv_datas;
    private SearchDataAdapter adapter ;
    private Intent intent;
    private List<OrderBean> orderList;
    private String str_address;
    private String str_end;
    private LoginBean userInfo;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Page number sent with each search; it starts at 1, and onRefreshBegin passes its current
     * value to updateData.
     */
    private int page = 1;
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The route endpoints come from the Intent extras "str_address" and "str_end" and are
        // reused for the title, the request and the detail screen's extras.
        intent = getIntent();
        str_address = intent.getStringExtra("str_address");
        str_end = intent.getStringExtra("str_end");
        // The cached login may be absent; updateData then sends no request and only closes the
        // refresh header.
        userInfo  = (LoginBean) SPUtils.getObject(this,"login_info");
        return inflater.inflate(R.layout.activity_search_orderdata,null);
    }

    @Override
    protected void finView() {
        // The title joins the two cities with an arrow, so origin "A" and end "B" give "A->B".
        setTitle(iv_mainTitle,str_address+"->"+str_end);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        lv_datas = (RecyclerView) findViewById(R.id.lv_lv);
        setRecyclerView();
        adapter = new SearchDataAdapter(this);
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
        // The header stays visible while a refresh runs and is closed by refreshComplete in
        // updateData or onResponse.
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // autoRefresh is posted with a 100 ms delay, so the first load runs through the same
        // onRefreshBegin path as a manual pull.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉刷新 获取数据

                updateData(page);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the list cannot scroll further up, so the gesture
                // scrolls the list until it reaches its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void setRecyclerView() {
        int orientation = LinearLayoutManager.VERTICAL; //垂直（LinearLayoutManager.HORIZONTAL 为水平）
        lv_datas.setLayoutManager(getLayoutManager(orientation));//设置布局管理器
        lv_datas.setHasFixedSize(true);//如果Item够简单，高度是确定的，打开FixSize将提高性能。
    }

    private RecyclerView.LayoutManager getLayoutManager(int orientation) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, orientation, false);
        return mLayoutManager;
    }

    /**
     * The parameter shadows the page field; every value is sent as a string, so page 1 becomes
     * "1".
     */
    private void updateData(int page) {

       if (userInfo!=null){
           HashMap<String, String> params = new HashMap<>();
           params.put("token",userInfo.token);
           params.put("begin_city",str_address);
           params.put("end_city",str_end);
           params.put("page",""+page);
           // The tag must match the one loadData checks, or no request is sent and the header
           // stays open.
           loadData(params,"search_makeorder");
       }else {
           mPtrFrame.refreshComplete();
       }
    }





    /**
     * adapter is created in finView, so this must run after finView.
     */
    @Override
    protected void setListener() {
        //adapter的接口回调
        adapter.setOnItemClickListener(new SearchDataAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {//回掉方法
                // position is the adapter position from the item view's tag. putExtra with an
                // OrderBean requires it to be Serializable or Parcelable.
                OrderBean sea_data = adapter.getItem(position);//回调传值
                Intent intetn = new Intent(SearchOrderDataActivity.this,MakeOrderDetialsActivity.class);
                // The detail screen gets the same route extras plus the tapped order under
                // "order_data".
                intetn.putExtra("str_address",str_address);
                intetn.putExtra("str_end",str_end);
                intetn.putExtra("order_data",sea_data);
                startActivity(intetn);
            }
        });

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null){
            // The activity is registered as the HTTP callback before the request is sent, so the
            // reply reaches onResponse.
            OkRequest.setIcall(this);
            if (tag.equals("search_makeorder")){
                MakeOrderRequest.requestSearchOrder(params,tag,this);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null){
            if (bean.code.equals("0")){
                if (bean.obj!=null){
                    // obj must be a List<OrderBean>; the unchecked cast replaces the adapter's
                    // whole list instead of appending to it.
                    orderList = (List<OrderBean>) bean.obj;
                    adapter.setDatas(orderList);
                }else {
                    ToastUtil.showToast(this,"没有更多数据");
                }

            }else {
                // Any code other than "0" is passed with obj to showLoadError.
                showLoadError(bean.code,bean.obj);
            }
            // Runs after both branches of a non-null reply and closes the header.
            mPtrFrame.refreshComplete();
        }
    }
}
