/*
 * Shows the signed-in user's cars from a paged list endpoint and lets the user add, edit, delete
 * or pick a car. Requests go out through loadData with a tag, and replies come back through
 * onResponse, which branches on the same tag. The "type" extra decides what a row tap does: return
 * the car, go on to pick a driver, or show details. Three screen modes share the title bar and the
 * bottom buttons: normal, delete-select (DELEDE) and edit (isEdit), and toHuanyuanUi returns to
 * normal. Cars whose ids appear in the "AssignCarDriver" extra are left out of the list.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quariza.provider.bean.AssignCarBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.adapter.MyCarsAdapter;
import com.quariza.provider.car.bean.MydriverBean;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的车辆
 */
public class MyCarsActivity extends RefreshActivity implements View.OnClickListener, IHttpCall {

    //公共标题
    private RelativeLayout rl_titleLeft, rl_middle;

    //其余部分
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private TextView tv_add_delete;
    private TextView tv_delete;
    private TextView tv_edit;
    //标记当前状态
    private boolean DELEDE;
    //标记 选择 编辑; true:编辑  false:选择;
    private boolean isEdit;
    //加入map
    HashMap<String, String> deleteParam = new HashMap<>();

    /**
     * In this class page is only ever set to 1, so each list reply replaces the rows instead of
     * appending to them.
     */
    private int page = 1;
    /**
     * Read once in initViews, which also reads the stored login into user, and the delete
     * request takes its token from user.
     */
    LoginBean lb;
    /**
     * Rows parsed from the list reply. They are cleared when page is 1 and filtered against
     * assignCarList before they reach the adapter.
     */
    private List<OwnCarBean> listdata = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * Reused for every list request. updateData overwrites page and page_size each time, and
     * writes token only when lb is non-null.
     */
    HashMap<String, String> params = new HashMap<>();
    private boolean isAssignCar;//是否接受指派的车
    /**
     * Taken from the "AssignCarDriver" extra and may be null. It is used to drop rows from the
     * list and is passed on to the driver picker.
     */
    private List<AssignCarBean.AssignCar> assignCarList;//别人指派的车ID集合
    private LinearLayout rl_addcar;
    RelativeLayout rl_titleRight;
    TextView iv_add;
    /**
     * Request code 0 also covers the edit screen opened from the list, so a successful edit
     * reloads the list the same way a new car does.
     */
    private int ADDCAR = 0;
    private OwnCarBean car;
    /**
     * Result code expected from the add/edit screen. The driver-picker branch in onActivityResult
     * checks the same value as a literal.
     */
    int ADDSUCCESS = 10010;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_cars;
    }

    /**
     * Must run after initViews has read type and isAssignCar, because both choose what this method
     * shows. Type "1" or "4" gets one title text and "2" or "3" another. Any other value leaves
     * the title empty.
     */
    protected void finView() {
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.VISIBLE);
        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        rl_titleLeft = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
        rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        TextView tv = new TextView(this);
        if (type.equals("1") || type.equals("4")) {
            tv.setText("我的车队");
        }
        if (type.equals("2") || type.equals("3")) {
            tv.setText("车辆信息");
        }

        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21);
        rl_middle.addView(tv);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        // The inflated add control sits in the right title slot. Clicks are taken on the
        // rl_titleRight container, which opens the add screen just as the bottom button does.
        View view = LayoutInflater.from(this).inflate(R.layout.inflate_assign_car, null);
        iv_add = (TextView) view.findViewById(R.id.iv_add);
        rl_titleRight.addView(view);
        mListView = (ListView) findViewById(R.id.mListView);
        rl_addcar = (LinearLayout) findViewById(R.id.rl_addcar);
        adapter = new MyCarsAdapter(this);
        mListView.setAdapter(adapter);
        tv_add_delete = (TextView) findViewById(R.id.tv_add_delete);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        // When assigned cars are being chosen, adding goes through the title-bar control and the
        // bottom bar is hidden. toHuanyuanUi repeats the bottom-bar rule.
        if (isAssignCar) {
            rl_titleRight.setVisibility(View.VISIBLE);
            rl_addcar.setVisibility(View.GONE);
        } else {
            rl_titleRight.setVisibility(View.GONE);
            rl_addcar.setVisibility(View.VISIBLE);
        }
        // Starts in normal mode with the back arrow in the left title slot and adapter selection
        // off.
        toHuanyuanUi();
    }

    /**
     * Builds the list request. For example, page 1 sends page="1" and page_size="20", plus the
     * stored token when a login exists.
     */
    private void updateData(int page) {
        if (lb != null) {
            params.put("token", lb.token);
        }
        params.put("page", page + "");
        params.put("page_size", "20");
        loadData(params, "macar_list");
    }

    protected void setListener() {
        rl_titleRight.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_add_delete.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in a field because the driver-picker result in onActivityResult sends
                // this car back together with the chosen driver.
                car = adapter.getItem(position);
                if (car != null) {
                    // Type "3" picks a driver for this car (request 1001). In edit mode any type
                    // opens the editor; type "4" otherwise returns the car to the caller with code
                    // 1002. Any other type shows details.
                    if (type.equals("3")) {
                        Intent intent = new Intent(MyCarsActivity.this, MyDriverActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("IsAssignCar", isAssignCar);
                        if (assignCarList != null) {
                            intent.putExtra("AssignCarDriver", (Serializable) assignCarList);
                        }
                        startActivityForResult(intent, 1001);
                    } else if (type.equals("4") || isEdit) {
                        if (isEdit) {
                            Intent intent = new Intent(MyCarsActivity.this, AddCraActivity.class);
                            intent.putExtra("car", car);
                            startActivityForResult(intent, ADDCAR);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("car", car);
                            setResult(1002, intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("car", car);
                        intent.setClass(MyCarsActivity.this, CarDetialsActivity.class);
                        startActivity(intent);
                    }

                }

            }
        });
    }

    private MyCarsAdapter adapter;

    private MydriverBean driver;//司机实体类
    private String type;

    /**
     * Request code ADDCAR (0) comes back from both adding and editing. On success the list becomes
     * visible again, loadAuto starts a reload, and any empty-state view is dismissed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADDCAR) {
            if (ADDSUCCESS == resultCode) {
                mPtrFrame.setVisibility(View.VISIBLE);
                mPtrFrame.loadAuto();
                dismissEmpty();//重新加载的时候前面必定是数据重置标识  掉无数据的点击事件
            }
        }
        // The chosen driver and the car tapped earlier are returned together with code 10010 and
        // this screen closes, so for type "3" it works as a car-then-driver picker.
        if (requestCode == 1001 && resultCode == 10010 && data != null) {
            driver = (MydriverBean) data.getSerializableExtra("driver");
            Intent intent = new Intent();
            intent.putExtra("driver", driver);
            intent.putExtra("car", car);
            setResult(10010, intent);
            finish();
        }
    }

    private LoginBean user;//用户实体类

    @Override
    protected void initViews() {
        // user and lb both come from the same "login_info" entry. Only lb is changed and saved
        // again after a delete.
        user = (LoginBean) SPUtils.getObject(this, "login_info");
        lb = (LoginBean) SPUtils.getObject(this, "login_info");
        // type and isAssignCar have to be read here, before finView, which depends on both.
        type = getIntent().getStringExtra("type");
        isAssignCar = getIntent().getBooleanExtra("IsAssignCar", false);
        assignCarList = (List<AssignCarBean.AssignCar>) getIntent().getSerializableExtra("AssignCarDriver");
        finView();
        setListener();
    }

    @Override
    protected void beginRefresh() {
        // Resetting page to 1 makes onResponse clear the old rows before it adds the new ones.
        page = 1;
        updateData(page);
    }

    /**
     * Registers this activity as the reply callback before each post, so the reply arrives in
     * onResponse carrying the same tag. A null or unknown tag sends nothing.
     */
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            if (tag.equals("macar_list")) {
                String url = "https://api.fleet.example/api2/car_list";
                PostRequest.post(this, params, url, "macar_list");
            } else if (tag.equals("delete_mycar")) {
                String url = "https://api.fleet.example/api2/car_del";
                PostRequest.post(this, params, url, "delete_mycar");
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_add_delete:
                Intent intent = new Intent();
                intent.setClass(this, AddCraActivity.class);
                startActivityForResult(intent, ADDCAR);
                break;
            case R.id.tv_delete:
                // The first tap only enters delete-select mode through toChangeUi. A later tap,
                // with DELEDE set, deletes the checked cars.
                if (DELEDE) {
                    List<OwnCarBean> listCheck = adapter.getDelete();
                    if (listCheck != null && listCheck.size() != 0) {
                        deleteParam.clear();
                        deleteParam.put("token", user.token);
                        // Joins the selected ids with commas and no trailing separator. For
                        // example, ids 5, 8 and 12 give "5,8,12", and a single id 5 gives "5".
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int j = 0; j < listCheck.size(); j++) {
                            if (j != listCheck.size() - 1) {
                                stringBuffer.append(listCheck.get(j).id);
                                stringBuffer.append(",");
                            } else {
                                stringBuffer.append(listCheck.get(j).id);
                            }
                        }
                        deleteParam.put("car_id", stringBuffer.toString());
                        loadData(deleteParam, "delete_mycar");
                    } else {
                        // An empty selection sends no request and only shows a prompt.
                        ToastUtil.showToast(this, "请选择车辆");
                    }
                } else {
                    toChangeUi();
                }
                //切换样式
                break;
            // Edit mode hides the bottom bar and turns the left title into Cancel. isEdit makes
            // row taps open the editor instead of returning or showing the car.
            case R.id.tv_edit:
                rl_addcar.setVisibility(View.GONE);
                rl_titleLeft.removeAllViews();
                TextView tv = new TextView(this);
                tv.setText("取消");
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTextSize(16);
                rl_titleLeft.addView(tv);
                isEdit = true;
                rl_titleLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toHuanyuanUi();
                    }
                });
                break;
            // Title-bar add control, shown when isAssignCar is set. It opens the same add screen
            // with ADDCAR.
            case R.id.rl_titleRight:
                Intent intent2 = new Intent();
                intent2.setClass(this, AddCraActivity.class);
                startActivityForResult(intent2, ADDCAR);
                break;
        }
    }

    /**
     * Enters delete-select mode. DELEDE makes the next tv_delete tap send the delete, the add and
     * edit buttons are hidden, the left title becomes a cancel label that restores normal mode,
     * and the adapter starts showing selection.
     */
    private void toChangeUi() {
        DELEDE = true;
        tv_delete.setText("删除");
        tv_add_delete.setVisibility(View.GONE);
        tv_edit.setVisibility(View.GONE);
        rl_titleLeft.removeAllViews();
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

    // 还原ui
    private void toHuanyuanUi() {
        // Resets both mode flags and the adapter's selection, brings the buttons back, and puts
        // the back arrow, which finishes the activity, in the left title slot. It is called at
        // startup, by both cancel labels and after a successful delete.
        rl_addcar.setVisibility(isAssignCar ? View.GONE : View.VISIBLE);
        tv_edit.setVisibility(View.VISIBLE);
        adapter.clearDelet();
        DELEDE = false;
        isEdit = false;
        tv_add_delete.setText("新增车辆");
        adapter.setDelete(false);
        tv_add_delete.setVisibility(View.VISIBLE);
        tv_delete.setVisibility(View.VISIBLE);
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
                MyCarsActivity.this.finish();
            }
        });

    }

    @Override
    public void onResponse(MessageBean msg) {
        // A code of "0" means success, and obj then holds the JSON array text for list replies.
        // For any other code, obj holds a message that is shown as a toast.
        if (msg != null) {
            String tag = msg.tag;
            String code = (String) msg.code;
            if (tag != null) {
                if (tag.equals("macar_list")) {
                    if (code.equals("0")) {
                        if (msg.obj != null) {
                            try {
                                // Clearing before parsing stops rows from a previous load from
                                // staying in the list on a refresh.
                                if (page == 1) {
                                    listdata.clear();
                                }
                                String data = (String) msg.obj;
                                JSONArray jsonArray = new JSONArray(data);
                                // An empty array hides the list frame and shows the empty-state
                                // view instead of updating the adapter.
                                if (jsonArray.length() > 0) {
                                    mPtrFrame.setVisibility(View.VISIBLE);
                                    dismissEmpty();//重新加载的时候前面必定是数据重置标识  掉无数据的点击事件
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        listdata.add(gson.fromJson(jsonArray.getString(i), OwnCarBean.class));
                                    }
                                    // Drops every row whose id matches an assigned car_id. For
                                    // example, rows with ids 3, 4 and 7 and an assigned car_id of
                                    // 4 leave 3 and 7. Matches are gathered first and removed
                                    // after the loops, because removing from listdata while
                                    // iterating over it would throw
                                    // ConcurrentModificationException.
                                    if (assignCarList != null) {
                                        List<OwnCarBean> removelist = new ArrayList<OwnCarBean>();
                                        for (AssignCarBean.AssignCar assigned : assignCarList) {
                                            String carId = assigned.car_id;
                                            for (OwnCarBean car : listdata) {
                                                if (carId.equals(car.id)) {
                                                    removelist.add(car);
                                                }
                                            }
                                        }
                                        listdata.removeAll(removelist);
                                        adapter.setDatas(listdata);
                                    } else {
                                        adapter.setDatas(listdata);
                                    }
                                } else {
                                    mPtrFrame.setVisibility(View.GONE);
                                    showEmpty();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ToastUtil.showToast(this, (String) msg.obj);
                    }
                    // Runs for every list reply, whether it succeeded, failed or failed to parse,
                    // so the pull-to-refresh indicator always stops.
                    mPtrFrame.refreshComplete();
                } else if (tag.equals("delete_mycar")) {
                    if (code.equals("0")) {
                        ToastUtil.showToast(this, "删除成功");
                        // 如果是个人的
                        if ("personal".equals(lb.role)) {
                            // 将账号里的车id重置一下。
                            lb.car_id = null;
                            SPUtils.saveObject(this, "login_info", lb);
                        }
                        // Leaves delete-select mode, resets paging and reloads the list so the
                        // deleted cars disappear.
                        toHuanyuanUi();
                        page = 1;
                        ptrFrame.loadAuto();
                    } else {
                        ToastUtil.showToast(this, (String) msg.obj);
                    }
                }
            }
        }
    }
}
