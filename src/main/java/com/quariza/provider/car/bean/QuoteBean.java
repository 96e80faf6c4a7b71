/*
 * Holds one quote on an order as public strings with Java serialization support. It covers the
 * quoted value, the quoting party's logistics profile, score, evaluation and completed orders, and
 * the user's details and status.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;

public class QuoteBean implements Serializable {

    public String add_time;
    public String avatar;
    public String complete_order;
    public String evaluate;
    public String id;
    public String logistics_address;
    public String logistics_avatar;
    public String logistics_id;
    public String logistics_name;
    public String logistics_status;
    public String logistics_tablets;
    public String order_id;
    public String order_number;
    public String phone;
    public String quote;
    public String score;
    public String status;
    public String update_time;
    public String user_address;
    public String user_id;
    public String user_name;
    public String user_status;

}
