/*
 * Shows one insurance slip. finView reads the id and the saved token and asks for the detail, then
 * onResponse parses the reply into insurance, and showDetail fills the fields and decides which
 * actions are visible. Both the detail and the cancel requests go through loadData, which
 * registers this screen as the OkRequest callback. onResponse tells the two replies apart by their
 * tag. Paying and cancelling both end by setting result 10086 and fetching the detail again, so
 * the shown status follows the change.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.TopayActivity;
import com.quariza.provider.activitys.WebViewActivity;
import com.quariza.provider.bean.ListInsuranceBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.config.RequestTag;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

/**
 * 保单详情: one insurance slip fetched by the extra "insure_id" (insure_get). A slip awaiting
 * payment (status 0) can be paid (TopayActivity, order_mode "4") or cancelled (insure_cancel); after
 * either the result is 10086, which makes the policy list reload. An insured slip shows its
 * electronic policy (htmlstr, or the htmlstr_path page).
 */
public class CarInsuranceDetailActivity extends BaseActivity implements IHttpCall {

    /**
     * This tag is only used here to route the cancel request in loadData and its reply in
     * onResponse.
     */
    private static final String CANCEL_INSURANCE = "cancel_insurance";
    /**
     * This is the request code for TopayActivity; onActivityResult acts only on replies carrying
     * it.
     */
    private static final int TO_PAY = 10010;

    private ProgressBar pb;
    private View ll_action;
    private Button btn_pay, btn_cancel_insure, btn_look_policy;
    private WebView wv_policy;

    /**
     * The token stays empty when no login info is saved, and it is sent as is.
     */
    private String token = "";
    private String insure_id;
    /**
     * The slip is null until a detail reply arrives. The pay and policy click handlers read its
     * fields, so they depend on that reply.
     */
    private ListInsuranceBean.ListInsurance insurance;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_car_insurance_detail, null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "保单详情");
        insure_id = getIntent().getStringExtra("insure_id");
        LoginBean loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        if (loginInfo != null) {
            token = loginInfo.token;
        }
        pb = (ProgressBar) findViewById(R.id.pb);
        ll_action = findViewById(R.id.ll_action);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_cancel_insure = (Button) findViewById(R.id.btn_cancel_insure);
        btn_look_policy = (Button) findViewById(R.id.btn_look_policy);
        wv_policy = (WebView) findViewById(R.id.wv_policy);
        getDetail();
    }

    private void getDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // A missing extra is sent as an empty id rather than null.
        params.put("id", insure_id == null ? "" : insure_id);
        loadData(params, RequestTag.DETAIL_INSURANCE);
    }

    @Override
    protected void setListener() {
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarInsuranceDetailActivity.this, TopayActivity.class);
                // The order number and the amount are taken from the loaded slip, not from the
                // intent.
                intent.putExtra("order_number", insurance.nid);
                intent.putExtra("pay_money", insurance.money);
                intent.putExtra("order_mode", "4");
                // The payment outcome comes back in onActivityResult under TO_PAY.
                startActivityForResult(intent, TO_PAY);
            }
        });
        btn_cancel_insure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("id", insure_id);
                loadData(params, CANCEL_INSURANCE);
            }
        });
        btn_look_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarInsuranceDetailActivity.this, WebViewActivity.class);
                // The button is only visible when htmlstr_path is non-empty, as showDetail
                // decides.
                intent.putExtra("url", insurance.htmlstr_path);
                intent.putExtra("title", "电子保单");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // A null tag sends nothing and shows no progress.
        if (tag != null) {
            // The callback is set again before each request, so the reply reaches this screen's
            // onResponse.
            OkRequest.setIcall(this);
            showProgress(pb);
            if (tag.equals(RequestTag.DETAIL_INSURANCE)) {
                PostRequest.postResultStrData(this, params, RequestUrl.DETAIL_INSURANCE_URL, tag);
            } else if (tag.equals(CANCEL_INSURANCE)) {
                // The cancel reply's obj is only used on failure, where it goes to showLoadError.
                PostRequest.post(this, params, RequestUrl.INSURE_CANCEL, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // The progress bar is hidden before any check, so it also goes away on null or failed
        // replies.
        dissProgressBar();
        if (bean == null || bean.tag == null) {
            return;
        }
        // Only code "0" counts as success; any other value, including null, goes to showLoadError.
        String code = (String) bean.code;
        if (!"0".equals(code)) {
            showLoadError(bean.code, bean.obj);
            return;
        }
        if (bean.tag.equals(RequestTag.DETAIL_INSURANCE)) {
            // postResultStrData hands over the whole reply; the slip is its "data".
            String data = JsonUtils.getJsonStr((String) bean.obj, "data");
            // A reply without "data" leaves the previous slip and the fields unchanged.
            if (data != null) {
                insurance = JsonUtils.fromJson(data, ListInsuranceBean.ListInsurance.class);
                showDetail();
            }
        } else if (bean.tag.equals(CANCEL_INSURANCE)) {
            ToastUtil.showToast(this, "取消成功");
            // The result is set before the reload, so the caller learns of the cancellation even
            // if the reload then fails.
            setResult(10086);
            // Reloading the detail makes the status text and the action row follow the
            // cancellation.
            getDetail();
        }
    }

    private void showDetail() {
        // setText turns null into "", so a missing field shows as blank.
        setText(R.id.tv_policy_no, insurance.policy_no);
        setText(R.id.tv_status, getStatusText(insurance.status, insurance.insure_status));
        setText(R.id.tv_goods, insurance.goods);
        setText(R.id.tv_weight, insurance.weight);
        setText(R.id.tv_pack, insurance.pack);
        // The "元" suffix is added only when a value is present; for example money "12.5" shows
        // "12.5元".
        setText(R.id.tv_charge, insurance.charge == null ? "" : insurance.charge + "元");
        setText(R.id.tv_rate, insurance.rate);
        setText(R.id.tv_money, insurance.money == null ? "" : insurance.money + "元");
        setText(R.id.tv_applicant, insurance.applicant);
        setText(R.id.tv_insured, insurance.insured);
        setText(R.id.tv_start, insurance.start);
        setText(R.id.tv_end, insurance.end);
        setText(R.id.tv_starttime, insurance.starttime);
        setText(R.id.tv_car_license, insurance.car_license);
        setText(R.id.tv_driver, insurance.driver);
        setText(R.id.tv_phone, insurance.phone);
        String add_time = insurance.add_time;
        // The add time is formatted only when non-empty; otherwise the field is blank.
        setText(R.id.tv_add_time, add_time == null || "".equals(add_time) ? "" : TimeStringToLongUtils.getStringYearTime(add_time));

        // Only a slip awaiting payment can still be paid or cancelled.
        ll_action.setVisibility("0".equals(insurance.status) ? View.VISIBLE : View.GONE);
        // The inline HTML policy is rendered with no base URL and shown only when htmlstr has
        // content.
        if (insurance.htmlstr != null && !"".equals(insurance.htmlstr)) {
            wv_policy.setVisibility(View.VISIBLE);
            wv_policy.loadDataWithBaseURL(null, insurance.htmlstr, "text/html", "utf-8", null);
        } else {
            wv_policy.setVisibility(View.GONE);
        }
        // The look-policy button depends on htmlstr_path alone, so it can show together with the
        // inline webview.
        boolean hasPath = insurance.htmlstr_path != null && !"".equals(insurance.htmlstr_path);
        btn_look_policy.setVisibility(hasPath ? View.VISIBLE : View.GONE);
    }

    /**
     * Every id passed here must be a TextView in the layout, because of the cast.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text == null ? "" : text);
    }

    /**
     * The policy list's texts: 0 待支付, 1 支付成功, 2 支付异常, 3 已取消, 4 已投保 when insure_status
     * is "2" and 投保失败 otherwise.
     */
    private static String getStatusText(String status, String insure_status) {
        // Status "4" is split by insure_status: for example "4" with "1" gives 投保失败. An unknown or
        // null status gives "".
        if ("0".equals(status)) {
            return "待支付";
        } else if ("1".equals(status)) {
            return "支付成功";
        } else if ("2".equals(status)) {
            return "支付异常";
        } else if ("3".equals(status)) {
            return "已取消";
        } else if ("4".equals(status)) {
            return "2".equals(insure_status) ? "已投保" : "投保失败";
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TopayActivity answers 10010 or 1313 when the premium is paid.
        if (requestCode == TO_PAY && (resultCode == 10010 || resultCode == 1313)) {
            // This is the same 10086 as the cancel path; any other result code leaves the screen
            // unchanged.
            setResult(10086);
            // The reload shows the paid status and hides the pay and cancel row.
            getDetail();
        }
    }
}
