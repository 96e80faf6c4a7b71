/*
 * Shipper home screen with five bottom tabs (source, empty-ship report, order, insurance and
 * mine), each shown as a fragment in content_frame. finView recovers fragments the manager still
 * holds by their class, then opens on the source tab. Each click starts a transaction in the
 * static tr, hides every existing fragment, adds or shows the chosen one through setFragment,
 * updates the check boxes and commits. Every tab except source needs the login object read in
 * onResume and otherwise starts the login flow. Several event bus strings finish the screen, and
 * two back presses within two seconds end the process.
 */
package com.quariza.provider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.fragment.InsuranceFragment;
import com.quariza.provider.fragment.MineFragment;
import com.quariza.provider.fragment.OrderFragment;
import com.quariza.provider.fragment.ShipReportedragment;
import com.quariza.provider.fragment.ShipSourceFragment;

import java.util.HashMap;
import java.util.List;

public class MainPagerActivity extends BaseActivity {
    private FragmentManager manager;
    /**
     * setFragment reads this field directly, so it is valid only between beginTransaction and
     * commit and is reset to null after each commit.
     */
    public static FragmentTransaction tr;

    private RelativeLayout rl_source, rl_baoemaple, rl_order, rl_insure, rl_mine;
    private CheckBox rb_source, rb_baoemaple, rb_order, rb_insure, rb_mine, tv_baoemaple;
    private ShipSourceFragment source_fragment;
    private ShipReportedragment shipUpFragment;
    private OrderFragment order_fragment;
    private MineFragment mine_fragment;
    private InsuranceFragment insurance_fragment;

    private LoginBean userInfo;
    private long exitTime = 0;
    /**
     * One of the event bus strings that close this screen.
     */
    private String TOOTHER_DUAN = "other_car";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Records this screen under the "where" preference before inflating.
        SPUtils.saveString(this,"where","ship_");
        return inflater.inflate(R.layout.activity_mainpage, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read from stored preferences on every resume; null means no login and blocks tabs 1 to
        // 4.
        userInfo = (LoginBean) SPUtils.getObject(this, "login_info");
    }

    @Override
    protected void finView() {
        // Paired with the unregister in onDestroy so onEventMainThread receives messages while the
        // screen exists.
        EventBus.getDefault().register(this);
        this.iv_mainTitle.setVisibility(View.GONE);

        tv_baoemaple = (CheckBox) findViewById(R.id.tv_baoemaple);
        // Sets the label of the report tab's check box, which is looked up again below as
        // rb_baoemaple.
        tv_baoemaple.setText("空船上报");
        rl_source = (RelativeLayout) findViewById(R.id.rl_source);
        rl_baoemaple = (RelativeLayout) findViewById(R.id.rl_baoemaple);
        rl_order = (RelativeLayout) findViewById(R.id.rl_order);
        rl_insure = (RelativeLayout) findViewById(R.id.rl_insure);
        rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);

        rl_source.setOnClickListener(onClickListener);
        rl_baoemaple.setOnClickListener(onClickListener);
        rl_order.setOnClickListener(onClickListener);
        rl_insure.setOnClickListener(onClickListener);
        rl_mine.setOnClickListener(onClickListener);

        rb_source = (CheckBox) findViewById(R.id.tv_source);
        rb_baoemaple = (CheckBox) findViewById(R.id.tv_baoemaple);
        rb_order = (CheckBox) findViewById(R.id.tv_order);
        rb_insure = (CheckBox) findViewById(R.id.tv_insure);
        rb_mine = (CheckBox) findViewById(R.id.tv_mine);

        if (manager == null) {
            manager = getSupportFragmentManager();
        }
        // Fragments are added without tags, so any the manager restored are matched by class
        // instead; without this, setFragment would add second copies over them. A null list leaves
        // every field null.
        List<Fragment> restored = manager.getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f instanceof ShipSourceFragment) {
                    source_fragment = (ShipSourceFragment) f;
                } else if (f instanceof ShipReportedragment) {
                    shipUpFragment = (ShipReportedragment) f;
                } else if (f instanceof OrderFragment) {
                    order_fragment = (OrderFragment) f;
                } else if (f instanceof InsuranceFragment) {
                    insurance_fragment = (InsuranceFragment) f;
                } else if (f instanceof MineFragment) {
                    mine_fragment = (MineFragment) f;
                }
            }
        }
        // The source tab is added or shown and checked in one transaction, so the screen opens on it.
        tr = manager.beginTransaction();
        hideFragment(tr);
        setFragment(0);
        changeTabsState(rl_source);
        tr.commit();
        tr = null;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }


    /**
     * 底部 事件响应
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (manager == null) {
                manager = getSupportFragmentManager();
            }
            tr = manager.beginTransaction();
            if (v == rl_source) {
                hideFragment(tr);
                setFragment(0);
                changeTabsState(rl_source);
            } else if (v == rl_baoemaple) {
                // Without a login the transaction is committed empty, and the previous tab stays
                // checked and visible.
                if (userInfo != null) {
                    hideFragment(tr);
                    setFragment(1);
                    changeTabsState(rl_baoemaple);
                } else {
                    //登录
                    toLogin();
                }
            } else if (v == rl_order) {

                if (userInfo != null) {
                    hideFragment(tr);
                    setFragment(2);
                    changeTabsState(rl_order);
                } else {
                    //登录
                    toLogin();
                }

            } else if (v == rl_insure) {

                if (userInfo != null) {
                    // Calling this before hiding makes no difference, because the fragment changes
                    // take effect only at commit.
                    changeTabsState(rl_insure);
                    hideFragment(tr);
                    setFragment(3);
                } else {
                    //登录
                    toLogin();
                }


            } else if (v == rl_mine) {

                if (userInfo != null) {
                    changeTabsState(rl_mine);
                    hideFragment(tr);
                    setFragment(4);
                } else {
                    //登录
                    toLogin();
                }

            }
            tr.commit();
            tr = null;
        }
    };

    /**
     * 显示底部按钮对应的fragment
     *
     * @param position
     */
    private void setFragment(int position) {
        // Positions 0 to 4 are source, report, order, insurance and mine; each fragment is created
        // and added on first use and only shown afterwards, while any other position does nothing.
        switch (position) {
            case 0:
                if (source_fragment == null) {
                    source_fragment = new ShipSourceFragment();
                    tr.add(R.id.content_frame, source_fragment);
                } else {
                    tr.show(source_fragment);
                }
                break;
            case 1:
                if (shipUpFragment == null) {
                    shipUpFragment = new ShipReportedragment();
                    tr.add(R.id.content_frame, shipUpFragment);
                } else {
                    tr.show(shipUpFragment);
                }
                break;
            case 2:
                if (order_fragment == null) {
                    order_fragment = new OrderFragment();
                    tr.add(R.id.content_frame, order_fragment);
                } else {
                    tr.show(order_fragment);
                }
                break;
            case 3:
                if (insurance_fragment == null) {
                    insurance_fragment = new InsuranceFragment();
                    tr.add(R.id.content_frame, insurance_fragment);
                } else {
                    tr.show(insurance_fragment);
                }
                break;
            case 4:
                if (mine_fragment == null) {
                    mine_fragment = new MineFragment();
                    tr.add(R.id.content_frame, mine_fragment);
                } else {
                    tr.show(mine_fragment);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Checks only the box of the layout passed in and unchecks the other four.
     */
    private void changeTabsState(RelativeLayout tv) {
        rb_source.setChecked((rl_source == tv));
        rb_baoemaple.setChecked((rl_baoemaple == tv));
        rb_order.setChecked((rl_order == tv));
        rb_insure.setChecked((rl_insure == tv));
        rb_mine.setChecked((rl_mine == tv));
    }

    /**
     * 隐藏fragment
     */
    protected void hideFragment(FragmentTransaction tr) {
        // Each created fragment is hidden so that after commit only the one setFragment shows is
        // visible.
        if (null != source_fragment) {
            tr.hide(source_fragment);
        }
        if (null != shipUpFragment) {
            tr.hide(shipUpFragment);
        }
        if (null != order_fragment) {
            tr.hide(order_fragment);
        }
        if (null != insurance_fragment) {
            tr.hide(insurance_fragment);
        }
        if (null != mine_fragment) {
            tr.hide(mine_fragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // With exitTime at 0 the first press always shows the toast; a second press 1200 ms
            // later is under 2000 ms and exits, while one 2500 ms later shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                String s = "再按一次返回键退出程序";
                ToastUtil.showToast(this, s);
                exitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            // Consumes the back key so the default handling never closes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //去登录
    private void toLogin() {
        // The login flow itself is handled by QuariZaApplication.toLogin.
        QuariZaApplication.toLogin(this);
    }

    //响应tandong-eventbus
    public void onEventMainThread(String message) {
        // logout, other_car, uploadsuccess, authSuccess and other_ourier close this screen; other
        // strings are ignored.
        if ("logout".equals(message) || TOOTHER_DUAN.equals(message) ||
                "uploadsuccess".equals(message) || "authSuccess".equals(message) || "other_ourier".equals(message)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
