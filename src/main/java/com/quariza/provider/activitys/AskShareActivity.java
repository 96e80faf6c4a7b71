/*
 * Shows the inquiry-share screen by inflating ctivity_askshare; finView, setListener and loadData
 * have empty bodies, so it binds no views, sets no listeners and requests nothing.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;

import java.util.HashMap;

/**
 * 询价分享
 */
public class AskShareActivity extends BaseActivity {
    @Override
    protected View onCreateView(LayoutInflater mInflater, Bundle savedInstanceState) {
        return mInflater.inflate(R.layout.ctivity_askshare, null);
    }

    @Override
    protected void finView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }
}
