/*
 * Shows the user's profile (avatar, name with a verification label, company) and a menu of entries
 * that open other screens, or the login screen when no login info is saved. onCreateView inflates
 * and binds the views and runs initDate, which runs again on every onResume. initDate re-reads
 * saved login info; if a cached local portrait file exists, it shows that file plus the saved
 * fields, otherwise it fetches the user from the server. onResponse handles both that fetch and
 * the avatar upload, which onActivityResult starts after a crop result. Logout, exit and portrait
 * changes come back through onActivityResult under request code 1001.
 */
package com.quariza.provider.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.avatar.ChangePortraitActivity;
import com.quariza.provider.abaseShelf.avatar.Crop;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ImageCompression;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.ReturnBitMap;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.AboutUsAvctivity;
import com.quariza.provider.activitys.AssignOrderActivity;
import com.quariza.provider.activitys.LoginActivity;
import com.quariza.provider.activitys.MatchOrderActivity;
import com.quariza.provider.activitys.MyCaptainActivity;
import com.quariza.provider.activitys.MyWalletAccountActivity;
import com.quariza.provider.activitys.ReceiverOrderActivity;
import com.quariza.provider.activitys.UserInfoActivity;
import com.quariza.provider.activitys.VehicleActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.UserInfoBean;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, IHttpCall {
    private CircleImageView profile_image;

    private TextView tv_company;
    private TextView tv_name;
    private TextView tv_auth;
    private TextView tv_company_info;
    private RelativeLayout rl01;
    private RelativeLayout rl02;
    private RelativeLayout rl03;
    private RelativeLayout rl04;
    private RelativeLayout rl05;
    private RelativeLayout rl06;
    private RelativeLayout rl08;
    /**
     * Saved login info, re-read by each initDate; when it is null, every clickable entry except
     * rl08 leads to toLogin.
     */
    LoginBean lb;
    private String token;
    /**
     * Local path of the last cropped avatar, set in onActivityResult and read by onResponse to
     * cache it after a successful upload.
     */
    private String photopath = "";

    /**
     * Request code for ChangePortraitActivity; onActivityResult acts on it only with result code
     * 2.
     */
    private static final int CHANGE_PORTRAIT = 0x100;

    /**
     * One set of display options reused for every avatar load.
     */
    DisplayImageOptions options = ImagerLoaderHelper.getInstance()
            .getOptions();
    private TextView tv_vehicle_msg;
    private TextView tv_dirver;
    private RelativeLayout rl_user_info;
    ImageView ic_set;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivity(), R.layout.fragment_mine, null);
        // Views are bound during onCreateView because findView ends by calling initDate, which
        // writes to them at once.
        findView(view);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void findView(View view) {
        // 注册订阅
        EventBus.getDefault().register(this);
        profile_image = (CircleImageView) view
                .findViewById(R.id.profile_image);
        tv_company = (TextView) view
                .findViewById(R.id.tv_company);
        tv_name = (TextView) view
                .findViewById(R.id.tv_name);
        tv_auth = (TextView) view
                .findViewById(R.id.tv_auth);
        tv_company_info = (TextView) view
                .findViewById(R.id.tv_company_info);
        rl01 = (RelativeLayout) view
                .findViewById(R.id.rl01);
        rl02 = (RelativeLayout) view
                .findViewById(R.id.rl02);
        rl03 = (RelativeLayout) view
                .findViewById(R.id.rl03);
        rl04 = (RelativeLayout) view
                .findViewById(R.id.rl04);
        rl05 = (RelativeLayout) view
                .findViewById(R.id.rl05);
        rl06 = (RelativeLayout) view
                .findViewById(R.id.rl06);
        rl08 = (RelativeLayout) view
                .findViewById(R.id.rl08);
        ic_set = (ImageView) view.findViewById(R.id.ic_set);
        tv_vehicle_msg = (TextView) view.findViewById(R.id.tv_vehicle_msg);
        tv_dirver = (TextView) view.findViewById(R.id.tv_dirver);
        rl_user_info = (RelativeLayout) view.findViewById(R.id.rl_user_info);
        initDate();
    }

    //刷新页面
    @Override
    public void onResume() {
        super.onResume();
        initDate();

    }

    /**
     * Runs on creation and on every resume, so returning from another screen redraws the profile
     * from saved state.
     */
    public void initDate(){
        lb = (LoginBean) SPUtils.getObject(getActivity(),
                "login_info");
        tv_vehicle_msg.setText("船舶信息");
        tv_dirver.setText("船长信息");
        if (lb != null) {
            token = lb.token.toString();
            // The key "user_portarit" must match, spelling included, the key saved in onResponse
            // after an upload.
            String user_portrait = SPUtils.getString(getActivity(), "user_portarit",null);
            if (!TextUtils.isEmpty(user_portrait)){
                File f = new File(user_portrait.startsWith("file://")
                        ? user_portrait.substring("file://".length()) : user_portrait);
                if (f.exists()){
                    ImageLoader.getInstance().displayImage(user_portrait,profile_image,options);
                    showUserInfo(lb);
                }else{
                    // When the cached file is gone, the profile is fetched from the server, whose
                    // reply redraws the avatar, name and company.
                    initUserInfo(token);
                }
            }else{
                initUserInfo(token);
            }

        } else {
            // Placeholder labels shown when no login info is saved.
            tv_name.setText("未登录");
            tv_auth.setText("(认证状态)");
            tv_company_info.setText("公司名");
        }
    }

    /**
     * Marks the user as verified only when status is "1" and the name has at least two characters;
     * a one-letter name shows the placeholder with "(未认证)". An empty company name leaves the
     * current text unchanged.
     */
    private void showUserInfo(LoginBean user_info){
        if ("1".equals(user_info.status)){
            /*姓名*/
            String user_name_cache = user_info.user_name == null ? "" : user_info.user_name;
            int len = user_name_cache.length();
            if ((!TextUtils.isEmpty(user_name_cache))) {
                if (len > 1){
                    tv_name.setText(user_name_cache);
                    tv_auth.setText("(已认证)");
                }else{
                    tv_name.setText("姓名");
                    tv_auth.setText("(未认证)");
                }

            } else {
                tv_name.setText("姓名");
                tv_auth.setText("(未认证)");
            }
        }else{
            tv_name.setText("姓名");
            tv_auth.setText("(未认证)");
        }

        /*公司*/
        String logistics_name = user_info.logistics_name;
        if (!TextUtils.isEmpty(logistics_name)) {
            tv_company_info.setText(logistics_name);
        }
    }


    /**
     * Sends the token with an empty query_user_id; the reply arrives in onResponse under
     * t_get_user_info.
     */
    private void initUserInfo(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("query_user_id", "");
        loadData(params, "t_get_user_info");

    }

    @Override
    public void onViewCreated(View view) {
        // Every listener routes to onClick, which switches on the view id; the fields were bound
        // earlier in onCreateView.
        profile_image.setOnClickListener(this);
        rl01.setOnClickListener(this);
        rl02.setOnClickListener(this);
        rl03.setOnClickListener(this);
        rl04.setOnClickListener(this);
        rl05.setOnClickListener(this);
        rl06.setOnClickListener(this);
        rl08.setOnClickListener(this);
        ic_set.setOnClickListener(this);
    }

    @Override
    public void setClickLister() {

    }

    /**
     * Receives EventBus string events but takes no action on them.
     */
    public void onEventMainThread(String message) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        // The callback is registered before the tag check, so even a null tag makes this fragment
        // the OkRequest receiver.
        OkRequest.setIcall(this);
        if (tag == null)
            return;
        if (tag.equals("t_get_user_info")) {
            String url = "https://api.shipping-app.example/api2/user";
            // The user fetch is a GET, unlike the avatar upload, which goes through PostRequest.
            GetRequest.get(getActivity(), params, url, tag);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_image:
                /**
                 * 修改头像
                 */

                if (lb != null) {
                    // Opens the cropper in circular mode under CHANGE_PORTRAIT, and the transition
                    // override that follows gives it custom enter animations.
                    startActivityForResult(new Intent(getActivity(),
                                    ChangePortraitActivity.class).putExtra("is_circle",true),
                            CHANGE_PORTRAIT);
                    getActivity()
                            .overridePendingTransition(R.anim.change_portrait_in,
                                    R.anim.dialog_stay);
                } else {
                    toLogin();
                }

                break;

            case R.id.ic_set:
                /**
                 * 个人信息设置
                 */
                if (lb != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),UserInfoActivity.class)
                    .putExtra("type", "1");
                    // Menu screens are started with request code 1001, so onActivityResult can
                    // handle logout (10010), exit (10012) or a new portrait (1001) from any of
                    // them.
                    startActivityForResult(intent,1001);
                } else {
                    toLogin();
                }


                break;

            case R.id.rl01:
                /**
                 * 船舶信息
                 */
                if (lb != null) {
                    Intent intent = new Intent(getActivity(),VehicleActivity.class)
                    .putExtra("type", "1");
                    startActivityForResult(intent,1001);

                } else {
                    toLogin();
                }

                break;

            case R.id.rl02:
                /**
                 * 船长信息
                 */
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(),
                                    MyCaptainActivity.class)
                                    .putExtra("type", "3"),
                            1001);
                } else {
                    toLogin();
                }

                break;

            case R.id.rl03:
                /**
                 * 我的账户
                 */
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(),
                                    MyWalletAccountActivity.class)
                                    .putExtra("type", "1"),
                            1001);
                } else {
                    toLogin();
                }

                break;

            case R.id.rl04:
                /**
                 * 我的订单
                 */
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(),
                                    AssignOrderActivity.class)
                                    .putExtra("type", "1"),
                            1001);
                } else {
                    toLogin();
                }
                break;

            case R.id.rl05:
                /**
                 * 匹配指派
                 */
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(),
                                    MatchOrderActivity.class),
                            1001);
                } else {
                    toLogin();
                }
                break;

            case R.id.rl06:
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(),ReceiverOrderActivity.class)
                                    .putExtra("type", "1"),
                            1001);
                } else {
                    toLogin();
                }
                break;

            // The only entry that opens without a login check.
            case R.id.rl08:
                /**
                 * 关于平台
                 */
                startActivity(new Intent(getActivity(),
                        AboutUsAvctivity.class));
                break;

            default:
                break;
        }
    }
    private File avatarFile ;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 carries the cropped image: its real file path is shown at once, then
        // compressed and uploaded.
        if (requestCode == CHANGE_PORTRAIT && resultCode == 2){
            Uri uri = Crop.getOutput(data);
            photopath = PUB.getRealFilePath(getActivity(), uri);
            ImageLoader.getInstance().displayImage(photopath,profile_image,options);
            uploadFile(photopath);
        }

        // Result 10010 opens the login screen with type "1" and finishes the host activity, while
        // 10012 only finishes it.
        if (requestCode == 1001 && resultCode == 10010) {//注销操作
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
            getActivity().finish();
        }else if (requestCode == 1001 && resultCode == 10012){
            getActivity().finish();
        }

        // A portrait changed on another screen is shown from the returned extra; data must be
        // non-null for this result.
        if (requestCode == 1001 && resultCode == 1001){
            // This local variable hides the photopath field, so the field keeps its last cropped
            // path.
            String photopath = data.getStringExtra("user_portrait");
            ImageLoader.getInstance().displayImage(photopath,
                    profile_image, options);
        }
    }

    public void uploadFile(String photopath) {

        // Loads the bitmap, passing 4, and compresses it; a null result returns before anything is
        // written or sent.
        Bitmap bitmap = ReturnBitMap.getBitmapFromFileUrl(photopath,4);
        Bitmap tmp = ImageCompression.comp(bitmap);
        if (tmp == null) {
            return;
        }
        // The compressed bitmap overwrites the cropped file at the same path, so the upload sends
        // the compressed image.
        avatarFile = new File(photopath);
        try (BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(avatarFile))) {
            // JPEG quality is 100; any size reduction comes from ImageCompression.comp.
            tmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure skips the upload.
            return;
        }
        OkRequest.setIcall(this);
        String url = "https://api.shipping-app.example/api2/user_upavatar";
        // Uploads avatarFile with the token, and the reply comes back tagged up_avatar.
        PostRequest.UpData(getActivity(), "avatar", "HeadPortrait", avatarFile,
                url, token, "up_avatar");
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean == null)
            return;
        String tag = bean.tag;
        String code = (String) bean.code;
        // Responses without a tag are ignored; each tag below is handled only on code "0".
        if (tag == null)
            return;
        String res = (String) bean.obj;
        if (tag.equals("t_get_user_info")) {
            if (code.equals("0")) {
                UserInfoBean uib = new Gson().fromJson(res, UserInfoBean.class);
                if (uib != null) {
                    /*头像*/
                    String photoUrl = uib.avatar;
                    if (!TextUtils.isEmpty(photoUrl)) {
                        // The server gives a relative avatar path, which is prefixed with a fixed
                        // host before loading.
                        ImageLoader.getInstance().displayImage("http://cdn.shipping-app.example/" + photoUrl, profile_image, options);
                    }
                    // Same rule as showUserInfo: status "1" and a name of at least two characters
                    // give the verified label.
                    if (uib.status.equals("1")){
                        /*姓名*/
                        String user_name = uib.user_name.toString();
                        int len = user_name.length();
                        if ((!TextUtils.isEmpty(user_name))) {
                            if (len > 1){
                                tv_name.setText(user_name);
                                tv_auth.setText("(已认证)");
                            }else{
                                tv_name.setText("姓名");
                                tv_auth.setText("(未认证)");
                            }
                        } else {
                            tv_name.setText("姓名");
                            tv_auth.setText("(未认证)");
                        }
                    }else{
                        tv_name.setText("姓名");
                        tv_auth.setText("(未认证)");
                    }

                    /*公司*/
                    String logistics_name = uib.logistics_name;
                    if (!TextUtils.isEmpty(logistics_name)) {
                        tv_company_info.setText(logistics_name);
                    }
                }

            }
        }
        if (tag.equals("up_avatar")) {
            if (code.equals("0")) {
                ToastUtil.showToast(getActivity(), "上传成功!");
                String user_portrait = "file://" + photopath;
                ImageLoader.getInstance().displayImage(user_portrait,
                        profile_image, options);
                //设置改变头像之后的缓存数据()
                SPUtils.saveString(getActivity(),"user_portarit",user_portrait);
            } else {
                showLoadError(bean.code, bean.obj);
            }
        }

    }
}
