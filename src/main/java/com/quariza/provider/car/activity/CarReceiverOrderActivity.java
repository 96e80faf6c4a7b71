/*
 * Shows the receiver's car orders in a pull-to-refresh list that loads page by page. finView
 * registers for EventBus, wires the adapter to the shared list and starts a delayed auto-refresh.
 * A pull, or the "1414" event, resets page to 1, while scrolling to the last row asks for the next
 * page. Each request goes through loadData with tag "order_list2" and status 2. onResponse decodes
 * an OrderListBean, clears the list only for page 1, appends the rows and notifies the adapter, so
 * both paths share the page field.
 */
package com.quariza.provider.car.activity;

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
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.car.adapter.CarOrderProceedAdapter;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarReceiverOrderActivity extends BaseActivity implements IHttpCall {
    private String type;
    private int page = 1;
    private ListView lv_datas;
    /**
     * The adapter is built over this same list instance, so it is changed in place and then
     * notifyDataSetChanged is called; replacing the reference would leave the adapter showing
     * stale rows.
     */
    private List<OrderListBean.Order> list = new ArrayList<OrderListBean.Order>();
    private CarOrderProceedAdapter adapter;
    private PtrClassicFrameLayout mPtrFrame;
    Gson gson = new Gson();
    private LoginBean loginInfo;
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Read before the layout is inflated; when no login is stored this stays null, and
        // updateData then only closes the refresh header without sending anything.
        loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        return inflater.inflate(R.layout.activity_assign_order, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets this activity as the response callback again on resume, so replies come back here
        // after another screen has taken that slot.
        OkRequest.setIcall(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in finView.
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus delivers String posts here on the main thread; only the "1414" message reloads from
     * page 1, and any other string is ignored.
     */
    public void onEventMainThread(String message) {
        if ("1414".equals(message)) {
            toRefsh2();
        }
    }
    @Override
    protected void finView() {
        EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("type");
        setTitle(iv_mainTitle, "我是收货人");
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        lv_datas = (ListView) findViewById(R.id.lv_datas);
        adapter = new CarOrderProceedAdapter(this,list);
        lv_datas.setAdapter(adapter);
        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so the tapped row's
                // order_number is passed to the detail screen.
                startActivity(new Intent(CarReceiverOrderActivity.this, CarOrderDetailActivity.class).putExtra("order_number",list.get(position).order_number));
            }
        });
        toRefsh2();
    }
    private void toRefsh2() {
        // The 100 ms delay gives the frame time to lay out before autoRefresh, which then calls
        // onRefreshBegin on the handler set just below.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        // The handler is set again on every call, replacing the earlier one, and it is in place
        // before the posted autoRefresh runs.
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts at page 1, so onResponse clears the list before
                // appending.
                page = 1;
                updateData(page,2);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }
    /**
     * The page parameter shadows the field; callers pass the field's current value, and status is
     * always 2 here.
     */
    private void updateData(int page, int status) {
        if(loginInfo!=null){
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("token",loginInfo.token);
            params.put("status",""+status);
            params.put("transport_mode", "car");
            params.put("page",page+"");
            loadData(params, "order_list2");
        }else{
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    protected void setListener() {
        lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The page is advanced before the request and is stepped back when the
                // response fails.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    // For a 20-row list the bottom is reached when the last visible position is
                    // 19, which equals getCount() - 1; page then goes, for example, from 1 to 2.
                    page += 1;
                    updateData(page, 2);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            // Any non-null tag posts to this same receiver-order address; a null tag sends
            // nothing.
            String url = "https://api.freight.example/api2/receiver_order_list";
            PostRequest.postResultStrData(this,params, url ,tag);
        }
    }
    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String res = (String) bean.obj;
            // A response with any other tag skips parsing but still closes the header below.
            if (tag.equals("order_list2")) {
                if (bean.code.equals("0")) {
                    OrderListBean ob = gson.fromJson(res,OrderListBean.class);
                    if (ob.getData() != null) {
                        // Page 1 replaces the rows, while later pages are appended after the
                        // existing ones.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(ob.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        // A success with null data only shows a toast, and page keeps its advanced
                        // value.
                        ToastUtil.showToast(this,"没有更多数据");
                    }
                } else {
                    // Undoes the scroll increment so the next scroll asks for the same page again;
                    // page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
            // Runs for every non-null bean, whether it is an error or has another tag, so the pull
            // header is closed.
            mPtrFrame.refreshComplete();
        }
    }
}
