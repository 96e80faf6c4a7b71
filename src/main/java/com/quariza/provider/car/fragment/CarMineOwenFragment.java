/*
 * Account ("mine") screen for a car-side user: it loads the stored login, shapes the menu by role,
 * and on refresh or resume fetches the user profile and then the wallet amounts. Both requests and
 * the avatar upload register this fragment as the single OkRequest callback, and onResponse routes
 * each reply by its tag string. The user-info reply chains the wallet request, so a
 * pull-to-refresh only finishes once the second reply arrives or the first fails. Tapping the
 * portrait starts a crop screen whose result is compressed back into the same file and uploaded.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.avatar.ChangePortraitActivity;
import com.quariza.provider.abaseShelf.avatar.Crop;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ImageCompression;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.ReturnBitMap;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.AboutUsAvctivity;
import com.quariza.provider.activitys.MyWalletAccountActivity;
import com.quariza.provider.bean.AmountBean;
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
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Acts as both the click listener for every menu row and the HTTP callback, so the fields below
 * are shared between view setup, click handling and network replies.
 */
public class CarMineOwenFragment extends RefreshFragment implements View.OnClickListener, IHttpCall {


    /**
     * Request code (256) that links the portrait screen launched in onClick to the check in
     * onActivityResult.
     */
    private static final int CHANGE_PORTRAIT = 0x100;
    /**
     * Query map rebuilt by initUsuerInfo and then cleared and reused by onResponse for the wallet
     * request.
     */
    private HashMap<String, String> params;
    private CircleImageView profile_image;
    private TextView tv_lookaccount;
    private View ic_myaccount;
    private RelativeLayout rl_commpany_auth;
    private RelativeLayout rl_dingxiang_pp;
    private ImageView iv_dirver;
    private RelativeLayout iv_set;
    private RelativeLayout rl_aboutus;
    private RelativeLayout rl_bzp_order;
    private RelativeLayout rl_im_shr;
    private RelativeLayout rl_authname;
    private TextView tv_company;
    private TextView tv_dirver;
    private TextView tv_vehicle_msg;
    private TextView tv_balance;
    private TextView tv_frost_bzj;
    /**
     * Logged-in user read from shared preferences; null means no login, and most menu rows then
     * send the user to login instead.
     */
    LoginBean lb;
    /**
     * Local path of the last cropped avatar, kept so the upload reply can show that file.
     */
    private String photopath="";
    private File avatarFile;
    LinearLayout ll_dongyun;

    @Override
    protected int setLayout() {
        return R.layout.fragment_carowen_mine;
    }

    @Override
    protected void initViews() {
        // Login is read before the views are bound, so changeUi below can run in this same pass
        // when a user exists.
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        profile_image = (CircleImageView) root.findViewById(R.id.profile_image);
        ic_myaccount = root.findViewById(R.id.ic_myaccount);
        tv_lookaccount = (TextView) ic_myaccount.findViewById(R.id.tv_lookaccount);
        tv_balance = (TextView) ic_myaccount.findViewById(R.id.tv_balance);
        tv_frost_bzj = (TextView) ic_myaccount.findViewById(R.id.tv_frost_bzj);
        ll_dongyun = (LinearLayout) ic_myaccount.findViewById(R.id.ll_dongyun);
        // The frozen-amount row inside the included account layout is always hidden on this
        // screen.
        ll_dongyun.setVisibility(View.GONE);
        tv_company = (TextView) root.findViewById(R.id.tv_company);
        tv_vehicle_msg = (TextView) root.findViewById(R.id.tv_vehicle_msg);
        tv_dirver = (TextView) root.findViewById(R.id.tv_dirver);
        iv_dirver = (ImageView) root.findViewById(R.id.iv_dirver);

        rl_im_shr = (RelativeLayout) root.findViewById(R.id.rl_im_shr);
        rl_authname = (RelativeLayout) root.findViewById(R.id.rl_authname);
        rl_commpany_auth = (RelativeLayout) root.findViewById(R.id.rl_commpany_auth);
        rl_bzp_order = (RelativeLayout) root.findViewById(R.id.rl_bzp_order);
        rl_dingxiang_pp = (RelativeLayout) root.findViewById(R.id.rl_dingxiang_pp);
        rl_aboutus = (RelativeLayout) root.findViewById(R.id.rl_aboutus);
        iv_set = (RelativeLayout) root.findViewById(R.id.iv_set);
        RelativeLayout rl_mycartems = (RelativeLayout) root.findViewById(R.id.rl_mycartems);
        RelativeLayout rl_mydriver = (RelativeLayout) root.findViewById(R.id.rl_mydriver);
        // Without a login the layout keeps its default role state until onResume finds a stored
        // login.
        if (lb != null) {
            changeUi();
        }
        iv_set.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
        rl_commpany_auth.setOnClickListener(this);
        rl_authname.setOnClickListener(this);
        rl_mydriver.setOnClickListener(this);
        rl_mycartems.setOnClickListener(this);
        rl_dingxiang_pp.setOnClickListener(this);
        rl_im_shr.setOnClickListener(this);
        tv_lookaccount.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        rl_bzp_order.setOnClickListener(this);
    }

    // Fleet roles (logistics / specialline) see fleet and driver entries; others see vehicle and licence info
    private void changeUi() {
        String role = lb.role;
        if (role.equals("logistics") || role.equals("specialline")) {
            tv_vehicle_msg.setText("我的车队");
            tv_dirver.setText("我的司机");
            iv_dirver.setImageResource(R.drawable.ic_car_my_driver);
            rl_commpany_auth.setVisibility(View.VISIBLE);
            rl_bzp_order.setVisibility(View.GONE);
        } else {
            rl_bzp_order.setVisibility(View.VISIBLE);
            rl_commpany_auth.setVisibility(View.GONE);
            tv_vehicle_msg.setText("车辆信息");
            tv_dirver.setText("驾驶证信息");
            iv_dirver.setImageResource(R.drawable.iv_dirver_msg);
        }
    }

    @Override
    protected void beginRefresh() {
        // With no login there is nothing to fetch, so the refresh indicator is closed at once
        // instead of waiting for a reply that never comes.
        if (lb == null) {
            ptrFrame.refreshComplete();
            return;
        }
        // The token is cached in a field because the chained wallet request and the avatar upload
        // need it later from callbacks.
        token=lb.token;
        initUsuerInfo(lb.token);
    }

    /**
     * Sends the profile request; the tag "t_get_user_info" is what onResponse matches to parse the
     * reply and start the wallet request.
     */
    private void initUsuerInfo(String token) {
        params = new HashMap<>();
        params.clear();
        params.put("token", token);
        // An empty query_user_id is sent alongside the token.
        params.put("query_user_id", "");
        // Registers this fragment as the receiver of the reply; each request in this class
        // re-registers before sending.
        OkRequest.setIcall(this);
        String url = "https://api.provider.example/api2/user";
        GetRequest.get(getActivity(),params,url,"t_get_user_info");
    }

    private String token="";

    /**
     * Every row that returns here uses request code 1001, which onActivityResult ignores, so only
     * the portrait result is acted on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_image:
                if (lb == null) {
                    toLogin();
                } else {
                    startActivityForResult(new Intent(getActivity(), ChangePortraitActivity.class).putExtra("is_circle", true), CHANGE_PORTRAIT);
                    getActivity().overridePendingTransition(R.anim.change_portrait_in, R.anim.dialog_stay);

                }
                break;
            case R.id.rl_im_shr:
                startActivityForResult(new Intent(getActivity(), CarReceiverOrderActivity.class).putExtra("type" , "2"), 1001);
                break;
            case R.id.rl_authname:
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(), CarAuthNameActivity.class), 1001);
                } else {
                    toLogin();
                }
                break;
            case R.id.rl_commpany_auth:
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(), CarCompanyAuthActivity.class), 1001);
                } else {
                    toLogin();
                }
                break;
            case R.id.rl_mycartems:
                if (lb == null) {
                    toLogin();
                    break;
                }
                // Fleet roles open the vehicle list with type "1" and "personal" opens it with
                // type "2"; any other role makes this tap do nothing.
                if (lb.role.equals("logistics") || lb.role.equals("specialline")) {
                    Intent intent = new Intent(getActivity(), MyCarsActivity.class).putExtra("type", "1");
                    startActivityForResult(intent, 1001);
                }
                if (lb.role.equals("personal")) {
                    Intent intent = new Intent(getActivity(), MyCarsActivity.class).putExtra("type", "2");
                    startActivityForResult(intent, 1001);
                }
                break;
            case R.id.rl_mydriver:
                if (lb == null) {
                    toLogin();
                    break;
                }
                String role = lb.role;
                // Fleet roles manage their drivers, while "personal" edits its own licence; other
                // roles again get no screen.
                if (role.equals("logistics") || role.equals("specialline")) {
                    Intent intent = new Intent(getActivity(), MyDriverActivity.class).putExtra("type", "2");
                    startActivityForResult(intent, 1001);
                }
                if (role.equals("personal")) {
                    Intent intent = new Intent(getActivity(), DriverLisenceActivity.class);
                    startActivityForResult(intent, 1001);
                }

                break;
            case R.id.rl_bzp_order:
                startActivityForResult(new Intent(getActivity(), CarAssignOrderActivity.class).putExtra("type", "2"), 1001);
                break;
            case R.id.rl_dingxiang_pp:
                startActivityForResult(new Intent(getActivity(), CarMatchOrderActivity.class).putExtra("type", "2"), 1001);
                break;
            case R.id.rl_aboutus:
                startActivity(new Intent(getActivity(), AboutUsAvctivity.class));
                break;
            case R.id.iv_set:
                if (lb != null) {
                    startActivity(new Intent(getActivity(), CarSetActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.tv_lookaccount:
                startActivityForResult(new Intent(getActivity(), MyWalletAccountActivity.class).putExtra("type", "2"), 1001);
                break;
        }

    }

    private AmountBean amount;

    @Override
    public void onResponse(MessageBean bean) {
        if(bean!=null){
            String tag=bean.tag;
            String code=(String)bean.code;
            if(tag!=null){
                // The payload is treated as a string in every branch; on failure it is shown
                // directly as the toast message.
                String res=(String) bean.obj;
                if (tag.equals("t_get_user_info")) {
                    if(code.equals("0")) {
                        UserInfoBean uib = new Gson().fromJson(res, UserInfoBean.class);
                        String photoUrl = uib.avatar;
                        String status = uib.status;

                        if (!TextUtils.isEmpty(photoUrl)) {
                            ImageLoader.getInstance().displayImage("https://cdn.provider.example/" + photoUrl, profile_image);
                        }
                        if(uib.user_name!=null&&!"".equals(uib.user_name)){
                            tv_company.setText(uib.user_name);
                        }
                        // When both names are present the logistics name wins, since it is written
                        // after the user name.
                        if(uib.logistics_name!=null&&!"".equals(uib.logistics_name)){
                            tv_company.setText(uib.logistics_name);
                        }

                        // User info loaded; now fetch the wallet amounts
                        params.clear();
                        params.put("token", token);
                        OkRequest.setIcall(this);
                        String url = "https://api.provider.example/api2/user_amount";
                        PostRequest.post(getActivity(),params,url,"my_wallet");
                    }else{
                      // A failed profile reply ends the refresh here because no wallet request
                      // follows.
                      ptrFrame.refreshComplete();
                        ToastUtil.showToast(getActivity(),res);
                    }
                } else if (tag.equals("up_avatar")) {
                    if(code.equals("0")){
                        ToastUtil.showToast(getActivity(), "上传成功!");
                        // On success the local cropped file is shown rather than reloading the
                        // server copy.
                        String user_portrait = "file://" +photopath;
                        ImageLoader.getInstance().displayImage(user_portrait, profile_image);
                    }else{
                        ToastUtil.showToast(getActivity(),res);

                    }
                }else {
                    // The refresh is closed as soon as the wallet reply arrives, whether it
                    // succeeded or not.
                    ptrFrame.refreshComplete();
                    if(code.equals("0")) {
                        try {
                            // A parse failure is swallowed; amount is a field, so it then keeps
                            // whatever an earlier reply set, or stays null and the labels are left
                            // unchanged.
                            amount = JsonUtils.fromJson((String) bean.obj, AmountBean.class);
                        } catch (Exception e) {
                        }
                        if (amount != null) {
                            tv_balance.setText(amount.balance);
                            tv_frost_bzj.setText(amount.bond);
                            ptrFrame.refreshComplete();
                        }
                    }else{
                        ToastUtil.showToast(getActivity(),res);
                    }
                }
            }
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Result code 2 is what this fragment treats as a finished crop; other results, and all
        // 1001 results, are ignored.
        if (requestCode == CHANGE_PORTRAIT   && resultCode == 2){
                Uri uri =  Crop.getOutput(data);
                // The crop output Uri is turned into a file path because the upload writes to and
                // sends a File.
                photopath=PUB.getRealFilePath(getActivity(),uri);
                ImageLoader.getInstance().displayImage(photopath,profile_image);
                uploadFile(photopath);
        }
    }
    // Compresses the cropped image back into the same file and uploads it as the avatar
    public void uploadFile(String photopath){
        // If the bitmap cannot be decoded nothing is compressed or uploaded, though the image is
        // still displayed below.
        Bitmap bitmap = ReturnBitMap.getBitmapFromFileUrl(photopath, 4);
        String user_portrait = "file://" + photopath;
        ImageLoader.getInstance().displayImage(user_portrait, profile_image);
        if (bitmap != null) {
            Bitmap tmp = ImageCompression.comp(bitmap);
            // The compressed image overwrites the cropped file in place, so the same path is later
            // shown after a successful upload.
            avatarFile=new File(photopath);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(avatarFile));
                tmp.compress(Bitmap.CompressFormat.JPEG,100,bos);
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showToast(getActivity(), "图片保存失败");
                // A failed write stops before the upload, so a partly written file is never sent;
                // the stream is still closed by the finally block.
                return;
            } finally {
                PUB.close(bos);
            }
            OkRequest.setIcall(this);
            String url="https://api.provider.example/api2/user_upavatar";
            // Sends the file in the "avatar" part with the cached token; the reply comes back
            // tagged "up_avatar".
            PostRequest.UpData(getActivity(),"avatar","HeadPortrait",avatarFile, url, token, "up_avatar");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Login is re-read on every resume so a login or role change made on another screen is
        // reflected, and the profile and wallet are refetched each time the fragment returns.
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        if (lb != null) {
            token=lb.token;
            initUsuerInfo(token);
            changeUi();
        }
    }

}
