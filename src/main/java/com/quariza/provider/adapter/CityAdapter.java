/*
 * Builds an alphabetical city list for an index-style picker. Cities come either from a
 * SedbarCity, whose letter groups are merged into one list, or from a ready list, and either way
 * they are sorted with PinyinComparator. getSectionForPosition and getPositionForSection link rows
 * to their first letter, and getView uses them to show a title above only the first city of each
 * letter. That title shows the city's full city_pinyin text.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.bean.BarCityBean;
import com.quariza.provider.bean.SedbarCity;
import com.quariza.provider.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityAdapter extends BaseAdapter {
	private Context context;
	private SedbarCity cityData;
	/**
	 * Starts empty for doneData to fill; the list constructor replaces it with the caller's list.
	 */
	private List<BarCityBean> city_list = new ArrayList<BarCityBean>();
	private PinyinComparator pinyinComparator;

	public CityAdapter(Context context, SedbarCity cityData) {
		this.context = context;
		this.cityData = cityData;
		pinyinComparator = new PinyinComparator();

		doneData(cityData);
	}

	public CityAdapter(Context context, List<BarCityBean> city_list) {
		this.context = context;
		this.city_list = city_list;
		pinyinComparator = new PinyinComparator();
		// Sorts the caller's list in place, because the adapter keeps and reads that same list.
		Collections.sort(city_list, pinyinComparator);

	}

	/**
	 * Appends each letter group in turn and then sorts the whole list, so the order of the groups
	 * does not decide the final row order. Every group listed must be non-null, because addAll
	 * rejects null.
	 */
	private void doneData(SedbarCity dxata) {
		city_list.addAll(dxata.A);
		city_list.addAll(dxata.B);
		city_list.addAll(dxata.C);
		city_list.addAll(dxata.D);
		city_list.addAll(dxata.E);
		city_list.addAll(dxata.F);
		city_list.addAll(dxata.G);
		city_list.addAll(dxata.H);
		city_list.addAll(dxata.I);
		city_list.addAll(dxata.J);
		city_list.addAll(dxata.K);
		city_list.addAll(dxata.L);
		city_list.addAll(dxata.M);
		city_list.addAll(dxata.N);
		city_list.addAll(dxata.O);
		city_list.addAll(dxata.Q);
		city_list.addAll(dxata.R);
		city_list.addAll(dxata.S);
		city_list.addAll(dxata.T);
		city_list.addAll(dxata.U);
		city_list.addAll(dxata.W);
		city_list.addAll(dxata.X);
		city_list.addAll(dxata.Z);

		Collections.sort(city_list, pinyinComparator);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return city_list.size();
	}

	@Override
	public Object getItem(int position) {
		return city_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BarCityBean bean = city_list.get(position);
		int section = getSectionForPosition(position);
		// A row is a section head when it is the first index whose pinyin starts with its letter.
		// With sorted rows Anqing, Baoding, Beijing, position 1 has section 66 and
		// getPositionForSection(66) returns 1, so Baoding gets the title and Beijing does not.
		if (position == getPositionForSection(section)) {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(bean.city_pinyin);
		} else {
			holder.tv_title.setVisibility(View.GONE);
		}
		holder.tv.setText(bean.city_name);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv;
		private TextView tv_title;
	}

	public int getSectionForPosition(int position) {
		// The section is the char code of the upper-cased first pinyin character: "Beijing" gives
		// 'B', which is 66. city_pinyin must be non-empty.
		return city_list.get(position).city_pinyin.toUpperCase().charAt(0);
	}

	/**
	 * Scans from the top and returns the first index whose upper-cased first pinyin letter equals
	 * section, or -1 when no city starts with it. Each call takes time in proportion to the list
	 * size, and getView calls it once for every bound row.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = city_list.get(i).city_pinyin;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
