/*
 * Holds a driver's account, licence, identity-document, referral and status fields as public
 * strings and supports Java serialization.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;

public class MydriverBean implements Serializable {

	public String add_time;
	public String address;
	public String complete_order;
	public String device;
	public String device_id;
	public String driver_status;
	public String drivers_license;
	public String drivers_status;
	public String evaluate;
	public String gender;
	public String id_card;
	public String id_card_back;
	public String id_card_positive;
	public String invitation;
	public String last_login_ip;
	public String last_login_time;
	public String logistics_id;
	public String mem_id;
	public String member_name;
	public String member_phone;
	public String qr_code;
	public String referee;
	public String role;
	public String score;
	public String service_departmen;
	public String shipoperator_id;
	public String status;
	public String update_time;
	public String id;
	public String user_name;
	public String phone;
	public String avatar;

	/**
	 * This is the only constructor, so the class has no no-argument constructor. It sets id,
	 * user_name, phone and avatar and leaves every other field null until it is assigned directly.
	 */
	public MydriverBean(String id, String user_name, String phone, String avatar) {
		super();
		this.id = id;
		this.user_name = user_name;
		this.phone = phone;
		this.avatar = avatar;
	}

}
