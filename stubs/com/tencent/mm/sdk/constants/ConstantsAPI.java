// Billing stand-in for the WeChat SDK (old com.tencent.mm.sdk packages): the command types.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
