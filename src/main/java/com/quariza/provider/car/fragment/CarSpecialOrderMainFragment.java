/*
 * Hosts five order tabs in one TabLayout and switches between child list fragments inside
 * content_order_frame. Each tab's fragment is created and added the first time its tab is chosen,
 * recorded in fragmentList, and afterwards only shown or hidden. onViewCreated opens a
 * transaction, hides fragments the activity's fragment manager already holds in that container,
 * shows tab 0 and commits. Tab selection hides every created fragment and shows the chosen one.
 * setFragment works on the static tr field, so it must run only between beginTransaction and
 * commit.
 */
package com.quariza.provider.car.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarSpecialOrderMainFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private List<String> list_title;      //页卡标题集合
    private FragmentManager manager;
    /**
     * Static, so it is shared by all instances; it is non-null only during a tab switch and set
     * back to null after each commit.
     */
    public static FragmentTransaction tr;
    /**
     * Holds every child fragment created so far, in creation order, so hideFragment can hide them
     * all before a switch.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    CarSpecialOrderWhaitFragment orderWhaitFragment;
    CarSpecialOrderYiBaoFragment orderYiBaoFragment;
    CarSpecialOrderDaiJieFragment orderDaiJieFragment;
    CarSpecialOrderDongingFragment orderDongingFragment;
    CarSpecialOrderDoneFragment orderDoneFragment;

    @Override
    public View onCreateView() {
        return View.inflate(getActivity(), R.layout.fragment_order_special_main, null);
    }

    @Override
    public void onViewCreated(View view) {
        // The titles are added in tab order; each tab's position 0 to 4 is the index setFragment
        // switches on.
        list_title = new ArrayList<>();
        list_title.add("待报价");
        list_title.add("已报价");
        list_title.add("待接单");
        list_title.add("进行中");
        list_title.add("已完成");
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_FindFragment_title);
        mTabLayout.addTab(mTabLayout.newTab().setText(list_title.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(list_title.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(list_title.get(2)));
        mTabLayout.addTab(mTabLayout.newTab().setText(list_title.get(3)));
        mTabLayout.addTab(mTabLayout.newTab().setText(list_title.get(4)));

        // 设置tabLayout模式 固定标签
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // 显示初始化Fragment
        if (manager == null) {
            // Uses the activity's support fragment manager, not this fragment's child manager, so
            // the children live at activity level.
            manager = getActivity().getSupportFragmentManager();
        }
        tr = manager.beginTransaction();
        // Fragments in the manager that sit in content_order_frame, for example ones already
        // present when this view is built, are hidden so they do not overlap the new first tab.
        List<Fragment> restored = manager.getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f != null && f.getId() == R.id.content_order_frame) {
                    tr.hide(f);
                }
            }
        }
        // Tab 0's fragment is added, or shown, in the same transaction as the hides above.
        setFragment(0);
        tr.commit();
        tr = null;
    }

    @Override
    public void loadData(HashMap<String, String> hp, String tag) {

    }

    @Override
    public void setClickLister() {
        // Only selection acts; unselecting or reselecting a tab does nothing.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (manager == null) {
                    manager = getActivity().getSupportFragmentManager();
                }
                tr = manager.beginTransaction();

                // All created fragments are hidden first, then the chosen one is added or shown,
                // so exactly one child from fragmentList is visible after commit.
                hideFragment(tr);
                setFragment(tab.getPosition());
                tr.commit();
                tr = null;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void hideFragment(FragmentTransaction tr) {
        for (int i = 0; i < fragmentList.size(); i++) {
            tr.hide(fragmentList.get(i));
        }
    }

    /**
     * Reads the tr field rather than a parameter; an index outside 0 to 4 matches no case and
     * changes nothing.
     */
    private void setFragment(int i) {
        switch (i) {
            case 0:
                // First selection creates, records and adds the fragment; later selections only
                // show it, so its loaded list and paging are kept between tab switches.
                if (orderWhaitFragment == null) {
                    orderWhaitFragment = new CarSpecialOrderWhaitFragment();
                    fragmentList.add(orderWhaitFragment);
                    tr.add(R.id.content_order_frame, orderWhaitFragment);
                } else {
                    tr.show(orderWhaitFragment);
                }
                break;
            case 1:
                if (orderYiBaoFragment == null) {
                    orderYiBaoFragment = new CarSpecialOrderYiBaoFragment();
                    fragmentList.add(orderYiBaoFragment);
                    tr.add(R.id.content_order_frame, orderYiBaoFragment);
                } else {
                    tr.show(orderYiBaoFragment);
                }
                break;
            case 2:
                if (orderDaiJieFragment == null) {
                    orderDaiJieFragment = new CarSpecialOrderDaiJieFragment();
                    fragmentList.add(orderDaiJieFragment);
                    tr.add(R.id.content_order_frame, orderDaiJieFragment);
                } else {
                    tr.show(orderDaiJieFragment);
                }
                break;
            case 3:
                if (orderDongingFragment == null) {
                    orderDongingFragment = new CarSpecialOrderDongingFragment();
                    fragmentList.add(orderDongingFragment);
                    tr.add(R.id.content_order_frame, orderDongingFragment);
                } else {
                    tr.show(orderDongingFragment);
                }
                break;
            case 4:
                if (orderDoneFragment == null) {
                    orderDoneFragment = new CarSpecialOrderDoneFragment();
                    fragmentList.add(orderDoneFragment);
                    tr.add(R.id.content_order_frame, orderDoneFragment);
                } else {
                    tr.show(orderDoneFragment);
                }
                break;
        }
    }
}
