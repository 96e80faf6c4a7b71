/*
 * Base for fragments whose content sits inside a pull-to-refresh frame: a subclass supplies the
 * layout id, binds its own views in initViews and loads data in beginRefresh, which the frame's
 * handler calls on each refresh. The inflated root is kept on the fragment, so inflation, view
 * setup and the call to loadAuto happen only when onCreateView finds no root. Server error codes
 * passed to showLoadError, and the flags of a LoginBean checked by isAllAuth and toAuth, become
 * dialogs that either clear the stored login and open LoginActivity or open the real-name or
 * company authentication screens.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.activitys.LoginActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.config.Config;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class RefreshFragment extends Fragment {
    protected View root;

    /**
     * Looked up in initFrameLayout and null before that, so showEmpty and dismissEmpty throw
     * NullPointerException if called first.
     */
    protected View empty;

    protected PtrClassicFrameLayout ptrFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment keeps root after its view is destroyed, so only the first call inflates;
        // initViews runs before initFrameLayout so the subclass's views already exist when the
        // frame can start calling beginRefresh.
        if (root == null) {
            root = inflater.inflate(setLayout(), container, false);
            initViews();
            initFrameLayout();
        } else {
            // A reused root can still be attached to the previous container, and a view that has a
            // parent cannot be added again, so it is detached first; removeAllViewsInLayout clears
            // every child of that parent, not only root.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        return root;
    }

    /**
     * The layout must hold a view with id empty and a PtrClassicFrameLayout with id
     * ptr_framelayout, or initFrameLayout throws.
     */
    protected abstract int setLayout();

    protected abstract void initViews();

    protected void initFrameLayout() {
        this.empty = root.findViewById(R.id.empty);

        // A view of another type here fails the cast, and a missing one leaves ptrFrame null so
        // the next line throws.
        ptrFrame = (PtrClassicFrameLayout) root.findViewById(R.id.ptr_framelayout);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                beginRefresh();
            }
        });

        // Ties the header's last-update time to this fragment.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // Called last, after the handler is set, so anything it starts goes through beginRefresh.
        ptrFrame.loadAuto();
    }

    protected abstract void beginRefresh();

    protected void showEmpty() {
        this.empty.setVisibility(View.VISIBLE);
    }

    protected void dismissEmpty() {
        this.empty.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name comes from BaseFragment, not the subclass, so every fragment built on this
        // class reports the same name; onPause ends that same name, keeping the calls paired.
        MobclickAgent.onPageStart(BaseFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BaseFragment.class.getSimpleName());
    }

    // 统一的数据获取失败的错误信息
    protected void showLoadError(Object code, Object msg) {
        // code is the receiver of every equals, so only a String can match: the Integer 2001 would
        // not equal "2001" and falls through to the generic dialog. Example: code "1042" gives the
        // real-name prompt; LOGOUT and NOTACCREDIT both give the logout dialog; NONET shows
        // nothing.
        try {
            if (code.equals(Config.LOGOUT)) {
                logout(msg);
            } else if (code.equals(Config.NOTAUTHNAME)) {// 未实名认证
                final String title = "未实名认证";
                DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去实名", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                        Intent intent = new Intent(getActivity(), AuthNameActivity.class);
                        startActivity(intent);
                    }
                });

            } else if (code.equals(Config.NOTAUTHGONGSI)) {// 未公司认证
                final String title = "未公司认证";
                DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                        Intent intent = new Intent(getActivity(), CarCompanyAuthActivity.class);
                        startActivity(intent);
                    }
                });

            } else if (code.equals(Config.NOTACCREDIT)) {
                logout(msg);
            } else if (code.equals(Config.NONET)) {
                // 无网络时不弹出提示
            } else {
                // A non-String msg fails this cast and a null code throws earlier; the empty catch
                // swallows both, so no dialog appears.
                DialogUtil.showForOneButton(getActivity(), (String) msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissDialog(oneButtonId);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copied from DialogUtil.oneButtonId when the fragment is constructed; the one-button dialogs
     * here are dismissed by this value.
     */
    public int oneButtonId = DialogUtil.oneButtonId;

    public String getTime(Date date) {// 时间的转换
        // A new formatter per call means no SimpleDateFormat is shared, since that class is not
        // thread-safe; output is year-month-day with no time part, and a null date throws.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Nothing changes until the user taps the dialog; then the stored login is cleared, the dialog
     * dismissed, LoginActivity started with extra type "1", and the string logout posted on the
     * default EventBus, in that order.
     */
    private void logout(Object msg) {
        String logoutMsg = (String) msg;
        DialogUtil.showForOneButton(getActivity(), logoutMsg, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cleanCache();
                DialogUtil.dismissDialog(oneButtonId);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                EventBus.getDefault().post("logout");

                getActivity();
            }
        });
    }

    /**
     * Uses the host activity as context, so the fragment must be attached; each of the three keys
     * is overwritten rather than removed.
     */
    protected void cleanCache() {
        SPUtils.saveObject(getActivity(), "login_info", null);
        SPUtils.saveBoolean(getActivity(), "islogin", false);
        SPUtils.saveString(getActivity(), "pay_band", "");
    }

    /**
     * Changes the whole host window, so the dimming stays until another call restores it, such as
     * backgroundAlpha(1f).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    protected void toLogin() {
        QuariZaApplication.toLogin(getActivity());
    }

    /**
     * A PERSONAL role needs only status "1"; any other role, null included, also needs
     * logistics_status "1". Example: role logistics, status "1", logistics_status "0" returns
     * false. A null lb throws.
     */
    protected boolean isAllAuth(LoginBean lb) {
        if (Config.PERSONAL.equals(lb.role)) {
            return "1".equals(lb.status);
        } else {
            return ("1".equals(lb.status) && "1".equals(lb.logistics_status));
        }

    }

    /**
     * The real-name check comes first, so at most one dialog shows: status not "1" gives the
     * real-name prompt, otherwise logistics_status not "1" gives the company prompt, and with both
     * "1" nothing happens. Unlike isAllAuth, role is not consulted.
     */
    protected void toAuth(LoginBean lb) {
        if (!"1".equals(lb.status)) {
            final String title = "未实名认证";
            DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去实名", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                    Intent intent = new Intent(getActivity(), AuthNameActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            if (!"1".equals(lb.logistics_status)) {
                final String title = "未公司认证";
                DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                        Intent intent = new Intent(getActivity(), CarCompanyAuthActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
    }

}
