/*
 * Holds a user's account data together with msg and code response fields, a token, identity
 * documents, ratings, status codes and the linked logistics details. Every field is a string,
 * including the status codes noted beside drivers_status, driver_status and logistics_status.
 * Checks against those codes therefore compare text, such as "2", rather than ints. It is
 * Serializable, so it can be written with Java serialization.
 */
package com.quariza.provider.bean;

import java.io.Serializable;

public class LoginBean implements Serializable{

	public String msg;
	public String code;
	public String id;
	public String user_name;
	public String phone;
	public String role;
	public String token;
	public String shipoperator_id;
	public String invitation;
	public String gender;
	public String device;
	public String device_id;
	public String id_card;
	public String id_card_positive;
	public String id_card_back;
	public String avatar;
	public String address;
	public String car_id;
	public String qr_code;
	public String complete_order;
	public String evaluate;
	public String status;
	public String drivers_status; //0 未申请，1-审核中，2-已通过，3-审核未通过
	public String driver_status;//0-只注册司机，1-司机已成功 2-在线3-离线。    在线离线是在 车辆认证通过之后
	public String last_login_ip;
	public String last_login_time;
	public String add_time;
	public String update_time; // 貌似审核完成时间
	public String logistics_id; // 船务id

	public String score;
	public String drivers_license;
	public String referee;
	public String logistics_status;//0-未申请，1-申请中，2-已通过，3-未通过
	public String logistics_avatar;
	public String logistics_name;
	public String logistics_address;
	public String logistics_tablets;
	public String logistics_business_license;
}
