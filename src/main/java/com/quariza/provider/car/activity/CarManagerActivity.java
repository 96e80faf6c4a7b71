/*
 * Lists the cars bound to drivers for the logged-in account. From that list the user can add, edit
 * or batch-delete cars, or, when the screen is started in assign mode, pick cars to hand back to
 * the caller. A pull-to-refresh from the base activity calls beginRefresh, which builds paging
 * parameters and posts the list request through loadData; the shared HTTP callback routes each
 * reply by its tag to onResponse. toChangeUi and toHuanyuanUi switch the screen between normal
 * mode and delete-selection mode, and the DELEDE flag decides what the delete button does. Child
 * screens started with request code 121 trigger a reload when they finish with result 121.
 */
package com.quariza.provider.car.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.RefreshActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.adapter.DriverBandCarAdapter;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.SettingUtil;
import com.quariza.provider.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarManagerActivity extends RefreshActivity implements IHttpCall,View.OnClickListener {



    /**
     * Page number sent with each list request; beginRefresh resets it to 1, and onResponse clears
     * listdata only when it is 1, so a first page replaces the old rows.
     */
    private int page = 1;
    private ListView mListView;

    /**
     * Read once when the activity's views are initialised. List requests use this token, while
     * deletion reads SettingUtil.getToken at click time.
     */
    LoginBean loginBean;
    /**
     * Reused across list requests, so keys set earlier stay in the map; token is overwritten only
     * when loginBean is non-null.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * Rows shown by the adapter, after any cars the caller passed in as already assigned are
     * filtered out.
     */
    private List<OwnCarBean> listdata = new ArrayList<>();
    private DriverBandCarAdapter adapter;
    private TextView tv_delete;
    Gson gson = new Gson();
    /**
     * Kept apart from params so the delete call carries only token and bind_id; it is cleared
     * before each use.
     */
    HashMap<String, String> deleteParam = new HashMap<>();
    /**
     * True while the screen is in delete-selection mode; decides whether the delete button submits
     * the selection or first enters that mode.
     */
    private boolean DELEDE;

    /**
     * Posts a request for one page of 20 bound cars under the list tag; the reply arrives in
     * onResponse.
     */
    private void updateData(int page) {
        if (loginBean != null) {
            params.put("token", loginBean.token);
        }
        params.put("page", page + "");
        params.put("page_size", 20 + "");
        loadData(params, "get_car_bind_driver_list");
    }
    private TextView tv_add_delete;
    private View iv_mainTitle;
    /**
     * Set from the IsAssignCar intent extra; in this mode the bottom button confirms the selection
     * instead of opening the add screen.
     */
    private boolean isAssignCar;
    /**
     * Cars the caller already assigned, read from the AssignCarDriver extra; when it is null, no
     * filtering happens.
     */
    private  List<OwnCarBean> assignCarList;
    private RelativeLayout rl_titleLeft,rl_titleRight;
    TextView iv_add;

    /**
     * Points the HTTP callback at this activity and posts to the endpoint that matches the tag; a
     * null or unknown tag sends nothing.
     */
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag!=null){
            // OkRequest holds a single callback, so it must point here before each post or the
            // reply is delivered elsewhere.
            OkRequest.setIcall(this);
            if (tag.equals("get_car_bind_driver_list")){
                String url = "https://api.freight.example/api2/get_car_bind_driver_list";
                PostRequest.post(CarManagerActivity.this, params, url, tag);
            }else if(tag.equals("delet_drivercar")){
                String url = "https://api.freight.example/api2/del_car_bind_driver";
                PostRequest.post(CarManagerActivity.this, params, url, "delet_drivercar");
            }
        }
    }


    @Override
    public void onResponse(MessageBean bean) {
        if (bean!=null){
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag!=null){
                if (tag.equals("get_car_bind_driver_list")){
                    // Both tags treat code "0" as success.
                    if (code.equals("0")) {
                        if (bean.obj!=null) {
                            try {
                                // The first page replaces existing rows; later pages append.
                                if (page==1){
                                    listdata.clear();
                                }
                                // obj holds the JSON array text of car objects; Gson parses each
                                // element into an OwnCarBean.
                                String data = (String) bean.obj;
                                final JSONArray jsonArray = new JSONArray(data);
                                // An empty array shows the empty state and leaves the adapter's
                                // rows as they were.
                                if (jsonArray.length()>0) {
                                    dismissEmpty();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        OwnCarBean carsBean = gson.fromJson(jsonArray.getString(i), OwnCarBean.class);
                                        listdata.add(carsBean);
                                    }
                                    // Drops every loaded car whose id matches an assigned car.
                                    // With loaded ids 1, 2, 3 and assigned id 2, ids 1 and 3
                                    // remain; if nothing remains, the empty view is shown instead.
                                    if (assignCarList!=null){
                                        List<OwnCarBean> removelist = new ArrayList<>();
                                        for (OwnCarBean assigned:assignCarList) {
                                            String carId = assigned.id;
                                            for (OwnCarBean car:listdata) {
                                                if (carId.equals(car.id)){
                                                    removelist.add(car);
                                                }
                                            }
                                        }
                                        listdata.removeAll(removelist);
                                        if (listdata.size()>0){
                                            adapter.setDatas(listdata);
                                        }else{
                                            showEmpty();
                                        }


                                    }else{
                                        adapter.setDatas(listdata);
                                    }

                                }else{
                                    showEmpty();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // On a failure code, obj carries the message that is shown to the user.
                        ToastUtil.showToast(CarManagerActivity.this, (String) bean.obj);
                    }
                    // Runs for every list reply, including failure codes and caught JSON errors,
                    // so the refresh indicator always stops.
                    ptrFrame.refreshComplete();
                }else{
                    // Any reply without the list tag is handled as a delete reply; on success the
                    // screen leaves selection mode and loadAuto reloads the list.
                    if (code.equals("0")) {
                        ToastUtil.showToast(CarManagerActivity.this,"删除成功");
                        toHuanyuanUi();
                        ptrFrame.loadAuto();
                    }else{
                        ToastUtil.showToast(CarManagerActivity.this, (String) bean.obj);
                    }

                }



            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The bottom button either returns the checked cars to the caller with result 121 or
            // opens the add screen for a result.
            case R.id.tv_add_delete:
                if (isAssignCar){//指定车辆
                    List<OwnCarBean> listCheck = adapter.getDelete();
                    if (listCheck==null||listCheck.size()==0){
                        ToastUtil.showToast(CarManagerActivity.this, "请选择车辆");
                    } else {
                        Intent intent = new Intent();
                        // The cast only holds if the list the adapter returns is serializable.
                        intent.putExtra("assignList", (Serializable) listCheck);
                        setResult(121,intent);
                        finish();
                    }
                }else {
                    Intent intent = new Intent();
                    intent.setClass(CarManagerActivity.this, AddDriverCarActivity.class);
                    startActivityForResult(intent, 121);
                }
                break;
            case R.id.tv_delete:

                // The first tap enters selection mode; a tap while already in it submits the
                // checked cars.
                if (DELEDE) {
                    List<OwnCarBean> listCheck = adapter.getDelete();
                    if (listCheck==null||listCheck.size()==0){
                        ToastUtil.showToast(CarManagerActivity.this, "请选择车辆");
                    } else {
                        deleteParam.clear();
                        deleteParam.put("token", SettingUtil.getToken(CarManagerActivity.this));
                        // Joins the selected ids with commas and no trailing comma, so ids 4, 7
                        // and 9 become "4,7,9"; a single id is sent on its own.
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < listCheck.size(); i++) {
                            if (i != listCheck.size() - 1) {
                                stringBuffer.append(listCheck.get(i).id);
                                stringBuffer.append(",");
                            } else {
                                stringBuffer.append(listCheck.get(i).id);
                            }
                        }
                        deleteParam.put("bind_id", stringBuffer.toString());
                        loadData(deleteParam, "delet_drivercar");

                    }
                } else {
                    toChangeUi();
                }
                break;
                case R.id.iv_add:
                Intent intent = new Intent();
                intent.setClass(CarManagerActivity.this, AddDriverCarActivity.class);
                startActivityForResult(intent, 121);
                    break;
        }
    }

    /**
     * Enters selection mode. It hides the add button, restyles the delete button and switches the
     * adapter into delete mode. It also replaces the title's left area with a cancel label that
     * restores normal mode when clicked.
     */
    private void toChangeUi() {
        DELEDE = true;
        tv_delete.setText("删除");
        tv_add_delete.setVisibility(View.GONE);
        rl_titleLeft.removeAllViews();
        tv_delete.setTextColor(getResources().getColor(R.color.white));
        tv_delete.setBackgroundResource(R.color.font_999999);
        TextView tv = new TextView(CarManagerActivity.this);
        tv.setText("取消");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(16);
        rl_titleLeft.addView(tv);
        adapter.setDelete(true);
        rl_titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toHuanyuanUi();
            }
        });
    }

    /**
     * Leaves selection mode. It clears the adapter's checked items, restores the button texts and
     * colours, and rebuilds the back icon in the title's left area, whose click then finishes the
     * activity.
     */
    private void toHuanyuanUi() {
        adapter.clearDelet();
        DELEDE = false;
        tv_add_delete.setText("添加车辆和司机");
        adapter.setDelete(false);
        tv_delete.setTextColor(getResources().getColor(R.color.font_111111));
        tv_delete.setBackgroundResource(R.color.white);
        tv_add_delete.setVisibility(View.VISIBLE);
        tv_delete.setVisibility(View.VISIBLE);
        rl_titleLeft.removeAllViews();
        rl_titleLeft = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
        // 标题栏左侧返回图标
        ImageView mImageView = new ImageView(CarManagerActivity.this);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_header_left));
        rl_titleLeft.addView(mImageView);
        rl_titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 121 for request 121 reloads; any other result, such as a cancelled child,
        // leaves the list as it was.
        if(requestCode==121&&resultCode==121){
            try {
                 // Any exception from the reload is swallowed, so returning to this screen does
                 // not crash.
                 ptrFrame.loadAuto();
            }catch (Exception e){

            }
        }
    }

    @Override
    protected int setLayoutView() {
        return R.layout.activity_cars;
    }

    @Override
    protected void initViews() {
        // If no login object is stored, list requests go out without a token.
        loginBean = (LoginBean) SPUtils.getObject(CarManagerActivity.this, "login_info");
        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        isAssignCar = getIntent().getBooleanExtra("IsAssignCar",false);
        rl_titleLeft  = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
        assignCarList = (List<OwnCarBean>) getIntent().getSerializableExtra("AssignCarDriver");
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_add_delete = (TextView) findViewById(R.id.tv_add_delete);
        tv_add_delete.setText("添加车辆和司机");
        mListView = (ListView) findViewById(R.id.mListView);
        mListView.setDividerHeight(20);
        adapter = new DriverBandCarAdapter(CarManagerActivity.this);
        mListView.setAdapter(adapter);
        // In assign mode the screen gets the assignment title, the bottom button becomes a confirm
        // button and the delete button is hidden. The adapter starts in selection mode, and an add
        // button on the title's right side opens the add screen through onClick.
        if (isAssignCar){
            Utils.setTitle(CarManagerActivity.this,iv_mainTitle,"指派车辆");
            tv_add_delete.setText("确认");
            tv_delete.setVisibility(View.GONE);
            adapter.setDelete(true);
            // With a null root, layout params on the inflated root are ignored.
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inflate_assign_car, null);
            iv_add = (TextView) view.findViewById(R.id.iv_add);
            iv_add.setText("新增");
            iv_add.setOnClickListener(this);
            rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
            rl_titleRight.addView(view);
            adapter.setAssign(isAssignCar);
        }else{
            Utils.setTitle(CarManagerActivity.this,iv_mainTitle,"车辆管理");
        }
        tv_add_delete.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        // Tapping a row opens the add screen with the car in the edit extra, so that screen edits
        // the car instead of creating one; its result reloads the list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OwnCarBean car = adapter.getItem(position);
                if (car!=null) {
                    Intent intent = new Intent();
                    intent.putExtra("edit", car);
                    intent.setClass(CarManagerActivity.this, AddDriverCarActivity.class);
                    startActivityForResult(intent, 121);
                }
            }
        });
    }

    @Override
    protected void beginRefresh() {
        // Each refresh restarts at page 1, which also clears the existing rows in onResponse.
        page =1;
        updateData(page);
    }
}
