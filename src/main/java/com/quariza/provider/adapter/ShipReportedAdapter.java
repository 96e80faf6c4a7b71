/*
 * Shows reported empty-vessel entries, one row per EmptyVehicleBean, with operator, type, start
 * place, tonnage, date and an action button. The list starts unset and is supplied through
 * setDatas, which refreshes the view; with no list there are no rows. The button's text and click
 * action depend on the entry's status: "1" opens ReportedShipActivity with the entry passed as the
 * "reporeted_ship" extra, "3" shows a toast, and other statuses do nothing on click.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.ReportedShipActivity;
import com.quariza.provider.bean.EmptyVehicleBean;

import java.util.List;

public class ShipReportedAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context context;
	/**
	 * Null until setDatas is called, and getCount reports zero until then.
	 */
	private List<EmptyVehicleBean> vehicleList;

	public ShipReportedAdapter(Context vehicleActivity) {
		context = vehicleActivity;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return vehicleList == null ? 0 : vehicleList.size();
	}

	@Override
	public EmptyVehicleBean getItem(int position) {
		// Returns null when no list is set; a position outside the list throws from List.get.
		return vehicleList != null ? vehicleList.get(position) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.adapter_emptyvehicle_item,
					null, false);
			holder.tv_username = (TextView) view.findViewById(R.id.tv_username);
			holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			holder.tv_start = (TextView) view.findViewById(R.id.tv_start);
			holder.tv_end = (TextView) view.findViewById(R.id.tv_end);
			holder.tv_lasttime = (TextView) view.findViewById(R.id.tv_lasttime);
			holder.tv_weight = (TextView) view.findViewById(R.id.tv_weight);
			holder.tv_shipname = (TextView) view.findViewById(R.id.tv_shipname);
			holder.bt_rightnow = (TextView) view.findViewById(R.id.bt_rightnow);
			// The button's text from the layout is saved before any row changes it, so that a
			// recycled row with status "0" or "1" can put it back.
			holder.bt_rightnow_text = holder.bt_rightnow.getText();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		EmptyVehicleBean entity = null;
		if (vehicleList != null) {
			entity = vehicleList.get(position);
		}
		// With a null entry the row is returned untouched, keeping whatever a recycled view last
		// showed.
		if (entity != null) {
			holder.tv_username.setText(entity.operator);
			holder.tv_type.setText(entity.type);
			holder.tv_start.setText(entity.empty_ship_start);
			holder.tv_weight.setText(entity.tonnage);
			// empty_ship_date must parse as an int or the row throws. At 0 or below, tv_lasttime
			// is cleared.
			int time = Integer.parseInt(entity.empty_ship_date);
			if (time > 0) {
				holder.tv_lasttime.setText(TimeStringToLongUtils
						.getStringYearTime(entity.empty_ship_date));
			} else {
				holder.tv_lasttime.setText("");
			}
			// Captured as final so the click listener below sees this row's status.
			final String status = entity.status;

			// Only "2" and "3" change the button text. For "0" and "1" the button shows the
			// text it had in the layout.
			if (!"0".equals(status) && !"1".equals(status)) {
				if ("2".equals(status)) {
					holder.bt_rightnow.setText("未审核");
				} else if ("3".equals(status)) {
					// 取消上报
					holder.bt_rightnow.setText("取消上报");
				}
			} else {
				holder.bt_rightnow.setText(holder.bt_rightnow_text);
			}

			// 设置接单按钮
			final EmptyVehicleBean finalEntity = entity;
			holder.bt_rightnow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if ("3".equals(status)) {
						ToastUtil.showToast(context, "取消上报");
					} else if ("1".equals(status)) {
						// 通过后可跳转
						Intent intent = new Intent();
						intent.setClass(context, ReportedShipActivity.class);
						intent.putExtra("reporeted_ship", finalEntity);
						context.startActivity(intent);
					}
				}
			});
		}

		return view;
	}

	/**
	 * Replaces the list reference and redraws; passing null empties the view.
	 */
	public void setDatas(List<EmptyVehicleBean> orderList) {
		vehicleList = orderList;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		TextView tv_username, tv_type, tv_start, tv_shipname, tv_end,
				tv_lasttime, tv_weight, bt_rightnow;
		CharSequence bt_rightnow_text;
	}
}
