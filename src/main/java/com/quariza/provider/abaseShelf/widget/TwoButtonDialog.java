/*
 * A dialog on the dialog_onebutton layout with a title, a count line and two buttons. The right
 * button runs the caller's listener, and the left one dismisses the dialog and also dismisses
 * whatever DialogUtil holds under twoButtonId. All views are bound in onCreate, so setContent must
 * be called only after the dialog has been created or shown.
 */
package com.quariza.provider.abaseShelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.DialogUtil;

public class TwoButtonDialog extends Dialog implements android.view.View.OnClickListener {

    View.OnClickListener onClickListener;
    TextView AlertTitle;
    TextView AlertLeftBtn;
    TextView AlertRightBtn;
    TextView tv_count;

    public TwoButtonDialog(Context context, int theme, View.OnClickListener onClickListener) {
        super(context, theme);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_onebutton);
        AlertTitle = (TextView) findViewById(R.id.tv_dialog_double_title);
        AlertLeftBtn = (TextView) findViewById(R.id.tv_settings_quit_cancel);
        AlertRightBtn = (TextView) findViewById(R.id.tv_settings_quit_ok);
        tv_count = (TextView)findViewById(R.id.tv_count);

        AlertRightBtn.setOnClickListener(onClickListener);
        AlertLeftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Uses the same DialogUtil.twoButtonId as TwoButtonAlertDialog.
        if (v.getId() == R.id.tv_settings_quit_cancel) {
            dismiss();
            DialogUtil.dismissDialog(DialogUtil.twoButtonId);

        }

    }

    /**
     * Fills in the title, the count line and both button labels, in that order of arguments. All
     * four views are assigned in onCreate, so this needs a created dialog.
     */
    public void setContent(String title,String count, String dismiss, String confirm) {
        AlertTitle.setText(title);
        tv_count.setText(count);
        AlertLeftBtn.setText(dismiss);
        AlertRightBtn.setText(confirm);

    }
}
