/*
 * Shows the stored login's phone, role, ID card, name and avatar, and lets the user change the
 * avatar. initView reads "login_info" once and fills the views, showing "未认证" for an empty name or
 * ID. Tapping the name or ID row opens AuthNameActivity. Tapping the avatar opens the crop screen.
 * A cropped result is previewed at once, recompressed, written back over its file and uploaded
 * with tag "up_avatar", whose reply onResponse reports as a toast.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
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
import com.quariza.provider.bean.UserInfoBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 我的账户
 */

public class MyaccountActivity extends BaseActivity implements IHttpCall,View.OnClickListener{

    private RelativeLayout rlUserName,rlPhone,rlIdCard,rlRole;//左侧
    private TextView tvUserName,tvPhone,tvIdCard,tvRole;//右侧
    private CircleImageView profile_image;//头像

    /**
     * Filled from the stored login in initView; token is sent with the avatar upload.
     */
    private String user_name_cache,phone_cache,id_card_cache,role_cache,token;//缓存用户名、手机、身份证、角色
    /**
     * Request code matched in onActivityResult against the crop screen's RESULT_CROPPED.
     */
    private static final int CHANGE_PORTRAIT = 0x100;
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_myccount,null);
    }

    @Override
    protected void finView() {
        tvUserName = (TextView)findViewById(R.id.tvUserName);
        tvPhone = (TextView)findViewById(R.id.tvPhone);
        tvIdCard = (TextView)findViewById(R.id.tvIdCard);
        tvRole = (TextView)findViewById(R.id.tvRole);
        rlUserName = (RelativeLayout) findViewById(R.id.rlUserName);
        rlPhone = (RelativeLayout)findViewById( R.id.rlPhone );
        rlIdCard = (RelativeLayout)findViewById( R.id.rlIdCard );
        rlRole = (RelativeLayout)findViewById( R.id.rlRole );
        profile_image = (CircleImageView)findViewById(R.id.profile_image);
        initView();
    }

    /**
     * Turns a field into display text, e.g. null gives "" and 42 gives "42", so callers can
     * compare with "" without a null check.
     */
    private static String textOf(Object o) {
        return o == null ? "" : o.toString();
    }

    private void initView() {
        setTitle(iv_mainTitle, "我的账户");
        // Each field below is read as text; a null field in the stored login is treated as empty.
        LoginBean lb = (LoginBean) SPUtils.getObject(this,"login_info");
        if(lb != null){
            //缓存用户名，手机，身份证 角色
            user_name_cache = textOf(lb.user_name);
            phone_cache = textOf(lb.phone);
            id_card_cache = textOf(lb.id_card);
            role_cache = textOf(lb.role);
            token = textOf(lb.token);
            //头像
            String photoUrl = textOf(lb.avatar);

            tvPhone.setText(phone_cache);
            tvRole.setText(role_cache);

            // A non-empty ID card is shown as is; an empty one shows "未认证".
            if(!id_card_cache.equals("") &&  id_card_cache != null){//有身份证为认证 未认证要去认证
                tvIdCard.setText(id_card_cache);
                rlIdCard.setClickable(false);//不可点击
                tvIdCard.setClickable(false);//不可点击
            }else{
                tvIdCard.setText("未认证");
            }

            if(!user_name_cache.equals("") &&  user_name_cache != null){
                tvUserName.setText(user_name_cache);
                rlUserName.setClickable(false);//不可点击
                tvUserName.setClickable(false);//不可点击
            }else{
                tvUserName.setText("未认证");
            }

            //赋值头像图片
            if(!photoUrl.equals("") &&  photoUrl != null){
                // The stored avatar is a relative path, appended to the CDN base; an empty path
                // keeps the layout's default image.
                ImageLoader.getInstance().displayImage("http://cdn.freight.example/" + photoUrl, profile_image);
            }

        }
    }

    @Override
    protected void setListener() {
        rlUserName.setOnClickListener(this);
        rlIdCard.setOnClickListener(this);
        profile_image.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // Only registers this activity as the HTTP callback for a non-null tag; no request is
        // posted from here.
        if(tag != null){
            OkRequest.setIcall(this);
        }
    }
    @Override
    public void onResponse(MessageBean bean) {
        if(bean != null){
            String tag = bean.tag;
            String code = (String)bean.code;
            if(tag != null){
                String res = (String)bean.obj;
                if(tag.equals("t_get_user_info")){
                    // On code "0" the body is parsed into UserInfoBean; any other code shows the
                    // body text as a toast.
                    if(code.equals("0")){
                        UserInfoBean uib = new Gson().fromJson(res,UserInfoBean.class);
                        uib.user_name.toString();
                        uib.id_card.toString();
                    }else{
                        ToastUtil.showToast(this, res);
                    }
                }
                if(tag.equals("up_avatar")){
                    // Reply to the upload from uploadFile; a failure shows the server's message.
                    if(code.equals("0")){
                        ToastUtil.showToast(this,"上传成功!");
                    }else{
                        ToastUtil.showToast(this, res);
                    }
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        String MSG = "";
        switch (v.getId())
        {
            case R.id.profile_image:
                //进入裁切页面
                startActivityForResult(new Intent(MyaccountActivity.this, ChangePortraitActivity.class).putExtra("is_circle", true), CHANGE_PORTRAIT);
                overridePendingTransition(R.anim.change_portrait_in, R.anim.dialog_stay);
                break;
            case R.id.rlUserName:
                // Both the name row and the ID row lead to the same verification screen.
                startActivity(new Intent(this, AuthNameActivity.class));
            break;
            case R.id.rlIdCard:
                startActivity( new Intent( this, AuthNameActivity.class ) );
                break;
        }
        // MSG is never set in the switch above, so no toast follows a click.
        if(!MSG.equals("")){
            ToastUtil.showToast(this, MSG);
        }
    }
    /**
     * Path of the latest cropped image, which uploadFile overwrites and sends.
     */
    private String photopath = "";
    /**
     * 处理裁切之后的返回动作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop screen returns RESULT_CROPPED with the cropped image.
        if (requestCode == CHANGE_PORTRAIT && resultCode == ChangePortraitActivity.RESULT_CROPPED) {
            Uri uri = Crop.getOutput(data);//返回的结果
            photopath = PUB.getRealFilePath(this, uri);//图片的路径
            // The local file is previewed before the upload finishes, so the new avatar shows even
            // if the upload fails.
            ImageLoader.getInstance().displayImage("file://" + photopath, profile_image);
            String url = "https://api.freight.example/api2/user_upavatar";
            uploadFile(url,photopath);
        }
    }
    /**
     * Builds a reduced bitmap from the file (passing 4 to ReturnBitMap), compresses it again and
     * writes it as JPEG over the same file. It then posts that file with the token, tagged
     * "up_avatar".
     */
    public void uploadFile(String url,String photopath) {
        Bitmap bitmap = ReturnBitMap.getBitmapFromFileUrl(photopath,4);//得到缩略图
        Bitmap tmp = ImageCompression.comp(bitmap);//进行二次压缩
        // A failed compression aborts before anything is written or sent.
        if (tmp == null) {
            ToastUtil.showToast(this, "上传失败");
            return;
        }
        // The compressed bitmap overwrites the cropped file in place. If writing fails, the upload
        // below is not sent.
        File f = new File(photopath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));
            // Quality 100 keeps the JPEG encoding at full quality; the size reduction comes from
            // the two earlier steps.
            tmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "上传失败");
            return;
        } finally {
            // The stream is closed in both the success and failure paths.
            PUB.close(bos);
        }
        // Set again right before the post so the "up_avatar" reply is delivered here.
        OkRequest.setIcall(this);
        PostRequest.UpData(this,"avatar", "HeadPortrait", f, url, token, "up_avatar");
    }
}
