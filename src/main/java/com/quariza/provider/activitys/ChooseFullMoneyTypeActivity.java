/*
 * Shows the recharge payment options, marks the option passed in with a check mark, and returns
 * the user's pick as a result code. onCreate binds the views, sets isSon and only then runs
 * finView and setListener. Both methods do their work only when isSon is true, so any earlier call
 * skips it and the views are always bound before use. Tapping rlPayWeixin returns 10015 and
 * tapping rlPayZhifu returns 10014, each with an empty intent.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.bean.SpPayTypeBean;

import java.util.HashMap;

/**
 * 说明：选择充值方式
 */
public class ChooseFullMoneyTypeActivity extends BaseActivity {
    @Bind(R.id.yuan)
    TextView yuan;
    @Bind(R.id.tv_balance)
    TextView tvBalance;
    @Bind(R.id.iv_blance_checked)
    ImageView ivBlanceChecked;
    @Bind(R.id.rl_pay_blance)
    RelativeLayout rlPayBlance;
    @Bind(R.id.tv_paybao)
    RelativeLayout tvPaybao;
    @Bind(R.id.iv_bao_checked)
    ImageView ivBaoChecked;
    @Bind(R.id.rl_pay_zhifu)
    RelativeLayout rlPayZhifu;
    @Bind(R.id.tv_weixin)
    RelativeLayout tvWeixin;
    @Bind(R.id.iv_weixin_checked)
    ImageView ivWeixinChecked;
    @Bind(R.id.rl_pay_weixin)
    RelativeLayout rlPayWeixin;

    private boolean isSon;
    private SpPayTypeBean sptb;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return LayoutInflater.from(this).inflate(R.layout.activity_fullmoney_type, null);
    }

    @Override
    protected void finView() {
        if (isSon) {
            // When the sppaytype extra is absent, sptb stays null and toFillView changes no check
            // mark.
            sptb = (SpPayTypeBean) getIntent().getSerializableExtra("sppaytype");
            rlPayBlance.setVisibility(View.GONE);
            setTitle(iv_mainTitle, "充值方式");
            toFillView();
        }
    }

    @Override
    protected void setListener() {
        if (isSon) {
            rlPayWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The result code alone carries the choice; the intent holds no extras.
                    setResult(10015, intent);
                    finish();
                }
            });
            rlPayZhifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    setResult(10014, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must precede finView and setListener, because both use the injected views.
        ButterKnife.bind(this);
        isSon = true;
        finView();
        setListener();
    }

    /**
     * type 1 shows the mark on ivBaoChecked and type 2 on ivWeixinChecked; any other value shows
     * neither.
     */
    private void toFillView() {
        if (sptb != null) {
            switch (sptb.type) {
                case 1:
                    ivBaoChecked.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ivWeixinChecked.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }
}
