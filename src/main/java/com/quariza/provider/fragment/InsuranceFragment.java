/*
 * Shows a paged, pull-to-refresh list of insurance slips for the logged-in user and opens a detail
 * screen for a tapped slip. findViews, called from onViewCreated, registers with EventBus, reads
 * the token from saved login info, binds the adapter to the shared data list and configures the
 * refresh frame, which starts a first refresh 100 ms later. Each refresh resets page to 1, and
 * InitData posts the token and page under the list_insurance tag. onResponse replaces the list on
 * page 1 or appends on later pages, then ends the refresh animation for any non-null response.
 * Stopping a scroll at the last row while no request is pending asks for the next page, and some
 * EventBus strings start a new refresh.
 */
package com.quariza.provider.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.NewAddInsuanceSlipActivity;
import com.quariza.provider.adapter.ListInsuanranceAdapter;
import com.quariza.provider.bean.ListInsuranceBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.activity.CarInsuranceDetailActivity;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InsuranceFragment extends BaseFragment implements IHttpCall, View.OnClickListener {
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Backing list shared with the adapter; onResponse changes it in place and then notifies the
     * adapter, so replacing this object would leave the adapter showing the old list.
     */
    private List<ListInsuranceBean.ListInsurance> data = new ArrayList<>();
    private ListView mListView;
    /**
     * Page being requested: set to 1 on refresh, raised by the scroll listener, and stepped back
     * in onResponse when a later page returns no data or an error.
     */
    private int page = 1;
    /**
     * True from InitData until a list_insurance response arrives; the scroll listener checks it,
     * so no further page is requested while one is pending.
     */
    private boolean loading;
    private ListInsuanranceAdapter adapter;
    private LoginBean userInfo;
    private String token;

    @Override
    public View onCreateView() {
        return View.inflate(getActivity(), R.layout.fragment_list_insurance_slip, null);
    }

    @Override
    public void onViewCreated(View view) {
        findViews(view);
    }

    /**
     * EventBus callback on the main thread: "1313" or "10010" starts a refresh, and
     * "login_success" re-reads the saved login info so later requests carry the new token.
     */
    public void onEventMainThread(String message) {
        if ("1313".equals(message)||"10010".equals(message)) {
            toRefsh();
        }
        if ("login_success".equals(message)) {
            userInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
            if (userInfo != null) {
                token = userInfo.token.toString();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in findViews, so the bus no longer delivers events to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化控件
     */
    private View iv_mainTitle;
    private void findViews(View view) {
        // 注册订阅
        EventBus.getDefault().register(this);
        // If no login info is saved, token stays null and that null is still put into the request
        // parameters.
        userInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        if (userInfo != null) {
            token = userInfo.token.toString();
        }
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.pcf_refresh);
        mListView = (ListView) view.findViewById(R.id.mListView);
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        setTitleMsg(iv_mainTitle);
        // The adapter holds the same list object as data, so later changes need only
        // notifyDataSetChanged.
        adapter = new ListInsuanranceAdapter(data, getActivity());
        mListView.setAdapter(adapter);
        // Configuring the frame also triggers the first load through toRefsh.
        setmPtrFrame();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListInsuranceBean.ListInsurance insurData = data.get(position);
                // status arrives as a string and is parsed to int for the detail screen; a
                // non-numeric value throws NumberFormatException here.
                int status = Integer.parseInt(insurData.status);
                Intent intent = new Intent(getActivity(), CarInsuranceDetailActivity.class);
                intent.putExtra("insure_id", insurData.id);
                intent.putExtra("status", status);
                startActivity(intent);

            }
        });

    }

    /**
     * 刷新组件
     */
    private void setmPtrFrame() {

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A resistance of 1.7 slows the pull, and a ratio of 1.2 means the header must be pulled
        // to 1.2 times its height; with pull-to-refresh off, the refresh starts on release past
        // that point.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        toRefsh();

    }

    /**
     * 刷新操作
     */
    private void toRefsh() {
        // The refresh is posted with a 100 ms delay, so the handler installed just below is
        // already in place when autoRefresh calls onRefreshBegin.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        // The handler is set again on every toRefsh call, and every refresh restarts from page 1.
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                page = 1;
                InitData(page);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Allows a pull only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * 请求数据
     *
     * @param page
     */
    private void InitData(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("page", "" + page);
        // Set before sending, so the scroll listener starts no other page until onResponse clears
        // it.
        loading = true;
        loadData(params, "list_insurance");
    }

    private RelativeLayout rl_titleRight;

    private void setTitleMsg(View iv_mainTitle) {
        setTitle(iv_mainTitle, "保险");

        rl_titleRight = (RelativeLayout) iv_mainTitle
                .findViewById(R.id.rl_titleRight);

        ImageView iv = new ImageView(getActivity());
        iv.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_insurance_add));
        rl_titleRight.addView(iv);
        // The right-hand title area opens the add-slip screen, passing the order_info field, with
        // request code 10010.
        rl_titleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewAddInsuanceSlipActivity.class);
                intent.putExtra("order_info",order_info);
                startActivityForResult(intent,requestCode);
            }
        });
    }
    private int requestCode = 10010;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    private OrderBean order_info;
    @Override
    public void setClickLister() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The next page loads only when scrolling stops, nothing is loading, and the last
                // visible row is the last item. For example, with 20 rows loaded, stopping at
                // position 19 requests page 2.
                if (scrollState == SCROLL_STATE_IDLE && !loading && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    page++;
                    InitData(page);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        });


    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        // Only the list_insurance tag sends a request; any other tag sends nothing.
        if (tag == null)
            return;
        // Registers this fragment as the OkRequest callback before posting, so the reply reaches
        // onResponse.
        OkRequest.setIcall(this);
        if (tag.equals("list_insurance")) {
            String url = "https://api.shipping-app.example/api2/insure_list";
            PostRequest.postResultStrData(getActivity(), params, url, tag);
        }

    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean == null)
            return;
        String tag = bean.tag;
        String code = (String) bean.code;
        if (tag != null) {
            String res = (String) bean.obj;
            if (tag.equals("list_insurance")) {
                // Cleared before the code is checked, so a failed request does not block further
                // paging.
                loading = false;
                if (code.equals("0")) {
                    ListInsuranceBean lb = new Gson().fromJson(res, ListInsuranceBean.class);
                    if (lb.getData() != null) {
                        // Page 1 replaces the list and later pages append to it; for example, page
                        // 2 with 10 items grows 20 rows to 30.
                        if (page == 1) {
                            data.clear();
                        }
                        data.addAll(lb.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        // With no data, page 1 empties the list, while a later page is stepped
                        // back (3 to 2) so the next scroll asks for the same page number again.
                        if (page == 1) {
                            data.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            page--;
                        }
                        ToastUtil.showToast(getActivity(), "暂无保单!");
                    }
                } else {
                    // On a failure code, any page above 1 is also stepped back before the server
                    // error is shown.
                    if (page > 1) {
                        page--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
        }
        // Ends the refresh header for every non-null response, including failures and other tags.
        mPtrFrame.refreshComplete();
    }

    @Override
    public void onClick(View v) {

    }
}
