/*
 * A three-tab container (source, send goods, find car) that swaps child fragments inside
 * R.id.content_fram using the activity's fragment manager. On view creation it reuses child
 * fragments found by tag, hides them all and shows the source tab. A tab click opens one shared
 * transaction in tr, then recolors the labels and moves the cursor, then hides every child and
 * shows or adds the chosen one. The send-goods tab opens only when login info, reloaded in
 * onResume, exists and passes the authentication check. When this fragment is shown again, it
 * posts an EventBus string that asks the active child to refresh.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;

import java.util.HashMap;

/**
 * @desc: 车主专线第一个界面
 */

public class CarSpecialFirstFragment extends BaseFragment{


    /**
     * Title container; the tab labels and cursor views are looked up inside it rather than in the
     * whole layout.
     */
    private View iv_mainTitle; // 标题

    private TextView cb_findhuo, // 找货
            cb_sendhuo, // 发货
            cb_findcar; // 找车

    /**
     * Underline markers for the tabs; after a successful tab click exactly one of them is visible.
     */
    private TextView cursor1, cursor2, cursor3;

    /**
     * Null means no stored login, which makes the send-goods tab call toLogin instead of
     * switching.
     */
    private LoginBean userInfo;

    /**
     * Selected tab: 0 source, 1 send goods, 2 find car. It starts at 0, matching the tab shown in
     * onViewCreated, and onHiddenChanged reads it.
     */
    private int iddex;

    /**
     * Open transaction shared by hideFragment and setFragment. It is assigned just before them and
     * nulled after commit, so setFragment only works while it is open. Being static, it is shared
     * by every instance.
     */
    public static FragmentTransaction tr;
    /**
     * The activity's manager, not a child manager, so the tags "special_source", "special_send"
     * and "special_findcar" must be unique within the whole activity.
     */
    private FragmentManager manager;

    private CarSpecialSourceFragment sourceFragment; // 货源
    private CarSendGoosFragment sendGoosFragment; // 发货
    private Fragment findCarsFragment; // 找车

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_car_special, null);
    }

    @Override
    public void onViewCreated(View view) {
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        cb_findhuo = (TextView) iv_mainTitle.findViewById(R.id.cb_findhuo);
        cb_sendhuo = (TextView) iv_mainTitle.findViewById(R.id.cb_sendhuo);
        cb_findcar = (TextView) iv_mainTitle.findViewById(R.id.cb_findcar);

        if (cb_findhuo != null){
            cb_findhuo.setOnClickListener(onClickListener);
        }
        if (cb_sendhuo != null){
            cb_sendhuo.setOnClickListener(onClickListener);
        }
        if (cb_findcar != null){
            cb_findcar.setOnClickListener(onClickListener);
        }


        initImageView();

        if (manager == null){
            manager = getActivity().getSupportFragmentManager();
        }
        if (sourceFragment == null){
            sourceFragment = (CarSpecialSourceFragment) manager.findFragmentByTag("special_source");
        }
        if (sendGoosFragment == null){
            sendGoosFragment = (CarSendGoosFragment) manager.findFragmentByTag("special_send");
        }
        if (findCarsFragment == null){
            findCarsFragment = manager.findFragmentByTag("special_findcar");
        }

        // Children restored with the activity are taken up again, and all are hidden before the
        // source tab is shown.
        tr = manager.beginTransaction();
        hideFragment(tr);
        setFragment(0);
        // State-loss commit lets the switch go through even after the activity saved its state, at
        // the cost of the change not being saved.
        tr.commitAllowingStateLoss();
        tr = null;
    }

    /**
     * Null children have not been created yet and are skipped. This must run before setFragment in
     * the same transaction, so that only the chosen tab ends up visible.
     */
    private void hideFragment(FragmentTransaction tr){

        if (sourceFragment != null){
            tr.hide(sourceFragment);
        }
        if (sendGoosFragment != null){
            tr.hide(sendGoosFragment);
        }
        if (findCarsFragment != null){
            tr.hide(findCarsFragment);
        }
    }

    /**
     * The first selection creates and adds the child under its tag; later selections only show it.
     * Any index other than 0 to 2 changes nothing.
     */
    private void setFragment(int i){

        switch (i){
            case 0:
                if (sourceFragment == null){
                    sourceFragment = new CarSpecialSourceFragment();
                    tr.add(R.id.content_fram , sourceFragment, "special_source");
                }else {
                    tr.show(sourceFragment);
                }
                break;
            case 1:
                if (sendGoosFragment == null){
                    sendGoosFragment = new CarSendGoosFragment();
                    tr.add(R.id.content_fram , sendGoosFragment, "special_send");
                }else {
                    tr.show(sendGoosFragment);
                }
                break;
            case 2:
                if (findCarsFragment == null){
                    findCarsFragment = new CarFindCarFragment();
                    tr.add(R.id.content_fram , findCarsFragment, "special_findcar");
                }else {
                    tr.show(findCarsFragment);
                }
                break;
        }
    }

    private void initImageView(){
        cursor1 = (TextView)iv_mainTitle.findViewById(R.id.cursor1);
        cursor2 = (TextView)iv_mainTitle.findViewById(R.id.cursor2);
        cursor3 = (TextView)iv_mainTitle.findViewById(R.id.cursor3);
    }

    @Override
    public void setClickLister() {

    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {

    }


    /**
     * A transaction is opened and committed on every click. When the send-goods tab is refused, it
     * commits with no changes and the tab state and iddex stay as they were.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (manager == null){
                manager = getActivity().getSupportFragmentManager();
            }

            // The selected label is white and the others are gray.
            int selectedColor = getResources().getColor(R.color.white);
            int unselectedColor = getResources().getColor(R.color.first_title_gray);

            tr = manager.beginTransaction();
            if (v == cb_findhuo){
                iddex = 0;
                cb_findhuo.setTextColor(selectedColor);
                cb_sendhuo.setTextColor(unselectedColor);
                cb_findcar.setTextColor(unselectedColor);

                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.INVISIBLE);
                cursor3.setVisibility(View.INVISIBLE);

                hideFragment(tr);
                setFragment(0);

            }else if (v == cb_sendhuo){
                // Two gates, in order: login info must exist, then isAllAuth must pass. Failing
                // the second opens an authentication prompt instead.
                if (userInfo != null){
                    if (isAllAuth()){
                        iddex = 1;
                        cb_findhuo.setTextColor(unselectedColor);
                        cb_sendhuo.setTextColor(selectedColor);
                        cb_findcar.setTextColor(unselectedColor);
                        cursor1.setVisibility(View.INVISIBLE);
                        cursor2.setVisibility(View.VISIBLE);
                        cursor3.setVisibility(View.INVISIBLE);

                        hideFragment(tr);
                        setFragment(1);
                    }else {
                        toAuth();
                    }
                }else {
                    toLogin();
                }
            }else if (v == cb_findcar){
                iddex = 2;
                cb_findhuo.setTextColor(unselectedColor);
                cb_sendhuo.setTextColor(unselectedColor);
                cb_findcar.setTextColor(selectedColor);
                cursor1.setVisibility(View.INVISIBLE);
                cursor2.setVisibility(View.INVISIBLE);
                cursor3.setVisibility(View.VISIBLE);

                hideFragment(tr);
                setFragment(2);
            }
            // Committed even when nothing was queued, which is harmless, and then cleared so no
            // stale transaction is reused.
            tr.commitAllowingStateLoss();
            tr = null;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a login or authentication finished on another screen counts
        // at the next tab click.
        userInfo = (LoginBean) SPUtils.getObject(getActivity() , "login_info");
    }

    /**
     * 是否全部认证
     */
    private boolean isAllAuth(){
        // The "personal" role needs only status "1". Any other role, including null, also needs
        // logistics_status "1". Example: role "company", status "1", logistics_status "0" gives
        // false. userInfo must be non-null, which the click handler ensures.
        if ("personal".equals(userInfo.role)){ // 个人
            if ("1".equals(userInfo.status)){
                return true;
            }
        }else {
            if ("1".equals(userInfo.status) && "1".equals(userInfo.logistics_status)){
                return true;
            }
        }
        return false;
    }

    /**
     * 去认证
     */
    private void toAuth(){

        // Reached only when isAllAuth failed. Status "1" with logistics_status not "1" offers
        // company authentication, and any other status offers real-name authentication. For the
        // personal role this always means the real-name prompt.
        if ("1".equals(userInfo.status)){
            if (!"1".equals(userInfo.logistics_status)){
                String title = "未公司认证";
                DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去认证",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is closed by its id before the next screen starts.
                                DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                                Intent intent = new Intent(getActivity() , CarCompanyAuthActivity.class);
                                startActivity(intent);
                            }
                        });
            }
        }else {
            String title = "未实名认证";
            DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去实名",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                            Intent intent = new Intent(getActivity() , AuthNameActivity.class);
                            startActivity(intent);
                        }
                    });
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a reveal posts an event. Tab 1 has no matching event, so the send-goods child is
        // not asked to reload.
        if(!hidden){
            if (iddex == 0){
                EventBus.getDefault().post("CarSpecialSourceFragmentRefsh");
            }else if (iddex == 2){
                EventBus.getDefault().post("CarFindCarsFragmenttRefsh");
            }
        }
    }

}
