/*
 * Second step of binding a bank card: it shows the user's name, a masked ID number, the bank name
 * and a masked card number, then on confirm posts all of these to the bind endpoint. Its inputs
 * are the stored login info and the "bank_info" and "bank_num" extras set by AddBankActivity, read
 * in onCreateView before finView uses them. On code "0" it sets result 10010 and finishes, which
 * AddBankActivity matches to close itself as well.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.BankInfoBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

/**
 * 添加银行卡第二步
 */

public class AddSecoundActivity extends BaseActivity implements IHttpCall {

    private TextView tv_username;
    private TextView tv_iccard;
    private TextView tv_bankname;
    private TextView tv_carenum;
    private Button bt_next;
    LoginBean userInfo;
    BankInfoBean bankInfo;
    private String bank_num;
    private ProgressBar pb;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        userInfo = (LoginBean) SPUtils.getObject(this,"login_info");
        bankInfo= (BankInfoBean) getIntent().getSerializableExtra("bank_info");
        bank_num = getIntent().getStringExtra("bank_num");
        return inflater.inflate(R.layout.activity_add_socubank, null);
    }

    @Override
    protected void finView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        setTitle(iv_mainTitle, "添加银行卡");
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_iccard = (TextView) findViewById(R.id.tv_iccard);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tv_carenum = (TextView) findViewById(R.id.tv_carenum);
        bt_next = (Button) findViewById(R.id.bt_next);
        tv_username.setText(userInfo.user_name);
        String show_id="";
        if (userInfo.id_card != null &&!"".equals(userInfo.id_card)) {
            String idCard = userInfo.id_card;
            // Keeps the first three and last four characters with eight asterisks between them;
            // for example, "ABCDEFGHIJKLMNOPQR" shows as "ABC********OPQR".
            show_id = idCard.substring(0, 3) + "********"+idCard.substring(idCard.length()-4);
        }
        tv_iccard.setText(show_id);
        // The bank fields are filled only when the card number extra is present; the number shows
        // as twelve asterisks plus its last four digits, so "1234567890123456" becomes
        // "************3456".
        if (bank_num!=null) {

            tv_bankname.setText(bankInfo.bank_name);
            tv_carenum.setText("************"+bank_num.substring(bank_num.length()-4));
        }
    }

    @Override
    protected void setListener() {
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request carries the full card and ID numbers, because the masking only
                // changes what the text views display.
                HashMap<String,String> params=new HashMap<>();
                params.put("card_no",bank_num);
                params.put("token",userInfo.token);
                params.put("user_name",userInfo.user_name);
                params.put("id_no",userInfo.id_card);
                params.put("bank_name",bankInfo.bank_name);
                params.put("bank_code",bankInfo.bank_code);
                params.put("card_type",bankInfo.card_type);
                loadData(params, "band_bankcard");

            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag!=null){
            // Posts for any non-null tag, since this screen makes only the bind request.
            OkRequest.setIcall(this);
            showProgress(pb);
            PostRequest.post(this,params, "https://api.freight-app.example/api2/user_bind_bank",tag);
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        dissProgressBar();
        if (bean!=null){
            if (bean.code.equals("0")){
                // 10010 must equal AddBankActivity's RESULTCODE so the first step closes as well.
                setResult(10010);
                finish();
            }else {
                showLoadError(bean.code,bean.obj);
            }
        }
    }
}
