/*
 * Shows the user's reported special-line entries (report_type "3") in a pull-to-refresh list that
 * loads 20 rows per page, and lets the user delete an entry, edit it, or toggle whether it is
 * hidden. Every request passes through loadData, which registers this fragment as the OkRequest
 * callback and posts by tag, and onResponse dispatches on that same tag. The fields page,
 * loadingPage and refreshQueued keep at most one list request in flight: a refresh that starts
 * during a load is queued and reloads page 1 once that load answers. A delete, a hide toggle or a
 * report screen returning REPORT triggers toRefsh. Login info is read at creation and again on a
 * "login_success" event, and listing starts only if it exists.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.SpecialLineReportActivity;
import com.quariza.provider.car.adapter.SpecialLineAdapter;
import com.quariza.provider.car.bean.EmptyCarBean;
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
 * @desc: 车主-专线
 */
public class CarSpecialLineFragment extends BaseFragment implements IHttpCall{


    private View iv_mainTitle; // title

    private PtrClassicFrameLayout mPtrFrame; // 刷新
    private ListView lv_datas;
    private ProgressBar pb;

    private SpecialLineAdapter mAdapter;

    private RelativeLayout rl_titleRight;

    /**
     * Last requested page. A refresh resets it to 1, an idle stop at the bottom increments it, and
     * a later page that adds no rows rolls it back.
     */
    private int page = 1;
    private int loadingPage = 0; // page of the list request in flight, 0 when none
    /**
     * Set when a refresh begins while a list request is running. The next list response is then
     * discarded and page 1 is requested instead.
     */
    private boolean refreshQueued = false;
    /**
     * Shared request map reused by updateData and the delete confirm, and cleared before each use.
     */
    Gson gson = new Gson();
    HashMap<String , String > params = new HashMap<>();
    /**
     * All rows loaded so far across pages, handed whole to the adapter after each list response.
     */
    List<EmptyCarBean> list = new ArrayList<>();

    private LoginBean userInfo; // 用户信息

    /**
     * Used both as the request code and as the result code the report screen must return for a
     * reload.
     */
    private int REPORT = 111;


    @Override
    public View onCreateView() {
        // Read before the view exists so that setmPtrFrame can decide whether to auto-load.
        userInfo = (LoginBean) SPUtils.getObject(getActivity() , "login_info");
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ship_reporte , null);
    }

    @Override
    public void onViewCreated(View view) {

        // Paired with the unregister in onDestroy, and needed for onEventMainThread to receive
        // strings.
        EventBus.getDefault().register(this);

        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        setTitle(iv_mainTitle , "专线上报");

        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        TextView tv = new TextView(getActivity());
        tv.setText("上报");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(17);
        // A plain label in the title's right area. Its click, set in setClickLister, opens the
        // report screen for a new entry.
        rl_titleRight.addView(tv);

        mPtrFrame = (PtrClassicFrameLayout)view.findViewById(R.id.pcf_refresh);
        lv_datas = (ListView) view.findViewById(R.id.mListView);

        mAdapter = new SpecialLineAdapter(getActivity() , delLister , revampLister , yincangLister);
        lv_datas.setAdapter(mAdapter);

        pb = (ProgressBar) view.findViewById(R.id.pb);

        setmPtrFrame();
    }

    private void setmPtrFrame(){

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // Without login info nothing loads until a refresh is triggered later.
        if (userInfo != null){
            toRefsh();
        }
    }

    /**
     * Installs the refresh handler, replacing any earlier one, and schedules autoRefresh 100 ms
     * later, which then calls onRefreshBegin. The handler is set synchronously, so it is already
     * in place when the delayed refresh fires.
     */
    private void toRefsh(){

        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        } , 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset even when queued, so the queued reload in onResponse requests page 1.
                page = 1;
                if (loadingPage == 0){
                    updateData(page);
                }else {
                    refreshQueued = true;
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down is allowed only when the list content is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * 获取时应该空车
     */
    private void updateData(int page){
        // Sets loadingPage before posting, which blocks further scroll loads until onResponse
        // clears it.
        params.clear();
        params.put("token" , userInfo.token);
        params.put("page" , page+"");
        params.put("page_size" , "20");
        params.put("report_type" , "3");
        loadingPage = page;
        loadData(params , "car_emptylist");
    }

    @Override
    public void setClickLister() {

        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "special" extra is attached, so the report screen gets only the user info for
                // a new report.
                Intent intetn = new Intent();
                intetn.putExtra("userInfo" , userInfo);
                intetn.setClass(getActivity() , SpecialLineReportActivity.class);
                startActivityForResult(intetn , REPORT);
            }
        });

        lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // 判断是否滚动到底部
                    if (userInfo != null && loadingPage == 0
                            && view.getLastVisiblePosition() == view.getCount() - 1) {
                        //加载更多功能的代码
                        page++;
                        // Fires when the last visible position is count - 1. For example, with 20
                        // rows that is position 19. An idle stop at the bottom requests the
                        // next page when no list request is in flight.
                        updateData(page);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                EmptyCarBean vehi = (EmptyCarBean) mAdapter.getItem(i);
                if (vehi != null){
                    Intent intent = new Intent();
                    intent.putExtra("special" , vehi);
                    intent.putExtra("userInfo" , userInfo);
                    intent.setClass(getActivity() , SpecialLineReportActivity.class);
                    startActivityForResult(intent , REPORT);
                }
            }
        });
    }

    // 删除
    View.OnClickListener delLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String content = "提示\n是否确认删除";
            // The clicked view's tag carries the row position. The entry is captured now and used
            // only if the user confirms.
            int position = (Integer) view.getTag();
            EmptyCarBean vehi = (EmptyCarBean) mAdapter.getItem(position);

            DialogUtil.showForTwoButton(getActivity(), content, "取消", "确认",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtil.dismissDialog(DialogUtil.twoButtonId);

                            // The list is not reloaded here; that happens when the delete response
                            // succeeds.
                            if (vehi != null){
                                params.clear();
                                params.put("token" , userInfo.token);
                                params.put("cer_id" , vehi.id);
                                loadData(params , "delete_empty_car");
                            }
                        }
                    });
        }
    };

    // 修改(需要跳转)
    View.OnClickListener revampLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int postion = (Integer) view.getTag();
            EmptyCarBean vehi = (EmptyCarBean) mAdapter.getItem(postion);
            if (vehi != null){
                Intent intent = new Intent();
                intent.putExtra("special" , vehi);
                intent.putExtra("userInfo" , userInfo);
                intent.setClass(getActivity() , SpecialLineReportActivity.class);
                startActivityForResult(intent , REPORT);
            }
        }
    };

    View.OnClickListener yincangLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int postion = (Integer) view.getTag();
            // A state of 0 is sent as "1", and any other state is sent as "0". Example: an entry
            // with state 1 sends "0". A local map is used, so the shared params stay untouched.
            EmptyCarBean vehi = list.get(postion);

            if (vehi != null){
                HashMap<String , String > params = new HashMap<>();
                params.put("token" , userInfo.token);
                params.put("cer_id" , vehi.id);
                if (vehi.state == 0){
                    params.put("state" , "1");
                }else {
                    params.put("state" , "0");
                }
                loadData(params , "yincangcar");
            }
        }
    };


    /**
     * The callback is re-registered before each post. A null or unknown tag sends nothing. Delete
     * and hide show the progress bar, while list loads rely on the refresh header.
     */
    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        if (tag != null){
            OkRequest.setIcall(this);
            if (tag.equals("car_emptylist")){
                String url = "https://api.logistics.example/api2/get_empty_car_list";
                PostRequest.post(getActivity() , params , url , tag);
            }else if (tag.equals("delete_empty_car")){
                showProgress(pb);
                String url = "https://api.logistics.example/api2/del_empty_car";
                PostRequest.post(getActivity() , params , url , tag);
            }else if (tag.equals("yincangcar")){
                showProgress(pb);
                String url = "https://api.logistics.example/api2/hide_empty_car";
                PostRequest.post(getActivity() , params , url , tag);
            }
        }
    }


    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null){
            if (bean.tag.equals("car_emptylist")){
                // The page this response answers is captured before loadingPage is cleared,
                // because updateData overwrites it.
                int donePage = loadingPage;
                loadingPage = 0;
                if (refreshQueued){
                    // A refresh began while this page was loading, so its rows are dropped and
                    // page 1 is loaded now.
                    refreshQueued = false;
                    updateData(page);
                    return;
                }
                boolean added = false;
                if (bean.code.equals("0")){
                    if (bean.obj != null){
                        try {
                            String data = (String) bean.obj;
                            JSONArray jsonArray = new JSONArray(data);
                            // Page 1 replaces the rows and later pages append to them.
                            if (donePage == 1){
                                list.clear();
                            }
                            for (int i = 0 ; i < jsonArray.length() ; i++){
                                list.add(gson.fromJson(jsonArray.getString(i) , EmptyCarBean.class));
                            }
                            added = jsonArray.length() > 0;
                            mAdapter.setDatas(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        ToastUtil.showToast(getActivity() , "没有更多数据");
                    }
                }else {
                    showLoadError(bean.code , bean.obj);
                }
                // added stays false on an error code, a null body, a JSON failure or an empty
                // array. Example: page 3 returns no rows, so page goes back to 2 and the next
                // bottom stop asks for page 3 again.
                if (!added && donePage > 1){
                    page = donePage - 1;
                }
                // Called for every list response that is not dropped, error or not, so the
                // refresh header always closes.
                mPtrFrame.refreshComplete();
            }else if (bean.tag.equals("delete_empty_car")){
                // Hides the progress bar shown in loadData.
                dissProgressBar();

                if (bean.code.equals("0")){
                    ToastUtil.showToast(getActivity() , "删除成功");
                    // After a successful delete the whole list is reloaded from page 1.
                    toRefsh();
                }else {
                    showLoadError(bean.code , bean.obj);
                }
            }else {
                // Handles every other tag, which here is only the hide toggle.
                dissProgressBar();
                if(bean.code.equals("0")){
                    toRefsh();
                }else {
                    showLoadError(bean.code , bean.obj);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers posted strings to this method on the main thread. A login refreshes the
     * stored user info but does not start a load.
     */
    public void onEventMainThread(String msg) {
        if ("login_success".equals(msg)){
            userInfo = (LoginBean) SPUtils.getObject(getActivity() , "login_info");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the report screen finished with result code REPORT (111), not on a
        // cancel.
        if (requestCode == REPORT && resultCode == REPORT){
            toRefsh();
        }
    }
}
