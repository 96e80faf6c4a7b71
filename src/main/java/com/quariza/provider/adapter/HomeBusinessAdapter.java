package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariza.provider.R;

/**
 * Business tiles of the old ship home (MainFragment). MainFragment.onItemClick maps the positions:
 * 0 real-time orders, 1 search, 3 policies; 2 has no screen yet.
 */
public class HomeBusinessAdapter extends BaseAdapter {

	private String[] names = {"实时订单", "搜索货源", "敬请期待", "保单查询"};
	private int[] imgs = {R.drawable.ic_wuliu_red, R.drawable.ic_location, R.drawable.ic_add, R.drawable.ic_sinsure};

	private LayoutInflater mLayoutInflater;

	public HomeBusinessAdapter(Context context) {
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_service_item, null);
		}
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(imgs[position]);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(names[position]);
		return convertView;
	}
}
