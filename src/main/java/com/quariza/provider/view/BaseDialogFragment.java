/*
 * Base class for full-width dialog fragments, like the bottom variant except that the default
 * placement is the top of the screen. getStyleId feeds both setStyle in onCreate and the window
 * animation in initDialog. onStart calls only the no-argument initDialog, so a subclass that wants
 * bottom placement must override onStart or initDialog to call initDialog(boolean) instead.
 */
package com.quariza.provider.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Dialog dialog;
    protected int styleId;
    protected Context mContext;
    protected OnSureListener mSureListener;
    protected OnCancelListener mCancelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        styleId = getStyleId();
        setStyle(DialogFragment.STYLE_NO_FRAME, styleId);
    }


    protected void initDialog() {
        dialog = getDialog();
        // Top gravity combined with MATCH_PARENT width makes the dialog span the screen just below
        // the status area. Outside touches do not dismiss it.
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = styleId;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Any value of b gives the same result: bottom gravity, with every other attribute identical
     * to initDialog().
     */
    protected void initDialog(boolean b) {
        dialog = getDialog();
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = styleId;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        initDialog();
    }

    public void setOnSureListener(OnSureListener sureListener) {
        mSureListener = sureListener;
    }

    /**
     * Read once in onCreate; changing the returned value later does not affect a dialog that has
     * already been created.
     */
    public  abstract  int  getStyleId();
    public interface OnSureListener {
        void doSure(Object data);
    }

    public interface OnCancelListener {
        void doCancel(Object data);
    }
}
