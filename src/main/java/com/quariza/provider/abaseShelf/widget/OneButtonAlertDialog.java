/*
 * A single-button alert dialog built on the dialog_single layout. The button's views are looked up
 * in onCreate, which runs when the dialog is first created or shown. By default the button closes
 * the dialog through DialogUtil, and setOnClick can replace that handler.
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
 * @description 项目弹框需要显示一个按钮的时候
 */
public class OneButtonAlertDialog extends Dialog implements android.view.View.OnClickListener {
    TextView AlertTitle;
    TextView AlertBtn;
    String title;
    View.OnClickListener click;
    public OneButtonAlertDialog(Context context, int theme)  {
        super(context,theme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single);
        findView();
        AlertTitle.setText(title);
    }

    /**
     * Looks the title view up on first use if onCreate has not assigned it yet.
     */
    public void setTitle(String title) {
        if (AlertTitle == null) {
            AlertTitle = (TextView) findViewById(R.id.tv_dialog_single_title);
        }
        AlertTitle.setText(title);
    }

    private void findView() {
        AlertTitle = (TextView) findViewById(R.id.tv_dialog_single_title);
        AlertBtn = (TextView) findViewById(R.id.tv_settings_quit_cancels);
        // The default handler closes the dialog through DialogUtil with oneButtonId. A listener
        // passed to setOnClick replaces it.
        if (click == null) {
            AlertBtn.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_settings_quit_cancels) {
            DialogUtil.dismissDialog(DialogUtil.oneButtonId);
        }
    }

    /**
     * AlertBtn is assigned only in findView during onCreate, so this must be called after the
     * dialog has been created.
     */
    public void setOnClick(View.OnClickListener click) {
        this.click = click;
        AlertBtn.setOnClickListener(click);
    }
}
