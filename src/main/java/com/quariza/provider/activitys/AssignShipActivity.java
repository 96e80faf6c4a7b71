/*
 * Lets the user choose empty vessels for an order, pick a captain for each row and submit the
 * assignment. A delayed auto-refresh of the pull-to-refresh frame calls updateData, which sends a
 * GET tagged ship_emptylist. onResponse turns the JSON array it returns into EmptyVehicleBean rows
 * for AssignVehicleAdapter. Row clicks open MyCaptainActivity for a result, and onActivityResult
 * hands the chosen captain to the row recorded in tag. The title-bar button posts the selected
 * cars, and on success the screen finishes with result 1001. onResponse checks each known tag with
 * its own if statement.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.AssignVehicleAdapter;
import com.quariza.provider.bean.EmptyVehicleBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.MyCaptainBean;
import com.quariza.provider.bean.OrderBean;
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

/**
 * 指派船只
 */
public class AssignShipActivity extends BaseActivity implements IHttpCall {
    private RelativeLayout rl_titleRight;
    private ListView lv_datas;
    private AssignVehicleAdapter mAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    private LoginBean userInfo;
    private ProgressBar pb;
    /**
     * Order passed under "order_info"; its order_number is required when the assignment is posted.
     */
    private OrderBean order_info;
    /**
     * Page sent with the list request; while it is 1, each successful list reply replaces list.
     */
    private int page=1;
    /**
     * Shared request map, cleared before every fill so list and assignment keys do not mix.
     */
    HashMap<String,String> params=new HashMap<>();
    List<EmptyVehicleBean> list=new ArrayList<>();
    Gson gson=new Gson();//Gson解析器
    /**
     * Holds the selected vehicles under "vehicle"; it is serialized into the "param" field.
     */
    HashMap<String, List<HashMap<String, String>>> param = new HashMap<>();
    /**
     * Row tag of the item awaiting a captain; written in lister and read in onActivityResult.
     */
    private int tag;//区分项目
    @Override
    protected View onCreateView(LayoutInflater mInflater, Bundle savedInstanceState) {
        order_info = (OrderBean) getIntent().getSerializableExtra("order_info");
        userInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        // The layout must provide the rl_titleRight, pcf_refresh, mListView and pb ids looked up
        // in finView.
        return mInflater.inflate(R.layout.fragment_ship_assign,null);

    }

    @Override
    protected void finView() {
        rl_titleRight= (RelativeLayout) findViewById(R.id.rl_titleRight);
        setTitle(iv_mainTitle,"指派载具","确定指派");
        mPtrFrame=(PtrClassicFrameLayout)findViewById(R.id.pcf_refresh);
        lv_datas= (ListView) findViewById(R.id.mListView);
        // The adapter gets lister so that tapping a row starts captain selection.
        mAdapter=new AssignVehicleAdapter(this,lister);
        lv_datas.setAdapter(mAdapter);
        pb=(ProgressBar)findViewById(R.id.pb);
        setmPtrFrame();
    }
    /**
     * The pull must reach 1.2 times the header height against a resistance of 1.7. Refresh starts
     * on release and keeps the header shown; then the first load is armed.
     */
    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        toRefsh();
    }

    /**
     * 下拉刷新
     */
    private void toRefsh() {
        // The delayed post runs after the handler below is installed, so autoRefresh reaches
        // onRefreshBegin.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Passes the page field, so each refresh requests the current page.
                updateData(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }
    @Override
    protected void setListener() {
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//指派车辆
                // getCars returns the chosen rows; null or empty shows a toast asking to pick
                // vessels.
                List<HashMap<String, String>> list = mAdapter.getCars();
                if (list!=null&&list.size()>0){
                    params.clear();
                    param.put("vehicle", list);
                    params.put("token", userInfo.token);
                    params.put("order_number", order_info.order_number);
                    // Example: one selected vehicle is sent as "param" = {"vehicle":[{...}]}.
                    params.put("param", gson.toJson(param));
                    loadData(params,"appoint_car");

                }else{
                    ToastUtil.showToast(AssignShipActivity.this,"请选择船只");
                }
            }
        });
    }
    /**
     * Without a stored login no request is made, so the header is closed here, because no reply
     * will arrive to close it.
     */
    private void updateData(int page) {
        //请求空船数据
        if (userInfo==null){
            mPtrFrame.refreshComplete();
            return;
        }
        params.clear();
        params.put("token", userInfo.token);
        params.put("page", page + "");
        loadData(params, "ship_emptylist");
    }
    View.OnClickListener lister=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The reminder toast is shown on every tap, before the picker opens.
            ToastUtil.showToast(AssignShipActivity.this,"提醒：请指派没有被指派过的船长!");
            // The adapter must set an Integer tag on each clickable view; it names the row that
            // gets the captain.
            tag= (int) v.getTag();//获取Tag
            Intent intent=new Intent();
            intent.putExtra("type","1");//类型为1
            intent.setClass(AssignShipActivity.this,MyCaptainActivity.class);
            // Request code 10010 pairs with the check in onActivityResult.
            startActivityForResult(intent,10010);
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies from the captain picker that come back with result 10010 and non-null data
        // are applied.
        if (requestCode==10010&&resultCode==10010){
            if (data!=null){
                //获取船长信息
                MyCaptainBean.MyCaptain mc = (MyCaptainBean.MyCaptain) data.getSerializableExtra("captain");
                mAdapter.setCaption(mc, tag);
            }
        }

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag==null){
            return;
        }
        //设置监听
        OkRequest.setIcall(this);
        // ship_emptylist and get_shiplist both GET the same endpoint and differ only in the tag
        // echoed back; appoint_car POSTs and shows the progress bar. Any other tag sends nothing.
        if (tag.equals("ship_emptylist")) {
            String url = "https://api.provider.example/api2/vehicle_ship_list";
            GetRequest.get(this, params, url, "ship_emptylist");
        }
        if (tag.equals("get_shiplist")) {
            String url = "https://api.provider.example/api2/vehicle_ship_list";
            GetRequest.get(this, params, url, "get_shiplist");
        }
        else if (tag.equals("appoint_car")) {
            showProgress(pb);//开始loading
            String url = "https://api.provider.example/api2/vehicle_assign";
            PostRequest.post(this, params, url, "appoint_car");
        }
    }

    @Override
    public void onResponse(MessageBean bean) {

        // bean.tag and bean.code must be non-null, since equals is called on them.
        if (bean==null) return;
        // Code "0" is success, and a null obj is reported as "no more data"; other codes go to
        // showLoadError.
        if (bean.tag.equals("ship_emptylist")) {
            if (bean.code.equals("0")) {//获取数据成功
                if (bean.obj!=null){
                    try {
                        // On page 1 earlier rows are dropped so a refresh does not duplicate them.
                        if (page==1){
                            list.clear();
                        }
                        // obj must be a JSON array string; each element is re-read as a string and
                        // parsed into an EmptyVehicleBean. A JSONException skips setDatas, so the
                        // adapter keeps its previous rows.
                        String data = (String) bean.obj;
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(gson.fromJson(jsonArray.getString(i), EmptyVehicleBean.class));
                        }
                        mAdapter.setDatas(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtil.showToast(this,"没有更多数据");
                }

            } else {
               showLoadError(bean.code, bean.obj);
            }
            // The header closes after every ship_emptylist reply, success or not.
            mPtrFrame.refreshComplete();
        }
        if (bean.tag.equals("cannle_ship")) {
            // A cannle_ship reply hides the progress bar. On success it calls toRefsh, which
            // reinstalls the handler and schedules another auto-refresh.
            dissProgressBar();//取消指派
            if (bean.code.equals("0")) {
                ToastUtil.showToast(this, "取消成功");
                toRefsh();
            } else {
               showLoadError(bean.code, bean.obj);
            }
        }
        // Handled the same way as ship_emptylist: parse into list, then close the refresh header.
        if (bean.tag.equals("get_shiplist")) {
            if (bean.code.equals("0")) {//获取数据成功
                if (bean.obj!=null){
                    try {
                        if (page==1){
                            list.clear();
                        }
                        String data = (String) bean.obj;
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(gson.fromJson(jsonArray.getString(i), EmptyVehicleBean.class));
                        }
                        mAdapter.setDatas(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtil.showToast(this,"没有更多数据");
                }

            } else {
               showLoadError(bean.code, bean.obj);
            }
            mPtrFrame.refreshComplete();
        }

        if (bean.tag.equals("appoint_car")) {
            // The progress shown in loadData is hidden before the code is checked.
            dissProgressBar();
            if (bean.code.equals("0")) {

                ToastUtil.showToast(this,"指派成功");
                // Returns result code 1001 on success, so the caller must check for 1001.
                setResult(1001);
                finish();
            }else {
                showLoadError(bean.code,bean.obj);
            }
        }
    }
}
