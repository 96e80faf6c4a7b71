/*
 * Serializable holder of user profile strings with no logic. All fields are public and default to
 * null, so callers read, write and null-check them directly.
 */
package com.quariza.provider.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable{

	public String user_name;
	public String phone;
	public String id_card;
	public String drivers_license;
	public String avatar;
	public String role;
	public String status;

	public String logistics_id;

	public String logistics_name;

	public String logistics_address;   //公司地址

	public String logistics_business_license;

	public String logistics_tablets;

	public String logistics_avatar;   //头像

	public String logistics_status;   //审核状态

	public String drivers_status;   //审核状态

}
