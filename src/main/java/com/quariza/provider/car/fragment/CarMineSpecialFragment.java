/*
 * Shows the carrier's personal center: the avatar, a company or user name, and the balance,
 * deposit and frozen amounts. On each refresh or resume, it reads the stored login object and
 * fetches user info. When that succeeds, it sends a second request for the account amounts, and
 * that reply ends the pull-to-refresh. Changing the avatar runs in this order: a picker activity
 * returns an image, onActivityResult gets its path, and uploadFile compresses the image, writes it
 * back and sends it. Every server reply arrives in onResponse, which tells them apart by tag; lb,
 * token, params and photopath are the state shared between these steps.
 */
package com.quariza.provider.car.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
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
import com.quariza.provider.car.activity.CarAuthNameActivity;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.car.activity.CarManagerActivity;
import com.quariza.provider.car.activity.CarMatchOrderActivity;
import com.quariza.provider.car.activity.CarMonitoringActivity;
import com.quariza.provider.car.activity.CarReceiverOrderActivity;
import com.quariza.provider.car.activity.CarSetActivity;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 个人中心
 */
public class CarMineSpecialFragment extends RefreshFragment implements View.OnClickListener, IHttpCall {


    private CircleImageView profile_image;
    /**
     * Built fresh in initUsuerInfo, then cleared and refilled in onResponse for the account
     * request, so that request carries only the token.
     */
    private HashMap<String, String> params;
    private TextView tv_company;
    private TextView tv_balance;
    private TextView tv_frost_bzj;
    private TextView tv_frost_yf;
    private RelativeLayout rl_im_shr;
    private RelativeLayout rl_dingxiang_pp;
    private RelativeLayout rl_mycartems;
    private RelativeLayout rl_mydriver;
    private RelativeLayout rl_authname;
    private RelativeLayout rl_commpany_auth;
    private RelativeLayout rl_aboutus;
    private RelativeLayout iv_set;


    /**
     * Request code for the portrait picker; onActivityResult acts only on results that carry this
     * code.
     */
    private final static int CHANGE_PORTRAIT = 0x100;
    private AmountBean amount;
    /**
     * Login snapshot reloaded from SPUtils on every refresh and resume; when null, the gated rows
     * in onClick call toLogin instead.
     */
    LoginBean lb;
    private File photoFile;
    /**
     * Absolute path of the picked image, set in onActivityResult and read again when the
     * "up_avatar" reply arrives so the local file can be shown.
     */
    private String photopath = "";
    /**
     * Copied from lb.token and reused by the account request and the avatar upload.
     */
    private String token = "";
    private String role = "";

    @Override
    protected int setLayout() {
        return R.layout.fragment_carspecial_mine;
    }

    @Override
    protected void initViews() {
        profile_image = (CircleImageView) root.findViewById(R.id.profile_image);
        tv_company = (TextView) root.findViewById(R.id.tv_company);
        View ic_myaccount = root.findViewById(R.id.ic_myaccount);
        // The account views are looked up inside the included ic_myaccount view rather than root.
        TextView tv_lookaccount = (TextView) ic_myaccount.findViewById(R.id.tv_lookaccount);
        tv_balance = (TextView) ic_myaccount.findViewById(R.id.tv_balance);
        tv_frost_bzj = (TextView) ic_myaccount.findViewById(R.id.tv_frost_bzj);
        tv_frost_yf = (TextView) ic_myaccount.findViewById(R.id.tv_frost_yf);

        rl_im_shr = (RelativeLayout) root.findViewById(R.id.rl_im_shr);
        rl_dingxiang_pp = (RelativeLayout) root.findViewById(R.id.rl_dingxiang_pp);
        rl_mycartems = (RelativeLayout) root.findViewById(R.id.rl_mycartems);
        rl_mydriver = (RelativeLayout) root.findViewById(R.id.rl_mydriver);
        rl_authname = (RelativeLayout) root.findViewById(R.id.rl_authname);
        rl_commpany_auth = (RelativeLayout) root.findViewById(R.id.rl_commpany_auth);
        rl_aboutus = (RelativeLayout) root.findViewById(R.id.rl_aboutus);

        iv_set = (RelativeLayout) root.findViewById(R.id.iv_set);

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
    }


    @Override
    protected void beginRefresh() {
        // With no stored login no request goes out, so no reply will come to end the refresh; it
        // is ended directly in the else branch.
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        if (lb != null) {
            token = lb.token;
            //获取用户信息
            initUsuerInfo(lb.token);
        } else {
            ptrFrame.refreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        // The avatar, real-name, company-auth and settings rows require lb and fall back to
        // toLogin; the other rows open their screen whether or not a login is stored.
        switch (view.getId()) {
            case R.id.profile_image:
                if (lb != null) {
                    // The picked image comes back to onActivityResult under CHANGE_PORTRAIT.
                    startActivityForResult(new Intent(getActivity(), ChangePortraitActivity.class).putExtra("is_circle", true), CHANGE_PORTRAIT);
                    getActivity().overridePendingTransition(R.anim.change_portrait_in, R.anim.dialog_stay);

                } else {
                    toLogin();
                }
                break;
            case R.id.rl_im_shr:
                startActivityForResult(new Intent(getActivity(), CarReceiverOrderActivity.class).putExtra("type", "2"), 1001);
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
                Intent i = new Intent(getActivity(), CarManagerActivity.class);
                startActivityForResult(i, 1001);
                break;
            case R.id.rl_mydriver:
                Intent jiankong = new Intent(getActivity(), CarMonitoringActivity.class);
                startActivity(jiankong);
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


    /**
     * Sends the user-info GET tagged "t_get_user_info" with an empty query_user_id; its reply is
     * handled in the first branch of onResponse.
     */
    private void initUsuerInfo(String token) {
        params = new HashMap<>();
        params.clear();
        params.put("token", token);
        params.put("query_user_id", "");
        // Hands this fragment, whose onResponse handles every tag used here, to OkRequest before
        // the request goes out; each request site repeats this.
        OkRequest.setIcall(this);
        String url = "https://api.provider.example/api2/user";//用户信息
        GetRequest.get(getActivity(), params, url, "t_get_user_info");
    }

    @Override
    public void onResponse(MessageBean bean) {
        // A null bean or a null tag is dropped without calling refreshComplete. code and obj are
        // cast to String: obj is JSON on success (code "0") and the toast text otherwise.
        if (bean != null) {
            final String tag = bean.tag;
            final String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                if (tag.equals("t_get_user_info")) {  //用户信息
                    if (code.equals("0")) {
                        UserInfoBean uib = new Gson().fromJson(res, UserInfoBean.class);
                        String photoUrl = uib.avatar;
                        String status = uib.status;
                        // The avatar field is a relative path joined to the CDN base; when it is
                        // empty, the current image stays.
                        if (!TextUtils.isEmpty(photoUrl)) {
                            ImageLoader.getInstance().displayImage("https://cdn.provider.example/" + photoUrl, profile_image);
                        }

                        String logistics_name = uib.logistics_name;
                        // logistics_name overrides user_name. For example, user_name "A" with
                        // logistics_name "B" shows "B", and if both are empty tv_company keeps its
                        // earlier text.
                        if (uib.user_name != null && !"".equals(uib.user_name)) {
                            tv_company.setText(uib.user_name);
                        }
                        if (uib.logistics_name != null && !"".equals(uib.logistics_name)) {
                            tv_company.setText(uib.logistics_name);
                        }
                        //获取我的账户信息
                        params.clear();
                        params.put("token", token);
                        OkRequest.setIcall(this);
                        String url = "https://api.provider.example/api2/user_amount";//账户信息
                        PostRequest.post(getActivity(), params, url, "my_wallet");

                    } else {
                        // On failure no second request follows, so the refresh is ended here.
                        ptrFrame.refreshComplete();
                        ToastUtil.showToast(getActivity(), res);
                    }
                } else if (tag.equals("up_avatar")) {    //上传头像
                    if (code.equals("0")) {
                        ToastUtil.showToast(getActivity(), "上传成功!");
                        String user_portrait = "file://" + photopath;
                        ImageLoader.getInstance().displayImage(user_portrait, profile_image);
                    } else {
                        ToastUtil.showToast(getActivity(), res);
                    }
                } else {  //我的账户信息
                    ptrFrame.refreshComplete();
                    if (code.equals("0")) {
                        try {
                            // A parse failure is swallowed; amount then keeps its earlier value
                            // (null if never set), and in the null case the text views are left as
                            // they were.
                            amount = JsonUtils.fromJson((String) bean.obj, AmountBean.class);
                        } catch (Exception e) {
                        }
                        if (amount != null) {
                            tv_balance.setText(amount.balance);
                            tv_frost_bzj.setText(amount.bond);
                            tv_frost_yf.setText(amount.freeze);
                            ptrFrame.refreshComplete();
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), res);
                    }
                }
            }
        }


    }

    /**
     * 处理更换头像的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //头像
        if (requestCode == CHANGE_PORTRAIT) {
            // Only resultCode 2 is handled; any other result leaves the avatar unchanged and
            // nothing is uploaded.
            if (resultCode == 2) {
                // Crop.getOutput gives the Uri of the chosen image, and PUB.getRealFilePath turns
                // it into a file path.
                Uri uri = Crop.getOutput(data);
                photopath = PUB.getRealFilePath(getActivity(), uri);//图片的绝对路径
                //图片加载
                ImageLoader.getInstance().displayImage(photopath, profile_image);
                //上传头像操作
                uploadFile(photopath);
            }
        }

    }

    // 图片上传
    public void uploadFile(String photopath) {
        // Decodes the file with factor 4 and shows it. Only a non-null bitmap is compressed,
        // written back and uploaded; a null decode ends here with no upload.
        Bitmap bitmap = ReturnBitMap.getBitmapFromFileUrl(photopath, 4);
        String user_portrait = "file://" + photopath;
        ImageLoader.getInstance().displayImage(user_portrait, profile_image);
        if (bitmap != null) {
            //先压缩后存文件里，再上传
            bitmap = ImageCompression.comp(bitmap);//压缩bitmap
            photoFile = new File(photopath);
            FileOutputStream b = null;
            BufferedOutputStream bos = null;
            try {
                // The compressed JPEG overwrites the picked file at photopath, so the uploaded
                // file is the compressed copy.
                b = new FileOutputStream(photoFile);
                bos = new BufferedOutputStream(b);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 把数据写入文件
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure it toasts and returns before the upload; the finally block
                // still closes the stream.
                ToastUtil.showToast(getActivity(), "图片保存失败");
                return;
            } finally {
                PUB.close(bos);
            }


            OkRequest.setIcall(this);
            String url = "https://api.provider.example/api2/user_upavatar";
            // The file is sent under field "avatar" with name "HeadPortrait" and the token; the
            // reply arrives tagged "up_avatar".
            PostRequest.UpData(getActivity(), "avatar", "HeadPortrait", photoFile, url, token, "up_avatar");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the login on every resume and fetches user info again; with no stored login
        // nothing is sent and the views keep their values.
        lb = (LoginBean) SPUtils.getObject(getActivity(), "login_info");
        if (lb != null) {
            token = lb.token;
            //获取用户信息
            initUsuerInfo(token);
        }
    }
}
