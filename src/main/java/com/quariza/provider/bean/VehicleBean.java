/*
 * Serializable record of vehicle attributes with no logic. Every value is held as a String,
 * including numbers and dates such as price, width, tonnage and add_time, so callers must parse
 * them before doing arithmetic or comparisons.
 */
package com.quariza.provider.bean;

import java.io.Serializable;

public class VehicleBean implements Serializable {

	public String nationality_certificate;
	public String cab;
	public String price;
	public String taxi_license;//营运证
	public String add_time;
	public String update_time;
	public String certificate_ownership;//车辆证
	public String user_id;
	public String width;
	public String longs;
	public String empty_ship_end;
	public String ship_number;
	public String id;
	public String deep;
	public String visa_book;
	public String manufacturing_date;
	public String minimum_certificate;
	public String is_sale;
	public String type;
	public String tonnage;
	public String empty_ship_start;
	public String status;

	public String inspection_book;//检验记录
	public String operator;
	
}
