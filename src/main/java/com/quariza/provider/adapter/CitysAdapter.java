/*
 * Shows a list of CityBean entries, one city name per row, and marks at most one chosen row.
 * setDatas replaces the list and setSelect records the chosen position; both call
 * notifyDataSetChanged, so getView redraws the visible rows with the new data or selection.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.bean.CityBean;

import java.util.List;

/**
 * City column of the province/city pickers (ChooseCitysActivity, ChooseCityPopuwindow), built like
 * ChooseAreaAdapter over CityBean.city_name.
 */
public class CitysAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<CityBean> cityList;
	/**
	 * -1 means no row is chosen; positions start at 0, so no row matches until setSelect is
	 * called.
	 */
	private int isSelete = -1;

	public CitysAdapter(Context activity) {
		this.context = activity;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Until setDatas is called the list is null and counts as empty.
		return cityList == null ? 0 : cityList.size();
	}

	@Override
	public CityBean getItem(int position) {
		return cityList == null ? null : cityList.get(position);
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
		// The selected row gets a light_balack background and disabled text; both branches set
		// both properties because recycled rows keep their old state.
		if (position == isSelete) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.light_balack));
			holder.tv_name.setEnabled(false);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tv_name.setEnabled(true);
		}
		CityBean entity = getItem(position);
		holder.tv_name.setText(entity == null ? "" : entity.city_name);
		return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
	}

	/**
	 * Takes a row position, and -1 clears the mark.
	 */
	public void setSelect(int isSelete) {
		this.isSelete = isSelete;
		notifyDataSetChanged();
	}

	public int getSelect() {
		return isSelete;
	}

	/**
	 * Keeps the given list itself and leaves the chosen index as it was, so it still marks the
	 * same position in the new data.
	 */
	public void setDatas(List<CityBean> cityList) {
		this.cityList = cityList;
		this.notifyDataSetChanged();
	}
}
