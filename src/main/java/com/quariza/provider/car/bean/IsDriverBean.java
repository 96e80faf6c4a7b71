/*
 * Holds role, status, avatar, name and search_phone as serializable public strings.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;

public class IsDriverBean implements Serializable {

	public String role;
	public String status;
	public String user_avatar;
	public String user_name;
	public String search_phone;

}
