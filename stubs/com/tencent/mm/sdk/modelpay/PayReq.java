// Billing stand-in for the WeChat SDK (old com.tencent.mm.sdk packages): a pay request with the
// public fields the app fills.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
