/*
 * Lists the user's bound bank cards with pull-to-refresh and lets them add a card through a screen
 * that returns a result. A delete mode lets the user unbind one selected card. Refreshes and
 * unbinds both go through loadData, which registers this activity as the HTTP callback and sends a
 * request by tag. onResponse fills the adapter or, after an unbind, leaves delete mode and starts
 * another refresh. When the "type" extra is 1, tapping a card opens its details.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.quariza.provider.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

/**
 * 银行卡管理 type 为 1 时点击条目进入银行卡详情界面
 */
public class ChooseBankActivity extends BaseActivity implements IHttpCall {


    private TextView tv_usenew;
    private View footView;
    /**
     * Taken from the "type" extra, default 0. Only 1 makes list rows open card details.
     */
    private int type;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView lv_datas;
    ChooseBankAdapter chooseBankAdapter;
    TextView tv_delete;
    private RelativeLayout rl_titleRight;
    private RelativeLayout rl_titleLeft;
    private LoginBean userInfo;
    /**
     * True while delete mode is on. The back button then leaves that mode instead of closing the
     * screen.
     */
    private boolean toChaneUi;
    private List<BandBankCard> list;
    private ProgressBar pb;
    /**
     * Never changed in this class, so each refresh asks for page 1.
     */
    private int page =1;
    /**
     * One map is reused by both requests. Each caller clears it first, so fields from one request
     * never carry into the other.
     */
    HashMap<String ,String> params = new HashMap<String,String>();
    @Override
    protected View onCreateView(LayoutInflater layoutInflater, Bundle bundle) {
        // The login record saved under "login_info". Without it, refreshes end at once and no list
        // loads.
        userInfo  = (LoginBean) SPUtils.getObject(this , "login_info");
        type = getIntent().getIntExtra("type" , 0);
        return layoutInflater.inflate(R.layout.activity_choose_bank, null);
    }

    @Override
    protected void finView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        rl_titleLeft = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        lv_datas =(ListView) findViewById(R.id.lv_lv);
        ImageView imag = new ImageView(this);
        imag.setImageResource(R.drawable.ic_delete);
        // The right side of the title bar gets a delete icon, which switches on delete mode.
        rl_titleRight.addView(imag);
        setTitle(iv_mainTitle, "银行卡管理");
        chooseBankAdapter = new ChooseBankAdapter(this);
        lv_datas.setAdapter(chooseBankAdapter);
        footView = LayoutInflater.from(this).inflate(R.layout.item_addbank, null);
        tv_usenew = (TextView) footView.findViewById(R.id.tv_usenew);
        tv_usenew.setText("添加银行卡");
        // The add-card entry is a footer, so it sits below the last card.
        lv_datas.addFooterView(footView);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        Utils.setmPtrFrame(ChooseBankActivity.this, mPtrFrame);
        toRefsh();
    }
/**
 * Schedules an automatic refresh 100 ms later and installs the handler that refresh calls. The
 * handler is set right away, so it is in place before the delayed autoRefresh runs. Called again
 * after an unbind or a successful add.
 */
private void toRefsh(){
    mPtrFrame.postDelayed(new Runnable() {
        @Override
        public void run() {
            mPtrFrame.autoRefresh();
        }
    } , 100);
    mPtrFrame.setPtrHandler(new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            updateData(page);
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
            // A refresh may start only when the content is scrolled to its top, using the
            // library's default check.
            return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
        }
    });
}
    /**
     * Requests the given page. Without a login record it just ends the refresh indicator so it
     * does not keep spinning.
     */
    private void updateData(int page){
        if(userInfo!=null){
        params.clear();
        params.put("token" , userInfo.token);
        params.put("page" , page+"");
        loadData(params , "get_user_banklist");
        }else{
            mPtrFrame.refreshComplete();
        }
    }
    @Override
    protected void setListener() {
        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only type 1 opens details. In any other mode a row tap does nothing here.
                if(type == 1) {
                    BandBankCard choseCard = chooseBankAdapter.getItem(i);
                    if (choseCard != null) {
                        Intent intent = new Intent();
                        intent.setClass(ChooseBankActivity.this, BankDescActivity.class);
                        intent.putExtra("card_info", choseCard);
                        startActivity(intent);
                    }
                }

            }
        });
        tv_delete.setOnClickListener(lister);
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toChaneUi(true);
            }
        });

        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseBankActivity.this,AddBankActivity.class);
                // Request code 10010. onActivityResult refreshes only when the result code is also
                // 10010.
                startActivityForResult(intent , 10010);
            }
        });
        rl_titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first leaves delete mode. A second back closes the screen.
                if(toChaneUi){
                    toChaneUi(false);
                }else{
                    ChooseBankActivity.this.finish();
                }
            }
        });
    }
    /**
     * True shows the delete button and puts the adapter into selection mode; false hides the
     * button and switches that mode off.
     */
    private void toChaneUi(boolean b){
        toChaneUi = b;
        if(b){
            tv_delete.setVisibility(View.VISIBLE);
            chooseBankAdapter.setChoose(true);
        }else{
            tv_delete.setVisibility(View.GONE);
            chooseBankAdapter.setChoose(false);
        }
    }
    public View.OnClickListener lister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An empty id from the adapter only prompts the user to pick a card. Otherwise the
            // unbind request goes out with type_no "4" and the user's token.
            String id = chooseBankAdapter.getDelete();
            if("".equals(id)){
                ToastUtil.showToast(ChooseBankActivity.this, "请选择银行卡");
            }else{
                params.clear();
                params.put("bind_id" , id);
                params.put("type_no" , "4");
                params.put("token", userInfo.token);
                loadData(params , "unband_bank");
            }
        }
    };
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            // The list request shows no progress bar and relies on the pull-to-refresh header. The
            // unbind shows the bar, which is hidden in onResponse.
            if (tag.equals("get_user_banklist")) {
                String url = "https://api.provider.example/api2/user_bank_list";
                BankRequest.post(this, params, url, "get_user_banklist");
            } else if (tag.equals("unband_bank")) {
                showProgress(pb);
                String url = "https://api.provider.example/api2/user_relieve_bind_bank";
                PostRequest.post(this , params , url , tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            if (bean.code.equals("0")) {
                if (bean.tag.equals("get_user_banklist")) {
                    if (bean.obj != null) {
                        try {
                            // Parses the "data" field into cards. A parse failure is swallowed,
                            // and because list is handed over only when non-null, the adapter
                            // keeps what it showed before.
                            list = (JsonUtils.fromJson((String) bean.obj, BandBankCard.class, "data"));
                        } catch (Exception e) {
                        }
                        if (list != null) {
                            chooseBankAdapter.setDatas(list);
                        }
                    }else{
                        // A null body is treated as no more data.
                        ToastUtil.showToast(ChooseBankActivity.this, "没有更多数据");
                    }
                }else if(bean.tag.equals("unband_bank")){
                    dissProgressBar();
                    ToastUtil.showToast(ChooseBankActivity.this, "解绑成功");
                    // After unbinding, leave delete mode and refresh so the removed card drops
                    // from the list.
                    toChaneUi(false);
                    toRefsh();
                }
            }else{
            showLoadError(bean.code, bean.obj);
            }
            // Every non-null response ends the refresh indicator, unbind replies and errors
            // included.
            mPtrFrame.refreshComplete();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refresh only when the add-card screen returns result 10010. Other results leave the list
        // as it is.
        if(requestCode ==10010&&resultCode ==10010){
            toRefsh();
        }
    }
}
