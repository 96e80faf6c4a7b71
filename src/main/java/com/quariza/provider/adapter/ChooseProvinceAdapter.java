/*
 * Lists provinces either from Province beans or from plain name strings. The chosen row gets a
 * white background and disabled text, while the other rows get the light_balack color. The two
 * setDatas overloads fill separate fields. getCount uses the string array whenever it is set,
 * getView reads the bean list first, and getItem only reads the bean list, returning null when
 * just the array was given.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.bean.Province;

import java.util.List;

public class ChooseProvinceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<Province> provinceList;
	private String[] provinceArray;
	private Province entity;
	/**
	 * Index of the chosen row; -1 means none. getSelect returns it unchanged.
	 */
	private int isSelete = -1;

	public ChooseProvinceAdapter(Context activity) {
		this.context = activity;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		if (provinceArray != null) {
			return provinceArray == null ? 0 : provinceArray.length;
		} else {
			return provinceList == null ? 0 : provinceList.size();
		}
	}

	@Override
	public Province getItem(int position) {

		return provinceList == null ? null : provinceList.get(position);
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
			convertView = mLayoutInflater.inflate(R.layout.adapter_procitarea_item, null, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_ehicle_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the background and the enabled state are set on each branch so a recycled row drops
		// the styling of its earlier position.
		if (position == isSelete) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tv_name.setEnabled(false);
		} else {
			holder.tv_name.setEnabled(true);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.light_balack));
		}
		if (provinceList != null) {
			entity = provinceList.get(position);
			if (entity != null) {

				holder.tv_name.setText(entity.province_name);
			}
		}else if(provinceArray!=null){
			// Array mode: the row text is the plain name at the same index.
			holder.tv_name.setText(provinceArray[position]);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
	}

	public void setDatas(String[] provinceArrays) {
		this.provinceArray = provinceArrays;
		this.notifyDataSetChanged();
	}

	public void setSelect(int isSelete) {
		this.isSelete = isSelete;
		notifyDataSetChanged();
	}

	public int getSelect() {
		return isSelete;
	}

	public void setDatas(List<Province> provinceList) {
		this.provinceList = provinceList;
		this.notifyDataSetChanged();
	}
}
