/*
 * Builds a list of vehicles with drivers for one order and posts it as an assignment. onCreateView
 * reads the stored login, the "type" extra and the order before finView builds the title bar and
 * list. assignCars is the list the adapter shows: cars come back from CarManagerActivity and are
 * appended, and a delete mode (toggled by DELEDE through toChangeUi, toHuanyuanUi and Init)
 * removes the cars the adapter reports as selected. On confirm, each car becomes a map with car_id
 * plus either driver_id or driver name and phone. These maps are wrapped under "vehicle",
 * serialized with Gson into "param" and sent with the token and order number; success posts "1001"
 * on the default EventBus and finishes.
 */
package com.quariza.provider.car.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.adapter.AssignCarAdapter;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能模块：指派车辆的主界面
 */
public class AssignCarAcitivity extends BaseActivity implements View.OnClickListener, IHttpCall {


    private RelativeLayout rl_titleLeft;
    private RelativeLayout rl_middle;
    TextView iv_add;//添加车辆和司机按钮
    private RelativeLayout rl_titleRight;
    private boolean DELEDE;//是否为删除状态
    private Button btn_assigned;//确定指派按钮
    private ListView mListView;//指派的车辆列表
    private TextView tv_add_delete;//删除按钮
    private AssignCarAdapter adapter;
    private String type;
    private OrderBean order_info;
    private LinearLayout rl_addcar;
    private LoginBean user;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Read before inflation so user.token is available when confirm builds the request.
        user=(LoginBean)SPUtils.getObject(this,"login_info");
        type = getIntent().getStringExtra("type");//类型
        order_info = (OrderBean) getIntent().getSerializableExtra("order_info");//订单信息
        return inflater.inflate(R.layout.activity_assign_cars, null);
    }

    @Override
    protected void finView() {
        rl_titleLeft = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
        rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);
        TextView tv = new TextView(this);

        // Only type "3" gives the title a text; any other value leaves an empty TextView in the
        // middle slot.
        if (type.equals("3")) {//进行车辆指派
            tv.setText("指派车辆");
        }
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21);
        rl_middle.addView(tv);
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater1.inflate(R.layout.inflate_assign_car, null);
        iv_add = (TextView) view.findViewById(R.id.iv_add);
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        rl_titleRight.addView(view);
        mListView = (ListView) findViewById(R.id.mListView);
        rl_addcar = (LinearLayout)findViewById(R.id.rl_addcar);
        // Kept hidden until cars are added; Init hides it again whenever the list is empty.
        rl_addcar.setVisibility(View.GONE);
        adapter = new AssignCarAdapter(this);
        mListView.setAdapter(adapter);
        tv_add_delete = (TextView) findViewById(R.id.tv_add_delete);
        btn_assigned = (Button) findViewById(R.id.btn_assigned);
        // Init runs last so the back arrow and the normal (non-delete) mode are in place before
        // setListener attaches the click handlers.
        Init();
    }

    @Override
    protected void setListener() {
        btn_assigned.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        rl_titleRight.setOnClickListener(this);
        tv_add_delete.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    Gson gson = new Gson();
    HashMap<String, String> params = new HashMap<>();

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            // Only this tag issues a request, to a fixed endpoint; other tags are ignored.
            if (tag.equals("assign_car_driver")) {//指派车辆司机
                String url = "https://api.provider.example/api2/vehicle_assign";
                PostRequest.post(this, params, url, "assign_car_driver");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1011 is the request code used when launching CarManagerActivity below; only result code
        // 121 is accepted. Returned cars are appended to assignCars with addAll, which does not
        // check for duplicates.
        if (requestCode == 1011 && resultCode == 121) {//执行车辆信息的回填
            if (data != null) {
                rl_addcar.setVisibility(View.VISIBLE);
                List<OwnCarBean> listCheck=(List<OwnCarBean>)data.getSerializableExtra("assignList");//车辆列表返回值
                if (listCheck!=null&&listCheck.size()>0){
                    assignCars.addAll(listCheck);
                    adapter.setDatas(assignCars);
                }
            }
        }
    }

    int id = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_delete://删除按钮
                // The first tap only enters delete mode; a tap while DELEDE is true deletes the
                // cars the adapter reports as selected.
                if (!DELEDE) {
                    toChangeUi();
                }else {
                    List<OwnCarBean> carlist=adapter.getDelete();
                    int len=carlist.size();
                    if (carlist==null||len==0){
                        ToastUtil.showToast(this,"没有可删除车辆");
                        return;
                    }
                    if (carlist.size() > 0) {
                        for (int i = 0; i < len; i++) {
                            OwnCarBean car=carlist.get(i);
                            // remove matches by OwnCarBean.equals and drops only the first
                            // matching entry.
                            assignCars.remove(car);
                        }
                        adapter.setDatas(assignCars);
                        adapter.notifyDataSetChanged();
                        carlist.clear();
                        toHuanyuanUi();
                    }else{
                        ToastUtil.showToast(this,"没有可删除车辆");
                    }
                }
                break;
            case R.id.btn_assigned://确定按钮
                List<OwnCarBean> list = adapter.getCars();
                int len;
                // Rebuilt on every confirm so entries from an earlier attempt are not resent.
                chooseList = new ArrayList();
                if (list != null) {
                    len = list.size();
                    if (len > 0) {
                        for (int j = 0; j < len; j++) {
                            HashMap<String, String> choseVe = new HashMap<String, String>();
                            choseVe.put("car_id", list.get(j).car_id);
                            String driverId = list.get(j).member_uid;
                            // A null, empty or "0" driver id is treated as no linked driver
                            // account, so the name and phone are sent instead. With member_uid "0"
                            // the entry is {car_id, driver_name, driver_phone}; with member_uid
                            // "57" it is {car_id, driver_id:"57"}.
                            if (driverId == null || "".equals(driverId) || "0".equals(driverId)) {
                                String user_name = list.get(j).member_name;
                                String phone = list.get(j).member_phone;
                                choseVe.put("driver_name", user_name);
                                choseVe.put("driver_phone", phone);
                            } else {
                                choseVe.put("driver_id", driverId);
                            }
                            chooseList.add(choseVe);
                        }
                    }
                } else {
                    // Reached only when the adapter returns null; an empty list skips the post
                    // silently at the check below.
                    ToastUtil.showToast(this, "请指派车辆和司机!");
                    return;
                }
                if (chooseList != null && chooseList.size() > 0) {
                    HashMap<String, String> params = new HashMap<>();
                    // Stores the list under "vehicle" in the param field. Gson then turns it into
                    // JSON shaped like {"vehicle":[{"car_id":…,"driver_id":…}]}, which is sent as
                    // the single "param" value.
                    param.put("vehicle", chooseList);
                    params.put("token", user.token);
                    params.put("order_number", order_info.order_number);
                    params.put("param", gson.toJson(param));
                    loadData(params, "assign_car_driver");
                }
                break;
            case R.id.iv_add://添加车辆按钮
                Intent intent = new Intent(this, CarManagerActivity.class);
                // The flag and the current assignCars are passed along to CarManagerActivity;
                // assignCars is never null here because it is initialized at its declaration.
                intent.putExtra("IsAssignCar", true);
                if (assignCars!=null){
                    intent.putExtra("AssignCarDriver",(Serializable)assignCars);
                }
                startActivityForResult(intent,1011);
                break;
        }
    }
    /***
     * 转换为删除状态
     * **/
    private void toChangeUi() {
        // With DELEDE true, the next tap on tv_add_delete routes to deletion instead of entering
        // delete mode.
        DELEDE = true;
        btn_assigned.setVisibility(View.GONE);
        tv_add_delete.setVisibility(View.VISIBLE);
        rl_titleRight.setVisibility(View.GONE);
        // The back arrow is replaced by a "取消" label whose click leaves delete mode without
        // deleting anything.
        rl_titleLeft.removeAllViews();
        rl_addcar.setVisibility(View.VISIBLE);
        tv_add_delete.setVisibility(View.VISIBLE);
        TextView tv = new TextView(this);
        tv.setText("取消");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(16);
        rl_titleLeft.addView(tv);
        adapter.setDelete(true);
        rl_titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHuanyuanUi();
            }
        });
    }

    /***
     * 转换出删除状态
     * **/
    private void toHuanyuanUi() {
        rl_titleRight.setVisibility(View.VISIBLE);
        rl_addcar.setVisibility(View.VISIBLE);
        btn_assigned.setVisibility(View.VISIBLE);
        // Init finishes the reset and hides rl_addcar again if deletion emptied the list,
        // overriding the VISIBLE set above.
        Init();
    }

    
    
    /**
     * The source of truth for assigned cars; the adapter is refreshed with setDatas after each add
     * or delete.
     */
    private List<OwnCarBean> assignCars = new ArrayList<>();
    /***
     * 恢复界面的初始状态
     * **/
    private void Init() {
        DELEDE = false;
        btn_assigned.setVisibility(View.VISIBLE);
        adapter.setDelete(false);
        // Clearing first keeps exactly one arrow in the title slot, even though Init runs on every
        // exit from delete mode.
        rl_titleLeft.removeAllViews();
        rl_titleLeft = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
        ImageView mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_header_left));
        rl_titleLeft.addView(mImageView);
        rl_titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (assignCars.size()<=0){//说明没有车辆信息
            rl_addcar.setVisibility(View.GONE);
        }
    }

    private List<HashMap<String, String>> chooseList;//指派的信息提交到服务器
    HashMap<String, List<HashMap<String, String>>> param = new HashMap<String, List<HashMap<String, String>>>();

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                // A successful "delete_ship" response only returns the screen to normal mode; a
                // failure is passed to showLoadError.
                if (tag.equals("delete_ship")) {
                    if (code.equals("0")) {
                        ToastUtil.showToast(this, "删除成功!");
                        toHuanyuanUi();
                    } else {
                        showLoadError(bean.code, bean.obj);
                    }
                }
                if (tag.equals("assign_car_driver")) {
                    if (code.equals("0")) {
                        ToastUtil.showToast(this, "指派成功!");
                        // Posts the String "1001" to the default EventBus so any subscriber for
                        // String events is notified before the screen closes.
                        EventBus.getDefault().post("1001");
                        finish();
                    } else {
                        showLoadError(bean.code, bean.obj);
                    }
                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the last submitted list when the activity is destroyed.
        chooseList = null;
    }
}
