/*
 * Shows the signed-in carrier's profile page (portrait, company or personal name, verification
 * state) and sends taps on its rows to other screens. Login state comes from values cached in
 * SPUtils. initDate runs once while the view is built and either draws cached data or asks for
 * user info through loadData, and onResume asks again while the logged-out placeholders are still
 * on screen. Replies come back through onResponse, keyed by tag: "t_get_user_info" redraws the
 * layout for the role, and "up_avatar" caches the uploaded portrait path. A portrait change goes
 * from ChangePortraitActivity to onActivityResult, then uploadFile, then onResponse.
 */
package com.quariza.provider.car.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.avatar.ChangePortraitActivity;
import com.quariza.provider.abaseShelf.avatar.Crop;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.ImageCompression;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.ReturnBitMap;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.AboutUsAvctivity;
import com.quariza.provider.activitys.LoginActivity;
import com.quariza.provider.activitys.MyWalletAccountActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.UserInfoBean;
import com.quariza.provider.car.activity.CarAssignOrderActivity;
import com.quariza.provider.car.activity.CarAuthNameActivity;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.car.activity.CarMatchOrderActivity;
import com.quariza.provider.car.activity.CarReceiverOrderActivity;
import com.quariza.provider.car.activity.CarSetActivity;
import com.quariza.provider.car.activity.DriverLisenceActivity;
import com.quariza.provider.car.activity.MyCarsActivity;
import com.quariza.provider.car.activity.MyDriverActivity;
import com.quariza.provider.car.activity.SpecialLineOrderActivity;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class CarMineFragment extends BaseFragment implements IHttpCall, View.OnClickListener {

    private CircleImageView profile_image;
    private TextView tv_company, tv_name, tv_auth, tv_company_info, tv_tell, tv_line, tv_line2;
    private RelativeLayout rl_user_info, rl01, rl02, rl03, rl04, rl05, rl06, rl07, rl08, rl09, rl10, rl11;
    private ImageView iv_icon, iv_set, iv_icon_licence;
    private TextView tv_vehicle_msg, tv_dirver;
    /**
     * Request code for the portrait picker. onActivityResult also requires result code 2 from that
     * screen before it reads the cropped image.
     */
    private static final int CHANGE_PORTRAIT = 256;
    private boolean isGetInfo;
    /**
     * Cached login read from SPUtils under "login_info". Null means logged out, and onClick then
     * sends most taps to toLogin. It is read again in initDate and onResume.
     */
    LoginBean lb;
    private String photopath = "";
    /**
     * The file that uploadFile overwrites with the compressed JPEG and then posts.
     */
    private File avatarFile;
    /**
     * Both stay empty until a login is cached. role is read only in initDate and decides both the
     * visible rows and which screen each row opens.
     */
    private String token = "", role = "";

    @Override
    public View onCreateView() {
        // Inflated with no parent, so the returned root has no layout params until the fragment
        // attaches it.
        View view = View.inflate(getActivity(), R.layout.fragment_car_mine, null);
        findView(view);
        return view;
    }

    private void findView(View view) {
        // Registering here lets onEventMainThread receive the "logout" post. onDestroy undoes it.
        EventBus.getDefault().register(this);

        profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
        tv_company = (TextView) view.findViewById(R.id.tv_company);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_auth = (TextView) view.findViewById(R.id.tv_auth);
        tv_company_info = (TextView) view.findViewById(R.id.tv_company_info);
        tv_tell = (TextView) view.findViewById(R.id.tv_tell);
        tv_line = (TextView) view.findViewById(R.id.tv_line);
        tv_line2 = (TextView) view.findViewById(R.id.tv_line2);

        rl01 = (RelativeLayout) view.findViewById(R.id.rl01);
        rl02 = (RelativeLayout) view.findViewById(R.id.rl02);
        rl03 = (RelativeLayout) view.findViewById(R.id.rl03);
        rl04 = (RelativeLayout) view.findViewById(R.id.rl04);
        rl05 = (RelativeLayout) view.findViewById(R.id.rl05);
        rl06 = (RelativeLayout) view.findViewById(R.id.rl06);
        rl07 = (RelativeLayout) view.findViewById(R.id.rl07);
        rl08 = (RelativeLayout) view.findViewById(R.id.rl08);
        rl09 = (RelativeLayout) view.findViewById(R.id.rl09);
        rl10 = (RelativeLayout) view.findViewById(R.id.rl10);
        rl11 = (RelativeLayout) view.findViewById(R.id.rl11);

        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_vehicle_msg = (TextView) view.findViewById(R.id.tv_vehicle_msg);
        tv_dirver = (TextView) view.findViewById(R.id.tv_dirver);
        iv_set = (ImageView) view.findViewById(R.id.iv_set);
        iv_icon_licence = (ImageView) view.findViewById(R.id.iv_icon_licence);
        // rl10 and its divider start visible. The role branches hide them: logistics hides both,
        // personal hides only rl10. A role that matches no branch leaves them shown.
        rl10.setVisibility(View.VISIBLE);
        tv_line2.setVisibility(View.VISIBLE);

        // Runs last because initDate and showUserInfo write into the views found above.
        initDate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading the cache on every resume picks up a login made on another screen. If nothing
        // is cached, token keeps its earlier value, which may be the empty string.
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        if (lb != null) {
            token = lb.token.toString();
        }
        // The placeholders "公司名" and "姓名" are set by initDate when nobody is logged in. Finding
        // them still on screen means the profile was never loaded, so it is requested now. The
        // token is taken from the login reread above when one is cached.
        if (tv_company_info.getText().toString().equals("公司名")) {
            initUsuerInfo(token);
        } else if (tv_name.getText().equals("姓名")) {
            initUsuerInfo(token);
        }
    }

    public void initDate() {
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        // The role is read only here, so a role change shows only after the view is rebuilt.
        role = SPUtils.getString(getActivity(), "user_type", "");
        if (lb != null) {
            token = lb.token.toString();
            // The key "user_portarit" must match the one that onResponse saves after an upload.
            String user_portrait = SPUtils.getString(getActivity(), "user_portarit", null);
            // Use the cached portrait if it still exists, otherwise fetch the user info
            if (!TextUtils.isEmpty(user_portrait)) {
                File f = new File(user_portrait.replaceFirst("^file://", ""));
                if (f.exists()) {
                    ImageLoader.getInstance().displayImage(user_portrait, profile_image);
                    showUserInfo(lb);
                } else {
                    initUsuerInfo(token);
                }
            } else {
                initUsuerInfo(token);
            }
        } else {
            // Exactly these strings are what onResumeLOOKUP compares against to decide whether a
            // fetch is still needed.
            tv_company_info.setText("公司名");
            tv_name.setText("姓名");
            profile_image.setImageDrawable(getResources().getDrawable(R.drawable.wwj_748));
        }
    }

    //---根据类型帅选显示页面---
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showUserInfo(LoginBean user_info) {
        //---物流商---
        if (role.equals("logistics") || role.equals("specialline")) {
            // Draws the layout from the cached LoginBean. The "t_get_user_info" branch of
            // onResponse repeats the same rules from the server reply, so a change to one should
            // be made in both.
            tv_company_info.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.GONE);
            tv_vehicle_msg.setText("我的车队");
            tv_dirver.setText("我的司机");
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon_licence.setVisibility(View.GONE);
            tv_line.setVisibility(View.VISIBLE);
            rl09.setVisibility(View.VISIBLE);
            // The company text is overwritten only when the name is non-empty. An empty name
            // leaves whatever text was there before, such as the placeholder.
            String logistics_name = user_info.logistics_name;
            if (!TextUtils.isEmpty(logistics_name)) {
                tv_company_info.setText(logistics_name);
            }
            // Only "specialline" also shows rl10, whose tap opens SpecialLineOrderActivity,
            // together with its divider.
            if (role.equals("specialline")) {
                rl10.setVisibility(View.VISIBLE);
                tv_line2.setVisibility(View.VISIBLE);
            } else {
                rl10.setVisibility(View.GONE);
                tv_line2.setVisibility(View.GONE);
            }
        }
        //---个人---
        if (role.equals("personal")) {
            // Personal users get rl11 (assign orders) and the licence icon. The
            // company-verification row rl09 is hidden, and rows rl01 and rl02 are relabelled for
            // vehicle and licence info.
            tv_line2.setVisibility(View.VISIBLE);
            rl11.setVisibility(View.VISIBLE);
            tv_line.setVisibility(View.GONE);
            iv_icon.setVisibility(View.GONE);
            iv_icon_licence.setVisibility(View.VISIBLE);
            rl09.setVisibility(View.GONE);
            tv_vehicle_msg.setText("车辆信息");
            tv_dirver.setText("驾驶证信息");
            rl10.setVisibility(View.GONE);
            // A personal user counts as verified only when status is "1" and user_name is longer
            // than one character. For example, a one-character name such as "张" still shows the
            // prompt to verify. A null status or user_name counts as unverified.
            if ("1".equals(user_info.status)) {
                String user_name_cache = user_info.user_name == null ? "" : user_info.user_name;
                int len = user_name_cache.length();
                if (!TextUtils.isEmpty(user_name_cache)) {
                    if (len > 1) {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_company_info.setVisibility(View.GONE);
                        tv_name.setText(user_name_cache);
                        tv_auth.setText("(已认证)");
                    } else {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_company_info.setVisibility(View.GONE);
                        tv_name.setText("请进行个人认证");
                        tv_auth.setText("(未认证)");
                    }
                } else {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_company_info.setVisibility(View.GONE);
                    tv_name.setText("请进行个人认证");
                    tv_auth.setText("(未认证)");
                }
            } else {
                tv_name.setVisibility(View.VISIBLE);
                tv_company_info.setVisibility(View.GONE);
                tv_name.setText("请进行个人认证");
                tv_auth.setText("(未认证)");
            }
        }
    }

    /**
     * Sends a GET tagged "t_get_user_info" with the token and an empty query_user_id, and the
     * reply lands in onResponse. When logged out, the token can be the empty string and the
     * request still goes out.
     */
    private void initUsuerInfo(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("query_user_id", "");
        loadData(params, "t_get_user_info");
    }

    @Override
    public void onViewCreated(View view) {
        // Relies on the fields that findView filled in while onCreateView ran. Without it, the
        // view ids dispatched in onClick would never fire.
        profile_image.setOnClickListener(this);
        rl01.setOnClickListener(this);
        rl02.setOnClickListener(this);
        rl03.setOnClickListener(this);
        rl04.setOnClickListener(this);
        rl05.setOnClickListener(this);
        rl06.setOnClickListener(this);
        rl08.setOnClickListener(this);
        rl07.setOnClickListener(this);
        rl09.setOnClickListener(this);
        rl10.setOnClickListener(this);
        rl11.setOnClickListener(this);
        iv_set.setOnClickListener(this);
    }

    /**
     * Left empty; onViewCreated attaches the listeners instead.
     */
    @Override
    public void setClickLister() {

    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        // Makes this fragment OkRequest's callback before sending, so the reply is routed to
        // onResponse.
        OkRequest.setIcall(this);
        // Only "t_get_user_info" has a URL. Any other tag sends nothing.
        if (tag != null && tag.equals("t_get_user_info")) {
            String url = "https://api.carrier.example/api/user";
            GetRequest.get(getActivity(), params, url, tag);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. An id with no case does nothing.
        switch (v.getId()) {
            case R.id.profile_image://修改头像
                // Every row except about (rl08) and contact (rl07) requires a cached login and
                // otherwise opens the login prompt.
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(), ChangePortraitActivity.class)
                            .putExtra("is_circle", true), CHANGE_PORTRAIT);
                    getActivity().overridePendingTransition(R.anim.change_portrait_in, R.anim.dialog_stay);
                } else {
                    toLogin();
                }
                break;
            case R.id.iv_set://设置
                if (lb != null) {
                    // Most destinations share request code 1001, and onActivityResult acts on
                    // result codes 10010, 10012 and 10013 whichever of these screens returned
                    // them.
                    startActivityForResult(new Intent(getActivity(), CarSetActivity.class), 1001);
                } else {
                    toLogin();
                }
                break;
            case R.id.rl03://我的钱包
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(), MyWalletAccountActivity.class)
                            .putExtra("type", "2"), 1001);
                } else {
                    toLogin();
                }
                break;

            case R.id.rl01://我的车队,我的车辆信息
                if (lb != null) {
                    // The same row opens MyCarsActivity with type "1" for company roles and "2"
                    // for personal. A role matching neither opens nothing, although the row is
                    // still logged in.
                    if (role.equals("logistics") || role.equals("specialline")) {//---车队管理---
                        Intent intent = new Intent(getActivity(), MyCarsActivity.class).putExtra("type", "1");
                        startActivityForResult(intent, 1001);
                    }
                    if (role.equals("personal")) {//---车辆信息---
                        Intent intent = new Intent(getActivity(), MyCarsActivity.class).putExtra("type", "2");
                        startActivityForResult(intent, 1001);
                    }
                } else {
                    toLogin();
                }
                break;
            case R.id.rl02://我的司机,驾驶证信息
                if (lb != null) {
                    // Company roles get the driver list and personal users get their own licence
                    // screen. Any other role does nothing here too.
                    if (role.equals("logistics") || role.equals("specialline")) {//---司机管理---
                        Intent intent = new Intent(getActivity(), MyDriverActivity.class).putExtra("type", "2");
                        startActivityForResult(intent, 1001);
                    }
                    if (role.equals("personal")) {//---驾驶证信息---
                        Intent intent = new Intent(getActivity(), DriverLisenceActivity.class);
                        startActivityForResult(intent, 1001);
                    }
                } else {
                    toLogin();
                }
                break;

            case R.id.rl10://专线管理：零星订单
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(), SpecialLineOrderActivity.class)
                            .putExtra("type", "2"), 1001);
                } else {
                    toLogin();
                }
                break;
            case R.id.rl11://个人-分配订单
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(), CarAssignOrderActivity.class)
                            .putExtra("type", "2"), 1001);
                } else {
                    toLogin();
                }
                break;
            case R.id.rl05://匹配订单
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(), CarMatchOrderActivity.class)
                            .putExtra("type", "2"), 1001);
                } else {
                    toLogin();
                }
                break;

            case R.id.rl06://零星订单(急速接单)
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(), CarReceiverOrderActivity.class)
                            .putExtra("type", "2"), 1001);
                } else {
                    toLogin();
                }
                break;
            case R.id.rl04://个人认证
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(), CarAuthNameActivity.class), 1001);
                } else {
                    toLogin();
                }
                break;
            case R.id.rl09://公司认证,企业认证
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(), CarCompanyAuthActivity.class), 1001);
                } else {
                    toLogin();
                }
                break;

            case R.id.rl08://关于我们
                // Needs no login.
                startActivity(new Intent(getActivity(), AboutUsAvctivity.class));
                break;
            case R.id.rl07://联系我们
                // ACTION_DIAL only opens the dialer with the number filled in, so it places no
                // call and needs no call permission.
                Intent intentphone = new Intent(
                        Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:055501230000");
                intentphone.setData(data);
                startActivity(intentphone);
                break;
        }
    }

    /**
     * Asks for confirmation. On confirm it clears the cached login and the "islogin" flag, opens
     * LoginActivity with type "2" and finishes the host activity, so the user cannot go back to
     * this page.
     */
    protected void toLogin() {
        String title = "提示\n\n您尚未登录,前去登录?";
        DialogUtil.showForTwoButton(getActivity(), title, "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.saveObject(getActivity(), "login_info", null);
                SPUtils.saveBoolean(getActivity(), "islogin", false);
                // Closes the dialog by its stored id before leaving, so it does not outlive the
                // finished activity.
                DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                Intent intent = new Intent(getActivity(), LoginActivity.class).putExtra("type", "2");
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Converts the crop result URI into a filesystem path, because uploadFile and the cached
        // portrait both work with plain paths.
        if (requestCode == CHANGE_PORTRAIT && resultCode == 2) {
            Uri uri = Crop.getOutput(data);
            photopath = PUB.getRealFilePath(getActivity(), uri);
            // ---压缩上传 --------------
            ImageLoader.getInstance().displayImage(photopath, profile_image);
            uploadFile(photopath);
        }
        // Result 10010 from any 1001 screen goes back to the login page and finishes the host.
        if (requestCode == 1001 && resultCode == 10010) {//回到登录页
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
            getActivity().finish();
        }
        // Result 10012 only finishes the host activity.
        if (requestCode == 1001 && resultCode == 10012) {
            getActivity().finish();
        }
        // Result 10013 fetches the profile again using the token field, so changes made on the
        // returning screen show here.
        if (requestCode == 1001 && resultCode == 10013) {
            initUsuerInfo(token);
        }
    }

    /**
     * Decodes the picked file, compresses it with ImageCompression.comp and writes it back over
     * the same file as JPEG at quality 100, then posts it. If decoding returns null, the preview
     * is still shown but nothing is uploaded.
     */
    public void uploadFile(String photopath) {
        Bitmap bitmap = ReturnBitMap.getBitmapFromFileUrl(photopath, 4);
        String user_portrait = "file://" + photopath;
        ImageLoader.getInstance().displayImage(user_portrait, profile_image);
        if (bitmap != null) {
            Bitmap tmp = ImageCompression.comp(bitmap);
            // Overwrites the cropped file in place, so photopath and avatarFile name the same
            // file, and onResponse later caches that path.
            avatarFile = new File(photopath);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(avatarFile));
                tmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (IOException e) {
                // On a write error it shows a toast and returns before any upload starts. The
                // finally block still closes the stream.
                e.printStackTrace();
                ToastUtil.showToast(getActivity(), "图片保存失败");
                return;
            } finally {
                PUB.close(bos);
            }
            OkRequest.setIcall(this);
            String url = "https://api.carrier.example/api/user_upavatar";
            // Posts under tag "up_avatar", which is the tag onResponse branches on.
            PostRequest.UpData(getActivity(), "avatar", "HeadPortrait", avatarFile, url, token, "up_avatar");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResponse(MessageBean bean) {
        // Casts bean.code and bean.obj to String and branches on the tag. A null bean or null tag
        // is ignored.
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                // Only code "0" is parsed. A failed user-info reply changes nothing on screen.
                if (tag.equals("t_get_user_info") && code.equals("0")) {
                    UserInfoBean uib = new Gson().fromJson(res, UserInfoBean.class);
                    //---头像---
                    String photoUrl = uib.avatar;
                    // avatar holds a relative path that is appended to a fixed host. When it is
                    // empty the current portrait stays.
                    if (!TextUtils.isEmpty(photoUrl)) {
                        ImageLoader.getInstance().displayImage("http://cdn.carrier.example/" + photoUrl, profile_image);
                    }
                    //---智能显示---
                    //物流商---
                    if (role.equals("logistics") || role.equals("specialline")) {
                        tv_company_info.setVisibility(View.VISIBLE);
                        tv_name.setVisibility(View.GONE);
                        tv_line.setVisibility(View.VISIBLE);
                        String logistics_name = uib.logistics_name;
                        rl09.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(logistics_name)) {
                            tv_company_info.setText(logistics_name);
                        }
                        tv_vehicle_msg.setText("我的车队");
                        tv_dirver.setText("我的司机");
                        iv_icon.setVisibility(View.VISIBLE);
                        iv_icon_licence.setVisibility(View.GONE);
                        if (role.equals("specialline")) {
                            rl10.setVisibility(View.VISIBLE);
                            tv_line2.setVisibility(View.VISIBLE);
                        } else {
                            rl10.setVisibility(View.GONE);
                            tv_line2.setVisibility(View.GONE);
                        }
                    }
                    //---个人---
                    if (role.equals("personal")) {
                        tv_line2.setVisibility(View.VISIBLE);
                        rl11.setVisibility(View.VISIBLE);
                        tv_line.setVisibility(View.GONE);
                        iv_icon.setVisibility(View.GONE);
                        iv_icon_licence.setVisibility(View.VISIBLE);
                        rl09.setVisibility(View.GONE);
                        tv_vehicle_msg.setText("车辆信息");
                        tv_dirver.setText("驾驶证信息");
                        rl10.setVisibility(View.GONE);
                        // ---个人、企业名---
                        if (uib.status.equals("1")) {
                            String user_name_cache = uib.user_name.toString();
                            int len = user_name_cache.length();
                            if (!TextUtils.isEmpty(user_name_cache)) {
                                if (len > 1) {
                                    tv_name.setVisibility(View.VISIBLE);
                                    tv_company_info.setVisibility(View.GONE);
                                    tv_name.setText(user_name_cache);
                                    tv_auth.setText("(已认证)");
                                } else {
                                    tv_name.setVisibility(View.VISIBLE);
                                    tv_company_info.setVisibility(View.GONE);
                                    tv_name.setText("请进行个人认证");
                                    tv_auth.setText("(未认证)");
                                }
                            } else {
                                tv_name.setVisibility(View.VISIBLE);
                                tv_company_info.setVisibility(View.GONE);
                                tv_name.setText("请进行个人认证");
                                tv_auth.setText("(未认证)");
                            }
                        } else {
                            tv_name.setVisibility(View.VISIBLE);
                            tv_company_info.setVisibility(View.GONE);
                            tv_name.setText("请进行个人认证");
                            tv_auth.setText("(未认证)");
                        }
                    }
                }
                if (tag.equals("up_avatar")) {
                    if (code.equals("0")) {
                        ToastUtil.showToast(getActivity(), "上传成功!");
                        String user_portrait = "file://" + photopath;
                        ImageLoader.getInstance().displayImage(user_portrait, profile_image);
                        SPUtils.saveString(getActivity(), "user_portarit", user_portrait);
                    } else {
                        showLoadError(bean.code, bean.obj, "2");
                    }
                }

            }
        }
    }

    /**
     * EventBus calls this on the main thread for posted Strings. Only "logout" acts: it opens the
     * login page with type "2" and finishes the host. Other messages are ignored.
     */
    public void onEventMainThread(String message) {
        if ("logout".equals(message)) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in findView, so a destroyed fragment no longer receives
        // "logout" posts.
        EventBus.getDefault().unregister(this);
    }

}
