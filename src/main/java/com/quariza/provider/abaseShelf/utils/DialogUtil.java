/*
 * Shows and dismisses the app's dialogs from static methods, most of them cached in one shared
 * SparseArray keyed by an int id. A typical show method creates the array on first use and looks
 * up its id. It builds and stores a dialog only when no entry exists, closes it if already
 * visible, then shows it and fills in the text. dismissDialog(id) closes a dialog and deletes its
 * entry, so the next show for that id builds a new one; until then the cached instance is reused
 * with the context and listeners it was built with. showSelectDialog and initDialogLayout build
 * new views on every call and cache nothing.
 */
package com.quariza.provider.abaseShelf.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.widget.NewStyleDialog;
import com.quariza.provider.abaseShelf.widget.OneButtonAlertDialog;
import com.quariza.provider.abaseShelf.widget.PhoneAlertDialog;
import com.quariza.provider.abaseShelf.widget.TwoButtonAlertDialog;
import com.quariza.provider.abaseShelf.widget.TwoButtonDialog;
import com.quariza.provider.abaseShelf.widget.WarringAlertDialog;

import java.util.Calendar;

/**
 * 
 * Class name: 弹框工具类 <br>
 */
public class DialogUtil {
	public static final int LOADING_ID = 1;
	/**
	 * These four views belong to the picker dialog cached under citySelectId and are shared by
	 * both showCityDialog overloads; they are assigned only when that dialog is built and are
	 * reused while its cache entry lives.
	 */
	private static TextView dismiss;
	private static LinearLayout layout;
	/**
	 * Cache of dialogs keyed by the id fields below, created lazily by the show methods.
	 * dismissDialog never creates it and only logs when it is null. An entry leaves only through
	 * dismissDialog, through showLoadDialog replacing it, or through the time dialog's cancel
	 * listener.
	 */
	private static SparseArray<Dialog> mManagerDialog;
	private static NumberPicker radius_picker;
	private static TextView save;
	// 引用的dialog
	public static int oneButtonId = 10086;
	public static int newStyleButtonId = 12321;
	public static int warringId = 159;
	public static int warringId2 = 160;
	/**
	 * Used by both showForTwoButton overloads and by showTwoButton, so whichever runs first
	 * decides which dialog class sits in this slot.
	 */
	public static int twoButtonId = 10001;
	public static int phoneButtonId = 10002;
	private static int citySelectId = 10010;
	private static int buttomSelectId = 10011;
	private static int timeSelectId = 12121;
	private static int timeSelectId2 = 12222;
	/**
	 * Default key used by showLoadDialog(Context) and dismissLoadDialog.
	 */
	private static int loadingId = 1234567;
	private static int yellowButtonId = 103210;
	
	private String chooseAdapterItemText = "";

	/**
	 * 方法--showForOneButton();方法说明--填充title，确定按钮消失弹框
	 * 
	 * @param context
	 * @param title
	 * 
	 */
	public static OneButtonAlertDialog showForOneButton(Context context,
			String title) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		// The dialog and its context are fixed when it is first built, and later calls only change
		// the title. This slot is shared with the overload that takes a listener, so a cached
		// dialog keeps whatever listener that overload last set.
		OneButtonAlertDialog mDialog = (OneButtonAlertDialog) mManagerDialog
				.get(oneButtonId);
		if (mDialog == null) {
			mDialog = new OneButtonAlertDialog(context,
					R.style.Dialog_Transparent_Theme);
			mDialog.setCanceledOnTouchOutside(false);
			mManagerDialog.put(oneButtonId, mDialog);
		}
		// A visible cached dialog is closed first, then shown again with the new content.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The title is set after show(). Dialog.show() runs onCreate on first display, so views a
		// subclass builds there already exist when the text is applied.
		mDialog.show();
		mDialog.setTitle(title);
		return mDialog;
	}

	/**
	 * 方法--showForTwoButton();方法说明--两个按钮的弹框，填充是内容
	 * 
	 * @param context
	 * @param title
	 * @param dismiss
	 * @param confirm
	 * @param onClickListener
	 * 
	 */

	public static TwoButtonAlertDialog showForTwoButton(Context context,
			String title, String dismiss, String confirm,
			View.OnClickListener onClickListener) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		TwoButtonAlertDialog mDialog = (TwoButtonAlertDialog) mManagerDialog
				.get(twoButtonId);
		// onClickListener reaches the dialog only when it is built, so a cached dialog keeps the
		// listener of the call that created it; title and button texts are refreshed on every
		// call.
		if (mDialog == null) {
			mDialog = new TwoButtonAlertDialog(context,
					R.style.Dialog_Transparent_Theme, onClickListener);
			mDialog.setCanceledOnTouchOutside(false);
			mManagerDialog.put(twoButtonId, mDialog);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.show();
		mDialog.setContent(title, dismiss, confirm);
		return mDialog;
	}
	/**
	 * 方法--showTwoButton();方法说明--两个按钮的弹框，填充标题和内容
	 * 
	 * @param context
	 * @param title
	 * @param count
	 * @param dismiss
	 * @param confirm
	 * @param onClickListener
	 * 
	 */

	public static TwoButtonDialog showTwoButton(Context context,
			String title ,String count, String dismiss, String confirm,
												 View.OnClickListener onClickListener) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		Dialog cached = mManagerDialog.get(twoButtonId);
		// showForTwoButton also stores a TwoButtonAlertDialog under twoButtonId. Such an entry is
		// dismissed and replaced here, so the cast below sees only a TwoButtonDialog or null.
		if (cached != null && !(cached instanceof TwoButtonDialog)) {
			cached.dismiss();
			cached = null;
		}
		TwoButtonDialog mDialog = (TwoButtonDialog) cached;
		if (mDialog == null) {
			mDialog = new TwoButtonDialog(context,
					R.style.Dialog_Transparent_Theme, onClickListener);
			mDialog.setCanceledOnTouchOutside(false);
			mManagerDialog.put(twoButtonId, mDialog);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.show();
		mDialog.setContent(title, count,dismiss, confirm);
		return mDialog;
	}
	/**
	 * 方法--showForTwoButton();方法说明--两个按钮的弹框，填充是内容，不可取消
	 * 
	 * @param context
	 * @param title
	 * @param dismiss
	 * @param confirm
	 * @param onClickLis
	 * @param onClickListener
	 * 
	 */

	public static TwoButtonAlertDialog showForTwoButton(Context context,
			String title, String dismiss, String confirm,
			View.OnClickListener onClickLis, View.OnClickListener onClickListener) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		TwoButtonAlertDialog mDialog = (TwoButtonAlertDialog) mManagerDialog
				.get(twoButtonId);
		// Built not cancelable, so neither back press nor an outside touch closes it. The
		// constructor receives onClickListener before onClickLis, and both are bound only when the
		// dialog is created.
		if (mDialog == null) {
			mDialog = new TwoButtonAlertDialog(context,
					R.style.Dialog_Transparent_Theme, onClickListener, onClickLis);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mManagerDialog.put(twoButtonId, mDialog);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.show();
		mDialog.setContent(title, dismiss, confirm);
		return mDialog;
	}

	/**
	 * 方法--showSelectDialog();方法说明--选择弹框
	 * 
	 * @param context
	 * @param title
	 * @param args
	 * @param colorid
	 *            字体颜色
	 * @param onClickListener
	 * @return:void
	 * 
	 */
	@SuppressLint("InflateParams")
	public static void showSelectDialog(Context context, String title,
			String[] args, int colorid, android.view.View.OnClickListener onClickListener) {
		// Not cached: each call builds a new dialog and views and never touches mManagerDialog.
		final Dialog dlg = new Dialog(context,
				R.style.Dialog_Transparent_Theme);
		// Every item shares this listener. It forwards the tapped view to the caller's listener,
		// if one was given, then closes the dialog; the caller can read the item's text from the
		// view's tag.
		final View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
				dlg.dismiss();
			}
		};
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_bottom_select_view, null);
		// A minimum width far above any screen width makes the content as wide as the window
		// allows.
		layout.setMinimumWidth(10000);
		LinearLayout contentList = (LinearLayout) layout
				.findViewById(R.id.dialogContent);
		Button cancel = (Button) layout.findViewById(R.id.dialogCancelBtn);
		TextView titleTv = (TextView) layout.findViewById(R.id.dialogTitle);
		View titleDivider = layout.findViewById(R.id.dialogTitleDivider);
		// The title and its divider are shown only for a non-empty title; with null or an empty
		// string they keep the layout's own visibility.
		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
			titleDivider.setVisibility(View.VISIBLE);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		float density = DialogUtil.getDensity(context);
		// Row height is 45 dp converted to pixels and truncated: density 2.0 gives 90 px, and
		// density 1.5 gives 67 px.
		int height = (int) (45 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		// An empty args array adds no rows, which leaves only the title area and the cancel
		// button.
		for (int i = 0; i < args.length; i++) {
			String text = args[i];
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.color.line_gray);
			iv.setLayoutParams(params2);
			TextView btn = new TextView(context);
			btn.setGravity(Gravity.CENTER);
			btn.setText(text);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btn.setBackgroundResource(R.drawable.bg_listitem_selector);
			// A colorid of zero or below falls back to R.color.gray. The value is a color resource
			// id, not a color value.
			if (colorid <= 0) {
				colorid = R.color.gray;
			}
			btn.setTextColor(context.getResources().getColor(colorid));
			btn.setTag(text);
			btn.setOnClickListener(listener);
			btn.setLayoutParams(params);
			// A 1 px line_gray divider goes before every item except the first, so n items produce
			// n - 1 dividers.
			if (i == 0) {
				contentList.addView(btn);
			} else {
				contentList.addView(iv);
				contentList.addView(btn);
			}
		}
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
	}

	/**
	 * 方法--showCityDialog();方法说明--底部滚轮选择弹框
	 * 
	 * @param context
	 * @param city
	 * @param textView
	 * @return:void
	 * 
	 */
	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showCityDialog(Context context, final String[] city,
			final TextView textView) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		// The picker and its two buttons are built once per cache entry. The values and both click
		// listeners below are rebound on every call, so they capture this call's city array and
		// textView.
		Dialog dlg = mManagerDialog.get(citySelectId);
		if (dlg == null) {
			dlg = new Dialog(context, R.style.Dialog_Transparent_Theme);
			layout = (LinearLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.radius_diaog, null);
			layout.setMinimumWidth(10000);
			dlg.setCanceledOnTouchOutside(false);
			mManagerDialog.put(citySelectId, dlg);
			radius_picker = (NumberPicker) layout
					.findViewById(R.id.radius_picker);
			PUB.setNumberPickerDividerColor(context, radius_picker);
			radius_picker
					.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

			dismiss = (TextView) layout.findViewById(R.id.dismiss);
			save = (TextView) layout.findViewById(R.id.save);
		}
		// Displayed values are cleared before the range changes, so the picker never pairs the new
		// bounds with the previous array. Going from a 3-item to a 5-item array sets max to 4,
		// while the old array only has indices 0 to 2.
		radius_picker.setDisplayedValues(null);
		radius_picker.setMinValue(0);
		// The range runs from 0 to city.length - 1, so the picker's value indexes city directly in
		// the save listener.
		radius_picker.setMaxValue(city.length - 1);
		radius_picker.setDisplayedValues(city);
		dismiss.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismissDialog(citySelectId);
			}
		});
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Writes the chosen entry, then dismissDialog removes the cache entry so the next
				// call inflates a fresh layout.
				textView.setText(city[radius_picker.getValue()].toString());
				dismissDialog(citySelectId);
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// This true overrides the false set at build time, so an outside touch also closes the
		// dialog. That path is a cancel, which leaves the cache entry in place for reuse.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		if (dlg.isShowing()) {
			dlg.dismiss();
		}
		dlg.show();
	}

	/**
	 * 方法--showTimeDialogs();方法说明--时间dialog
	 * 
	 * @param context
	 * @param textView
	 * @param isbefore
	 * @return:void
	 * 
	 */

	@SuppressLint("InflateParams")
	public static void showTimeDialogs(Context context,
			final TextView textView, boolean isbefore) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		Dialog dlg = mManagerDialog.get(timeSelectId);
		// The whole dialog, including textView and isbefore, is bound only here. Both buttons call
		// dismissDialog, which drops the entry so the next call rebuilds it. Closing with back or
		// an outside touch cancels it, and the cancel listener drops the entry as well.
		if (dlg == null) {
			dlg = new Dialog(context, R.style.Dialog_Transparent_Theme);
			LinearLayout layout = (LinearLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.time_dialog, null);
			layout.setMinimumWidth(10000);
			dlg.setCanceledOnTouchOutside(false);
			mManagerDialog.put(timeSelectId, dlg);
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					if (mManagerDialog.get(timeSelectId) == d) {
						mManagerDialog.remove(timeSelectId);
					}
				}
			});
			final DatePicker dialogView = (DatePicker) layout
					.findViewById(R.id.calendar_view);
			dialogView
					.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			final TextView dismiss = (TextView) layout
					.findViewById(R.id.dismiss);
			final TextView save = (TextView) layout.findViewById(R.id.save);
			// With isbefore set, the earliest date is the current time minus one second, so today
			// stays selectable and earlier days do not.
			if (isbefore) {
				Calendar cd = Calendar.getInstance();
				dialogView.setMinDate(cd.getTimeInMillis() - 1000);
			}
			// init keeps the picker's current date and only attaches the change listener.
			dialogView.init(dialogView.getYear(), dialogView.getMonth(),
					dialogView.getDayOfMonth(), new OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view,
								final int year, final int monthOfYear,
								final int dayOfMonth) {
							// Each date change replaces the save listener with one that writes the
							// picked date. Until a change happens, the save listener set below
							// writes the current date instead.
							save.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									StringBuffer sb = new StringBuffer();
									sb.append(year + "-");
									// The month is zero-based, so one is added; month and day are
									// padded to two digits. monthOfYear 2 with dayOfMonth 5
									// produces the year followed by -03-05.
									if (monthOfYear + 1 < 10) {
										sb.append("0" + (monthOfYear + 1) + "-");
									} else {
										sb.append(monthOfYear + 1 + "-");
									}
									if (dayOfMonth < 10) {
										sb.append("0" + dayOfMonth);
									} else {
										sb.append(dayOfMonth);
									}
									textView.setText(sb.toString());
									dismissDialog(timeSelectId);
								}
							});
						}
					});
			dismiss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(timeSelectId);
				}
			});
			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The date is read when save is tapped and written in the same year-month-day
					// form as above.
					Calendar c = Calendar.getInstance();
					StringBuffer sb = new StringBuffer();
					sb.append(c.get(Calendar.YEAR) + "-");
					if (c.get(Calendar.MONTH) + 1 < 10) {
						sb.append("0" + (c.get(Calendar.MONTH) + 1) + "-");
					} else {
						sb.append(c.get(Calendar.MONTH) + 1 + "-");
					}
					if (c.get(Calendar.DATE) < 10) {
						sb.append("0" + c.get(Calendar.DATE));
					} else {
						sb.append(c.get(Calendar.DATE));
					}
					textView.setText(sb.toString());
					dismissDialog(timeSelectId);
				}
			});

			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.x = 0;
			lp.y = -1000;
			lp.gravity = Gravity.BOTTOM;
			dlg.onWindowAttributesChanged(lp);
			dlg.setCanceledOnTouchOutside(true);
			dlg.setContentView(layout);
		}
		if (dlg.isShowing()) {
			dlg.dismiss();
		}
		dlg.show();
	}

	/**
	 * 方法--initDialogLayout();方法说明--自定义layout
	 * 
	 * @param context
	 * @param drawableId
	 * @param textid
	 * @param listener 
	 * @return:LinearLayout
	 * 
	 */
	public static LinearLayout initDialogLayout(Context context, int drawableId,
			int textid, View.OnClickListener listener) {
		// Builds no dialog: it returns a LinearLayout in its default horizontal orientation,
		// holding a 60 dp square button with drawableId as its background and an 80 dp wide white
		// label taken from the string resource textid.
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 60),
				DensityUtil.dip2px(context, 60));
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER;
		Button btn = new Button(context);
		btn.setBackgroundResource(drawableId);
		TextView textView = new TextView(context);
		textView.setText(textid);
		textView.setWidth(DensityUtil.dip2px(context, 80));
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		layout.setLayoutParams(params);
		layout.addView(btn, params1);
		layout.addView(textView, params3);
		btn.setOnClickListener(listener);
		// The button's id is the label's resource id, so one listener shared by several of these
		// layouts can tell them apart through v.getId().
		btn.setId(textid);
		return layout;
	}
	
	/**
	 * Uses the default loadingId and lets back press cancel the dialog; dismissLoadDialog closes
	 * this one.
	 */
	public static Dialog showLoadDialog(Context context) {
		return showLoadDialog(context, loadingId ,true);
	}
	
	/**
	 * 方法--showLoadDialog();方法说明--显示加载对话框
	 * 
	 * @param context
	 * @param id
	 * @param isCancelable
	 * @return:Dialog
	 * 
	 */
	public static Dialog showLoadDialog(Context context, int id ,boolean isCancelable) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		// Unlike the other show methods, a loading dialog is never reused. Any entry under id is
		// closed and removed, then a new dialog is built from the given context.
		Dialog mDialog = mManagerDialog.get(id);
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mManagerDialog.remove(id);
		}
		mDialog = new Dialog(context, R.style.Dialog_Transparent_Theme);
		mDialog.setContentView(R.layout.loaddialog);
		mDialog.setCanceledOnTouchOutside(false);
		// isCancelable governs only back press; an outside touch never closes this dialog.
		mDialog.setCancelable(isCancelable);
		mManagerDialog.put(id, mDialog);
		mDialog.show();
		return mDialog;
	}

	
	/**
	 * 方法--dismissLoadDialog();方法说明--关闭加载对话框
	 * 
	 * @return:void
	 * 
	 */
	public static void dismissLoadDialog() {
		// Only the default id is closed; a loading dialog shown under another id needs
		// dismissDialog(id).
		dismissDialog(loadingId);
	}

	/**
	 * 方法--dismissDialog();方法说明--取消dialog的显示
	 * 
	 * @param id
	 * @return:void
	 * 
	 */
	public static void dismissDialog(int id) {
		Dialog dialog;
		// A missing cache or entry throws IllegalArgumentException, which the catch below turns
		// into a printed stack trace, so the call returns normally for an id with nothing cached.
		try {
			if (mManagerDialog == null) {
				throw missingDialog(id);
			}
			dialog = mManagerDialog.get(id);
			if (dialog == null) {
				throw missingDialog(id);
			}
			// Dismiss runs before removal. Once the entry is removed, the next show for this id
			// builds a new dialog.
			dialog.dismiss();
			mManagerDialog.remove(id);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private static IllegalArgumentException missingDialog(int id) {
		return new IllegalArgumentException("no dialog with id " + id
				+ " was ever shown via Activity#showDialog");
	}

	
	/**
	 * 方法--getDensity();方法说明--屏幕密度
	 * 
	 * @param context
	 * @return:float
	 * 
	 */
	public static float getDensity(Context context) {
		// Density is the pixels-per-dp factor: 1.0 at the baseline, and 3.0 where one dp spans
		// three pixels.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float scale = dm.density;
		return scale;
	}
	/**
	 * 方法--showForOneButton();方法说明--填充title，确定按钮消失弹框，设置点击事件
	 * 
	 * @param context
	 * @param title
	 * @param click
	 * 
	 */
	public static OneButtonAlertDialog showForOneButton(Context context,
			String title, View.OnClickListener click) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		OneButtonAlertDialog mDialog = (OneButtonAlertDialog) mManagerDialog
				.get(oneButtonId);
		if (mDialog == null) {
			mDialog = new OneButtonAlertDialog(context,
					R.style.Dialog_Transparent_Theme);
			mDialog.setCanceledOnTouchOutside(false);
			mManagerDialog.put(oneButtonId, mDialog);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.show();
		mDialog.setTitle(title);
		// The listener is set on every call, so a cached dialog always carries the latest click
		// handler from this overload.
		mDialog.setOnClick(click);
		return mDialog;
	}
	
	/**
	 * 方法--showForOneButton();方法说明--填充title和count，确定按钮消失弹框
	 * 
	 * @param context
	 * @param title
	 * @param count
	 * 
	 */
	public static WarringAlertDialog showForOneButton(Context context,
													  String title ,String count) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		// Unlike the other two showForOneButton overloads, this one caches a WarringAlertDialog
		// under warringId and sets the title and count on every call.
		WarringAlertDialog mDialog = (WarringAlertDialog) mManagerDialog
				.get(warringId);
		if (mDialog == null) {
			mDialog = new WarringAlertDialog(context,
					R.style.Dialog_Transparent_Theme);
			mDialog.setCanceledOnTouchOutside(false);
			mManagerDialog.put(warringId, mDialog);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.show();
		mDialog.setTitle(title);
		mDialog.setCount(count);
		return mDialog;
	}
	
	/**
	 * 方法--两个按钮的弹框，填充是内容
	 * 
	 * @param context
	 * @param title
	 * @param dismiss
	 * @param confirm
	 * @param onClickListener
	 * 
	 */
	
	public static NewStyleDialog showNewStyleTwoButton(Context context,
			String title, String dismiss, String confirm,
			View.OnClickListener onClickListener) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		// Has its own cache slot under newStyleButtonId. As in showForTwoButton, the listener is
		// bound only when the dialog is built.
		NewStyleDialog mDialog = (NewStyleDialog) mManagerDialog
				.get(newStyleButtonId);
		if (mDialog == null) {
			mDialog = new NewStyleDialog(context,
					R.style.Dialog_Transparent_Theme, onClickListener);
			mDialog.setCanceledOnTouchOutside(false);
			mManagerDialog.put(newStyleButtonId, mDialog);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.show();
		mDialog.setContent(title, dismiss, confirm);
		return mDialog;
	}
	
	/**
	 * 方法--两个按钮的电话弹框，不可取消
	 * 
	 * @param mContext
	 * @param tell
	 * @param dismiss
	 * @param confirm
	 * @param onClickListener
	 * 
	 */
	public static PhoneAlertDialog showForPhoneButton(Context mContext,
			String tell, String dismiss, String confirm,
			View.OnClickListener onClickListener) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		PhoneAlertDialog mDialog = (PhoneAlertDialog) mManagerDialog
				.get(phoneButtonId);
		// Cannot be closed by back press or an outside touch. The listener is bound only at
		// creation, while the tell text and button texts are refreshed on each call.
		if (mDialog == null) {
			mDialog = new PhoneAlertDialog(mContext,
					R.style.Dialog_Transparent_Theme, onClickListener);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mManagerDialog.put(phoneButtonId, mDialog);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.show();
		mDialog.setContent(tell, dismiss, confirm);
		return mDialog;
	}

	/**
	 * 方法--showCityDialog();方法说明--有选择和没选择两种样式
	 *
	 * @param context
	 * @param city
	 * @param tv_serviceValue
	 * @param type 为1时显示tv_type
	 * @return:void
	 *
	 */
	public static void showCityDialog(Context context, final String[] city,
									  final TextView tv_serviceValue,int type) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		// Shares citySelectId and the static views with the other showCityDialog overload, so
		// whichever overload builds the dialog decides its layout state.
		Dialog dlg = mManagerDialog.get(citySelectId);
		if (dlg == null) {
			dlg = new Dialog(context, R.style.Dialog_Transparent_Theme);
			layout = (LinearLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.radius_diaog, null);
			layout.setMinimumWidth(10000);
			dlg.setCanceledOnTouchOutside(false);
			mManagerDialog.put(citySelectId, dlg);
			radius_picker = (NumberPicker) layout
					.findViewById(R.id.radius_picker);
			PUB.setNumberPickerDividerColor(context, radius_picker);
			radius_picker
					.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

			dismiss = (TextView) layout.findViewById(R.id.dismiss);
			save = (TextView) layout.findViewById(R.id.save);

			TextView tv_type = (TextView) layout.findViewById(R.id.tv_type);
			// type is read only while the dialog is built. A dialog reused from the cache keeps
			// the tv_type visibility it was built with, and the other overload never changes it.
			if (type==1){
				tv_type.setVisibility(View.VISIBLE);
			}
		}
		radius_picker.setDisplayedValues(null);
		radius_picker.setMinValue(0);
		radius_picker.setMaxValue(city.length - 1);
		radius_picker.setDisplayedValues(city);
		dismiss.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismissDialog(citySelectId);
			}
		});
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_serviceValue.setText(city[radius_picker.getValue()].toString());
				dismissDialog(citySelectId);
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		if (dlg.isShowing()) {
			dlg.dismiss();
		}
		dlg.show();
	}
	/**
	 * 方法--showDifferentTextDialog();方法说明--填充标题和内容，指定文字和颜色
	 * 
	 * @param context
	 * @param title
	 * @param count
	 * @param text
	 * @param color
	 * 
	 */

	public static WarringAlertDialog showDifferentTextDialog(Context context,
			String title ,String count, String text, int color) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		// warringId2 keeps this dialog separate from the one showForOneButton(context, title,
		// count) caches under warringId, so both can exist at once.
		WarringAlertDialog mDialog = (WarringAlertDialog) mManagerDialog
				.get(warringId2);
		if (mDialog == null) {
			mDialog = new WarringAlertDialog(context,
					R.style.Dialog_Transparent_Theme);
			mDialog.setCanceledOnTouchOutside(false);
			mManagerDialog.put(warringId2, mDialog);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.show();
		mDialog.setTitle(title);
		mDialog.setCount(count,text,color);
		return mDialog;
	}




}
