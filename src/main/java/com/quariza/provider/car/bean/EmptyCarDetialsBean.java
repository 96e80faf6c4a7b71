/*
 * Holds the detail view of an empty-truck listing as public strings, with its route legs kept as a
 * list of EmptyAddress entries rather than one address. Neither class implements Serializable.
 */
package com.quariza.provider.car.bean;

import java.util.List;

public class EmptyCarDetialsBean {

	public String add_time;
	public String avatar;
	public String car_id;
	public String car_length;
	public String car_type;
	public String departure_time;
	public String empty_time;
	public String end_contact_name;
	public String end_contact_way;
	public String id;
	public String license_plate;
	public String logistics_address;
	public String logistics_avatar;
	public String logistics_name;
	public String logistics_status;
	public String logistics_tablets;
	public String name;
	public String phone;
	public String price_cube;
	public String price_ton;
	public String report_type;
	public String score;
	public String start_contact_name;
	public String start_contact_way;
	public String tonnage;
	public String transit_time;
	public String update_time;
	public String user_id;
	public String user_name;
	/**
	 * addrs can hold several legs; each EmptyAddress carries begin and end province, city, area
	 * and place, plus cer_id and id.
	 */
	public List<EmptyAddress> addrs;
	public String carry_area;
	public String carry_price;
	public String delivery_area;
	public String delivery_price;
	public String delivery_mode;

	/**
	 * This is a non-static inner class, so every EmptyAddress instance needs an enclosing
	 * EmptyCarDetialsBean to be created.
	 */
	public class EmptyAddress {
		/**
		 * begin_area : toutou
		 * begin_city : 上海市
		 * begin_place : sdfsdgg
		 * begin_province : 上海市
		 * cer_id : 8
		 * end_area :
		 * end_city :
		 * end_place :
		 * end_province : 北京市
		 */

		public String begin_area;
		public String begin_city;
		public String begin_place;
		public String begin_province;
		public String cer_id;
		public String end_area;
		public String end_city;
		public String end_place;
		public String end_province;
		public String id;

	}

}
