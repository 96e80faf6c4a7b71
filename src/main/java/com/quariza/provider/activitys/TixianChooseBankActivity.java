/*
 * Lists the user's bound bank cards in a pull-to-refresh list so one can be picked. The saved
 * login is read in onCreateView. Setup schedules an automatic refresh that posts get_user_banklist
 * with the token and page. The reply fills the adapter, or shows the add-card panel when no cards
 * come back. Tapping a card returns it to the caller. The add-card entries open AddBankActivity,
 * and a matching result reloads the list. The lister click handler posts an unbind and reloads on
 * success.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.ChooseBankAdapter;
import com.quariza.provider.bean.BandBankCard;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.request.BankRequest;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

/**
 * 选择银行卡
 */
public class TixianChooseBankActivity extends BaseActivity implements IHttpCall {
    private LoginBean userInfo;
    private BandBankCard bankCard;
    private ListView lv_datas;
    private List<BandBankCard> list;
    private PtrClassicFrameLayout mPtrFrame;
    private ChooseBankAdapter adapter;
    private RelativeLayout rl_titleRight;
    private LinearLayout ll_addbank;
    private View ic_addbank;
    /**
     * Shared by the list and unbind requests. It is cleared before each one, so its contents are
     * valid only for the request being built.
     */
    HashMap<String, String> params = new HashMap<>();
    private ProgressBar pb;
    private View view;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        userInfo = (LoginBean) SPUtils.getObject(this, "login_info");
        return inflater.inflate(R.layout.activity_choose_bank, null);
    }

    @Override
    protected void finView() {
        // A card passed in by the caller is marked as chosen in the adapter.
        bankCard = (BandBankCard) getIntent().getSerializableExtra("bankCard");
        pb = (ProgressBar) findViewById(R.id.pb);
        ll_addbank = (LinearLayout) findViewById(R.id.ll_addbank);
        ic_addbank = findViewById(R.id.ic_addbank);
        tv_usenew = (TextView) ic_addbank.findViewById(R.id.tv_usenew);
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        lv_datas = (ListView) findViewById(R.id.lv_lv);
        setTitle(iv_mainTitle, "选择银行卡");
        adapter = new ChooseBankAdapter(this);
        lv_datas.setAdapter(adapter);
        if (bankCard != null) {
            adapter.setChoose(bankCard);
        }
        // The footer is a second add-card entry point alongside ic_addbank.
        view = View.inflate(this, R.layout.item_addbank, null);
        lv_datas.addFooterView(view);
        setmPtrFrame();
    }

    /**
     * Sets the refresh header's resistance, trigger ratio and close timings, then starts the first
     * load through toRefsh.
     */
    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        toRefsh();
    }

    private void toRefsh() {
        // Every call schedules an autoRefresh after 100 ms and installs the refresh handler again.
        // Calling it after an unbind or an add therefore reloads the whole list.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateData(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Nothing in this class changes it, so each refresh requests page 1.
     */
    private int page = 1;

    private void updateData(int page) {
        // With no saved login no request is sent.
        if (userInfo != null) {
            params.clear();
            params.put("token", userInfo.token);
            params.put("page", page + "");
            loadData(params, "get_user_banklist");
        }
    }

    @Override
    protected void setListener() {
        ic_addbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TixianChooseBankActivity.this, AddBankActivity.class);
                // Both add-card views use request code 10010, which onActivityResult checks for.
                startActivityForResult(intent, 10010);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TixianChooseBankActivity.this, AddBankActivity.class);
                startActivityForResult(intent, 10010);
            }
        });
        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BandBankCard choseCard = adapter.getItem(position);
                if (choseCard != null) {
                    Intent intent = new Intent();
                    intent.putExtra("card_info", choseCard);
                    // The chosen card goes back under "card_info" with result code 10012.
                    setResult(10012, intent);
                    finish();
                }
            }
        });
    }

    TextView tv_usenew;

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            if (tag.equals("get_user_banklist")) {
                String url = "https://api.app.example/api2/user_bank_list";
                BankRequest.post(TixianChooseBankActivity.this, params, url, "get_user_banklist");
            } else if (tag.equals("unband_bank")) {
                String url = "https://api.app.example/api2/user_relieve_bind_bank";
                PostRequest.post(this, params, url, tag);
            }
        }
    }


    /**
     * 点击删除银行卡的监听，用于获取tag
     */
    public View.OnClickListener lister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag must hold the binding id as a String. The request also needs
            // the saved token.
            String id = (String) view.getTag();

            params.clear();
            params.put("bind_id", id);
            params.put("token", userInfo.token);
            loadData(params, "unband_bank");
        }
    };

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            if (bean.code.equals("0")) {
                // 用户的银行卡列表
                if (bean.tag.equals("get_user_banklist")) {
                    if (bean.obj != null) {

                        try {
                            // Parses the card list from the "data" key. A parse failure shows a
                            // toast, stops the refresh animation and returns early.
                            list = JsonUtils.fromJson((String) bean.obj, BandBankCard.class, "data");
                        } catch (Exception e) {
                            ToastUtil.showToast(TixianChooseBankActivity.this, "数据解析失败");
                            mPtrFrame.refreshComplete();
                            return;
                        }
                        if (list != null && list.size() > 0) {
                            mPtrFrame.setVisibility(View.VISIBLE);
                            adapter.setDatas(list);
                        } else {
                            // An empty or missing list hides the list and shows the add-card
                            // panel.
                            mPtrFrame.setVisibility(View.GONE);
                            ll_addbank.setVisibility(View.VISIBLE);
                            tv_usenew.setText("添加银行卡");
                        }

                    } else {
                        ToastUtil.showToast(TixianChooseBankActivity.this, "没有更多数据");
                    }
                } else if (bean.tag.equals("unband_bank")) {
                    // A successful unbind reloads the list, so the removed card disappears.
                    toRefsh();
                }
            } else {
                showLoadError(bean.code, bean.obj);
            }
            // Ends the refresh animation for every non-null reply, whether it succeeded or failed.
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only when both the request and the result code are 10010 is the add-card panel hidden
        // and the list reloaded.
        if (requestCode == 10010 && resultCode == 10010) {
            ll_addbank.setVisibility(View.GONE);
            toRefsh();
        }
    }



}
