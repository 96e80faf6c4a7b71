/*
 * Holds an order's id, number and quote, along with the user's and logistics side's details. Every
 * field is a string, so status and the scores are compared or parsed as text.
 */
package com.quariza.provider.bean;

public class MakeOrderBean{
	public String id;
	public String order_id;
	public String order_number;
	public String quote;
	public String user_status;
	public String user_address;
	public String user_score;
	public String user_avatar;
	public String user_id;
	public String user_name;
	public String user_complete_order;
	public String user_evaluate;
	public String logistics_id;
	public String logistics_name;
	public String logistics_status;
	//	1-1-我，2-船东，我是司机
	//	2-1-我，我是船东，3-船长
	//	3-1-我，2-船东，我是船长
//	0-关闭，1-未匹配，2-已匹配，3-已订舱，4-已装货，5-在途，6-签收，7-已完结
	public String add_time;
	public String update_time;
	public String logistics_address;
	public String status;

}
