/*
 * Wraps a list of special-line order records in a serializable bean, reached through a getter and
 * a setter. Each SpecialLineOrder is a flat set of public String fields covering the parties,
 * pickup and receiver contacts, route coordinates, prices, state and the linked logistics entries.
 * Because every value is text, including prices and coordinates, any numeric use needs parsing by
 * the reader.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialLineOrderBean implements Serializable {
	/**
	 * Begins as an empty ArrayList, so getData is non-null until setData stores null. setData
	 * keeps the caller's list itself rather than a copy.
	 */
	List<SpecialLineOrder> data = new ArrayList<SpecialLineOrder>();

	public void setData(List<SpecialLineOrder> data) {
		this.data = data;
	}

	public List<SpecialLineOrder> getData() {
		return data;
	}

	/**
	 * Being a non-static inner class, every record holds its enclosing SpecialLineOrderBean and
	 * must be built as outer.new SpecialLineOrder(). Serializing a record drags that bean along.
	 */
	public class SpecialLineOrder implements Serializable {
		public String id;
		public String nid;
		public String so_id;
		public String soc_id;
		public String specialline_user_id;
		public String user_id;
		public String add_time;
		public String update_time;
		public String user_name;
		public String user_phone;
		public String user_score;
		public String type_mode;//运输方式
		public String begin_province;
		public String begin_city;
		public String begin_area;
		public String begin_place;
		public String begin_lng;
		public String begin_lat;
		public String end_province;
		public String end_city;
		public String end_area;
		public String end_place;
		public String end_lng;
		public String end_lat;
		public String fetch_name;
		public String fetch_contact;
		public String fetch_address;
		public String receiver_name;
		public String receiver_contact;
		public String receiver_address;
		public String price_ton;
		public String price_cube;
		public String carry_area;
		public String delivery_area;
		public String departure_time;
		/**
		 * Kept as a String, so comparing states needs equals rather than ==.
		 */
		public String state;
		public String payment_method;
		public String pay_time;
		public String driver_name;
		public String user_avatar;
		public String driver_avatar;
		public String driver_score;
		public String driver_phone;
		public String delivery_mode;
		public String carry_price;
		public String delivery_price;
		public String start_contact_way;
		public String end_contact_way;
		public String start_contact_name;
		public String end_contact_name;
		public String freight_price;
		public String transit_time;
		public String avatar;
		public String score;
		public String phone;
		public String logistics_name;
		public String logistics_avatar;
		public String logistics_address;
		public String logistics_tablets;
		public String logistics_status;
		public String driver_logistics_name;
		public String driver_logistics_avatar;
		public String driver_logistics_address;
		public String driver_logistics_tablets;
		public String driver_logistics_status;
	}
}
