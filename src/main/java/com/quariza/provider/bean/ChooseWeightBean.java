/*
 * Holds a meter range as start and end strings, along with a count and a source tag.
 */
package com.quariza.provider.bean;

public class ChooseWeightBean {
	public String meter_start;
	public String meter_end;
	public String count;
	public String comefrome;
}
