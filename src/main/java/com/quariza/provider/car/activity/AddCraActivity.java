/*
 * Collects a vehicle's plate region, plate number, type and length, load and two photos, then
 * sends them to the server to add a new vehicle or, when a car is passed in the intent, to edit
 * that one. Region and type choices come back from picker activities through onActivityResult.
 * Photos pass through a permission check in toPic, then a crop screen, then uploadFile, which
 * recompresses the image into the same file and records it in pics under the slot that falg names.
 * The commit listener validates the form and fills params, and loadData hands params and pics to
 * VehicleRequest; onResponse saves the returned car id into the stored login info and closes with
 * ADDSUCCESS.
 */
package com.quariza.provider.car.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.avatar.ChangePortraitActivity;
import com.quariza.provider.abaseShelf.avatar.Crop;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.APNManager;
import com.quariza.provider.abaseShelf.utils.ImageCompression;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.ReturnBitMap;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.ChooseCitysActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.UploadPicBean;
import com.quariza.provider.car.bean.AddCar;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.request.VehicleRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class AddCraActivity extends BaseActivity implements IHttpCall {
    private LoginBean user_info;
    private EditText tv_zhong_value;
    private EditText et_carno;
    private TextView tv_xingValue;
    private TextView tv_areaValue;
    private Button bt_commit;
    private ImageView iv_chetou;
    private ImageView iv_drivingno;
    private String strProvince;
    private String strCity;
    private static final int CHANGE_PORTRAIT = 222;
    private static final int CHOOSECXCC = 121;
    /**
     * Form fields sent on commit; the map is reused across taps, so keys put by an earlier attempt
     * stay in it.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Photos to upload, keyed by server field name; picking a second photo for the same slot
     * replaces the first entry.
     */
    HashMap<String, UploadPicBean> pics = new HashMap<>();
    /**
     * Which photo slot the next picked image fills: 0 for the driving licence, 1 for the front
     * photo. The image click handlers set it before calling toPic.
     */
    private int falg = 0;
    /**
     * Result code handed back to the caller after a successful save.
     */
    int ADDSUCCESS = 10010;
    private ProgressBar pb;
    /**
     * Permission request codes; doNext reruns toPic for any of them once the permission is
     * granted.
     */
    int CAMERA = 11;
    int WRITE_EXTERNAL_STORAGE = 22;
    int CAMERA_WRITE_STORAGE=33;
    /**
     * Path of the cropped image; uploadFile overwrites this file with the compressed JPEG.
     */
    private String photopath = "";
    /**
     * Non-null once a licence photo has been picked; a new car cannot be committed without it, nor
     * without picHead.
     */
    File picLicence;
    File picHead;
    private ImageView iv_secound;
    private ImageView iv_first;
    private String str_zaizhong;
    private String chooseType;
    private String chooseLenght;
    LinearLayout ic_area;
    LinearLayout ic_chexing;
    /**
     * Vehicle being edited, read from the "car" intent extra in finView; null means a new car is
     * being added.
     */
    private OwnCarBean car;
    private static final int CHOOSECITY = 1232;
    TextView tv_huan;
    TextView tv_geng;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The saved login is read here so its token and car id can be used later; when it is null,
        // commit sends no token.
        user_info = (LoginBean) SPUtils.getObject(this, "login_info");
        return inflater.inflate(R.layout.activity_addar, null);
    }

    @Override
    protected void finView() {
        tv_huan = (TextView) findViewById(R.id.tv_huan);
        tv_geng = (TextView) findViewById(R.id.tv_geng);
        tv_areaValue = (TextView) findViewById(R.id.tv_areaValue);
        et_carno = (EditText) findViewById(R.id.et_carno);
        tv_xingValue = (TextView) findViewById(R.id.tv_xingValue);
        tv_zhong_value = (EditText) findViewById(R.id.tv_zhong_value);
        iv_chetou = (ImageView) findViewById(R.id.iv_chetou);
        iv_drivingno = (ImageView) findViewById(R.id.iv_drivingno);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        bt_commit.setText("确认");
        pb = (ProgressBar) findViewById(R.id.pb);

        iv_secound = (ImageView) findViewById(R.id.iv_secound);
        iv_first = (ImageView) findViewById(R.id.iv_first);
        ic_area = (LinearLayout) findViewById(R.id.ic_area);
        ic_chexing = (LinearLayout) findViewById(R.id.ic_chexing);
        car = (OwnCarBean) getIntent().getSerializableExtra("car");
        // Editing prefills every field and all three choice values that commit checks, so an
        // unchanged edit passes validation without new photos. The placeholder icons are hidden
        // because the existing photos are loaded from the server.
        if (car != null) {
            iv_secound.setVisibility(View.GONE);
            iv_first.setVisibility(View.GONE);
            strProvince = car.belong_province;
            strCity = car.belong_city;
            setTitle(iv_mainTitle, "编辑车辆");
            tv_huan.setVisibility(View.VISIBLE);
            tv_geng.setVisibility(View.VISIBLE);
            tv_areaValue.setText(car.belong_province + " " + car.belong_city);
            et_carno.setText(car.license_plate);
            tv_xingValue.setText(car.car_type + " " + car.car_length + "米");
            tv_zhong_value.setText(car.tonnage + "吨");
            chooseType = car.car_type;
            chooseLenght = car.car_length;
            str_zaizhong = car.tonnage;
            // Stored photo names are relative, so each is joined to a fixed image host prefix
            // before loading.
            ImageLoader.getInstance().displayImage("http://cdnapi.example/"+car.driving_license, iv_drivingno);
            ImageLoader.getInstance().displayImage("http://cdnapi.example/"+car.front_photo, iv_chetou);


        } else {
            setTitle(iv_mainTitle, "新增车辆");
        }
    }

    @Override
    protected void setListener() {

        /**
         * 车头照片
         */
        iv_chetou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot must be set before toPic, because the image returned after cropping is
                // assigned according to falg.
                falg = 1;
                toPic();
            }
        });

        /**
         * 行驶证
         */
        iv_drivingno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                falg = 0;
                toPic();

            }
        });
        /**
         * 提交
         */
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in form order, and the first failure shows one toast and stops, so
                // nothing is sent until every field is filled.
                if (strProvince == null || strCity == null) {
                    ToastUtil.showToast(AddCraActivity.this, "请选择车牌归属地");
                    return;
                }
                String str_carno = et_carno.getText().toString();
                if ("".equals(str_carno)) {
                    ToastUtil.showToast(AddCraActivity.this, "请输入车牌号码");
                    return;
                }
                if (chooseType == null || chooseLenght == null) {
                    ToastUtil.showToast(AddCraActivity.this, "请选择车型车长");
                    return;
                }
                // The load is read fresh from the text field here, replacing any prefilled value;
                // in edit mode the prefill carries the "吨" suffix, which is stripped further down.
                str_zaizhong = tv_zhong_value.getText().toString();
                if ("".equals(str_zaizhong)) {
                    ToastUtil.showToast(AddCraActivity.this, "请输入载重");
                    return;
                }
                if (user_info != null) {
                    params.put("token", user_info.token);
                }
                // Editing sends car_id and lets both photos be omitted; adding requires both
                // photos.
                if (car != null) {
                    params.put("car_id", car.id);
                } else {
                    if (picLicence == null) {
                        ToastUtil.showToast(AddCraActivity.this, "请选择驾驶证照片");
                        return;
                    }
                    if (picHead == null) {
                        ToastUtil.showToast(AddCraActivity.this, "请选择车头照片");
                        return;
                    }
                }

                params.put("license_plate", str_carno);
                params.put("belong_province", strProvince);
                params.put("belong_city", strCity);
                // The "不限" type choice is sent as an empty string.
                if (!"不限".equals(chooseType)) {
                    params.put("car_type", chooseType);
                } else {
                    params.put("car_type", "");
                }
                // A length of "不限" or "其他" is sent as "0"; otherwise the "米" unit is stripped, so
                // "4.2米" is sent as "4.2".
                if (!"不限".equals(chooseLenght) && !"其他".equals(chooseLenght)) {
                    params.put("car_length", chooseLenght.replace("米", ""));
                } else {
                    params.put("car_length", "0");
                }
                params.put("tonnage", str_zaizhong.replace("吨", ""));
                // Without a connection nothing is sent and only a toast is shown.
                if (APNManager.isNetworkConnected(AddCraActivity.this)) {
                    loadData(params, "addcar");
                } else {
                    ToastUtil.showToast(AddCraActivity.this, "请检查您的网络状态");
                }
            }
        });
        ic_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddCraActivity.this, ChooseCitysActivity.class);
                intent.putExtra("lie", 2);
                // The picker must reply with CHOOSECITY as its result code, which onActivityResult
                // checks before reading the province and city.
                startActivityForResult(intent, CHOOSECITY);
            }
        });
        ic_chexing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AddCraActivity.this, ChooseCxccActivity.class);
                intent.putExtra("addCar", true);
                // The chosen type and length come back as the "str_cx" and "str_cc" extras.
                startActivityForResult(intent, CHOOSECXCC);
            }
        });
    }

    /**
     * Asks for camera permission first, then storage, one at a time. Each grant arrives in
     * onRequestPermissionsResult, which calls toPic again, so the crop screen opens only once both
     * permissions are held. For example, with neither granted, the first call requests CAMERA, the
     * second requests storage under CAMERA_WRITE_STORAGE, and the third starts
     * ChangePortraitActivity.
     */
    private void toPic() {
        if (ContextCompat.checkSelfPermission(AddCraActivity.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    CAMERA);
        }else if(ContextCompat.checkSelfPermission(AddCraActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_WRITE_STORAGE);
        } else {
            // The cropped image comes back to onActivityResult under CHANGE_PORTRAIT.
            startActivityForResult(new Intent(AddCraActivity.this, ChangePortraitActivity.class).putExtra("is_circle", false), CHANGE_PORTRAIT);
            overridePendingTransition(R.anim.change_portrait_in, R.anim.dialog_stay);
        }
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            showProgress(pb);
            if (car != null) {
                VehicleRequest.requestEditCar(params, tag, pics);
            } else {
                VehicleRequest.requestNet(params, tag, pics);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The CHOOSECXCC and CHANGE_PORTRAIT branches act only when data is present; CHOOSECITY
        // acts only when the picker returned CHOOSECITY as its result code.
        switch (requestCode) {
            case CHOOSECXCC:
                if (data != null) {
                    chooseType = data.getStringExtra("str_cx");
                    chooseLenght = data.getStringExtra("str_cc");
                    // Both fields are assigned even when one value is missing; a null value then
                    // makes commit ask for the choice again.
                    if (chooseType != null && chooseLenght != null) {
                        tv_xingValue.setText(chooseType + " " + chooseLenght);
                    }
                }
                break;
            case CHANGE_PORTRAIT:
                if (data != null) {
                    Uri uri = Crop.getOutput(data);
                    if (uri != null) {
                        // The crop output URI is turned into a file path so uploadFile can read
                        // the file and overwrite it.
                        photopath = PUB.getRealFilePath(AddCraActivity.this, uri);
                        uploadFile();
                    }
                }
                break;
            case CHOOSECITY:
                if (CHOOSECITY == resultCode) {
                    data.getStringExtra("chooseCity");
                    String province = data.getStringExtra("provice");
                    String city = data.getStringExtra("city");
                    // For an empty city or the "市辖区" and "县" values, only the province is
                    // displayed, but the city value is still stored and sent.
                    if ("".equals(city) || "市辖区".equals(city) || "县".equals(city)) {
                        strProvince = province;
                        strCity = city;
                        tv_areaValue.setText(province);
                    } else {
                        strProvince = province;
                        strCity = city;
                        tv_areaValue.setText(province + " " + city);
                    }
                }
                break;
        }
    }

    /**
     * 显示并压缩保存所选图片
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void uploadFile() {
        // Reads the image at photopath, passing 4 to ReturnBitMap, and compresses it. It then
        // shows the decoded bitmap in the chosen slot, writes the compressed bitmap over the same
        // file as JPEG, and registers the file. A failed compression or write shows a toast and
        // leaves the slot unregistered.
        Bitmap returnBitmap = ReturnBitMap.getBitmapFromFileUrl(photopath, 4);
        Bitmap tmp = ImageCompression.comp(returnBitmap);
        if (tmp == null) {
            ToastUtil.showToast(AddCraActivity.this, "图片保存失败");
            return;
        }
        // The preview uses the decoded bitmap, not the compressed one.
        Drawable drawable = new BitmapDrawable(returnBitmap);
        switch (falg) {
            case 0:
                iv_drivingno.setBackground(drawable);
                iv_first.setVisibility(View.GONE);
                break;
            case 1:
                iv_chetou.setBackground(drawable);
                iv_secound.setVisibility(View.GONE);
                break;
        }
        // Overwrites the cropped file in place, so the file that gets uploaded is the compressed
        // version.
        File f = new File(photopath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));
            tmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(AddCraActivity.this, "图片保存失败");
            return;
        } finally {
            // The stream is closed on both paths; after a write failure the return skips addToist.
            PUB.close(bos);
        }
        addToist(f);
    }

    /**
     * 添加图片
     */
    private void addToist(File f) {
        // Stores the file in the field for its slot and in pics under that slot's server field
        // name, which is used for both name and filename. A falg value other than 0 or 1 adds
        // nothing.
        switch (falg) {
            case 0:
                this.picLicence = f;
                UploadPicBean picbean = new UploadPicBean();
                picbean.name = "driving_license";
                picbean.filename = "driving_license";
                picbean.file = f;
                pics.put("driving_license", picbean);
                break;
            case 1:
                this.picHead = f;
                UploadPicBean picbean1 = new UploadPicBean();
                picbean1.name = "front_photo";
                picbean1.filename = "front_photo";
                picbean1.file = f;
                pics.put("front_photo", picbean1);
                break;
        }


    }

    @Override
    public void onResponse(MessageBean bean) {
        // The progress bar is hidden first for any response, including a null one.
        dissProgressBar();
        if (bean != null) {
            if (bean.code.equals("0")) {
                // A "revampm_ship" tag only shows a toast and keeps the screen open; any other
                // successful tag, including "addcar", saves the result and closes.
                if (bean.tag.equals("revampm_ship")) {
                    ToastUtil.showToast(AddCraActivity.this, "修改成功");
                } else {
                    // When the response carries an AddCar, its car id is written into the saved
                    // login info so it persists beyond this screen.
                    AddCar add = bean.obj instanceof AddCar ? (AddCar) bean.obj : null;
                    if (add != null) {
                        user_info.car_id = add.car_id;
                        SPUtils.saveObject(AddCraActivity.this, "login_info", user_info);
                    }
                    setResult(ADDSUCCESS);
                    finish();
                }
            } else {
                // Non-zero codes are passed to the base class error display.
                showLoadError(bean.code, bean.obj);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }



    /**
     * Each of the three request codes reruns toPic on a grant, which then asks for the next
     * missing permission or opens the crop screen; a denial shows a toast and stops. Only the
     * first result is checked, since each request asks for a single permission.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == CAMERA) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               toPic();
            } else {
                ToastUtil.showToast(AddCraActivity.this,"您没有选择同意这个权限");
            }

        }else if(requestCode == WRITE_EXTERNAL_STORAGE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               toPic();
            } else {
                ToastUtil.showToast(AddCraActivity.this,"您没有选择同意这个权限");
            }

        }else if(requestCode == CAMERA_WRITE_STORAGE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toPic();
            } else {
                ToastUtil.showToast(AddCraActivity.this,"您没有选择同意这个权限");
            }
        }
    }

}
