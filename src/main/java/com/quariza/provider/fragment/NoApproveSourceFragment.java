/*
 * Shows a pull-to-refresh, paged list of water-transport cargo sources fetched from the
 * unauthorized goods list endpoint, with filters for origin, destination, weight range and loading
 * date. Each filter is written into one shared params map, and every request reuses that map. A
 * filter change or pull gesture goes through toRefsh, which starts the refresh header;
 * onRefreshBegin resets page to 1 and calls updateData, then loadData. The response returns
 * through onResponse to analysis, which fills listdata for the adapter. City and weight choices
 * arrive as EventBus events, and the time picker reports through its own listeners.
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
import com.quariza.provider.activitys.SourceDetailNoApproveActivity;
import com.quariza.provider.adapter.ShipSourceAdapter;
import com.quariza.provider.bean.ChooseCityBean;
import com.quariza.provider.bean.ChooseWeightBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.car.bean.NoApproveSourceBean;
import com.quariza.provider.request.PostRequest;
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

public class NoApproveSourceFragment extends BaseFragment implements IHttpCall {
    /**
     * Pull-to-refresh container. Its refresh callback is the only path that resets page to 1, so
     * every filter change goes through it.
     */
    private PtrClassicFrameLayout mPtrFrame;
    private ListView lv_datas;
    private ShipSourceAdapter adapter;
    /**
     * Page number of the last request. Scrolling to the end increments it, a refresh sets it to 1,
     * and a failed response on a later page steps it back.
     */
    private int page = 1;
    /**
     * The same list instance is passed to the adapter, so it is cleared and appended in place,
     * never replaced.
     */
    private List<NoApproveSourceBean> listdata = new ArrayList<>();
    Gson gson = new Gson();
    private LocationManager locationManager;
    /**
     * Request parameters kept for the whole life of the fragment, so filter keys from earlier
     * selections stay set until overwritten.
     */
    HashMap<String, String> params = new HashMap<>();
    LinearLayout ll_address_start, ll_address_end, ll_weight, ll_date;
    private View ic_search;
    private CheckBox cb_address_end, cb_address_start, cb_weight, cb_date;
    private WeightPopuView weightPopu;
    /**
     * Which filter opened the current popup: 1 origin, 2 destination, 3 weight, 4 date.
     * poponDismissListener reads it to uncheck the matching checkbox.
     */
    int showPopu = 0;
    /**
     * One popup serves both origin and destination; the last constructor or showAs argument, 0 or
     * 1, selects the side.
     */
    ChooseCityPopuwindow cityPopu = null;
    /**
     * Tag passed to the popups and compared with the comefrome of incoming events, so selections
     * made for other screens are ignored.
     */
    private String COMEFROM = "NoApproveSourceFragment";
    /**
     * Login data reloaded on every resume. A null value means not logged in; updateData and the
     * item click handler both check it.
     */
    LoginBean lb;
    private String token;

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ship_source, null);
    }

    @Override
    public void onViewCreated(View view) {
        // Registration is paired with the unregister in onDestroy. onEventMainThread only receives
        // city and weight events while the fragment is registered.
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
        // The adapter is built before setmPtrFrame, because that call starts the first load, whose
        // results go to this adapter.
        adapter = new ShipSourceAdapter(listdata, getActivity());
        lv_datas.setAdapter(adapter);
        setmPtrFrame();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read here rather than once in onViewCreated so that a login or finished verification on
        // another screen takes effect when the user returns.
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");

    }

    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // false makes the refresh start on release rather than as soon as the pull distance is
        // reached; true on the next line keeps the header visible until refreshComplete is called
        // in analysis.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        toRefsh();
    }

    /**
     * Each call schedules autoRefresh after 100 ms and sets the handler again. The request itself
     * is sent from onRefreshBegin, which always starts from page 1 with the current params.
     */
    private void toRefsh() {
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {

                mPtrFrame.autoRefresh();

            }
        }, 100);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                updateData(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }


    /**
     * Every request reuses the shared params map, so filters chosen earlier (cities, weight range,
     * loading time) stay in effect. Only "token", "transport_mode" and "page" are rewritten here.
     * If lb is null, no token is sent.
     */
    private void updateData(int page) {
        if (lb != null) {
            // Called on each request, so a token refreshed in onResume is the one sent.
            token = lb.token.toString();
            params.put("token", token);
        } else {
            params.remove("token");
        }
        params.put("transport_mode", "water");
        params.put("page", "" + page);
        loadData(params, "source_list");
    }


    @Override
    public void setClickLister() {
        // 滑动到底部时加载下一页
        lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page once scrolling stops with the last row visible. Example:
                // with 20 rows, position 19 visible triggers a request for page 2. Nothing here
                // stops another request while one is already pending.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    page++;
                    updateData(page);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Access rules: without login, toLogin is called; with login but missing
                // verification, toAuth shows the matching dialog; only fully verified users open
                // the detail screen with the bean as the "noApproveData" extra.
                if (lb != null) {
                    if (isAllAuth()) {
                        NoApproveSourceBean noApproveData = (NoApproveSourceBean) adapter.getItem(position);
                        if (noApproveData != null) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), SourceDetailNoApproveActivity.class);
                            intent.putExtra("noApproveData", noApproveData);
                            startActivity(intent);
                        }
                    } else {
                        toAuth();
                    }
                } else {
                    toLogin();
                }
            }

        });

        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopu = 4;
                cb_date.setChecked(true);
                showTimePopu(ic_search);
            }
        });
        ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopu = 3;
                cb_weight.setChecked(true);
                // The first click builds the weight popup with the anchor and checkbox; later
                // clicks reuse it through showAs. setComeFrome runs in both cases.
                if (weightPopu != null) {
                    weightPopu.showAs(ic_search, cb_weight, 1);
                } else {
                    weightPopu = new WeightPopuView(getActivity(), ic_search, cb_weight);
                }
                weightPopu.setComeFrome(COMEFROM);
            }
        });
        ll_address_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopu = 2;
                cb_address_end.setChecked(true);
                // Origin and destination share cityPopu, so the last argument tells the popup
                // which side the selection is for.
                if (cityPopu != null) {
                    cityPopu.showAs(ic_search, cb_address_end, 1);
                } else {
                    cityPopu = new ChooseCityPopuwindow(getActivity(), ic_search, cb_address_end, 1);
                }
                cityPopu.setComeFrome(COMEFROM);
            }
        });
        ll_address_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopu = 1;
                cb_address_start.setChecked(true);
                if (cityPopu != null) {
                    cityPopu.showAs(ic_search, cb_address_start, 0);
                } else {
                    cityPopu = new ChooseCityPopuwindow(getActivity(), ic_search, cb_address_start, 0);
                }
                cityPopu.setComeFrome(COMEFROM);
            }
        });
    }

    private void showTimePopu(View ic_search) {
        // A new picker is built on each click. Its years run from the current year minus 20 to
        // plus 20, and it opens on today's date without wrap-around scrolling.
        TimePickerPopuView popu = new TimePickerPopuView(getActivity(), Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        popu.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR)
                + 20);
        popu.setTime(new Date());
        popu.setCyclic(false);
        popu.setOnTimeSelectListener(new TimePickerPopuView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // The date is shown as yyyy-MM-dd on the checkbox and converted by
                // TimeStringToLongUtils before going into params as loading_time.
                String time = getTime(date);
                cb_date.setText(time);
                params.put("loading_time", TimeStringToLongUtils.getTime(time));
                toRefsh();
            }
        }, new TimePickerPopuView.OnTimeCanneltListener() {
            @Override
            public void onTimeCannel() {
                // Cancel restores the default label and sends an empty loading_time, so the next
                // list request runs without a date filter.
                cb_date.setText("装货日期");
                params.put("loading_time", "");
                toRefsh();
            }
        });

        popu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Dims the window to 70% while the picker is open. poponDismissListener, set just after,
        // returns it to 1.
        backgroundAlpha(0.7f);
        popu.setOnDismissListener(new poponDismissListener());
        popu.show(ic_search);
    }

    /**
     * Changes the alpha of the whole activity window, so other fragments of the same activity dim
     * too.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }


    @Override
    public void onResponse(MessageBean bean) {
        analysis(bean);
    }

    private void analysis(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            // Responses with any other tag skip parsing, but refreshComplete below still runs for
            // them.
            if (tag != null && tag.equals("source_list")) {
                if (code.equals("0")) {
                    if (bean.obj != null) {
                        try {
                            // A first-page result replaces the list, and later pages append.
                            // Example: 20 rows shown and page 2 returns 10, so the adapter gets
                            // 30.
                            if (page == 1) {
                                listdata.clear();
                            }
                            // The payload is a JSON array string. Each element is taken as its own
                            // JSON string and mapped to a NoApproveSourceBean with Gson.
                            String data = (String) bean.obj;
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                listdata.add(gson.fromJson(jsonArray.getString(i), NoApproveSourceBean.class));
                            }
                            adapter.setDatas(listdata);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), "暂无货源");
                    }
                } else {
                    // Steps back after a failed page so the next scroll asks for the same page
                    // again. Example: page 3 fails and page becomes 2, so the next scroll requests
                    // 3 again. Page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
            // Closes the refresh header for every non-null response, successful or not, since the
            // header is kept open while refreshing.
            mPtrFrame.refreshComplete();
        }
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Handles events posted by the popups. City events go to chooseCityResfh, and weight events
     * set meter_start and meter_end and refresh, each only when comefrome matches COMEFROM.
     */
    public void onEventMainThread(Object datas) {
        if (datas != null) {
            if (datas instanceof ChooseCityBean) {
                ChooseCityBean chooseCityBean = (ChooseCityBean) datas;
                chooseCityResfh(chooseCityBean);
            } else if (datas instanceof ChooseWeightBean) {
                ChooseWeightBean chooseWeightBean = (ChooseWeightBean) datas;
                if (chooseWeightBean.comefrome.equals(COMEFROM)) {
                    params.put("meter_start", chooseWeightBean.meter_start);
                    params.put("meter_end", chooseWeightBean.meter_end);
                    toRefsh();
                }
            } else if (datas instanceof MessageBean) {
                MessageBean messageBean = (MessageBean) datas;
            }
        }
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Registers this fragment with OkRequest before posting. analysis then picks out the
            // reply by the same "source_list" tag.
            OkRequest.setIcall(this);
            if (tag.equals("source_list")) {
                String url = "https://api.example/api2/unauthorized_goods_list";
                PostRequest.post(getActivity(), params, url, "source_list");
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 是否已完成所需认证
     *
     * @return
     */
    private boolean isAllAuth() {
        // A "personal" role needs only real-name status "1". Any other role also needs
        // logistics_status "1". Example: role company, status "1", logistics_status "0" gives
        // false. Only called when lb is not null.
        return "personal".equals(lb.role) ? "1".equals(lb.status) : "1".equals(lb.status) && "1".equals(lb.logistics_status);
    }

    //认证
    private void toAuth() {
        // Without real-name verification the real-name dialog is shown first. With it, the company
        // dialog is shown only if logistics_status is not "1". If both are "1", no dialog appears.
        if ("1".equals(lb.status)) {
            if (!"1".equals(lb.logistics_status)) {
                String title = "未公司认证";
                DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed by its stored id before the verification screen
                        // opens. Cancel is left to DialogUtil.
                        DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                        Intent intent = new Intent(getActivity(), CarCompanyAuthActivity.class);
                        startActivity(intent);
                    }
                });
            }
        } else {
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
     * Ignores null beans and beans from other screens. The checkbox label shows the chosen city
     * text whichever case applies, and every accepted choice ends with a refresh from page 1.
     */
    private void chooseCityResfh(ChooseCityBean chooseCityBean) {
        if (chooseCityBean != null) {
            if (chooseCityBean.comefrome.equals(COMEFROM)){
                // A choose value of 1 updates the destination; any other value updates the origin.
                // A proviceId of -1 clears both province and city. A cityId of -1 keeps only the
                // province. Otherwise the city is set with its province.
                if (chooseCityBean.choose == 1) {
                    cb_address_end.setText(chooseCityBean.city);
                    if (chooseCityBean.proviceId == -1) {
                        params.put("end_province", "");
                        params.put("end_city", "");
                    } else {
                        if (chooseCityBean.cityId == -1) {
                            params.put("end_province", chooseCityBean.provice);
                            params.put("end_city", "");
                        } else {
                            params.put("end_province", chooseCityBean.provice);
                            params.put("end_city", chooseCityBean.city);
                        }
                    }
                } else {
                    cb_address_start.setText(chooseCityBean.city);
                    if (chooseCityBean.proviceId == -1) {
                        params.put("begin_province", "");
                        params.put("begin_city", "");
                    } else {
                        if (chooseCityBean.cityId == -1) {
                            params.put("begin_province", chooseCityBean.provice);
                            params.put("begin_city", "");
                        } else {
                            params.put("begin_province", chooseCityBean.provice);
                            params.put("begin_city", chooseCityBean.city);
                        }
                    }
                }
                toRefsh();
            }
        }
    }

    /**
     * Restores the screen after a popup closes: unchecks the checkbox named by showPopu and resets
     * the window alpha to 1. In this class it is attached only to the time picker.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            if (showPopu == 1) {
                cb_address_start.setChecked(false);
            } else if (showPopu == 2) {
                cb_address_end.setChecked(false);
            } else if (showPopu == 3) {
                cb_weight.setChecked(false);
            } else if (showPopu == 4) {
                cb_date.setChecked(false);
            }
            backgroundAlpha(1f);
        }
    }


}
