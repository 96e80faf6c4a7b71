/*
 * Holds a list of captain records, each a MyCaptain with identity, contact, role, rating and
 * status fields, all as strings. The list starts empty; setData replaces it and getData returns
 * it. MyCaptain is a non-static inner class, so each instance is created through an enclosing
 * MyCaptainBean, and serializing one also writes that bean.
 */
package com.quariza.provider.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCaptainBean implements Serializable {

    /**
     * Package-private, so code outside the package reaches it only through getData and setData.
     * After setData(null), getData returns null.
     */
    List<MyCaptain> data = new ArrayList<MyCaptain>();
    public List<MyCaptain> getData() {
        return data;
    }

    public void setData(List<MyCaptain> data) {
        this.data = data;
    }

    public class MyCaptain implements Serializable {
        /**
         * VehicleAdapter copies this id into the driver_id key when its row is checked.
         */
        public String id;
        public String user_name;
        public String phone;
        public String role;
        //1-船东，2-船务，3-司机，4-货主，5-货代
        public String password;
        public String shipoperator_id;
        public String invitation;
        public String id_card;
        public String id_card_positive;
        public String id_card_back;
        public String avatar;
        public String address;
        public String qr_code;
        public String service_department;
        public String complete_order;
//        完成订单数
        public String evaluate;
        /**
         * The status codes here are strings, so checks compare text.
         */
        public String status;
        public String drivers_status; //0 未申请，1-审核中，2-已通过，3-审核未通过
        public String driver_status;//0-只注册司机，1-司机已成功 2-在线3-离线。    在线离线是在 车辆认证通过之后
        public String last_login_ip;
        public String last_login_time;
        public String add_time;
        public String update_time; // 貌似审核完成时间
        public String logistics_id; // 船务id
        public String score;
        public String drivers_license;
        public String referee;
        public String gender;
        public String device_id;
        public String device;
    }
}
