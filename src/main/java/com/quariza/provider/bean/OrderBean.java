/*
 * Holds one order in full detail: the parties and their ratings, cargo and pricing, bonds and
 * insurance, route ends with coordinates, the assigned ships or cars, and a nested StateBean of
 * per-stage times. Most fields are strings, status codes and money included. The meter_ quantities
 * and the four coordinates are doubles. The per-stage time fields appear both on the order itself
 * and again inside state_list. It is Serializable, so every object held in ship_list, car_list and
 * state_list must be serializable too, or writing the order fails.
 */
package com.quariza.provider.bean;

import com.quariza.provider.car.bean.OwnCarBean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable{

    public String types;
    public String vehicle_quantity;
    public String order_number;
    public String id;
    public String user_id;
    public String receiver_id;
    public String receiver_name;
    public String user_name;
    public String user_phone;
    public String receiver_phone;

    public String user_score;
    public String user_avatar;
    public String user_complete_order;
    public String user_evaluated;
    public String logistics_id;
    public String logistics_name;
    public String logistics_status;
    public String logistics_tablets;
    public String logistics_address;

    public String logistics_avatar;
    /**
     * 1-1-我，2-船东，我是司机
     * 2-1-我，我是船东，3-船长
     * 3-1-我，2-船东，我是船长
     */
    //0-关闭，1-未匹配，2-已匹配，3-已订舱，4-已装货，5-在途，
    // 6-签收，7-已完结， 8-已评价， 9-草稿 10取消 11过期
    public String status;
    public String meter_mode;
    public String transport_mode; // 货物类型
    public String goods_name; //货物名称， 进一步描述
    public String account_period; // 账期
    public String pay_time; // 支付时间
    public String delivery_pay_bond_time;
    // 交货保证金状态  仅仅订单 ， is_directiona 的时候 是1 的时候 有值，否则无值
//	is_directiona 1 可以定向, 2为非定向
    public String license_plate;

//    以下 是预付信息
    public String is_insurance; //是否有 保险
    public String driver_id;

    public String dir_match_user_id; //是否是定向
    public String driver_evaluated;
    public String delivery_bond;
    /**
     * meter_bulks, meter_kg and meter_ton are primitive doubles, so an unset value reads as 0.0
     * rather than null, unlike the string fields.
     */
    public double meter_bulks;
    public double meter_kg;
    public double meter_ton;
    public String driver_bond;
    public String message; // 消息 主要是 运费 - 保证金的页面 给出的提示 字字提示
    public String is_directiona; //eg: 1
    public String meter; // 吨数 定向的时候展示的 吨数

    public String driver_name; //  司机 名字
    public String phone; // 司机电话
    public String driver_score; // 司机评分
    public String qr_code; // 二维码
    public String quote; // 报价     仅仅订单 ， is_directiona 的时候 是1 的时候 有值，否则无值

    public String receive_time; // 接单时间
    public String deposit_time; // 支付预付款 时间
    public String driver_pay_bond_time; // 进场保证金   添加时间
    public String conclusion_time; //签收时间
     public String finish_time; // 完结时间

    public String server_time;//服务器时间

    public String add_time;
    public String update_time;
    /**
     * Money fields such as amount, deposit_amount, driver_fee and insurance_amount are strings,
     * and callers must parse them before doing arithmetic.
     */
    public String amount;
    public String assign_time;
    public String avatar;
    public String begin_area;
    public String begin_city;
    /**
     * The begin and end coordinates default to 0.0 when unset, so a point at 0.0 cannot be told
     * apart from a missing one.
     */
    public double begin_lat;
    public double begin_lng;
    public String begin_place;
    public String begin_province;
    public String end_area;
    public String end_city;
    public double end_lat;
    public double end_lng;
    public String end_place;
    public String end_province;
    public String end_time;
    public String car_length;
    public String car_num;
    public String car_type;
    public String deposit_amount;
    public String dir_match_name;
    public String dir_match_phones;
    public String driver_avatar;
    public String driver_fee;
    public String driver_phone;
    public String driver_logistics_address;
    public String driver_logistics_avatar;
    public String driver_logistics_name;
    public String driver_logistics_status;
    public String driver_logistics_tablets;
    public String expired;
    public String goods_type;
    public String goods_value;
    public String inlet_height;
    public String insurance_amount;
    public String insurance_buy;
    public String insurance_time;
    public String isagent;
    public String loading_time;
    public String loading_timeslot;
    public String payment_method;
    public String quote_add_time;
    public String quote_time;
    public String real_status;
    public String remaining_time;
    public String remark;
    public String score;
    public String sended_time;
    public String share_url;
    public String ship_length;
    public String ship_number;
    public String ship_type;

    /**
     * state_list : {"add_time":"1483684838","update_time":"1483685040","receive_time":"1483684881","deposit_time":"1483685001","driver_pay_bond_time":"1483685020","delivery_pay_bond_time":"1483685028","finish_time":"1483741730","assign_time":"1483685005","sended_time":"1483685010","pay_time":"1483685018","conclusion_time":"1483685024"}
     */
    public List<EmptyVehicleBean> ship_list;
    /**
     * Also null until it is set; it holds the cars as OwnCarBean records.
     */
    public List<OwnCarBean> car_list;
    /**
     * Groups the same per-stage times that also exist as top-level fields, held as digit strings
     * in the sample above.
     */
    public StateBean state_list;


    /**
     * A non-static inner class, so each StateBean is tied to an OrderBean instance, and
     * serializing it writes that OrderBean as well.
     */
    public class StateBean implements Serializable {
        public String add_time;
        public String update_time;
        public String receive_time;  // 接单时间
        public String deposit_time;//支付预付款
        public String driver_pay_bond_time; // 进场保证金
        public String delivery_pay_bond_time; // 交货保证金
        public String finish_time; // 完结
        public String assign_time; // 指派车辆
        public String sended_time;
        public String pay_time;     // 支付预付款
        public String conclusion_time;//签收
    }
}
