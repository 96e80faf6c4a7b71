/*
 * Shows a pull-to-refresh list of insurance slips and opens a detail screen for the tapped row.
 * finView sets up the list and then starts a delayed auto-refresh. The refresh handler calls
 * InitData, which builds the request parameters and passes them to loadData. The reply arrives in
 * onResponse, which replaces the shared data list the adapter draws from. The "type" extra decides
 * both which endpoint is posted to and which detail screen a tap opens, so finView reads it before
 * any refresh or click can run.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.ListInsuanranceAdapter;
import com.quariza.provider.bean.ListInsuranceBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.CarInsuranceDetailActivity;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListInsuanceSlipActivity extends BaseActivity implements IHttpCall{

    /**
     * Backing list handed to the adapter once; onResponse clears and refills this same instance,
     * so the adapter shows the new rows after notifyDataSetChanged.
     */
    private List<ListInsuranceBean.ListInsurance> data=new ArrayList<>();
    private ListView mListView;
    private ListInsuanranceAdapter adapter;
    private String token;
    /**
     * Nothing in this class changes this, so every refresh asks for page 1 and replaces the whole
     * list.
     */
    private int page=1;
    private PtrClassicFrameLayout mPtrFrame;
    private RelativeLayout rl_titleRight;
    private String order_number;
    private String type;
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_list_insurance_slip,null);
    }

    @Override
    protected void finView() {

        // Read before any click or request. Screens that start the plain list give no "type".
        type = getIntent().getStringExtra("type");
        // Defaulting to the empty string lets the type.equals("2") checks below run without a null
        // check; any value other than "2" takes the plain-list path.
        if (type == null) type = "";
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        mListView = (ListView) findViewById(R.id.mListView);
        setTitleMsg(iv_mainTitle);
        adapter = new ListInsuanranceAdapter(data,this);
        mListView.setAdapter(adapter);
        setmPtrFrame();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type "2" rows open the car insurance detail and every other type opens the plain
                // slip detail. Both get the row's id as insure_id, taken from data by position,
                // the same list the adapter shows.
                if(type.equals("2")){
                    Intent intent = new Intent(ListInsuanceSlipActivity.this, CarInsuranceDetailActivity.class);
                    intent.putExtra("insure_id",data.get(position).id);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(ListInsuanceSlipActivity.this, DetailsInsuanceSlipActivity.class);
                    intent.putExtra("insure_id",data.get(position).id);
                    startActivity(intent);
                }
            }
        });
    }

    private void setmPtrFrame() {

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // autoRefresh is posted 100 ms later, so the PtrHandler set just below is already
        // installed when it fires and calls onRefreshBegin.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                InitData(page);
            }


            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void InitData(int page) {
        // The token comes from the stored login_info object on each request. When none is stored,
        // token keeps its previous value, which is null before the first successful read.
        LoginBean lb = (LoginBean) SPUtils.getObject(this, "login_info");
        if (lb!=null) {
            token = lb.token.toString();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Only type "2" adds order_number, read from the launching intent; the plain list sends
        // just token and page.
        if(type.equals("2")){
            order_number = getIntent().getStringExtra("order_number");
            params.put("order_number",order_number);
        }
        params.put("token",token);
        params.put("page", page + "");
        loadData(params, "list_insurance");
    }

    private void setTitleMsg(View iv_mainTitle) {
        setTitle(iv_mainTitle,"保单记录");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if(tag!=null){
            // Registers this activity with OkRequest before posting; the reply is handled in
            // onResponse, which routes on the same tag.
            OkRequest.setIcall(this);
            if(tag.equals("list_insurance")){
                // The endpoint follows the same type rule as the click handler: "2" posts to
                // insure_order_list, anything else to insure_list.
                if(type.equals("2")){
                    String url = "https://api.provider.example/api/insure_order_list";
                    PostRequest.postResultStrData(this, params, url,tag);
                }else {
                    String url = "https://api.provider.example/api/insure_list";
                    PostRequest.postResultStrData(this, params, url,tag);
                }
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if(bean!=null){
            String tag = bean.tag;
            String code = (String) bean.code;
            if(tag!=null){
                String res = (String) bean.obj;
                if(tag.equals("list_insurance")){
                    // Code "0" with a non-null data array replaces the list wholesale. A null
                    // array leaves the old rows in place and shows a toast instead.
                    if(code.equals("0")){
                        ListInsuranceBean lb = new Gson().fromJson(res, ListInsuranceBean.class);
                        if(lb.getData()!=null){
                            data.clear();
                            data.addAll(lb.getData());
                            adapter.notifyDataSetChanged();
                        }else{
                            ToastUtil.showToast(this,"暂无保单!");
                        }
                    }else{
                        showLoadError(bean.code,bean.obj);
                    }
                }
            }
            // Runs for any non-null bean, whatever its tag or code, so the refresh header closes
            // after errors as well as after successes.
            mPtrFrame.refreshComplete();
        }
    }
}
