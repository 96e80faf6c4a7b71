/*
 * Static helpers shared by screens. showLoadError turns a server status code and message into a
 * dialog. Codes 2001 and 401 lead to a logout dialog: its button clears the stored login state,
 * opens LoginActivity, posts "logout" on EventBus and finishes the calling Activity. The other
 * helpers hide the soft keyboard, build a title bar inside a given header view, and apply fixed
 * pull-to-refresh settings. Several of these paths cast the Context to Activity, so callers are
 * expected to pass one.
 */
package com.quariza.provider.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.activitys.LoginActivity;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class Utils {

	/**
	 * Copied from DialogUtil.oneButtonId once, when the class loads. It is the id handed to
	 * dismissDialog to close the one-button dialogs opened here.
	 */
	public static int oneButtonId = DialogUtil.oneButtonId;

	/**
	 * code is matched with String.equals, so only a String can hit a branch; an Integer 2001 falls
	 * through to the default message dialog. o is cast to String as the message text. Any
	 * exception raised while building a dialog, such as a null code, is swallowed, and nothing is
	 * shown.
	 */
	public static void showLoadError(final Context context, Object code, Object o) {
		try {
			if (code.equals("2001")) {
				logout(context, o);
			} else if(code.equals("1042")){
				// Code 1042 offers a two-button dialog whose confirm button opens
				// AuthNameActivity; what the cancel button does is left to DialogUtil.
				String title = "未实名认证";
				DialogUtil.showNewStyleTwoButton(context, title, "取消","去实名", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Two-button dialogs are closed with newStyleButtonId, not oneButtonId.
						DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
						Intent intent = new Intent(context,AuthNameActivity.class);
						context.startActivity(intent);
					}
				});

			}else if(code.equals("2005")){
				// Code 2005 works the same way, but the confirm button opens
				// CarCompanyAuthActivity.
				String title = "未公司认证";
				DialogUtil.showNewStyleTwoButton(context, title, "取消","去认证", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
						Intent intent = new Intent(context,CarCompanyAuthActivity.class);
						context.startActivity(intent);
					}
				});
			} else if (code.equals("401")) {
				logout(context, o);

			} else if (code.equals("-111")) {

			} else {
				// Every code not listed above shows o in a one-button dialog that only closes
				// itself. The "-111" branch shows nothing at all.
				DialogUtil.showForOneButton(context, (String) o,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												DialogUtil.dismissDialog(oneButtonId);
											}
										});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Nothing is cleared until the user taps the button. The cache is reset before LoginActivity
	 * starts, so that screen finds islogin false. The Activity cast runs inside onClick, outside
	 * showLoadError's try block, so a non-Activity context fails at tap time.
	 */
	private static void logout(final Context context, Object o) {
		String title = (String) o;
		DialogUtil.showForOneButton(context, title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanCache(context);
				DialogUtil.dismissDialog(oneButtonId);
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("type", "1");
				context.startActivity(intent);

				EventBus.getDefault().post("logout");
				((Activity) context).finish();

			}

		});
	}

	/**
	 * Resets three stored keys: login_info to null, islogin to false, and pay_band to an empty
	 * string.
	 */
	private static void cleanCache(final Context context) {
		SPUtils.saveObject(context, "login_info", null);
		SPUtils.saveBoolean(context, "islogin", false);
		SPUtils.saveString(context, "pay_band", "");
	}

	/**
	 * context must be an Activity. Focus is moved to the content view first so getCurrentFocus has
	 * a view whose window token can be passed; if no view holds focus, the decor view's token is used.
	 */
	public static void hideInputMethod(Context context) {

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// When no input method is active, the method returns without moving focus.
		if (imm.isActive()) {
			((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content).requestFocus();
			View focus = ((Activity) context).getCurrentFocus();
			if (focus == null) {
				focus = ((Activity) context).getWindow().getDecorView();
			}
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * The header containers are held only for the length of one setTitle call and are set back to
	 * null at its end, so no view stays referenced between calls.
	 */
	private static RelativeLayout rl_titleLeft;

	private static RelativeLayout rl_middle;
	protected static RelativeLayout rl_titleRight;

	/**
	 * Appends a back-arrow ImageView to rl_titleLeft and a white 21sp TextView to rl_middle;
	 * tapping the left area finishes the Activity. Views are only added, never removed, so calling
	 * this twice on the same header shows two arrows and two titles.
	 */
	public static void setTitle(final Context context, View iv_mainTitle, String text) {
		rl_titleLeft = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
		ImageView mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
															  ViewGroup.LayoutParams.WRAP_CONTENT));
		mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_header_left));
		rl_titleLeft.addView(mImageView);

		rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);

		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(context.getResources().getColor(R.color.white));
		tv.setTextSize(21f);
		rl_middle.addView(tv);

		rl_titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((Activity) context).finish();
			}
		});
		rl_titleLeft = null;
		rl_middle = null;
	}

	/**
	 * Builds the basic title first, then appends the right-hand text at 16sp. Tapping the right
	 * area also just finishes the Activity, the same as the left arrow.
	 */
	public static void setTitle(final Context context, View iv_mainTitle, String text, String right) {
		setTitle(context, iv_mainTitle, text);
		rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
		TextView tv = new TextView(context);
		tv.setText(right);
		tv.setTextColor(context.getResources().getColor(R.color.white));
		tv.setTextSize(16f);
		rl_titleRight.addView(tv);

		rl_titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((Activity) context).finish();

			}
		});
		rl_titleRight = null;
	}

	/**
	 * Resistance 1.7 slows the pull. The header must be dragged to 1.2 times its height before
	 * refresh can trigger. The header closes in 200 ms, and in 1000 ms once refresh ends. With
	 * setPullToRefresh(false), refresh starts on release rather than mid-pull, and the header
	 * stays visible while refreshing.
	 */
	public static void setmPtrFrame(final Context context, PtrClassicFrameLayout mPtrFrame) {
		mPtrFrame.setLastUpdateTimeRelateObject(context);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
	}
}
