// Billing stand-in for the Alipay SDK: pay() answers unpaid (status 6001, cancelled) in the SDK's
// result format, unless a test has set another answer with setTestResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";
    private static volatile String testResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the raw result pay() returns from now on; null gives back the unpaid answer. */
    public static void setTestResult(String result) {
        testResult = result;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String result = testResult;
        return result != null ? result : UNPAID;
    }
}
