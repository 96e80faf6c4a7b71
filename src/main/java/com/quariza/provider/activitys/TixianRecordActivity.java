/*
 * Fetches records for the logged-in user from a cash_list endpoint and shows them in a
 * pull-to-refresh ListView. finView wires the adapter and the refresh frame, which starts an
 * automatic refresh. Each refresh builds token and page parameters and posts them. The reply
 * reaches onResponse, which parses a JSON array into beans, fills the shared list and hands it to
 * the adapter. An empty array replaces the list with a placeholder view.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.adapter.TixianRecordAdapter;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.TixianRecordBean;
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
 * 提现记录
 */

public class TixianRecordActivity extends BaseActivity implements IHttpCall {
    private PtrClassicFrameLayout mPtrFrame;
    private ListView lv_datas;
    private TixianRecordAdapter mAdapter;
    /**
     * Sent as the page parameter; when it is 1, a successful reply replaces the list instead of
     * appending to it.
     */
    private int page = 1;
    RelativeLayout rl_nothing;
    LoginBean userInfo;//用户信息
    /**
     * Reused for every request and cleared before each fill, so no keys from an earlier call
     * remain.
     */
    HashMap<String, String> params = new HashMap<>();//参数列表
    private List<TixianRecordBean> list = new ArrayList<>();
    private Gson gson = new Gson();
    @Override
    protected View onCreateView(LayoutInflater mInflater, Bundle savedInstanceState) {
        // Stays null if no login info is stored, and then updateData sends nothing.
        userInfo = (LoginBean) SPUtils.getObject(this, "login_info");

        View view = View.inflate(this, R.layout.activity_tixian_record, null);
        return view;
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "提现记录");
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        lv_datas = (ListView) findViewById(R.id.mListView);
        rl_nothing = (RelativeLayout)findViewById(R.id.rl_nothing);
        mAdapter = new TixianRecordAdapter(this);
        lv_datas.setAdapter(mAdapter);
        setmPtrFrame();

    }

    private void setmPtrFrame() {
        // Pull settings: the drag resistance is 1.7, and the refresh fires at 1.2 times the header
        // height. Because setPullToRefresh is false, the refresh starts on release rather than
        // while pulling. The header stays shown until refreshComplete.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        toRefsh();


    }
    private void toRefsh() {
        // The 100 ms delay lets the layout settle. The handler below is set synchronously, so it
        // is already in place when autoRefresh calls onRefreshBegin.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateData(page);//更新
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 默认实现，根据实际情况做改动
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }
    private void updateData(int page) {
        if (userInfo != null) {//已登录
            // Passes this activity to OkRequest as the IHttpCall before posting, so the reply can
            // reach onResponse.
            OkRequest.setIcall(this);
            params.clear();
            params.put("token", userInfo.token);
            params.put("page", "" + page);
            loadData(params, "ship_emptylist");
        }
    }
    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // Any tag other than ship_emptylist is ignored and sends no request.
        if (tag != null && tag.equals("ship_emptylist")) {
            String url = "https://api.shipping.example/api2/cash_list";
            PostRequest.post(this,params, url, tag);
        }
    }

    @Override
    public void onResponse(MessageBean msgBean) {
        if(msgBean!= null){
            // A code of "0" means success, and obj then holds the records as a JSON array string.
            if(msgBean.code.equals("0")){

                String adata = (String) msgBean.obj;
                try {
                    JSONArray jsonArray = new JSONArray(adata);
                    if(jsonArray.length() > 0){
                        if (page == 1) {
                            list.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is read back as a JSON string and mapped to a
                            // TixianRecordBean by Gson.
                            list.add(gson.fromJson(jsonArray.getString(i), TixianRecordBean.class));
                        }
                        mAdapter.setDatas(list);
                    }else{
                        // An empty array hides the whole refresh frame and shows rl_nothing in its
                        // place.
                        mPtrFrame.setVisibility(View.GONE);
                        rl_nothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A parse error is logged and shown to the user, and the refresh is still completed below.
                    e.printStackTrace();
                    Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }

            }else{
                // Any non-zero code is passed with obj to showLoadError.
                showLoadError(msgBean.code,msgBean.obj);
            }
            // This runs for both success and error codes. A null msgBean skips it, and the header
            // stays open.
            mPtrFrame.refreshComplete();//刷新完成
        }
    }
}
