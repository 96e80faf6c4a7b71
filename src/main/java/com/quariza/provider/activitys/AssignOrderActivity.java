/*
 * Lists the orders assigned to the signed-in supplier. Pull-to-refresh reloads page 1, and
 * stopping a scroll at the bottom fetches the next page. Every page goes through loadData as a
 * POST tagged order_list2 with status 0. onResponse parses the reply into OrderListBean, replacing
 * the list on page 1 and appending to it otherwise. An EventBus subscription, made in finView and
 * removed in onDestroy, reloads the list when the string "1212" is posted. Tapping a row opens
 * OrderDetailProceedActivity with that order's number and status.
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

public class AssignOrderActivity extends BaseActivity implements IHttpCall {
    /**
     * Current page: reset to 1 on refresh, increased when a scroll stops at the bottom, and
     * decreased again if that request fails.
     */
    private  int page=1;
    private ListView lv_datas;
    private PtrClassicFrameLayout mPtrFrame;
    private OrderDetailProceedAdapter adapter;
    /**
     * Row data given to the adapter; onResponse changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<OrderListBean.Order> list=new ArrayList<>();
    private String type;
    private LoginBean loginInfo;

    @Override
    protected View onCreateView(LayoutInflater mInflater, Bundle savedInstanceState) {
         loginInfo = (LoginBean) SPUtils.getObject(this,"login_info");
        return mInflater.inflate(R.layout.activity_assign_order, null);
    }

    Gson gson=new Gson();
    @Override
    protected void finView() {
        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);//订阅
        type = getIntent().getStringExtra("type");
        setTitle(iv_mainTitle,"被指派订单");
        mPtrFrame=(PtrClassicFrameLayout)findViewById(R.id.pcf_refresh);
        lv_datas=(ListView)findViewById(R.id.lv_datas);
        adapter=new OrderDetailProceedAdapter(this,list);
        lv_datas.setAdapter(adapter);
        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, so each row maps to the list entry at the same
                // index.
                startActivity(new Intent(AssignOrderActivity.this,OrderDetailProceedActivity.class).putExtra("order_number",  list.get(position).order_number).putExtra("status", list.get(position).status));
            }
        });
        toRefsh2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this screen as OkRequest's callback each time it comes back to the
        // foreground.
        OkRequest.setIcall(this);//设置触发通知方
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除订阅事件
    }
    /**
     * 在主线程接收事件，订单状态更新时刷新
     * @param currIndex 随事件发送的参数
     */
    public void onEventMainThread(String message) {
        // Putting the constant first makes a null message simply not match.
        if ("1212".equals(message)){
            toRefsh2();
        }
    }

    private void toRefsh2() {
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the reply replace the list instead of extending it.
                page=1;
                updateData(page,0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void updateData(int page,int status) {
        if (loginInfo==null){
            return;
        }
        HashMap<String,String> params=new HashMap<>();
        params.put("token", loginInfo.token);
        // Both callers pass status 0.
        params.put("status", status+"");
        params.put("page", page+"");
        loadData(params,"order_list2");
    }

    @Override
    protected void setListener() {
        // 滚动到底部时加载下一页
        lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Fires when scrolling stops with the last item visible. Example: with 10 rows
                    // and position 9 visible, page goes from 1 to 2 and page 2 is requested. It
                    // fires again on each such stop.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        page++;
                        updateData(page, 0);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag==null){
            return;
        }
        //设置监听
        OkRequest.setIcall(this);
        // Every tag posts to the same endpoint; the tag comes back in bean.tag so onResponse can
        // tell replies apart.
        PostRequest.postResultStrData(this,params, "https://api.provider.example/api2/supplier_assign_order_list",tag);
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean!=null){
            String tag=bean.tag;
            // obj is cast to String before the tag is checked, so every reply reaching here must
            // carry a String or null.
            String res=(String)bean.obj;
            if (tag.equals("order_list2")){
                if (bean.code.equals("0")){
                    OrderListBean ob=gson.fromJson(res,OrderListBean.class);
                    // A null data list shows a "no more data" toast and leaves the rows unchanged.
                    if (ob.getData()!=null){
                        if (page==1){
                            list.clear();
                        }
                        list.addAll(ob.getData());
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.showToast(this,"没有更多数据");
                    }
                }else{
                    // Undoing the increment makes the next scroll to the bottom request the same
                    // page again; page never drops below 1 here.
                    if (page>1){
                        page--;
                    }
                    showLoadError(bean.code,bean.obj);
                }
            }
            // Closes the refresh header for every non-null reply, whatever its tag.
            mPtrFrame.refreshComplete();
        }
    }
}
