/*
 * A plain holder of four strings for one area, all set by the only constructor and left public.
 */
package com.quariza.provider.bean;

public class AreaBean{
	public String  id;  
	public String  area_id;  
	public String  area_name;//区县  
	public String  father_id;
	
	public AreaBean(String id, String area_id, String area_name, String father_id) {
		this.id = id;
		this.area_id = area_id;
		this.area_name = area_name;
		this.father_id = father_id;
	}
}
