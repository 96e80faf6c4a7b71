// Billing stand-in for the WeChat SDK (old com.tencent.mm.sdk packages): WeChat is not installed
// here, so registering fails and no pay request is sent (nothing is paid, no result comes back),
// unless a test has set an answer with setTestPayResult: then a pay request is answered as WeChat
// answers it, by starting the app's <package>.wxapi.WXPayEntryActivity with a pay response. Only a
// response to a request it sent itself is handled, with the answer set when it was sent.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WXAPIFactory {
    static final String COMMAND = "_wxapi_command_type";
    static final String SENT = "_wxapi_standin_request";
    private static volatile Integer testPayResult;
    /** The answers of the pay requests sent and not yet handled, by a key the response carries. */
    private static final Map<String, Integer> ANSWERS = Collections.synchronizedMap(new HashMap<String, Integer>());

    /** For tests only: the errCode a pay request is answered with from now on (0 paid, -1 error, -2 cancelled); null: not installed. */
    public static void setTestPayResult(Integer errCode) {
        testPayResult = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return testPayResult != null;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Integer answer = testPayResult;
                if (answer == null) return false;
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                intent.putExtra(COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
                String key = UUID.randomUUID().toString();
                ANSWERS.put(key, answer);
                intent.putExtra(SENT, key);
                intent.putExtra("_wxapi_payresp_prepayid", req.prepayId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) return false;
                Integer answer = ANSWERS.remove(intent.getStringExtra(SENT));
                if (answer == null) return false;
                PayResp resp = new PayResp();
                resp.errCode = answer;
                resp.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
