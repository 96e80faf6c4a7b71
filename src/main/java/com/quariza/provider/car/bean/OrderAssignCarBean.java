/*
 * Wraps a list of car assignments for orders. Each OrderAssignCar gives the car's plate, type,
 * tonnage, length and front photo, the driver's name, phone and avatar, and the order and driver
 * ids.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderAssignCarBean implements Serializable {

    /**
     * Starts as an empty list, so getData returns null only after setData(null).
     */
    List<OrderAssignCar> data = new ArrayList<OrderAssignCar>();

    public List<OrderAssignCar> getData() {
        return data;
    }

    public void setData(List<OrderAssignCar> data) {
        this.data = data;
    }

    public class OrderAssignCar implements Serializable {

        public String id;
        public String ship_id;
        public String add_time;
        public String update_time;
        public String car_front_photo;
        public String car_license_plate;
        public String car_type;
        public String car_tonnage;
        public String car_length;
        public String driver_name;
        public String driver_phone;
        public String driver_avatar;
        public String order_id;
        public String order_number;
        public String driver_id;
        public String driver_user_id;
        public String car_id;
    }
}
