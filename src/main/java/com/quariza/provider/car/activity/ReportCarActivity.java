/*
 * Activity in which every BaseActivity hook is empty: onCreateView returns null, and no views,
 * listeners or requests are set up.
 */
package com.quariza.provider.car.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quariza.provider.abaseShelf.base.BaseActivity;

import java.util.HashMap;

/**
 * 报运车辆
 */
public class ReportCarActivity extends BaseActivity {

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return null;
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
