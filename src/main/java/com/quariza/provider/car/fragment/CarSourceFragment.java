/*
 * Shows two pageable lists of freight sources in one ListView: an approved list when index is 1
 * and an unapproved list when index is 0, each with its own adapter, backing list, page counter,
 * request map and SourceSelect of filter labels. Tapping a filter box opens a popup, and the
 * result arrives through a time-picker callback or onEventMainThread. The result is written into
 * the active request map and label holder, and then toRefsh fires the pull-to-refresh header. The
 * header's onRefreshBegin resets that list to page 1 and calls updateData, which calls loadData.
 * Replies come back through onResponse keyed by tag, and scrolling to the bottom requests the next
 * page the same way.
 */
package com.quariza.provider.car.fragment;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.quariza.provider.bean.ChooseCXBean;
import com.quariza.provider.bean.ChooseCityBean;
import com.quariza.provider.bean.ChooseWeightBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.car.activity.CarDetailAuthActivity;
import com.quariza.provider.car.activity.CarDetailNoAuthActivity;
import com.quariza.provider.car.adapter.NoApproveSourceAdapter;
import com.quariza.provider.car.adapter.SourceAdapter;
import com.quariza.provider.car.bean.NoApproveSourceBean;
import com.quariza.provider.car.bean.SourceSelect;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.LocationManager;
import com.quariza.provider.utils.SettingUtil;
import com.quariza.provider.view.ChooseCityPopuwindow;
import com.quariza.provider.view.TimePickerPopuView;
import com.quariza.provider.view.VehicleModelPopu;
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
 * Implements IHttpCall so that loadData can hand this fragment to OkRequest as the receiver of
 * every reply, which onResponse then routes by tag.
 */
public class CarSourceFragment extends BaseFragment implements IHttpCall {

    private View iv_mainTitle;
    private View ic_source;
    private RelativeLayout rl_source_approve;
    private RelativeLayout rl_source;
    TextView tv_source;
    TextView tv_no_source;
    private View ic_search;
    LinearLayout ll_address_start;
    LinearLayout ll_address_end;
    LinearLayout ll_weight;
    LinearLayout ll_date;
    private CheckBox cb_address_start;
    private CheckBox cb_address_end;
    private CheckBox cb_weight;
    private CheckBox cb_date;
    /**
     * noApprove and approve keep the text shown in the four filter boxes for each list, so
     * toChangeHeadUi can restore a tab's labels when the user switches back to it.
     */
    SourceSelect noApprove;
    SourceSelect approve;

    private PtrClassicFrameLayout mPtrFrame;
    private TimePickerPopuView popu;
    private LocationManager locationManager;
    private ListView lv_datas;
    /**
     * Page counters, one per list, starting at 1. A refresh sets the active one back to 1, and
     * reaching the end of the list adds one to it.
     */
    private int approvepage=1;
    private int noApprovepage=1;
    private String token;
    LoginBean lb;
    private SourceAdapter adapter;
    /**
     * Sent as the "status" parameter only by the approved list request; nothing in this class
     * changes it.
     */
    private String status="1";
    /**
     * Backing lists shared with the two adapters. onResponse clears one only when a page-1 reply
     * for it arrives, and otherwise appends.
     */
    private List<OrderBean> listdata=new ArrayList<>();
    private List<NoApproveSourceBean> noApprovedatas=new ArrayList<>();
    Gson gson=new Gson();
    /**
     * Request maps, one per list, that persist between requests, so filters pile up. Each new
     * choice overwrites its key, and keys set earlier stay in the map until they are overwritten.
     */
    HashMap<String,String> params=new HashMap<>();
    HashMap<String,String> noApproveparams=new HashMap<>();
    @Override
    public View onCreateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_source,null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Login data is re-read from SPUtils on every resume, so a login or logout done on another
        // screen reaches both the token and the unapproved adapter. noApproveAdapter is created in
        // onViewCreated.
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        if (lb != null) {
            token = lb.token;
            noApproveAdapter.setLb(lb);
        } else {
            noApproveAdapter.setLb(null);
        }
    }

    //  1：以认证货源适配器     0：未认证货源适配器
    private int index=0;
    /**
     * COMEFROM is compared with ChooseCityBean.comefrome, so this fragment acts only on city
     * choices made from its own popup and not on ones posted by other screens.
     */
    private NoApproveSourceAdapter noApproveAdapter;
    private String COMEFROM="CarSourceFragment";
    @Override
    public void onViewCreated(View view) {
        // The check keeps a repeated view creation from registering this fragment twice; onDestroy
        // unregisters it.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        noApprove=new SourceSelect();
        approve=new SourceSelect();
        locationManager=LocationManager.getInstance(getActivity());
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        setTitle(iv_mainTitle,"货源");
        ic_search = view.findViewById(R.id.ic_search);
        ll_address_start = (LinearLayout) ic_search.findViewById(R.id.ll_address_start);
        ll_address_end = (LinearLayout) ic_search.findViewById(R.id.ll_address_end);
        ll_weight = (LinearLayout) ic_search.findViewById(R.id.ll_weight);
        ll_date = (LinearLayout) ic_search.findViewById(R.id.ll_date);

        cb_address_start = (CheckBox) ic_search.findViewById(R.id.cb_address_start);
        cb_address_end = (CheckBox) ic_search.findViewById(R.id.cb_address_end);
        cb_weight = (CheckBox) ic_search.findViewById(R.id.cb_weight);
        cb_date = (CheckBox) ic_search.findViewById(R.id.cb_date);
        // index starts at 0, so the third and fourth boxes begin with the unapproved list's
        // captions; toChangeHeadUi swaps them when the tab changes.
        cb_weight.setText("车型");
        cb_date.setText("车长");
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.pcf_refresh);
        ic_source = view.findViewById(R.id.ic_source);
        rl_source = (RelativeLayout) ic_source.findViewById(R.id.rl_source);
        rl_source_approve = (RelativeLayout) ic_source.findViewById(R.id.rl_source_approve);
        tv_no_source = (TextView) ic_source.findViewById(R.id.tv_no_source);
        tv_source = (TextView) ic_source.findViewById(R.id.tv_source);

        lv_datas= (ListView) view.findViewById(R.id.mListView);
        adapter=new SourceAdapter(listdata,getActivity());
        noApproveAdapter=new NoApproveSourceAdapter(noApprovedatas,getActivity());
        // A saved city becomes the starting-city filter and label for both lists. An empty string
        // means no city is saved, and the filter stays unset.
        String city=SettingUtil.getCityAddress(getActivity());
        if(!"".equals(city)){
            cb_address_start.setText(city);
            params.put("begin_city",city);
            noApproveparams.put("begin_city",city);
            approve.begin_city=city;
            noApprove.begin_city=city;
        }
        // Attaches the adapter for whichever tab index names, which on first creation is the
        // unapproved one.
        if(index==1){
            lv_datas.setAdapter(adapter);
        }else{
            lv_datas.setAdapter(noApproveAdapter);
        }


        //启动获取定位信息的服务
        locationManager.startLocation();

        // Configures the refresh header, which also triggers the first load.
        setmPtrFrame();
    }


    /**
     * Header tuning for the pull-to-refresh library. With pull-to-refresh off, a drag refreshes
     * only once it is released past 1.2 times the header height.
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
     * Runs after every filter change, tab switch with an empty list, and detail return. It
     * schedules autoRefresh 100 ms later, which shows the header and calls onRefreshBegin, and it
     * re-installs the handler each time, replacing the earlier one.
     */
    private void toRefsh(){
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the page to 1 before loading makes onResponse clear the active list,
                // so a refresh replaces the rows rather than appending to them.
                if(index==1){
                    approvepage=1;
                    updateData(approvepage);
                }else{
                    noApprovepage=1;
                    updateData(noApprovepage);
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The header can be pulled only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Copies the token into both maps when logged in; with lb null, the token key keeps whatever
     * value it had. The approved list adds transport_mode, page and status and is fetched by GET.
     * The unapproved list adds only page and is fetched by POST.
     */
    private void updateData(int page) {
        if (lb != null) {
            token = lb.token;
            params.put("token",token);
            noApproveparams.put("token",token);
        }
        if(index==1){
            params.put("transport_mode","car");
            params.put("page", page + "");
            params.put("status", status);
            loadData(params,"source_list");
        }else{
            noApproveparams.put("page", page + "");
            loadData(noApproveparams, "noapprove_source_list");
        }
    }

    @Override
    public void setClickLister() {
        // Tab switch: index is set first because toChangeHeadUi picks default captions by index.
        // The list is fetched only when it is empty, so rows already loaded are kept as they were.
        rl_source_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index=1;
                toChangeHeadUi(approve);
                tv_no_source.setTextColor(getResources().getColor(R.color.black));
                tv_source.setTextColor(getResources().getColor(R.color.title_yellow));
                lv_datas.setAdapter(adapter);
                if(listdata.size()==0){
                    toRefsh();
                }
            }
        });
        rl_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index=0;
                toChangeHeadUi(noApprove);
                tv_no_source.setTextColor(getResources().getColor(R.color.title_yellow));
                tv_source.setTextColor(getResources().getColor(R.color.black));
                lv_datas.setAdapter(noApproveAdapter);
                if(noApprovedatas.size()==0){
                    toRefsh();
                }
            }
        });
        lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads more once scrolling stops with the last row visible. For example, with 20
                // rows getCount is 20, and a last visible position of 19 triggers the next page.
                // Each such stop adds another page, whatever the previous reply held.
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition()== view.getCount()-1){
                    if(index==1){
                        approvepage++;
                        updateData(approvepage);
                    }else{
                        noApprovepage++;
                        updateData(noApprovepage);
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Approved rows need a login and full verification before the detail screen opens;
                // otherwise a verification prompt or the login screen is shown. Unapproved rows
                // need only a login, and the screen is opened later from onResponse once the
                // detail reply arrives.
                if(index==1){
                    if(lb!=null){
                        if(isAllAuth()){
                            OrderBean order= (OrderBean) adapter.getItem(position);
                            if(order!=null){
                                toDetials(order);
                            }
                        }else{
                            toAuth();
                        }
                    }else{
                        toLogin();
                    }

                }else{
                    if(lb!=null){
                        NoApproveSourceBean order = (NoApproveSourceBean) noApproveAdapter.getItem(position);
                        if(order!=null){
                            // This local map hides the field of the same name, so the detail
                            // request leaves the list filters untouched.
                            HashMap<String,String> params=new HashMap<String, String>();
                            params.put("id",order.id);
                            params.put("token",token);
                            loadData(params, "noapprove_source_detials");
                        }
                    }else{
                        toLogin();
                    }
                }


            }
        });


        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth box opens the date picker on the approved list and the vehicle-length
                // chooser (mode 1) on the unapproved one. Popups are built on first use and
                // re-shown with showAs after that. showPopu records which box is open for the
                // dismiss listener.
                if(index==1)
                {
                    showPopu=4;
                    cb_date.setChecked(true);
                    showNewtime(ic_search);
                }else{
                    showPopu=4;
                    cb_date.setChecked(true);
                    if(vehicleLengthPopu==null){

                        vehicleLengthPopu=new VehicleModelPopu(getActivity(),ic_search,cb_date,1);
                    }else{
                        vehicleLengthPopu.showAs(ic_search,cb_date,1);
                    }
                }

            }
        });
        ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The third box opens the weight chooser on the approved list and the vehicle-type
                // chooser (mode 0) on the unapproved one, each built once and reused.
                showPopu=3;
                if(index==1){
                    cb_weight.setChecked(true);
                    if(weightPopu!=null){
                        weightPopu.showAs(ic_search,cb_weight,1);
                    }else{
                        weightPopu=new WeightPopuView(getActivity(),ic_search,cb_weight);
                    }

                }else{
                    cb_weight.setChecked(true);
                    if(vehicleTypePopu==null){
                        vehicleTypePopu=new VehicleModelPopu(getActivity(),ic_search,cb_weight,0);
                    }else{
                        vehicleTypePopu.showAs(ic_search,cb_weight,0);
                    }
                }


            }
        });
        ll_address_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One city popup serves both address boxes. Its last argument is 1 here and 0 for
                // the start box, and chooseCityResfh treats a choose of 1 as the end city and
                // anything else as the start city.
                showPopu=2;
                cb_address_end.setChecked(true);
                if(cityPopu!=null){
                    cityPopu.showAs(ic_search,cb_address_end,1);
                }else{
                    cityPopu = new ChooseCityPopuwindow(getActivity(), ic_search, cb_address_end,1);
                }

            }
        });
        ll_address_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start-city box; it reuses or creates the shared city popup with argument 0.
                showPopu=1;
                cb_address_start.setChecked(true);
                if(cityPopu!=null){
                    cityPopu.showAs(ic_search,cb_address_start,0);
                }else{
                    cityPopu = new ChooseCityPopuwindow(getActivity(), ic_search, cb_address_start,0);
                }

            }
        });

    }

    /**
     * Opens the approved detail screen with request code 1003. onActivityResult reloads the list
     * only when the screen also finishes with result code 1003.
     */
    private void toDetials(OrderBean order) {
        Intent intent=new Intent();
        String status=order.status;
        intent.putExtra("order_number",order.order_number);
        intent.setClass(getActivity(), CarDetailAuthActivity.class);
        intent.putExtra("driver_id",order.driver_id);
        intent.putExtra("status",status);
        intent.putExtra("type","1");
        startActivityForResult(intent, 1003);
    }

    /**
     * A null field shows the default caption. The caption for the third and fourth boxes depends
     * on index, so index must already be set to the tab being shown.
     */
    private void toChangeHeadUi(SourceSelect select) {
        if(select.begin_city!=null){
            cb_address_start.setText(select.begin_city);
        }else{
            cb_address_start.setText("出发地");
        }
        if(select.end_city!=null){
            cb_address_end.setText(select.end_city);
        }else{
            cb_address_end.setText("目的地");
        }
        if(select.thirdly!=null){
            cb_weight.setText(select.thirdly);
        }else{
            if(index==1){
                cb_weight.setText("重量");
            }else{
                cb_weight.setText("车型");
            }
        }
        if(select.fourth!=null){
            cb_date.setText(select.fourth);
        }else{
            if(index==1){
                cb_date.setText("装货日期");
            }else{
                cb_date.setText("车长");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1003; any other result leaves the list as it is.
        if(requestCode==1003 && resultCode==1003){
            toRefsh();
        }
    }

    /**
     * The date picker is built once, with a year range from 20 before to 20 after the current year
     * and today preselected. Choosing a date writes the formatted date to the label and its
     * converted form to loading_time; cancelling empties loading_time and restores the caption.
     * Both paths touch only the approved list's map, then refresh.
     */
    private void showNewtime(View v) {

        if (popu == null) {
            popu = new TimePickerPopuView(getActivity(), Type.YEAR_MONTH_DAY);
            Calendar calendar=Calendar.getInstance();
            popu.setRange(calendar.get(Calendar.YEAR)-20, calendar.get(Calendar.YEAR) + 20);
            popu.setTime(new Date());
            popu.setCyclic(false);
            popu.setOnTimeSelectListener(new TimePickerPopuView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    String time=getTime(date);
                    cb_date.setText(time);
                    params.put("loading_time",TimeStringToLongUtils.getTime(time));
                    approve.fourth=time;
                    toRefsh();

                }
            },new TimePickerPopuView.OnTimeCanneltListener() {
                @Override
                public void onTimeCannel() {
                    cb_date.setText("装货日期");
                    params.put("loading_time","");
                    approve.fourth="装货日期";
                    toRefsh();
                }
            });
            // Returning false lets every touch reach the popup's normal handling.
            popu.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Of the popups shown here, only this one gets poponDismissListener, which unchecks
            // the box and restores the window alpha.
            popu.setOnDismissListener(new poponDismissListener());
        }
        popu.show(v);

    }
    @Override
    public void loadData(HashMap<String,String> params,String tag) {
        if(tag!=null){
            OkRequest.setIcall(this);
            String url;
            if(tag.equals("source_list")){
                url= "https://api.example/api2/supplier_order_list";
                GetRequest.get(getActivity(),params,url,tag);
            }else if(tag.equals("noapprove_source_list")){
                url= "https://api.example/api2/unauthorized_goods_list";
                PostRequest.post(getActivity(),params,url,tag);
            }else if("noapprove_source_detials".equals(tag)){
                url="https://api.example/api2/get_goods_info";
                PostRequest.post(getActivity(),params,url,tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // A code of "0" means success. For lists, obj is a JSON array string whose elements Gson
        // turns into beans one by one. A null obj shows a toast, and any other code goes to
        // showLoadError.
        if(bean!=null){
            String tag=bean.tag;
            String code= (String) bean.code;
            if(tag!=null){
                if(tag.equals("source_list")){
                    if(code.equals("0")){
                        if(bean.obj!=null){
                            try {
                                // Clearing only on page 1 makes a refresh replace the rows and
                                // later pages append to them.
                                if(approvepage==1){
                                    listdata.clear();
                                }
                                String data= (String) bean.obj;

                                JSONArray jsonArray=new JSONArray(data);

                                    for(int i=0;i<jsonArray.length();i++){
                                        listdata.add(gson.fromJson(jsonArray.getString(i), OrderBean.class));
                                    }
                                // Gives the adapter the same list instance it already holds, after
                                // the new rows are added.
                                adapter.setDatas(listdata);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            ToastUtil.showToast(getActivity(),"暂时没有货源");
                        }
                    }else{
                        showLoadError(bean.code,bean.obj);
                    }
                }else if(tag.equals("noapprove_source_list")){
                    if(code.equals("0")){
                        if(bean.obj!=null){
                            try {
                                if(noApprovepage==1){
                                    noApprovedatas.clear();
                                }
                                String data= (String) bean.obj;

                                JSONArray jsonArray=new JSONArray(data);

                                for(int i=0;i<jsonArray.length();i++){
                                    noApprovedatas.add(gson.fromJson(jsonArray.getString(i), NoApproveSourceBean.class));
                                }
                                noApproveAdapter.setDatas(noApprovedatas);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            ToastUtil.showToast(getActivity(),"暂时没有货源");
                        }
                    }else{
                        showLoadError(bean.code,bean.obj);
                    }
                }else{
                    // Any other tag is the unapproved detail reply. It parses one object, and a
                    // parse failure leaves it null, so no screen opens.
                    if(code.equals("0")){
                        if(bean.obj!=null){
                            String data= (String) bean.obj;
                            NoApproveSourceBean  noApproveData=null;
                            try{
                                noApproveData= gson.fromJson(data, NoApproveSourceBean.class);
                            }catch (Exception e){

                            }

                            if(noApproveData!=null){
                                Intent intent=new Intent();
                                intent.setClass(getActivity(), CarDetailNoAuthActivity.class);
                                // The bean is passed as an Intent extra, with the token, to the
                                // unapproved detail screen.
                                intent.putExtra("noApproveData",noApproveData);
                                intent.putExtra("token",token);
                                startActivity(intent);
                            }
                        }
                    }else{
                        showLoadError(bean.code,bean.obj);
                    }

                }
            }
            // Runs for every non-null reply, including errors and the detail reply, so the refresh
            // header always closes.
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Formats as zero-padded year, month and day joined by hyphens; the picker callback stores
     * this text on the label.
     */
    public String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Dims or restores the whole activity window through its alpha; the dismiss listener passes
     * 1.0f to make it fully opaque again.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
    /**
     * Which filter box opened the current popup: 1 start city, 2 end city, 3 weight or type, 4
     * date or length, 0 none yet.
     */
    int showPopu=0;
    ChooseCityPopuwindow cityPopu=null;
    private WeightPopuView weightPopu;
    private VehicleModelPopu vehicleTypePopu;
    /**
     * A separate instance from vehicleTypePopu: this one is opened from the length box with mode 1,
     * the other from the type box with mode 0.
     */
    private VehicleModelPopu vehicleLengthPopu;
    /**
     * Unchecks the box that showPopu names so its arrow state matches the closed popup, then
     * restores full window opacity.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            if(showPopu==1){
                cb_address_start.setChecked(false);
            }else if(showPopu==2){
                cb_address_end.setChecked(false);
            }else if(showPopu==3){
                cb_weight.setChecked(false);
            }else if(showPopu==4){
                cb_date.setChecked(false);
            }
            backgroundAlpha(1.0f);
        }
    }

    /**
     * Handles objects posted to EventBus on the main thread and dispatches them by type. A weight
     * choice is applied only while the approved list is shown, setting meter_start, meter_end and
     * its label before refreshing.
     */
    public void onEventMainThread(Object data){
        if(data instanceof  ChooseCityBean){
            ChooseCityBean bean= (ChooseCityBean) data;
            chooseCityResfh(bean);
        }else if(data instanceof ChooseWeightBean){
            if(index==1){
                ChooseWeightBean bean= (ChooseWeightBean) data;
                params.put("meter_start",bean.meter_start);
                params.put("meter_end",bean.meter_end);
                approve.thirdly=bean.count;
                toRefsh();
            }
        }else if(data instanceof ChooseCXBean){
            ChooseCXBean CXCC= (ChooseCXBean) data;
            // where 0 is the type chooser and where 1 the length chooser. The "不限" option sends an
            // empty car_type or a car_length of "0", and an empty length sends "9999". Any other
            // length has its "米" suffix removed, so "4.2米" is sent as "4.2".
            if(CXCC.where==0){
                noApprove.thirdly=CXCC.count;
                if("不限".equals(CXCC.count)){
                    noApproveparams.put("car_type","");
                }else{
                    noApproveparams.put("car_type",CXCC.count);
                }

            }else if(CXCC.where==1){
                noApprove.fourth=CXCC.count;
                if("不限".equals(CXCC.count)){
                    noApproveparams.put("car_length","0");
                }else{
                    if("".equals(CXCC.count)){
                        noApproveparams.put("car_length","9999");
                    }else{
                        noApproveparams.put("car_length",CXCC.count.replaceAll("米",""));
                    }
                }
            }
            toRefsh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A "personal" role needs only status "1"; any other role needs both status and
     * logistics_status to be "1". lb must be non-null, which the item click checks first.
     */
    private boolean isAllAuth(){
        if("personal".equals(lb.role)){
            if("1".equals(lb.status)){
                return true;
            }
        }else{
            if(("1".equals(lb.status))&&("1".equals(lb.logistics_status))){
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the prompt from the same fields as isAllAuth. A status other than "1" asks for
     * real-name verification, and status "1" without logistics_status "1" asks for company
     * verification. When both are "1" it returns without any dialog.
     */
    private void toAuth() {

        if("1".equals(lb.status)){
            if("1".equals(lb.logistics_status)){
                return;
            }else{
                String title="未公司认证";
                DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                        Intent intent =new Intent(getActivity(), CarCompanyAuthActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }else{
            String title="未实名认证";
            DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去实名", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                    Intent intent =new Intent(getActivity(), AuthNameActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Acts only on events from this fragment, and writes into the map and label holder of the tab
     * being shown. A province id of -1 blanks both the province and city keys. A city id of -1
     * filters by province and blanks the city key. Otherwise only the city key is set, then the
     * list refreshes.
     */
    private void chooseCityResfh(ChooseCityBean bean){
        if(bean!=null){
            if(bean.comefrome.equals(COMEFROM)){
                HashMap<String,String> params = index==1 ? this.params : noApproveparams;
                SourceSelect select = index==1 ? approve : noApprove;
                if(bean.choose==1){
                    cb_address_end.setText(bean.city);
                    select.end_city=bean.city;
                    if(bean.proviceId==-1){
                        params.put("end_province","");
                        params.put("end_city","");
                    }else{
                        if(bean.cityId==-1){
                            params.put("end_province",bean.provice);
                            params.put("end_city","");
                        }else{
                            params.put("end_city",bean.city);
                        }
                    }
                }else{
                    cb_address_start.setText(bean.city);
                    select.begin_city=bean.city;
                    if(bean.proviceId==-1){
                        params.put("begin_province","");
                        params.put("begin_city","");
                    }else{
                        if(bean.cityId==-1){
                            params.put("begin_province",bean.provice);
                            params.put("begin_city","");
                        }else{
                            params.put("begin_city",bean.city);
                        }
                    }
                }
                toRefsh();
            }

        }
    }
}
