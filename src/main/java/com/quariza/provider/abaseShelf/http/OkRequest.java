/*
 * Keeps one static IHttpCall for all callers; each setIcall call replaces the previous one.
 */
package com.quariza.provider.abaseShelf.http;

import android.os.Handler;

import com.quariza.provider.abaseShelf.interfac.IHttpCall;

public class OkRequest {
	protected static IHttpCall icall = null;
	private static Handler handler = new Handler();

	public static void setIcall(IHttpCall icall) {
		OkRequest.icall = icall;
	}
}
