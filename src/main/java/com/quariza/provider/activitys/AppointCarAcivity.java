/*
 * Lets the user pick vessels for an order, attach a captain to each row and submit the assignment.
 * The order comes from the Intent and the login from SPUtils. A delayed auto-refresh of the
 * pull-to-refresh frame calls InitData, which sends a GET tagged get_shiplist, and onResponse
 * turns the JSON array it returns into VehicleBean rows for the adapter. A row click opens
 * MyCaptainActivity for a result, and the row's tag routes the chosen captain back to that row.
 * The title-bar button posts the selected cars, and on success the screen closes with result
 * 10010.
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
import com.quariza.provider.adapter.VehicleAdapter;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.MyCaptainBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.bean.VehicleBean;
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
 * 指派车辆
 */
public class AppointCarAcivity extends BaseActivity implements IHttpCall {
    private RelativeLayout rl_titleRight;
    private ListView mListView;
    private VehicleAdapter mAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Order handed over under the "order_info" extra; its order_number goes into the assignment
     * request, so the caller must supply it.
     */
    private OrderBean order_info;
    /**
     * Saved login; when it is null, InitData sends nothing.
     */
    private LoginBean userInfo;
    private ProgressBar pb;
    /**
     * Page number sent with each list request; while it is 1, every successful list response
     * replaces list instead of appending to it.
     */
    private int page = 1;
    List<VehicleBean> list = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * Single request map reused by both requests; it is cleared before each fill so list keys such
     * as "page" do not travel with the assignment.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * Wraps the selected vehicles under the key "vehicle" before the whole map is serialized into
     * the "param" field.
     */
    HashMap<String, List<HashMap<String, String>>> param = new HashMap<>();
    /**
     * Row tag of the item whose captain is being picked; set in lister before the picker starts
     * and read back in onActivityResult.
     */
    private int tag;//区分项目

    @Override
    protected View onCreateView(LayoutInflater mInflater, Bundle savedInstanceState) {
        order_info = (OrderBean) getIntent().getSerializableExtra("order_info");
        userInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        // The layout must contain the pb, rl_titleRight, pcf_refresh and mListView ids that
        // finView looks up.
        return mInflater.inflate(R.layout.activity_order_list, null);
    }

    @Override
    protected void finView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        rl_titleRight = (RelativeLayout) findViewById(R.id.rl_titleRight);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        mListView = (ListView) findViewById(R.id.mListView);
        // The adapter receives lister so that its rows can start captain selection.
        mAdapter = new VehicleAdapter(this,lister);
        mListView.setAdapter(mAdapter);
        setTitle(iv_mainTitle, "指派载具", "确定指派");
        setmPtrFrame();
    }

    /**
     * Header pull resistance is 1.7, and the header must be pulled to 1.2 times its height to
     * trigger. With pull-to-refresh off, refresh starts on release, and the header stays shown
     * while loading. Ends by arming the first load.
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
        // The 100 ms post runs after this method returns, so the handler set just below is already
        // installed when autoRefresh reaches onRefreshBegin.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Uses the page field, so every refresh here requests the current page.
                InitData(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull is only allowed when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * The parameter shadows the page field. With no stored login the method returns without
     * sending a request.
     */
    private void InitData(int page){
        if (userInfo==null){
            return;
        }
        params.clear();
        params.put("token", userInfo.token);
        params.put("page", page+"");
        loadData(params, "get_shiplist");
    }

    /**
     * 选择船长
     */
    public View.OnClickListener lister=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view must carry an Integer tag set by the adapter; it identifies which
            // row gets the captain.
            tag=(int)v.getTag();
            Intent intent=new Intent();
            intent.putExtra("type","1");
            intent.setClass(AppointCarAcivity.this,MyCaptainActivity.class);
            // Request code 10010 is matched together with result code 10010 in onActivityResult.
            startActivityForResult(intent,10010);
        }
    };

    @Override
    protected void setListener() {
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCars yields the rows the user selected; a null or empty result shows a toast
                // asking to pick vessels instead of submitting.
                List<HashMap<String, String>> list = mAdapter.getCars();
                if (list!=null&&list.size()>0){
                    params.clear();
                    param.put("vehicle", list);
                    params.put("token", userInfo.token);
                    params.put("order_number", order_info.order_number);
                    // Example: two selected vehicles become {"vehicle":[{...},{...}]} sent as one
                    // string value under "param".
                    params.put("param", gson.toJson(param));
                    loadData(params,"appoint_car");
                }else{
                    ToastUtil.showToast(AppointCarAcivity.this,"请选择船只");
                }
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // A null tag sends nothing.
        if (tag==null){
            return;
        }
        //设置监听
        OkRequest.setIcall(this);
        if (tag.equals("get_shiplist")) {
            String url = "https://api.provider.example/api2/vehicle_ship_list";
            GetRequest.get(this, params, url, "get_shiplist");
        }else if (tag.equals("appoint_car")) {
            // Only the assignment shows the progress bar; onResponse hides it when the appoint_car
            // reply arrives.
            showProgress(pb);//开始loading
            String url = "https://api.provider.example/api2/vehicle_assign";
            PostRequest.post(this, params, url, "appoint_car");
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // bean.tag and bean.code are compared with equals, so both must be non-null.
        if (bean==null) return;

        if (bean.tag.equals("get_shiplist")) {
            // Code "0" is success; any other code goes to showLoadError with the returned object.
            if (bean.code.equals("0")) {//获取数据成功
                // A successful reply with a null obj is reported as "no more data".
                if (bean.obj!=null){
                    try {
                        // On page 1 old rows are dropped so a refresh does not duplicate them.
                        if (page==1){
                            list.clear();
                        }
                        // obj must be a JSON array string. Each element is re-read as a string and
                        // parsed by Gson into a VehicleBean. A JSONException skips setDatas, so
                        // the adapter keeps its previous rows.
                        String data = (String) bean.obj;
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(gson.fromJson(jsonArray.getString(i), VehicleBean.class));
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
            // Runs for every get_shiplist reply, success or failure, so the refresh header always
            // closes.
            mPtrFrame.refreshComplete();
        }
        else if (bean.tag.equals("appoint_car")) {
            dissProgressBar();
            if (bean.code.equals("0")) {
                ToastUtil.showToast(this,"指派成功");
                // Result code 10010 tells the caller the assignment succeeded before the screen
                // closes.
                setResult(10010);
               finish();
            }else {
                showLoadError(bean.code,bean.obj);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies from the captain picker that return 10010 with data are applied; the
        // captain goes to the row saved in tag.
        if (requestCode==10010&&resultCode==10010){
            if (data!=null){
                MyCaptainBean.MyCaptain mc= (MyCaptainBean.MyCaptain) data.getSerializableExtra("captain");
                mAdapter.setCaption(mc,tag);
            }
        }
    }
}
