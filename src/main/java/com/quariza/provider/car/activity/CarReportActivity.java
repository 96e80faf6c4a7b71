/*
 * Collects an empty-vehicle report and posts it to the server. The report holds a start place,
 * destination rows, an empty-vehicle date and a chosen car. Tapping an address row remembers its
 * position and opens the city chooser, and onActivityResult writes the answer back into that row.
 * The car comes back from ChooseCarActivity by the same result path, and the date comes from a
 * TimePickerView. The next button validates the fields, fills the shared params map and calls
 * loadData; on code "0", onResponse returns ADDSUCCESS and closes.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.timewheel.TimePickerView;
import com.quariza.provider.abaseShelf.timewheel.Type;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.abaseShelf.view.MyListview;
import com.quariza.provider.activitys.ChooseCitysActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.adapter.CarReportAddressAdapter;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CarReportActivity extends  BaseActivity implements IHttpCall ,AdapterView.OnItemClickListener {
    private View ic_emptytime;
    private TextView tv_emptyTimeValue;

    private LoginBean userInfo;

    /**
     * Reused for each submit, and cleared first so values from an earlier attempt do not carry
     * over.
     */
    HashMap<String,String> params = new HashMap<>();

    private View ic_car;
    /**
     * Stays null until a car is picked, and the submit check refuses to send while it is null.
     */
    private OwnCarBean car;

    /**
     * Request code for the car chooser; onActivityResult also requires the result code to be 101.
     */
    private int CHOOSECAR = 101;

    private TextView tv_carValue;
    int intArea = 0;

    private Button bt_next;
    ProgressBar pb;
    MyListview lv_listview;
    TimePickerView pvTime;

    private CarReportAddressAdapter adapter;

    /**
     * The address row tapped last; the city chooser's answer is written to this row, so it is set
     * before the chooser is launched.
     */
    private int adapterPostion;
    /**
     * Result code handed back to the caller after a successful report.
     */
    int ADDSUCCESS = 10101;
    private int CHOOSECITY = 1232;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        userInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        return inflater.inflate(R.layout.activity_carreport, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle,"上报车辆");
        ic_emptytime = findViewById(R.id.ic_emptytime);
        ((TextView)ic_emptytime.findViewById(R.id.tv_name)).setText("空车时间");
        // Both rows reuse one included layout with tv_name and tv_value, so each view is looked up
        // inside its own include.
        tv_emptyTimeValue = (TextView) ic_emptytime.findViewById(R.id.tv_value);

        ic_car = findViewById(R.id.ic_car);
        ((TextView)ic_car.findViewById(R.id.tv_name)).setText("上报车辆");
        tv_carValue = (TextView) ic_car.findViewById(R.id.tv_value);

        bt_next = (Button) findViewById(R.id.bt_next);

        pb = (ProgressBar) findViewById(R.id.pb);

        lv_listview = (MyListview) findViewById(R.id.lv_listview);
        adapter = new CarReportAddressAdapter(this);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener(this);

    }

    @Override
    protected void setListener() {
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //出发地
                String startArea = adapter.getBeginText();
                //空车时间
                String emptyTime =  tv_emptyTimeValue.getText().toString();
                // The checks run in order: start, destination, date, car. Only the first missing
                // field gets a toast. For example, with start and destination filled but no date,
                // the date message shows and the car is not checked.
                if ("".equals(startArea)) {
                    ToastUtil.showToast(CarReportActivity.this, "请选择出发地");
                } else {
                    //目的地
                    String strEnd_address = adapter.getListText();
                    if("".equals(strEnd_address)) {
                        ToastUtil.showToast(CarReportActivity.this, "请选择目的地");
                    }else if ("".equals(emptyTime)) {
                        ToastUtil.showToast(CarReportActivity.this, "请选择空车时间");
                    } else if(car == null) {
                        ToastUtil.showToast(CarReportActivity.this, "请选择上报车辆");
                    }else{
                        params.clear();
                        params.put("token",userInfo.token);
                        String role = userInfo.role;
                        // report_type is 3 for the specialline role and 0 for any other non-null
                        // role; when the role is null the key is not added.
                        if(role!=null){
                            if("specialline".equals(role)) {
                                params.put("report_type","3");
                            }else{
                                params.put("report_type","0");
                            }
                        }
                        params.put("car_id",car.id);
                        params.put("empty_time",emptyTime);
                        params.put("start_address",startArea);
                        params.put("end_address",strEnd_address.toString());

                        // loadData sends whenever the tag is non-null, so the tag's text itself
                        // does not choose the address.
                        loadData(params,"report_car");
                    }
                }
            }
        });
        ic_emptytime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new year-month-day picker is built on each tap.
                pvTime = new TimePickerView(CarReportActivity.this, Type.YEAR_MONTH_DAY,1);
                //控制时间范围
                Calendar calendar = Calendar.getInstance();
                // For a current year Y, the wheel spans Y-20 through Y+20.
                pvTime.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20);
                pvTime.setTime(new Date());
                pvTime.setCyclic(false);
                pvTime.setCancelable(true);
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        String time = getTime(date);
                        // The shown text is what submit later reads and sends as empty_time; no
                        // Date object is kept.
                        tv_emptyTimeValue.setText(time);
                    }
                });
                //弹出时间选择器
                pvTime.show();
            }
        });

        ic_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CarReportActivity.this,ChooseCarActivity.class);
                startActivityForResult(intent,CHOOSECAR);
            }
        });
    }
    private String getTime(Date date) {
        // Zero-pads month and day, so month 3 and day 4 come out as "-03-04" after the year, using
        // the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            String url = "https://api.freight.example/api2/car_empty_report";
            // The bar shown here is hidden again by dissProgressBar at the start of onResponse.
            showProgress(pb);
            PostRequest.post(this, params, url, tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 101; any other result, such as a
        // cancel, leaves car unchanged.
        if(CHOOSECAR == requestCode && 101  == resultCode){
            // The chosen car arrives as a Serializable under "chooseCar", and its license plate is
            // shown in the car row.
            car = (OwnCarBean) data.getSerializableExtra("chooseCar");
            if(car!=null){
                tv_carValue.setText(car.license_plate);
            }
        }

        // The city chooser answers with a result code equal to the request code, 1232. Its parts
        // are joined as "province-city-area" (the area only when sent) into the remembered row.
        if(CHOOSECITY == requestCode && CHOOSECITY == resultCode){
            String provice = data.getStringExtra("provice");
            String city = data.getStringExtra("city");
            String area = data.getStringExtra("area");
            // For provice A, city B and area C this sets "A-B-C" on the remembered row; with area
            // null it sets "A-B".
            adapter.setText(provice+"-"+city+(area == null ? "" : "-"+area),adapterPostion);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // Hidden before the null check, so the bar is cleared even when the bean is null.
        dissProgressBar();
        if (bean != null) {
            if (bean.code.equals("0")) {
                ToastUtil.showToast(this,"添加成功");
                // The caller receives 10101 as its result code.
                setResult(ADDSUCCESS);
                finish();
            } else {
                showLoadError(bean.code, bean.obj);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Remembered so onActivityResult knows which row to fill.
        adapterPostion = position;
        Intent intent = new Intent(this,ChooseCitysActivity.class);
        intent.putExtra("lie",2);
        startActivityForResult(intent, CHOOSECITY);
    }
}
