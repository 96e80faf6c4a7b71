package com.quariza.provider.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing stand-in for the LianLian pay SDK wrapper (the SDK can't be had). The order JSON goes
 * nowhere: the answer, posted to the handler as what, with the JSON text in obj as the SDK gives
 * it, is always the user-cancelled result, never paid.
 */
public class MobileSecurePayer {

	/** LianLian's code for a payment the user left before paying. */
	public static final String RET_CODE_CANCEL = "1006";

	public boolean pay(String strJson, Handler callback, int what, Activity activity, boolean isTestServer) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("ret_code", RET_CODE_CANCEL);
			ret.put("ret_msg", "用户中途取消支付操作");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		Message msg = callback.obtainMessage(what, ret.toString());
		callback.sendMessage(msg);
		return true;
	}
}
