/*
 * Same field names and types as Version, in another order, held without logic.
 */
package com.quariza.provider.bean;

public class VersionBean {

	public String id;
	public String device;
	public int mode;
	public int version_code;
	public String link;
	public String vesion_des;
	public String add_time;
	public String update_time;
	public String state;
	
}
