/*
 * Shows the user's wallet in one of two layouts and loads its figures from the server. When the
 * "type" extra is "2" it shows a card of balance and frozen amounts. Otherwise it shows a list of
 * amount-log records under a header with the balance and a frozen total. Pull-to-refresh resets to
 * page 1 and requests "my_wallet". In list mode a successful wallet response chains an
 * "amount_list" request for the current page, and the results are replaced or appended by page. A
 * "withdraw_success" EventBus string or a result of 111 from the recharge screens reruns the
 * refresh.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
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
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.AmountBean;
import com.quariza.provider.bean.AmountDetialsBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.ChongZhiActivity;
import com.quariza.provider.config.Config;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyWalletAccountActivity extends BaseActivity implements IHttpCall,View.OnClickListener {

    /**
     * "2" selects the card layout; any other value, including a missing extra (null), selects the
     * list layout.
     */
    private String type;
    private Intent intent;
    private RelativeLayout rl_titleRight;
    private LinearLayout ll_car;
    private ListView lv_lv;
    private TextView tv_chnglist;

    private TextView tv_frost_yunfei;
    private TextView tv_frost_baozheng;
    private Button bt_full_money,bt_bank;
    private Button bt_refence;
    private TextView id_forst;
    private TextView tv_frost_tixian;
    private TextView tv_allmoney;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Read from SPUtils in onCreateView; when it is null, updateData sends no request.
     */
    private LoginBean loginInfo;
    /**
     * Request code shared by the recharge screen and the recharge-list screen, so a 111 result
     * from either reloads the wallet.
     */
    private static final int FULLMONEY = 191;
    /**
     * Last successful wallet summary; it stays null until the first "0" response, and until then
     * the withdraw button does nothing.
     */
    private AmountBean amount;
    private TextView tv_records;
    private TextView tv_deal_records;
    TextView tv_bank;
    private View view;
    /**
     * Reused by both requests: the wallet request leaves the token in it, and onResponse adds
     * "page" before the list request.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * 1-based page of the amount log; scrolling to the bottom increments it and a failed response
     * above page 1 steps it back.
     */
    private int page = 1;
    /**
     * Records accumulated across pages and handed whole to the adapter.
     */
    private List<AmountDetialsBean> list = new ArrayList<>();
    private TradingRecordAdapter adapter;
    private Gson gson = new Gson();//创建gson对象,可以将json串复制对应实例
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Loaded before finView runs, because finView reads loginInfo.role to hide the
        // freight-frozen row.
        loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        return inflater.inflate(R.layout.activity_mywallet,null);
    }

    @Override
    protected void finView() {
        // Registration lets onEventMainThread receive posted strings; onDestroy unregisters.
        EventBus.getDefault().register(this);
        intent = getIntent();
        type = intent.getStringExtra("type");
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        ll_car = (LinearLayout) findViewById(R.id.ll_car);
        lv_lv = (ListView) findViewById(R.id.lv_lv);
        tv_chnglist = (TextView) findViewById(R.id.tv_chnglist);
        if("2".equals(type)){
            setTitle(iv_mainTitle, "我的账户");
            ll_car.setVisibility(View.VISIBLE);
            lv_lv.setVisibility(View.GONE);

            tv_allmoney = (TextView) findViewById(R.id.tv_money);
            bt_refence = (Button) findViewById(R.id.bt_refence);

            bt_full_money = (Button) findViewById(R.id.bt_full_money);

            tv_frost_baozheng = (TextView) findViewById(R.id.tv_frost_baozheng);
            tv_frost_yunfei = (TextView) findViewById(R.id.tv_frost_yunfei);
            tv_frost_tixian = (TextView) findViewById(R.id.tv_frost_tixian);

            tv_records = (TextView) findViewById(R.id.tv_records);
            tv_bank = (TextView) findViewById(R.id.tv_bank);
            tv_deal_records = (TextView) findViewById(R.id.tv_deal_records);

            // Personal-role accounts have no freight-frozen amount row.
            RelativeLayout rl_frost_yunfei = (RelativeLayout) findViewById(R.id.rl_frost_yunfei);
            if("personal".equals(loginInfo.role)){
                rl_frost_yunfei.setVisibility(View.GONE);
            }

        }else{
            setTitle(iv_mainTitle, "我的账户" , "提现记录");
            ll_car.setVisibility(View.GONE);
            lv_lv.setVisibility(View.VISIBLE);
            // Taken from the activity layout in both branches, while the other buttons in this
            // branch come from the header view.
            bt_full_money = (Button) findViewById(R.id.bt_full_money);

            // The header holds the balance and buttons, so it scrolls together with the records.
            view = View.inflate(this,R.layout.activity_wallte_title,null);
            tv_allmoney = (TextView) view.findViewById(R.id.tv_allmoney);
            id_forst = (TextView) view.findViewById(R.id.id_forst);
            bt_refence = (Button) view.findViewById(R.id.bt_refence);
            bt_bank = (Button) view.findViewById(R.id.bt_bank);

            adapter = new TradingRecordAdapter(this);
            // The header is added before setAdapter, an order that older ListView versions
            // require.
            lv_lv.addHeaderView(view);
            lv_lv.setAdapter(adapter);

        }
        setmPtrFrame();
    }
    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the user releases the header rather
        // than while pulling; the header stays shown until refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        toRefsh();
    }

    private void toRefsh() {
        // autoRefresh runs 100 ms later. By then the handler below is set, so it fires
        // onRefreshBegin and loads page 1.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        // Each call installs a new handler; every refresh starts over from page 1.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                updateData(page);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }
    /**
     * Only the token goes into the request. The page for the record list is taken from the field
     * in onResponse, after the wallet reply arrives.
     */
    private void updateData(int page) {
        if(loginInfo != null){
            // Clearing drops the previous "page" key, so the wallet request carries the token
            // alone.
            params.clear();
            params.put("token",loginInfo.token);
            loadData(params,"my_wallet");
        }
    }

    @Override
    protected void setListener() {
        // Every type other than "2" has the list and the header's bank button. The card views bound in the
        // else branch exist only for type "2".
        if(!"2".equals(type)){
            lv_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // 判定滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // The count includes the header, e.g. header plus 10 rows gives count
                            // 11, so the bottom is position 10. The next page then reruns the
                            // whole wallet-then-list chain.
                            page++;
                            updateData(page);
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            bt_bank.setOnClickListener(this);
        }else{
            // These links exist only on the card layout.
            tv_records.setOnClickListener(this);
            tv_bank.setOnClickListener(this);
            tv_deal_records.setOnClickListener(this);

        }
        bt_refence.setOnClickListener(this);
        rl_titleRight.setOnClickListener(this);
        bt_full_money.setOnClickListener(this);
        tv_chnglist.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if(tag != null){
            // This activity is set as the HTTP callback before each post, so replies reach
            // onResponse.
            OkRequest.setIcall(this);
            if(tag.equals("my_wallet")){
                String url = "https://api.freight.example/api2/user_amount";
                PostRequest.post(this, params, url, tag);
            }else if(tag.equals("amount_list")){
                String url = "https://api.freight.example/api2/amount_log_list";
                PostRequest.post(this, params, url, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if(bean != null){
            if(bean.tag.equals("my_wallet")){
                if(bean.code.equals("0")){
                    amount = JsonUtils.fromJson(((String)bean.obj),AmountBean.class);
                    if(amount != null){
                        // In list mode the refresh indicator stays up until the list reply
                        // arrives, because the chained request below ends it.
                        if(!"2".equals(type)){
                            tv_allmoney.setText("￥" + amount.balance);
                            // Frozen amount is bond plus withdrawal-frozen cash as decimals, e.g.
                            // "100.5" + "20" shows "120.5". Parsing throws on a null or
                            // non-numeric field.
                            id_forst.setText("" + new BigDecimal(amount.bond.trim()).add(new BigDecimal(amount.freeze_cash.trim())).toPlainString());
                            // The page is added to the shared params, which still hold the token,
                            // e.g. token plus page=3 after two scrolls.
                            params.put("page",page + "");
                            loadData(params,"amount_list");
                        }else {
                            tv_allmoney.setText("￥" + amount.balance);
                            tv_frost_baozheng.setText("￥" + amount.bond);
                            tv_frost_yunfei.setText("￥" + amount.freeze);
                            tv_frost_tixian.setText("￥" + amount.freeze_cash);
                            // The card layout makes no list request, so the refresh ends here.
                            mPtrFrame.refreshComplete();
                        }
                    }
                }else{
                    mPtrFrame.refreshComplete();
                    // Rolling back a failed page lets the next scroll ask for the same page again;
                    // page 1 never goes below 1.
                    if(page > 1){
                        page--;
                    }
                    showLoadError(bean.code,bean.obj);
                }
            }else if(bean.tag.equals("amount_list")){
                // The indicator closes whether or not the list request succeeded.
                mPtrFrame.refreshComplete();
                if(bean.code.equals("0")){
                    String adata = (String)bean.obj;
                    try {
                        JSONArray jsonArray = new JSONArray(adata);
                        if (page == 1) {
                            // An empty first page leaves the previously shown rows in place.
                            if(jsonArray.length() > 0){
                                list.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(gson.fromJson(jsonArray.getString(i), AmountDetialsBean.class));
                                }
                            }
                        } else {
                            // A later page appends its rows, and an empty array adds nothing.
                            if(jsonArray.length() > 0){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(gson.fromJson(jsonArray.getString(i), AmountDetialsBean.class));
                                }
                            }
                        }
                        if(adapter != null){
                            // The whole accumulated list is passed each time, not just the new
                            // page.
                            adapter.setDatas(list);
                        }else{
                            adapter = new TradingRecordAdapter(this);
                            lv_lv.addHeaderView(view);
                            lv_lv.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged; the list keeps its current rows.
                        e.printStackTrace();
                    }
                }else{
                    if(page > 1){
                        page--;
                    }
                    showLoadError(bean.code,bean.obj);
                }
            }
        }
    }

    public void onEventMainThread(String message){
        // Any other string is ignored; a completed withdrawal reloads balance and records from
        // page 1.
        if("withdraw_success".equals(message)){
            toRefsh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_bank:
                Intent bank = new Intent(this, ChooseBankActivity.class);
                // Same extra as the header's bank button, so both open ChooseBankActivity alike.
                bank.putExtra("type",1);
                startActivity(bank);
                break;
            case R.id.bt_full_money:
                Intent full_money = new Intent(this, FullMoneyActivity.class);//充值金额页
                full_money.putExtra("token", loginInfo.token);
                // Started for a result, so onActivityResult can reload after a successful
                // recharge.
                startActivityForResult(full_money,FULLMONEY);
                break;
            case R.id.bt_refence://提现
                // The withdraw screen receives the loaded balance under Config.BALANCE along with
                // the token.
                if (amount != null) {
                    Intent withdraw = new Intent();
                    withdraw.putExtra(Config.BALANCE,amount.balance);
                    withdraw.putExtra("token", loginInfo.token);
                    withdraw.setClass(this, WithdrawActivity.class);
                    startActivity(withdraw);
                }
                break;
            case R.id.tv_deal_records://交易记录
                Intent deal_records = new Intent();
                deal_records.setClass(this, DealRecordActivity.class);
                deal_records.putExtra("token", loginInfo.token);
                startActivity(deal_records);
                break;
            case R.id.tv_records://提现记录
                Intent intent = new Intent();
                intent.setClass(this, TixianRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_chnglist://充值记录
                Intent chongzhi = new Intent(this, ChongZhiActivity.class);
                chongzhi.putExtra("token", loginInfo.token);
                // Uses the same request code as the recharge screen, so a 111 result from here
                // also reloads.
                startActivityForResult(chongzhi,FULLMONEY);
                break;
            case R.id.bt_bank://添加银行卡
                Intent bt_bank = new Intent(this, ChooseBankActivity.class);
                bt_bank.putExtra("type",1);
                startActivity(bt_bank);
                break;

            // The title's right item, labelled as withdraw records in list mode, opens the same
            // screen as tv_records.
            case R.id.rl_titleRight:
                Intent right = new Intent();
                right.setClass(this, TixianRecordActivity.class);
                startActivity(right);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 111 from a FULLMONEY request reloads; a cancelled return leaves the figures
        // as they are.
        if (requestCode==FULLMONEY && resultCode==111) {//充值成功 刷新余额、
            toRefsh();
        }
    }
}
