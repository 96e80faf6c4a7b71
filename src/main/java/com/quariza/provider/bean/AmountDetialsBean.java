package com.quariza.provider.bean;

/**
 * Every value, numbers included, is a string and must be parsed before arithmetic.
 */
public class AmountDetialsBean {

    /**
     * id : 10
     * user_id : 3
     * income : 0
     * expend : 0
     * balance : 10517
     * remark : {:lang('5')}
     * add_time : 1463647405
     * nid : 56
     * amount : 1000
     */

    public String id;
    public String user_id;
    public String income;
    public String expend;
    public String balance;
    public String remark;
    public String add_time;
    public String add_ip;
    public String nid;
    public String amount;
    // 支付类型 1.冻结支付 2预付订单支付
    public String type;

}
