/*
 * Holds a list of insurance records. Each record is a flat set of string fields covering route,
 * amounts, applicant and insured details, vehicle plates, policy numbers and status. The list
 * starts empty; setData replaces it and getData returns it as stored. ListInsurance is a
 * non-static inner class, so each record belongs to an enclosing ListInsuranceBean instance.
 */
package com.quariza.provider.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取保险分类
 */

public class ListInsuranceBean {

    /**
     * Package-private, so code outside the package reaches it through getData and setData. After
     * setData(null), getData returns null.
     */
    List<ListInsurance> data = new ArrayList<>();

    public List<ListInsurance> getData() {
        return data;
    }

    public void setData(List<ListInsurance> data) {
        this.data = data;
    }

    public class ListInsurance {
        /**
         * id : 22
         * nid : INS201612141224083932
         * user_id : 3
         * start : 塘口区/白话海路
         * end : 塘口区/白话海路
         * money : 205000
         * description : 2222
         * applicant :
         * insured :
         * number :
         * premium :
         * starttime :
         * middle :
         * add_time : 1481689448
         * update_time : 1481689448
         */

        public String id;
        public String nid;
        public String user_id;
        public String start;
        public String end;
        /**
         * money, charge, premium and rate are strings, like the sample's money, so callers must
         * parse them before doing arithmetic.
         */
        public String money;
        public String charge;
        public String insurance_code;
        public String description;
        public String applicant;
        public String insured;
        public String number;
        public String premium;
        public String starttime;
        public String middle;
        public String add_time;
        public String update_time;
        public String order_no;
        public String order_number;
        public String insure_status;
        public String policy_no;
        public String policy_no_long;
        public String rate;
        public String insurance_type;
        public String insurance_des;
        public String transport_type;
        public String car_license;
        public String car_license_gua;
        public String goods;
        public String applicant_id_card;
        public String insured_id_card;
        public String applicant_address;
        public String insured_address;
        public String weight;
        public String pack;
        public String driver;
        public String status;
        /**
         * htmlstr and htmlstr_path are only stored here as strings; nothing in this class loads or
         * renders them.
         */
        public String htmlstr;
        public String htmlstr_path;
        public String phone;

    }
}
