/*
 * Holds nine public String fields, timestamps included, with no parsing, checks or behavior.
 */
package com.quariza.provider.bean;

public class WeiXinBean {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String packagestr;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String notify_url;
    public String androidtimestamp;

}
