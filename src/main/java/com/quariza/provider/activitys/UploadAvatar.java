/*
 * Lets a newly logged-in user pick, crop and upload an avatar, or skip straight to a main screen
 * chosen by role. Tapping the upload text starts ChangePortraitActivity, and a cropped result
 * comes back through onActivityResult. That image is shown, recompressed in place, and kept in
 * photopath and f. The commit button posts f only once both are set, and onResponse handles the
 * reply tagged "up_avatar" by saving the path, posting an EventBus event and navigating. The
 * LoginBean passed as the "user_info" extra supplies the token and role.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.avatar.ChangePortraitActivity;
import com.quariza.provider.abaseShelf.avatar.Crop;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ImageCompression;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.ReturnBitMap;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class UploadAvatar extends BaseActivity implements View.OnClickListener, IHttpCall {
    /**
     * Request code that onActivityResult matches to pick out the portrait result.
     */
    private static final int CHANGE_PORTRAIT = 0x100;
    private RelativeLayout rl_titleRight;

    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_upload)
    TextView tvUpload;
    Button bt_commit;
    private LoginBean user_info;

    /**
     * 初始化页面布局
     *
     * @param inflater           转换器
     * @param savedInstanceState
     * @return
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // user_info comes from the launching intent; the skip handler, the commit button and
        // onResponse read its fields without a null check.
        user_info = (LoginBean) getIntent().getSerializableExtra("user_info");
        return  inflater.inflate(R.layout.activity_upload_avatar, null);
    }
    /**
     * 初始化控件
     */
    @Override
    protected void finView() {
        iv_mainTitle = this.findViewById(R.id.iv_mainTitle);
        setTitleMsg(iv_mainTitle);

    }

    private void setTitleMsg(View iv_mainTitle) {
        setTitle(iv_mainTitle, "上传头像");
        this.rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        TextView tv=new TextView(this);
        tv.setText("跳过");
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.white));
        rl_titleRight.addView(tv);
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /***
                 * 下一步跳转
                 */
                if ("shipoperator".equals(user_info.role)){
                    startActivity(new Intent(UploadAvatar.this, MainPagerActivity.class));
                }else {
                    startActivity(new Intent(UploadAvatar.this, MainActivity.class));
                }

                UploadAvatar.this.finish();
            }
        });

    }

    /**
     * 给控件添加事件监听器
     */
    @Override
    protected void setListener() {

    }

    /**
     * 加载页面数据
     *
     * @param params
     * @param tag
     */
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must run before tvUpload is used, because the bound fields stay null until
        // ButterKnife.bind fills them.
        ButterKnife.bind(this);
        bt_commit= (Button) findViewById(R.id.bt_commit);
        tvUpload.setOnClickListener(this);
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 提交上传头像
                 */
                if (!"".equals(photopath) && f != null){
                    String url="https://api.app.example/api2/user_upavatar";
                    PostRequest.UpData(UploadAvatar.this, "avatar", "HeadPortrait", f, url, user_info.token, "up_avatar");
                }else{
                    ToastUtil.showToast(UploadAvatar.this,"请先选择照片");
                }

            }
        });
    }
    @Override
    public void onClick(View view) {

        /**
         * 上传照片
         */
        if (user_info != null) {
            startActivityForResult(new Intent(this, ChangePortraitActivity.class).putExtra("is_circle", true), CHANGE_PORTRAIT);
            overridePendingTransition(R.anim.change_portrait_in, R.anim.dialog_stay);
        }

    }
    /**
     * Empty until a crop result arrives; the commit button treats empty as no photo chosen.
     */
    private String photopath = "";
    /**
     * 头像返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_CROPPED counts as a finished crop. Any other code, cancel included, leaves
        // photopath and f unchanged.
        if (requestCode == CHANGE_PORTRAIT && resultCode == ChangePortraitActivity.RESULT_CROPPED) {

            Uri uri = Crop.getOutput(data);
            photopath = PUB.getRealFilePath(this, uri);
            uploadFile(photopath);
        }
    }

    private File f;
    public void uploadFile(String photopath) {
        // The preview is shown from the file path even if decoding fails; only a decoded bitmap
        // leads to recompression and to f being set.
        Bitmap b = ReturnBitMap.getBitmapFromFileUrl(photopath, 4);
        String user_portrait = "file://" + photopath;
        ImageLoader.getInstance().displayImage(user_portrait, ivAvatar);
        if (b != null) {
            Bitmap tmp = ImageCompression.comp(b);
            // 压缩后的图片写回原文件
            f = new File(photopath);
            BufferedOutputStream bos = null;
            try {
                // The compressed bitmap is written as JPEG at quality 100 over the source file,
                // replacing it. An IOException is only printed, and the stream is closed in
                // finally in every case.
                bos = new BufferedOutputStream(
                        new FileOutputStream(f));
                tmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                PUB.close(bos);
            }
        }
        // Runs after every handled crop, so this activity is passed to OkRequest.setIcall before
        // any upload can be sent.
        OkRequest.setIcall(this);
    }



    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            // code is cast to String, and "0" marks a successful upload; any other code goes to
            // showLoadError with the code and obj.
            String code = (String) bean.code;
            if (tag.equals("up_avatar")) {
                if (code.equals("0")) {
                    ToastUtil.showToast(this,"上传成功!");
                    String  user_portrait = "file://" + photopath;
                    SPUtils.saveString(this,"user_portarit",user_portrait);
                    EventBus.getDefault().post("uploadsuccess");
                    if ("shipoperator".equals(user_info.role)){
                        startActivity(new Intent(this, MainPagerActivity.class));
                    }else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    this.finish();
                } else
                    showLoadError(bean.code, bean.obj);
            }

        }
    }
}
