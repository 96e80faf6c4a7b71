/*
 * Holds one page of orders with a server_time and a has_more string. Each Order is a flatter
 * version of OrderBean's fields: it has no coordinates, no ship or car lists and no state object.
 * Order is a non-static inner class, so serializing one also writes the enclosing OrderListBean,
 * and both classes implement Serializable. The data list starts empty, and setData replaces it.
 */
package com.quariza.provider.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListBean implements Serializable{

    /**
     * Sits on the page rather than in Order, so every order in data shares this one value.
     */
    public String server_time;
    /**
     * A string, not a boolean, so checks compare its text.
     */
    public String has_more;
    /**
     * Package-private, so code outside the package reads it through getData. After setData(null),
     * getData returns null.
     */
    List<Order> data = new ArrayList<Order>();
    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }

    /**
     * Because this class is non-static, each Order is created through an existing OrderListBean
     * instance.
     */
    public class Order implements Serializable {
        public String id;
        public String user_id;
        public String order_number;
        public String types;
        public String message;
        public String meter_mode;
        public String vehicle_quantity;
        public String meter;
        /**
         * meter_bulks and meter_kg are doubles and read 0.0 when unset, while meter is a string
         * that stays null.
         */
        public double meter_bulks;
        public double meter_kg;
        public String car_type;
        public String car_length;
        public String ship_length;
        public String ship_type;
        //	0-关闭，1-未匹配，2-已匹配，3-已订舱，4-已装货，5-在途，
//	6-签收，7-已完结 ,8-已评价
        public String status;
        public String transport_mode; // 货物类型
        public String goods_name; //货物名称， 进一步描述
        public String goods_type; // 货物类别
        public String goods_value; // 货物价值
        public String quote; // 报价     仅仅订单 ， is_directiona 的时候 是1 的时候 有值，否则无值
        public String account_period; // 账期
        public String payment_method;
        public String remaining_time; // 到账剩余时间
        public String pay_time; // 支付时间
        public String deposit_amount;
        /**
         * amount, deposit_amount, insurance_amount and the bond and fee fields are strings, and
         * callers parse them before doing arithmetic.
         */
        public String amount;
        public String insurance_amount;
        public String delivery_bond;
        public String driver_bond;
        public String driver_fee;
        public String begin_area;
        public String begin_city;
        public String begin_province;
        public String end_area;
        public String end_city;
        public String end_province;
        public String end_time;
        public String begin_place;
        public String end_place;
        public String loading_time;
        public String loading_timeslot;
        public String logistics_id;
        public String logistics_name;
        public String logistics_status;
        public String logistics_avatar;
        public String logistics_tablets;
        public String quote_time; // 报价超时
        public String is_directiona; // 定向id   2代表 不是 1代表是
        public String dir_match_user_id; // 定向承运人id    非0代表 是 定向
        public String receiver_id;
        public String user_avatar; //  货物 头像  avatar
        public String user_name;
        public String user_phone;
        public String user_evaluated;
        public String user_score;
        public String user_complete_order;
        //        以下 是预付信息
        public String is_insurance; //是否有 保险
       public String driver_id;
        public String receiver_name;
        public String receiver_phone;
        public String phone;
        public String score;
        public String driver_evaluated;
        public String qr_code;
//      接单人信息 详情  user_ 代表的是委托角色 （用于抢单时）
//      接单人信息 列表  user_ 代表的是货物方 （用于角色切换时）
//      签收后进车评价
//      driver_ 代表  被评价的角色
        //      receiver_ 代表   owner 货物方 代表的是物流方
    public String insurance_time; // 购买保险时间
       public String quote_add_time; //报价超时
        public String add_time;
        public String update_time;
        public String avatar;
        public String car_num;
        public String delivery_pay_bond_time;
        public String deposit_time;
        public String driver_pay_bond_time;
        public String finish_time;
        public String license_plate;
        public String receive_time;
        public String remark;
        /**
         * ship_number and license_plate are single strings here, where OrderBean holds full ship
         * and car records.
         */
        public String ship_number;

    }
 //0-运费托管（定向预付）,1-线下支付（非预付）',

}
