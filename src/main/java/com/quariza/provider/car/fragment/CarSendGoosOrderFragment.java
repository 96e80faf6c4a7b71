/*
 * Shows the car user's send-goods orders in three swipeable pages, each a pull-to-refresh list
 * with its own page counter, list and adapter. findViews wires the views, builds the pager and
 * calls refsh(1). refsh sets a refresh handler on the chosen frame and triggers an auto refresh;
 * the handler resets that page to 1 and calls updateData, which sends the request through
 * loadData. onResponse routes the reply by its tag to the matching list, clearing it on page 1 and
 * appending otherwise, then ends all refresh animations. Reaching the bottom of a list advances
 * its page counter, and EventBus events re-trigger refreshes of page one or two.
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
import com.quariza.provider.car.activity.SendGoodsOrderDetailActivity;
import com.quariza.provider.car.activity.SendOrderQutoListActivity;
import com.quariza.provider.car.adapter.CarSendGoodsOrderAdapter;
import com.quariza.provider.car.adapter.CarSendGoodsOrderNoConclusiontAdapter;
import com.quariza.provider.car.bean.SendGoodsOrderBean;
import com.quariza.provider.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车找货订单
 */
public class CarSendGoosOrderFragment extends BaseFragment implements IHttpCall {

    private View iv_mainTitle;
    /**
     * Cached login read from SPUtils under "login_info"; when it is null, updateData sends
     * nothing. It is re-read when the "login_success" event arrives.
     */
    private LoginBean loginInfo;
    private View view;

    /**
     * Selected pager position, 0 to 2. onPageSelected sets it, and the scroll listener reads it to
     * decide which page counter to advance.
     */
    int currIndex;// 当前页卡编号
    private TextView cursor1, cursor2, cursor3;// 动画条
    private TextView tv_a, tv_b, tv_c;// 顶部三个栏目

    private View view1, view2, view3;
    private ArrayList<View> views;

    //当前页数page
    private int page1 = 1, page2 = 1, page3 = 1;
    /**
     * Backing data for the three pages. Each adapter holds a reference to one of these lists, so
     * they are changed in place and followed by notifyDataSetChanged.
     */
    private List<SendGoodsOrderBean.SendGoodsOrder> list1 = new ArrayList<SendGoodsOrderBean.SendGoodsOrder>();
    private List<SendGoodsOrderBean.SendGoodsOrder> list2 = new ArrayList<SendGoodsOrderBean.SendGoodsOrder>();
    private List<SendGoodsOrderBean.SendGoodsOrder> list3 = new ArrayList<SendGoodsOrderBean.SendGoodsOrder>();

    /**
     * The first page uses its own adapter type, which also receives loginInfo; pages two and three
     * share CarSendGoodsOrderAdapter.
     */
    private CarSendGoodsOrderNoConclusiontAdapter adapter1;
    private CarSendGoodsOrderAdapter adapter2, adapter3;
    /**
     * mPtrFrame is not a view of its own: refsh points it at one of the three page frames before
     * installing a handler.
     */
    private PtrClassicFrameLayout mPtrFrame, mPtrFrame1, mPtrFrame2, mPtrFrame3;

    private ViewPager view_pager;

    private ListView lv_datas1, lv_datas2, lv_datas3;// 展示数据的listview
    private View empty1, empty2, empty3;//加载错误，或者无订单时显示

    Gson gson = new Gson();

    /**
     * Each flag stays true until its page is first shown; onPageSelected then clears it and loads
     * that page once, so pages two and three are not fetched until viewed.
     */
    private boolean isRefsh2 = true;
    private boolean isRefsh3 = true;

    @Override
    public View onCreateView() {
        // 首先从缓存中取出 loginBean对象
        loginInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");

        view = View.inflate(getActivity(), R.layout.fragment_order, null);
        findViews();
        return view;
    }

    @Override
    public void onViewCreated(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in findViews, so that events stop reaching this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);//解除注册

    }

    private void findViews() {

        // Registration lets onEventMainThread receive posted events for the whole life of the
        // fragment.
        EventBus.getDefault().register(this);//注册


        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        // Only the "personal" role gets the order title text; for every other role, and with no
        // login, the title bar is hidden.
        if (loginInfo != null && "personal".equals(loginInfo.role)) {
            setTitleMsg(iv_mainTitle);
        } else {
            iv_mainTitle.setVisibility(View.GONE);
        }

        cursor1 = (TextView) view.findViewById(R.id.cursor1);
        cursor2 = (TextView) view.findViewById(R.id.cursor2);
        cursor3 = (TextView) view.findViewById(R.id.cursor3);
        // 三个tab
        tv_a = (TextView) view.findViewById(R.id.tv_a);
        tv_b = (TextView) view.findViewById(R.id.tv_b);
        tv_c = (TextView) view.findViewById(R.id.tv_c);
        // 给三个标题，设置点击事件
        tv_a.setOnClickListener(new ViewOnClickListener(0));
        tv_b.setOnClickListener(new ViewOnClickListener(1));
        tv_c.setOnClickListener(new ViewOnClickListener(2));


        // Must run before the page lookups below, because it inflates view1 to view3, which those
        // findViewById calls search.
        InitViewPager();


        // 第一页的布局
        mPtrFrame1 = (PtrClassicFrameLayout) view1.findViewById(R.id.pcf_refresh1);
        lv_datas1 = (ListView) view1.findViewById(R.id.lv_lv1);
        empty1 = view1.findViewById(R.id.empty);


        // 第二页的布局
        mPtrFrame2 = (PtrClassicFrameLayout) view2.findViewById(R.id.pcf_refresh2);
        lv_datas2 = (ListView) view2.findViewById(R.id.lv_lv2);
        empty2 = view2.findViewById(R.id.empty);

        // 第三页的布局
        mPtrFrame3 = (PtrClassicFrameLayout) view3.findViewById(R.id.pcf_refresh3);
        lv_datas3 = (ListView) view3.findViewById(R.id.lv_lv3);
        empty3 = view3.findViewById(R.id.empty);


        adapter1 = new CarSendGoodsOrderNoConclusiontAdapter(getActivity(), list1, loginInfo);
        lv_datas1.setAdapter(adapter1);


        adapter2 = new CarSendGoodsOrderAdapter(getActivity(), list2);
        lv_datas2.setAdapter(adapter2);

        //lv_datas1的条目点击跳转
        lv_datas1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A first-page tap opens the quote list with the order number and the login token,
                // using request code 1001.
                startActivityForResult(new Intent(getActivity(), SendOrderQutoListActivity.class).putExtra("order_number", list1.get(position).order_number).putExtra("token", loginInfo.token), 1001);
            }
        });

        lv_datas2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second-page tap opens the order detail with the order number and status.
                startActivityForResult(new Intent(getActivity(), SendGoodsOrderDetailActivity.class).putExtra("order_number", list2.get(position).order_number).putExtra("status", list2.get(position).status), 1001);
            }
        });


        adapter3 = new CarSendGoodsOrderAdapter(getActivity(), list3);
        lv_datas3.setAdapter(adapter3);
        lv_datas3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入订单详情页面
                startActivity(new Intent(getActivity(), SendGoodsOrderDetailActivity.class).putExtra("order_number", list3.get(position).order_number).putExtra("status", list3.get(position).status));
            }
        });
        //进入加载数据
        refsh(1);


    }


    /**
     * EventBus callback on the main thread that matches string events by equality.
     * orderChangeSuccess and sendGoodsSuccess reload page one, and the four code strings reload
     * page two. login_success re-reads the cached login, and any LoadResult ends the refresh
     * animation on all three frames. No event here reloads page three.
     */
    public void onEventMainThread(Object ev) {
        if ("orderChangeSuccess".equals(ev)) {
            // 更新第一页的订单列表
            refsh(1);
        }
        if ("10010".equals(ev) || "1001".equals(ev) || "10011".equals(ev) || "1313".equals(ev)) {
            //订单状态变更，刷新第二页
            refsh(2);
        }
        if ("login_success".equals(ev)) {//重新登陆了
            loginInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        }

        if ("sendGoodsSuccess".equals(ev)) {//发货成功
            refsh(1);
        }
        //加载结果，结束刷新状态
        if (ev instanceof LoadResult) {
            mPtrFrame1.refreshComplete();
            mPtrFrame2.refreshComplete();
            mPtrFrame3.refreshComplete();
        }
    }


    /**
     * @param page    传递当前第几页
     * @param status  状态
     */
    private void updateData(int page, int status) {
        // Nothing is requested when there is no cached login.
        if (loginInfo != null) {//已经登录
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", loginInfo.token);
            // The status 1 to 3 is sent as "type" and also picks the tag that onResponse routes
            // on. For example, updateData(2, 2) sends type=2, page=2, page_size=20, tagged
            // order_list2.
            params.put("type", status + "");
            params.put("page", page + "");
            params.put("transport_mode", "car");
            params.put("page_size", "20");
            // Any other status leaves the tag empty rather than null, so loadData still sends the
            // request, but no branch in onResponse matches the reply.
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


    private void setTitleMsg(View iv_mainTitle) {// 设置标题，个人中的显示 订单

        // Adds a white text label of size 21 into the title bar's middle container.
        RelativeLayout rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);
        TextView tv = new TextView(getActivity());
        tv.setText("订单");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21);
        rl_middle.addView(tv);

    }

    @Override
    public void setClickLister() {

        // One listener serves all three lists. It uses currIndex, not its view argument, to choose
        // which page to advance.
        lv_datas1.setOnScrollListener(scrolister);
        lv_datas2.setOnScrollListener(scrolister);
        lv_datas3.setOnScrollListener(scrolister);

    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {


        // A null tag skips the request. Otherwise this fragment is set through OkRequest.setIcall
        // before the GET, so the reply arrives in onResponse carrying the same tag.
        if (tag != null) {
            OkRequest.setIcall(this);
            GetRequest.getResultStrData(getActivity(), params, "https://api.logistics.example/api2/buyer_order_list", tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // A reply only updates the list whose tag matches. A code other than "0" rolls that page
        // back by one, never below 1, so the next bottom scroll asks for the same page again, and
        // then the error is shown.
        if (bean != null) {
            String tag = bean.tag;
            String res = (String) bean.obj;
            if (tag.equals("order_list1")) {
                if (bean.code.equals("0")) {
                    SendGoodsOrderBean ob = gson.fromJson(res, SendGoodsOrderBean.class);

                    if (ob.getData() != null) {

                        // Page 1 means a fresh load, so the old rows are dropped, while later
                        // pages append. For example, 20 rows from page 1 plus a page-2 reply of 20
                        // give 40 rows.
                        if (page1 == 1) {//重新此条获取数据需要清空。最新
                            list1.clear();
                        }
                        list1.addAll(ob.getData());
                        // The list field is never null. The check shows the empty view when page
                        // one came back with zero rows.
                        if (list1 != null && list1.size() != 0) {

                            dismissEmpty(1);
                        } else {
                            showEmpty(1);
                        }

                        adapter1.notifyDataSetChanged();
                    } else {
                        // On page one, a missing data array shows the empty view, whereas pages
                        // two and three only show a "no more data" toast and keep their rows.
                        showEmpty(1);//显示无订单的

                    }

                } else {
                    // For example, scrolling has made page1 3; a failed reply sets it back to 2,
                    // so the next bottom scroll requests 3 again.
                    if (page1 > 1) {
                        page1--;
                    }
                    showLoadError(bean.code, bean.obj);//显示错误的信息
                }
            }
            if (tag.equals("order_list2")) {
                if (bean.code.equals("0")) {
                    SendGoodsOrderBean ob = gson.fromJson(res, SendGoodsOrderBean.class);
                    if (ob.getData() != null) {//有数据如果是第一页的话是覆盖，插入
                        if (page2 == 1) {//重新此条获取数据需要清空。最新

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
                        // page2 is not rolled back on this path, so the next bottom scroll asks
                        // for the page after it.
                        ToastUtil.showToast(getActivity(), "没有更多数据");

                    }
                } else {//错误状态显示
                    if (page2 > 1) {
                        page2--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }

            if (tag.equals("order_list3")) {
                if (bean.code.equals("0")) {
                    SendGoodsOrderBean ob = gson.fromJson(res, SendGoodsOrderBean.class);
                    if (ob.getData() != null) {

                        if (page3 == 1) {//重新此条获取数据需要清空。最新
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

            // All three frames are completed whichever tag replied, because the reply does not
            // name its frame.
            mPtrFrame1.refreshComplete();
            mPtrFrame2.refreshComplete();
            mPtrFrame3.refreshComplete();
        }

    }

    /**
     * 显示数据过来隐藏空布局
     */
    private void dismissEmpty(int index) {
        // Indices 1 to 3 follow the status numbers, not the 0-based pager positions; any other
        // value does nothing.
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

            default:
                break;
        }
    }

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

            default:
                break;
        }
    }

    /**
     * Loads the next page when a list comes to rest with its last row visible. For example, on
     * page two (currIndex 1) with 20 rows, stopping with row 19 visible makes page2 2 and requests
     * type 2, page 2.
     */
    private AbsListView.OnScrollListener scrolister = new AbsListView.OnScrollListener() {//滚动监听


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (currIndex) {
                case 0:
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        page1++;
                        updateData(page1, 1);
                    }
                    break;
                case 1:
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        page2++;
                        updateData(page2, 2);
                    }
                    break;
                case 2:
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        page3++;
                        updateData(page3, 3);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

    };


    /**
     * Adds the three page layouts in order, so pager positions 0 to 2 match currIndex and the tab
     * indices. The change listener is attached after setCurrentItem(0), so page one's first load
     * comes from the direct refsh(1) in findViews rather than from onPageSelected.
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
     * 顶部栏目三个页签的点击事件
     */
    private class ViewOnClickListener implements View.OnClickListener {

        /**
         * Each tab keeps a fixed page index and only switches the pager; the cursor and colour
         * changes then come from onPageSelected.
         */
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
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Must be updated here, because the scroll listener reads it to pick the page counter.
            currIndex = position;
            int title_yellow = getResources().getColor(R.color.title_yellow);
            int black = getResources().getColor(R.color.black);
            switch (position) {//当从第几页选中一页变化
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
                    // First visit only; later visits rely on pull-to-refresh, scrolling or events.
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


                default:
                    break;
            }
        }

    }

    /**
     * Serves the fixed, pre-inflated page views. instantiateItem attaches a view and returns it as
     * its key, so isViewFromObject is an identity check. destroyItem only detaches the view, so
     * each list keeps its contents when its page comes back.
     */
    public class FragViewAdapter extends PagerAdapter {
        //界面列表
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


    /**
     * Maps 1 to 3 to a page's frame, schedules autoRefresh on it 100 ms later and installs its
     * handler. The handler is set synchronously, before the delayed refresh runs, so
     * onRefreshBegin finds it, resets that page to 1 and fetches it. Each call replaces the
     * frame's handler with an equivalent one.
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

            default:
                break;
        }
        //控制刷新样式：头部刷新，
        final PtrClassicFrameLayout targetFrame = mPtrFrame;
        targetFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                targetFrame.autoRefresh();
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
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

                    default:
                        break;
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down starts a refresh only when the list is at its top, by the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }
}
