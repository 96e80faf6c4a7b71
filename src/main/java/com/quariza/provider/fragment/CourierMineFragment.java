package com.quariza.provider.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.avatar.ChangePortraitActivity;
import com.quariza.provider.abaseShelf.avatar.Crop;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ImageCompression;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.ReturnBitMap;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.AboutUsAvctivity;
import com.quariza.provider.activitys.MsgWarringActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.UserInfoBean;
import com.quariza.provider.car.activity.CarAuthNameActivity;
import com.quariza.provider.car.activity.CarSetActivity;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class CourierMineFragment extends BaseFragment implements View.OnClickListener, IHttpCall {
    private static final int CHANGE_PORTRAIT = 256;
    private File photoFile;
    private HashMap<String, String> params = new HashMap<String, String>();
    private RelativeLayout iv_set;

    private RelativeLayout rl_aboutus;
    LoginBean lb;
    private CircleImageView profile_image;
    private String photopath = "";
    private String token = "";
    private RelativeLayout rl_authname;
    private TextView tv_company;
    private RelativeLayout rl_msg_warring;
    private TextView tv_nums;

    @Override
    public View onCreateView() {
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_courier_mine, null);
        return v;
    }

    @Override
    public void onViewCreated(View view) {
        iv_set = (RelativeLayout) view.findViewById(R.id.iv_set);
        rl_aboutus = (RelativeLayout) view.findViewById(R.id.rl_aboutus);
        rl_authname = (RelativeLayout) view.findViewById(R.id.rl_authname);
        tv_company = (TextView) view.findViewById(R.id.tv_company);
        profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
        rl_msg_warring = (RelativeLayout) view.findViewById(R.id.rl_msg_warring);
        tv_nums = (TextView) view.findViewById(R.id.tv_nums);
    }

    @Override
    public void setClickLister() {
        rl_authname.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
        iv_set.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        rl_msg_warring.setOnClickListener(this);
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            String url ;
            if (tag.equals("t_get_user_info")) {
                url = "https://api.courier-app.example/api2/user";
                GetRequest.get(getActivity(), params, url, tag);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_image:
                if (lb != null) {
                    startActivityForResult(
                            new Intent(getActivity(),
                                    ChangePortraitActivity.class).putExtra(
                                    "is_circle", true), CHANGE_PORTRAIT);
                    getActivity().overridePendingTransition(R.anim.change_portrait_in, R.anim.dialog_stay);
                } else {
                    toLogin();
                }
                break;

            case R.id.rl_authname:
                if (lb != null) {
                    startActivityForResult(new Intent(getActivity(), CarAuthNameActivity.class), 1001);
                } else {
                    toLogin();
                }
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
            case R.id.rl_msg_warring:
                if (lb != null) {
                    startActivity(new Intent(getActivity(), MsgWarringActivity.class));
                } else {
                    toLogin();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lb = QuariZaApplication.getLoginUser();
        if (lb != null) {
            token = lb.token;
            initUsuerInfo(token);
        }
    }

    private void initUsuerInfo(String token) {
        params.clear();
        params.put("token", token);
        params.put("query_user_id", "");
        loadData(params, "t_get_user_info");
    }

    private void getNotRead() {
        params.clear();
        params.put("token", token);
        OkRequest.setIcall(this);
        String url = "https://api.courier-app.example/api2/get_news_noread_num";
        PostRequest.post(getActivity(), params, url, "get_news_noread_num");
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                if (tag.equals("t_get_user_info")) {
                    getNotRead();
                    if (code.equals("0")) {
                        UserInfoBean uib = new Gson().fromJson(res, UserInfoBean.class);
                        String photoUrl = uib.avatar;
                        if (!TextUtils.isEmpty(photoUrl))
                            ImageLoader.getInstance().displayImage("http://cdn.courier-app.example/" + photoUrl, profile_image);
                        if (uib.user_name != null && !"".equals(uib.user_name)) {
                            tv_company.setText(uib.user_name);
                        }
                        if (uib.logistics_name != null && !"".equals(uib.logistics_name)) {
                            tv_company.setText(uib.logistics_name);
                        }
                    }
                } else if (tag.equals("up_avatar")) {
                    if (code.equals("0")) {
                        ToastUtil.showToast(getActivity(), "上传成功!");
                        String user_portrait = "file://" + photopath;
                        ImageLoader.getInstance().displayImage(user_portrait, profile_image);
                    } else {
                        ToastUtil.showToast(getActivity(), res);
                    }
                } else if (code.equals("0")) {
                    String num = JsonUtils.getJsonStr((String) bean.obj, "num");
                    if (num != null && !"".equals(num)) {
                        if (Integer.parseInt(num) > 0) {
                            tv_nums.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(num) > 99) {
                                tv_nums.setText("99+");
                            } else {
                                tv_nums.setText("" + num);
                            }
                        } else {
                            tv_nums.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), res);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHANGE_PORTRAIT
                && resultCode == 2) {
            Uri uri = Crop.getOutput(data);
            photopath = PUB.getRealFilePath(getActivity(), uri);
            ImageLoader.getInstance().displayImage(photopath, profile_image);
            uploadFile(photopath);
        }
    }

    public void uploadFile(String photopath) {
        Bitmap bitmap = ReturnBitMap.getBitmapFromFileUrl(photopath, 4);
        String user_portrait = "file://" + photopath;
        ImageLoader.getInstance().displayImage(user_portrait, profile_image);
        if (bitmap != null) {
            Bitmap tmp = ImageCompression.comp(bitmap);
            photoFile = new File(photopath);
            FileOutputStream fos;
            BufferedOutputStream bos = null;
            try {
                fos = new FileOutputStream(photoFile);
                bos = new BufferedOutputStream(fos);
                tmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showToast(getActivity(), "图片保存失败");
                return;
            } finally {
                PUB.close(bos);
            }
            OkRequest.setIcall(this);
            String url = "https://api.courier-app.example/api2/user_upavatar";
            PostRequest.UpData(getActivity(), "avatar", "HeadPortrait", photoFile, url, token, "up_avatar");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lb = QuariZaApplication.getLoginUser();
            if (lb != null) {
                token = lb.token;
                initUsuerInfo(token);
            }
        }
    }
}
