/*
 * Collects a route application (start and end city with province and area, vehicle type and
 * length, a frequency and a goods type) into one shared request map and posts it, closing the
 * screen when the server accepts it. finView seeds the map with the stored token. Each picker
 * callback (two city choosers, the vehicle chooser and the frequency dialog) writes only its own
 * keys, and a later pick overwrites an earlier one. The commit button adds the goods type and
 * calls loadData with the tag "apply_view_near_car", and onResponse acts only on a response
 * carrying that same tag.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.ChooseCitysActivity;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.SettingUtil;
import com.quariza.provider.view.BaseBottomDialogFragment;
import com.quariza.provider.view.ChooseTextDialog;

import java.util.HashMap;

/**
 * 功能模块：看看车辆申请表
 */
public class ApproveLookNearCarActivity extends BaseActivity implements View.OnClickListener,IHttpCall {


    private TextView tv_begin_address;
    private TextView tv_end_address;
    private TextView tv_yc_pc,tv_cf_hwlx,tv_cy_cxcc;
    private RelativeLayout rl_begin_address;
    private RelativeLayout rl_end_address;
    private TextView tv_commit;
    /**
     * Both city rows launch the same ChooseCitysActivity, so these two request codes are the only
     * way onActivityResult can tell which end of the route was picked.
     */
    private int CHOOSECITY_BEGIN=1232;
    private int CHOOSECITY_END=1233;
    private static final int CHOOSECXCC = 121;
    RelativeLayout rl_cycxcc,rl_cfhwlx,rl_ycpc;
    private String chooseType;//选择的车辆类型
    private String chooseLenght;//选择的车辆长度
    
    /**
     * Shared by every picker and by the commit. Keys accumulate across selections, and nothing is
     * removed, so a value stays until the same key is written again.
     */
    private HashMap<String ,String> params=new HashMap<>();
    ProgressBar progressBar;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_approve_looknear,null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle,"申请表");
        rl_begin_address=(RelativeLayout)findViewById(R.id.rl_begin_address);
        tv_begin_address=(TextView)findViewById(R.id.tv_begin_address);
        rl_end_address=(RelativeLayout)findViewById(R.id.rl_end_address);
        tv_end_address=(TextView)findViewById(R.id.tv_end_address);

        rl_cycxcc= (RelativeLayout)findViewById(R.id.rl_cycxcc);
        rl_cfhwlx= (RelativeLayout)findViewById(R.id.rl_cfhwlx);
        rl_ycpc= (RelativeLayout)findViewById(R.id.rl_ycpc);
        tv_commit = (TextView)findViewById(R.id.tv_commit);
        tv_yc_pc = (TextView)findViewById(R.id.tv_yc_pc);
        tv_cf_hwlx = (TextView)findViewById(R.id.tv_cf_hwlx);
        tv_cy_cxcc = (TextView)findViewById(R.id.tv_cy_cxcc);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        // finView runs before any click can happen, so the token is already in the map whenever
        // commit sends it.
        String token= SettingUtil.getToken(this);
        params.put("token",token);
    }

    @Override
    protected void setListener() {
        rl_begin_address.setOnClickListener(this);
        rl_cycxcc.setOnClickListener(this);
        rl_end_address.setOnClickListener(this);
        rl_ycpc.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // A null tag sends nothing; only the commit button supplies a tag here.
        if(tag!=null){
            // Registering this activity as the callback routes the result to onResponse, which
            // also hides the progress bar shown on the next line.
            OkRequest.setIcall(this);
            showProgress(progressBar);
            PostRequest.post(this,params, RequestUrl.APPLY_VIEW_NEAR_CAR,tag);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_begin_address://起始城市选择
                Intent begin_city=new Intent(this,ChooseCitysActivity.class);
                startActivityForResult(begin_city,CHOOSECITY_BEGIN);
                break;
            case R.id.rl_end_address://目的城市选择
                Intent end_city=new Intent(this,ChooseCitysActivity.class);
                startActivityForResult(end_city,CHOOSECITY_END);
                break;
            case R.id.rl_cycxcc://车辆类型 选择
                Intent cxccIntent = new Intent();
                cxccIntent.setClass(this, ChooseCxccActivity.class);
                startActivityForResult(cxccIntent, CHOOSECXCC);
                break;
            case R.id.rl_ycpc:
                ChooseTextDialog dialog = ChooseTextDialog.newInstance(this);
                dialog.setOnSureListener(new BaseBottomDialogFragment.OnSureListener() {
                    @Override
                    public void doSure(Object item) {
                        // The label is set even for a null or empty choice, but the frequency key
                        // is written only for a non-empty one, so the previously sent value
                        // remains.
                        tv_yc_pc.setText((String)item);
                        if (item!=null&&!"".equals(item)){
                            params.put("frequency",(String)item);
                        }
                    }
                });
                dialog.setType(ChooseTextDialog.Type.PINCI);
                dialog.show(getSupportFragmentManager(),"SpecialLineReportActivity");
                break;
            case R.id.tv_commit:
                // The goods type is read from the label at commit time; empty text leaves the key
                // absent or at its earlier value.
                String hwlx = tv_cf_hwlx.getText().toString();
                if (!"".equals(hwlx)){
                    params.put("goods_type",hwlx);
                }
                loadData(params,"apply_view_near_car");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a null Intent (for example, backing out of the picker)
        // returns early and keeps the previous route values.
        if (requestCode == CHOOSECITY_END||requestCode==CHOOSECITY_BEGIN){//城市选择回调
            if (data==null){
                return;
            }
            if (requestCode==CHOOSECITY_BEGIN){
                String chooseCity = data.getStringExtra("chooseCity");
                String begin_province = data.getStringExtra("provice");
                String begin_city = data.getStringExtra("city");
                String begin_area = data.getStringExtra("area");
                // Values go in as returned by the extras; HashMap accepts null, so a missing extra
                // is stored as a null value.
                params.put("begin_province",begin_province);
                params.put("begin_city",begin_city);
                params.put("begin_area",begin_area);
                tv_begin_address.setText(chooseCity);
            }else if (requestCode==CHOOSECITY_END){
                String chooseCity = data.getStringExtra("chooseCity");
                String end_province = data.getStringExtra("provice");
                String end_city = data.getStringExtra("city");
                String end_area = data.getStringExtra("area");
                params.put("end_province",end_province);
                params.put("end_city",end_city);
                params.put("end_area",end_area);
                tv_end_address.setText(chooseCity);
            }
        }

        if (requestCode == CHOOSECXCC&&data!=null) {//获取车辆类型 和车长
            chooseType = data.getStringExtra("str_cx");
            chooseLenght = data.getStringExtra("str_cc");
            // The raw length is kept for display because chooseLenght is rewritten below into the
            // value sent to the server.
            String lenght = chooseLenght;
            // "不限" is sent as an empty car_length but still shown as "不限"; "其他" is sent as "0" and
            // shown as "其他". For type T and length "其他", the request gets car_length "0" and the
            // label reads "T 其他".
            if ("不限".equals(chooseLenght)) {
                chooseLenght = "";
            }
            if ("其他".equals(chooseLenght)){
                chooseLenght="0";
            }
            // The label changes only when both extras are present, but car_type and car_length are
            // written regardless, possibly as null.
            if (chooseType!=null&&chooseLenght!=null){
                if ("0".equals(chooseLenght)){
                    tv_cy_cxcc.setText(chooseType + " " + "其他");
                }else {
                    tv_cy_cxcc.setText(chooseType + " " + lenght);
                }
            }
            params.put("car_type",chooseType);
            params.put("car_length",chooseLenght);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // The progress bar is hidden only when a response bean arrives.
        if (bean!=null){
            dissProgressBar();
            if (bean.tag.equals("apply_view_near_car")){
                // Code "0" means accepted: toast and close. Any other code is handed to
                // showLoadError with the server object.
                if (bean.code.equals("0")){
                    ToastUtil.showToast(this,"申请成功,请等待审核");
                    finish();
                }else{
                    showLoadError(bean.code, bean.obj);
                }
            }
        }
    }
}
