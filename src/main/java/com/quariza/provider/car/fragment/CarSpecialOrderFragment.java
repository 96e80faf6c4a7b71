/*
 * Shows special-line orders in two swipeable tabs. Each tab is a pull-to-refresh ListView with its
 * own page counter, loading flag and backing list: tab 0 asks the server for status 0 and tab 1
 * for status 1. A refresh resets a tab to page 1, and scrolling to the last row while idle fetches
 * the next page. Both tabs post to one endpoint with the tag "order_list1" or "order_list2", and
 * onResponse sends the parsed data into list1 or list2 by comparing that tag. Tapping a row opens
 * the detail screen for a result, and a matching result code reloads that tab.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.CarSpecialOrderDetailActivity;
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

/**
 * 专车 订单 Fragment
 *
 */
public class CarSpecialOrderFragment extends BaseFragment implements IHttpCall {

    /**
     * Index of the tab the cursor sits under; onPageSelected uses it as the animation start and
     * then overwrites it.
     */
    int currIndex;// 当前页卡编号
    /**
     * Screen width in pixels, set in InitImageView; each tab's cursor slot is half of it.
     */
    int screenW;// 屏幕宽度
    private View view;
    private ViewPager view_pager;
    private View iv_mainTitle;
    private TextView Cursor;
    private TextView tv_a, tv_b;

    private ArrayList<View> views;
    private View view1;
    private View view2;

    private PtrClassicFrameLayout mPtrFrame1;
    private WrapRecyclerView lv_datas;
    private ListView lv_datas1;
    private PtrClassicFrameLayout mPtrFrame2;
    private ListView lv_datas2;

    private SpecialLineOrdersProceedAdapter adapter1;
    private SpecialLineOrdersCompleteAdapter adapter2;

    private LoginBean loginInfo;
    private String token;
    /**
     * Page counters start at 1; the loading flags block a second next-page request until the
     * tagged response for that tab arrives.
     */
    private int page1 = 1, page2 = 1;
    private boolean loading1, loading2;
    /**
     * These lists are handed to the adapters in findViews; onResponse changes them in place and
     * then calls notifyDataSetChanged.
     */
    private List<SpecialLineOrderBean.SpecialLineOrder> list1 = new ArrayList<>(),
            list2 = new ArrayList<>();
    Gson gson = new Gson();

    @Override
    public View onCreateView() {
        // Read once here; if it is null, updateData sends no request and only stops the refresh
        // spinners.
        loginInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        view = View.inflate(getActivity(), R.layout.fragment_order_special_line, null);
        // findViews reads from the inflated root, so it must run after the inflate.
        findViews();
        return view;
    }

    /**
     * InitViewPager inflates view1 and view2, so it must run before the lookups in those pages
     * below; the adapters must exist before toRefsh1 and toRefsh2 start a load.
     */
    private void findViews() {
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        setTitleMsg(iv_mainTitle);
        tv_a = (TextView) view.findViewById(R.id.tv_a);
        tv_b = (TextView) view.findViewById(R.id.tv_b);
        tv_a.setOnClickListener(new ViewOnClickListener(0));
        tv_b.setOnClickListener(new ViewOnClickListener(1));
        // 初始化图片
        InitImageView();
        // 初始化viewpager
        InitViewPager();

        // These widgets live inside the pager pages, not in the fragment's root layout.
        mPtrFrame1 = (PtrClassicFrameLayout) view1.findViewById(R.id.pcf_refresh1);
        lv_datas1 = (ListView) view1
                .findViewById(R.id.lv_lv1);
        mPtrFrame2 = (PtrClassicFrameLayout) view2.findViewById(R.id.pcf_refresh2);
        lv_datas2 = (ListView) view2
                .findViewById(R.id.lv_lv2);

        adapter1 = new SpecialLineOrdersProceedAdapter(getActivity(), list1);
        lv_datas1.setAdapter(adapter1);
        // Passes the tapped order's so_id and state; request code 1002 marks tab 0, and
        // onActivityResult checks for it.
        lv_datas1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 进入专线详情页面
                startActivityForResult(new Intent(getActivity(), CarSpecialOrderDetailActivity.class)
                        .putExtra("so_id", list1.get(position).so_id)
                        .putExtra("state", list1.get(position).state), 1002);
            }
        });
        adapter2 = new SpecialLineOrdersCompleteAdapter(getActivity(), list2);
        lv_datas2.setAdapter(adapter2);
        // Request code 1001 marks tab 1.
        lv_datas2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 进入专线详情页面
                startActivityForResult(new Intent(getActivity(), CarSpecialOrderDetailActivity.class)
                        .putExtra("so_id", list2.get(position).so_id)
                        .putExtra("state", list2.get(position).state), 1001);
            }
        });

        // Both tabs start loading as soon as the views are built.
        toRefsh1();
        toRefsh2();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code must equal the request code; for example, a detail screen opened from
        // tab 1 that returns 1001 reloads only tab 1.
        if (requestCode == 1001 && resultCode == 1001) {
            // 刷新
            toRefsh2();
        }
        if (requestCode == 1002 && resultCode == 1002) {
            // 刷新
            toRefsh1();
        }
    }

    /**
     * Installs the refresh handler straight away and triggers autoRefresh 100 ms later, so the
     * handler is in place when the refresh begins and page1 is reset to 1. Each call replaces the
     * previous handler.
     */
    private void toRefsh1() {
        mPtrFrame1.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame1.autoRefresh();
            }
        }, 100);
        mPtrFrame1.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page1 = 1;
                loading1 = true;
                updateData(page1, 0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
    }

    /**
     * Same steps as toRefsh1 for tab 1.
     */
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
                loading2 = true;
                updateData(page2, 1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
    }

    /**
     * Tab 0 sends status 0 with tag "order_list1", and tab 1 sends status 1 with tag
     * "order_list2". For example, page 3 of tab 1 posts token, status "1" and page "3".
     */
    private void updateData(int page, int status) {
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
            // With no login info, both tabs' flags and spinners are reset, whichever tab asked.
            loading1 = false;
            loading2 = false;
            mPtrFrame1.refreshComplete();
            mPtrFrame2.refreshComplete();
        }
    }


    @Override
    public void onViewCreated(View view) {

    }

    /**
     * The title is built in code as a TextView added to the title bar's middle area.
     */
    private void setTitleMsg(View iv_mainTitle) {
        RelativeLayout rl_middle = (RelativeLayout) iv_mainTitle
                .findViewById(R.id.rl_middle);
        TextView tv = new TextView(getActivity());
        tv.setText("订单");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21f);
        rl_middle.addView(tv);
    }

    @Override
    public void setClickLister() {
        // Loads the next page only when scrolling has stopped, no load is running and the last row
        // is visible. For example, with 20 rows the last visible position must be 19. The page is
        // bumped before the request is sent.
        lv_datas1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading1 && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        loading1 = true;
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
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading2 && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        loading2 = true;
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
    public void loadData(HashMap<String, String> params, String tag) {
        // Registers this fragment with OkRequest before posting so that onResponse gets the
        // result; onResponse tells the tabs apart by comparing bean.tag with the tags built in
        // updateData.
        OkRequest.setIcall(this);
        if (tag != null) {
            PostRequest.postResultStrData(getActivity(), params,
                    "https://api2.example/api/supplier_specialline_order_list", tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String res = (String) bean.obj;
            // The tab's loading flag is cleared on every response for it, whether it succeeded or
            // failed.
            if (tag.equals("order_list1")) {
                loading1 = false;
                if (bean.code.equals("0")) {
                    SpecialLineOrderBean ob = gson.fromJson(res, SpecialLineOrderBean.class);
                    // Page 1 replaces the list and later pages append to it. If a later page comes
                    // back with no data, the counter is stepped back so the next scroll asks for
                    // the same page again. For example, page1 at 3 with no data drops back to 2,
                    // and the next scroll requests 3 again.
                    if (ob.getData() != null) {
                        if (page1 == 1) {
                            list1.clear();
                        }
                        list1.addAll(ob.getData());
                        adapter1.notifyDataSetChanged();
                    } else {
                        // 没有数据
                        if (page1 > 1) {
                            page1--;
                        }
                        ToastUtil.showToast(getActivity(), "没有更多数据");
                    }
                } else {
                    // 失败
                    if (page1 > 1) {
                        page1--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
            if (tag.equals("order_list2")) {
                loading2 = false;
                if (bean.code.equals("0")) {
                    SpecialLineOrderBean ob = gson.fromJson(res, SpecialLineOrderBean.class);
                    // Same paging and rollback rules as tab 0, applied to list2 and page2.
                    if (ob.getData() != null) {
                        if (page2 == 1) {
                            list2.clear();
                        }
                        list2.addAll(ob.getData());
                        adapter2.notifyDataSetChanged();
                    } else {
                        // 没有数据
                        if (page2 > 1) {
                            page2--;
                        }
                        ToastUtil.showToast(getActivity(), "没有更多数据");
                    }
                } else {
                    // 失败
                    if (page2 > 1) {
                        page2--;
                    }
                    showLoadError(bean.code, bean.obj);
                }
            }
            // Both spinners are stopped on every non-null response, whichever tab it was for.
            mPtrFrame1.refreshComplete();
            mPtrFrame2.refreshComplete();
        }
    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        // Both pages are inflated once and kept in views; the pager adapter adds and removes these
        // same instances.
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view1 = inflater.inflate(R.layout.fragment_order_pager1, null);
        view2 = inflater.inflate(R.layout.fragment_order_pager2, null);

        views.add(view1);
        views.add(view2);
        view_pager.setAdapter(new FragViewAdapter(views));
        view_pager.setCurrentItem(0);
        view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化头标
     */
    private void InitImageView() {
        Cursor = (TextView) view.findViewById(R.id.Cursor);
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        // Takes the pixel width of the default display.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        ViewGroup.LayoutParams lp = Cursor.getLayoutParams();
        // Half the screen width, so the cursor spans exactly one of the two tabs.
        lp.width = screenW / 2;
        Cursor.setLayoutParams(lp);
    }

    /**
     * 为选项卡绑定监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int arg0) {
            // Slides from currIndex times half the width to the new page times half the width; the
            // division happens first. For example, with screenW 1080, moving from page 0 to page 1
            // slides from x 0 to x 540.
            Animation animation = new TranslateAnimation(screenW / 2 * currIndex,
                    screenW / 2 * arg0, 0, 0);
            currIndex = arg0;
            // Fill-after keeps the cursor drawn at the end position, because the animation does
            // not move the view's layout.
            animation.setFillAfter(true);
            animation.setDuration(300);
            Cursor.startAnimation(animation);
            int title_yellow = getResources().getColor(R.color.title_yellow);
            int black = getResources().getColor(R.color.black);
            // The selected tab's label turns yellow and the other turns black.
            switch (arg0) {
                case 0:
                    tv_a.setTextColor(title_yellow);
                    tv_b.setTextColor(black);
                    break;
                case 1:
                    tv_a.setTextColor(black);
                    tv_b.setTextColor(title_yellow);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tapping a tab header selects its pager page; onPageSelected then moves the cursor and
     * recolours the labels.
     */
    private class ViewOnClickListener implements View.OnClickListener {
        private int index = 0;

        public ViewOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            view_pager.setCurrentItem(index);
        }
    }

    /**
     * 选项卡页面的适配器
     */
    public class FragViewAdapter extends PagerAdapter {
        private List<View> mListViews;

        public FragViewAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page that instantiateItem added for this position.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the page view itself as the key, so isViewFromObject can compare by
            // identity.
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
}
