/*
 * Shows a paged, pull-to-refresh list of water-transport cargo orders that can be filtered by
 * start place, destination, a meter range and a loading date, each chosen in a popup. Every filter
 * writes into one shared params map. updateData adds the token, transport mode, page and status to
 * that map, and loadData sends it as a GET tagged "source_list". onResponse then clears or appends
 * to listdata depending on page. City and weight choices arrive through EventBus and are applied
 * only when their comefrome equals COMEFROM, while the date popup calls back directly. Tapping a
 * row checks login and authentication before opening the detail screen, and a 1003 result from
 * that screen reloads the list.
 */
package com.quariza.provider.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.timewheel.Type;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.activitys.SourceDetailActivity;
import com.quariza.provider.adapter.ShipAppSourceAdapter;
import com.quariza.provider.bean.ChooseCityBean;
import com.quariza.provider.bean.ChooseWeightBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.utils.LocationManager;
import com.quariza.provider.view.ChooseCityPopuwindow;
import com.quariza.provider.view.TimePickerPopuView;
import com.quariza.provider.view.WeightPopuView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements IHttpCall so that responses from OkRequest reach onResponse; loadData registers this
 * instance as the callback before each request.
 */
public class SourceFragment extends BaseFragment implements IHttpCall {
    private View ic_search;
    private CheckBox cb_address_start, cb_address_end, cb_weight, cb_date;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView lv_datas;
    private ShipAppSourceAdapter adapter;
    /**
     * Login info reloaded from SPUtils on every onResume; null means not logged in, which drops
     * the token from requests and sends row taps to toLogin.
     */
    LoginBean lb;
    private WeightPopuView weightPopu;
    private LocationManager locationManager;
    LinearLayout ll_address_start;
    LinearLayout ll_address_end;
    LinearLayout ll_weight;
    LinearLayout ll_date;
    /**
     * Reset to 1 by pull-to-refresh, raised by scrolling to the bottom, and lowered again when a
     * later page fails.
     */
    private int page = 1;
    private String status = "1";
    private List<OrderBean> listdata = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * Shared by all filters and requests; entries persist between requests, so a filter stays
     * active until another selection overwrites it.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * Records which filter opened the last popup (1 start, 2 destination, 3 weight, 4 date) so
     * poponDismissListener can uncheck the matching CheckBox.
     */
    int showPopu = 0;
    ChooseCityPopuwindow cityPopu = null;
    /**
     * Passed to the city and weight popups and compared against incoming events, so selections
     * made for other screens are ignored here.
     */
    private String COMEFROM = "SourceFragment";

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ship_source, null);
    }

    @Override
    public void onViewCreated(View view) {
        // Unregistered in onDestroy; while registered, onEventMainThread receives the popup
        // selections.
        EventBus.getDefault().register(this);
        locationManager = LocationManager.getInstance(getActivity());
        ic_search = view.findViewById(R.id.ic_search);
        ll_address_start = (LinearLayout) ic_search.findViewById(R.id.ll_address_start);
        ll_address_end = (LinearLayout) ic_search.findViewById(R.id.ll_address_end);
        ll_weight = (LinearLayout) ic_search.findViewById(R.id.ll_weight);
        ll_date = (LinearLayout) ic_search.findViewById(R.id.ll_date);
        cb_address_start = (CheckBox) ic_search.findViewById(R.id.cb_address_start);
        cb_address_end = (CheckBox) ic_search.findViewById(R.id.cb_address_end);
        cb_weight = (CheckBox) ic_search.findViewById(R.id.cb_weight);
        cb_date = (CheckBox) ic_search.findViewById(R.id.cb_date);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.pcf_refresh);
        lv_datas = (ListView) view.findViewById(R.id.mListView);
        // The adapter is built on the same listdata list that onResponse fills.
        adapter = new ShipAppSourceAdapter(listdata, getActivity());
        lv_datas.setAdapter(adapter);
        setmPtrFrame();
    }

    @Override
    public void onResume() {
        super.onResume();
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
    }

    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        // A pull must exceed 1.2 times the header height to trigger a refresh; with
        // pull-to-refresh off, the refresh starts on release.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        // 刷新的时候，是否保持头部显示
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // toRefsh both schedules an automatic refresh and installs the handler, so the first page
        // loads without a user pull.
        toRefsh();
    }

    private void toRefsh() {
        // Posted with a 100 ms delay so it runs after the current work on the view; autoRefresh
        // ends in onRefreshBegin, which restarts from page 1.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        // Each call replaces the handler with an equivalent one, which lets the filters and
        // onActivityResult reuse toRefsh just to reload.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page to 1 makes onResponse clear listdata before adding the new rows.
                page = 1;
                updateData(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // A refresh is allowed only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
    }

    private String token;

    /**
     * 更新数据
     */
    private void updateData(int page) {
        // The token is added when logged in and removed otherwise, because params outlives a
        // logout.
        if (lb != null) {
            token = lb.token.toString();
            params.put("token", token);
        } else {
            params.remove("token");
        }
        params.put("transport_mode", "water");
        // Sent as a string, so page 3 becomes "3".
        params.put("page", ""+page);
        params.put("status", status);
        loadData(params, "source_list");
    }

    @Override
    public void setClickLister() {

        lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {
            //当滚动状态改变时所调用的方法
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚到底部的时候
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    page++;
                    updateData(page);
                }
            }

            //当滚动时调用
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Order of checks: login first, then authentication, then the order; getItem may
                // return null, so that result is checked before opening details.
                if(lb != null){
                    if(isAllAuth()){
                        OrderBean order = (OrderBean) adapter.getItem(position);
                        if(order != null){
                            toDetials(order);
                        }
                    }else{
                        toAuth();
                    }
                }else{
                    toLogin();
                }
            }
        });

        /**
         * 日期
         */
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showPopu is set before the popup opens so the dismiss listener knows which
                // CheckBox to reset.
                showPopu = 4;
                cb_date.setChecked(true);
                showTimePopu(ic_search);
            }
        });

        ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopu = 3;
                cb_weight.setChecked(true);
                // The first tap constructs the weight popup and later taps reuse it through
                // showAs; either way it is tagged with COMEFROM so its event is accepted here.
                if(weightPopu != null){
                    weightPopu.showAs(ic_search, cb_weight, 1);
                }else{
                    weightPopu = new WeightPopuView(getActivity(), ic_search, cb_weight);
                }
                weightPopu.setComeFrome(COMEFROM);
            }
        });

        /**
         * 目的地
         */
        ll_address_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopu = 2;
                cb_address_end.setChecked(true);
                // A single cityPopu instance serves both the start and destination filters. Its
                // last argument is 1 here and 0 for the start, and chooseCityResfh treats choose 1
                // as the destination.
                if(cityPopu != null){
                    cityPopu.showAs(ic_search, cb_address_end, 1);
                }else{
                    cityPopu = new ChooseCityPopuwindow(getActivity(), ic_search, cb_address_end, 1);
                }
                cityPopu.setComeFrome(COMEFROM);
            }
        });

        /**
         * 起始地
         */
        ll_address_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopu = 1;
                cb_address_start.setChecked(true);
                if(cityPopu != null){
                    cityPopu.showAs(ic_search, cb_address_start, 0);
                }else{
                    cityPopu = new ChooseCityPopuwindow(getActivity(), ic_search, cb_address_start, 0);
                }
                cityPopu.setComeFrome(COMEFROM);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code used by toDetials; the list reloads only when the detail screen
        // also returns 1003 as its result code.
        if(requestCode == 1003 && resultCode == 1003){
            toRefsh();
        }
    }

    private void showTimePopu(View ic_search) {
        TimePickerPopuView popu = new TimePickerPopuView(getActivity(), Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        // Allows years from 20 before to 20 after the current one; for current year Y, the range
        // is Y-20 to Y+20.
        popu.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20);
        popu.setTime(new Date());
        popu.setCyclic(false);
        popu.setOnTimeSelectListener(new TimePickerPopuView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The date is formatted as yyyy-MM-dd, shown on the CheckBox and converted by
                // TimeStringToLongUtils for the loading_time parameter; toRefsh then reloads from
                // page 1.
                String time = getTime(date);
                cb_date.setText(time);
                params.put("loading_time", TimeStringToLongUtils.getTime(time));
                toRefsh();
            }
        }, new TimePickerPopuView.OnTimeCanneltListener(){
            @Override
            public void onTimeCannel() {
                // Cancelling restores the label and clears the filter by setting loading_time to
                // an empty string; the key is kept rather than removed.
                cb_date.setText("装货日期");
                params.put("loading_time", "");
                toRefsh();
            }
        });
        popu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touch handling to the popup itself.
                return false;
            }
        });
        // Dims the window to 0.7; poponDismissListener restores it to 1 when the popup closes.
        backgroundAlpha(0.7f);
        popu.setOnDismissListener(new poponDismissListener());
        popu.show(ic_search);
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        // Only the "source_list" tag sends a request; any other tag does nothing.
        if (tag != null) {
            OkRequest.setIcall(this);
            if (tag.equals("source_list")) {
                String url = "https://api.logistics.example/api2/supplier_order_list";
                GetRequest.get(getActivity(), params, url, "source_list");
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null && tag.equals("source_list")) {
                // A code of "0" means success; any other code is treated as a failure.
                if (code.equals("0")) {
                    //成功
                    if (bean.obj != null) {
                        try {
                            // Page 1 replaces the list and later pages append, so page 2's rows
                            // follow page 1's.
                            if(page == 1) {
                                listdata.clear();
                            }
                            // obj holds a JSON array as text; each element is read back as a
                            // string and mapped to an OrderBean by Gson.
                            String data = (String) bean.obj;
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                listdata.add(gson.fromJson(jsonArray.getString(i), OrderBean.class));
                            }
                            adapter.setDatas(listdata);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no data, only a toast is shown and the current list is left
                        // unchanged.
                        ToastUtil.showToast(getActivity(), "暂无货源");
                    }
                }else {
                    // Rolling page back means the next scroll to the bottom asks for the same page
                    // again; page 1 stays at 1.
                    if (page > 1) {
                        page--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
            // Runs for every non-null response, whether it succeeded or failed, so the refresh
            // header always closes.
            mPtrFrame.refreshComplete();
        }
    }

    //	将传入的时间转换成指定格式的字符串
    public String getTime(Date date) {
        // The pattern gives a four-digit year and two-digit month and day, separated by hyphens.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 背景变暗
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * popupWindow消失监听
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Within this file the listener is attached only to the date popup, but it branches on
            // showPopu, so it resets whichever CheckBox was last opened.
            if(showPopu == 1){
                cb_address_start.setChecked(false);
            }else if(showPopu == 2){
                cb_address_end.setChecked(false);
            }else if(showPopu == 3){
                cb_weight.setChecked(false);
            }else if(showPopu == 4){
                cb_date.setChecked(false);
            }
            backgroundAlpha(1f);
        }
    }

    public void onEventMainThread(Object data) {
        // City events are checked for null and origin in chooseCityResfh; weight events are
        // checked for origin here.
        if(data instanceof ChooseCityBean){
            ChooseCityBean bean = (ChooseCityBean) data;
            chooseCityResfh(bean);
        }else if(data instanceof ChooseWeightBean){
            ChooseWeightBean bean = (ChooseWeightBean) data;
            if(bean.comefrome.equals(COMEFROM)) {
                // The meter bounds are stored as received and take effect on the reload that
                // toRefsh starts.
                params.put("meter_start", bean.meter_start);
                params.put("meter_end", bean.meter_end);
                toRefsh();
            }
        }
    }

    /**
     * 毁灭前注销EventBus
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 权限判断
     */
    private boolean isAllAuth() {
        // Callers ensure lb is non-null. Personal accounts need only status "1", while other roles
        // also need logistics_status "1".
        return "personal".equals(lb.role) ?
                "1".equals(lb.status) :
                "1".equals(lb.status) && "1".equals(lb.logistics_status);
    }

    /**
     * 去认证
     */
    private void toAuth() {
        // Status "1" without logistics_status "1" prompts company authentication; any other status
        // prompts real-name authentication.
        if("1".equals(lb.status)){
            if(!"1".equals(lb.logistics_status)){
                String title = "未公司认证";
                DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the authentication screen opens.
                        DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                        Intent intent = new Intent(getActivity(), CarCompanyAuthActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }else{
            String title = "未实名认证";
            DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去实名", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                    Intent intent = new Intent(getActivity(), AuthNameActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 去详情页
     */
    private void toDetials(OrderBean order) {
        Intent intent = new Intent();
        String status = order.status;
        intent.putExtra("order_number", order.order_number);
        // All three branches choose SourceDetailActivity; the status differences reach that screen
        // only through the "status" extra.
        if("1".equals(status)){
            intent.setClass(getActivity(), SourceDetailActivity.class);
        }else if("0".equals(status) || "7".equals(status) || "8".equals(status)){
            intent.setClass(getActivity(), SourceDetailActivity.class);
        }else{
            intent.setClass(getActivity(), SourceDetailActivity.class);
        }
        intent.putExtra("driver_id", order.driver_id);
        intent.putExtra("status", status);
        intent.putExtra("type", "2");
        // Uses request code 1003, which onActivityResult checks before reloading.
        startActivityForResult(intent, 1003);
    }

    private void chooseCityResfh(ChooseCityBean bean) {
        // Ignores null beans and selections that were made for other screens.
        if(bean != null && bean.comefrome.equals(COMEFROM)){
            // Choose 1 updates the destination and any other value updates the start. A proviceId
            // of -1 clears both fields, and a cityId of -1 keeps only the province: province P
            // with cityId -1 gives end_province P and an empty end_city.
            if(bean.choose == 1){
                cb_address_end.setText(bean.city);
                if(bean.proviceId == -1){
                    params.put("end_province", "");
                    params.put("end_city", "");
                }else{
                    if(bean.cityId == -1){
                        params.put("end_province", bean.provice);
                        params.put("end_city", "");
                    }else{
                        params.put("end_province", bean.provice);
                        params.put("end_city", bean.city);
                    }

                }
            }else {
                cb_address_start.setText(bean.city);
                if(bean.proviceId == -1){
                    params.put("begin_province", "");
                    params.put("begin_city", "");
                }else{
                    if(bean.cityId == -1){
                        params.put("begin_province", bean.provice);
                        params.put("begin_city", "");
                    }else{
                        params.put("begin_province", bean.provice);
                        params.put("begin_city", bean.city);
                    }
                }
            }
            // Reloads from page 1 so the list reflects the new place filter.
            toRefsh();
        }
    }
}
