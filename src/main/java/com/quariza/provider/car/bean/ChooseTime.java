/*
 * Pairs a time string with a selection flag, both set by the constructor.
 */
package com.quariza.provider.car.bean;

public class ChooseTime {
	public ChooseTime(boolean is_select, String time) {
		super();
		this.is_select = is_select;
		this.time = time;
	}

	public boolean is_select;
	public String time;
}
