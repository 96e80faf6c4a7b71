package com.quariza.provider.bean;

/**
 * Holds only a name.
 */
public class ShipBean {
	// 这里理解成 船东
	public String name;
}
