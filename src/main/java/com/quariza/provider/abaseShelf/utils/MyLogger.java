/*
 * A logging helper that sends every message to Android's Log under one shared tag, prefixed with
 * the caller's location. Two lazily created instances, wlog() and otherlog(), differ only in their
 * marker string (WGH or other). Each call first runs getFunctionName to find the first stack frame
 * outside this class. It then logs that prefix joined to the message at the matching level.
 */
package com.quariza.provider.abaseShelf.utils;

import android.util.Log;

import java.util.Hashtable;

@SuppressWarnings("unused")
public class MyLogger {
	private static final boolean logFlag = true;
	private static final int logLevel = Log.VERBOSE;
	private static final String other = "@other@ ";
	private static final String WGH = "@wgh@ ";
	private static final String TZG = "@tzg@ ";
	private static Hashtable<String, MyLogger> sLoggerTable = new Hashtable<String, MyLogger>();
	private String mClassName;
	/**
	 * Created on the first wlog() call and reused afterwards; otherlog below follows the same
	 * pattern.
	 */
	private static MyLogger wlog;
	private static MyLogger otherlog;
	public static final String tag = "/QuariZaWang/";

	private MyLogger(String name) {
		mClassName = name;
	}

	private static MyLogger getLogger(String className) {
		MyLogger classLogger = sLoggerTable.get(className);
		if (classLogger == null) {
			classLogger = new MyLogger(className);
			sLoggerTable.put(className, classLogger);
		}
		return classLogger;
	}

	public static MyLogger otherlog() {
		if (otherlog == null) {
			otherlog = new MyLogger(other);
		}
		return otherlog;
	}

	public static MyLogger wlog() {
		if (wlog == null) {
			wlog = new MyLogger(WGH);
		}

		return wlog;
	}

	private String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return null;
		}

		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}

			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}

			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}

			return mClassName + "[ " + Thread.currentThread().getName() + ": "
					+ st.getFileName() + ":" + st.getLineNumber() + " "
					+ st.getMethodName() + " ]";
		}

		return null;
	}

	/**
	 * When a caller frame is found the message reads "prefix - text". Otherwise the text alone is
	 * logged. d, v, w and e(Object) below follow the same shape.
	 */
	public void i(Object str) {
		String name = getFunctionName();
		if (name != null) {
			Log.i(tag, name + " - " + str);
		}
		else {
			Log.i(tag, str.toString());
		}
	}

	public void d(Object str) {
		String name = getFunctionName();
		if (name != null) {
			Log.d(tag, name + " - " + str);
		}
		else {
			Log.d(tag, str.toString());
		}

	}

	public void v(Object str) {
		String name = getFunctionName();
		if (name != null) {
			Log.v(tag, name + " - " + str);
		}
		else {
			Log.v(tag, str.toString());
		}

	}

	public void w(Object str) {
		String name = getFunctionName();
		if (name != null) {
			Log.w(tag, name + " - " + str);
		}
		else {
			Log.w(tag, str.toString());
		}

	}

	public void e(Object str) {
		String name = getFunctionName();
		if (name != null) {
			Log.e(tag, name + " - " + str);
		}
		else {
			Log.e(tag, str.toString());
		}

	}

	/**
	 * Logs a fixed "error" message with the exception's stack trace, without looking up the
	 * caller.
	 */
	public void e(Exception ex) {
		Log.e(tag, "error", ex);
	}

	public void e(String log, Throwable tr) {
		String line = getFunctionName();
		Log.e(tag, "{Thread:" + Thread.currentThread().getName() + "}["
				+ mClassName + line + ":] " + log + "\n", tr);
	}
}
