// Billing stand-in for the WeChat SDK (old com.tencent.mm.sdk packages): a request WeChat hands to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
