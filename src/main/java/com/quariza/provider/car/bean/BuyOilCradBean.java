/*
 * Holds one purchase record with its amount, contact details, payment and sending status, and
 * timestamps, all as public strings that support Java serialization.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;

public class BuyOilCradBean implements Serializable {

	public String amount;
	public String contact_address;
	public String contact_name;
	public String contact_phone;
	public String create_time;
	public String id;
	public String nid;
	public String pay_period;
	public String pay_status;
	public String send_status;
	public String update_time;
	public String user_id;
	public String user_name;
	public String user_phone;

}
