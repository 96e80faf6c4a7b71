/*
 * Drives the home screen through BaseFragment's hooks. onCreateView inflates the layout and reads
 * the login flag from preferences. onViewCreated finds the views, builds the title bar and avatar,
 * attaches the grid adapter and feeds the ad carousel from a bundled JSON asset. setClickLister
 * attaches the click handlers to those views, so it depends on them already being found. The
 * order, vehicle and grid entries check is_login and send a logged-out user to LoginActivity, and
 * onResume re-reads that flag so it reflects a login done elsewhere. The avatar follows the
 * saved-record-or-fetch path, and onResponse handles the t_get_user_info reply.
 */
package com.quariza.provider.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.kevin.loopview.utils.JsonTool;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.view.MyGridView;
import com.quariza.provider.activitys.ListInsuanceSlipActivity;
import com.quariza.provider.activitys.LoginActivity;
import com.quariza.provider.activitys.MyorderActivity;
import com.quariza.provider.activitys.RealTimeOrderActivity;
import com.quariza.provider.activitys.SearchOrderActivity;
import com.quariza.provider.activitys.VehicleActivity;
import com.quariza.provider.adapter.HomeBusinessAdapter;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.UserInfoBean;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.utils.LocalFileUtils;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

public class MainFragment extends BaseFragment implements View.OnClickListener, IHttpCall, BaseLoopAdapter.OnItemClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout rl_titleLeft;
    private FrameLayout rl_bottom;
    private MyGridView mg_practice;
    private ScrollView ic_homepager;
    private CircleImageView profile_image;
    private String token;

    private HomeBusinessAdapter adapter;

    private TextView tv_main_order,tv_main_vehicle;

    ImageLoader loader;

    DisplayImageOptions option;
    @Override
    public View onCreateView() {
        View view = View.inflate(getActivity(), R.layout.frag_main, null);
        // A missing "islogin" key reads as false, so a first launch counts as logged out.
        is_login = SPUtils.getBoolean(getActivity(),
                "islogin", false);
        option = ImagerLoaderHelper.getInstance().getOptions();
        loader = ImageLoader.getInstance();
        return view;
    }

    @Override
    public void onViewCreated(View view) {
        View iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        setTitleMsg(iv_mainTitle);
        ic_homepager = (ScrollView) view.findViewById(R.id.ic_homepager);
        // Scrolls the home page back to its top when the view is created.
        ic_homepager.smoothScrollTo(0,0);
        rl_bottom = (FrameLayout)view.findViewById(R.id.rl_bottom);
        // Alpha 0 on a 0-255 scale makes the bottom frame's background drawable fully transparent,
        // while its child views stay visible.
        rl_bottom.getBackground().setAlpha(0);
        // The carousel and the grid are looked up inside the scroll view rather than the whole
        // layout.
        mLoopView = (AdLoopView) ic_homepager.findViewById(R.id.adloop_act_adloopview);
        mg_practice = (MyGridView) ic_homepager.findViewById(R.id.mg_practice);

        adapter = new HomeBusinessAdapter(getActivity());
        mg_practice.setAdapter(adapter);
        tv_main_order = (TextView) view.findViewById(R.id.tv_main_order);
        tv_main_vehicle = (TextView) view.findViewById(R.id.tv_main_vehicle);

        initRotateView();
        initEvents();

    }

    private void initEvents() {
        // The cast selects this fragment's carousel item-click role, not its View.OnClickListener
        // role, so carousel taps reach the four-argument onItemClick.
        mLoopView.setOnClickListener((BaseLoopAdapter.OnItemClickListener) this);
    }

    /**
     * 初始化轮播图
     */
    private void initRotateView() {
        String json = LocalFileUtils.getStringFormAsset(getActivity(), "loopview_date.json");
        // If the asset parses to null, the carousel gets no data, but the scroll duration of 1000
        // and the interval of 2000 below are still applied.
        LoopData loopData = JsonTool.toBean(json,LoopData.class);
        if (loopData != null) {
            mLoopView.refreshData(loopData);
        }
        mLoopView.setScrollDuration(1000);
        mLoopView.setInterval(2000);

    }

    /**
     * 设置标题栏和头像
     */
    private void setTitleMsg(View iv_mainTitle) {
        rl_titleLeft = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
        profile_image = (CircleImageView)iv_mainTitle.findViewById(R.id.profile_image);
        RelativeLayout rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);
        // The title text view is created in code and added to the middle slot. setTextSize(21)
        // with no unit is interpreted as scaled pixels.
        TextView tv = new TextView(getActivity());
        tv.setText("首页");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21);
        rl_middle.addView(tv);

        // Same logic as the side menu: an avatar path in the saved record is loaded directly,
        // while a null or empty path triggers getInfo using the stored token.
        LoginBean lb = (LoginBean) SPUtils.getObject(getActivity(),"login_info");
        if(lb!=null){
            token = lb.token.toString();
            String photoUrl = lb.avatar;
            if(photoUrl==null||photoUrl.equals("")){
                getInfo();
            }else{
                ImageLoader.getInstance().displayImage("http://cdn.example/"+photoUrl, profile_image);
            }
        }
    }

    /**
     * 获取用户基本信息
     */
    private void getInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token",token);
        params.put("query_user_id","");
        String url = "https://api.example/api/user";
        OkRequest.setIcall(MainFragment.this);
        GetRequest.get(getActivity(), params, url, "t_get_user_info");
    }


    /**
     * Declared here but first written in onCreateView, then refreshed in every onResume.
     */
    private boolean is_login = false;
    @Override
    public void setClickLister() {
        rl_titleLeft.setOnClickListener(this);
        mg_practice.setOnItemClickListener(this);
        tv_main_vehicle.setOnClickListener(this);
        tv_main_order.setOnClickListener(this);
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_main_order:
                if(is_login) {
                    startActivity(new Intent(getActivity(), MyorderActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tv_main_vehicle:
                if(is_login) {
                    startActivity(new Intent(getActivity(), VehicleActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // When logged in, a tap on the left title area does nothing; only a logged-out user is
            // redirected to login.
            case R.id.rl_titleLeft:
                if(is_login){
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on resume means returning from LoginActivity unlocks the guarded entries
        // without recreating the fragment.
        is_login = SPUtils.getBoolean(getActivity(),
                "islogin", false);
    }

    AdLoopView mLoopView;
    @Override
    public void onItemClick(PagerAdapter parent, View view, int position, int realPosition) {
        // position indexes loopData.items directly. ACTION_VIEW with the parsed link lets the
        // system pick an app for that URI, such as a browser for an http link.
        LoopData loopData = mLoopView.getLoopData();
        String url = loopData.items.get(position).link;

        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent =null;
        // position follows the adapter's item order. Only positions 0, 1 and 3 are mapped, and
        // each one falls back to LoginActivity when logged out; any other position leaves intent
        // null, so the tap does nothing.
        switch (i) {
            case 0:
                if(is_login){
                    intent = new Intent(getActivity(), RealTimeOrderActivity.class);
                }else{
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                break;
            case 1:
                if(is_login){
                    intent = new Intent(getActivity(), SearchOrderActivity.class);
                }else{
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                break;
            case 3:
                if(is_login){
                    intent = new Intent(getActivity(), ListInsuanceSlipActivity.class);
                }else{
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                break;
        }

        if(intent!=null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // A null bean or a null tag is dropped. Code and obj are cast to String before use, so
        // non-String values would throw here.
        if(bean == null) {
            return;
        }
        String tag = bean.tag;
        String code = (String) bean.code;
        if(tag == null) {
            return;
        }
        String res = (String)bean.obj;
        // Handles only the user-info tag with code "0". The parsed avatar path is appended to the
        // fixed host prefix, and a null path leaves the title-bar image unchanged.
        if(tag.equals("t_get_user_info")){
            if(code.equals("0")){
            UserInfoBean uib = new Gson().fromJson(res,UserInfoBean.class);
            String photoUrl = uib.avatar;
            if(photoUrl != null){
            ImageLoader.getInstance().displayImage("http://cdn.example/"+photoUrl, profile_image);
            }
            }
        }
    }
}
