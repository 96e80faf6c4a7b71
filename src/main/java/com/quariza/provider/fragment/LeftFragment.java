/*
 * Builds the side menu: onCreateView inflates the menu layout, and findViews wires every menu
 * entry to this fragment's onClick, which maps the clicked view id to an Activity to start.
 * findViews also reads the saved login record. If that record holds an avatar path, the image
 * loads at once; otherwise getInfo requests the user's info under the tag t_get_user_info.
 * onResponse, reached through IHttpCall, accepts only that tag with code "0", parses the body into
 * UserInfoBean and shows its avatar in the same circular image view. The token has to be read in
 * findViews before getInfo runs, because the request sends it.
 */
package com.quariza.provider.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.CompanyMsgActivity;
import com.quariza.provider.activitys.DiodeLineActivity;
import com.quariza.provider.activitys.MyCaptainActivity;
import com.quariza.provider.activitys.MyaccountActivity;
import com.quariza.provider.activitys.SetActivity;
import com.quariza.provider.activitys.WebViewActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.UserInfoBean;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

/*
 * 左边菜单*/
public class LeftFragment extends Fragment implements View.OnClickListener, IHttpCall
{


    private View tv_my_capatain;
    private View tv_myccount;
    private View tv_company;
    private View tv_contacUs;
    private View tv_aboutUs;
    private View tv_diodeLine;
    private View tv_diodeSet;
    /**
     * Filled from two places: the saved login record in findViews, or the server reply in
     * onResponse.
     */
    private CircleImageView profile_image;
    /**
     * Copied from the saved login record in findViews, and only set when such a record exists;
     * getInfo is reached only after that assignment.
     */
    private String token;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // With a null parent, the root's layout parameters are not resolved against container, and
        // the view is not attached here; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.layout_menu, null);
        findViews(view);
        return view;
    }

    public void findViews(View view) {

        profile_image = (CircleImageView)view.findViewById(R.id.profile_image);
        tv_myccount = view.findViewById(R.id.tv_myccount);
        tv_company = view.findViewById(R.id.tv_company);
        tv_my_capatain = view.findViewById(R.id.tv_my_capatain);
        tv_contacUs = view.findViewById(R.id.tv_contacUs);
        tv_aboutUs = view.findViewById(R.id.tv_aboutUs);
        tv_diodeLine = view.findViewById(R.id.tv_diodeLine);
        tv_diodeSet = view.findViewById(R.id.tv_diodeSet);

        tv_myccount.setOnClickListener(this);
        tv_company.setOnClickListener(this);
        tv_my_capatain.setOnClickListener(this);
        tv_contacUs.setOnClickListener(this);
        tv_aboutUs.setOnClickListener(this);
        tv_diodeLine.setOnClickListener(this);
        tv_diodeSet.setOnClickListener(this);

        // With no saved login record, nothing is shown in the avatar and no request is made; every
        // menu entry still stays clickable.
        LoginBean lb = (LoginBean) SPUtils.getObject(getActivity(),"login_info");
        if(lb!=null){
            token = lb.token.toString();
            String photoUrl = lb.avatar;
            // A null path and an empty path both count as having no avatar, and only then is the
            // network used. For example, avatar "" triggers getInfo, while avatar "a.png" is
            // appended to the fixed host prefix and loaded directly.
            if(photoUrl==null||photoUrl.equals("")){
                getInfo();
            }else{
                ImageLoader.getInstance().displayImage("http://cdn.example/"+photoUrl, profile_image);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes this fragment to OkRequest.setIcall every time the fragment pauses; getInfo makes
        // the same call before its request.
        OkRequest.setIcall(LeftFragment.this);
    }

    /**
     * 获取用户基本信息
     */
    private void getInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token",token);
        // The query user id is sent empty, so the token is the only user-specific value in the
        // request.
        params.put("query_user_id","");
        String url = "https://api.example/api/user";
        // setIcall is called before GetRequest.get, and the last argument is the tag that
        // onResponse later compares against.
        OkRequest.setIcall(LeftFragment.this);
        GetRequest.get(getActivity(), params, url, "t_get_user_info");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // Stays null for the three entries that start their Activity inline (captain, contact and
        // about), so the check at the end skips them.
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.tv_company:
                intent = new Intent(getActivity(), CompanyMsgActivity.class);
                break;
            case R.id.tv_myccount:
                 intent = new Intent(getActivity(), MyaccountActivity.class);
                break;
            case R.id.tv_diodeLine:
                intent = new Intent(getActivity(), DiodeLineActivity.class);
                break;
            case R.id.tv_my_capatain:
                // The captain screen receives the extra type with the string value "2".
                startActivity(new Intent(getActivity(), MyCaptainActivity.class).putExtra("type","2"));
                break;
            case R.id.tv_contacUs: {
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                intent1.putExtra("url","file:///android_asset/");
                intent1.putExtra("title","联系我们");
                startActivity(intent1);
                break;
            }
            case R.id.tv_aboutUs: {
                Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                intent2.putExtra("url","https://www.baidu.com/");
                intent2.putExtra("title","关于我们");
                startActivity(intent2);
                break;
            }
            case R.id.tv_diodeSet:
                intent = new Intent(getActivity(), SetActivity.class);
                break;

        }

        if (intent != null) {
            switchActivity(intent);
        }

    }

    private void switchActivity(Intent intent) {
        startActivity(intent);

    }

    private void switchFragment(Fragment fragment, String name){

    }

    @Override
    public void onResponse(MessageBean bean) {
        // A null bean or a null tag ends handling silently. Code and obj are cast to String, so a
        // non-String value there would throw ClassCastException.
        if(bean == null) {
            return;
        }
        String tag = bean.tag;
        String code = (String) bean.code;
        if(tag == null) {
            return;
        }
        String res = (String)bean.obj;
        // Only the user-info tag with code "0" is handled; any other tag or code is ignored. A
        // null avatar in the reply leaves the image unchanged.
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
