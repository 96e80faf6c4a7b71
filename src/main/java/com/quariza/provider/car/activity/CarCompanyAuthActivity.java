/*
 * Drives a company-verification form where a user enters a company name and address and attaches a
 * signboard photo and a business-license photo. On start it reads the stored login, then fetches
 * the user's profile from the server to fill and lock the fields that already have values. Photo
 * taps open a crop screen, and the returned file is kept in a map keyed by form field. Submit
 * either creates a new verification or edits an existing one, based on the profile's status. Every
 * request goes through loadData, and every reply comes back to onResponse, which routes on the
 * request tag.
 */
package com.quariza.provider.car.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.avatar.ChangePortraitActivity;
import com.quariza.provider.abaseShelf.avatar.Crop;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.UploadPicBean;
import com.quariza.provider.bean.UserInfoBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;

import java.io.File;
import java.util.HashMap;

/**
 * Acts as the HTTP callback for its own requests and as the click listener for both photo areas
 * and the submit button.
 */
public class CarCompanyAuthActivity extends BaseActivity implements
        IHttpCall, OnClickListener {
    /**
     * Request code passed to the crop screen and checked again in onActivityResult.
     */
    private static final int CHANGE_PORTRAIT = 256;// 修改头像
    private EditText etCompany, etAddress;
    private RelativeLayout ll_background_license,
            ll_background_signboard;
    private LinearLayout ll_signboard, ll_license;
    private ImageView ivCompanySignboard, ivCompanyLicense;
    private Button btn_submit;
    private RelativeLayout rl_titleLeft;
    /**
     * Photos chosen in this session, keyed "avatar" or "business_license"; the whole map is
     * uploaded with either submit request, and a new pick for the same slot replaces the old
     * entry.
     */
    HashMap<String, UploadPicBean> pics = new HashMap<String, UploadPicBean>();
    /**
     * Records which photo slot opened the crop screen (1 license, 2 signboard) so addToist knows
     * where the result goes; 0 until a slot is tapped.
     */
    private int falg = 0;
    /**
     * Shared form map for submits, cleared before each one so fields from an earlier attempt are
     * not sent again.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    private LoginBean lb;
    private String token;
    private ProgressBar progressBar;
    private UserInfoBean uib;
    private LinearLayout llsubmit;
    /**
     * Server-side image paths start as empty strings so length() checks work before the profile
     * reply arrives.
     */
    private String logistics_avatar = "";
    private String logistics_business_license = "";
    /**
     * Chooses the submit mode: 0 sends a new verification, 1 sends an edit with logistics_id; only
     * set to 1 when the profile reports a status other than "0".
     */
    private int is_auth = 0;// 0未认证 1已认证
    private ScrollView ic_scrollView;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_car_company_auth, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "公司认证");
        rl_titleLeft = (RelativeLayout) iv_mainTitle
                .findViewById(R.id.rl_titleLeft);
        etCompany = (EditText) findViewById(R.id.etCompany);
        etAddress = (EditText) findViewById(R.id.etAddress);
        ll_background_license = (RelativeLayout) findViewById(R.id.ll_background_license);
        ll_background_signboard = (RelativeLayout) findViewById(R.id.ll_background_signboard);
        ll_signboard = (LinearLayout) findViewById(R.id.ll_signboard);
        ll_license = (LinearLayout) findViewById(R.id.ll_license);
        ivCompanySignboard = (ImageView) findViewById(R.id.ivCompanySignboard);
        ivCompanyLicense = (ImageView) findViewById(R.id.ivCompanyLicense);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        llsubmit = (LinearLayout) findViewById(R.id.llsubmit);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ic_scrollView = (ScrollView) findViewById(R.id.ic_scrollView);
        // Without a stored login there is no token, so no profile is fetched and the form stays
        // hidden.
        lb = (LoginBean) SPUtils.getObject(this, "login_info");
        if (lb != null) {
            token = lb.token.toString();
            getInfo();
        }
    }

    private void getInfo() {
        // Form and submit bar are hidden until the profile reply arrives, so the user cannot edit
        // fields that may be about to be locked.
        ic_scrollView.setVisibility(View.INVISIBLE);
        llsubmit.setVisibility(View.INVISIBLE);
        HashMap<String, String> param = new HashMap<>();
        param.put("token", token);
        // An empty query_user_id is sent together with the token.
        param.put("query_user_id", "");
        loadData(param, "t_get_user_info");
    }

    @Override
    protected void setListener() {
        ll_background_license.setOnClickListener(this);
        ll_background_signboard.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Back button hides the soft keyboard before closing, so it does not stay open over the
        // previous screen.
        rl_titleLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // A null tag sends nothing and shows no progress bar.
        if (tag != null) {
            // Registers this activity as the receiver, so the reply arrives in onResponse with the
            // same tag.
            OkRequest.setIcall(this);
            showProgress(progressBar);
            if (tag.equals("car_company_auth")) {
                String url = "https://api.cargo-app.example/api2/user_add_logistics";
                PostRequest.FilesUpLoad(this, params, "car_company_auth", pics,
                        url);
            }
            if (tag.equals("t_get_user_info")) {
                String url = "https://api.cargo-app.example/api2/user";
                GetRequest.get(this, params, url, tag);
            }
            if (tag.equals("car_company_edit")) {
                String url = "https://api.cargo-app.example/api2/user_edit_logistics";
                PostRequest.FilesUpLoad(this, params, "car_company_edit", pics, url);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            // Progress is hidden for every reply, whether it succeeded or failed.
            dissProgressBar();
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                if (tag.equals("car_company_auth")) {
                    if (code.equals("0")) {
                        String title = "提交成功,请耐心等待";
                        ToastUtil.showToast(this, title);
                        // Stores the locally picked signboard path from addToist; it stays null if
                        // no signboard was picked this session.
                        SPUtils.saveString(CarCompanyAuthActivity.this,
                                "user_portarit", user_portrait);
                        // Role "shipoperator" goes to MainPagerActivity; any other role goes to
                        // the car MainActivity.
                        if ("shipoperator".equals(lb.role)) {
                            startActivity(new Intent(this, MainPagerActivity.class));
                        } else {
                            startActivity(new Intent(this, MainActivity.class));
                        }
                        // Marks the cached login as status "1" so other screens reading
                        // "login_info" see the submission without a new login.
                        if (lb != null) {
                            lb.logistics_status = "1";
                            SPUtils.saveObject(CarCompanyAuthActivity.this, "login_info", lb);
                        }
                        // Posts the plain string "authSuccess" on the default EventBus for any
                        // subscribers.
                        EventBus.getDefault().post("authSuccess");
                        finish();
                    } else {
                        showLoadError(bean.code, bean.obj);
                    }
                }
                // An edit success sends the user back to the main screen like a new submission,
                // but leaves the cached status alone and posts no event.
                if (tag.equals("car_company_edit")) {
                    if (code.equals("0")) {
                        String title = "提交成功,请耐心等待";
                        ToastUtil.showToast(this, title);
                        if ("shipoperator".equals(lb.role)) {
                            startActivity(new Intent(this, MainPagerActivity.class));
                        } else {
                            startActivity(new Intent(this, MainActivity.class));
                        }
                        finish();
                    } else {
                        showLoadError(bean.code, bean.obj);
                    }
                }
                if (tag.equals("t_get_user_info")) {
                    // The form is shown again even when the reply code is not "0"; in that case
                    // the fields stay empty and editable.
                    ic_scrollView.setVisibility(View.VISIBLE);
                    llsubmit.setVisibility(View.VISIBLE);
                    if (code.equals("0")) {
                        uib = new Gson().fromJson(res, UserInfoBean.class);
                        if (uib != null) {
                            logistics_avatar = uib.logistics_avatar;
                            logistics_business_license = uib.logistics_business_license;
                        }

                        String logistics_name = uib.logistics_name;
                        String logistics_address = uib.logistics_address;
                        // Lengths are taken here and reused by the two image checks below.
                        int len_license = logistics_business_license.length();
                        int len_tablets = logistics_avatar.length();
                        // A filled field is shown read-only and hides the submit bar, but each
                        // later block resets that bar again.
                        if (!TextUtils.isEmpty(logistics_name)) {
                            etCompany.setText(logistics_name);
                            etCompany.setEnabled(false);
                            etCompany.setTextColor(getResources().getColor(R.color.light_balack_word));
                            llsubmit.setVisibility(View.GONE);
                        } else {
                            etCompany.setEnabled(true);
                            llsubmit.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(logistics_address)) {
                            etAddress.setText(logistics_address);
                            etAddress.setTextColor(getResources().getColor(R.color.light_balack_word));
                            etAddress.setEnabled(false);
                            llsubmit.setVisibility(View.GONE);
                        } else {
                            etAddress.setEnabled(true);
                            llsubmit.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(logistics_business_license)) {
                            // A path of one character, such as "a", counts as no image; a longer
                            // path like "x/y.jpg" is loaded from the CDN base URL plus that path.
                            if (len_license > 1) {
                                ImageLoader.getInstance().displayImage("https://cdn.cargo-app.example/" + logistics_business_license, ivCompanyLicense);
                                ll_license.setVisibility(View.GONE);
                                ivCompanyLicense.setVisibility(View.VISIBLE);
                                llsubmit.setVisibility(View.GONE);
                            } else {
                                ll_license.setVisibility(View.VISIBLE);
                                ivCompanyLicense.setVisibility(View.GONE);
                                llsubmit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ll_license.setVisibility(View.VISIBLE);
                            ivCompanyLicense.setVisibility(View.GONE);
                            llsubmit.setVisibility(View.VISIBLE);
                        }
                        // Same rule for the signboard: more than one character shows the server
                        // image; otherwise the tap-to-pick area is shown.
                        if (!TextUtils.isEmpty(logistics_avatar)) {
                            if (len_tablets > 1) {
                                ImageLoader.getInstance().displayImage("https://cdn.cargo-app.example/" + logistics_avatar, ivCompanySignboard);
                                ll_signboard.setVisibility(View.GONE);
                                ivCompanySignboard.setVisibility(View.VISIBLE);
                                llsubmit.setVisibility(View.GONE);
                            } else {
                                ll_signboard.setVisibility(View.VISIBLE);
                                ivCompanySignboard.setVisibility(View.GONE);
                                llsubmit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ll_signboard.setVisibility(View.VISIBLE);
                            ivCompanySignboard.setVisibility(View.GONE);
                            llsubmit.setVisibility(View.VISIBLE);
                        }
                        // This block always sets the submit bar last, so its result overrides
                        // every visibility choice made above.
                        if ("0".equals(uib.logistics_status)) {
                            llsubmit.setVisibility(View.VISIBLE);
                        } else {
                            /**
                             * 认证成功后,但是照片字段没有数据,显示提交按钮;照片字段有数据,隐藏提交按钮,某个一为空即为空
                             */
                            is_auth = 1;
                            // Spaces are stripped before the test, so a path of only spaces, like
                            // "  ", counts as empty and keeps the submit button visible.
                            if (!"".equals(logistics_avatar.replaceAll(" ", "")) &&
                                    !"".equals(logistics_business_license.replaceAll(" ", ""))) {
                                llsubmit.setVisibility(View.GONE);
                            } else {
                                llsubmit.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        String MSG = "";
        switch (v.getId()) {
            case R.id.ll_background_signboard:
                // A signboard that already exists on the server cannot be replaced from here; a
                // tap does nothing.
                if (logistics_avatar != null && logistics_avatar.length() > 1) {
                    return;
                }
                falg = 2;
                toPic();
                break;
            case R.id.ll_background_license:
                // The same lock applies to the license when the server already holds a path longer
                // than one character.
                if (logistics_business_license != null && logistics_business_license.length() > 1) {
                    return;
                }
                falg = 1;
                toPic();
                break;
            case R.id.btn_submit:// 提交
                // New verification checks name, then address, then signboard, and reports only the
                // first missing item.
                if (is_auth == 0) {
                    String company_name = etCompany.getEditableText().toString();
                    String address = etAddress.getEditableText().toString();
                    if (TextUtils.isEmpty(company_name)) {
                        MSG = "公司名称不能为空!";
                    } else if (TextUtils.isEmpty(address)) {
                        MSG = "公司地址不能为空";
                    } else if (pics.size() == 0 || pics.get("avatar") == null) {
                        MSG = "请上传公司头像!";
                    }
                    else {
                        // Photos are not put in params; they go separately through the pics map in
                        // loadData.
                        params.clear();
                        params.put("token", token);
                        params.put("name", company_name);
                        params.put("address", address);
                        loadData(params, "car_company_auth");
                    }

                } else {
                    // In edit mode any single new photo is enough, and name and address are not
                    // sent.
                    if (pics.size() == 0) {
                        ToastUtil.showToast(this, "请选择照片!");
                        return;
                    }
                    params.clear();
                    params.put("token", token);
                    params.put("logistics_id", uib.logistics_id);
                    loadData(params, "car_company_edit");

                }
                break;
        }
        if (!MSG.equals("")) {
            ToastUtil.showToast(this, MSG);
        }
    }

    /**
     * The crop screen is asked for a non-circular crop, and its result comes back to
     * onActivityResult under CHANGE_PORTRAIT.
     */
    private void toPic() {
        startActivityForResult(new Intent(this, ChangePortraitActivity.class)
                .putExtra("is_circle", false), CHANGE_PORTRAIT);
        overridePendingTransition(R.anim.change_portrait_in, R.anim.dialog_stay);

    }

    /* 修改头像区域 */
    private String user_portrait;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File f = null;
        // Only result code 2 from the crop request is handled; a cancel or any other code leaves
        // the form unchanged.
        if (requestCode == CHANGE_PORTRAIT && resultCode == 2) {
            Uri uri = Crop.getOutput(data);
            String phptopath = PUB.getRealFilePath(this, uri);
            // The cropped file comes from the resolved real path; if CropPic returns null, the
            // user is told no such photo exists and nothing is stored.
            f = PUB.CropPic(phptopath);
            if (f != null) {
                addToist(f, phptopath);
            } else {
                ToastUtil.showToast(this, "没有此照片");
            }
        }
    }

    private void addToist(File f, String phptopath) {
        String url = "";
        // With falg still 0 (no slot tapped), neither case matches and the file is dropped.
        switch (falg) {
            case 1:
                url = "file://" + phptopath;
                ImageLoader.getInstance().displayImage(url, ivCompanyLicense);
                ll_license.setVisibility(View.GONE);
                ivCompanyLicense.setVisibility(View.VISIBLE);
                UploadPicBean picbean = new UploadPicBean();
                picbean.name = "business_license";
                picbean.filename = "business_license";
                picbean.file = f;
                // The map key, field name and filename are all "business_license", so a second
                // pick replaces the first.
                pics.put("business_license", picbean);
                break;
            case 2:
                // Only the signboard path is kept in user_portrait, which is later saved to
                // preferences after a successful new verification.
                user_portrait = url = "file://" + phptopath;
                ImageLoader.getInstance().displayImage(url, ivCompanySignboard);
                ll_signboard.setVisibility(View.GONE);
                ivCompanySignboard.setVisibility(View.VISIBLE);
                UploadPicBean picbean2 = new UploadPicBean();
                picbean2.name = "avatar";
                picbean2.filename = "avatar";
                picbean2.file = f;
                pics.put("avatar", picbean2);
                break;
        }
    }

}
