package com.quariza.provider.utils;

import android.text.TextUtils;

/**
 * The result string of the Alipay pay call: "resultStatus={9000};memo={...};result={...}".
 * resultStatus "9000" means paid, "8000" being confirmed.
 */
public class BaoPayResult {

	private String resultStatus;
	private String result;
	private String memo;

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
			if (resultParam.startsWith("memo=")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		if (!content.startsWith(prefix)) {
			return null;
		}
		int end = content.lastIndexOf("}");
		return end < prefix.length() ? "" : content.substring(prefix.length(), end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
