/*
 * Lists area names for picking and marks the one row chosen through setSelect by showing its text
 * disabled. setDatas supplies the AreaBean list and setSelect moves the marker, and both refresh
 * the list.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.bean.AreaBean;

import java.util.List;

public class ChooseAreaAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<AreaBean> areaList;
	private AreaBean entity;
	/**
	 * Position of the marked row; -1 means no row is marked.
	 */
	private int isSelete = -1;

	public ChooseAreaAdapter(Context activity) {
		this.context = activity;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return areaList == null ? 0 : areaList.size();
	}

	@Override
	public AreaBean getItem(int position) {
		return areaList == null ? null : areaList.get(position);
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
		// The enabled state is set on both branches because a recycled row may still carry the
		// disabled state from an earlier position.
		if (position == isSelete) {
			holder.tv_name.setEnabled(false);
		} else {
			holder.tv_name.setEnabled(true);
		}
		if (areaList != null) {
			entity = areaList.get(position);
		}
		if (entity != null) {
			holder.tv_name.setText(entity.area_name);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
	}

	public void setSelect(int isSelete) {
		this.isSelete = isSelete;
		notifyDataSetChanged();
	}
	
	public void setDatas(List<AreaBean> areaList) {
		this.areaList = areaList;
		this.notifyDataSetChanged();
	}
}
