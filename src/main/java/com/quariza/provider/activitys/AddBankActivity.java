/*
 * First step of binding a bank card: the user types a card number, the activity posts it with the
 * login token to look up the card's bank details, and on success hands the parsed BankInfoBean and
 * the typed number to AddSecoundActivity. The stored login info is loaded in onCreateView and then
 * used by finView and the click handler. When the second step comes back with result code 10010,
 * this activity passes the same code to its own caller and finishes, so both screens close
 * together.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.BankInfoBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

/**
 * 添加银行卡界面
 */
public class AddBankActivity extends BaseActivity implements IHttpCall {
    /**
     * Request and result codes are both 10010, and AddSecoundActivity sets 10010 as a literal, so
     * changing RESULTCODE here alone would stop onActivityResult from matching.
     */
    private int REQUESTCODE = 10010;
    private int RESULTCODE = 10010;
    private TextView tv_username;
    private EditText tv_carenum;
    private ProgressBar pb;
   LoginBean userInfo;
    private Button bt_next;
    /**
     * Kept in a field because the number is needed again in onResponse, which runs after the
     * request returns.
     */
    private String srr_cardnum;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Loaded here, before finView reads userInfo.user_name and the click handler reads
        // userInfo.token.
        userInfo = (LoginBean) SPUtils.getObject(this,"login_info");

        return inflater.inflate(R.layout.activity_addbank, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "添加银行卡");
        pb = (ProgressBar) findViewById(R.id.pb);
        bt_next = (Button) findViewById(R.id.bt_next);
        tv_username = (TextView) findViewById(R.id.tv_username);
        if (userInfo.user_name!=null){
            tv_username.setText(userInfo.user_name);
        }
        tv_carenum = (EditText) findViewById(R.id.tv_carenum);
    }

    @Override
    protected void setListener() {
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                srr_cardnum = tv_carenum.getText().toString().trim();
                // The input is trimmed first, so a number made only of spaces counts as empty and
                // no request is sent.
                if ("".equals(srr_cardnum)) {
                    ToastUtil.showToast(AddBankActivity.this, "请输入银行卡号");

                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", userInfo.token);
                    params.put("card_no", srr_cardnum);
                    // "type_no" is always sent as "4" with the token and card number.
                    params.put("type_no", "4");
                    loadData(params, "get_bank_info");
                }

            }
        });

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Registers this activity with OkRequest before posting so the reply reaches
            // onResponse.
            OkRequest.setIcall(this);
            if (tag.equals("get_bank_info")) {
                showProgress(pb);
                PostRequest.post(this, params, "https://api.freight-app.example/api2/get_bank_info", tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // The progress bar is hidden before any check, so it also closes when bean is null or the
        // code reports an error.
        dissProgressBar();
        if (bean != null) {
            // Code "0" means success and obj then holds a JSON string parsed into BankInfoBean;
            // any other code goes to showLoadError with the code and obj.
            if (bean.code.equals("0")) {
                //下一步
                BankInfoBean bankInfo = JsonUtils.fromJson((String) bean.obj, BankInfoBean.class);
                if (bankInfo != null) {
                    Intent intent = new Intent(this, AddSecoundActivity.class);
                    intent.putExtra("bank_info", bankInfo);
                    intent.putExtra("bank_num", srr_cardnum);
                    startActivityForResult(intent, REQUESTCODE);
                } else {
                    ToastUtil.showToast(this, "没有查询到银行卡信息!");
                }
            } else {
                showLoadError(bean.code, bean.obj);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as leaving the second step with back, keeps this screen open so
        // another number can be tried.
        if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
            setResult(RESULTCODE);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }
}
