/*
 * Base class for dialog fragments shown as full-width sheets anchored to the bottom of the screen.
 * A subclass supplies one style id through getStyleId; onCreate applies it as a frameless style,
 * and initDialog reuses it as the window animation. Placement is set in onStart, the first point
 * at which the dialog window exists, and it is applied again on every start.
 */
package com.quariza.provider.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class BaseBottomDialogFragment extends DialogFragment {
    protected Dialog dialog;
    protected int styleId;
    protected Context mContext;
    /**
     * This class stores only mSureListener, through setOnSureListener; mCancelListener is never
     * set here.
     */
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
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = styleId;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Only outside touches are blocked; the dialog can still be cancelled with the back key.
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
     * Called from onCreate, before any view exists. The value must work both as a setStyle theme
     * and as a windowAnimations style.
     */
    public  abstract  int  getStyleId();
    public interface OnCancelListener {
        void doCancel(Object data);
    }
    public interface OnSureListener {
        void doSure(Object data);
    }
}
