/*
 * Form to add or edit a frequently used ship route, with the mode set by the "type" intent extra:
 * "1" adds and "2" edits, and edit mode also reads an "id" extra. The button handler checks the
 * required fields, builds params from the login token and the start and end addresses, and
 * loadData posts them to the add or the edit endpoint according to the same type. A code of "0"
 * sets result 1 and finishes, so the caller can tell that a route was saved; other codes go to
 * showLoadError.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

/**
 * 添加或修改轮船常用路线
 */

public class AddDiodeLineActivity extends BaseActivity implements IHttpCall, View.OnClickListener {

    /**
     * Assigned from R.id.iv_mainTitle in finView just before setTitle receives it.
     */
    private View iv_mainTitle;
    private EditText et_begin_province;
    private EditText et_begin_city;
    private EditText et_end_adress;
    private EditText et_end_area;
    private EditText et_end_city;
    private EditText et_end_province;
    private EditText et_begin_area;
    private EditText et_begin_adress;
    String type;

    private Button btnSure;

    DiodeLineActivity diodeLineActivity;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_add_diode_line, null);
    }

    @Override
    protected void finView() {
        btnSure = (Button) findViewById(R.id.btnSure);
        // type is read once here and reused later by setListener and loadData; for a value other
        // than "1" or "2", the title and button text stay as the layout sets them.
        type = getIntent().getStringExtra("type");

        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        if (type.equals("1")) {//添加
            setTitle(iv_mainTitle, "添加路线");
            btnSure.setText("添加");
        }
        if (type.equals("2")) {//修改
            setTitle(iv_mainTitle, "修改路线");
            btnSure.setText("修改");
        }

        //起始地址
        et_begin_province = (EditText) findViewById(R.id.et_begin_province);
        et_begin_city = (EditText) findViewById(R.id.et_begin_city);
        et_begin_area = (EditText) findViewById(R.id.et_begin_area);
        et_begin_adress = (EditText) findViewById(R.id.et_begin_adress);

        //终点地址
        et_end_province = (EditText) findViewById(R.id.et_end_province);
        et_end_city = (EditText) findViewById(R.id.et_end_city);
        et_end_area = (EditText) findViewById(R.id.et_end_area);
        et_end_adress = (EditText) findViewById(R.id.et_end_adress);

    }

    @Override
    protected void setListener() {
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取输入信息
                String MSG = "";
                //起始地址
                String begin_province = et_begin_province.getEditableText().toString();
                String begin_city = et_begin_city.getEditableText().toString();
                String begin_port = et_begin_adress.getEditableText().toString();

                //终点地址
                String end_province = et_end_province.getEditableText().toString();
                String end_city = et_end_city.getEditableText().toString();
                String end_port = et_end_adress.getEditableText().toString();

                // Only the province and city at each end are required, checked in order so only
                // the first missing one is reported; for example, a filled start province with a
                // blank start city gives "请输入起始市!". Port fields may be sent empty, and the area
                // fields are never read.
                if (TextUtils.isEmpty(begin_province)) {
                    MSG = "请输入起始省!";
                } else if (TextUtils.isEmpty(begin_city)) {
                    MSG = "请输入起始市!";
                } else if (TextUtils.isEmpty(end_province)) {
                    MSG = "请输入目的省!";
                } else if (TextUtils.isEmpty(end_city)) {
                    MSG = "请输入目的市!";
                } else {
                    //获取token
                    LoginBean lb = (LoginBean) SPUtils.getObject(AddDiodeLineActivity.this, "login_info");
                    String token = lb.token.toString();
                    HashMap<String, String> params = new HashMap<>();
                    // The route id is added only in edit mode, so the edit request names the route
                    // to change.
                    if (type.equals("2")){//修改
                        String id = getIntent().getStringExtra("id");
                        params.put("id", id);
                    }
                    //传入参数
                    params.put("token", token);
                    //起始地址
                    params.put("begin_province", begin_province);
                    params.put("begin_city", begin_city);
                    params.put("begin_port", begin_port);
                    //终点地址
                    params.put("end_province", end_province);
                    params.put("end_city", end_city);
                    params.put("end_port", end_port);

                    //加载数据
                    loadData(params, "add_diode_line");
                }
                if (!MSG.equals("")) {
                    ToastUtil.showToast(AddDiodeLineActivity.this, MSG);
                }
            }
        });

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            if (tag.equals("add_diode_line")) {
                String url = "";
                // The endpoint follows the same type value that set the title, so add mode posts
                // to the add endpoint and edit mode to the edit endpoint.
                if (type.equals("1")) {//添加
                    url = "https://api.freight-app.example/api2/ship_line_add";
                }
                if (type.equals("2")) {//修改
                    url = "https://api.freight-app.example/api2/ship_line_edit";
                }
                PostRequest.post(AddDiodeLineActivity.this, params, url, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            // Only replies carrying this screen's tag are handled; no progress bar is shown or
            // hidden here.
            if (tag != null && tag.equals("add_diode_line")) {
                if (code.equals("0")) {
                    // Result code 1 tells the calling screen that a route was added or changed.
                    setResult(1);
                    finish();
                } else {
                    showLoadError(bean.code, bean.obj);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
