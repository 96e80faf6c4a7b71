/*
 * Copies wholeStr into a SpannableStringBuilder when fillColor runs and colours the first match of
 * highlightStr, resolving the colour resource through the context. getResult returns that builder,
 * or the plain wholeStr if fillColor was never called.
 */
package com.quariza.provider.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours the first occurrence of highlight inside wholeStr.
 */
public class StringFormatUtil {

	private final Context context;
	private final String wholeStr;
	private final String highlightStr;
	private final int color;
	private SpannableStringBuilder result;

	/**
	 * @param color a colour resource id
	 */
	public StringFormatUtil(Context context, String wholeStr, String highlightStr, int color) {
		this.context = context;
		this.wholeStr = wholeStr;
		this.highlightStr = highlightStr;
		this.color = color;
	}

	public StringFormatUtil fillColor() {
		result = new SpannableStringBuilder(wholeStr == null ? "" : wholeStr);
		if (wholeStr != null && highlightStr != null && highlightStr.length() > 0) {
			// Only the first occurrence is coloured: for "abcab" and "ab", the span covers 0..2.
			int start = wholeStr.indexOf(highlightStr);
			if (start >= 0) {
				result.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)),
						start, start + highlightStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return this;
	}

	public CharSequence getResult() {
		return result != null ? result : wholeStr;
	}
}
