/*
 * Lets the logged-in user submit a real name and ID card number for verification, and shows them
 * locked once verified. finView fills the form from the saved login. With status "1" it masks the
 * ID card, disables the known fields and hides the submit row. When the saved ID card is empty, it
 * fetches the user record from the server, and t_get_user_info replies apply the same rules to
 * that data. The submit button checks both fields and posts them under the auth_name tag. On a
 * status "1" reply it saves the new values into the stored login, announces "authSuccess" on
 * EventBus, and closes with result 10013 once the dialog is confirmed.
 */
package com.quariza.provider.car.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.UserInfoBean;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

public class CarAuthNameActivity extends BaseActivity implements IHttpCall, View.OnClickListener {
    private TextView tvPhone;
    private EditText etName;
    private EditText etIdCard;
    private Button btn_submit;
    private ProgressBar pb;
    private LoginBean lb;
    private String token;
    private String user_name;
    private String id_card;
    private UserInfoBean uib;
    private LinearLayout llsubmit;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // May be null; finView then leaves every field in its layout default state and token stays
        // unset.
        lb = (LoginBean) SPUtils.getObject(this, "login_info");
        View rootView = inflater.inflate(R.layout.activity_auth_name_car, null);
        return rootView;
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "个人认证");
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        pb = (ProgressBar) findViewById(R.id.pb);
        etName = (EditText) findViewById(R.id.etName);
        etIdCard = (EditText) findViewById(R.id.etIdCard);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        llsubmit = (LinearLayout) findViewById(R.id.llsubmit);
        if (lb != null) {
            // token is kept for both requests: the user fetch and the verification submit.
            token = lb.token.toString();
            // 显示电话号码
            tvPhone.setText(lb.phone);
            // These locals shadow the fields of the same name, which only onClick writes.
            String id_card = lb.id_card;
            String user_name = lb.user_name;

            // Only status "1" locks fields; any other status leaves both fields editable and the
            // submit row shown.
            if (lb.status.equals("1")) {
                etName.setEnabled(false);
                etIdCard.setEnabled(false);
                if (!TextUtils.isEmpty(id_card)) {
                    int len = id_card.length();
                    // Masking keeps the first three and last three characters around eleven
                    // asterisks. For example, a 12-character number is shown as its first 3
                    // characters, 11 asterisks and its last 3, 17 characters in all, whatever the
                    // real length.
                    etIdCard.setText(id_card.subSequence(0, 3) + "***********" + id_card.substring(len - 3, len));
                    etIdCard.setEnabled(false);
                    llsubmit.setVisibility(View.GONE);
                } else {
                    // With no saved ID card the server copy is fetched; its reply reruns this same
                    // logic through the t_get_user_info branch of onResponse.
                    getInfo();
                    etIdCard.setEnabled(true);
                    llsubmit.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(user_name)) {
                    int len = user_name.length();
                    // A one-character name is treated like no name and stays editable.
                    if (len > 1) {
                        etName.setText(user_name);
                        etName.setEnabled(false);
                        // The button is hidden here only when the ID card is present too, while
                        // the ID-card branch hides the whole submit row.
                        btn_submit.setVisibility(TextUtils.isEmpty(id_card) ? View.VISIBLE : View.GONE);
                    } else {
                        etName.setEnabled(true);
                        llsubmit.setVisibility(View.VISIBLE);
                    }
                } else {
                    etName.setEnabled(true);
                    llsubmit.setVisibility(View.VISIBLE);
                }

            } else {
                etName.setEnabled(true);
                etIdCard.setEnabled(true);
                llsubmit.setVisibility(View.VISIBLE);
            }

        }


    }

    /**
     * 请求用户信息
     */
    private void getInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        // An empty query_user_id is sent with the token, and this request is a GET, unlike the
        // verification submit.
        params.put("query_user_id", "");
        loadData(params, "t_get_user_info");
    }

    @Override
    protected void setListener() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            // Each tag picks its own endpoint and HTTP method; a tag matching neither sends
            // nothing.
            if (tag.equals("auth_name")) {
                String url = "https://api.provider.example/api2/user_validate";
                PostRequest.post(this, params, url, tag);
            }
            if (tag.equals("t_get_user_info")) {
                String url = "https://api.provider.example/api2/user";
                GetRequest.get(this, params, url, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                if (tag.equals("auth_name")) {
                    if (code.equals("0")) {
                        // uib is kept in a field because toChange reads it to update the saved
                        // login.
                        uib = new Gson().fromJson(res, UserInfoBean.class);
                        if (uib.status.equals("1")) {
                            toChange();
                            String title = "提示\n\n提交成功,请耐心等待";
                            DialogUtil.showForOneButton(this, title, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    DialogUtil.dismissDialog(DialogUtil.oneButtonId);
                                    // Result 10013 is set only on this success path; it must be
                                    // set before finish for the calling activity to receive it.
                                    setResult(10013);
                                    finish();
                                }
                            });
                            // Posted as soon as the reply is handled, before the user dismisses
                            // the dialog.
                            EventBus.getDefault().post("authSuccess");
                        } else {
                            showLoadError(bean.code, "认证失败！请填写正确的信息！");
                        }
                        // The progress bar shown in onClick is hidden on every auth_name reply,
                        // success or failure.
                        dissProgressBar();

                    } else {
                        dissProgressBar();
                        showLoadError(bean.code, bean.obj);
                    }
                }
                if (tag.equals("t_get_user_info")) {
                    // A failed user fetch is ignored, and the form keeps the editable state
                    // finView gave it.
                    if (code.equals("0")) {
                        UserInfoBean uib = new Gson().fromJson(res, UserInfoBean.class);
                        String id_card = uib.id_card;
                        String user_name = uib.user_name;
                        if (uib.status.equals("1")) {
                            if (!TextUtils.isEmpty(id_card)) {
                                int len = id_card.length();
                                etIdCard.setText(id_card.subSequence(0, 3) + "***********" + id_card.substring(len - 3, len));
                                etIdCard.setEnabled(false);
                                llsubmit.setVisibility(View.GONE);
                            } else {
                                etIdCard.setEnabled(true);
                                llsubmit.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(user_name)) {
                                int len = user_name.length();
                                if (len > 1) {
                                    etName.setText(user_name);
                                    etName.setEnabled(false);
                                    btn_submit.setVisibility(TextUtils.isEmpty(id_card) ? View.VISIBLE : View.GONE);
                                } else {
                                    etName.setEnabled(true);
                                    llsubmit.setVisibility(View.VISIBLE);
                                }
                            } else {
                                etName.setEnabled(true);
                                llsubmit.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Any status other than "1" leaves the name editable and the submit
                            // row shown.
                            etName.setEnabled(true);
                            etName.setEnabled(true);
                            llsubmit.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        }
    }

    /**
     * 更新本地保存的登录信息中的个人认证信息
     */
    private void toChange() {
        // Copies the verified status, ID card and name into the saved login under "login_info", so
        // later reads of that key, including this screen's finView, see the new values.
        lb.status = uib.status;
        lb.id_card = uib.id_card;
        lb.user_name = uib.user_name;
        SPUtils.saveObject(this, "login_info", lb);
    }

    @Override
    public void onClick(View v) {
        // An empty MSG after the switch means validation passed or the click was not on the submit
        // button.
        String MSG = "";
        switch (v.getId()) {
            case R.id.btn_submit:
                user_name = etName.getEditableText().toString();
                id_card = etIdCard.getEditableText().toString();
                // The name is checked before the ID card, so with both empty only the name message
                // is shown. Spaces alone count as filled, because only equality with "" is tested.
                if (!user_name.equals("") && user_name != null) {
                    if (!id_card.equals("") && id_card != null) {
                        // The progress bar stays visible until onResponse calls dissProgressBar
                        // for the auth_name reply.
                        showProgress(pb);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        params.put("user_name", user_name);
                        params.put("id_card", id_card);
                        loadData(params, "auth_name");
                    } else {
                        MSG = "身份证号不能为空!";
                    }
                } else {
                    MSG = "姓名不能为空!";
                }

                break;
        }
        if (!MSG.equals("")) {
            ToastUtil.showToast(this, MSG);
        }
    }
}
