/*
 * Runs a 60-second countdown on a verification-code view, ticking once a second. While it runs,
 * the view is disabled and shows the remaining seconds. When it finishes, the view is re-enabled,
 * its text is reset and its text color is set to white.
 */
package com.quariza.provider.abaseShelf.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quariza.provider.R;

public class TimerUtils {

	public static void startTimer(final TextView button,
			final Context context) {
		CountDownTimer timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setEnabled(false);
				// Above 9 the count has two digits and is wrapped in the kongge_a resource, while
				// 9 and below use kongge_b.
				if (millisUntilFinished / 1000 > 9) {
					button.setText(context.getString(R.string.kongge_a) + millisUntilFinished / 1000 + "秒" + context.getString(R.string.kongge_a) );
				} else {
					button.setText(context.getString(R.string.kongge_b) + millisUntilFinished / 1000 + "秒" + context.getString(R.string.kongge_b) );
				}
				button.setTextSize(16);
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText("获取验证码");
				button.setTextColor(context.getResources().getColor(R.color.white));
			}
		};
		timer.start();
	}
}
