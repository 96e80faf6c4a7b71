/*
 * Wraps a list of AssignCar rows, each holding a vehicle's details together with its driver's id,
 * avatar, name and phone. The list starts empty; setData replaces it and getData returns it as
 * stored.
 */
package com.quariza.provider.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssignCarBean implements Serializable {
	
	/**
	 * Package-private, so code outside the package reaches it only through getData and setData.
	 * After setData(null), getData returns null.
	 */
	List<AssignCar> data = new ArrayList<AssignCar>();


	/**
	 * 车长       car_length
	 * 车辆类型   car_type
	 * 车牌号     license_plate
	 * 承运商     user_name
	 * 联系方式   phone
	 */
	public class AssignCar implements Serializable {
		/**
		 * id is an int, while car_id and every other field are strings.
		 */
		public int id;
        /**
		 * 船身长    car_length
		 * 货物盈余吨  tonnage

         * 司机 ID   driver_id
		 * 司机头像   avatar
         * 司机名称   user_name
		 * 司机电话   phone
		 */
		public String car_id;
		public String car_type;
		public String license_plate;
		public String car_length;
		public String front_photo;
		public String tonnage;
		public String driver_id;
		public String avatar;
		public String user_name;
		public String phone;

		/**
		 * Takes every field in declaration order. AssignCar is a non-static inner class, so it is
		 * built through an existing bean, as in bean.new AssignCar(...). Serializing one also
		 * writes that enclosing bean.
		 */
		public AssignCar(int id, String car_id, String car_type, String license_plate, String car_length, String front_photo, String tonnage, String driver_id, String avatar, String user_name, String phone) {
			this.id = id;
			this.car_id = car_id;
			this.car_type = car_type;
			this.license_plate = license_plate;
			this.car_length = car_length;
			this.front_photo = front_photo;
			this.tonnage = tonnage;
			this.driver_id = driver_id;
			this.avatar = avatar;
			this.user_name = user_name;
			this.phone = phone;
		}
	}
	

	public void setData(List<AssignCar> data) {
		this.data = data;
	}
	
	public List<AssignCar> getData() {
		return data;
	}
	
	
}
