/*
 * Hosts CarSourceNoAuthFragment and CarSourceAuthFragment in content_source and switches between
 * them with hide/show transactions driven by two title tabs. For a "personal" user with a car_id
 * it also shows a work-status toggle, asks once through a two-button dialog, and posts the status
 * to update_work_status, storing the login record again when the reply code is "0". iddex keeps
 * the visible tab, so showing this fragment again or receiving "CarSpecialSourceFragmentRefsh"
 * posts the refresh string for that child. EventHideTitle events hide or show the title bar unless
 * the logged-in role is "shipoperator".
 */
package com.quariza.provider.car.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.bean.EventHideTitle;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.ShowHidAnimator;

import java.util.HashMap;

/**
 * 类描述：货源Fragment
 */
public class CarSpecialSourceFragment extends BaseFragment implements IHttpCall {
    /**
     * Static and shared: each user sets it, builds one transaction, commits it and nulls it again;
     * setFragment reads it, so it must be set before setFragment runs.
     */
    public static FragmentTransaction tr;
    private CarSourceNoAuthFragment noAuthFragment;
    private CarSourceAuthFragment authFragment;
    private FragmentManager manager;
    private RelativeLayout rl_source;
    private RelativeLayout rl_source_approve;
    private TextView tv_no_source;
    private TextView tv_source;
    private View ic_title;
    private FrameLayout content_source;
    private View iv_mainTitle;
    private LinearLayout ll_rootview;
    /**
     * 0 means the no-auth child and 1 the auth child; onHiddenChanged and the refresh event read
     * it.
     */
    private int iddex;// 记录当前调用fragment的索引
    private String token;
    private LoginBean userInfo;
    /**
     * Holds "1" or "0" once set here; showWorkStatus highlights tv_mang for "1" and tv_kong for
     * anything else.
     */
    private String drive_status;
    private TextView tv_kong, tv_mang;
    LinearLayout ll_kong;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The manager is fetched lazily because the listener can fire before onViewCreated has
            // stored it.
            if (manager == null) {
                manager = getActivity().getSupportFragmentManager();
            }
            tr = manager.beginTransaction();
            if (v == rl_source) {
                iddex = 0;
                tv_no_source.setTextColor(getResources().getColor(R.color.light_blue));
                tv_source.setTextColor(getResources().getColor(R.color.tvColor));
                // Every existing child is hidden before the chosen one is shown, so only one child
                // is visible; commitAllowingStateLoss lets the commit go through even after state
                // is saved.
                hideFragment(tr);
                setFragment(0);
            } else if (v == rl_source_approve) {
                iddex = 1;
                tv_no_source.setTextColor(getResources().getColor(R.color.tvColor));
                tv_source.setTextColor(getResources().getColor(R.color.title_yellow));
                hideFragment(tr);
                setFragment(1);
            }
            tr.commitAllowingStateLoss();
            tr = null;
        }
    };

    @Override
    public View onCreateView() {
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_car_special_source, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view) {
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        ll_rootview = (LinearLayout) view.findViewById(R.id.ll_rootview);
        content_source = (FrameLayout) view.findViewById(R.id.content_source);
        ll_kong = (LinearLayout) view.findViewById(R.id.ll_kong);
        tv_kong = (TextView) view.findViewById(R.id.tv_kong);
        tv_mang = (TextView) view.findViewById(R.id.tv_mang);

        setTitle(iv_mainTitle, "货源");
        userInfo = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        if (userInfo != null) {
            token = userInfo.token;
            // Only "personal" users keep the main title; other roles and a missing login hide it.
            if (!"personal".equals(userInfo.role)) {
                iv_mainTitle.setVisibility(View.GONE);
            } else {
                // The status toggle appears only when car_id is non-empty.
                if (userInfo.car_id != null && !"".equals(userInfo.car_id)) {
                    ll_kong.setVisibility(View.VISIBLE);
                    drive_status = userInfo.driver_status;
                    showWorkStatus();
                    // Either dialog button saves set_emptystate as true, so the dialog comes back
                    // on every view creation until one button is pressed.
                    boolean emptySate = SPUtils.getBoolean(getActivity(), "set_emptystate", false);
                    if (!emptySate) {
                        String title = "请选择您当前的状态" + "\n" + "\n" + "是否空车?";
                        // The first listener reports "1" and the second "0"; each closes the
                        // dialog and marks the choice as made before reporting.
                        DialogUtil.showForTwoButton(getActivity(), title, "忙碌", "空车", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                                SPUtils.saveBoolean(getActivity(), "set_emptystate", true);
                                drive_status = "1";
                                reportWorkStatus();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                                SPUtils.saveBoolean(getActivity(), "set_emptystate", true);
                                drive_status = "0";
                                reportWorkStatus();
                            }
                        });
                    }

                }
            }
        } else {
            iv_mainTitle.setVisibility(View.GONE);
        }
        initImageView(view);
        if (manager == null) {
            manager = getActivity().getSupportFragmentManager();
        }
        // Children are looked up by tag first, so instances the manager already holds are reused
        // instead of being added again.
        if (noAuthFragment == null) {
            noAuthFragment = (CarSourceNoAuthFragment) manager.findFragmentByTag("source_noauth");
        }
        if (authFragment == null) {
            authFragment = (CarSourceAuthFragment) manager.findFragmentByTag("source_auth");
        }
        // The first transaction shows tab 0, which matches the default iddex of 0.
        tr = manager.beginTransaction();
        hideFragment(tr);
        setFragment(0);
        tr.commitAllowingStateLoss();
        tr = null;
    }

    /**
     * Does nothing without a car_id; drive_status is set before this call, and userInfo only takes
     * it on a "0" reply.
     */
    private void reportWorkStatus() {
        if (userInfo.car_id != null && !"".equals(userInfo.car_id)) {
            HashMap<String, String> param = new HashMap<>();
            param.put("token", token);
            param.put("status", drive_status);
            loadData(param, "update_work_status");
        }
    }

    private void initImageView(View view) {
        ic_title = view.findViewById(R.id.ic_title);
        rl_source = (RelativeLayout) ic_title.findViewById(R.id.rl_source);
        rl_source_approve = (RelativeLayout) ic_title.findViewById(R.id.rl_source_approve);
        tv_no_source = (TextView) ic_title.findViewById(R.id.tv_no_source);
        tv_source = (TextView) ic_title.findViewById(R.id.tv_source);
        rl_source.setOnClickListener(onClickListener);
        rl_source_approve.setOnClickListener(onClickListener);
    }

    private void hideFragment(FragmentTransaction tr) {
        if (noAuthFragment != null) {
            tr.hide(noAuthFragment);
        }
        if (authFragment != null) {
            tr.hide(authFragment);
        }
    }

    /**
     * The first call for an index adds the child under its tag, and later calls only show it;
     * index values other than 0 and 1 change nothing.
     */
    private void setFragment(int i) {
        switch (i) {
            case 0:
                if (noAuthFragment == null) {
                    noAuthFragment = new CarSourceNoAuthFragment();
                    tr.add(R.id.content_source, noAuthFragment, "source_noauth");
                } else {
                    tr.show(noAuthFragment);
                }
                break;
            case 1:
                if (authFragment == null) {
                    authFragment = new CarSourceAuthFragment();
                    tr.add(R.id.content_source, authFragment, "source_auth");
                } else {
                    tr.show(authFragment);
                }
                break;
        }
    }

    @Override
    public void setClickLister() {
        ll_kong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the saved userInfo.driver_status rather than drive_status: "1"
                // sends "0", and anything else, including null, sends "1".
                if ("1".equals(userInfo.driver_status)) {
                    drive_status = "0";
                } else {
                    drive_status = "1";
                }
                reportWorkStatus();
            }
        });
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        // Only the update_work_status tag is sent; any other tag is ignored.
        if (tag != null && tag.equals("update_work_status")) {
            OkRequest.setIcall(this);
            PostRequest.post(getActivity(), params, "https://api.freight.example/api2/update_work_status", tag);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this fragment becomes visible again, it posts the refresh string for the child that
        // iddex points to.
        if (!hidden) {
            if (iddex == 0) {
                EventBus.getDefault().post("CarSourceNoAuthFragmentRefsh");
            } else {
                EventBus.getDefault().post("CarSourceAuthFragmentRefsh");
            }
        }
    }

    public void onEventMainThread(Object data) {
        if (data instanceof String) {
            if ("CarSpecialSourceFragmentRefsh".equals(data)) {
                if (iddex == 0) {
                    EventBus.getDefault().post("CarSourceNoAuthFragmentRefsh");
                } else {
                    EventBus.getDefault().post("CarSourceAuthFragmentRefsh");
                }
            }
        }
        // Title hide and show also apply when no user is logged in; only "shipoperator" users are
        // excluded.
        if (data instanceof EventHideTitle) {
            EventHideTitle hie = (EventHideTitle) data;
            LoginBean login = QuariZaApplication.getLoginUser();
            if (login == null || !"shipoperator".equals(login.role)) {//不是货主
                if (hie.isHide) {
                    ShowHidAnimator.onHide(ic_title, content_source, ll_rootview);
                } else {
                    ShowHidAnimator.onShow(ic_title, content_source, ll_rootview);
                }
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // Status update is the only request this fragment sends, so any "0" reply is taken as its
        // success; userInfo is updated even when detached, while the toggle and stored copy are
        // updated only while attached.
        if (bean != null && bean.code.equals("0")) {
            userInfo.driver_status = drive_status;
            if (getActivity() == null) {
                return;
            }
            showWorkStatus();
            SPUtils.saveObject(getActivity(), "login_info", userInfo);
        }
    }

    private void showWorkStatus() {
        // getActivity must be non-null here; onResponse checks it before calling.
        if ("1".equals(drive_status)) {
            tv_mang.setBackgroundResource(R.drawable.bg_check);
            tv_kong.setBackgroundResource(R.color.white);
            tv_kong.setTextColor(getActivity().getResources().getColor(R.color.font_333333));
            tv_mang.setTextColor(getActivity().getResources().getColor(R.color.white));
        } else {
            tv_kong.setBackgroundResource(R.drawable.bg_check);
            tv_mang.setBackgroundResource(R.color.white);
            tv_mang.setTextColor(getActivity().getResources().getColor(R.color.font_333333));
            tv_kong.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
    }
}
