/*
 * One city's name, pinyin and phone. SedbarCity holds these in lists, one list per letter.
 */
package com.quariza.provider.bean;

import java.io.Serializable;

public class BarCityBean implements Serializable{
	public String city_name;
	public String city_pinyin;
	public String phone;
}
