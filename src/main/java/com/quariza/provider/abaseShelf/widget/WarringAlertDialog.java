/*
 * A single-button warning dialog on the dialog_single_warring layout with a title, a count line
 * and a close button. The title and button are bound in onCreate. The count view is looked up only
 * when setCount first needs it. The button closes through DialogUtil unless setOnClick installs
 * another listener.
 */
package com.quariza.provider.abaseShelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.view.MyTextView;

public class WarringAlertDialog  extends Dialog implements android.view.View.OnClickListener {
    TextView alertTitle;
    MyTextView alertCount;
    TextView alertBtn;
    String title;
    View.OnClickListener click;

    /**
     * Only the context and theme are taken here; the listener and texts are supplied later through
     * the setters.
     */
    public WarringAlertDialog(Context context, int theme)  {
        super(context,theme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_warring);
        findView();
        alertTitle.setText(title);
    }

    public void setTitle(String title) {
        if (alertTitle == null) {
            alertTitle = (TextView) findViewById(R.id.tv_dialog_single_title);
        }
        alertTitle.setText(title);
    }

    private void findView() {
        alertTitle = (TextView) findViewById(R.id.tv_dialog_single_title);
        alertBtn = (TextView) findViewById(R.id.tv_settings_quit_cancels);
        if (click == null) {
            alertBtn.setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View v) {

        // Closes through warringId and warringId2 rather than calling dismiss() on this dialog.
        if (v.getId() == R.id.tv_settings_quit_cancels) {
            DialogUtil.dismissDialog(DialogUtil.warringId);
            DialogUtil.dismissDialog(DialogUtil.warringId2);
        }
    }

    /**
     * alertBtn is assigned only in findView during onCreate, so this must run after the dialog has
     * been created.
     */
    public void setOnClick(View.OnClickListener click) {
        this.click = click;
        alertBtn.setOnClickListener(click);
    }
    /**
     * The count view is looked up lazily on first use and kept for later calls, including the
     * three-argument overload below.
     */
    public void setCount(String count){
        if(alertCount==null){
            alertCount = (MyTextView) findViewById(R.id.tv_dialog_single_count);
        }
        alertCount.setText(count);

    }
    /**
     * Passes the count, a piece of text and a color to MyTextView's setSpecifiedTextsColor instead
     * of setting plain text.
     */
    public void setCount(String count,String text,int color){
        if(alertCount==null){
            alertCount = (MyTextView) findViewById(R.id.tv_dialog_single_count);
        }
        alertCount.setSpecifiedTextsColor(count,text,color);

    }
}
