/*
 * Shows a provider's car orders in three swipeable tabs (pending, in progress, completed), each a
 * pull-to-refresh list paged from one order-list endpoint. onCreateView inflates the layout, and
 * findViews wires the headers, pager, lists and adapters, then starts the first tab's refresh.
 * Every fetch goes through updateData and loadData, which tag the request by tab; onResponse
 * routes each reply by that tag into the matching list, page counter and empty view. The shared
 * state is currIndex (the visible tab), the three page counters, and loginInfo, which supplies the
 * token and is re-read on resume and on a login event posted through EventBus.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoadResult;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.car.activity.CarDetailAuthActivity;
import com.quariza.provider.car.activity.CarOrderDetailActivity;
import com.quariza.provider.car.adapter.CarOrderCompleteAdapter;
import com.quariza.provider.car.adapter.CarOrderNoConclusiontAdapter;
import com.quariza.provider.car.adapter.CarOrderProceedAdapter;
import com.quariza.provider.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IHttpCall so that loadData can hand this fragment to OkRequest as the receiver whose
 * onResponse gets each reply.
 */
public class CarOrderFragment extends BaseFragment implements IHttpCall {

    /**
     * 待确认
     */
    private ListView lv_datas1;
    private PtrClassicFrameLayout mPtrFrame1;

    /**
     * 进行中
     */
    private ListView lv_datas2;
    private PtrClassicFrameLayout mPtrFrame2;

    /**
     * 已完成
     */
    private ListView lv_datas3;
    private PtrClassicFrameLayout mPtrFrame3;

    /**
     * Each adapter is built in findViews over the list with the same number. The lists are only
     * cleared and appended in place, never reassigned, and each change is followed by
     * notifyDataSetChanged on the matching adapter.
     */
    private CarOrderNoConclusiontAdapter adapter1;
    private CarOrderProceedAdapter adapter2;
    private CarOrderCompleteAdapter adapter3;

    private List<OrderListBean.Order> list1 = new ArrayList<OrderListBean.Order>();
    private List<OrderListBean.Order> list2 = new ArrayList<OrderListBean.Order>();
    private List<OrderListBean.Order> list3 = new ArrayList<OrderListBean.Order>();

    /**
     * Empty-state views, one per page. All three are looked up by the same id, R.id.empty, but
     * each inside its own page root, so they stay distinct.
     */
    private View empty1;
    private View empty2;
    private View empty3;

    private View view;
    private TextView cursor1;
    private TextView cursor2;
    private TextView cursor3;
    private TextView tv_a;
    private TextView tv_b;
    private TextView tv_c;
    private ViewPager view_pager;
    private ArrayList<View> views;
    private View view1;
    private View view2;
    private View view3;


    /**
     * Each counter starts at 1 and resets to 1 on any refresh. It rises when a list is scrolled to
     * its end and steps back by one when a later page fails.
     */
    private int page1 = 1;//待确认页数
    private int page2 = 1;//进行中页数
    private int page3 = 1;//已完成页数
    /**
     * Pager position from 0 to 2. The request status for a tab is currIndex + 1; for example,
     * position 1 (in progress) loads status 2 with tag order_list2.
     */
    int currIndex;

    /**
     * Read from SPUtils under "login_info" in onCreateView and onResume, and on a login_success
     * event. While it is null, updateData sends nothing.
     */
    private LoginBean loginInfo;

    Gson gson = new Gson();

    @Override
    public View onCreateView() {
        // Must be read before findViews, because the title choice and adapter1 both use it.
        loginInfo = (LoginBean) SPUtils.getObject(getActivity(),
                "login_info");
        view = View.inflate(getActivity(), R.layout.fragment_order, null);
        findViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in findViews, so the event handler stops receiving once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private View iv_mainTitle;

    private void findViews() {
        EventBus.getDefault().register(this);

        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        // Only the personal role gets the added title text. Every other role, and a missing login,
        // hides the title bar view.
        if (loginInfo != null && "personal".equals(loginInfo.role)) {
            setTitleMsg(iv_mainTitle);
        } else {
            iv_mainTitle.setVisibility(View.GONE);
        }

        cursor1 = (TextView) view.findViewById(R.id.cursor1);
        cursor2 = (TextView) view.findViewById(R.id.cursor2);
        cursor3 = (TextView) view.findViewById(R.id.cursor3);

        tv_a = (TextView) view.findViewById(R.id.tv_a);
        tv_b = (TextView) view.findViewById(R.id.tv_b);
        tv_c = (TextView) view.findViewById(R.id.tv_c);

        tv_a.setOnClickListener(new ViewOnClickListener(0));
        tv_b.setOnClickListener(new ViewOnClickListener(1));
        tv_c.setOnClickListener(new ViewOnClickListener(2));

        // Must run before the lookups below, because it inflates view1 to view3, which hold the
        // lists and refresh frames.
        InitViewPager();

        mPtrFrame1 = (PtrClassicFrameLayout) view1.findViewById(R.id.pcf_refresh1);
        lv_datas1 = (ListView) view1.findViewById(R.id.lv_lv1);

        mPtrFrame2 = (PtrClassicFrameLayout) view2.findViewById(R.id.pcf_refresh2);
        lv_datas2 = (ListView) view2.findViewById(R.id.lv_lv2);

        mPtrFrame3 = (PtrClassicFrameLayout) view3.findViewById(R.id.pcf_refresh3);
        lv_datas3 = (ListView) view3.findViewById(R.id.lv_lv3);

        //待确认
        adapter1 = new CarOrderNoConclusiontAdapter(getActivity(), list1, loginInfo);
        lv_datas1.setAdapter(adapter1);

        //进行中
        adapter2 = new CarOrderProceedAdapter(getActivity(), list2);
        lv_datas2.setAdapter(adapter2);

        empty1 = view1.findViewById(R.id.empty);
        empty2 = view2.findViewById(R.id.empty);
        empty3 = view3.findViewById(R.id.empty);

        //待确认事件
        lv_datas1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Reads the order through the adapter rather than list1. The detail screen also
                // gets the driver id and the whole login object, and is started for a result with
                // request code 1002.
                OrderListBean.Order order = (OrderListBean.Order) adapter1.getItem(arg2);
                Intent intent = new Intent();

                String status = order.status;
                intent.putExtra("order_number", order.order_number);
                intent.setClass(getActivity(), CarDetailAuthActivity.class);

                intent.putExtra("driver_id", order.driver_id);
                intent.putExtra("status", status);
                intent.putExtra("login_bin", loginInfo);
                startActivityForResult(intent, 1002);
            }
        });


        //进行中 监听
        lv_datas2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Indexes straight into list2 by click position and starts the detail screen with
                // request code 1001.
                startActivityForResult(new Intent(getActivity(), CarOrderDetailActivity.class)
                        .putExtra("order_number", list2.get(arg2).order_number)
                        .putExtra("status", list2.get(arg2).status), 1001);
            }
        });

        //已完成监听
        adapter3 = new CarOrderCompleteAdapter(getActivity(), list3);
        lv_datas3.setAdapter(adapter3);
        lv_datas3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Completed orders open the same detail screen as in-progress ones, but without
                // asking for a result.
                startActivity(new Intent(getActivity(), CarOrderDetailActivity.class)
                        .putExtra("order_number", list3.get(position).order_number)
                        .putExtra("status", list3.get(position).status));
            }
        });
        // Only the first tab refreshes at creation. Tabs 2 and 3 wait for their first selection,
        // which isRefsh2 and isRefsh3 track.
        refsh(1);

    }

    /**
     * Named for EventBus main-thread delivery. It receives every posted object and filters by
     * type.
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof String) {
            String code = (String) obj;
            // Any of these four string events reloads the in-progress tab through a
            // pull-to-refresh run, which also installs frame 2's handler. isRefsh2 is left
            // unchanged, so the first later visit to that tab refreshes once more.
            if ("10010".equals(code) || "1001".equals(code) || "10011".equals(code) || "CarOrderDetailActivityChange".equals(code)) {
                refsh(2);
            }
            if ("login_success".equals(code)) {
                loginInfo = (LoginBean) SPUtils.getObject(getActivity(),
                        "login_info");
            }
        }
        // A LoadResult event only ends the refresh animation on all three frames, whichever one is
        // running.
        if (obj instanceof LoadResult) {
            mPtrFrame1.refreshComplete();
            mPtrFrame2.refreshComplete();
            mPtrFrame3.refreshComplete();
        }
    }

    /**
     * Set by refsh and shared between calls. The delayed Runnable reads it when it runs, so it
     * refreshes whichever frame the most recent refsh chose.
     */
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * index is a tab number from 1 to 3, not a pager position. The frame is chosen, autoRefresh is
     * posted 100 ms later, and the handler is installed at once, so it is in place before the
     * automatic refresh reaches onRefreshBegin. A frame has no handler until refsh has been called
     * once with its index, and each call replaces that handler.
     */
    private void refsh(final int index) {
        switch (index) {
            case 1:
                mPtrFrame = mPtrFrame1;
                break;
            case 2:
                mPtrFrame = mPtrFrame2;
                break;
            case 3:
                mPtrFrame = mPtrFrame3;
                break;
        }
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh, manual or automatic, restarts at page 1, which makes onResponse
                // clear the list before adding.
                switch (index) {
                    case 1:
                        page1 = 1;
                        updateData(page1, 1);
                        break;
                    case 2:
                        page2 = 1;
                        updateData(page2, 2);
                        break;
                    case 3:
                        page3 = 1;
                        updateData(page3, 3);
                        break;
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the list content is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * status picks the tab (1 pending, 2 in progress, 3 completed); it is sent to the server and
     * also encoded in the tag. For example, updateData(3, 2) sends status "2", page "3" and tag
     * "order_list2".
     */
    private void updateData(int page, int status) {
        if (loginInfo != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", loginInfo.token);
            params.put("status", status + "");
            params.put("page", page + "");
            // A status outside 1 to 3 leaves the tag empty, and loadData still sends it, because
            // it only rejects null.
            String tag = "";

            if (status == 1) {
                tag = "order_list1";
            }

            if (status == 2) {
                tag = "order_list2";
            }

            if (status == 3) {
                tag = "order_list3";
            }
            loadData(params, tag);
        }

    }


    /**
     * Adds a white text view with the order title to the middle area of the title bar;
     * setTextSize(21) is in sp.
     */
    private void setTitleMsg(View iv_mainTitle) {
        RelativeLayout rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);
        TextView tv = new TextView(getActivity());
        tv.setText("订单");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21);
        rl_middle.addView(tv);
    }

    @Override
    public void onViewCreated(View view) {

    }

    /**
     * Attaches one shared scroll listener to all three lists. That listener picks the tab from
     * currIndex, not from the list that scrolled.
     */
    @Override
    public void setClickLister() {
        lv_datas1.setOnScrollListener(scrolister);
        lv_datas2.setOnScrollListener(scrolister);
        lv_datas3.setOnScrollListener(scrolister);
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Registers this fragment as the reply receiver before each request, so onResponse
            // gets the answer carrying the same tag.
            OkRequest.setIcall(this);
            GetRequest.getResultStrData(getActivity(), params,
                    "https://api.logistics.example/api2/supplier_order_list", tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // A null bean is ignored entirely, including the refreshComplete calls at the end.
        if (bean != null) {
            String tag = bean.tag;
            // The reply body is kept as a string and parsed with Gson only when code is "0".
            String res = (String) bean.obj;

            // The three tag branches take the same steps; only the list, counter, adapter and
            // empty view differ.
            if (tag.equals("order_list1")) {
                if (bean.code.equals("0")) {
                    OrderListBean ob = gson.fromJson(res, OrderListBean.class);
                    if (ob.getData() != null) {
                        // Page 1 replaces the list and later pages append to it. For example, a
                        // refresh gives 10 orders, scrolling to the end raises page1 to 2, and the
                        // next 10 are appended, making 20.
                        if (page1 == 1) {
                            list1.clear();
                        }
                        list1.addAll(ob.getData());
                        if (list1 != null && list1.size() != 0) {
                            dismissEmpty(1);
                        } else {
                            showEmpty(1);
                        }

                        adapter1.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(getActivity(), "没有更多数据");
                    }
                } else {
                    // A failed later page steps the counter back, so the next scroll to the end
                    // asks for the same page again. For example, if page1 is 3 and the request
                    // fails, it becomes 2 and the next scroll requests 3. The counter never drops
                    // below 1.
                    if (page1 > 1) {
                        page1--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }

            if (tag.equals("order_list2")) {
                if (bean.code.equals("0")) {
                    OrderListBean ob = gson.fromJson(res, OrderListBean.class);
                    if (ob.getData() != null) {
                        if (page2 == 1) {
                            list2.clear();
                        }
                        list2.addAll(ob.getData());
                        if (list2 != null && list2.size() != 0) {
                            dismissEmpty(2);
                        } else {
                            showEmpty(2);
                        }

                        adapter2.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(getActivity(), "没有更多数据");
                    }
                } else {
                    if (page2 > 1) {
                        page2--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
            if (tag.equals("order_list3")) {
                if (bean.code.equals("0")) {
                    OrderListBean ob = gson.fromJson(res, OrderListBean.class);
                    if (ob.getData() != null) {
                        if (page3 == 1) {
                            list3.clear();
                        }
                        list3.addAll(ob.getData());

                        if (list3 != null && list3.size() != 0) {
                            dismissEmpty(3);
                        } else {
                            showEmpty(3);
                        }

                        adapter3.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(getActivity(), "没有更多数据");
                    }
                } else {
                    if (page3 > 1) {
                        page3--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }

            // Ends any refresh animation on all three frames after every reply, whatever its tag
            // or result.
            mPtrFrame1.refreshComplete();
            mPtrFrame2.refreshComplete();
            mPtrFrame3.refreshComplete();
        }
    }

    /**
     * index is a tab number from 1 to 3; any other value does nothing. Called when a successful
     * reply leaves the list non-empty.
     */
    private void dismissEmpty(int index) {
        switch (index) {
            case 1:
                empty1.setVisibility(View.GONE);
                break;
            case 2:
                empty2.setVisibility(View.GONE);
                break;
            case 3:
                empty3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Mirror of dismissEmpty, called when a successful reply leaves the list empty.
     */
    private void showEmpty(int index) {
        switch (index) {
            case 1:
                empty1.setVisibility(View.VISIBLE);
                break;
            case 2:
                empty2.setVisibility(View.VISIBLE);
                break;
            case 3:
                empty3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds three page views in a fixed order that matches tabs 0 to 2 and gives them to
     * FragViewAdapter. The listener set here keeps currIndex in step with both swipes and header
     * clicks.
     */
    private void InitViewPager() {
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view1 = inflater.inflate(R.layout.fragment_order_pager1, null);
        view2 = inflater.inflate(R.layout.fragment_order_pager2, null);
        view3 = inflater.inflate(R.layout.fragment_order_pager3, null);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        view_pager.setAdapter(new FragViewAdapter(views));
        view_pager.setCurrentItem(0);
        view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Reloads page 1 of the visible tab without the pull animation, using login info re-read here
     * so that a changed token is picked up. Resetting the counter first makes onResponse replace
     * the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        loginInfo = (LoginBean) SPUtils.getObject(getActivity(),
                "login_info");
        switch (currIndex) {
            case 0:
                page1 = 1;
                updateData(page1, 1);
                break;
            case 1:
                page2 = 1;
                updateData(page2, 2);
                break;
            case 2:
                page3 = 1;
                updateData(page3, 3);
                break;
        }
    }

    /**
     * Pager adapter over a fixed list of prebuilt views. Each page object is the view itself, so
     * isViewFromObject compares identity, and pages are added to and removed from the container
     * rather than recreated.
     */
    public class FragViewAdapter extends PagerAdapter {
        private List<View> mListViews;

        public FragViewAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Index 0 only sets the child order inside the container; ViewPager lays children out
            // by page position itself.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Highlights the selected header (cursor visible, text in title_yellow) and dims the other
         * two. Tabs 2 and 3 also trigger their one-time first refresh here.
         */
        @Override
        public void onPageSelected(int arg0) {
            currIndex = arg0;
            int title_yellow = getResources().getColor(R.color.title_yellow);
            int black = getResources().getColor(R.color.black);
            switch (arg0) {
                case 0:
                    cursor1.setVisibility(View.VISIBLE);
                    cursor2.setVisibility(View.INVISIBLE);
                    cursor3.setVisibility(View.INVISIBLE);
                    tv_a.setTextColor(title_yellow);
                    tv_b.setTextColor(black);
                    tv_c.setTextColor(black);
                    break;
                case 1:
                    cursor1.setVisibility(View.INVISIBLE);
                    cursor2.setVisibility(View.VISIBLE);
                    cursor3.setVisibility(View.INVISIBLE);
                    tv_a.setTextColor(black);
                    tv_b.setTextColor(title_yellow);
                    tv_c.setTextColor(black);
                    // The flag is cleared before refsh, so only the first selection of this tab
                    // refreshes automatically; later visits keep the loaded list.
                    if (isRefsh2) {
                        isRefsh2 = false;
                        refsh(2);
                    }
                    break;
                case 2:
                    cursor1.setVisibility(View.INVISIBLE);
                    cursor2.setVisibility(View.INVISIBLE);
                    cursor3.setVisibility(View.VISIBLE);
                    tv_a.setTextColor(black);
                    tv_b.setTextColor(black);
                    tv_c.setTextColor(title_yellow);
                    if (isRefsh3) {
                        isRefsh3 = false;
                        refsh(3);
                    }
                    break;
            }
        }
    }

    /**
     * Header click handler. setCurrentItem to a different page triggers onPageSelected, which
     * updates currIndex and the highlight.
     */
    private class ViewOnClickListener implements View.OnClickListener {
        private int index = 0;

        public ViewOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            view_pager.setCurrentItem(index);
        }

    }


    /**
     * Each flag stays true until its tab is first selected in onPageSelected.
     */
    private boolean isRefsh2 = true;
    private boolean isRefsh3 = true;

    /**
     * Loads the next page when scrolling stops with the last item visible. For example, with 10
     * items the last visible position 9 equals 10 - 1, so the counter rises and the next page is
     * requested. On an empty list both sides are -1, so a scroll stopping there also requests page
     * 2.
     */
    private AbsListView.OnScrollListener scrolister = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Picks the counter from currIndex, not from view; the status sent is currIndex + 1.
            switch (currIndex) {
                case 0:
                    //屏幕处于空闲状态
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        page1++;
                        updateData(page1, 1);
                    }
                    break;
                case 1:
                    //屏幕处于空闲状态
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        page2++;
                        updateData(page2, 2);
                    }
                    break;
                case 2:
                    //屏幕处于空闲状态
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        page3++;
                        updateData(page3, 3);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

}
