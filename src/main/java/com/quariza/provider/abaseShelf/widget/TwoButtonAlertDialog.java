/*
 * A two-button alert on the dialog_double layout with a title, a left cancel button and a right
 * confirm button. The constructor chooses the listeners, and onCreate binds the views and attaches
 * the listeners. setContent fills in the texts, so it must run after the dialog has been created.
 * The right button never closes the dialog by itself; only its listener decides what happens.
 */
package com.quariza.provider.abaseShelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.DialogUtil;

/**
 * @Title: TwoButtonAlertDialog.java
 * @Description: 双按钮弹框
 */

public class TwoButtonAlertDialog extends Dialog implements android.view.View.OnClickListener {

    // 确认按钮
    View.OnClickListener onClickListener;
    // 取消按钮
    View.OnClickListener onCancelListener;
    // 提示标题
    TextView AlertTitle;
    // 左边btn
    TextView AlertLeftBtn;
    // 右边btn
    TextView AlertRightBtn;
    String title;
    String dismiss;
    String confirm;

    /**
     * Same as the four-argument constructor with a null cancel listener, so the left button falls
     * back to onClick.
     */
    public TwoButtonAlertDialog(Context context, int theme, View.OnClickListener onClickListener) {
        super(context, theme);
        this.onClickListener = onClickListener;
    }

    /**
     * onCancelListener may be null. The left button then uses onClick below.
     */
    public TwoButtonAlertDialog(Context context, int theme, View.OnClickListener onClickListener, View.OnClickListener onCancelListener) {
        super(context, theme);
        this.onCancelListener = onCancelListener;
        this.onClickListener = onClickListener;
    }

    /**
     * Listeners are attached here rather than in the constructor because the button views exist
     * only after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_double);
        AlertTitle = (TextView) findViewById(R.id.tv_dialog_double_title);
        AlertLeftBtn = (TextView) findViewById(R.id.tv_settings_quit_cancel);
        AlertRightBtn = (TextView) findViewById(R.id.tv_settings_quit_ok);

        AlertRightBtn.setOnClickListener(onClickListener);
        if (onCancelListener != null) {
            AlertLeftBtn.setOnClickListener(onCancelListener);

        } else {
            AlertLeftBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // This default cancel path runs only when no cancel listener was given. It dismisses this
        // dialog, then DialogUtil.twoButtonId.
        if (v.getId() == R.id.tv_settings_quit_cancel) {
            dismiss();
            DialogUtil.dismissDialog(DialogUtil.twoButtonId);

        }

    }

    /**
     * The left label is the dismiss text and the right one is the confirm text. The views are set
     * in onCreate, so this throws if called before the dialog is created.
     */
    public void setContent(String title, String dismiss, String confirm) {
        AlertTitle.setText(title);
        AlertLeftBtn.setText(dismiss);
        AlertRightBtn.setText(confirm);

    }
}
