/*
 * A two-button confirm dialog on the dialog_phone layout. The right button runs the caller's
 * listener, and the left button closes the dialog. Views are bound in onCreate, so setContent
 * works only after the dialog has been created or shown.
 */
package com.quariza.provider.abaseShelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.DialogUtil;

public class PhoneAlertDialog extends Dialog implements android.view.View.OnClickListener {

    View.OnClickListener onClickListener;
    TextView AlertTitle;
    TextView AlertLeftBtn;
    TextView AlertRightBtn;


    /**
     * Leaves onClickListener null, so the right button gets no handler and clicks on it do
     * nothing.
     */
    public PhoneAlertDialog(Context context) {
        super(context);

    }
    public PhoneAlertDialog(Context context, int theme, View.OnClickListener onClickListener) {
        super(context, theme);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone);
        AlertTitle = (TextView) findViewById(R.id.tv_dialog_double_title);
        AlertLeftBtn = (TextView) findViewById(R.id.tv_settings_quit_cancel);
        AlertRightBtn = (TextView) findViewById(R.id.tv_settings_quit_ok);

        AlertRightBtn.setOnClickListener(onClickListener);
        AlertLeftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dismisses this dialog and also asks DialogUtil to dismiss phoneButtonId.
        if (v.getId() == R.id.tv_settings_quit_cancel) {
            dismiss();
            DialogUtil.dismissDialog(DialogUtil.phoneButtonId);

        }

    }

    /**
     * Sets the title and both button labels. The views are assigned in onCreate, so calling this
     * earlier dereferences null fields.
     */
    public void setContent(String title, String dismiss, String confirm) {
        AlertTitle.setText(title);
        AlertLeftBtn.setText(dismiss);
        AlertRightBtn.setText(confirm);

    }
}
