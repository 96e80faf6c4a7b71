/*
 * Shows a paged list of unauthorized goods sources and lets the user filter it by start city, end
 * city, and vehicle type and length. A pull refresh (beginRefresh) and a scroll to the end (the
 * load-more listener) both call getDatalist, which posts the shared params map; onResponse accepts
 * only replies tagged "noapprove_source_list" and replaces or appends adapter items according to
 * isRefresh. City and vehicle choices arrive as EventBus events, write their keys into params,
 * reset page to 1 and call ptrFrame.loadAuto(), and filter keys persist until overwritten. The
 * login user comes from SPUtils under "login_info" and is read again on each resume.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.ChooseCXBean;
import com.quariza.provider.bean.ChooseCityBean;
import com.quariza.provider.bean.LoadResult;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.CarDetailNoAuthActivity;
import com.quariza.provider.car.adapter.NoApproveCarSourceAdapter;
import com.quariza.provider.car.bean.NoApproveSourceBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.ChooseCityPopuwindow;
import com.quariza.provider.view.VehicleCXCClPopu;
import com.quariza.provider.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarSourceNoAuthFragment extends RefreshFragment implements IHttpCall, View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {
    /**
     * Shared by every request; getDatalist only rewrites token and page, so the city and vehicle
     * keys stay in place across pages and refreshes.
     */
    private HashMap<String ,String> params =new HashMap<>();
    /**
     * One-based page sent with each request; load-more raises it first, and a non-zero reply code
     * on a load-more lowers it again.
     */
    private int page =1;
    /**
     * Holds the token from the latest getDatalist call while logged in and is passed to the detail
     * screen; it stays empty until such a call.
     */
    String token ="";
    Gson gson = new Gson();
    /**
     * True for a refresh from page 1, false for a load-more; onResponse uses it to replace or
     * append items and to pick which indicator to stop.
     */
    private boolean isRefresh;
    private NoApproveCarSourceAdapter noAuthAdapter;
    private WrapRecyclerView recycle_noauth_source;
    LoginBean lb ;
    LinearLayout ll_address_end;
    LinearLayout ll_address_start;
    ChooseCityPopuwindow cityPopu = null;
    private VehicleCXCClPopu vehicleModel;
    private LinearLayout ll_cxcc;
    private View ic_search;
    private CheckBox cb_cxcc;
    private CheckBox cb_address_start;
    private CheckBox cb_address_end;
    /**
     * Sent with both popups; city and vehicle events with another origin are ignored, so filters
     * chosen for another fragment do not apply here.
     */
    private String COMEFROM = "CarSourceNoAuthFragment";
    /**
     * Set when a detail screen opens and cleared in onResume; while set, onHiddenChanged skips its
     * reload.
     */
    private boolean toDetials;

    @Override
    protected int setLayout() {
        return R.layout.fragment_carsouce_noauth;
    }

    @Override
    protected void initViews() {
        // Needed for onEventMainThread to receive city, vehicle, refresh and load-result events;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        ic_search = root.findViewById(R.id.ic_search);
        ll_address_start = (LinearLayout) ic_search.findViewById(R.id.ll_address_start);
        ll_address_end = (LinearLayout) ic_search.findViewById(R.id.ll_address_end);
        ll_cxcc = (LinearLayout) ic_search.findViewById(R.id.ll_cxcc);
        cb_cxcc = (CheckBox) ic_search.findViewById(R.id.cb_cxcc);
        cb_address_start = (CheckBox) ic_search.findViewById(R.id.cb_address_start);
        cb_address_end = (CheckBox) ic_search.findViewById(R.id.cb_address_end);

        noAuthAdapter =  new NoApproveCarSourceAdapter(getActivity());
        recycle_noauth_source = (WrapRecyclerView) root.findViewById(R.id.recycle_noauth_source);
        recycle_noauth_source.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recycle_noauth_source.setAdapter(noAuthAdapter);
        lb = (LoginBean) SPUtils.getObject(getActivity(),"login_info");
        noAuthAdapter.setLb(lb);
        recycle_noauth_source.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so it asks for the next page.
                page++;
                getDatalist(false);
            }
        });
        ll_cxcc.setOnClickListener(this);
        ll_address_end.setOnClickListener(this);
        ll_address_start.setOnClickListener(this);
        noAuthAdapter.setOnRecyclerViewListener(this);


    }
    /**
     * Unlike the authorized list, no transport_mode or status keys are sent. Registering with
     * OkRequest.setIcall before each post routes the reply here, and the token key is removed when
     * nobody is logged in.
     */
    private void getDatalist(boolean b) {
        isRefresh=b;
        OkRequest.setIcall(this);
        if(lb!=null){
            token = lb.token;
            params.put("token",token);
        }else{
            params.remove("token");
        }
        params.put("page",page+"");
        String url= "https://api.provider.example/api2/unauthorized_goods_list";
        PostRequest.post(getActivity(),params,url,"noapprove_source_list");
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Clearing the load-finish flag lets load-more run again after an earlier page reported
        // the end.
        recycle_noauth_source.setIsLoadFinish(false);
        recycle_noauth_source.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @Override
    public void onResponse(MessageBean bean) {
        // The indicator for the current mode is stopped before anything else, so it stops even for
        // replies with another tag or an error code.
        if(isRefresh){
            ptrFrame.refreshComplete();
            recycle_noauth_source.setIsLoadingDatah(false);
        }else{
            recycle_noauth_source.loadMoreComplete();
        }
        // 0 成功

        if(bean!=null){
            String tag = bean.tag;
            String code = (String) bean.code;
            if(tag!=null &&tag.equals("noapprove_source_list")){
                if(code.equals("0")){
                    if(bean.obj!=null) {
                        try {
                            String data = (String) bean.obj;
                            JSONArray jsonArray = new JSONArray(data);
                            List<NoApproveSourceBean> noApprovedatas = new ArrayList<>();
                            noApprovedatas.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                noApprovedatas.add(gson.fromJson(jsonArray.getString(i), NoApproveSourceBean.class));
                            }

                            // A refresh scrolls to the top and replaces all items, and an empty
                            // result clears them before the empty view shows. On load-more, an
                            // empty page calls loadMoreComplete(true), marking the end until the
                            // next beginRefresh.
                            if (isRefresh) {
                                recycle_noauth_source.scrollToPosition(0);
                                if (noApprovedatas == null || noApprovedatas.size() == 0) {
                                    noAuthAdapter.setItemLists(noApprovedatas);
                                    showEmpty();
                                } else {
                                    dismissEmpty();
                                    noAuthAdapter.setItemLists(noApprovedatas);
                                }
                            } else {
                                if (noApprovedatas != null && noApprovedatas.size() > 0) {
                                    recycle_noauth_source.loadMoreComplete(false);
                                    noAuthAdapter.add(noApprovedatas);
                                } else {
                                    recycle_noauth_source.loadMoreComplete(true);
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure leaves page unchanged, unlike the error-code branch
                            // below.
                            e.printStackTrace();
                        }
                    }else{
                        ToastUtil.showToast(getActivity(),"暂时没有货源");
                    }
                }else{
                    // Only a load-more is rolled back, and page never drops below 1; for example,
                    // a failed request for page 2 resets page to 1.
                    if (!isRefresh && page > 1) {
                        page--;
                    }
                    showLoadError(bean.code,bean.obj);
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_address_start:
                cb_address_start.setChecked(true);
                if (cityPopu != null) {
                    cityPopu.showAs(ic_search, cb_address_start, 0);
                } else {
                    cityPopu = new ChooseCityPopuwindow(getActivity(), ic_search, cb_address_start, 0);
                }

                cityPopu.setComeFrome(COMEFROM);
                break;
            case R.id.ll_address_end:
                cb_address_end.setChecked(true);
                if (cityPopu != null) {
                    cityPopu.showAs(ic_search, cb_address_end, 1);
                } else {
                    cityPopu = new ChooseCityPopuwindow(getActivity(), ic_search, cb_address_end, 1);
                }
                cityPopu.setComeFrome(COMEFROM);
                break;

            case R.id.ll_cxcc:
                cb_cxcc.setChecked(true);
                // One vehicle popup is created on first use and reused with showAs; setChooseCount
                // runs on every open.
                if (vehicleModel == null) {
                    vehicleModel = new VehicleCXCClPopu(getActivity(), ic_search, cb_cxcc,"CarSourceNoAuthFragment",false);
                } else {

                    vehicleModel.showAs(ic_search, cb_cxcc,0);
                }
                vehicleModel.setChooseCount();
                break;
        }
    }

    /**
     * Receives every posted object on the main thread; a LoadResult only stops the current mode's
     * indicator, and the exact string "CarSourceNoAuthFragmentRefsh" forces a reload from page 1.
     */
    public void onEventMainThread(Object data) {
        if (data instanceof ChooseCityBean) {

            ChooseCityBean bean = (ChooseCityBean)data;
            chooseCityResfh(bean);
        }
        //刷新完成
        if (data instanceof LoadResult) {
            if (isRefresh) {
                ptrFrame.refreshComplete();
                recycle_noauth_source.setIsLoadingDatah(false);
            } else {
                recycle_noauth_source.loadMoreComplete();
            }
        }
        // The 不限 type sends an empty car_type; the 不限 length sends car_length "0"; an empty length
        // sends "9999"; any other length drops its 米 suffix, so "4.2米" sends "4.2". The label
        // joins the chosen type and length and falls back to 车型车长 when neither adds text.
        if(data instanceof ChooseCXBean){
            StringBuffer sb = new StringBuffer();
            sb.append("");
            ChooseCXBean CXCC = (ChooseCXBean) data;
            if ("CarSourceNoAuthFragment".equals(CXCC.comeFrom)) {

                if("不限".equals(CXCC.cxCount)){
                    params.put("car_type", "");
                }else{
                    params.put("car_type", CXCC.cxCount);
                    sb.append(CXCC.cxCount);

                }
                if("不限".equals(CXCC.ccCount)){
                    params.put("car_length", "0");
                }else{
                    if("".equals(CXCC.ccCount)){
                        params.put("car_length", "9999");
                    }else{
                        sb.append(CXCC.ccCount);
                        params.put("car_length", CXCC.ccCount.replaceAll("米", ""));
                    }
                }

                if (!"".equals(sb.toString())) {

                    cb_cxcc.setText(sb.toString());
                } else {
                    cb_cxcc.setText("车型车长");
                }
                // A vehicle change reloads from page 1 in refresh mode, so the new results replace
                // the list.
                page=1;
                isRefresh=true;
                ptrFrame.loadAuto();


            }
        }
        if(data instanceof String && "CarSourceNoAuthFragmentRefsh".equals(data)){
            page=1;
            isRefresh=true;
            ptrFrame.loadAuto();
        }

    }
    private void chooseCityResfh(ChooseCityBean bean) {
        // comefrome is compared without a null check, so every city event reaching here must carry
        // it.
        if (bean != null && bean.comefrome.equals(COMEFROM)) {
            if (bean.choose == 1) {
                // 结束地址
                cb_address_end.setText(bean.city);
                // proviceId -1 clears both the province and city filters, and cityId -1 filters by
                // the whole province. A specific city sets the city key together with its own
                // province.
                if (bean.proviceId == -1) {

                    params.put("end_province", "");
                    params.put("end_city", "");
                } else if (bean.cityId == -1) {
                    // 全城

                    params.put("end_province", bean.provice);
                    params.put("end_city", "");
                } else {
                    params.put("end_province", bean.provice);
                    params.put("end_city", bean.city);
                }

            } else {
                // 开始地址
                cb_address_start.setText(bean.city);

                if (bean.proviceId == -1) {
                    params.put("begin_province", "");
                    params.put("begin_city", "");
                } else if (bean.cityId == -1) {

                    params.put("begin_province", bean.provice);
                    params.put("begin_city", "");

                } else {
                    params.put("begin_province", bean.provice);
                    params.put("begin_city", bean.city);
                }
            }
            // Any city change reloads from page 1 in refresh mode so results replace rather than
            // extend the list.
            page = 1;
            isRefresh = true;
            ptrFrame.loadAuto();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // No login leads to toLogin; a login that isAllAuth rejects leads to toAuth; otherwise the
        // tapped item at position opens in CarDetailNoAuthActivity.
        if(lb!=null){
            if (isAllAuth(lb)) {
                NoApproveSourceBean order = noAuthAdapter.getItemLists().get(position);
                if (order != null) {
                    // Set before starting the detail screen so onHiddenChanged does not reload
                    // while it is open.
                    toDetials = true;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CarDetailNoAuthActivity.class);
                    intent.putExtra("noApproveData",order);
                    intent.putExtra("token",token);
                    startActivity(intent);
                }
            } else {
                toAuth(lb);
            }
        }else{
            toLogin();
        }


    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        toDetials = false;
        // Read again on every resume so the adapter and the next request's token follow the
        // current login.
        lb = (LoginBean) SPUtils.getObject(getActivity(),"login_info");
        noAuthAdapter.setLb(lb);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This branch runs when the fragment is shown again.
        if(!hidden){
            // A visible fragment reloads from page 1 unless a detail screen was opened and
            // onResume has not yet cleared the flag.
            if(!toDetials){
                page=1;
                isRefresh=true;
                ptrFrame.loadAuto();
            }
        }
    }
}
