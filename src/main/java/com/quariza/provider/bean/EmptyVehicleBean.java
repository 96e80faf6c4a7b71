/*
 * Holds one ship's details as strings, covering size and tonnage, certificates, price, status and
 * an empty-ship date window. Its captain is nested as a MyCaptainBean.MyCaptain in driver. It is
 * Serializable, and it serializes only because MyCaptain is Serializable too.
 */
package com.quariza.provider.bean;

import java.io.Serializable;

public class EmptyVehicleBean implements Serializable{
	public String id;
	public String user_id;
	public String logistics_id;
	public String operator;
	public String type;
	public String cab;
	public String main_line;
	public String ship_number;
	public String minimum_certificate;
	public String nationality_certificate;
	public String taxi_license;
	public String certificate_ownership;
	public String inspection_book;
	public String visa_book;
	public String tonnage;
	public String price;
	public String surplus_tonnage;
	public String longs;
	public String width;
	public String deep;
	public String is_sale;
	public String status;
	public MyCaptainBean.MyCaptain driver;
	public String real_status;
	public String add_time;
	public String update_time;
	public String manufacturing_date;
	public String empty_ship_start;
	public String empty_ship_end;
	public String empty_ship_date;

	/**
	 * An explicit no-argument constructor; every field stays null until it is set.
	 */
	public EmptyVehicleBean() {

	}

}
