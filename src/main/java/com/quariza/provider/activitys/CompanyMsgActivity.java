/*
 * Collects a company name, an address and up to three cropped images (license, signboard and an
 * optional avatar), then sends them in one upload when the title-bar action is tapped. Each image
 * row records its slot in currentItem and opens the picture picker. onActivityResult turns the
 * returned crop into a file path for that slot. The submit branch of onClick checks the fields in
 * a fixed order and stops at the first missing one. onResponse matches the reply by tag, and each
 * resume passes the activity to OkRequest.setIcall again.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.quariza.provider.request.PostRequest;

import java.io.File;
import java.util.HashMap;

/**
 * Acts as the network reply handler (IHttpCall) and as the click listener for the three image rows
 * and the title-bar action.
 */
public class CompanyMsgActivity extends BaseActivity implements IHttpCall, View.OnClickListener {
    private RelativeLayout rlLicense, rlSignboard, rlCompanyAvatar, rl_titleRight;
    private ProgressBar pb;
    /**
     * CHANGE_PORTRAIT is the request code for the picture picker. LICENSE, SIGNBOARD and AVATAR tag which
     * image slot the next crop result fills.
     */
    private static final int CHANGE_PORTRAIT = 256, LICENSE = 257, SIGNBOARD = 258, AVATAR = 259;
    private TextView tvLicense, tvSignboard, tvCompanyAvatar;
    /**
     * Holds LICENSE, SIGNBOARD or AVATAR from the most recent row tap; onActivityResult reads it
     * to decide which path the crop fills, so only the latest tap counts.
     */
    private int currentItem;
    /**
     * token stays null when no login info is stored. The three paths stay null until a crop
     * returns a non-empty path; submit checks them with TextUtils.isEmpty.
     */
    private String token, licensePath, signboardPath, avatarPath;
    private EditText etCompany, etAddress;
    /**
     * Avatar file for the upload; it is assigned only when avatarPath is non-empty, so it remains
     * null if no avatar was ever picked.
     */
    private File f3;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_company_msg, null);
    }

    @Override
    protected void finView() {
        etCompany = (EditText) findViewById(R.id.etCompany);
        etAddress = (EditText) findViewById(R.id.etAddress);
        rlLicense = (RelativeLayout) findViewById(R.id.rlLicense);
        rlSignboard = (RelativeLayout) findViewById(R.id.rlSignboard);
        rlCompanyAvatar = (RelativeLayout) findViewById(R.id.rlCompanyAvatar);
        tvLicense = (TextView) findViewById(R.id.tvLicense);
        tvSignboard = (TextView) findViewById(R.id.tvSignboard);
        tvCompanyAvatar = (TextView) findViewById(R.id.tvCompanyAvatar);
        setTitleMsg(iv_mainTitle);
        pb = (ProgressBar) findViewById(R.id.pb);
        // Reads the stored login object under "login_info"; when it is absent, token is left null
        // and is sent that way.
        LoginBean lb = (LoginBean) SPUtils.getObject(this, "login_info");
        if (lb != null) {
            token = lb.token.toString();
        }
    }

    /**
     * Sets the title and adds a text label to the right-hand title container. That container
     * becomes the submit button in setListener, so this must run in finView first, otherwise
     * rl_titleRight is still null there.
     */
    private void setTitleMsg(View iv_mainTitle) {
        setTitle(iv_mainTitle, "公司信息");
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        TextView tv = new TextView(this);
        tv.setText("认证");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(16);
        rl_titleRight.addView(tv);
    }

    @Override
    protected void setListener() {
        rlLicense.setOnClickListener(this);
        rlSignboard.setOnClickListener(this);
        rlCompanyAvatar.setOnClickListener(this);
        rl_titleRight.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            if (tag.equals("company_info_t")) {
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                String obj = (String) bean.obj;
                if (tag.equals("company_info_t")) {
                    if (code.equals("0")) {
                        dissProgressBar();
                        ToastUtil.showToast(this, "添加成功!");
                        // Result code 1004 tells the calling activity that the company info was
                        // added, just before this screen closes.
                        setResult(1004);
                        finish();
                    } else {
                        dissProgressBar();
                        showLoadError(bean.code, bean.obj);
                    }
                }
                if (tag.equals("up_avatar")) {
                    if (code.equals("0")) {
                        ToastUtil.showToast(this, "上传成功!");
                    } else {
                        showLoadError(bean.code, bean.obj);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the picker, so this activity is passed
        // to OkRequest.setIcall again before the next request.
        OkRequest.setIcall(this);
    }

    @Override
    public void onClick(View v) {
        // Holds the first validation message. Each failing check sets it and breaks out of the
        // switch before any request, and the toast at the end shows it only when it is non-empty.
        String MSG = "";
        switch (v.getId()) {
            case R.id.rlLicense:
                currentItem = LICENSE;
                GetPic();
                break;
            case R.id.rlSignboard:
                currentItem = SIGNBOARD;
                GetPic();
                break;
            case R.id.rlCompanyAvatar:
                currentItem = AVATAR;
                GetPic();
                break;
            case R.id.rl_titleRight:
                String company_name = etCompany.getEditableText().toString();
                String address = etAddress.getEditableText().toString();
                // Checks run in this order: name, address, license, signboard. The avatar is
                // optional. For example, with a name but an empty address, only the address
                // message is shown and nothing is sent.
                if (company_name.equals("") || company_name == null) {
                    MSG = "公司名称不能为空!";
                    break;
                }
                if (address.equals("") || address == null) {
                    MSG = "公司地址不能为空";
                    break;
                }
                if (TextUtils.isEmpty(licensePath)) {
                    MSG = "请上传营业执照文件!";
                    break;
                }
                if (TextUtils.isEmpty(signboardPath)) {
                    MSG = "请上传公司牌匾文件!";
                    break;
                }
                // Progress appears before the request is built; onResponse hides it when the
                // "company_info_t" reply arrives.
                showProgress(pb);
                String url = "https://api.logistics.example/api2/user_add_logistics";
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("name", company_name);
                params.put("address", address);
                String business_license = "business_license";
                String tablets = "tablets";
                String avatar = "avatar";
                // Each chosen path goes through PUB.CropPic to get the File that is sent under the
                // form field names business_license, tablets and avatar.
                File f1 = PUB.CropPic(licensePath);
                File f2 = PUB.CropPic(signboardPath);
                if (!TextUtils.isEmpty(avatarPath)) {
                    f3 = PUB.CropPic(avatarPath);
                }
                // The tag "company_info_t" comes back as bean.tag, which is how onResponse
                // recognises the submit result.
                PostRequest.UpDataFiles(this, params, url, business_license, f1, tablets, f2, avatar, f3, token, "company_info_t");
        }
        if (!MSG.equals("")) {
            ToastUtil.showToast(this, MSG);
        }
    }

    /**
     * Ignores every other request code and any result other than a finished crop, such as a
     * cancelled pick, leaving all three paths as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the picture picker reports a finished crop with RESULT_CROPPED
        if (requestCode == CHANGE_PORTRAIT && resultCode == ChangePortraitActivity.RESULT_CROPPED) {
            // The cropped image's Uri is resolved to a file path. The row's label changes to the
            // modified text only when that path is non-empty.
            Uri uri = Crop.getOutput(data);
            switch (currentItem) {
                case LICENSE:
                    licensePath = PUB.getRealFilePath(this, uri);
                    if (!TextUtils.isEmpty(licensePath)) {
                        tvLicense.setText("已修改");
                    }
                    break;
                case SIGNBOARD:
                    signboardPath = PUB.getRealFilePath(this, uri);
                    if (!TextUtils.isEmpty(signboardPath)) {
                        tvSignboard.setText("已修改");
                    }
                    break;
                case AVATAR:
                    avatarPath = PUB.getRealFilePath(this, uri);
                    if (!TextUtils.isEmpty(avatarPath)) {
                        tvCompanyAvatar.setText("已修改");
                    }
                    break;
            }
        }
    }

    /**
     * Opens the picker with is_circle false under CHANGE_PORTRAIT, the code onActivityResult
     * matches; the custom enter animation applies because it is set right after the start.
     */
    private void GetPic() {
        startActivityForResult(new Intent(this, ChangePortraitActivity.class).putExtra("is_circle", false), CHANGE_PORTRAIT);
        overridePendingTransition(R.anim.change_portrait_in, R.anim.dialog_stay);
    }
}
