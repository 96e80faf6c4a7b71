/*
 * Pairs one of the user's cars with one of their drivers and sends the binding to the server,
 * either as a new binding or as a change to an existing one passed in the "edit" extra. The car
 * and the driver are picked on separate list screens opened with startActivityForResult.
 * onActivityResult stores each pick in car or mydriverBean and swaps the empty placeholder row for
 * a filled detail row. The confirm view checks both picks, builds the parameter map and hands it
 * to loadData with a tag naming the endpoint. loadData registers this activity with OkRequest
 * before posting, and the tagged reply is handled in onResponse, which finishes the screen on
 * success.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.bean.MydriverBean;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.SettingUtil;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

public class AddDriverCarActivity extends BaseActivity implements View.OnClickListener, IHttpCall{

    private LinearLayout ll_addcar;
    private RelativeLayout rl_addcar;
    private RelativeLayout rl_car_desc;
    private CircleImageView car_image;
    private TextView tv_drivingno;
    private TextView tv_type;
    private TextView tv_lenght;
    private TextView tv_tonnage;

    private LinearLayout ll_adddriver;
    private RelativeLayout rl_adddriver;
    private RelativeLayout rl_driver_desc;
    private CircleImageView profile_avaer;
    private TextView tv_user_name;
    private ImageView iv_phone;

    private TextView tv_makesure;
    private ProgressBar progressBar;

    /**
     * The car picked on the car list. It is null until a result for request 1001 is read, and both
     * add and edit submits require it.
     */
    private OwnCarBean car;
    /**
     * The driver picked on the driver list through request 1002. A submit before any pick shows a
     * toast and stops.
     */
    private MydriverBean mydriverBean;
    /**
     * The existing binding, read once from the launching intent. When it is non-null, submit goes
     * to the edit endpoint and this binding supplies bind_id.
     */
    private OwnCarBean edit;
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_add_drivercar,null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle,"车辆管理");
        ll_addcar = (LinearLayout)findViewById(R.id.ll_addcar);
        rl_addcar = (RelativeLayout)findViewById(R.id.rl_addcar);
        rl_car_desc = (RelativeLayout)findViewById(R.id.rl_car_desc);
        car_image = (CircleImageView)findViewById(R.id.profile_image);
        tv_drivingno = (TextView)findViewById(R.id.tv_drivingno);
        tv_type = (TextView)findViewById(R.id.tv_type);
        tv_lenght = (TextView)findViewById(R.id.tv_lenght);
        tv_tonnage = (TextView)findViewById(R.id.tv_tonnage);

        ll_adddriver = (LinearLayout)findViewById(R.id.ll_adddriver);
        rl_adddriver = (RelativeLayout)findViewById(R.id.rl_adddriver);
        rl_driver_desc = (RelativeLayout)findViewById(R.id.rl_driver_desc);
        profile_avaer = (CircleImageView)findViewById(R.id.profile_avaer);
        tv_user_name = (TextView)findViewById(R.id.tv_user_name);
        iv_phone = (ImageView)findViewById(R.id.iv_phone);

        tv_makesure = (TextView)findViewById(R.id.tv_makesure);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        // In edit mode both rows start filled from the existing binding, but car and mydriverBean
        // stay null. The user must still pick a car and a driver again before the confirm passes
        // its checks.
        edit = (OwnCarBean) getIntent().getSerializableExtra("edit");
        if(edit != null){
            rl_addcar.setVisibility(View.GONE);
            rl_car_desc.setVisibility(View.VISIBLE);
            // Image paths from the server are relative and are appended to a fixed base address
            // before loading.
            ImageLoader.getInstance().displayImage("http://cdn.freight.example/" +edit.front_photo,car_image, ImagerLoaderHelper.getInstance().getOptions());
            tv_drivingno.setText(edit.license_plate);
            tv_type.setText(edit.car_type);
            // Length and tonnage get unit suffixes appended, so a car_length of 9.6 shows as
            // "9.6米".
            tv_lenght.setText(edit.car_length +"米");
            tv_tonnage.setText(edit.tonnage + "吨");

            rl_adddriver.setVisibility(View.GONE);
            rl_driver_desc.setVisibility(View.VISIBLE);
            String name = edit.member_name;
            if((name == null || "".equals(name)) && mydriverBean != null){
                name = mydriverBean.member_name;
            }
            tv_user_name.setText(name);
            // The phone icon dials the bound member's number. Picking a new driver later replaces
            // this listener with one for that driver.
            iv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = edit.member_phone;
                    if(phone == null || "".equals(phone)){
                        phone = edit.member_phone;
                    }
                    PUB.CallPhone(AddDriverCarActivity.this,phone);
                }
            });
            ImageLoader.getInstance().displayImage("http://cdn.freight.example/" +edit.member_avatar,profile_avaer);

        }

    }

    @Override
    protected void setListener() {
        ll_addcar.setOnClickListener(this);
        ll_adddriver.setOnClickListener(this);
        tv_makesure.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // A null tag sends nothing and shows no progress.
        if(tag != null){
            // Registers this activity as the IHttpCall for the request that follows.
            OkRequest.setIcall(this);
            String url;
            // Any tag other than edit_car_bind_driver goes to the add endpoint. The tag is posted
            // along with the request so onResponse can tell the two replies apart.
            if(tag.equals("edit_car_bind_driver")){//修改
                showProgress(progressBar);
                url = "https://api.freight.example/api2/edit_car_bind_driver";
                PostRequest.post(this,params,url,tag);
            }else {
                showProgress(progressBar);
                url = "https://api.freight.example/api2/add_car_bind_driver";
                PostRequest.post(this,params,url,tag);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_addcar://添加车辆
                // Request codes 1001 and 1002 are matched in onActivityResult to tell a car pick
                // from a driver pick.
                Intent intent = new Intent(this,MyCarsActivity.class).putExtra("type","4");
                startActivityForResult(intent,1001);
                break;
            case R.id.ll_adddriver:
                startActivityForResult(new Intent(this,MyDriverActivity.class).putExtra("type","1"),1002);
                break;
            case R.id.tv_makesure:
                // Add sends token, car_id and mem_id. Edit sends the same fields plus bind_id,
                // taken from the existing binding.
                if(edit == null){//添加
                    if(car == null){
                        ToastUtil.showToast(this,"请选择车辆");
                        return;
                    }
                    if(mydriverBean == null){
                        ToastUtil.showToast(this,"请选择司机");
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", SettingUtil.getToken(this));
                    params.put("car_id",car.id);
                    params.put("mem_id",mydriverBean.mem_id);
                    loadData(params,"add_car_bind_driver");
                }else {
                    if(car == null){
                        ToastUtil.showToast(this,"请编辑车辆");
                        return;
                    }
                    if(mydriverBean == null){
                        ToastUtil.showToast(this,"请编辑司机");
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", SettingUtil.getToken(this));
                    params.put("bind_id",edit.id);
                    params.put("car_id",car.id);
                    params.put("mem_id",mydriverBean.mem_id);
                    loadData(params,"edit_car_bind_driver");
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned intent is read for its "car" or "driver"
        // extra.
        if(requestCode ==1001){
            if(data !=null){
                car = (OwnCarBean) data.getSerializableExtra("car");
               if(car !=null){
                   rl_addcar.setVisibility(View.GONE);
                   rl_car_desc.setVisibility(View.VISIBLE);
                   ImageLoader.getInstance().displayImage("http://cdn.freight.example/" +car.front_photo,car_image, ImagerLoaderHelper.getInstance().getOptions());
                   tv_drivingno.setText(car.license_plate);
                   tv_type.setText(car.car_type);
                   tv_lenght.setText(car.car_length +"米");
                   tv_tonnage.setText(car.tonnage + "吨");
               }
            }
        }else if(requestCode == 1002){
            if(data != null){
                mydriverBean = (MydriverBean) data.getSerializableExtra("driver");
                if(mydriverBean !=null){
                    rl_adddriver.setVisibility(View.GONE);
                    rl_driver_desc.setVisibility(View.VISIBLE);
                    // The driver's user_name is preferred, and member_name is used when it is null
                    // or empty. The phone listener below picks phone, then member_phone, the same
                    // way.
                    String name = mydriverBean.user_name;
                    if(name == null || "".equals(name)){
                        name = mydriverBean.member_name;
                    }
                    tv_user_name.setText(name);
                    iv_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phone = mydriverBean.phone;
                            if(phone == null || "".equals(phone)){
                                phone = mydriverBean.member_phone;
                            }
                            PUB.CallPhone(AddDriverCarActivity.this,phone);
                        }
                    });
                    ImageLoader.getInstance().displayImage("http://cdn.freight.example/" +mydriverBean.avatar,profile_avaer);

                }
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if(bean != null){
            String tag = bean.tag;
            String code = (String) bean.code;
            // The progress bar is hidden for every non-null reply, before the tag is examined.
            dissProgressBar();
            if(tag != null){
                // On failure, obj is shown as the toast text, so the server's message reaches the
                // user unchanged.
                String res = (String) bean.obj;
                if(tag.equals("add_car_bind_driver")){//车辆绑定司机
                   if(code.equals("0")){//成功
                       ToastUtil.showToast(AddDriverCarActivity.this,"添加成功!");
                       // Result code 121 goes back to the caller before closing, on success of
                       // both add and edit.
                       setResult(121);
                       finish();
                   }else {
                       ToastUtil.showToast(AddDriverCarActivity.this,res);
                   }
                }else {
                    if(code.equals("0")){//成功
                        ToastUtil.showToast(AddDriverCarActivity.this,"编辑成功!");
                        setResult(121);
                        finish();
                    }else {
                        ToastUtil.showToast(AddDriverCarActivity.this,res);
                    }
                }
            }
        }
    }
}
