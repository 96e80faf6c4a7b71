/*
 * A plain holder of three count strings, a comeFrom tag and an int where.
 */
package com.quariza.provider.bean;

public class ChooseCXBean {
	public String count;
	public String cxCount;
	public String ccCount;
	public String comeFrom;
	public int where;
}
