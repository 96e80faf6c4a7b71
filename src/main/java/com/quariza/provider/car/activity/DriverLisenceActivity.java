/*
 * Lets the driver view or upload a driver's license photo. On setup it reads the saved login
 * object. A stored license path longer than one character is shown from the CDN; otherwise the
 * upload entry and submit bar are shown while the user info is fetched, and the fetched record can
 * switch the view back to the image. Tapping the entry opens the crop screen, and the cropped file
 * comes back through onActivityResult, is previewed and is kept in pics. Submit posts pics with
 * the token and, on code "0", toasts and closes; both requests report back through onResponse,
 * keyed by tag.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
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
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;

import java.io.File;
import java.util.HashMap;

/**
 * 修改司机驾驶证
 */
public class DriverLisenceActivity extends BaseActivity implements IHttpCall, View.OnClickListener {
    /**
     * Request code for the picture screen; onActivityResult only handles results that carry it.
     */
    private static final int CHANGE_PORTRAIT = 0x100;
    private Button btn_submit;
    private RelativeLayout ll_background_license;
    private LinearLayout ll_license, llsubmit;
    private ImageView ivMydriverLicense;
    private ProgressBar pb;
    /**
     * Files to upload, keyed by part name. addToist stores the license under "drivers_license", so
     * a new pick replaces the old one, and loadData sends the whole map on submit.
     */
    HashMap<String, UploadPicBean> pics = new HashMap<String, UploadPicBean>();
    /**
     * Which picture slot the next crop result fills; only 1 is ever set (by the entry clicks) and
     * only 1 is handled in addToist.
     */
    private int falg = 0;
    private LoginBean lb;
    private String token;
    /**
     * Reused on every submit; only the token is put, so the upload request carries the token plus
     * the files in pics.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_my_driver_lisence, null);
        return view;
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "驾驶证信息");
        ll_background_license = (RelativeLayout) findViewById(R.id.ll_background_license);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        llsubmit = (LinearLayout) findViewById(R.id.llsubmit);
        ll_license = (LinearLayout) findViewById(R.id.ll_license);
        ivMydriverLicense = (ImageView) findViewById(R.id.ivMydriverLicense);
        // If no login object is saved, nothing below runs: the token stays null and the views keep
        // the visibility the layout gives them.
        lb = (LoginBean) SPUtils.getObject(this, "login_info");
        if (lb != null) {
            token = lb.token;
            String drivers_license = lb.drivers_license;
            // A null, empty or one-character path all fall to getIn; for example "a" has length 1
            // and counts as no license. Only a longer path is loaded from the CDN, with the upload
            // entry and submit bar hidden.
            if (drivers_license != null) {
                int len_license = drivers_license.length();
                if (!TextUtils.isEmpty(drivers_license)) {
                    if (len_license > 1) {
                        ImageLoader.getInstance().displayImage("https://cdnapi.example/" + drivers_license, ivMydriverLicense);
                        ll_license.setVisibility(View.GONE);
                        ivMydriverLicense.setVisibility(View.VISIBLE);
                        llsubmit.setVisibility(View.GONE);
                    } else {
                        getIn();
                    }
                } else {
                    getIn();
                }
            } else {
                getIn();
            }
        }
    }

    /**
     * 获取用户信息并显示上传入口
     */
    private void getIn() {
        // The request is sent before the views switch; its answer arrives later in onResponse and
        // may hide the entry again if the server has a license path.
        getInfo();
        ll_license.setVisibility(View.VISIBLE);
        ivMydriverLicense.setVisibility(View.GONE);
        llsubmit.setVisibility(View.VISIBLE);
    }

    /**
     * 获取用户信息
     */
    private void getInfo() {
        // A local map, so the params field used for the upload is left untouched; query_user_id is
        // sent blank.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("query_user_id", "");
        loadData(params, "t_get_user_info");
    }

    @Override
    protected void setListener() {
        btn_submit.setOnClickListener(this);
        ll_license.setOnClickListener(this);
        ll_background_license.setOnClickListener(this);

    }

    /**
     * Dispatches by tag: the upload tag posts params together with pics as files, and the
     * user-info tag sends a GET. Any other tag, or null, sends nothing.
     */
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            if (tag.equals("user_up_file")) {
                String url = "https://api.example/api2/user_upfile";
                PostRequest.FilesUpLoad(this, params, "user_up_file", pics, url);
            }
            if (tag.equals("t_get_user_info")) {
                String url = "https://api.example/api2/user";
                GetRequest.get(this, params, url, tag);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the OkRequest response receiver each time it comes to the
        // front, so the results of the requests sent here reach onResponse.
        OkRequest.setIcall(this);
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            // Code "0" is success for both tags. A failed upload shows the error; a failed
            // user-info request is not handled and leaves the views as getIn set them.
            String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                if (tag.equals("user_up_file")) {// 修改
                    if (code.equals("0")) {
                        String title = "提示" + "\n" + "提交成功,请耐心等待";
                        ToastUtil.showToast(DriverLisenceActivity.this, title);
                        this.finish();
                    } else {
                        showLoadError(bean.code, bean.obj);
                    }
                }
                if (tag.equals("t_get_user_info")) {
                    if (code.equals("0")) {
                        UserInfoBean uib = new Gson().fromJson(res, UserInfoBean.class);
                        String drivers_license = uib.drivers_license;
                        // Same rule as finView: the license image is shown only for a path longer
                        // than one character, and a null path counts as length 0.
                        int len_license = drivers_license == null ? 0 : drivers_license.length();
                        if (!TextUtils.isEmpty(drivers_license)) {
                            if (len_license > 1) {
                                ImageLoader.getInstance().displayImage("https://cdnapi.example/" + drivers_license, ivMydriverLicense);
                                ll_license.setVisibility(View.GONE);
                                ivMydriverLicense.setVisibility(View.VISIBLE);
                                llsubmit.setVisibility(View.GONE);
                            } else {
                                ll_license.setVisibility(View.VISIBLE);
                                ivMydriverLicense.setVisibility(View.GONE);
                                llsubmit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ll_license.setVisibility(View.VISIBLE);
                            ivMydriverLicense.setVisibility(View.GONE);
                            llsubmit.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码 2 表示图片已裁剪完成
        if (requestCode == CHANGE_PORTRAIT && resultCode == 2) {
            // Resolves the cropped image's Uri to a file path, lets PUB.CropPic produce the file
            // to send, then hands both to addToist; any other request or result code is ignored.
            Uri uri = Crop.getOutput(data);
            String phptopath = PUB.getRealFilePath(this, uri);
            File f = PUB.CropPic(phptopath);
            addToist(f, phptopath);
        }
    }

    @Override
    public void onClick(View v) {
        String MSG = "";
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submission is refused while the upload entry is visible and the image hidden,
                // that is before a license is shown or picked. MSG then becomes non-empty and is
                // toasted below instead of sending.
                if (ivMydriverLicense.getVisibility() == View.GONE && ll_license.getVisibility() == View.VISIBLE) {
                    MSG = "请上传驾驶证文件!";
                    break;
                }
                params.put("token", token);
                loadData(params, "user_up_file");
                break;
            case R.id.ll_license:
            case R.id.ll_background_license:
                // Both the entry and its background open the picker and mark slot 1, so addToist
                // knows where the result goes.
                falg = 1;
                toPic();
                break;
        }
        if (!MSG.equals("")) {
            ToastUtil.showToast(this, MSG);
        }
    }

    private void toPic() {
        // Passes is_circle as false to ChangePortraitActivity; its result returns to
        // onActivityResult under CHANGE_PORTRAIT.
        startActivityForResult(new Intent(this, ChangePortraitActivity.class).putExtra(
                "is_circle", false), CHANGE_PORTRAIT);
        overridePendingTransition(R.anim.change_portrait_in, R.anim.dialog_stay);
    }

    private void addToist(File f, String phptopath) {
        switch (falg) {
            case 1:
                ImageLoader.getInstance().displayImage("file://" + phptopath, ivMydriverLicense);
                ll_license.setVisibility(View.GONE);
                ivMydriverLicense.setVisibility(View.VISIBLE);
                UploadPicBean picbean = new UploadPicBean();
                picbean.name = "drivers_license";
                picbean.filename = "drivers_license";
                picbean.file = f;
                pics.put("drivers_license", picbean);
                break;
        }
    }
}
