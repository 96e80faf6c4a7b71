package com.quariza.provider.bean;

/**
 * In the sample credited 400 equals money 400 minus fee 0; all values are strings.
 */
public class TixianRecordBean {

    /**
     * id : 11
     * user_id : 3
     * money : 400
     * fee : 0
     * credited : 400
     * add_time : 1480230522
     * status : 2
     * province : 广东
     * branch : 支行
     * city : 深圳
     * nid :
     */

    public String id;
    public String user_id;
    public String money;
    public String account;
    public String bank;
    public String fee;
    public String credited;
    public String add_time;
    public String add_ip;
    public String status;
    public String province;
    public String branch;
    public String city;
    public String nid;

}
