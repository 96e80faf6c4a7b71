/*
 * One province row made of id, province_id and name, all set by the only constructor.
 */
package com.quariza.provider.bean;

public class Province{
	public String  id;  
	public String  province_id;  
	public String  province_name;

	public Province(String id, String province_id, String province_name) {
		this.id = id;
		this.province_id = province_id;
		this.province_name = province_name;
	}
}
