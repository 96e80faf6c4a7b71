/*
 * Carries a single public flag, false until a caller sets it.
 */
package com.quariza.provider.bean;

public class WeiXinPayResultBean {
	public boolean paySuccess;
}
