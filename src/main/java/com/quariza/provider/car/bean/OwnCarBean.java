/*
 * Holds one car with its plate, size, tonnage, photos, licence fields and owning member, plus a
 * nested MydriverBean for the driver.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;

public class OwnCarBean implements Serializable {

    public String add_time;
    public String belong_city;
    public String belong_province;
    public String car_id;
    public String car_length;
    public String car_type;
    public String driver_license;
    public String driver_name;
    public String driver_phone;
    public String driving_license;
    public String front_photo;
    public String id;
    public String license_plate;
    public String logistics_id;
    public String main_line_id;
    public String member_avatar;
    public String member_name;
    public String member_phone;
    public String mem_id;
    public String people_car_photo;
    public String status;
    public String tonnage;
    public String update_time;
    public String user_id;
    public String member_uid;
    /**
     * isSelect starts false on each new instance, and driver stays null until it is set.
     */
    public boolean isSelect;

    public MydriverBean driver;
}
