/*
 * Shows the details of one owned vehicle that is passed in the intent as an OwnCarBean. finView
 * binds the views and calls loadData, which with its empty tag only registers the response
 * callback and sends no request. It then calls changUi, which fills the text rows and loads two
 * photos. All displayed data comes from the intent bean, and onResponse does nothing.
 */
package com.quariza.provider.car.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.car.bean.OwnCarBean;

import java.util.HashMap;

/**
 * car 详情
 *
 */
public class CarDetialsActivity extends BaseActivity implements IHttpCall {
    private TextView tv_attribution;//车辆归属地
    private TextView tv_license_plate;//车牌号
    private TextView tv_cartype;//车型车长
    private TextView tv_capacity;//载重 吨位
    private ImageView iv_driver_no; //司机身份证
    private ImageView iv_car_head;//车头照片
    private ImageView iv_drivingno;//行驶证
    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Must be non-null by the time finView runs, because changUi dereferences it without a check.
     */
    private OwnCarBean car;//存放传递过来的car
    ImageLoader loader = ImageLoader.getInstance();
    ImageView iv_chetou;
    private ProgressBar pb;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        //查看详情
        car = (OwnCarBean) getIntent().getSerializableExtra("car");
        return inflater.inflate(R.layout.activity_details_car, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "车辆详情");
        tv_attribution = (TextView) findViewById(R.id.tv_attribution);
        tv_license_plate = (TextView) findViewById(R.id.tv_license_plate);
        tv_cartype = (TextView) findViewById(R.id.tv_cartype);
        tv_capacity = (TextView) findViewById(R.id.tv_capacity);
        iv_driver_no = (ImageView) findViewById(R.id.iv_driver_no);
        iv_car_head = (ImageView) findViewById(R.id.iv_car_head);

        iv_chetou = (ImageView) findViewById(R.id.iv_chetou);
        iv_drivingno = (ImageView) findViewById(R.id.iv_drivingno);
        pb = (ProgressBar) findViewById(R.id.pb);
        params.clear();
        // An empty tag is not null, so loadData only registers the callback.
        loadData(params, "");
        //自身获得的数据再设置
        changUi();
    }

    private void changUi() {
        tv_attribution.setText("车辆归属地: " + car.belong_province + " " + car.belong_city);
        tv_license_plate.setText("车牌号码: " + car.license_plate);
        tv_cartype.setText("车型车长: " + car.car_type + " " + car.car_length + "米");
        tv_capacity.setText("载重: " + car.tonnage + " 吨");
        //从意图中获取的信息
        iv_chetou.setVisibility(View.VISIBLE);
        iv_drivingno.setVisibility(View.VISIBLE);
        iv_driver_no.setVisibility(View.GONE);
        iv_car_head.setVisibility(View.GONE);
        // Each image URL is the fixed CDN prefix followed directly by the stored relative path,
        // for example "a/b.jpg" is appended with no separator added.
        loader.displayImage("https://cdn.freight-app.example/" + car.driving_license, iv_drivingno);
        loader.displayImage("https://cdn.freight-app.example/" + car.front_photo, iv_chetou);


    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {

    }
}
