/*
 * Flat serializable record for a single special order, with no methods and no nested types. Nearly
 * every value, including prices, coordinates and times, is a public String that stays null until
 * assigned; only state and isquote are int. It carries fetch and receiver addresses with their
 * coordinates, begin and end route points, contact names and numbers, several unit prices and the
 * linked logistics entries.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;

public class SpecialOrderBean implements Serializable {

	public String id;
	public String nid;
	public String so_id;
	public String soc_id;
	public String specialline_user_id;
	public String user_id;
	public String cer_id;
	public String user_name;
	public String user_phone;
	public String phone;
	public String user_score;
	public String user_avatar;
	public String start_price;
	public String start_contact_way;
	public String freight_price;
	public String transit_time;
	public String receiver_contact;
	public String user_role;
	public String price_ton;
	public String price_cube;
	public String isyou;
	public String nosingle_time;
	public String payment_method;
	public String carry_area;
	public String carry_price;
	public String delivery_area;
	public String receiver_name;
	/**
	 * Primitive int, so an unassigned state reads 0 rather than null, and code reading it cannot
	 * tell "never set" from an explicit 0.
	 */
	public int state;
	public String pay_time;
	public String send_time;
	public String add_time;
	public String update_time;
	public String receiver_area;
	public String receiver_address;
	public String receiver_city;
	public String receiver_lat;
	public String receiver_lng;
	public String receiver_province;
	public String fetch_contact;
	public String fetch_name;
	public String fetch_time;
	public String fetch_timeslot;
	public String fetch_area;
	public String fetch_address;
	public String fetch_city;
	public String fetch_lat;
	public String fetch_lng;
	public String fetch_province;
	public String delivery_time;
	public String delivery_timeslot;
	public String price_kg;
	public String single_time;
	public String type_mode;
	public String begin_area;
	public String begin_city;
	public String begin_lat;
	public String begin_lng;
	public String begin_province;
	public String end_area;
	public String end_city;
	public String end_contact_way;
	public String end_lat;
	public String end_lng;
	public String end_province;
	public String start_contact_name;
	public String end_contact_name;
	public String end_place;
	public String begin_place;
	public String isagent;
	public String finish_time;
	/**
	 * Also a primitive int defaulting to 0, unlike the String flags isyou, ispush and isagent,
	 * which start as null.
	 */
	public int isquote;
	public String driver_fee;
	public String ispush;
	public String start_contact_tel;
	public String end_contact_tel;
	public String goods_num;
	public String name;
	public String goods_price_ton;
	public String goods_price_kg;
	public String goods_price_cube;
	public String cancel_time;
	public String delivery_price;
	public String logistics_name;
	public String logistics_avatar;
	public String logistics_address;
	public String logistics_tablets;
	public String logistics_status;
	public String departure_time;
	public String goods_name;
	public String quote;
}
