/*
 * One city row made of id, city_id, name and father_id, all set by the constructor and left
 * public.
 */
package com.quariza.provider.bean;

public class CityBean{
	public String  id;  
	public String  city_id;  
	public String  city_name;//市  
	public String  father_id;

	public CityBean(String id, String city_id, String city_name, String father_id) {
		this.id = id;
		this.city_id = city_id;
		this.city_name = city_name;
		this.father_id = father_id;
	}
}
