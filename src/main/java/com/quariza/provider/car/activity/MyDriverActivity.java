/*
 * Lists the signed-in user's drivers in a pull-to-refresh list and lets the user call a driver,
 * pick one for the calling screen, add drivers, or select several and delete them. Each refresh
 * goes through the PtrHandler installed in toRefsh, which loads either the user's own info
 * (personal role) or the driver list; loadData sends the request and onResponse, registered as the
 * HTTP callback, fills listdata and the adapter. The DELEDE flag switches between normal mode and
 * selection mode: toChangeUi turns it on, toHuanyuanUi turns it off, and onClick reads it to
 * decide what the add and delete controls do. An EventBus message whose done is "addSuccess"
 * triggers another refresh, so the register in finView must be matched by the unregister in
 * onDestroy.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.MyDriverAdapter;
import com.quariza.provider.bean.AssignCarBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.bean.EventPostMsg;
import com.quariza.provider.car.bean.MydriverBean;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyDriverActivity extends BaseActivity implements IHttpCall, View.OnClickListener {
    /**
     * Shared by updateData and both delete paths; the delete paths clear it before filling it,
     * while updateData only puts its own three keys.
     */
    HashMap<String,String> params = new HashMap<>();
    private String type;
    private TextView tv_delete;
    /**
     * True while the list is in selection mode for deleting; set only by toChangeUi and cleared by
     * toHuanyuanUi.
     */
    private boolean DELEDE;
    private ListView mListView;
    /**
     * Backing list handed to the adapter through setDatas; list, user-info and add responses clear
     * it before refilling.
     */
    private List<MydriverBean> listdata = new ArrayList<>();
    private RelativeLayout rl_middle;
    private MyDriverAdapter adapter;
    private TextView tv_add_delete;
    RelativeLayout rl_titleRight;
    TextView iv_add;
    private PtrClassicFrameLayout pcf_refresh;
    private ProgressBar pb;
    /**
     * The refresh handler resets this to 1 before each list request, so every list response
     * replaces the list rather than appending to it.
     */
    private int page = 1;
    LoginBean lb;
    private LinearLayout rl_addcar;
    PopupWindow window;
    private PtrClassicFrameLayout mPtrFrame;
    private RelativeLayout rl_nothing;
    private String role;
    Gson gson = new Gson();
    private RelativeLayout rl_titleLeft;
    /**
     * Drivers already assigned, passed in by the caller; drivers that match them are dropped from
     * each list response.
     */
    private List<AssignCarBean.AssignCar> assignCarList;
    /**
     * In assign mode the add button sits in the title bar and rl_addcar stays hidden.
     */
    private boolean isAssignCar;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_driver, null);
    }

    @Override
    protected void finView() {
        // Pairs with the unregister in onDestroy; onEventMainThread receives the refresh events.
        EventBus.getDefault().register(this);
        // Saved login; its token is sent with the requests made here.
        lb = (LoginBean) SPUtils.getObject(this, "login_info");
        // A type of "1" makes a tapped driver go back to the caller instead of being called, and
        // keeps rl_addcar hidden.
        type = getIntent().getStringExtra("type");
        isAssignCar = getIntent().getBooleanExtra("IsAssignCar", false);
        assignCarList = (List<AssignCarBean.AssignCar>) getIntent().getSerializableExtra("AssignCarDriver");
        rl_titleLeft = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
        rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);
        // The title is a TextView built in code and added to the middle slot of the shared title
        // bar.
        TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21);
        rl_middle.addView(tv);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        pcf_refresh = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        mListView = (ListView) findViewById(R.id.mListView);
        pb = (ProgressBar) findViewById(R.id.pb);
        rl_addcar = (LinearLayout) findViewById(R.id.rl_addcar);
        adapter = new MyDriverAdapter(this);
        mListView.setAdapter(adapter);
        tv_add_delete = (TextView) findViewById(R.id.tv_add_delete);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        rl_nothing = (RelativeLayout) findViewById(R.id.rl_nothing);
        role = SPUtils.getString(this, "user_type", "");
        tv.setText("我的司机");
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        // The add button is added to the title bar's right slot on every launch but is shown only
        // in assign mode.
        View view = LayoutInflater.from(this).inflate(R.layout.inflate_assign_car, null);
        iv_add = (TextView) view.findViewById(R.id.iv_add);
        rl_titleRight.addView(view);
        if (isAssignCar){
            rl_titleRight.setVisibility(View.VISIBLE);
            rl_addcar.setVisibility(View.GONE);
        }else {
            rl_titleRight.setVisibility(View.GONE);
            rl_addcar.setVisibility(View.VISIBLE);
        }
        // toHuanyuanUi can only make rl_addcar visible, and only outside assign mode, so the
        // hiding done just above for assign mode holds.
        toHuanyuanUi();
        // setmPtrFrame ends by calling toRefsh, which schedules the first load.
        setmPtrFrame();
    }

    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Pull resistance 1.7 and a trigger at 1.2 times the header height; with pull-to-refresh
        // off the refresh starts on release, and the header stays open until refreshComplete in
        // onResponse.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        toRefsh();
    }

    private void toRefsh() {
        // autoRefresh is posted 100 ms later, after the handler below is set, so the scheduled
        // refresh runs through that handler; each call installs a new but equivalent handler.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Personal users see only themselves, built from their own user info; other roles
                // get the paged driver list.
                if (role.equals("personal")) {
                    getInfo();
                } else {
                    page = 1;
                    updateData(page);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void getInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", lb.token);
        params.put("query_user_id", "");
        // The reply arrives in onResponse under t_get_user_info and replaces the list with one
        // entry.
        loadData(params, "t_get_user_info");
    }

    private void updateData(int page) {
        // The token is put only when a saved login exists.
        if (lb != null) {
            params.put("token", lb.token);
        }
        params.put("page", "" + page);
        // Fixed page size of 20.
        params.put("page_size", "20");
        loadData(params, "my_driver_list");
    }

    @Override
    protected void setListener() {
        rl_titleRight.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        rl_addcar.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Number to dial: phone, or member_phone when phone is null or empty.
                String tell = listdata.get(position).phone;
                if (tell == null || "".equals(tell)) {
                    tell = listdata.get(position).member_phone;
                }
                MydriverBean mydriverBean = adapter.getItem(position);
                // Type "1" returns the tapped driver to the caller with result code 10010 and
                // closes; any other type dials the number.
                if("1".equals(type)){
                    Intent inte = new Intent();
                    inte.putExtra("driver", mydriverBean);
                    setResult(10010, inte);
                    finish();
                }else{
                    PUB.CallPhone(MyDriverActivity.this, tell);
                }


            }
        });

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Registers this activity as the callback before every request so onResponse receives
            // the reply, which carries the same tag.
            OkRequest.setIcall(this);
            // Each tag maps to one endpoint: list, delete and add are posted, user info is fetched
            // with GET; a tag matching none sends nothing.
            if (tag.equals("my_driver_list")) {
                String url = "https://api.example/api2/user_member_list";
                PostRequest.post(this, params, url, "my_driver_list");
            }
            if (tag.equals("delete_my_drver")) {
                String url = "https://api.example/api2/user_member_del";
                PostRequest.post(this, params, url, "delete_my_drver");
            }
            if (tag.equals("add_my_driver")) {
                String url = "https://api.example/api2/user_member_add";
                PostRequest.post(this, params, url, tag);
            }

            if (tag.equals("t_get_user_info")) {
                String url = "https://api.example/api2/user";
                GetRequest.get(this, params, url, tag);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_addcar:
                // In selection mode the bottom button submits the checked drivers for deletion;
                // otherwise it opens AddDriverActivity with the token.
                if (DELEDE) {

                    // A null or empty getDelete list shows a toast and sends nothing.
                    List<MydriverBean> list = adapter.getDelete();
                    if (list != null && list.size() > 0) {
                        params.clear();
                        params.put("token", lb.token);
                        // Ids are joined with commas and no trailing comma. For example, ids 7 and
                        // 9 give "7,9". Entries without an id go into member_phones instead.
                        StringBuffer stringBuffer = new StringBuffer();
                        StringBuffer stringPhone = new StringBuffer();
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).id != null) {
                                stringBuffer.append(list.get(j).id);
                                stringBuffer.append(",");
                            } else {
                                stringPhone.append(list.get(j).member_phone);
                                stringPhone.append(",");
                            }
                        }
                        // Either buffer can end with a comma, so both are trimmed; an empty buffer
                        // stays empty and its key is then not sent.
                        trimTrailingComma(stringBuffer);
                        trimTrailingComma(stringPhone);
                        // Only non-empty lists are sent, so a selection where every driver has an
                        // id sends member_uid alone.
                        if (stringPhone.length() > 0) {
                            params.put("member_phones", stringPhone.toString());
                        }
                        if (stringBuffer.length() > 0) {
                            params.put("member_uid", stringBuffer.toString());
                        }
                        // On success onResponse leaves selection mode and reloads the list.
                        loadData(params, "delete_my_drver");
                    } else {
                        ToastUtil.showToast(this, "请选择要删除的司机!");
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("token", lb.token);
                    intent.setClass(this, AddDriverActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_delete:
                // Same delete request as the bottom button; outside selection mode this control
                // enters selection mode instead.
                if (DELEDE) {
                    List<MydriverBean> list = adapter.getDelete();
                    if (list != null && list.size() > 0) {
                        params.clear();
                        params.put("token", lb.token);
                        StringBuffer stringBuffer = new StringBuffer();
                        StringBuffer stringPhone = new StringBuffer();
                        for (int j = 0; j < list.size(); j++) {
                            // The last entry gets no comma, but an earlier entry of the other kind
                            // still leaves one on its own buffer. Example: a phone-only driver "p"
                            // then a driver with id 9 give "p," and "9"; the trims below turn "p,"
                            // into "p".
                            if (j != list.size() - 1) {
                                if(list.get(j).id != null) {
                                    stringBuffer.append(list.get(j).id);
                                    stringBuffer.append(",");
                                }else{
                                    stringPhone.append(list.get(j).member_phone);
                                    stringPhone.append(",");
                                }
                            } else {
                                if(list.get(j).id != null) {
                                    stringBuffer.append(list.get(j).id);
                                }else{
                                    stringPhone.append(list.get(j).member_phone);
                                }
                            }
                        }

                        trimTrailingComma(stringBuffer);
                        trimTrailingComma(stringPhone);
                        if(stringPhone != null && stringPhone.length() > 0) {
                            params.put("member_phones", stringPhone.toString());
                        }
                        if(stringBuffer != null && stringBuffer.length() > 0) {
                            params.put("member_uid", stringBuffer.toString());
                        }
                        loadData(params, "delete_my_drver");
                    } else {
                        ToastUtil.showToast(this, "请选择要删除的司机!");
                    }

                } else {
                    toChangeUi();
                }
                break;
            // Title-bar add button, shown only in assign mode, opens AddDriverActivity with the
            // token.
            case R.id.rl_titleRight:
                Intent intent = new Intent();
                intent.putExtra("token", lb.token);
                intent.setClass(this, AddDriverActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void trimTrailingComma(StringBuffer sb) {
        // Removes at most one trailing comma; empty buffers and buffers not ending in a comma are
        // left untouched.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
            sb.setLength(sb.length() - 1);
        }
    }

    private void toChangeUi() {

        // Hides tv_add_delete, swaps the back arrow for a cancel text, and tells the adapter to
        // show selection.
        DELEDE = true;
        tv_add_delete.setVisibility(View.GONE);
        rl_titleLeft.removeAllViews();
        TextView tv = new TextView(this);
        tv.setText("取消");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(16);
        rl_titleLeft.addView(tv);
        adapter.setDelete(true);
        // Until toHuanyuanUi restores it, a tap on the title-left slot cancels selection instead
        // of finishing the activity.
        rl_titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toHuanyuanUi();
            }
        });

    }

    /**
     * Leaves selection mode and puts back the back arrow, replacing rl_titleLeft's contents and
     * click listener. The personal role gets no delete control. rl_addcar is shown only when type
     * is not "1" and the screen is not in assign mode.
     */
    private void toHuanyuanUi() {
        if ("personal".equals(role)) {
            tv_delete.setVisibility(View.GONE);
            tv_add_delete.setVisibility(View.GONE);
        } else {
            // rl_addcar is only ever made visible here and never hidden, so the state set in
            // finView holds in assign mode or when type is "1".
            if (!isAssignCar && (type == null || !"1".equals(type))) {
                rl_addcar.setVisibility(View.VISIBLE);
            }
            tv_delete.setVisibility(View.VISIBLE);
        }
        DELEDE = false;
        // Repeats the role check above and also re-shows tv_add_delete, which toChangeUi hid.
        tv_add_delete.setVisibility("personal".equals(role) ? View.GONE : View.VISIBLE);
        adapter.setDelete(false);
        rl_titleLeft.removeAllViews();
        // The title-left view is looked up again from the title bar before the back arrow is
        // added.
        rl_titleLeft = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
        ImageView mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_header_left));
        rl_titleLeft.addView(mImageView);
        rl_titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            // Each reply carries the tag it was sent with; a code of "0" takes the success
            // branches, and obj holds the payload as a string.
            String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                if (tag.equals("my_driver_list")) {
                    if (code.equals("0")) {
                        if (bean.obj != null) {
                            try {
                                // Because page is reset to 1 before each list request, this clears
                                // the list and the response replaces it.
                                if (page == 1) {
                                    listdata.clear();
                                }
                                String data = (String) bean.obj;
                                JSONArray jsonArray = new JSONArray(data);
                                // An empty array hides the list and shows rl_nothing; the adapter
                                // keeps whatever it was last given.
                                if (jsonArray.length() > 0) {
                                    mPtrFrame.setVisibility(View.VISIBLE);
                                    rl_nothing.setVisibility(View.GONE);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        listdata.add(gson.fromJson(jsonArray.getString(i), MydriverBean.class));
                                    }
                                    // An assignment with a driver_id removes listed drivers with
                                    // the same non-empty id; one without removes id-less drivers
                                    // whose phone, or member_phone when phone is empty, equals its
                                    // phone. Example: assignments {driver_id "12"} and {driver_id
                                    // "", phone "p"} remove the driver with id 12 and an id-less
                                    // driver with phone "p".
                                    if(assignCarList != null) {//为了去除 已经预分配的司机
                                        List<MydriverBean> removelist = new ArrayList<>();
                                        for (AssignCarBean.AssignCar assigned : assignCarList) {
                                            String driverId = assigned.driver_id;
                                            String phone = assigned.phone;
                                            for (MydriverBean driver : listdata) {
                                                String thisId = driver.id;
                                                String thisPhone = driver.phone;
                                                if (thisPhone == null || "".equals(thisPhone)) {
                                                    thisPhone = driver.member_phone;
                                                }
                                                if (driverId == null || "".equals(driverId)) {
                                                    if ((thisId == null || "".equals(thisId)) && phone.equals(thisPhone)) {
                                                        removelist.add(driver);
                                                        continue;
                                                    }
                                                }
                                                if (driverId != null && !"".equals(driverId)) {
                                                    if (thisId != null && !"".equals(thisId)) {
                                                        if (driverId.equals(thisId)) {
                                                            removelist.add(driver);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Matches are collected first and removed after both
                                        // loops, so listdata is not changed while it is being
                                        // iterated.
                                        listdata.removeAll(removelist);
                                        adapter.setDatas(listdata);
                                    }else{
                                        adapter.setDatas(listdata);
                                    }
                                } else {
                                    mPtrFrame.setVisibility(View.GONE);
                                    rl_nothing.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // A parse failure is only logged; refreshComplete below still
                                // closes the header.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A non-zero code goes to showLoadError with the raw code and payload.
                        showLoadError(bean.code, bean.obj);
                    }
                }
                if (tag.equals("delete_my_drver")) {
                    if (code.equals("0")) {
                        // Success also needs a non-null payload; then selection mode ends and
                        // toRefsh reloads the list.
                        if (bean.obj != null) {
                            ToastUtil.showToast(this, "删除成功!");
                            toHuanyuanUi();
                            toRefsh();
                        }
                    } else {
                        showLoadError(bean.code, bean.obj);
                    }
                }

                if (tag.equals("add_my_driver")) {
                    if (code.equals("0")) {
                        // A successful add clears the list and reloads it; the progress bar, toast
                        // and popup dismissal apply only while window is showing.
                        listdata.clear();
                        mPtrFrame.setVisibility(View.VISIBLE);
                        rl_nothing.setVisibility(View.GONE);
                        toRefsh();
                        if (window != null && window.isShowing()) {
                            dissProgressBar();
                            ToastUtil.showToast(this, "添加成功");
                            window.dismiss();
                        }
                    } else {
                        dissProgressBar();
                        showLoadError(bean.code, bean.obj);
                    }
                }
                if(tag.equals("t_get_user_info")){
                    if(code.equals("0")){

                        // The user's own info becomes the single list entry, built from its id,
                        // user name, phone and avatar; a non-zero code is ignored here.
                        MydriverBean uib = new Gson().fromJson(res,MydriverBean.class);
                        if(uib != null){
                            String id = uib.id;
                            String avatar = uib.avatar;
                            String phone = uib.phone;
                            String user_name = uib.user_name;

                            MydriverBean pdb = new MydriverBean(id, user_name, phone, avatar);
                            listdata.clear();
                            listdata.add(pdb);
                            adapter.setDatas(listdata);

                        }
                    }
                }
                // Ends the refresh animation for every tagged reply, success or error, so the
                // header does not stay open.
                mPtrFrame.refreshComplete();
            }
        }

    }

    /**
     * EventBus delivers posted objects here on the main thread; only an EventPostMsg whose done is
     * "addSuccess" triggers a reload.
     */
    public void onEventMainThread(Object data) {
        if (data instanceof EventPostMsg) {
            EventPostMsg bean = (EventPostMsg) data;
            if (bean != null) {
                if ("addSuccess".equals(bean.done)) {
                    toRefsh();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscriber registered in finView.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
