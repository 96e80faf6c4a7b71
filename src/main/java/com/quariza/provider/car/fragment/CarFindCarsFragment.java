/*
 * Shows a paged, filterable list of EmptyCarBean entries fetched from the server, with
 * pull-to-refresh and load-more. The filters picked in the search-bar popups (start city, end
 * city, vehicle type and length, date) all write into one shared params map. Each filter change
 * resets paging to page 1 and asks the refresh frame to reload. getDatalist posts params with the
 * current page and registers this fragment as the HTTP callback. onResponse then either replaces
 * the list (refresh) or appends to it (load more), using the isRefresh flag set by whoever started
 * the request.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.timewheel.Type;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.ChooseCXBean;
import com.quariza.provider.bean.ChooseCityBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.EmptyCarDetials;
import com.quariza.provider.car.adapter.FindCarsAdapter;
import com.quariza.provider.car.bean.EmptyCarBean;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.ChooseCityPopuwindow;
import com.quariza.provider.view.TimePickerPopuView;
import com.quariza.provider.view.VehicleCXCClPopu;
import com.quariza.provider.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 找车
 */
public class CarFindCarsFragment extends RefreshFragment implements IHttpCall, View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {


    private View ic_search;//搜索栏
    private CheckBox cb_address_start, cb_address_end, cb_cxcc, cb_empty_time;//搜索栏显示文字
    LinearLayout ll_address_start, ll_address_end, ll_cxcc, ll_empty_time;
    private VehicleCXCClPopu vehicleModel;//车型选择
    private FindCarsAdapter findCarsAdapter;
    private WrapRecyclerView recycle_noauth_source;//空车list
    /**
     * Shared request filters that persist between requests: each filter handler overwrites only
     * its own keys, so earlier choices stay applied until changed.
     */
    private HashMap<String, String> params = new HashMap<>();//请求参数
    /**
     * One-based page sent to the server; load-more increments it before requesting, and onResponse
     * rolls it back if that page fails to load.
     */
    private int page = 1;
    /**
     * Decides in onResponse whether the result replaces the list or is appended, so it must be set
     * before each request goes out.
     */
    private boolean isRefresh;//下拉刷新||上拉加载更多
    Gson gson = new Gson();
    LoginBean lb;
    private String token = "";
    /**
     * Created on first use and then reused for both the start and end city pickers.
     */
    ChooseCityPopuwindow cityPopu = null;

    /**
     * Tag passed to the popups and checked on returned events, so that selections made for other
     * screens are ignored here.
     */
    private String COMEFROM = "CarFindCarsFragment";

    @Override
    protected int setLayout() {
        return R.layout.fragment_find_cars;
    }

    @Override
    public void onResponse(MessageBean messageBean) {
        // Stays false unless a JSON array was parsed, which drives the page rollback at the end.
        boolean loaded = false;
        // Stops the refresh or load-more indicator first, so it is cleared even for null, error or
        // unparseable responses.
        if (isRefresh) {
            ptrFrame.refreshComplete();
            recycle_noauth_source.setIsLoadingDatah(false);
        } else {
            recycle_noauth_source.loadMoreComplete();
        }
        if (messageBean != null) {
            String tag = messageBean.tag;
            String code = (String) messageBean.code;
            if (tag != null) {
                // Code "0" is treated as success; any other code goes to showLoadError with the
                // response payload.
                if (code.equals("0")) {
                    if (messageBean.obj != null) {
                        try {
                            String data = (String) messageBean.obj;
                            JSONArray jsonArray = new JSONArray(data);
                            List<EmptyCarBean> listdata = new ArrayList<>();
                            listdata.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each array element is read back as a string and mapped to an
                                // EmptyCarBean through Gson.
                                listdata.add(gson.fromJson(jsonArray.getString(i), EmptyCarBean.class));
                            }
                            loaded = true;
                            if (isRefresh) {
                                // On refresh the list jumps to the top and is replaced; an empty
                                // result still clears the adapter before the empty view is shown.
                                recycle_noauth_source.scrollToPosition(0);
                                if (listdata == null || listdata.size() == 0) {
                                    findCarsAdapter.setItemLists(listdata);
                                    showEmpty();//显示空view
                                } else {
                                    dismissEmpty();//隐藏空view
                                    findCarsAdapter.setItemLists(listdata);
                                }
                            } else {
                                // A non-empty page is appended and load-more stays enabled; an
                                // empty page marks the list as finished so no further pages are
                                // requested.
                                if (listdata != null && listdata.size() > 0) {
                                    recycle_noauth_source.loadMoreComplete(false);//开启loading more
                                    findCarsAdapter.add(listdata);
                                } else {
                                    recycle_noauth_source.loadMoreComplete(true);//关闭loading more
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), "暂时没有数据");
                    }

                } else {
                    showLoadError(messageBean.code, messageBean.obj);
                }
            }
        }
        // Undoes the increment from onLoadMore when that page did not load, so the next load-more
        // retries it. Example: page goes 2 to 3, the request fails, and page returns to 2; the
        // next scroll asks for page 3 again.
        if (!isRefresh && !loaded && page > 1) {
            page--;
        }
    }


    @Override
    protected void initViews() {
        //注册Eventbus
        EventBus.getDefault().register(this);
        ic_search = root.findViewById(R.id.ic_search);
        ll_address_start = (LinearLayout) ic_search.findViewById(R.id.ll_address_start);
        ll_address_end = (LinearLayout) ic_search.findViewById(R.id.ll_address_end);
        ll_cxcc = (LinearLayout) ic_search.findViewById(R.id.ll_cxcc);
        ll_empty_time = (LinearLayout) ic_search.findViewById(R.id.ll_empty_time);

        cb_cxcc = (CheckBox) ic_search.findViewById(R.id.cb_cxcc);
        cb_address_start = (CheckBox) ic_search.findViewById(R.id.cb_address_start);
        cb_address_end = (CheckBox) ic_search.findViewById(R.id.cb_address_end);
        cb_empty_time = (CheckBox) ic_search.findViewById(R.id.cb_empty_time);


        empty = root.findViewById(R.id.empty);
        findCarsAdapter = new FindCarsAdapter(getActivity());

        recycle_noauth_source = (WrapRecyclerView) root.findViewById(R.id.recycle_noauth_source);
        recycle_noauth_source.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recycle_noauth_source.setAdapter(findCarsAdapter);

        // Login info cached in shared preferences; it may be null when the user is not logged in,
        // which onItemClick and getDatalist both handle.
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        findCarsAdapter.setLb(lb);

        //加载更多的监听
        recycle_noauth_source.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and onResponse steps it back if loading
                // fails.
                page++;
                getDatalist(false);
            }
        });
        ll_cxcc.setOnClickListener(this);
        ll_address_end.setOnClickListener(this);
        ll_address_start.setOnClickListener(this);
        ll_empty_time.setOnClickListener(this);
        cb_cxcc.setText("车型车长");
        findCarsAdapter.setOnRecyclerViewListener(this);
    }


    private void getDatalist(boolean isRefh) {
        isRefresh = isRefh;
        // Points the shared HTTP layer's callback at this fragment so the result reaches
        // onResponse.
        OkRequest.setIcall(this);
        // The token is only added when login info exists; otherwise any token already in params is
        // left unchanged.
        if (lb != null) {
            token = lb.token;
            params.put("token", token);
        }
        params.put("report_type", "0");
        // The page number is sent as a string; for example, after two load-mores from a refresh it
        // is "3".
        params.put("page", page + "");
        String url = RequestUrl.CAR_EMPTY_LIST;
        PostRequest.post(getActivity(), params, url, "car_empty_list");
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Clears the finished flag set by an empty load-more page, so paging can start over from
        // page 1.
        recycle_noauth_source.setIsLoadFinish(false);
        recycle_noauth_source.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address_start:
                // Checking the box marks the tab as active while its popup is open.
                cb_address_start.setChecked(true);
                if (cityPopu != null) {
                    // The last argument tells the picker which end it is choosing for: 0 for
                    // start, 1 for end. chooseCityResfh reads it back as choose.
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
                if (vehicleModel == null) {
                    // The vehicle popup is built on the first click, with this fragment's tag;
                    // later clicks just show it again.
                    vehicleModel = new VehicleCXCClPopu(getActivity(), ic_search, cb_cxcc, "CarFindCarsFragment", true);
                } else {
                    vehicleModel.showAs(ic_search, cb_cxcc, 0);
                }
                vehicleModel.setChooseCount();
                break;
            case R.id.ll_empty_time:
                cb_empty_time.setChecked(true);
                showTimePopu(ic_search);
                break;
        }
    }


    //EventBus接收广播

    public void onEventMainThread(Object o) {
        if (o instanceof ChooseCityBean) {
            ChooseCityBean cityBean = (ChooseCityBean) o;
            chooseCityResfh(cityBean);
        }

        if (o instanceof ChooseCXBean) {
            StringBuffer sb = new StringBuffer();
            sb.append("");
            ChooseCXBean CXCC = (ChooseCXBean) o;
            // Only handles vehicle selections tagged for this fragment.
            if ("CarFindCarsFragment".equals(CXCC.comeFrom)) {
                // "不限" clears the car_type filter and adds nothing to the label; any other value
                // is both sent and shown.
                if ("不限".equals(CXCC.cxCount)) {
                    params.put("car_type", "");
                } else {
                    params.put("car_type", CXCC.cxCount);
                    sb.append(CXCC.cxCount);
                }

                // Three length cases: "其他" sends 0 and 0; a range string is split on "-", so "4-6"
                // sends start "4" and end "6"; an empty or "不限" value sends 9999 for both.
                if ("其他".equals(CXCC.ccCount)) {
                    params.put("start_car_length", "0");
                    params.put("end_car_length", "0");
                } else if (!"".equals(CXCC.ccCount) && !"不限".equals(CXCC.ccCount)) {
                    String ccLenght = CXCC.ccCount;
                    sb.append(ccLenght);
                    String[] lenghtArray = ccLenght.split("-");
                    params.put("start_car_length", lenghtArray[0]);
                    params.put("end_car_length", lenghtArray[1]);
                } else {
                    params.put("start_car_length", "9999");
                    params.put("end_car_length", "9999");

                }
                // The label shows type plus length text, or returns to the default caption when
                // neither was chosen.
                if (!"".equals(sb.toString())) {
                    cb_cxcc.setText(sb.toString());
                } else {
                    cb_cxcc.setText("车型车长");
                }
                // Resets paging and marks the next response as a replace before the frame reloads.
                page = 1;
                isRefresh = true;
                ptrFrame.loadAuto();
            }
        }

        // A plain string event with this exact value forces a reload from page 1 without changing
        // any filter.
        if (o instanceof String && ("CarFindCarsFragmenttRefsh".equals(o))) {
            page = 1;
            isRefresh = true;
            ptrFrame.loadAuto();
        }
    }


    /**
     * 显示空车日期选择器
     */
    private void showTimePopu(View ic_search) {
        //时间选择器
        TimePickerPopuView pvTime = new TimePickerPopuView(getActivity(), Type.YEAR_MONTH_DAY);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // The picker allows twenty years either side of the current year and opens on today's
        // date.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);

        pvTime.setOnTimeSelectListener(new TimePickerPopuView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String time = getTime(date);
                cb_empty_time.setText(time);
                // The formatted date from getTime is used both as the label and as the empty_time
                // filter value.
                params.put("empty_time", time);
                page = 1;
                isRefresh = true;
                ptrFrame.loadAuto();
                cb_empty_time.setChecked(false);
            }
        }, new TimePickerPopuView.OnTimeCanneltListener() {
            @Override
            public void onTimeCannel() {
                cb_empty_time.setText("空车日期");
                // Cancelling clears the date filter, restores the default caption and still
                // reloads the list.
                params.put("empty_time", "");
                page = 1;
                isRefresh = true;
                ptrFrame.loadAuto();
                cb_empty_time.setChecked(false);
            }
        });
        pvTime.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Dims the window while the picker is open; the dismiss listener restores full opacity.
        backgroundAlpha(0.7f);
        pvTime.setOnDismissListener(new poponDismissListener());
        pvTime.show(ic_search);
    }

    /**
     * Runs on any dismissal of the date picker: it unchecks the tab and undoes the background
     * dimming.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            cb_empty_time.setChecked(false);
            backgroundAlpha(1f);
        }

    }


    /**
     * 更新城市选择结果
     */
    private void chooseCityResfh(ChooseCityBean cityBean) {
        if (cityBean != null && cityBean.comefrome.equals(COMEFROM)) {
            // choose 1 updates the end filters; any other value updates the start filters. A
            // proviceId of -1 clears both keys, and a cityId of -1 keeps only the province.
            if (cityBean.choose == 1) {
                cb_address_end.setText(cityBean.city);
                if (cityBean.proviceId == -1) {//全国
                    params.put("end_province", "");
                    params.put("end_city", "");
                } else if (cityBean.cityId == -1) {//省
                    params.put("end_province", cityBean.provice);
                    params.put("end_city", "");
                } else {//市
                    params.put("end_province", cityBean.provice);
                    params.put("end_city", cityBean.city);
                }
            } else {
                cb_address_start.setText(cityBean.city);
                if (cityBean.proviceId == -1) {//全国
                    params.put("begin_province", "");
                    params.put("begin_city", "");
                } else if (cityBean.cityId == -1) {//省
                    params.put("begin_province", cityBean.provice);
                    params.put("begin_city", "");
                } else {//市
                    params.put("begin_province", cityBean.provice);
                    params.put("begin_city", cityBean.city);

                }
            }
            // Every accepted city choice reloads from page 1 with the updated filters.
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
        // Order of checks: not logged in goes to login, logged in but not fully authorized goes to
        // authorization, and only otherwise the tapped item opens.
        if (lb != null) {
            if (isAllAuth(lb)) {
                EmptyCarBean order = findCarsAdapter.getItemLists().get(position);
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

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    private void toDetials(EmptyCarBean order) {
        if (order != null) {
            Intent intent = new Intent();
            intent.putExtra("emptyCar", order);
            // This token is taken from the currently loaded login info.
            intent.putExtra("token", lb != null ? lb.token : token);
            intent.setClass(getActivity(), EmptyCarDetials.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads login info on every resume so the adapter and item clicks reflect logins or
        // logouts made on other screens.
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        findCarsAdapter.setLb(lb);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again triggers a fresh page-1 load with the current filters.
        if (!hidden) {
            page = 1;
            isRefresh = true;
            ptrFrame.loadAuto();
        }
    }

}
