/*
 * Shows a themed dialog with two buttons and passes each tap to the context the dialog was built
 * with. The layout and its click listeners are attached in onCreate, so the buttons respond only
 * once the dialog has been shown.
 */
package com.quariza.provider.abaseShelf.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quariza.provider.R;

/**
 * The bar shown under a long-pressed list row. The context passed in implements
 * IDialogOnclickInterface and gets the two button taps.
 */
public class LongPushDelDialog extends Dialog implements View.OnClickListener {

	private final Context context;

	public interface IDialogOnclickInterface {
		void leftOnclick();

		void rightOnclick();
	}

	public LongPushDelDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.long_push_del_dialog);
		findViewById(R.id.long_push_del_left).setOnClickListener(this);
		findViewById(R.id.long_push_del_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The cast happens on each click, not in the constructor, so a context that does not
		// implement the interface fails here with a ClassCastException on the first tap.
		IDialogOnclickInterface callback = (IDialogOnclickInterface) context;
		if (v.getId() == R.id.long_push_del_left) {
			callback.leftOnclick();
		} else if (v.getId() == R.id.long_push_del_right) {
			callback.rightOnclick();
		}
	}
}
