/*
 * Splits a raw pay result on semicolons and keeps the braced values of its resultStatus and result
 * fields. The getters return null when a field is absent or the input is empty.
 */
package com.quariza.provider.utils;

import android.text.TextUtils;

/**
 * The result string of the Alipay pay call: "resultStatus={9000};memo={...};result={...}".
 * resultStatus "9000" means paid, "8000" being confirmed.
 */
public class BaoPayResult {

	private String resultStatus;
	private String result;

	public BaoPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus=")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		if (!content.startsWith(prefix)) {
			return null;
		}
		int end = content.lastIndexOf("}");
		// For "result={ok}", end is 10 and the prefix length is 8, giving "ok"; with no closing
		// brace after the prefix the value is "".
		return end < prefix.length() ? "" : content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
