/*
 * Plain data holder with three public string fields and no behaviour.
 */
package com.quariza.provider.request;

public class RiskItemBean{
    public String frms_ware_category;  //商品类目
    public String user_info_mercht_userno;  //用户编号
    public String user_info_dt_register;    //用户注册时间

}
