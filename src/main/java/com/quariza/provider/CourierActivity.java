/*
 * Courier home screen with two bottom tabs, orders and mine, each shown as a fragment in
 * content_frame. Every tab switch begins one FragmentTransaction in the static tr, hides whichever
 * fragments exist, adds or shows the chosen one through setFragment, updates the check boxes,
 * commits and clears tr. The mine tab opens only when the user loaded in onResume has status "1";
 * otherwise an authentication dialog is shown. Some event bus strings finish the screen, and two
 * back presses within two seconds end the process.
 */
package com.quariza.provider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.fragment.CourierMineFragment;
import com.quariza.provider.fragment.CourierOrderFragment;

import java.util.HashMap;

public class CourierActivity extends BaseActivity {
    private FragmentManager manager;
    /**
     * setFragment reads this field directly, so it must be called after beginTransaction and
     * before commit, the only time tr is non-null.
     */
    public static FragmentTransaction tr;
    private RelativeLayout rl_order, rl_mine;
    private CheckBox tv_order, tv_mine;

    private CourierOrderFragment order_fragment;
    private CourierMineFragment mineFragment;


    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    private String TOOTHER_DUAN = "other_car";
    private LoginBean userInfo;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Records this screen under the "where" preference before the layout is inflated.
        SPUtils.saveString(this,"where","courier_");
        return inflater.inflate(R.layout.activity_courier, null);
    }
    @Override
    protected void finView() {
        // Paired with the unregister in onDestroy; onEventMainThread receives messages only while
        // registered.
        EventBus.getDefault().register(this);
        this.iv_mainTitle.setVisibility(View.GONE);
        rl_order = (RelativeLayout) findViewById(R.id.rl_order);
        rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);

        rl_order.setOnClickListener(onClickListener);
        rl_mine.setOnClickListener(onClickListener);

        tv_order = (CheckBox) findViewById(R.id.tv_order);
        tv_mine = (CheckBox) findViewById(R.id.tv_mine);

        if (manager == null) {
            manager = getSupportFragmentManager();
        }
        // Fragments the manager re-created are found again by the tags setFragment gives them, so
        // setFragment shows them instead of adding duplicates.
        order_fragment = (CourierOrderFragment) manager.findFragmentByTag("courier_order");
        mineFragment = (CourierMineFragment) manager.findFragmentByTag("courier_mine");
        tr = manager.beginTransaction();
        hideFragment(tr);
        setFragment(0);
        changeTabsState(rl_order);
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
     * Index 0 is orders and 1 is mine; each fragment is added with its tag on first use and only
     * shown afterwards, and any other index changes nothing.
     */
    private void setFragment(int i){
        switch(i){
            case 0:
                if(order_fragment == null){
                    order_fragment = new CourierOrderFragment();
                    tr.add(R.id.content_frame, order_fragment, "courier_order");
                }else{
                    tr.show(order_fragment);
                }
                break;
            case 1:
                if (mineFragment == null) {
                    mineFragment = new CourierMineFragment();
                    tr.add(R.id.content_frame, mineFragment, "courier_mine");
                } else {
                    tr.show(mineFragment);
                }
                break;

            default:
                break;

        }
    }
    /**
     * 隐藏fragment
     * @param tr
     */
    protected void hideFragment(FragmentTransaction tr){
        // Only fragments already created are hidden, so before the first add this puts nothing
        // into the transaction.
        if (null != order_fragment) {
            tr.hide(order_fragment);
        }
        if (null != mineFragment) {
            tr.hide(mineFragment);
        }
    }
    /**
     * Checks exactly the box whose layout is passed in; a layout matching neither clears both.
     */
    private void changeTabsState(RelativeLayout tv){
        tv_order.setChecked((rl_order == tv));
        tv_mine.setChecked((rl_mine == tv));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            // Example: a press at t shows the toast and sets exitTime to t; another press at
            // t+1500 ms is within 2000 ms and exits, one at t+2500 ms shows the toast again.
            if((System.currentTimeMillis()-exitTime)>2000){
                String s="再按一次返回键退出程序";
                ToastUtil.showToast(this, s);
                exitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handling never closes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

//响应tandong-eventbus
   public void onEventMainThread(String message) {
        // other_car, other_ship and logout close this screen; any other string is ignored.
        if (TOOTHER_DUAN.equals(message) || "other_ship".equals(message) || "logout".equals(message)) {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (manager == null) {
                manager = getSupportFragmentManager();
            }
            tr = manager.beginTransaction();
            if (v == rl_order) {
                hideFragment(tr);
                setFragment(0);
                changeTabsState(rl_order);
            } else if (v == rl_mine) {
                // When not verified the transaction is still committed but empty, so the current
                // tab and its check box stay unchanged.
                if (isAllAuth()) {
                    hideFragment(tr);
                    setFragment(1);
                    changeTabsState(rl_mine);
                } else {
                    //去认证
                    toAuth();
                }

            }
            tr.commit();
            tr = null;
        }
    };
    //是否已经认证实名 true:已认证
    private boolean isAllAuth() {
        // Only status "1" counts as verified; userInfo is the value loaded in onResume.
        if ("1".equals(userInfo.status)) {
            return true;
        }
        return false;
    }

    private void toAuth() {
        String title = "未实名认证";
        DialogUtil.showNewStyleTwoButton(this, title, "取消", "去实名",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The passed listener closes the dialog by its shared id before starting
                        // AuthNameActivity.
                        DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                        Intent intent =new Intent(CourierActivity.this, AuthNameActivity.class);
                        startActivity(intent);
                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, so isAllAuth checks the current login user whenever the screen
        // returns.
        userInfo = QuariZaApplication.getLoginUser();
    }
}
