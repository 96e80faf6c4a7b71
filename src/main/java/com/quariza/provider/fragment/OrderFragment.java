/*
 * Shows the supplier's orders in three swipeable tabs, each with its own list and paging state.
 * The tabs are pending, in progress and completed, and they request status codes 4, 2 and 3. Each
 * tab's pull-to-refresh frame and end-of-list scrolling call updateData. That call builds the
 * token, status and page parameters and sends them with a tag naming the tab. The shared
 * onResponse callback uses that tag to fill the matching list and adapter, or to roll back the
 * page number on failure. Order detail screens that return a matching result code, and EventBus
 * string messages, both trigger a fresh refresh of the affected tab.
 */
package com.quariza.provider.fragment;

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
import com.quariza.provider.activitys.OrderDetailCompleteActivity;
import com.quariza.provider.activitys.OrderDetailProceedActivity;
import com.quariza.provider.activitys.SourceDetailActivity;
import com.quariza.provider.adapter.OrderDetailCompleteAdapter;
import com.quariza.provider.adapter.OrderDetailNoConclusiontAdapter;
import com.quariza.provider.adapter.OrderDetailProceedAdapter;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the IHttpCall receiver for each request, so every list response for all
 * three tabs arrives at the one onResponse method below.
 */
public class OrderFragment extends BaseFragment implements IHttpCall {



    private View iv_mainTitle;

    /**
     * Set by the page listener to the selected tab index, 0 to 2; only the switch in
     * onPageSelected reads it.
     */
    int currIndex;//当前页

    /**
     * Read from SPUtils at creation and again on a login_success event; while it is null,
     * updateData sends no request.
     */
    private LoginBean loginInfo;

    private String token;

    /**
     * view is the fragment root; view1 to view3 are the three pager pages that hold each tab's
     * refresh frame and list.
     */
    private View view, view1, view2 ,view3 ;

    private TextView tv_a ,tv_b ,tv_c;

    private TextView cursor1, cursor2 ,cursor3;

    private ViewPager view_pager;

    private ArrayList<View> views;

    /**
     * One pull-to-refresh frame per tab; each gets its handler in the matching toRefsh method.
     */
    private PtrClassicFrameLayout mPtrFrame1,mPtrFrame2,mPtrFrame3;

    //待成交
    private ListView lv_datas1;

    private OrderDetailNoConclusiontAdapter adapter1;


    /**
     * Page number of the next or latest pending-tab request, starting at 1. A pull refresh resets
     * it, scrolling to the end increments it, and a failed response decrements it.
     */
    private int  page1 = 1 ;

    /**
     * Set by a pull refresh so the next pending-tab response replaces the list; onResponse clears
     * it after any response tagged order_list1.
     */
    private boolean clear1 = false;
    //进行中
    private ListView lv_datas2;

    private int  page2 = 1 ;

    private boolean clear2 = false;

    private OrderDetailProceedAdapter adapter2;

    //已完成
    private ListView lv_datas3;

    private OrderDetailCompleteAdapter adapter3;

    private int  page3 = 1 ;

    private boolean clear3 = false;

    /**
     * Backing lists handed to the adapters by reference, so onResponse changes them in place and
     * then calls notifyDataSetChanged.
     */
    private List<OrderListBean.Order> list1 = new ArrayList<>();

    private List<OrderListBean.Order> list2 = new ArrayList<>();

    private List<OrderListBean.Order> list3 = new ArrayList<>();

    /**
     * Parses each response body into OrderListBean.
     */
    Gson gson = new Gson();

    /**
     * 进行中订单详情页的请求码
     */
    private int ING = 1001;

    /**
     * Each is true until the in-progress or completed tab is first selected; the page listener
     * then calls that tab's refresh once more and sets it to false.
     */
    private boolean isRefsh2 = true;

    private boolean isRefsh3 = true;

    private View.OnClickListener lister1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public View onCreateView() {
        // The saved login is read before the views are built, because findViews ends by starting
        // the refreshes that need the token.
        loginInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");

        view =  View.inflate(getActivity(), R.layout.fragment_order, null) ;
        findViews() ;
        return view;
    }

    /**
     * 初始化控件、列表及其点击事件，并刷新三个列表
     */
    private void findViews() {
        // Subscribes this fragment to string events handled by onEventMainThread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        //初始化头部
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        setTitleMsg(iv_mainTitle);

        cursor1 = (TextView) view.findViewById(R.id.cursor1);
        cursor2 = (TextView) view.findViewById(R.id.cursor2);
        cursor3 = (TextView) view.findViewById(R.id.cursor3);
        tv_a = (TextView)view.findViewById(R.id.tv_a) ;
        tv_b = (TextView)view.findViewById(R.id.tv_b) ;
        tv_c = (TextView)view.findViewById(R.id.tv_c) ;

        // Each header label jumps the pager to its tab index; the page listener then updates the
        // cursor and colours.
        tv_a.setOnClickListener(new ViewOnClickListener(0));
        tv_b.setOnClickListener(new ViewOnClickListener(1));
        tv_c.setOnClickListener(new ViewOnClickListener(2));
        //viewPager
        InitViewPager();

        // These lookups must run after InitViewPager, because view1 to view3 are inflated there.
        mPtrFrame1  = (PtrClassicFrameLayout)view1.findViewById(R.id.pcf_refresh1);
        lv_datas1 = (ListView) view1.findViewById(R.id.lv_lv1);

        mPtrFrame2  = (PtrClassicFrameLayout)view2.findViewById(R.id.pcf_refresh2);
        lv_datas2 = (ListView) view2.findViewById(R.id.lv_lv2);

        mPtrFrame3  = (PtrClassicFrameLayout)view3.findViewById(R.id.pcf_refresh3);
        lv_datas3 = (ListView) view3.findViewById(R.id.lv_lv3);

        // Each adapter is built over its list field, so the list and the rows shown stay the same
        // object.
        adapter1 = new OrderDetailNoConclusiontAdapter(getActivity() ,list1);

        lv_datas1.setAdapter(adapter1);

        lv_datas1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Opens the pending order with type "2". Request code 1003 is paired with result
                // code 1003 in onActivityResult, which refreshes this tab.
                startActivityForResult(new Intent(getActivity(),
                                SourceDetailActivity.class).putExtra("order_number",
                                list1.get(position).order_number).putExtra("type", "2").
                                putExtra("status", list1.get(position).status)
                        , 1003);

            }
        });

        adapter2 = new OrderDetailProceedAdapter(getActivity() ,list2);

        lv_datas2.setAdapter(adapter2);

        lv_datas2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Uses ING, 1001, so that a returned result code of 1001 refreshes the in-progress
                // tab.
                startActivityForResult(new Intent(getActivity(),
                                OrderDetailProceedActivity.class).
                                putExtra("order_number", list2.get(position).order_number).
                                putExtra("status", list2.get(position).status)
                        , ING);

            }
        });
        adapter3 = new OrderDetailCompleteAdapter(getActivity() ,list3);

        lv_datas3.setAdapter(adapter3);

        lv_datas3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Started without a request code, so returning from a completed order never
                // refreshes its tab.
                startActivity(new Intent(getActivity(),
                                OrderDetailCompleteActivity.class).
                                putExtra("order_number", list3.get(position).order_number).
                                putExtra("status", list3.get(position).status)
                         );

            }
        });
        // All three tabs load on creation; each refresh fires about 100 ms later.
        toRefsh1() ;
        toRefsh2();
        toRefsh3();

    }

    /**
     * 回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and the result code must match; a detail screen that closes with any
        // other result code leaves the lists as they are.
        if(requestCode == ING && resultCode == ING){
            toRefsh2();
        }
        if(requestCode == 1003 && resultCode == 1003){
            toRefsh1();
        }
    }

    private void toRefsh1() {
        // The 100 ms delay queues autoRefresh behind setPtrHandler below, so the handler is
        // already in place when the refresh begins and onRefreshBegin loads page 1.
        mPtrFrame1.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame1.autoRefresh();
            }
        }, 100);

        mPtrFrame1.setPtrHandler(new PtrHandler() {
            //当刷新的时候
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A refresh always restarts from page 1 and sets clear1, so the response replaces
                // the list instead of appending to it.
                page1 = 1 ;
                clear1 = true;
                updateData(page1, 4);
            }


            //检查是否可以刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    public void toRefsh2() {
        mPtrFrame2.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame2.autoRefresh();
            }
        }, 100);

        mPtrFrame2.setPtrHandler(new PtrHandler() {
            //当刷新的时候
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page2 = 1 ;
                clear2 = true;
                updateData(page2, 2);
            }


            //检查是否可以刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });


    }
    private void toRefsh3() {

        mPtrFrame3.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame3.autoRefresh();
            }
        }, 100);

        mPtrFrame3.setPtrHandler(new PtrHandler() {
            //当刷新的时候
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page3 = 1 ;
                clear3 = true;
                updateData(page3,3);
            }


            //检查是否可以刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });


    }

    /**
     * 刷新数据
     */
    private void updateData(int  page , int status) {
        // With no saved login, nothing is sent and no response arrives for this call.
        if (loginInfo != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token" , loginInfo.token);
            params.put("status" , ""+status);
            params.put("page" , ""+page);

            // The tag carries the tab identity through the request; onResponse compares it with
            // the same three strings. A status other than 4, 2 or 3 leaves the tag empty, and no
            // branch there matches it.
            String tag = "";
            if (status == 4 ){//待成交
                tag = "order_list1";
            }
            if (status == 2 ){//进行中
                tag = "order_list2";
            }
            if (status == 3 ){//已完成
                tag = "order_list3";
            }
            loadData( params ,  tag);
        }
    }

    /**
     * 设置头部数据
     *
     * @param iv_mainTitle
     */
    private void setTitleMsg(View iv_mainTitle) {

        // Adds a white, size-21 "订单" label in the middle slot of the shared title bar.
        RelativeLayout rl_middle = (RelativeLayout)iv_mainTitle.findViewById(R.id.rl_middle) ;


        TextView tv = new TextView(getActivity());
        tv.setText("订单");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21);
        rl_middle.addView(tv);

    }

    @Override
    public void onViewCreated(View view) {
    }

    @Override
    public void setClickLister() {
        // Loads the next page when scrolling stops and the last row is visible. For example, with
        // 10 rows, last visible position 9 equals count minus 1, so page1 goes from 1 to 2 and
        // page 2 is requested.
        lv_datas1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {

                    //获得更多数据
                    page1++;
                    updateData(page1, 4);

                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Same end-of-list paging for the in-progress tab, using page2 and status 2.
        lv_datas2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {

                    //获得更多数据
                    page2++;
                    updateData(page2, 2);

                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Same end-of-list paging for the completed tab, using page3 and status 3.
        lv_datas3.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {

                    //获得更多数据
                    page3++;
                    updateData(page3, 3);

                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * A null tag sends nothing. setIcall runs before each request so that the result is delivered
     * to this fragment's onResponse.
     */
    @Override
    public void loadData(HashMap<String , String> params , String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            GetRequest.getResultStrData(getActivity(), params,
                    "https://api.freight.example/api2/supplier_order_list", tag);
        }
    }

    /**
     * Dispatches on the tag set in updateData. On code "0", non-null data is added to the tab's
     * list; null data shows "没有更多数据". On any other code, the page is stepped back and the error is
     * shown.
     */
    @Override
    public void onResponse(MessageBean bean) {
        if(bean != null){
            String tag = bean.tag ;
            String res = (String)bean.obj ;
            if(tag.equals("order_list1")){
                if(bean.code.equals("0")){
                    OrderListBean ob = gson.fromJson(res, OrderListBean.class);
                    if(ob.getData() != null){
                        // A pull refresh marks the list to be replaced by the next response, as
                        // does page1 being 1, while any later page is appended to what is
                        // already shown.
                        if(page1 == 1 || clear1){
                            list1.clear();
                        }
                        list1.addAll(ob.getData());
                        adapter1.notifyDataSetChanged();

                    }else{
                        ToastUtil.showToast(getActivity(),
                                "没有更多数据");
                    }
                }else{
                    // Rolls back a failed page load so that the next scroll asks for the same page
                    // again. For example, if a page-3 request fails, page1 returns to 2, and the
                    // next end-of-list scroll requests 3. Page 1 is never decremented below 1.
                    if (page1 > 1) {
                        page1--;
                    }
                    showLoadError(bean.code , bean.obj);
                }
                // Reset after every order_list1 response, whether it succeeded or failed, so that
                // only the first response after a refresh replaces the list.
                clear1 = false;
            }
            if(tag.equals("order_list2")){
                if(bean.code.equals("0")){
                    OrderListBean ob = gson.fromJson(res, OrderListBean.class);
                    if(ob.getData() != null){
                        // Same replace-or-append rule as the pending tab, using page2 and clear2.
                        if(page2 == 1 || clear2){
                            list2.clear();
                        }
                        list2.addAll(ob.getData());
                        adapter2.notifyDataSetChanged();

                    }else{
                        ToastUtil.showToast(getActivity(),
                                "没有更多数据");
                    }
                }else{
                    if (page2 > 1) {
                        page2--;
                    }
                    showLoadError(bean.code , bean.obj);
                }
                clear2 = false;
            }
            if(tag.equals("order_list3")){
                if(bean.code.equals("0")){
                    OrderListBean ob = gson.fromJson(res, OrderListBean.class);
                    if(ob.getData() != null){
                        // Same replace-or-append rule as the pending tab, using page3 and clear3.
                        if(page3 == 1 || clear3){
                            list3.clear();
                        }
                        list3.addAll(ob.getData());
                        adapter3.notifyDataSetChanged();

                    }else{
                        ToastUtil.showToast(getActivity(),
                                "没有更多数据");
                    }
                }else{
                    if (page3 > 1) {
                        page3--;
                    }
                    showLoadError(bean.code , bean.obj);
                }
                clear3 = false;
            }

            // Every non-null response ends the refresh indicator on all three frames, whichever
            // tab the response belongs to.
            mPtrFrame1.refreshComplete();
            mPtrFrame2.refreshComplete();
            mPtrFrame3.refreshComplete();
        }

    }




    /**
     * 初始化viewpager
     */
    private void InitViewPager() {
        // Builds the three tab pages from separate layouts and keeps them in views, in the index
        // order 0, 1, 2 that the header labels and onPageSelected use.
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        views = new ArrayList<View>();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        view1 = inflater.inflate(R.layout.fragment_order_pager1, null);
        view2 = inflater.inflate(R.layout.fragment_order_pager2, null);
        view3 = inflater.inflate(R.layout.fragment_order_pager3, null);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        // The adapter keeps the same views list, so each page view is reused rather than
        // re-inflated.
        view_pager.setAdapter(new com.quariza.provider.fragment.OrderFragment.FragViewAdapter(views));
        view_pager.setCurrentItem(0);
        view_pager.setOnPageChangeListener(new com.quariza.provider.fragment.OrderFragment.MyOnPageChangeListener());
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageSelected(int index) {
            // Shows only the selected tab's cursor and colours that tab's label title_yellow, with
            // the other two in black.
            currIndex = index;
            int title_yellow = getResources().getColor(R.color.title_yellow);
            int black = getResources().getColor(R.color.black);

            switch (currIndex) {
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
                    // The first time this tab is selected, it runs one more refresh on top of the
                    // one started in findViews.
                    if(isRefsh2){
                        isRefsh2 = false;
                        toRefsh2();
                    }
                    break;
                case 2:
                    cursor1.setVisibility(View.INVISIBLE);
                    cursor2.setVisibility(View.INVISIBLE);
                    cursor3.setVisibility(View.VISIBLE);
                    tv_a.setTextColor(black);
                    tv_b.setTextColor(black);
                    tv_c.setTextColor(title_yellow);
                    if(isRefsh3){
                        isRefsh3 = false;
                        toRefsh3();
                    }
                    break;
            }
        }
    }


    /**
     * Stores the tab index fixed at construction, so that each header label always selects the
     * same page.
     */
    private class ViewOnClickListener implements View.OnClickListener {
        private int index = 0;
        public ViewOnClickListener(int position) {
            this.index = position;
        }
        @Override
        public void onClick(View v) {
            view_pager.setCurrentItem(index);
        }
    }


    /**
     * ViewPager适配器
     *
     */
    public class FragViewAdapter extends PagerAdapter {
        private List<View> mListViews;

        /**
         * Holds the caller's list itself, so getCount and the page positions follow that list.
         */
        public FragViewAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager adds the stored page view to the container and returns that view as the
            // page key. isViewFromObject then matches the key by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }
        @Override
        public int getCount() {
            return mListViews.size();
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Passes only when the key returned by instantiateItem is this exact view.
            return arg0 == arg1;
        }
    }



    /**
     * 接收事件消息，按消息刷新对应列表；登录成功后重新读取登录信息并刷新全部列表
     * @param s
     */
    public void onEventMainThread(String s) {

        // Either of these two event strings refreshes only the in-progress tab.
        if("10010".equals(s) || "1001".equals(s)){
           toRefsh2();
        }
        if("login_success".equals(s)){
            // Reloads the login first, so that the three refreshes that follow send the new token.
            loginInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
            toRefsh1();
            toRefsh2();
            toRefsh3();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register call in findViews.
        EventBus.getDefault().unregister(this);
    }

}
