/*
 * Holds one message record: its type, business and salesman contacts, receiver, fetch count and
 * read status. Every field is a string, counts and flags included.
 */
package com.quariza.provider.bean;

public class MsgBean {
	public String id;
	public String types;
	public String add_time;
	public String update_time;
	public String business_name;
	public String business_phone;
	public String from_user_id;
	public String salesman_name;
	public String salesman_phone;
	public String salesman_avatar;
	public String salesman_complete_order;
	public String nid;
	public String receive_user_id;
	public String fetch_times;
	public String read_status;

}
