/*
 * Collects a ship's particulars and certificate photos on one form, then sends them either as a
 * new-vehicle upload or as an edit request. finView binds each labelled row, and when a
 * VehicleBean arrives in the intent it prefills the text rows. Taps do one of three things: open a
 * chooser (type, cab, date, city), start the photo flow, or go to VehicleRequest.request. A photo
 * passes through permission checks, the picker, recompression and addCertificatePic into pics,
 * keyed by certificateSlot. commit validates and builds params, loadData dispatches by tag, and
 * onResponse closes the screen with result 10010 on code "0".
 */
package com.quariza.provider.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.avatar.ChoosePictureActivity;
import com.quariza.provider.abaseShelf.avatar.Crop;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.timewheel.TimePickerView;
import com.quariza.provider.abaseShelf.timewheel.Type;
import com.quariza.provider.abaseShelf.utils.APNManager;
import com.quariza.provider.abaseShelf.utils.ImageCompression;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.ReturnBitMap;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.abaseShelf.wheel.ChangeAddressDialog;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.UploadPicBean;
import com.quariza.provider.bean.VehicleBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.request.VehicleRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AddVehicleActivity extends BaseActivity implements View.OnClickListener, IHttpCall {
    /**
     * Request code for the picture picker started in toPic; onActivityResult reacts only to this
     * code.
     */
    private static final int CHANGE_PORTRAIT = 222;
    /**
     * Row containers from the layout. Each holds a tv_name label and a tv_value text, and some
     * also hold a tv_type unit; all are looked up in finView.
     */
    private   View ic_ship_id,ic_operator,ic_ship_type,ic_full_load,ic_ship_lenght;
    private   View ic_ship_with,ic_draft,ic_cab,ic_make_date,ic_valid_forever;
    private   View ic_ship_survey,ic_trading_card,ic_qianzheng_pu,ic_all_card,ic_guoji_card;
    private Button bt_commit;
    /**
     * Path of the most recently picked file. onActivityResult sets it and uploadFile reads it;
     * each new pick overwrites it.
     */
    private String photopath="";
    /**
     * Holds which certificate row, 1 to 6, started the current picture flow. It stays 0 until one
     * of those rows is tapped.
     */
    private int certificateSlot = 0;
    private View ic_start_city;
    /**
     * Because these are public static, other classes can reach them without an instance. Each run
     * of finView overwrites them with the views of the newest activity.
     */
    public static TextView tv_shipIdValue,tv_operatorValue,tv_shipTypeValue,tv_full_loadValue,tv_shipLenghtValue,tv_qianzhengValue;
    public static TextView tv_shipWithValue,tv_draftValue,tv_cabValue,tv_makeDateValue,tv_foreverValue,tv_allCardValue,tv_guojiValue;
    public static TextView tv_shipSurveyValue,tv_tradingValue;
    /**
     * One entry per certificate key, filled by addCertificatePic. It is sent only with a new vehicle.
     */
    HashMap<String, UploadPicBean> pics =new HashMap<String, UploadPicBean>();
    TimePickerView pvTime;
    /**
     * Request parameters reused across submits. commit clears it first so keys from an earlier
     * attempt, such as id, don't carry over.
     */
    HashMap<String,String> params =new HashMap<String, String>();
    /**
     * Permission request codes passed to requestPermissions and matched again in doNext.
     */
    int CAMERA =11;
    int WRITE_EXTERNAL_STORAGE =22;
    int CAMERA_WRITE_STORAGE = 33;
    /**
     * Set to 1 by the first tap that reaches the default branch of onClick and never reset. From
     * then on, every handled tap hides the soft keyboard first.
     */
    int keybox = 0;
    /**
     * Null when adding a vehicle. When editing, it is the bean passed as "edit_vehicle", and its
     * presence switches the title, the prefill, the id param and the request tag.
     */
    private VehicleBean vehi;
    private TextView tv_startCityValue;
    private LoginBean user_info;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        vehi = (VehicleBean) getIntent().getSerializableExtra("edit_vehicle");
        // user_info supplies the token that commit puts into every request, whether adding or
        // editing.
        user_info = (LoginBean) SPUtils.getObject(this, "login_info");
        return inflater.inflate(R.layout.activity_addvehicle, null);
    }

    @Override
    protected void finView() {

        pb = (ProgressBar) findViewById(R.id.pb);
        // The title is the only difference made here between adding and editing; the rows
        // themselves are identical.
        if(vehi==null){
            setTitle(iv_mainTitle, "添加载具");
        }else{
            setTitle(iv_mainTitle, "修改载具");

        }
        // Each block below binds one row. The label text is set here, and the value view is kept
        // in a field so commit can read it at submit time.
        ic_ship_id= findViewById(R.id.ic_ship_id);
        TextView tv_shipIdName = (TextView) ic_ship_id.findViewById(R.id.tv_name);
        tv_shipIdValue = (TextView) ic_ship_id.findViewById(R.id.tv_value);
        tv_shipIdName.setText("船号:");
        
        ic_operator= findViewById(R.id.ic_operator);
        TextView tv_operatorName = (TextView) ic_operator.findViewById(R.id.tv_name);
        tv_operatorValue = (TextView) ic_operator.findViewById(R.id.tv_value);
        tv_operatorName.setText("经营人:");
        
        ic_ship_type= findViewById(R.id.ic_ship_type);
        TextView tv_shipTypeName = (TextView) ic_ship_type.findViewById(R.id.tv_name);
        tv_shipTypeValue = (TextView) ic_ship_type.findViewById(R.id.tv_value);
        tv_shipTypeName.setText("船类型:");
        
        ic_full_load= findViewById(R.id.ic_full_load);
        TextView tv_full_loadName = (TextView) ic_full_load.findViewById(R.id.tv_name);
        tv_full_loadValue = (TextView) ic_full_load.findViewById(R.id.tv_value);
        // Unit suffix shown beside the value. Only the tonnage, length, width and depth rows set
        // one.
        TextView sfull_loadType = (TextView) ic_full_load.findViewById(R.id.tv_type);
        sfull_loadType.setText("吨");
        tv_full_loadName.setText("满载吨位:");

        ic_ship_lenght= findViewById(R.id.ic_ship_lenght);
        TextView tv_shipLenghtName = (TextView) ic_ship_lenght.findViewById(R.id.tv_name);
        tv_shipLenghtValue = (TextView) ic_ship_lenght.findViewById(R.id.tv_value);
        TextView sship_lenght = (TextView) ic_ship_lenght.findViewById(R.id.tv_type);
        sship_lenght.setText("米");
        tv_shipLenghtName.setText("船长度:");

        ic_ship_with= findViewById(R.id.ic_ship_with);
        TextView tv_shipWithName = (TextView) ic_ship_with.findViewById(R.id.tv_name);
        tv_shipWithValue = (TextView) ic_ship_with.findViewById(R.id.tv_value);
        TextView sship_with = (TextView) ic_ship_with.findViewById(R.id.tv_type);
        sship_with.setText("米");
        tv_shipWithName.setText("船宽度:");

        ic_draft= findViewById(R.id.ic_draft);
        TextView tv_draftName = (TextView) ic_draft.findViewById(R.id.tv_name);
        tv_draftValue = (TextView) ic_draft.findViewById(R.id.tv_value);
        TextView tv_shentype = (TextView) ic_draft.findViewById(R.id.tv_type);
        tv_shentype.setText("米");
        tv_draftName.setText("型深:");

        ic_cab= findViewById(R.id.ic_cab);
        TextView tv_cabName = (TextView) ic_cab.findViewById(R.id.tv_name);
        tv_cabValue = (TextView) ic_cab.findViewById(R.id.tv_value);
        tv_cabName.setText("驾驶室:");

        ic_make_date= findViewById(R.id.ic_make_date);
        TextView tv_makeDteName = (TextView) ic_make_date.findViewById(R.id.tv_name);
        tv_makeDateValue = (TextView) ic_make_date.findViewById(R.id.tv_value);
        tv_makeDteName.setText("制造年月:");

        ic_ship_survey= findViewById(R.id.ic_ship_survey);
        TextView tv_shipSurveyName = (TextView) ic_ship_survey.findViewById(R.id.tv_name);
        tv_shipSurveyValue = (TextView) ic_ship_survey.findViewById(R.id.tv_value);
        tv_shipSurveyName.setText("船检簿:");

        ic_valid_forever= findViewById(R.id.ic_valid_forever);
        TextView tv_foreverName = (TextView) ic_valid_forever.findViewById(R.id.tv_name);
        tv_foreverValue = (TextView) ic_valid_forever.findViewById(R.id.tv_value);
        tv_foreverName.setText("最低配员证书:");

        ic_trading_card= findViewById(R.id.ic_trading_card);
        TextView tv_tradingName = (TextView) ic_trading_card.findViewById(R.id.tv_name);
        tv_tradingValue = (TextView) ic_trading_card.findViewById(R.id.tv_value);
        tv_tradingName.setText("营运证:");

        ic_qianzheng_pu= findViewById(R.id.ic_qianzheng_pu);
        TextView tv_qianzhengName = (TextView) ic_qianzheng_pu.findViewById(R.id.tv_name);
        tv_qianzhengValue = (TextView) ic_qianzheng_pu.findViewById(R.id.tv_value);
        tv_qianzhengName.setText("签证簿:");

        ic_all_card= findViewById(R.id.ic_all_card);
        TextView tv_allCarddName = (TextView) ic_all_card.findViewById(R.id.tv_name);
        tv_allCardValue = (TextView) ic_all_card.findViewById(R.id.tv_value);
        tv_allCarddName.setText("所有权证书:");

        ic_guoji_card= findViewById(R.id.ic_guoji_card);
        TextView tv_guojiName = (TextView) ic_guoji_card.findViewById(R.id.tv_name);
        tv_guojiValue = (TextView) ic_guoji_card.findViewById(R.id.tv_value);
        tv_guojiName.setText("国籍证书:");

        ic_start_city= findViewById(R.id.ic_start_city);
        TextView tv_startCity = (TextView) ic_start_city.findViewById(R.id.tv_name);
        tv_startCity.setText("起始城市");
        tv_startCityValue = (TextView) ic_start_city.findViewById(R.id.tv_value);

        bt_commit = (Button) findViewById(R.id.bt_commit);

        // Only the plain text rows and the cab are prefilled. The certificate rows and the start
        // city stay empty when editing.
        if (vehi != null) {
            fillShipFields(vehi);
        }
    }




    /**
     * Copies the bean's fields into the rows. Cab codes are turned back into the labels used by
     * the cab chooser; a code other than the three leaves the cab text unchanged.
     */
    private void fillShipFields(VehicleBean vehi) {
        tv_shipIdValue.setText(vehi.ship_number);
        tv_operatorValue.setText(vehi.operator);
        tv_shipTypeValue.setText(vehi.type);
        tv_full_loadValue.setText(vehi.tonnage);
        tv_shipWithValue.setText(vehi.width);
        tv_shipLenghtValue.setText(vehi.longs);
        tv_draftValue.setText(vehi.deep);
        tv_makeDateValue.setText(vehi.manufacturing_date);
        if (vehi.cab.equals("middle")) {
            tv_cabValue.setText("中间");
        } else if (vehi.cab.equals("front")) {
            tv_cabValue.setText("前置");
        } else if (vehi.cab.equals("behind")) {
            tv_cabValue.setText("后置");
        }
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            if (APNManager.isNetworkConnected(this)) {
                // This activity is registered as the callback before either request, so the result
                // arrives in onResponse.
                OkRequest.setIcall(this);
                if (tag.equals("up_shipmsg")) {
                    showProgress(pb);
                    // The new-vehicle path passes pics along with params, so certificate files
                    // travel only with this request.
                    VehicleRequest.requestNet(params, "up_shipmsg", pics);
                } else if (tag.equals("revampm_ship")) {
                    showProgress(pb);
                    String url = "https://api.example/api2/ship_edit";
                    // An edit sends params only; pics is not passed, so photos picked while
                    // editing are not sent.
                    PostRequest.post(this, params, url, tag);
                }

            } else {
                ToastUtil.showToast(this,"请检查您的网络状态");
            }
        }
    }


    @Override
    protected void setListener() {
        ic_ship_id.setOnClickListener(this);
        ic_operator.setOnClickListener(this);
        ic_ship_type.setOnClickListener(this);
        ic_full_load.setOnClickListener(this);
        ic_ship_lenght.setOnClickListener(this);
        ic_ship_with.setOnClickListener(this);
        ic_draft.setOnClickListener(this);
        ic_cab.setOnClickListener(this);
        ic_make_date.setOnClickListener(this);
        ic_valid_forever.setOnClickListener(this);
        ic_ship_survey.setOnClickListener(this);
        ic_trading_card.setOnClickListener(this);
        ic_qianzheng_pu.setOnClickListener(this);
        ic_all_card.setOnClickListener(this);
        ic_guoji_card.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
        ic_start_city.setOnClickListener(this);
    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ic_ship_type:

                // Hides the keyboard that a default-branch row may have left open before the
                // chooser covers the screen.
                if(keybox==1){
                    dissKeyboard(view);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("选择船类型");
                // The chosen label is stored as it stands and later sent unchanged as "type".
                final String[] types = {"散货船", "集装箱船", "集散两用船", "危化品船","其他"};
                builder.setItems(types, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_shipTypeValue.setText(types[which]);
                    }
                });
                builder.show();
                break;
            case R.id.ic_make_date:
                if(keybox==1){
                    dissKeyboard(view);
                }
                pvTime = new TimePickerView(this, Type.YEAR_MONTH_DAY,1);
                Calendar calendar = Calendar.getInstance();
                // With current year Y, the wheel spans Y-20 to Y+20 and opens on today's date. A
                // new picker is built on every tap.
                pvTime.setRange(calendar.get(Calendar.YEAR)-20,calendar.get(Calendar.YEAR)+20);
                pvTime.setTime(new Date());
                pvTime.setCyclic(false);
                pvTime.setCancelable(true);
                //时间选择后回调

                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // The row shows yyyy-MM-dd text. commit later removes the dashes, so the
                        // server receives yyyyMMdd.
                        String time = getTime(date);
                        tv_makeDateValue.setText(time);
                    }
                });
                pvTime.show();
                break;
            case  R.id.ic_cab:

                if(keybox==1){
                    dissKeyboard(view);
                }
                AlertDialog.Builder builde = new AlertDialog.Builder(this);
                builde.setTitle("请选择驾驶室");
                // These labels must match the ones commit compares against. 前置 maps to front, 中间
                // to middle, and anything else to behind.
                final String[] jiashi = {"前置","中间","后置"};
                builde.setItems(jiashi, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_cabValue.setText(jiashi[which]);
                    }
                });
                builde.show();
                break;
            case R.id.ic_start_city:
                if(keybox==1){
                    dissKeyboard(view);
                }
                // An earlier dialog is dismissed first so that repeated taps don't stack dialogs.
                if (mChangeAddressDialog != null) {
                    mChangeAddressDialog.dismiss();
                }
                mChangeAddressDialog = new ChangeAddressDialog(this, true);
                // Opens preset to this province, city and district.
                mChangeAddressDialog.setAddress("浙江", "杭州", "滨江区");
                mChangeAddressDialog.show();
                mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area) {
                        // Falls back to the province when the city is null, empty, 市辖区 or 县, and
                        // the area argument is never used. For example, province 浙江 with city 杭州
                        // shows 杭州, while a city of 市辖区 shows 浙江.
                        if(city != null){
                            if ("".equals(city)||"市辖区".equals(city)||"县".equals(city)) {
                                tv_startCityValue.setText(province);
                            } else {
                                tv_startCityValue.setText(city);
                            }
                        }else{
                            tv_startCityValue.setText(province);
                        }
                    }
                });
                break;
            case R.id.ic_ship_survey:
                if(keybox==1){
                    dissKeyboard(view);
                }
                // certificateSlot records which certificate row started the picture flow. It must be set
                // before toPic, because addCertificatePic reads it only after the picker result comes back.
                certificateSlot =1;
                // The remaining certificate rows follow the same pattern, each with its own slot
                // number from 2 to 6.
                toPic();
                break;
            case R.id.ic_valid_forever:
                if(keybox==1){
                    dissKeyboard(view);
                }
                certificateSlot =2;
                toPic();
                break;
            case R.id.ic_trading_card:
                if(keybox==1){
                    dissKeyboard(view);
                }
                certificateSlot =3;
                toPic();
                break;
            case R.id.ic_qianzheng_pu:
                if(keybox==1){
                    dissKeyboard(view);
                }
                certificateSlot =4;
                toPic();
                break;
            case R.id.ic_all_card:
                if(keybox==1){
                    dissKeyboard(view);
                }
                certificateSlot =5;
                toPic();
                break;
            case R.id.ic_guoji_card:
                if(keybox==1){
                    dissKeyboard(view);
                }
                certificateSlot =6;
                toPic();
                break;
            case R.id.bt_commit:
                if(keybox==1){
                    dissKeyboard(view);
                }
                // Validation and sending are handled entirely in commit; this branch only clears
                // the keyboard first.
                commit();
                break;
            default:
                // Rows without their own case go here with the tapped view: ship number, operator,
                // tonnage, length, width and depth. The flag records that this path was taken, so
                // later chooser taps hide the keyboard.
                keybox = 1;
                VehicleRequest.request(view);
                break;
        }
    }
    private String getTime(Date date) {
        // A new formatter is built on each call. The pattern must keep '-' as its separator,
        // because commit strips only that character.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Bound in finView and shown by loadData just before a request goes out.
     */
    private ProgressBar pb;
    /**
     * Kept so a later tap on the city row can dismiss the previous dialog.
     */
    ChangeAddressDialog mChangeAddressDialog;


    /**
     * Camera permission is checked first, then storage. A grant comes back through doNext and
     * re-enters this method, so granting the camera leads straight to the storage check. The
     * picker starts only when both are already granted.
     */
    private void toPic() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    CAMERA);
        }else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CAMERA_WRITE_STORAGE);
            }else{
                // Asks the picker for a cropped, non-circular image. The result returns to
                // onActivityResult under CHANGE_PORTRAIT.
                startActivityForResult(new Intent(this, ChoosePictureActivity.class).putExtra("is_circle", false).putExtra("is_corp", true), CHANGE_PORTRAIT);
                overridePendingTransition(R.anim.change_portrait_in,R.anim.dialog_stay);
            }
        }
    }

    private void commit() {

        String str_shidID = tv_shipIdValue.getText().toString();
        String str_operator = tv_operatorValue.getText().toString();
        String str_shipType = tv_shipTypeValue.getText().toString();
        String str_full_load = tv_full_loadValue.getText().toString();
        String str_shipLenght = tv_shipLenghtValue.getText().toString();
        String str_shipWith = tv_shipWithValue.getText().toString();
        String str_draft = tv_draftValue.getText().toString();
        String str_cab = tv_cabValue.getText().toString();
        String str_makeDate = tv_makeDateValue.getText().toString();
        String str_tv_shipSurvey = tv_shipSurveyValue.getText().toString();
        String str_forever = tv_foreverValue.getText().toString();
        String str_trading = tv_tradingValue.getText().toString();
        String str_qianzheng = tv_qianzhengValue.getText().toString();
        String str_allCard = tv_allCardValue.getText().toString();
        String str_guoji = tv_guojiValue.getText().toString();
        String str_city = tv_startCityValue.getText().toString();
       // VehicleRequest.commit receives all sixteen row texts and returns a message. An empty
       // string means the form may be sent; any other text is shown as a toast, and nothing is
       // sent.
       String  warring =  VehicleRequest.commit(str_shidID,str_operator,str_shipType,str_full_load,str_shipLenght,str_shipWith,str_draft,str_cab,
				str_makeDate,str_tv_shipSurvey,str_forever,str_trading,str_qianzheng,str_allCard,str_guoji,str_city);
        if(!"".equals(warring)){
            ToastUtil.showToast(this, warring);
        }else {
            params.clear();
            if (vehi != null) {
                // Only edits carry the id, which ties the request to the stored vehicle.
                params.put("id", vehi.id);
            }
                // The certificate and city texts served the check above. Of them, only the city is
                // put into params; the certificate texts are not sent.
                params.put("ship_start",str_city);
				params.put("ship_number", str_shidID);
                params.put("token", user_info.token);
				params.put("operator", str_operator);
				params.put("tonnage", str_full_load);
				params.put("long", str_shipLenght);
				params.put("width", str_shipWith);
				params.put("deep", str_draft);
				// The reverse of the mapping in fillShipFields. Any text other than 前置 or 中间,
				// including an empty field, is sent as "behind".
				if ("前置".equals(str_cab)) {
                    params.put("cab", "front");
                } else if("中间".equals(str_cab)){
                    params.put("cab", "middle");
                }else{
                    params.put("cab", "behind");
                }
				params.put("type", str_shipType);
				// Turns "yyyy-MM-dd" into "yyyyMMdd"; an empty date stays empty.
				params.put("manufacturing_date", str_makeDate.replaceAll("-", ""));

                // The tag chosen here decides the request path in loadData and the success toast
                // in onResponse.
                if (vehi != null) {
                    loadData(params, "revampm_ship");
                } else {
                    loadData(params, "up_shipmsg");
                }
            }

    }


    @Override
    public void onResponse(MessageBean bean) {
        // The progress bar is hidden for every response, including a null bean, which is otherwise
        // ignored.
        dissProgressBar();
        if (bean != null) {
            // Only code "0" counts as success. It sets result code 10010 for the caller and closes
            // the screen.
            if (bean.code.equals("0")) {
                if (bean.tag.equals("revampm_ship")) {
                    ToastUtil.showToast(this, "修改成功");
                } else {
                    ToastUtil.showToast(this, "添加成功");
                }
                setResult(10010);
                finish();
            } else {
                // Any other code passes code and obj to showLoadError and leaves the form open for
                // another attempt.
                showLoadError(bean.code, bean.obj);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. A null intent, or a null crop output, ends the flow without
        // touching any row.
        switch (requestCode) {
            case CHANGE_PORTRAIT:
                if (data != null) {
                    Uri cropResult;

                    cropResult = Crop.getOutput(data);
                    if (cropResult != null) {
                        // Converts the crop Uri to a file path, which uploadFile then reads
                        // through photopath.
                        photopath = PUB.getRealFilePath(this,cropResult);
                        uploadFile();
                    }
                }
                break;
        }
    }
    /**
     * Overwrites the picked file in place with the compressed bitmap as JPEG at quality 100. If
     * the write throws, the file is still registered through addCertificatePic. If decoding returns null,
     * nothing is registered and the row keeps its old text.
     */
    public void uploadFile(){
        Bitmap bit = ReturnBitMap.getBitmapFromFileUrl(photopath,4);
        if(bit!= null){
            // The compressed bitmap is written back over the picked file, so the file later stored
            // in pics holds the recompressed image.
            Bitmap comp = ImageCompression.comp(bit);
            File f = new File(photopath);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(f));
                comp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                PUB.close(bos);
            }
            addCertificatePic(f);
        }
    }
    /**
     * Maps certificateSlot 1..6 to the upload key used in pics. Picking again for the same certificate
     * replaces the earlier entry under that key. Any other certificateSlot value (0 before any row is tapped)
     * stores nothing.
     */
    private void addCertificatePic(File f) {
        switch (certificateSlot) {
            case 1:
                // For each slot, the name, the filename and the map key are the same string.
                UploadPicBean picbean =new UploadPicBean();
                picbean.name = "inspection_book";
                picbean.filename = "inspection_book";
                picbean.file = f;
                pics.put("inspection_book", picbean);
                // The row then reads 已选择, and that text is what commit passes to
                // VehicleRequest.commit for this certificate.
                tv_shipSurveyValue.setText("已选择");
                break;
            case 2:
                UploadPicBean picbean2 =new UploadPicBean();
                picbean2.name = "minimum_certificate";
                picbean2.filename = "minimum_certificate";
                picbean2.file = f;
                pics.put("minimum_certificate", picbean2);
                tv_foreverValue.setText("已选择");
                break;
            case 3:
                UploadPicBean picbean3 =new UploadPicBean();
                picbean3.name = "taxi_license";
                picbean3.filename = "taxi_license";
                picbean3.file = f;
                pics.put("taxi_license", picbean3);
                tv_tradingValue.setText("已选择");
                break;
            case 4:
                UploadPicBean picbean4 =new UploadPicBean();
                picbean4.name = "visa_book";
                picbean4.filename = "visa_book";
                picbean4.file = f;
                pics.put("visa_book", picbean4);
                tv_qianzhengValue.setText("已选择");
                break;
            case 5:
                UploadPicBean picbean5 =new UploadPicBean();
                picbean5.name = "certificate_ownership";
                picbean5.filename = "certificate_ownership";
                picbean5.file = f;
                pics.put("certificate_ownership", picbean5);
                tv_allCardValue.setText("已选择");
                break;
            case 6:
                UploadPicBean picbean6 =new UploadPicBean();
                picbean6.name = "nationality_certificate";
                picbean6.filename = "nationality_certificate";
                picbean6.file = f;
                pics.put("nationality_certificate", picbean6);
                tv_guojiValue.setText("已选择");
                break;

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result to doNext, which decides whether to continue the photo
        // flow.
        doNext(requestCode,grantResults);
    }
    private void doNext(int requestCode,int[] grantResults){
        // An empty result array, as when the request is interrupted, does nothing.
        if(grantResults.length == 0){
            return;
        }
        // Each request asks for a single permission, so only the first result is read. All three
        // codes behave the same way.
        if(requestCode == CAMERA){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Re-entering toPic checks the next permission or starts the picker.
                toPic();
            }else{
                // A denial stops the flow; tapping the row again restarts it from the permission
                // check.
                ToastUtil.showToast(this,"您没有选择同意这个权限");
            }
        }else  if(requestCode == WRITE_EXTERNAL_STORAGE){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                toPic();
            }else{
                ToastUtil.showToast(this,"您没有选择同意这个权限");
            }
        }  else  if(requestCode == CAMERA_WRITE_STORAGE){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                toPic();
            }else{
                ToastUtil.showToast(this,"您没有选择同意这个权限");
            }
        }
    }
    /**
     * Static, so it needs only a view. It hides the soft keyboard for that view's window, with no
     * flags.
     */
    public static void dissKeyboard(View v){
        InputMethodManager imm = (InputMethodManager) v
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }
}
