/*
 * Holds a logistics party's profile, quote, rating and status details as public strings, plus a
 * car_info list of OwnCarBean entries.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;
import java.util.List;

public class CallingCardBean implements Serializable {

	public String address;
	public String complete_order;
	public String evaluate;
	public String logistics_address;
	public String logistics_avatar;
	public String logistics_name;
	public String logistics_status;
	public String logistics_tablets;
	public String order_number;
	public String phone;
	public String quote;
	public String quote_add_time;
	public String status;
	/**
	 * Because the class is Serializable, each element of car_info must serialize too, and
	 * OwnCarBean does implement Serializable.
	 */
	public List<OwnCarBean> car_info;

	public String role;
	public String score;
	public String user_status;
	public String user_name;
	public String user_avatar;


}
