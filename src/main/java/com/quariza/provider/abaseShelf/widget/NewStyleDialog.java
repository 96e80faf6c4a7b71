package com.quariza.provider.abaseShelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.DialogUtil;

/**
 * @Title: NewStyleDialog.java
 * @Description: 全新格式的双按钮弹框
 */

public class NewStyleDialog extends Dialog implements android.view.View.OnClickListener {

    View.OnClickListener onClickListener;
    View.OnClickListener onCancelListener;
    TextView AlertTitle;
    TextView AlertLeftBtn;
    TextView AlertRightBtn;
    String title;
    String dismiss;
    String confirm;

    public NewStyleDialog(Context context, int theme, View.OnClickListener onClickListener) {
        super(context, theme);
        this.onClickListener = onClickListener;
    }

    /**
     * onCancelListener may be null. The left button then falls back to this dialog's onClick.
     */
    public NewStyleDialog(Context context, int theme, View.OnClickListener onClickListener, View.OnClickListener onCancelListener) {
        super(context, theme);
        this.onCancelListener = onCancelListener;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_double);
        AlertTitle = (TextView) findViewById(R.id.tv_dialog_double_title);
        AlertLeftBtn = (TextView) findViewById(R.id.tv_settings_quit_cancel);
        AlertRightBtn = (TextView) findViewById(R.id.tv_settings_quit_ok);

        // The right button always gets the caller's listener. The left button gets the cancel
        // listener if one was given, otherwise onClick below, which closes it and drops it from DialogUtil's cache.
        AlertRightBtn.setOnClickListener(onClickListener);
        if (onCancelListener != null) {

            AlertLeftBtn.setOnClickListener(onCancelListener);

        } else {
            AlertLeftBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_settings_quit_cancel) {
            DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
        }
    }

    /**
     * Call only after show(). The TextViews are looked up in onCreate and are null before it runs.
     */
    public void setContent(String title, String dismiss, String confirm) {
        AlertTitle.setText(title);
        AlertLeftBtn.setText(dismiss);
        AlertRightBtn.setText(confirm);

    }
}
