/*
 * Feeds a fixed list of eight weight-range labels to a list, one label per row. getItem returns
 * the label string and getItemId returns its index.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;

/**
 * Weight ranges of WeightPopuView. The popup parses each label: "不限", "<N吨", ">N吨" or "A-B吨".
 */
public class WeightAdapter extends BaseAdapter {

	/**
	 * Array order is row order, so a row's position indexes straight into this array.
	 */
	private static final String[] WEIGHTS = {"不限", "<10吨", "10-50吨", "50-100吨", "100-500吨",
			"500-1000吨", "1000-3000吨", ">3000吨"};

	private LayoutInflater mLayoutInflater;

	public WeightAdapter(Context activity) {
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return WEIGHTS.length;
	}

	@Override
	public Object getItem(int position) {
		return WEIGHTS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, and its text is set again on every call so no old
			// label stays.
			convertView = mLayoutInflater.inflate(R.layout.adapter_procitarea_item, null, false);
		}
		((TextView) convertView.findViewById(R.id.tv_ehicle_name)).setText(WEIGHTS[position]);
		return convertView;
	}
}
