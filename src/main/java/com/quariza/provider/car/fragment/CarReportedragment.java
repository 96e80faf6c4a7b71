/*
 * Lists the user's reported empty vehicles in pages, with pull-to-refresh, loading more on scroll,
 * deletion after a confirmation dialog, and a title-bar action that opens the report screen. Every
 * request goes through loadData, which posts the shared params map with a tag, and onResponse
 * handles each reply by that same tag. The page field is reset to 1 on refresh, raised by one when
 * the list is scrolled to its end, and lowered again when a page fails. A successful delete, or a
 * report screen that returns the expected result, starts a new refresh from page 1.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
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
import com.quariza.provider.car.activity.CarReportActivity;
import com.quariza.provider.car.activity.EmptyCarDetials;
import com.quariza.provider.car.adapter.EmptyCarAdapter;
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

public class CarReportedragment extends BaseFragment implements IHttpCall, View.OnClickListener {

    private View iv_mainTitle;
    private RelativeLayout rl_more_order;
    private LoginBean userInfo;
    private String token;
    private RelativeLayout rl_history_order;
    private RelativeLayout rl_titleRight;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView lv_datas;
    private EmptyCarAdapter mAdapter;
    private ProgressBar pb;
    /**
     * Current page, counted from 1; page 1 replaces the list and any higher page appends to it.
     */
    private int page = 1;
    private String status = "1";
    /**
     * Single map reused by list and delete requests; each builder clears it first so no keys are
     * left over from the previous request.
     */
    HashMap<String, String> params = new HashMap<>();
    List<EmptyCarBean> list = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * Request code for the report screen; onActivityResult refreshes only when it comes back with
     * REPORT_BACK as the result code.
     */
    int REPORT_GO = 10010;
    int REPORT_BACK = 10101;

    @Override
    public View onCreateView() {
        // Saved login data; while it is null, updateData sends nothing, and the delete and detail
        // paths read its token.
        userInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        View view = View.inflate(getActivity(), R.layout.fragment_ship_reporte, null);
        return view;
    }

    @Override
    public void onViewCreated(View view) {
        EventBus.getDefault().register(this);
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        setTitle(iv_mainTitle, "空车上报");
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        // Text view placed in the title's right slot, which setClickLister wires to open the
        // report screen.
        TextView tv = new TextView(getActivity());
        tv.setText("上报");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(16);
        rl_titleRight.addView(tv);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.pcf_refresh);
        lv_datas = (ListView) view.findViewById(R.id.mListView);
        // Row buttons in the adapter use these two listeners, and both read the row position from
        // the clicked view's tag.
        mAdapter = new EmptyCarAdapter(getActivity(), deleteListener, lookDetials);
        lv_datas.setAdapter(mAdapter);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        setmPtrFrame();
    }

    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With setPullToRefresh(false), the refresh starts when the user releases the header, not
        // as soon as it is pulled past the threshold.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        toRefsh();
    }

    /**
     * Posts an autoRefresh 100 ms later and installs the refresh handler; by the time the runnable
     * runs, the handler is in place, so the refresh goes through onRefreshBegin and reloads page
     * 1. Each call replaces the previous handler.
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
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                page = 1;
                updateData(page);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Requests one page of 20 items; the parameter shadows the page field, so the caller decides
     * which page is sent.
     */
    private void updateData(int page) {
        if (userInfo != null) {
            params.clear();
            params.put("token", userInfo.token);
            params.put("page", page + "");
            params.put("page_size", "20");
            loadData(params, "car_emptylist");
        }
    }

    @Override
    public void setClickLister() {
        rl_titleRight.setOnClickListener(this);
        lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滚动做出了抛的动作
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滚动停止时
                        // Loads the next page when scrolling stops on the last row; with 20 rows,
                        // a last visible position of 19 equals 20 - 1, so page becomes 2.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            page++;
                            updateData(page);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 正在滚动时
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                EmptyCarBean vehi = (EmptyCarBean) mAdapter.getItem(i);
                if (vehi != null) {
                    Intent intent = new Intent();
                    intent.putExtra("emptyCar", vehi);
                    intent.putExtra("token", userInfo.token);
                    intent.setClass(getActivity(), EmptyCarDetials.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        // Sets this fragment as the target of the HTTP callback before each request, so the reply
        // arrives in onResponse.
        OkRequest.setIcall(this);
        if (tag != null) {
            String url;
            if (tag.equals("car_emptylist")) {
                url = "https://api.carrier.example/api2/get_empty_car_list";
                PostRequest.post(getActivity(), params, url, "car_emptylist");
            } else if (tag.equals("delete_empty_car")) {
                // Only a delete shows the progress bar; onResponse hides it when the delete reply
                // arrives.
                showProgress(pb);
                url = "https://api.carrier.example/api2/del_empty_car";
                PostRequest.post(getActivity(), params, url, "delete_empty_car");
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            if (bean.tag.equals("car_emptylist")) {
                if (bean.code.equals("0")) {
                    if (bean.obj != null) {
                        try {
                            if (page == 1) {
                                list.clear();
                            }
                            // The reply's obj is expected to be a JSON array string, and each
                            // element is parsed into an EmptyCarBean with Gson.
                            String data = (String) bean.obj;
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(gson.fromJson(jsonArray.getString(i), EmptyCarBean.class));
                            }
                            mAdapter.setDatas(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Steps the page back so the next scroll asks for the same page again;
                            // for example, a failed page 3 resets page to 2, and the next scroll
                            // requests 3.
                            if (page > 1) {
                                page--;
                            }
                        }
                    } else {
                        // A success code with no data is taken to mean there are no more rows.
                        ToastUtil.showToast(getActivity(), "没有更多数据");
                    }

                } else {
                    if (page > 1) {
                        page--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
                // Closes the refresh header after every list reply, whether it succeeded or
                // failed.
                mPtrFrame.refreshComplete();
            } else if (bean.tag.equals("delete_empty_car")) {
                dissProgressBar();
                if (bean.code.equals("0")) {
                    ToastUtil.showToast(getActivity(), "删除成功");
                    // After a successful delete, the list reloads from page 1 so the removed row
                    // disappears.
                    toRefsh();
                } else {
                    showLoadError(bean.code, bean.obj);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REPORT_GO && resultCode == REPORT_BACK) {
            toRefsh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_titleRight:
                Intent intent = new Intent();
                intent.setClass(getActivity(), CarReportActivity.class);
                startActivityForResult(intent, REPORT_GO);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the saved login data after a "login_success" event so later requests use the new
     * token; other messages are ignored.
     */
    public void onEventMainThread(String message) {
        if ("login_success".equals(message)) {
            userInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        }
    }

    /**
     * Reads the row from the view's tag and asks for confirmation; on confirm, it closes the
     * dialog and sends a delete request with the entry's id under "cer_id".
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String content = "提示\n是否确认删除";
            int position = (int) view.getTag();
            final EmptyCarBean vehi = (EmptyCarBean) mAdapter.getItem(position);

            DialogUtil.showForTwoButton(getActivity(), content, "取消", "确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                    if (vehi != null) {
                        params.clear();
                        params.put("token", userInfo.token);
                        params.put("cer_id", vehi.id);
                        loadData(params, "delete_empty_car");
                    }
                }
            });
        }
    };
    /**
     * Opens the detail screen with the row's bean and the user's token, the same as a click on the
     * list row itself.
     */
    View.OnClickListener lookDetials = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            EmptyCarBean vehi = (EmptyCarBean) mAdapter.getItem(position);
            if (vehi != null) {
                Intent intent = new Intent();
                intent.putExtra("emptyCar", vehi);
                intent.putExtra("token", userInfo.token);
                intent.setClass(getActivity(), EmptyCarDetials.class);
                startActivity(intent);
            }
        }
    };
}
