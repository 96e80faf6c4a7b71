/*
 * Holds one page of send-goods orders together with two response-level strings, server_time and
 * has_more. The outer bean owns a list of SendGoodsOrder records. Each record is a flat set of
 * public fields for the order, the parties, the route, the vehicle, pricing and status. Both
 * classes implement Serializable, so a whole bean and its list can be written out by Java
 * serialization.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendGoodsOrderBean implements Serializable {

	/**
	 * Starts as an empty ArrayList, so getData returns a non-null list until setData is given
	 * null. The field is package-private, so other classes in this package can reach it directly.
	 */
	List<SendGoodsOrder> data = new ArrayList<SendGoodsOrder>();
	public String server_time;
	public String has_more;

	public List<SendGoodsOrder> getData() {
		return data;
	}

	/**
	 * Stores the caller's list reference rather than copying its items, so later changes made
	 * through that list show up here.
	 */
	public void setData(List<SendGoodsOrder> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class: each instance keeps a reference to an enclosing SendGoodsOrderBean
	 * and is created as outer.new SendGoodsOrder(). Serializing one writes that outer bean too.
	 */
	public class SendGoodsOrder implements Serializable {
		public String id;
		public String avatar;
		public String conclusion_time;
		public String assign_time;
		public String logistics_id;
		public String driver_evaluated;
		public String user_evaluated;
		public String driver_id;
		public String account_period;
		public String add_time;
		public String update_time;
		public String user_id;
		public String phone;
		public String driver_name;
		public String driver_phone;
		public String receiver_id;
		public String receiver_name;
		public String receiver_phone;
		public String amount;
		public String driver_fee;
		public String payment_method;
		public String deposit_amount;
		public String goods_name;
		public String goods_type;
		public String goods_value;
		public String transport_mode;
		public String remark;
		public String message;
		public String driver_avatar;
		public String vehicle_quantity;
		public String car_type;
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
		public String car_length;
		public String car_num;
		public String license_plate;
		public String deposit_time;
		public String isagent;
		public String delivery_bond;
		public String is_directiona;
		public String driver_bond;
		public String insurance_time;
		public String insurance_amount;
		public String is_insurance;
		public String pay_time;
		public String end_time;
		public String status;
		public String types;
		public String order_number;
		public String qr_code;
		public String driver_score;
		public String finish_time;
		public String dir_match_user_id;
		public String dir_match_name;
		public String dir_match_phone;
		public String delivery_pay_bond_time;
		public String driver_pay_bond_time;
		public String user_score;
		public String user_complete_order;
		public String score;
		public String loading_time;
		public String loading_timeslot;
		public String quote_add_time;
		public String quote_min;
		public String meter_ton;
		/**
		 * Unlike the surrounding String fields these two are double, so when never assigned they
		 * read 0.0 instead of null.
		 */
		public double meter_kg;
		public double meter_bulks;
		public String meter_mode;
		public String meter;
		public String remaining_time;
		public String user_avatar;
		public String logistics_tablets;
		public String logistics_avatar;
		public String receive_time;
		public String logistics_name;
		public String logistics_status;
		public String sended_time;
		public String driver_logistics_tablets;
		public String driver_logistics_avatar;
		public String driver_logistics_address;
		public String driver_logistics_name;
		public String driver_logistics_status;
		public String user_name;
		public String inlet_height;
		public String user_phone;
		public String quote_time;
		public String quote_count;
		public String ship_number;
		public String ship_type;
		public String ship_length;
		public String quote;
	}

}
