/*
 * Shows a paged list of car-transport orders from the supplier order list endpoint, filterable by
 * start city, end city and loading date. A pull refresh (beginRefresh) and a scroll to the end
 * (the load-more listener) both go through getDatalist, which writes into the shared params map
 * and posts it. The reply comes back to onResponse, which replaces the adapter's items on a
 * refresh or appends them on a load-more, as the isRefresh flag says. Filter choices arrive as
 * EventBus events or picker callbacks. Each writes its keys into the same params map, resets page
 * to 1 and calls ptrFrame.loadAuto(), and since filter keys are never removed each keeps applying
 * until overwritten.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.ChooseCityBean;
import com.quariza.provider.bean.LoadResult;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.activity.CarDetailAuthActivity;
import com.quariza.provider.car.adapter.ApproveCarSourceAdapter;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.ChooseCityPopuwindow;
import com.quariza.provider.view.TimePickerAMView;
import com.quariza.provider.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarSourceAuthFragment extends RefreshFragment implements IHttpCall,View.OnClickListener,BaseRecyclerAdapter.OnRecyclerViewListener {
    /**
     * Shared by every request; getDatalist only rewrites token, transport_mode, status and page,
     * so filter keys set elsewhere survive paging and refreshes.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * One-based page sent with each request; load-more raises it before asking and onResponse
     * lowers it again when that load-more fails.
     */
    private int page = 1;
    Gson gson = new Gson();
    private String token = "";
    private String status = "1";
    /**
     * True for a refresh from page 1, false for a load-more; onResponse reads it to choose between
     * replacing and appending items and which indicator to stop, so a reply is handled in the mode
     * of the most recent request.
     */
    private boolean isRefresh;
    private ApproveCarSourceAdapter authAdapter;
    private WrapRecyclerView recycle_noauth_source;
    private LoginBean lb;
    LinearLayout ll_address_end;
    LinearLayout ll_address_start;
    ChooseCityPopuwindow cityPopu = null;
    private View ic_search;
    private CheckBox cb_address_start;
    private CheckBox cb_address_end;
    /**
     * Tag handed to the shared city popup; chooseCityResfh ignores city events carrying another
     * comefrome, so choices made for another fragment leave these filters alone.
     */
    private String COMEFROM = "CarSourceAuthFragment";
    private CheckBox cb_zhrq;
    LinearLayout ll_zhrq;
    /**
     * Set when a detail screen opens and cleared in onResume; while set, onHiddenChanged skips its
     * reload.
     */
    private boolean toDetials;
    int showPopu = 0;
    @Override
    protected int setLayout() {
        return R.layout.fragment_carsouce_noauth;
    }

    @Override
    protected void initViews() {
        // Needed for onEventMainThread to receive city, refresh and load-result events; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        ic_search = root.findViewById(R.id.ic_search);
        ll_address_start = (LinearLayout) ic_search.findViewById(R.id.ll_address_start);
        ll_address_end = (LinearLayout) ic_search.findViewById(R.id.ll_address_end);
        ll_zhrq = (LinearLayout) ic_search.findViewById(R.id.ll_cxcc);
        cb_zhrq = (CheckBox) ic_search.findViewById(R.id.cb_cxcc);
        cb_address_start = (CheckBox) ic_search.findViewById(R.id.cb_address_start);
        cb_address_end = (CheckBox) ic_search.findViewById(R.id.cb_address_end);

        empty = root.findViewById(R.id.empty);
        authAdapter = new ApproveCarSourceAdapter(getActivity());
        recycle_noauth_source = (WrapRecyclerView) root.findViewById(R.id.recycle_noauth_source);
        recycle_noauth_source.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recycle_noauth_source.setAdapter(authAdapter);
        lb = QuariZaApplication.getLoginUser();
        authAdapter.setLb(lb);
        recycle_noauth_source.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so it asks for the next page; a failed reply rolls it
                // back in onResponse.
                page++;
                getDatalist(false);
            }
        });
        ll_zhrq.setOnClickListener(this);
        ll_address_end.setOnClickListener(this);
        ll_address_start.setOnClickListener(this);
        // The search bar's third slot (ll_cxcc, cb_cxcc) serves as the loading-date filter here,
        // so its label is replaced.
        cb_zhrq.setText("装货日期");
        authAdapter.setOnRecyclerViewListener(this);
    }

    /**
     * b is stored in isRefresh for onResponse. Registering with OkRequest.setIcall before every
     * post routes the reply to this fragment. The token is removed when nobody is logged in, so
     * one left by an earlier login is not sent.
     */
    private void getDatalist(boolean b) {
        isRefresh = b;
        OkRequest.setIcall(this);
        if (lb != null) {
            token = lb.token;
            params.put("token", token);
        } else {
            params.remove("token");
        }
        params.put("transport_mode", "car");
        params.put("status", status);
        params.put("page", page + "");
        String url = "https://api.provider.example/api2/supplier_order_list";
        PostRequest.post(getActivity(), params, url, "source_list");
    }

    @Override
    protected void beginRefresh() {

        page = 1;
        // Clearing the load-finish flag lets load-more run again after an earlier page reported
        // the end of the list.
        recycle_noauth_source.setIsLoadFinish(false);
        recycle_noauth_source.setIsLoadingDatah(true);
        getDatalist(true);
    }

    /**
     * The indicator for the current mode is stopped first, whatever the reply, so no spinner is
     * left running. Only a non-null tag is required; it is not matched against "source_list". The
     * payload is a JSON array string whose elements are each parsed into an OrderBean with Gson.
     */
    @Override
    public void onResponse(MessageBean bean) {
        if (isRefresh) {
            ptrFrame.refreshComplete();
            recycle_noauth_source.setIsLoadingDatah(false);
        } else {
            recycle_noauth_source.loadMoreComplete();
        }
        // 0 成功

        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {

                if (code.equals("0")) {
                    if(bean.obj!=null) {
                        try {
                            String data = (String) bean.obj;
                            JSONArray jsonArray = new JSONArray(data);
                            List<OrderBean> listdata = new ArrayList<>();
                            listdata.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                listdata.add(gson.fromJson(jsonArray.getString(i), OrderBean.class));
                            }
                            // A refresh scrolls to the top and replaces all items; an empty result
                            // still clears the old items before the empty view shows. On
                            // load-more, an empty page calls loadMoreComplete(true), marking the
                            // list fully loaded until the next beginRefresh.
                            if (isRefresh) {
                                recycle_noauth_source.scrollToPosition(0);
                                if (listdata == null || listdata.size() == 0) {
                                    authAdapter.setItemLists(listdata);
                                    showEmpty();
                                } else {
                                    dismissEmpty();
                                    authAdapter.setItemLists(listdata);
                                }
                            } else {
                                if (listdata != null && listdata.size() > 0) {
                                    recycle_noauth_source.loadMoreComplete(false);
                                    authAdapter.add(listdata);
                                } else {
                                    recycle_noauth_source.loadMoreComplete(true);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Example: a load-more for page 3 that fails to parse sets page back
                            // to 2, so the next scroll asks for page 3 again.
                            if (!isRefresh) {
                                page--;
                            }
                        }
                    }else{
                        ToastUtil.showToast(getActivity(),"暂时没有货源");
                    }

                } else {
                    if (!isRefresh) {
                        page--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One city popup is created on first use and reused with showAs. The last argument is 0
        // for the start field and 1 for the end field; chooseCityResfh treats choose 1 as the end
        // field.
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
                showPopu = 4;
                cb_zhrq.setChecked(true);
                showTimePopu(ic_search);
                break;

        }
    }

    /**
     * Receives every object posted on the bus, on the main thread. The exact string
     * "CarSourceAuthFragmentRefsh" forces a reload from page 1, and a LoadResult stops the current
     * mode's indicator without touching the list.
     */
    public void onEventMainThread(Object data) {
        if (data instanceof ChooseCityBean) {

            ChooseCityBean bean = (ChooseCityBean) data;
            chooseCityResfh(bean);
        }
        if (data instanceof String && "CarSourceAuthFragmentRefsh".equals(data)) {
            page=1;
            isRefresh=true;
            ptrFrame.loadAuto();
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
    }


    /**
     * The picker's choice must be one string "date,slot": the part before the comma becomes the
     * label and, through TimeStringToLongUtils.getTime, loading_time; the part after it becomes
     * loading_timeslot.
     */
    private void showTimePopu(View ic_search) {
        TimePickerAMView popu = new TimePickerAMView(getActivity());
        popu.setOnSureListener(new TimePickerAMView.OnSureListener() {
            @Override
            public void doSure(Object item) {
                String[] splis = ((String) item).split(",");
                cb_zhrq.setText(splis[0]);
                params.put("loading_time", TimeStringToLongUtils.getTime(splis[0]));
                params.put("loading_timeslot", splis[1]);
                page=1;
                isRefresh=true;
                ptrFrame.loadAuto();
                cb_zhrq.setText(splis[0]);
                cb_zhrq.setChecked(false);
            }
        });
        popu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch pass on to the popup's normal handling.
                return false;
            }
        });
        popu.show(ic_search);
    }

    private void chooseCityResfh(ChooseCityBean bean) {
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
            // Any city change reloads from page 1 in refresh mode, so the new results replace the
            // list rather than being appended.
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
        // No login leads to toLogin; a login that isAllAuth rejects leads to toAuth; only a fully
        // authenticated user opens the detail screen. position indexes the adapter's current item
        // list.
        if (lb != null) {
            if (isAllAuth(lb)) {
                OrderBean order = authAdapter.getItemLists().get(position);
                if (order != null) {
                    toDetials(order);
                }
            } else {
                toAuth(lb);
            }
        } else {
            toLogin();
        }

    }

    private void toDetials(OrderBean order) {
        // Set first so onHiddenChanged does not reload while the detail screen is up; the result
        // comes back under request code 1003.
        toDetials=true;
        Intent intent = new Intent();
        String status = order.status;
        intent.putExtra("order_number", order.order_number);

        intent.setClass(getActivity(), CarDetailAuthActivity.class);
        intent.putExtra("driver_id",order.driver_id);
        intent.putExtra("status",status);
        intent.putExtra("login_bin", lb);
        startActivityForResult(intent,1003);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        toDetials=false;
        // Read again on every resume so the adapter and the next request's token follow the
        // current login.
        lb = QuariZaApplication.getLoginUser();
        authAdapter.setLb(lb);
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
