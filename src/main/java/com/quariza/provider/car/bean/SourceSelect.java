/*
 * Plain, non-serializable holder of four public String fields with no methods.
 */
package com.quariza.provider.car.bean;

public class SourceSelect {
	public String thirdly;
	public String fourth;
	public String begin_city;
	public String end_city;
}
