/*
 * Switches a shared content area between three child order lists, driven by a three-tab title bar
 * and by a "sendGoodsSuccess" event or argument. Each switch opens one transaction in the static
 * field tr, hides every child that already exists, then shows the chosen child or adds it the
 * first time, and commits. setFragment reads tr instead of taking it as a parameter, so a
 * transaction must be open in tr before it is called. Children are looked up by tag first, so ones
 * that already sit in the fragment manager are reused rather than added twice.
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

public class CarOrderSpecialFragment extends BaseFragment{

    private FragmentManager manager;
    /**
     * Open transaction shared by every switch path; it is assigned just before hideFragment and
     * setFragment and set back to null after each commit.
     */
    public static FragmentTransaction tr;
    /**
     * Cached child fragments: each stays null until it is found by tag or created, and a null
     * entry is skipped by hideFragment and added by setFragment.
     */
    private CarSpecialOrderMainFragment carSpecialOrder;
    private Fragment orderFragment;
    private CarSendGoosOrderFragment carSendGoosOrderFragment;
    private TextView cursor1, cursor2, cb_putong, cb_zhuanxian;
    private View iv_mainTitle;
    int unselectedColor;
    int selectedColor;
    /**
     * Argument read on view creation; the exact value "sendGoodsSuccess" opens the third tab
     * instead of the default one.
     */
    private String sendGoodsSuccess;
    private TextView cursor3;
    private TextView cb_fahuo;

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_special, null);
    }

    @Override
    public void setClickLister() {

    }

    @Override
    public void onViewCreated(View view) {
        // Registration lets onEventMainThread receive string events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        selectedColor = getResources().getColor(R.color.white);
        unselectedColor = getResources().getColor(R.color.first_title_gray);
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        cb_putong = (TextView) iv_mainTitle.findViewById(R.id.cb_putong);
        cb_zhuanxian = (TextView) iv_mainTitle.findViewById(R.id.cb_zhuanxian);
        cb_fahuo = (TextView) iv_mainTitle.findViewById(R.id.cb_fahuo);
        cb_fahuo.setVisibility(View.VISIBLE);
        cursor1 = (TextView) iv_mainTitle.findViewById(R.id.cursor1);
        cursor2 = (TextView) iv_mainTitle.findViewById(R.id.cursor2);
        cursor3 = (TextView) iv_mainTitle.findViewById(R.id.cursor3);
        RelativeLayout rl_cursor3 = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_cursor3);
        rl_cursor3.setVisibility(View.VISIBLE);
        cb_putong.setOnClickListener(onClickListener);
        cb_zhuanxian.setOnClickListener(onClickListener);
        cb_fahuo.setOnClickListener(onClickListener);
        if (manager == null) {
            // The activity's support fragment manager is used, so the tag lookups below search the
            // whole activity, not only this fragment's children.
            manager = getActivity().getSupportFragmentManager();
        }
        // Recovering children by the same tags that setFragment uses keeps a recreated view from
        // adding a second copy of an existing child.
        if (carSpecialOrder == null)
            carSpecialOrder = (CarSpecialOrderMainFragment) manager.findFragmentByTag("CarSpecialOrderMainFragment");
        if (orderFragment == null) orderFragment = manager.findFragmentByTag("CarOrderFragment");
        if (carSendGoosOrderFragment == null)
            carSendGoosOrderFragment = (CarSendGoosOrderFragment) manager.findFragmentByTag("CarSendGoosOrderFragment");
        // All existing children are hidden in the same transaction that shows the new one, so only
        // one child is visible after the commit.
        tr = manager.beginTransaction();
        hideFragment(tr);
        if (getArguments() != null) {
            sendGoodsSuccess = getArguments().getString("sendGoodsSuccess");
        }
        if (sendGoodsSuccess != null && "sendGoodsSuccess".equals(sendGoodsSuccess)) {
            cb_putong.setTextColor(unselectedColor);
            cb_zhuanxian.setTextColor(unselectedColor);
            cb_fahuo.setTextColor(selectedColor);
            cursor3.setVisibility(View.VISIBLE);
            cursor1.setVisibility(View.INVISIBLE);
            cursor2.setVisibility(View.INVISIBLE);
            setFragment(2);
        } else {
            // Default path shows child 0 and leaves the tab colors and cursors as the layout set
            // them.
            setFragment(0);
        }
        // commitAllowingStateLoss still commits if the activity has already saved its state, but
        // that change can be lost if the state is later restored.
        tr.commitAllowingStateLoss();
        tr = null;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (manager == null) {
                manager = getActivity().getSupportFragmentManager();
            }

            tr = manager.beginTransaction();

            // Tab to child mapping: cb_putong shows child 1 with cursor2, and cb_zhuanxian shows
            // child 0 with cursor1.
            if (v == cb_putong) {
                cb_putong.setTextColor(selectedColor);
                cb_zhuanxian.setTextColor(unselectedColor);
                cb_fahuo.setTextColor(unselectedColor);
                cursor1.setVisibility(View.INVISIBLE);
                cursor2.setVisibility(View.VISIBLE);
                cursor3.setVisibility(View.INVISIBLE);
                hideFragment(tr);
                setFragment(1);
            } else if (v == cb_zhuanxian) {
                cb_putong.setTextColor(unselectedColor);
                cb_zhuanxian.setTextColor(selectedColor);
                cb_fahuo.setTextColor(unselectedColor);
                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.INVISIBLE);
                cursor3.setVisibility(View.INVISIBLE);
                hideFragment(tr);
                setFragment(0);
            } else {
                cb_putong.setTextColor(unselectedColor);
                cb_zhuanxian.setTextColor(unselectedColor);
                cb_fahuo.setTextColor(selectedColor);
                cursor3.setVisibility(View.VISIBLE);
                cursor1.setVisibility(View.INVISIBLE);
                cursor2.setVisibility(View.INVISIBLE);
                hideFragment(tr);
                setFragment(2);
            }

            tr.commitAllowingStateLoss();
            tr = null;
        }
    };

    /**
     * Index 0, 1 or 2 picks the special-order, plain-order or sent-goods child; any other index
     * changes nothing. A missing child is created and added under the tag that onViewCreated
     * searches for, otherwise it is only shown.
     */
    private void setFragment(int i) {
        switch (i) {
            case 0:
                if (carSpecialOrder == null) {
                    carSpecialOrder = new CarSpecialOrderMainFragment();
                    tr.add(R.id.content_order_fram, carSpecialOrder, "CarSpecialOrderMainFragment");
                } else {
                    tr.show(carSpecialOrder);
                }
                break;

            case 1:
                if (orderFragment == null) {
                    orderFragment = new CarOrderFragment();
                    tr.add(R.id.content_order_fram, orderFragment, "CarOrderFragment");
                } else {
                    tr.show(orderFragment);
                }
                break;

            case 2:
                if (carSendGoosOrderFragment == null) {
                    carSendGoosOrderFragment = new CarSendGoosOrderFragment();
                    tr.add(R.id.content_order_fram, carSendGoosOrderFragment, "CarSendGoosOrderFragment");
                } else {
                    tr.show(carSendGoosOrderFragment);
                }
                break;
        }
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {

    }

    /**
     * Hides every child that exists, in the transaction passed in; children that were never
     * created are skipped.
     */
    private void hideFragment(FragmentTransaction tr) {
        if (orderFragment != null)
            tr.hide(orderFragment);
        if (carSpecialOrder != null) {
            tr.hide(carSpecialOrder);
        }
        if (carSendGoosOrderFragment != null) {
            tr.hide(carSendGoosOrderFragment);
        }
    }

    /**
     * Runs on the main thread for each string posted on the event bus and ignores every message
     * except "sendGoodsSuccess". It selects the third tab the same way the cb_fahuo click does.
     */
    public void onEventMainThread(String message) {
        if ("sendGoodsSuccess".equals(message)) {
            if (manager == null) {
                manager = getActivity().getSupportFragmentManager();
            }
            cb_putong.setTextColor(unselectedColor);
            cb_zhuanxian.setTextColor(unselectedColor);
            cb_fahuo.setTextColor(selectedColor);
            cursor3.setVisibility(View.VISIBLE);
            cursor1.setVisibility(View.INVISIBLE);
            cursor2.setVisibility(View.INVISIBLE);
            tr = manager.beginTransaction();
            hideFragment(tr);
            setFragment(2);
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
