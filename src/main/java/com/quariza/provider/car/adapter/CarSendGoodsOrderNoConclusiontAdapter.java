/*
 * Turns a list of send-goods orders into rows that show the route, a goods summary, the loading
 * time, the number of quotes and the lowest quote. Each inflated row is reused through a
 * ViewHolder kept in its tag. getView hands place names to toChangeCity and the summary to
 * stringBuffer, then sets the remaining fields itself. The order list is held by reference and may
 * be null.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.bean.SendGoodsOrderBean;

import java.util.List;

public class CarSendGoodsOrderNoConclusiontAdapter extends BaseAdapter {

	private Context context;
	private List<SendGoodsOrderBean.SendGoodsOrder> list;
	private LoginBean loginInfo;

	public CarSendGoodsOrderNoConclusiontAdapter(Context context,
			List<SendGoodsOrderBean.SendGoodsOrder> list, LoginBean loginInfo) {
		super();
		this.context = context;
		this.list = list;
		this.loginInfo = loginInfo;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list, so getView is never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position returns null here and id 0 below, so callers read orders from the list
		// they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			// Child views are looked up only when a row is first inflated; recycled rows return
			// their holder from the tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_sendgoods_daique, null);
			holder = new ViewHolder();
			holder.ic_msg = convertView.findViewById(R.id.ic_msg);
			holder.tv_begin_city = (TextView) convertView
					.findViewById(R.id.tv_begin_city);
			holder.tv_begin_area = (TextView) convertView
					.findViewById(R.id.tv_begin_area);
			holder.car_num = (TextView) convertView.findViewById(R.id.car_num);
			holder.tv_end_city = (TextView) convertView
					.findViewById(R.id.tv_end_city);
			holder.tv_end_area = (TextView) convertView
					.findViewById(R.id.tv_end_area);
			holder.tv_types = (TextView) convertView
					.findViewById(R.id.tv_types);
			holder.tv_lasttime = (TextView) convertView
					.findViewById(R.id.tv_lasttime);
			holder.tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SendGoodsOrderBean.SendGoodsOrder sendGoodsOrder = list.get(position);
		// A null entry in the list is skipped, so only non-null orders are bound.
		if (sendGoodsOrder != null) {

			toChangeCity(sendGoodsOrder, holder);

			String types = stringBuffer(sendGoodsOrder);
			holder.tv_types.setText(types);

			// A missing or empty slot is shown as "不限" after the formatted loading time.
			String time = sendGoodsOrder.loading_timeslot;
			if (time == null || "".equals(time)) {
				time = "不限";
			}
			holder.tv_lasttime.setText(TimeStringToLongUtils
					.getStringHTime(sendGoodsOrder.loading_time) + " " + time);

			// Shows the quote count with the "个" suffix, e.g. 3 becomes "3个".
			holder.tv_nums.setText(sendGoodsOrder.quote_count + "个");

			String quate_min = sendGoodsOrder.quote_min;
			holder.tv_money.setText("¥" + quate_min);

			// Cleared before the check so a recycled row never keeps another order's vehicle
			// count; only counts above one are shown.
			holder.car_num.setText("");
			String carnum = sendGoodsOrder.car_num;
			if (carnum != null && !"".equals(carnum)) {
				int car_num = Integer.parseInt(sendGoodsOrder.car_num);
				if (car_num > 1) {
					holder.car_num.setText(sendGoodsOrder.car_num + "车");
				}

			}

		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_begin_city, tv_begin_area, car_num, tv_end_city,
				tv_end_area;
		TextView tv_types;
		TextView tv_lasttime;
		TextView tv_nums;
		TextView tv_money;
		View ic_msg;
	}

	/**
	 * Works like the summary in the order adapter, with two differences. When tons, volume and
	 * kilograms are all zero or less, it appends " | -- ". A missing or non-positive length
	 * appends five spaces. Example: goods "Rice", meter "0", both measures 0, no type and no
	 * length gives "Rice | -- " followed by five spaces.
	 */
	private String stringBuffer(SendGoodsOrderBean.SendGoodsOrder sendGoodsOrder) {
		StringBuffer stringBuffer = new StringBuffer();
		String good_name = sendGoodsOrder.goods_name;
		stringBuffer.append(good_name);
		double tons = Double.parseDouble(sendGoodsOrder.meter);
		double cube = sendGoodsOrder.meter_bulks;
		double kg = sendGoodsOrder.meter_kg;
		if (tons > 0 || cube > 0 || kg > 0) {
			if (tons > 0) {
				stringBuffer.append("|" + tons + "吨");
				if (cube > 0) {
					stringBuffer.append("(" + cube + "方" + ")");
				}
			} else {
				if (kg > 0) {
					stringBuffer.append("|" + kg + "公斤");
					if (cube > 0) {
						stringBuffer.append("(" + cube + "方" + ")");
					}
				} else {
					if (cube > 0) {
						stringBuffer.append("|" + cube + "方");
					} else {
						stringBuffer.append(" | --");
					}
				}
			}
		} else {
			stringBuffer.append(" | -- ");
		}
		String car_type = sendGoodsOrder.car_type;

		if (car_type != null && !"".equals(car_type)) {
			stringBuffer.append("|" + car_type);
		}
		String car_length = sendGoodsOrder.car_length;

		// A non-empty car_length must parse as a number, otherwise parseDouble throws.
		if (car_length != null && !"".equals(car_length)
				&& Double.parseDouble(car_length) > 0) {
			stringBuffer.append("|" + car_length + "米");
		} else {
			stringBuffer.append("     ");
		}
		return stringBuffer.toString();
	}

	private void toChangeCity(final SendGoodsOrderBean.SendGoodsOrder goData,
			final ViewHolder hodHolder) {
		// Both area fields are cleared up front because several branches below set only the city
		// field, and a recycled row would otherwise keep another order's area.
		hodHolder.tv_begin_area.setText("");
		hodHolder.tv_end_area.setText("");

		if (!"市辖区".equals(goData.begin_city) && !"县".equals(goData.begin_city)) {
			String begin_province = goData.begin_province;
			String begin_city = goData.begin_city;
			String begin_area = goData.begin_area;
			// All spaces are stripped, so an area made only of spaces counts as empty; begin_area
			// must be non-null for this call.
			begin_area = begin_area.replaceAll(" ", "");
			if (!"".equals(begin_area)) {
				hodHolder.tv_begin_city.setText(begin_city);
				hodHolder.tv_begin_area.setText(begin_area);

			} else {
				if (begin_province == null || "".equals(begin_province)) {
					hodHolder.tv_begin_city.setText(begin_city);
				} else {
					hodHolder.tv_begin_city.setText(begin_province);
					hodHolder.tv_begin_area.setText(begin_city);
				}

			}

		} else {
			// A placeholder city ("市辖区" or "县") is not shown as the city. The province goes in the
			// city field and the area in the area field, or the area alone takes the city field
			// when there is no province.
			String begin_province = goData.begin_province;
			String begin_city = goData.begin_city;
			String begin_area = goData.begin_area;
			begin_area = begin_area.replaceAll(" ", "");
			if (!"".equals(begin_area)) {
				if (begin_province == null || "".equals(begin_province)) {
					hodHolder.tv_begin_city.setText(begin_area);
				} else {
					hodHolder.tv_begin_city.setText(begin_province);
					hodHolder.tv_begin_area.setText(begin_area);
				}

			} else {
				hodHolder.tv_begin_city.setText(begin_province);
				hodHolder.tv_begin_area.setText(begin_city);
			}
		}
		// ---------------------市辖区--------------------------

		if (!"市辖区".equals(goData.end_city) && !"县".equals(goData.end_city)) {
			// The destination uses the same rules as the origin, applied to the end_* fields;
			// end_area must likewise be non-null.
			String end_province = goData.end_province;
			String end_city = goData.end_city;
			String end_area = goData.end_area;
			end_area = end_area.replaceAll(" ", "");
			if (!"".equals(end_area)) {
				hodHolder.tv_end_city.setText(end_city);
				hodHolder.tv_end_area.setText(end_area);
			} else {
				if (end_province == null || "".equals(end_province)) {
					hodHolder.tv_end_city.setText(end_city);
				} else {
					hodHolder.tv_end_city.setText(end_province);
					hodHolder.tv_end_area.setText(end_city);
				}
			}
		} else {
			String end_province = goData.end_province;
			String end_city = goData.end_city;
			String end_area = goData.end_area;
			end_area = end_area.replaceAll(" ", "");
			if (!"".equals(end_area)) {
				if (end_province == null || "".equals(end_province)) {
					hodHolder.tv_end_city.setText(end_area);
				} else {
					hodHolder.tv_end_city.setText(end_province);
					hodHolder.tv_end_area.setText(end_area);
				}
			} else {
				hodHolder.tv_end_city.setText(end_province);
				hodHolder.tv_end_area.setText(end_city);
			}
		}
	}

}
