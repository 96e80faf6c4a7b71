/*
 * Shows the user's cars in a pull-to-refresh list and hands the tapped car back to the caller.
 * finView reads the saved login, attaches the adapter and configures the refresh frame. About 100
 * ms later the frame refreshes itself; each refresh sets page to 1 and posts a "macar_list"
 * request, with this activity registered as the HTTP callback. onResponse parses the JSON array
 * into OwnCarBean rows, replaces the old rows on page 1, gives them to the adapter and closes the
 * refresh header. Tapping a row returns that car under "chooseCar" with result code CHOOSECAR and
 * finishes.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.adapter.MyCarsAdapter;
import com.quariza.provider.car.bean.OwnCarBean;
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

public class ChooseCarActivity extends BaseActivity implements View.OnClickListener, IHttpCall {

    private MyCarsAdapter adapter;
    private boolean DELEDE;
    HashMap<String, String> deleteParam = new HashMap<String, String>();
    private ListView mListView;
    private TextView tv_add_delete;
    private RelativeLayout rl_middle;
    /**
     * 1-based page number sent with each list request; a refresh resets it to 1, and onResponse
     * clears the old rows only while it is 1.
     */
    private int page = 1;
    private PtrClassicFrameLayout pcf_refresh;
    /**
     * Bound to the same view id as pcf_refresh; this is the reference the refresh setup and
     * onResponse use.
     */
    private PtrClassicFrameLayout mPtrFrame;
    private ProgressBar progressBar;
    /**
     * Read once in finView, so a login saved afterwards is not seen
     * here. It may be null, and updateData then sends no token.
     */
    LoginBean lb;
    /**
     * Rows handed to the adapter; onResponse appends to this list and clears it only for page 1.
     */
    private List<OwnCarBean> listdata = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * Reused for every list request: each call overwrites "page" and "page_size", and overwrites
     * "token" only when a login is present.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_choose_cars, null);
    }
/**
 * Result code the caller receives together with the chosen car.
 */
int CHOOSECAR = 101;

    @Override
    protected void finView() {
        lb = (LoginBean) SPUtils.getObject(this, "login_info");
        setTitle(iv_mainTitle, "选择车辆");
        rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);
        pcf_refresh = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        mListView = (ListView) findViewById(R.id.mListView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        adapter = new MyCarsAdapter(this);
        mListView.setAdapter(adapter);
        tv_add_delete = (TextView) findViewById(R.id.tv_add_delete);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        // Must run after mPtrFrame is found, because it configures that view and starts the first
        // load.
        setmPtrFrame();
    }

    private void setmPtrFrame() {
        // Ties the header's "last updated" time to this activity.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        //下拉阻力
        mPtrFrame.setResistance(1.7f);
        //触发刷新时移动的位置比例
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        //回弹动画中持续时间
        mPtrFrame.setDurationToClose(200);
        //关闭头部的持续时间
        mPtrFrame.setDurationToCloseHeader(1000);
        //释放时刷新，而非下拉时刷新
        mPtrFrame.setPullToRefresh(false);
        //刷新时保持头部
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Starts the first load and installs the handler that every later pull also goes through.
        toRefsh();
    }

    private void toRefsh() {
        // The delay lets the view finish layout first; by then the handler set just below is
        // already installed for the refresh it starts.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Every pull reloads from the first page, so onResponse replaces the list instead
                // of appending to it.
                page = 1;
                updateData(page);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Allows a pull only when the list content cannot scroll further up, i.e. it is at
                // its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

            }
        });
    }

    private void updateData(int page) {
        //获取token
        if (lb!=null){
            params.put("token", lb.token);
        }
        // For page 1 this sends "1"; the page size is fixed at 20 rows per request.
        params.put("page", "" + page+"");
        params.put("page_size","20");
        // The "macar_list" tag selects the URL in loadData and is matched again in onResponse.
        loadData(params, "macar_list");

    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Gets the car at the tapped position; it goes into the Intent as an extra, so
                // OwnCarBean must be Serializable or Parcelable for this putExtra overload.
                OwnCarBean car = adapter.getItem(i);
                Intent intent = new Intent();
                intent.putExtra("chooseCar", car);
                setResult(CHOOSECAR, intent);
                finish();
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Registers this activity as the IHttpCall before posting, so the reply arrives in
            // onResponse.
            OkRequest.setIcall(this);
            if (tag.equals("macar_list")) {
                String url = "https://api.freight.example/api2/car_list";
                // The tag travels with the request and comes back as bean.tag.
                PostRequest.post(this, params, url, "macar_list");
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }

    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                if (tag.equals("macar_list")) {
                    // Code "0" means success; any other code is shown through showLoadError.
                    if (code.equals("0")) {
                        if (bean.obj!=null){
                            try {
                                //如果是第一页，清空以前的数据
                                if (page == 1) {
                                    listdata.clear();
                                }

                                // bean.obj holds the array text; each element is read back as a
                                // string and parsed by Gson. For example, a two-element array
                                // appends two cars.
                                String data = (String) bean.obj;
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    listdata.add(gson.fromJson(jsonArray.getString(i), OwnCarBean.class));
                                }
                                adapter.setDatas(listdata);
                            } catch (JSONException e) {
                                // If parsing fails partway, rows parsed before the error stay in
                                // listdata, but the adapter is not updated for this response.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showLoadError(bean.code, bean.obj);
                    }
                    // Runs for success and error codes alike, so the header closes in both cases;
                    // it is skipped only when bean or its tag is null or the tag differs.
                    mPtrFrame.refreshComplete();
                }
            }
        }
    }

}
