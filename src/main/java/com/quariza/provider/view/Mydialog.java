/*
 * Dialog whose show and dismiss are overridden with empty bodies, so calling either of them does
 * nothing to any window.
 */
package com.quariza.provider.view;

import android.app.Dialog;
import android.content.Context;

public class Mydialog extends Dialog{

    public Mydialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {

    }

    @Override
    public void show() {

    }

    @Override
    public void dismiss() {

    }

    public void initData() {

    }
}
