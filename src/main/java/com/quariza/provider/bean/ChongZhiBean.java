package com.quariza.provider.bean;

/**
 * In the sample amount equals income, 10000, while balance is 0; all values are strings.
 */
public class ChongZhiBean {

    /**
     * id : 752
     * user_id : 3
     * income : 10000
     * expend : 0
     * balance : 0
     * remark : 充值到账
     * add_time : 1478767064
     * add_ip : 127.0.0.1
     * nid : 41
     * type : 5
     * amount : 10000
     * payment : 线下转账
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
    public String type;
    public String amount;
    public String payment;

}
