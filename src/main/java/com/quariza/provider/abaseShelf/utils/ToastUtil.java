/*
 * Shows short toasts: either a plain system toast, or a centred text view drawn on a rounded,
 * translucent dark background whose sizes are given in dp.
 */
package com.quariza.provider.abaseShelf.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A toast on a stretchable rounded dark background, in the middle of the screen; used for
	 * validation messages.
	 */
	public static void show9PathToast(Context context, String msg) {
		// The base padding is 12 dp and the horizontal padding doubles it, so at density 2 the
		// text sits 48 px from each side and 24 px from the top and bottom.
		int pad = DensityUtil.dip2px(context, 12);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC333333);
		bg.setCornerRadius(DensityUtil.dip2px(context, 6));
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(15);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		tv.setBackgroundDrawable(bg);
		Toast toast = new Toast(context);
		toast.setView(tv);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
