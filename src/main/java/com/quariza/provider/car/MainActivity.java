/*
 * Hosts the car-side home screen: five bottom tabs, each backed by a page kept in one content
 * frame. Switching tabs hides every cached page, then adds or shows the chosen one within one
 * transaction. The page class a tab uses depends on the stored login's role. Every tab but the
 * first is gated by login and by isAllAuth, falling back to login or a verification dialog. The
 * static tr holds the open transaction, so setFragment only works between beginTransaction and the
 * following commit, after which tr is reset to null. Bus string messages can close the screen or
 * jump to the order tab.
 */
package com.quariza.provider.car;

import android.content.Intent;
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
import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.car.fragment.CarMineOwenFragment;
import com.quariza.provider.car.fragment.CarMineSpecialFragment;
import com.quariza.provider.car.fragment.CarOrderCompanyFragment;
import com.quariza.provider.car.fragment.CarOrderFragment;
import com.quariza.provider.car.fragment.CarOrderSpecialFragment;
import com.quariza.provider.car.fragment.CarReportedragment;
import com.quariza.provider.car.fragment.CarServiceFragment;
import com.quariza.provider.car.fragment.CarSpecialFirstFragment;
import com.quariza.provider.car.fragment.CarSpecialLineFragment;
import com.quariza.provider.car.fragment.CarSpecialSourceFragment;

import java.util.HashMap;

public class MainActivity extends BaseActivity {

    private FragmentManager manager;
    /**
     * Shared open transaction: set by beginTransaction just before setFragment runs, because
     * setFragment adds and shows pages through it, and set back to null right after the commit.
     * Being static, it is one slot for every instance.
     */
    public static FragmentTransaction tr;

    /**
     * Cached tab pages: each is null until first added or found by tag, and after that is only
     * hidden or shown, never replaced, so its class is fixed by the role seen when it was created.
     */
    private Fragment source_fragment;
    private Fragment order_fragment;
    private Fragment personal_source_fragment;
    private Fragment mine_fragment;

    private RelativeLayout rl_source;
    private RelativeLayout rl_baoemaple;
    private RelativeLayout rl_order;
    private RelativeLayout rl_insure;
    private RelativeLayout rl_mine;

    private CheckBox rb_source;
    private CheckBox rb_baoemaple;
    private CheckBox rb_order;
    private CheckBox rb_insure;
    private CheckBox rb_mine;

    /**
     * Stored login read from preferences in finView and on each onResume; null means nobody is
     * logged in, and the tab paths check for that before reading role or status.
     */
    private LoginBean userInfo;
    private CarSpecialLineFragment carSpecialLineFragment;

    private CarServiceFragment carServiceFragment;

    private CarReportedragment carUpFragment;

    /**
     * Arguments for the order page, set only by the sendGoodsSuccess event and otherwise null.
     */
    private Bundle sendBundle;


    /**
     * Records the car side under "where" in preferences on every creation, then inflates the
     * layout without a parent.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {

        SPUtils.saveString(this, "where", "car");

        return inflater.inflate(R.layout.activity_main, null);

    }

    /**
     * Re-reads the login on each resume so a login or logout made elsewhere relabels the tabs;
     * with nobody logged in the labels keep their current text, and pages already created are not
     * swapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        if (userInfo != null) {
            rb_insure.setText("服务");
            if ("specialline".equals(userInfo.role)) {
                rb_baoemaple.setText("专线上报");
            } else {
                rb_baoemaple.setText("空车上报");
            }
        }
    }

    @Override
    protected void finView() {
        // Registered here and unregistered in onDestroy; between the two, onEventMainThread
        // receives bus strings.
        EventBus.getDefault().register(this);

        iv_mainTitle.setVisibility(View.GONE);

        rl_source = (RelativeLayout) findViewById(R.id.rl_source);
        rl_baoemaple = (RelativeLayout) findViewById(R.id.rl_baoemaple);
        rl_order = (RelativeLayout) findViewById(R.id.rl_order);
        rl_insure = (RelativeLayout) findViewById(R.id.rl_insure);
        rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);

        // All five tab areas share one listener, which tells them apart by reference.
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

        // Same labelling as onResume; it must come after the checkboxes are found above.
        userInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        if (userInfo != null) {
            rb_insure.setText("服务");
            if ("specialline".equals(userInfo.role)) {
                rb_baoemaple.setText("专线上报");
            } else {
                rb_baoemaple.setText("空车上报");
            }
        }

        // Fetched lazily here, as in the click listener and the event handler.
        if (manager == null) {
            manager = getSupportFragmentManager();
        }
        // Pages restored with a recreated activity are reused, so none is added twice.
        source_fragment = manager.findFragmentByTag("source");
        personal_source_fragment = manager.findFragmentByTag("personal_source");
        carSpecialLineFragment = (CarSpecialLineFragment) manager.findFragmentByTag("special_line");
        carUpFragment = (CarReportedragment) manager.findFragmentByTag("up");
        order_fragment = manager.findFragmentByTag("order");
        carServiceFragment = (CarServiceFragment) manager.findFragmentByTag("service");
        mine_fragment = manager.findFragmentByTag("mine");
        // Startup shows the first tab: hide any restored pages, add or show its page, check its
        // box, then commit and clear the shared slot.
        tr = manager.beginTransaction();
        hideFragment(tr);
        //设置显示界面
        setFragment(0);

        //设置默认底栏状态
        changeTabsState(rl_source);
        // Unlike the click and event paths, this uses commit, which throws if the state has
        // already been saved.
        tr.commit();
        tr = null;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> param, String action) {
    }

    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Repeat count 0 skips the auto-repeats of a held key, so only separate presses count.
        // Example: a press at 10000 ms stores 10000 and shows the hint; a press at 11500 ms gives
        // 1500, not over 2000, and calls System.exit; at 12500 ms instead, 2500 exceeds it and the
        // hint shows again with a new stamp.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                String msg = "再按一次返回键退出程序";
                ToastUtil.showToast(MainActivity.this, msg);
                exitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }

            // Back is consumed either way, so the default back handling never runs for it.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 参数初始化Fragment
     * index:Table
     */
    private void setFragment(int index) {

        // Adds the page for index on first use, tagged so finView can find it after recreation, or
        // shows the cached one. Callers hide all pages first and must have tr open. Indexes 1, 2
        // and 4 read userInfo.role, so callers reach them only once userInfo is non-null; any
        // other index does nothing.
        switch (index) {
            case 0:
                // A logged-in user with role personal gets the personal source page; any other
                // role, or no login, gets the shared first page under tag source.
                if (userInfo != null) {
                    if ("personal".equals(userInfo.role)) {
                        if (personal_source_fragment == null) {
                            personal_source_fragment = new CarSpecialSourceFragment();
                            tr.add(R.id.content_frame, personal_source_fragment, "personal_source");
                        } else {
                            tr.show(personal_source_fragment);
                        }
                    } else {
                        if (source_fragment == null) {
                            source_fragment = new CarSpecialFirstFragment();
                            tr.add(R.id.content_frame, source_fragment, "source");
                        } else {
                            tr.show(source_fragment);
                        }
                    }
                } else {
                    if (source_fragment == null) {
                        source_fragment = new CarSpecialFirstFragment();
                        tr.add(R.id.content_frame, source_fragment, "source");
                    } else {
                        tr.show(source_fragment);
                    }
                }

                break;
            case 1:
                // Role specialline gets the line report page, and every other role gets the other
                // report page, matching the tab label set in onResume.
                if ("specialline".equals(userInfo.role)) {
                    if (carSpecialLineFragment == null) {
                        carSpecialLineFragment = new CarSpecialLineFragment();
                        tr.add(R.id.content_frame, carSpecialLineFragment, "special_line");
                    } else {
                        tr.show(carSpecialLineFragment);
                    }
                } else {
                    if (carUpFragment == null) {
                        carUpFragment = new CarReportedragment();
                        tr.add(R.id.content_frame, carUpFragment, "up");
                    } else {
                        tr.show(carUpFragment);
                    }
                }
                break;
            case 2:
                // The order page class follows the role only at first creation; later visits just
                // show the cached page.
                if (null == order_fragment) {
                    if (userInfo.role.equals("personal")) {
                        order_fragment = new CarOrderFragment();
                    } else if (userInfo.role.equals("specialline")) {
                        order_fragment = new CarOrderSpecialFragment();
                        // The bundle is attached only when the page is created here, so a
                        // sendGoodsSuccess arriving after the page exists does not reach its
                        // arguments, and the personal order page never receives it.
                        if (sendBundle != null) {
                            order_fragment.setArguments(sendBundle);
                        }
                    } else if (userInfo.role.equals("logistics")) {
                        order_fragment = new CarOrderCompanyFragment();
                        if (sendBundle != null) {
                            order_fragment.setArguments(sendBundle);
                        }
                    }
                    tr.add(R.id.content_frame, order_fragment, "order");
                } else {
                    tr.show(order_fragment);
                }
                break;
            case 3:
                if (carServiceFragment == null) {
                    carServiceFragment = new CarServiceFragment();
                    tr.add(R.id.content_frame, carServiceFragment, "service");
                } else {
                    tr.show(carServiceFragment);
                }
                break;
            case 4:
                // Role personal gets CarMineOwenFragment; any other role gets
                // CarMineSpecialFragment.
                if (null == mine_fragment) {
                    if (userInfo.role.equals("personal")) {
                        mine_fragment = new CarMineOwenFragment();
                    } else {
                        mine_fragment = new CarMineSpecialFragment();
                    }
                    tr.add(R.id.content_frame, mine_fragment, "mine");

                } else {
                    tr.show(mine_fragment);
                }
                break;
            default:
                break;
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (manager == null) {
                manager = getSupportFragmentManager();
            }
            // Each click opens a fresh transaction in the shared slot, which the branches below
            // fill through hideFragment and setFragment.
            tr = manager.beginTransaction();
            // The first tab is open to everyone. The other four need a login and a passing
            // isAllAuth; otherwise they open login or a verification dialog and leave the current
            // page and checkboxes unchanged.
            if (view == rl_source) {
                hideFragment(tr);
                setFragment(0);
                changeTabsState(rl_source);
            } else if (view == rl_baoemaple) {
                if (userInfo != null) {
                    if (isAllAuth()) {
                        hideFragment(tr);
                        setFragment(1);
                        changeTabsState(rl_baoemaple);
                    } else {
                        toAuth();
                    }
                } else {
                    toLogin();
                }
            } else if (view == rl_order) {
                if (userInfo != null) {
                    if (isAllAuth()) {
                        hideFragment(tr);
                        setFragment(2);
                        changeTabsState(rl_order);
                    } else {
                        toAuth();
                    }
                } else {
                    toLogin();
                }

            } else if (view == rl_insure) {
                if (userInfo != null) {
                    if (isAllAuth()) {
                        // Checking the box before hiding makes no difference here, because
                        // changeTabsState only touches checkboxes, never the transaction.
                        changeTabsState(rl_insure);
                        hideFragment(tr);
                        setFragment(3);
                    } else {
                        toAuth();
                    }
                } else {
                    toLogin();
                }

            } else if (view == rl_mine) {
                if (userInfo != null) {
                    if (isAllAuth()) {
                        changeTabsState(rl_mine);
                        hideFragment(tr);
                        setFragment(4);
                    } else {
                        toAuth();
                    }
                } else {
                    toLogin();
                }
            }
            // Committed on every click, even when a gate left the transaction empty; allowing
            // state loss stops a click that comes after state saving from throwing.
            tr.commitAllowingStateLoss();
            tr = null;
        }
    };

    /**
     * button颜色改变
     */
    private void changeTabsState(RelativeLayout view) {
        // Checks only the box whose area equals view and unchecks the rest: for example, rl_order
        // checks only rb_order. A view matching none of them clears all five.
        rb_source.setChecked(rl_source == view);
        rb_baoemaple.setChecked(rl_baoemaple == view);
        rb_order.setChecked(rl_order == view);
        rb_insure.setChecked(rl_insure == view);
        rb_mine.setChecked(rl_mine == view);
    }


    /**
     * 隐藏所有已添加的页面
     */
    protected void hideFragment(FragmentTransaction tr) {
        // Hides each page that exists, whichever role created it; a new page field must be hidden
        // here too, or it would stay visible under the chosen tab.
        if (null != source_fragment) {
            tr.hide(source_fragment);
        }
        if (null != carSpecialLineFragment) {
            tr.hide(carSpecialLineFragment);
        }
        if (null != order_fragment) {
            tr.hide(order_fragment);
        }
        if (null != carServiceFragment) {
            tr.hide(carServiceFragment);
        }
        if (null != mine_fragment) {
            tr.hide(mine_fragment);
        }
        if (null != carUpFragment) {
            tr.hide(carUpFragment);
        }
        if (null != personal_source_fragment) {
            tr.hide(personal_source_fragment);
        }
    }


    /**
     * Bus message that, like logout or login_success, closes this screen.
     */
    private String TOOTHER_DUAN = "other_ship";

    /**
     * eventBus 消息处理
     *
     * @param message
     */
    public void onEventMainThread(String message) {
        // Delivered on the main thread under the bus's onEventMainThread naming. The listed
        // strings finish the screen; the second check below still runs afterward but cannot match
        // the same message.
        if ("logout".equals(message) || "login_success".equals(message) || TOOTHER_DUAN.equals(message) || "uploadsuccess".equals(message) || "other_ourier".equals(message)) {
            finish();
        }
        // Jumps to the order tab through the same gate as a click, using the login cached at the
        // last resume or finView. It sets sendBundle first so that a freshly created order page
        // receives it.
        if ("sendGoodsSuccess".equals(message)) {

            if (manager == null) {
                manager = getSupportFragmentManager();
            }
            tr = manager.beginTransaction();
            if (userInfo != null) {
                if (isAllAuth()) {
                    sendBundle = new Bundle();
                    sendBundle.putString("sendGoodsSuccess", "sendGoodsSuccess");

                    hideFragment(tr);
                    setFragment(2);
                    changeTabsState(rl_order);
                } else {
                    toAuth();
                }
            } else {
                toLogin();
            }
            tr.commitAllowingStateLoss();
            tr = null;
        }
    }

    /**
     * to登陆页面
     */
    private void toLogin() {

        QuariZaApplication.toLogin(this);
    }


    /**
     * Pairs with the register in finView so the bus stops delivering to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requires a non-null userInfo. Role personal needs only status "1"; any other role also needs
     * logistics_status "1". For example, role logistics with status "1" and logistics_status "0"
     * gives false.
     */
    private boolean isAllAuth() {
        boolean result = false;
        if ("personal".equals(userInfo.role)) {
            //个人
            if ("1".equals(userInfo.status)) {
                result = true;
            }
        } else {
            //公司 && 公司认证
            if ("1".equals(userInfo.status) && "1".equals(userInfo.logistics_status)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Called only after isAllAuth fails. If status is not "1", it offers real-name verification;
     * if status is "1" but logistics_status is not, it offers company verification; when both are
     * "1", no dialog appears.
     */
    private void toAuth() {
        if ("1".equals(userInfo.status)) {
            //已实名
            if (!"1".equals(userInfo.logistics_status)) {
                String title = "未公司认证";
                DialogUtil.showNewStyleTwoButton(this, title, "取消", "去认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed through its shared id before the next screen
                        // starts.
                        DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                        Intent intent = new Intent(MainActivity.this, CarCompanyAuthActivity.class);
                        startActivity(intent);
                    }
                });
            }
        } else {
            //未实名
            String title = "未实名认证";
            DialogUtil.showNewStyleTwoButton(this, title, "取消", "去实名", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                    Intent intent = new Intent(MainActivity.this, AuthNameActivity.class);
                    startActivity(intent);
                }
            });
        }
    }


}
