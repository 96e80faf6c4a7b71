/*
 * Shows a carrier's special-line orders in two swipeable tabs, each a pull-to-refresh list with
 * paging. finView builds the tab headers, pager pages and lists, then starts an automatic refresh
 * of both tabs. Refresh handlers and scroll-to-end listeners call updateData with a page and a
 * status of 0 or 1, which posts the request tagged order_list1 or order_list2. onResponse routes
 * each reply by tag into list1 or list2 and its adapter. page1 and page2 are shared by all three
 * paths: a refresh resets them to 1, scrolling to the end increments them, and a failed reply
 * steps them back.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.adapter.SpecialLineOrdersProceedAdapter;
import com.quariza.provider.car.adapter.SpecialLineOrdersCompleteAdapter;
import com.quariza.provider.car.bean.SpecialLineOrderBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**  承运方专线订单列表
 * 点击条目进入订单详情界面
 */
public class  SpecialLineOrderActivity extends BaseActivity implements IHttpCall {
    /**
     * Root layout inflated in onCreateView; finView and the pager and cursor setup look up widgets
     * in it, so onCreateView must run first.
     */
    private View view;
    private TextView tv_a, tv_b;
    private ViewPager view_pager;
    private ArrayList<View> views;
    private View view1, view2;
    private TextView Cursor;
    /**
     * screenW is set in InitImageView; currIndex is the tab the cursor currently sits under,
     * starting at 0 and updated in onPageSelected.
     */
    int screenW, currIndex;
    private WrapRecyclerView lv_datas;//记录详情列表
    private SpecialLineOrdersProceedAdapter adapter1;//适配器
    private SpecialLineOrdersCompleteAdapter adapter2;
    private LoginBean loginInfo;
    private PtrClassicFrameLayout mPtrFrame1;
    private PtrClassicFrameLayout mPtrFrame2;
    private ListView lv_datas1;
    private ListView lv_datas2;
    private String token;
    /**
     * Last page requested for each tab; while it is 1 the next successful reply replaces the list
     * instead of appending.
     */
    private int page1 = 1;
    private int page2 = 1;
    /**
     * The same list instances are handed to the adapters, so they are only changed in place and
     * then followed by notifyDataSetChanged.
     */
    private List<SpecialLineOrderBean.SpecialLineOrder> list1 = new ArrayList<>();
    private List<SpecialLineOrderBean.SpecialLineOrder> list2 = new ArrayList<>();
    Gson gson = new Gson();

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // May be null when nothing is saved; updateData checks it before any request.
        loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        view = View.inflate(this, R.layout.fragment_order_special_line, null);
        return view;
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "专线订单");
        tv_a = (TextView) view.findViewById(R.id.tv_a);
        tv_b = (TextView) view.findViewById(R.id.tv_b);
        // The index passed matches the pager position of each tab's page.
        tv_a.setOnClickListener(new ViewOnClickListener(0));
        tv_b.setOnClickListener(new ViewOnClickListener(1));
        InitImageView();
        // Must run before the lookups below, because view1 and view2 are only created inside
        // InitViewPager.
        InitViewPager();
        mPtrFrame1 = (PtrClassicFrameLayout) view1.findViewById(R.id.pcf_refresh1);
        lv_datas1 = (ListView) view1.findViewById(R.id.lv_lv1);
        mPtrFrame2 = (PtrClassicFrameLayout) view2.findViewById(R.id.pcf_refresh2);
        lv_datas2 = (ListView) view2.findViewById(R.id.lv_lv2);
        adapter1 = new SpecialLineOrdersProceedAdapter(this,list1);
        lv_datas1.setAdapter(adapter1);
        lv_datas1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is used directly as the list1 index. The detail screen gets the
                // order's so_id and state; its result 1002 reloads this tab.
                startActivityForResult(new Intent(SpecialLineOrderActivity.this,CarSpecialOrderDetailActivity.class).putExtra("so_id",list1.get(position).so_id).putExtra("state",list1.get(position).state), 1002);
            }
        });
        adapter2 = new SpecialLineOrdersCompleteAdapter(this,list2);
        lv_datas2.setAdapter(adapter2);
        lv_datas2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same as the first tab but with request code 1001, which onActivityResult maps to
                // reloading this second tab.
                startActivityForResult(new Intent(SpecialLineOrderActivity.this,CarSpecialOrderDetailActivity.class).putExtra("so_id",list2.get(position).so_id).putExtra("state",list2.get(position).state), 1001);
            }
        });

        // Each call schedules an automatic refresh and installs the handler that loads page 1.
        toRefsh1();
        toRefsh2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume, including the return from the detail screen, so OkRequest
        // reports to this activity.
        OkRequest.setIcall(this);
    }

    @Override
    protected void setListener() {

        lv_datas1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {// 如果滚动到最后一行
                    // Fires only when scrolling stops with the last row visible: with 10 rows, the
                    // last visible position 9 equals 10 - 1, so page1 goes from 1 to 2 and page 2
                    // of status 0 is requested.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        page1++;
                        updateData(page1, 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        lv_datas2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {// 如果滚动到最后一行
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        page2++;
                        updateData(page2, 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the detail screen returns a result code equal to the request
        // code it was started with.
        if (requestCode == 1001 && resultCode == 1001) toRefsh2();
        if (requestCode == 1002 && resultCode == 1002) toRefsh1();
    }

    private void toRefsh1() {
        // autoRefresh runs 100 ms later, so the handler set just below is already in place when it
        // calls onRefreshBegin.
        mPtrFrame1.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame1.autoRefresh();
            }
        }, 100);
        mPtrFrame1.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes onResponse clear list1 before adding the new rows.
                page1 = 1;
                updateData(page1, 0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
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
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page2 = 1;
                updateData(page2, 1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * status picks the tab: 0 gives tag order_list1 and 1 gives order_list2; any other value
     * leaves an empty tag that onResponse matches to neither list.
     */
    private void updateData(int page, int status) {
        // Without saved login info no request is sent, and the pull-to-refresh started by
        // autoRefresh is completed here.
        if (loginInfo != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", loginInfo.token);
            params.put("status", status + "");
            params.put("page", page + "");
            String tag = "";

            if (status == 0) {
                tag = "order_list1";
            }
            if (status == 1) {
                tag = "order_list2";
            }

            loadData(params, tag);
        } else {
            // Both frames are completed because this branch cannot tell which tab started the
            // refresh.
            mPtrFrame1.refreshComplete();
            mPtrFrame2.refreshComplete();
        }

    }



    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {

            // The reply arrives in onResponse carrying the same tag, which is how it is routed
            // back to its tab.
            PostRequest.postResultStrData(SpecialLineOrderActivity.this, params, "https://api2.freight.example/api/supplier_specialline_order_list", tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            // The response body is expected as a JSON string in obj.
            String res = (String) bean.obj;
            if (tag.equals("order_list1")) {
                // Code "0" marks success; any other code goes to the error branch.
                if (bean.code.equals("0")) {
                    SpecialLineOrderBean ob = gson.fromJson(res, SpecialLineOrderBean.class);
                    if (ob.getData() != null) {
                        // Page 1 replaces the list, later pages append: after a refresh then one
                        // scroll, list1 holds page 1's rows followed by page 2's.
                        if (page1 == 1) {
                            list1.clear();
                        }
                        list1.addAll(ob.getData());
                        adapter1.notifyDataSetChanged();
                    } else {
                        // With no data in the reply the list and adapter are left unchanged.
                        ToastUtil.showToast(this, "没有更多数据");
                    }
                } else {
                    // Undoes the increment made by the scroll listener so the same page is
                    // requested again next time; it never drops below 1.
                    if (page1 > 1) {
                        page1--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
            if (tag.equals("order_list2")) {
                if (bean.code.equals("0")) {
                    SpecialLineOrderBean ob = gson.fromJson(res, SpecialLineOrderBean.class);
                    if (ob.getData() != null) {
                        if (page2 == 1) {
                            list2.clear();
                        }
                        list2.addAll(ob.getData());
                        adapter2.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(this, "没有更多数据");

                    }
                } else {
                    if (page2 > 1) {
                        page2--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }


            // Both frames are completed for any reply, whichever tab it belongs to.
            mPtrFrame1.refreshComplete();
            mPtrFrame2.refreshComplete();
        }
    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.fragment_order_pager1, null);
        view2 = inflater.inflate(R.layout.fragment_order_pager2, null);
        views.add(view1);
        views.add(view2);
        // Page 0 is view1 (first tab's list) and page 1 is view2.
        view_pager.setAdapter(new FragViewAdapter(views));
        view_pager.setCurrentItem(0);
        view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
     */
    private void InitImageView() {
        Cursor = (TextView) view.findViewById(R.id.Cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取分辨率宽度
        screenW = dm.widthPixels;
        ViewGroup.LayoutParams lp = Cursor.getLayoutParams();
        // The cursor is half the screen wide, one half per tab: on a 1080-pixel screen it is 540
        // pixels.
        lp.width = screenW / 2;
        Cursor.setLayoutParams(lp);
    }

    /**
     * Pages over a fixed list of views; instantiateItem returns the view itself as the page key,
     * so isViewFromObject can compare by identity.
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
            // The page's own view is added to the container; destroyItem removes that same
            // instance.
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
        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int arg0) {
            // Moves the cursor from currIndex * half width to the new index * half width: on a
            // 1080-pixel screen, going to tab 1 slides it from 0 to 540; setFillAfter keeps it
            // there because the layout position itself never changes.
            Animation animation = new TranslateAnimation(screenW / 2 * currIndex, screenW / 2 * arg0, 0, 0);
            currIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(300);
            Cursor.startAnimation(animation);
            // The selected tab's title gets the highlight colour and the other goes black.
            int title_yellow = getResources().getColor(R.color.title_yellow);
            int black = getResources().getColor(R.color.black);

            switch (arg0) {
                case 0:
                    tv_a.setTextColor(title_yellow);
                    tv_b.setTextColor(black);
                    break;
                case 1:
                    tv_a.setTextColor(black);
                    tv_b.setTextColor(title_yellow);
                    break;
            }
        }
    }

    /**
     * Tapping a tab header selects its page; the pager then calls onPageSelected, which moves the
     * cursor and recolours the titles.
     */
    private class ViewOnClickListener implements View.OnClickListener {
        private int index = 0;
        public ViewOnClickListener(int i) {
            index = i;
        }
        public void onClick(View v) {
            view_pager.setCurrentItem(index);
        }
    };

}
