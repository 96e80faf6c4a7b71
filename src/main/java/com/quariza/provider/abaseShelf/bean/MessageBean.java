/*
 * Untyped holder for a tag, code and payload; IHttpCall.onResponse receives it.
 */
package com.quariza.provider.abaseShelf.bean;

public class MessageBean {
	public String tag;
	public Object code;
	public Object obj;
}
