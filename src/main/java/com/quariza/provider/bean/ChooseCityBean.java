/*
 * Carries a chosen province and city, each by name and by int id, along with a choose flag and a
 * source tag.
 */
package com.quariza.provider.bean;

public class ChooseCityBean {
	public int choose;
	public String provice;
	public String city;
	public int proviceId;
	public int cityId;
	public String comefrome;
}
