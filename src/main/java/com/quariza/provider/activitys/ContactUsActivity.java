/*
 * Shows a static contact page: it inflates the layout and sets the title text, with no listeners
 * and no data loading.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;

import java.util.HashMap;

public class ContactUsActivity extends BaseActivity {
    private View iv_mainTitle;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_contactus, null);
    }

    @Override
    protected void finView() {
        // The title view must be found here before setTitle can write the page title into it.
        iv_mainTitle= findViewById(R.id.iv_mainTitle);
        setTitle(iv_mainTitle, "联系我们");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }
}
