/*
 * Hosts two child screens in one container: an order list (CarOrderFragment) and a goods-sending
 * screen (CarSendGoosOrderFragment), switched by the putong and fahuo title tabs. The zhuanxian
 * tab and the third cursor are hidden. Each switch opens a transaction in the static tr, hides
 * whichever children exist, shows or adds the chosen one through setFragment, commits with state
 * loss allowed, then clears tr. The fahuo tab is chosen at start when the "sendGoodsSuccess"
 * argument is passed, and later whenever that same string is posted on EventBus.
 */
package com.quariza.provider.car.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;

import java.util.HashMap;

/**
 * 物流货源页--(企业版)
 */
public class CarOrderCompanyFragment extends BaseFragment {

    /**
     * selectedColor holds the white color used for the selected tab. unselectedColor holds the
     * light gray used for the unselected one.
     */
    int selectedColor;
    int unselectedColor;
    private FragmentManager manager;
    private CarSendGoosOrderFragment carSendGoosOrderFragment;
    private Fragment orderFragment;
    /**
     * Static, so it is shared by every instance. It holds a transaction only between
     * beginTransaction and commit and is null otherwise; setFragment reads it, so it may only be
     * called inside that window.
     */
    public static FragmentTransaction tr;
    private View iv_mainTitle;
    private TextView cb_putong;
    private TextView cb_zhuanxian;
    private TextView cb_fahuo;
    /**
     * Read from the fragment arguments; the exact value "sendGoodsSuccess" makes the view open on
     * the fahuo tab.
     */
    private String sendGoodsSuccess;
    private TextView cursor1;
    private TextView cursor2;

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_special, null);
    }

    @Override
    public void onViewCreated(View view) {
        // Registered here and unregistered in onDestroy, so onEventMainThread receives String
        // events only while this fragment lives.
        EventBus.getDefault().register(this);
        selectedColor = getResources().getColor(R.color.white);
        unselectedColor = getResources().getColor(R.color.light_gray);
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        cb_putong = (TextView) iv_mainTitle.findViewById(R.id.cb_putong);
        cb_zhuanxian = (TextView) iv_mainTitle.findViewById(R.id.cb_zhuanxian);
        cb_fahuo = (TextView) iv_mainTitle.findViewById(R.id.cb_fahuo);
        // Only putong and fahuo stay visible, and only those two get the click listener.
        cb_fahuo.setVisibility(View.VISIBLE);
        cb_zhuanxian.setVisibility(View.GONE);

        cursor1 = (TextView) iv_mainTitle.findViewById(R.id.cursor1);
        cursor2 = (TextView) iv_mainTitle.findViewById(R.id.cursor2);
        RelativeLayout rl_cursor3 = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_cursor3);
        rl_cursor3.setVisibility(View.GONE);

        cb_putong.setOnClickListener(onClickListener);
        cb_fahuo.setOnClickListener(onClickListener);

        // Uses the activity's fragment manager and looks children up by tag, so instances already
        // added are reused and setFragment shows them instead of adding duplicates.
        if (manager == null) manager = getActivity().getSupportFragmentManager();
        if (orderFragment == null) orderFragment = manager.findFragmentByTag("CarOrderFragment");
        if (carSendGoosOrderFragment == null)
            carSendGoosOrderFragment = (CarSendGoosOrderFragment) manager.findFragmentByTag("CarSendGoosOrderFragment");
        tr = manager.beginTransaction();
        hideFragment(tr);
        if (getArguments() != null)
            sendGoodsSuccess = getArguments().getString("sendGoodsSuccess");

        // Here the tab colors and cursors are set to match tab 1; on the tab 0 path they keep
        // whatever the layout defines.
        if (sendGoodsSuccess != null && "sendGoodsSuccess".equals(sendGoodsSuccess)) {
            cb_putong.setTextColor(unselectedColor);
            cb_fahuo.setTextColor(selectedColor);
            cursor1.setVisibility(View.INVISIBLE);
            cursor2.setVisibility(View.VISIBLE);
            setFragment(1);
        } else
            setFragment(0);

        // The transaction is committed even if state was already saved, then tr is cleared.
        tr.commitAllowingStateLoss();
        tr = null;
    }


    @Override
    public void setClickLister() {

    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {

    }

    /**
     * A click on cb_putong selects tab 0; any other view selects tab 1, and cb_fahuo is the only
     * other view with this listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (manager == null) {
                manager = getActivity().getSupportFragmentManager();
            }
            tr = manager.beginTransaction();

            if (v == cb_putong) {
                cb_putong.setTextColor(selectedColor);
                cb_fahuo.setTextColor(unselectedColor);
                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.INVISIBLE);
                hideFragment(tr);
                setFragment(0);
            } else {
                cb_putong.setTextColor(unselectedColor);
                cb_fahuo.setTextColor(selectedColor);
                cursor1.setVisibility(View.INVISIBLE);
                cursor2.setVisibility(View.VISIBLE);
                hideFragment(tr);
                setFragment(1);
            }
            tr.commitAllowingStateLoss();
            tr = null;
        }
    };

    /**
     * Precondition: tr is open. Position 0 or 1 adds the child under its tag to content_order_fram
     * the first time and shows it afterwards; any other position does nothing.
     */
    private void setFragment(int position) {
        switch (position) {
            case 0:
                if (orderFragment == null) {
                    orderFragment = new CarOrderFragment();
                    tr.add(R.id.content_order_fram, orderFragment, "CarOrderFragment");
                } else
                    tr.show(orderFragment);
                break;
            case 1:
                if (carSendGoosOrderFragment == null) {
                    carSendGoosOrderFragment = new CarSendGoosOrderFragment();
                    tr.add(R.id.content_order_fram, carSendGoosOrderFragment, "CarSendGoosOrderFragment");
                } else
                    tr.show(carSendGoosOrderFragment);
                break;
        }
    }

    /**
     * Called before setFragment so that only the chosen child is visible after the commit.
     */
    private void hideFragment(FragmentTransaction tr) {
        if (orderFragment != null) {
            tr.hide(orderFragment);
        }
        if (carSendGoosOrderFragment != null) {
            tr.hide(carSendGoosOrderFragment);
        }
    }

    /**
     * Called by EventBus for posted Strings; any value other than "sendGoodsSuccess" is ignored.
     * That value repeats the tab 1 switch from the click listener.
     */
    public void onEventMainThread(String message) {
        if ("sendGoodsSuccess".equals(message)) {
            if (manager == null)
                manager = getActivity().getSupportFragmentManager();
            cb_putong.setTextColor(unselectedColor);
            cb_fahuo.setTextColor(selectedColor);
            cursor1.setVisibility(View.INVISIBLE);
            cursor2.setVisibility(View.VISIBLE);
            tr = manager.beginTransaction();
            hideFragment(tr);
            setFragment(1);
            tr.commitAllowingStateLoss();
            tr = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
