/*
 * Handles the pay response that the SDK delivers in this activity's intent. onCreate builds the
 * API object with Config.APPID and passes it the launch intent, and onNewIntent does the same for
 * a later intent; handleIntent then calls onResp back. A pay response produces a toast on cancel
 * or error and then an event, and every response closes the screen.
 */
package com.quariza.provider.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.WeiXinPayResultBean;
import com.quariza.provider.config.Config;
import com.tandong.sa.eventbus.EventBus;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat hands the result of a pay request to this activity (the SDK looks for it by this name). It posts a
 * WeiXinPayResultBean on EventBus for the paying screen (TopayActivity, FullMoneyActivity) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.APPID, false);
        // handleIntent returns false when the intent carries no SDK message, so no callback will
        // arrive to finish the screen; it closes here instead.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The newest intent is stored so that getIntent returns it afterwards, not the one the
        // screen was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests are ignored; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Non-pay responses skip the toast and the event but still reach finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.showToast(this, "已取消支付");
            } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                ToastUtil.showToast(this, "支付失败");
            }
            WeiXinPayResultBean result = new WeiXinPayResultBean();
            // Only ERR_OK gives true, so subscribers see cancel and failure alike as false; only
            // the toast tells them apart.
            result.paySuccess = resp.errCode == BaseResp.ErrCode.ERR_OK;
            EventBus.getDefault().post(result);
        }
        finish();
    }
}
