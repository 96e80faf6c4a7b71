/*
 * Turns a list of send-goods orders into list rows and reuses each inflated row through a
 * ViewHolder stored in the row's tag. For each position, getView fills the holder. toChangeCity
 * picks which place names go into the begin and end city/area fields. stringBuffer builds the
 * goods-and-vehicle summary. A switch on the numeric status picks the action text shown in
 * tv_editext. The image loader and its display options are fetched once in the constructor and
 * shared by every row, and the order list is held by reference, so each getCount or getView call
 * sees the caller's current contents.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.car.bean.SendGoodsOrderBean;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class CarSendGoodsOrderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * May be null: getCount then reports zero rows, so getItem and getView are never asked for a
	 * position.
	 */
	private List<SendGoodsOrderBean.SendGoodsOrder> data;
	private final ImageLoader loader;
	ImagerLoaderHelper helper;
	private final DisplayImageOptions options;

	/**
	 * Loader and options are taken once here so each getView call reuses them instead of looking
	 * them up per row.
	 */
	public CarSendGoodsOrderAdapter(Context context, List<SendGoodsOrderBean.SendGoodsOrder> list) {
		this.mContext = context;
		this.data = list;
		loader = ImageLoader.getInstance();
		helper = ImagerLoaderHelper.getInstance();
		options = helper.getOptions();

	}

	@Override
	public int getCount() {

		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions come from the list view and stay below getCount, so this does not index past
		// the end.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so it does not follow an order when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hodHolder;
		// Child views are looked up only for a freshly inflated row; recycled rows get their
		// holder back from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_car_fragment_order_pager2, null);

			hodHolder = new ViewHolder();
			hodHolder.profile_image = (CircleImageView) convertView
					.findViewById(R.id.profile_image);
			hodHolder.tv_Name = (TextView) convertView
					.findViewById(R.id.tv_Name);
			hodHolder.tv_begin_city = (TextView) convertView
					.findViewById(R.id.tv_begin_city);
			hodHolder.tv_end_city = (TextView) convertView
					.findViewById(R.id.tv_end_city);
			hodHolder.tv_begin_area = (TextView) convertView
					.findViewById(R.id.tv_begin_area);
			hodHolder.tv_end_area = (TextView) convertView
					.findViewById(R.id.tv_end_area);
			hodHolder.tv_types = (TextView) convertView
					.findViewById(R.id.tv_types);
			hodHolder.iv_tell = (ImageView) convertView
					.findViewById(R.id.iv_tell);
			hodHolder.ic_msg = convertView.findViewById(R.id.ic_msg);
			hodHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			hodHolder.car_num = (TextView) convertView
					.findViewById(R.id.car_num);
			// Looked up inside ic_msg rather than the whole row, so tv_lasttime must be a
			// descendant of that view in the layout.
			hodHolder.tv_lasttime = (TextView) hodHolder.ic_msg
					.findViewById(R.id.tv_lasttime);

			hodHolder.tv_editext = (TextView) convertView
					.findViewById(R.id.tv_editext);

			convertView.setTag(hodHolder);

		} else {
			hodHolder = (ViewHolder) convertView.getTag();
		}
		final SendGoodsOrderBean.SendGoodsOrder data1 = data.get(position);
		toChangeCity(data1, hodHolder);
		String name;
		String logisticsName = data1.driver_logistics_name;
		String driverName = data1.driver_name;
		// The logistics name wins when it is non-empty; otherwise the driver's name is shown.
		if (logisticsName == null || "".equals(logisticsName)) {
			name = driverName;
			hodHolder.tv_Name.setText(name);

		} else {
			hodHolder.tv_Name.setText(logisticsName);
		}
		String carnum = data1.car_num;
		// Cleared first because a recycled row may still show another order's count; only counts
		// above one are shown, e.g. "3" gives "3车" while "1" leaves it blank. A non-numeric value
		// makes parseInt throw.
		hodHolder.car_num.setText("");
		if (carnum != null && !"".equals(carnum)) {
			int car_num = Integer.parseInt(data1.car_num);
			if (car_num > 1) {
				hodHolder.car_num.setText(data1.car_num + "车");
			}

		}
		// Captured as final for the listener; the listener is replaced on every bind, so a
		// recycled row dials this order's phone.
		final String tell = data1.user_phone;

		hodHolder.iv_tell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tell != null) {
					PUB.CallPhone(mContext, tell);
				}

			}
		});
		// An empty or missing time slot is shown as "不限" after the formatted loading time.
		String fetch_slot = data1.loading_timeslot;
		if (fetch_slot == null || "".equals(fetch_slot)) {
			fetch_slot = "不限";
		}
		hodHolder.tv_lasttime.setText(TimeStringToLongUtils
				.getStringHTime(data1.loading_time)
				+ " "
				+ fetch_slot);

		String stringBuffer = stringBuffer(data1);
		hodHolder.tv_types.setText(stringBuffer);

		String status = data1.status;
		String delivery_bond = data1.delivery_bond;
		String driver_bond = data1.driver_bond;
		String delivery_pay_bond_time = data1.delivery_pay_bond_time;
		String driver_pay_bond_time = data1.driver_pay_bond_time;
		SPUtils.getString(mContext, "user_type", "");
		String amount = data1.amount;

		String pay_time = data1.pay_time;
		String pay_type = data1.payment_method;

		// Status, bonds, freight amount and the three pay times must all hold numbers, otherwise
		// parsing throws and the row is not built.
		int statusCode = Integer.parseInt(status);
		float float_driver_bond = Float.parseFloat(driver_bond);
		float float_delivery_bond = Float.parseFloat(delivery_bond);
		float float_amount = Float.parseFloat(amount);// 运费
		int payTime = Integer.parseInt(pay_time);// 运费付款的时间
		int driverBondPayTime = Integer.parseInt(driver_pay_bond_time);// 司机付保证金时间
		int deliveryBondPayTime = Integer.parseInt(delivery_pay_bond_time);// 物流付保证金时间

		// A recycled row may come from a status-1 row that hid this view.
		hodHolder.tv_editext.setVisibility(View.VISIBLE);
		switch (statusCode) {
		// 待付定金
		case 2:
		case 3:
		case 4:
			// For statuses 2 to 4, a side counts as paid when its bond is above zero and its pay
			// time is above zero. Example: driver bond "200" paid at a positive time and delivery
			// bond "200" with pay time "0" gives "等待对方支付保证金". With both sides paid, the text is
			// "等待指派车辆". Example: driver bond "0" and delivery bond "100" paid gives "支付保证金",
			// because the inner check needs a positive driver bond.
			if (float_driver_bond == 0 && float_delivery_bond == 0) {
				hodHolder.tv_editext.setText("等待指派车辆");
			} else {
				if (float_delivery_bond > 0 && deliveryBondPayTime > 0) {
					if (float_driver_bond > 0 && driverBondPayTime > 0) {
						hodHolder.tv_editext.setText("等待指派车辆");
					} else {
						hodHolder.tv_editext.setText("支付保证金");
					}
				} else if (float_driver_bond > 0 && driverBondPayTime > 0) {
					// 我方保证金不为0并且支付了
					hodHolder.tv_editext.setText("等待对方支付保证金");
				} else {
					hodHolder.tv_editext.setText("支付保证金");
				}
			}
			break;
		case 5:
			// pay_type must be non-null here. Type "1" needs a positive, paid freight before
			// shipment can be confirmed, while "2" and "3" go straight to "确认发货".
			if (pay_type.equals("1")) {
				if (float_amount <= 0 || payTime <= 0) {
					hodHolder.tv_editext.setText("支付运费");
				} else {
					hodHolder.tv_editext.setText("确认发货");
				}
			}

			if (pay_type.equals("2")) {
				hodHolder.tv_editext.setText("确认发货");
			}
			if (pay_type.equals("3")) {
				hodHolder.tv_editext.setText("确认发货");
			}
			break;
		case 6:
			// In status 6, types "1" and "2" both need a positive, paid freight before "确认收货";
			// type "3" shows it directly.
			if (pay_type.equals("1")) {
				if (float_amount <= 0 || payTime <= 0) {
					hodHolder.tv_editext.setText("支付运费");
				} else {
					hodHolder.tv_editext.setText("确认收货");
				}
			}
			if (pay_type.equals("2")) {
				if (float_amount <= 0 || payTime <= 0) {
					hodHolder.tv_editext.setText("支付运费");
				} else {
					hodHolder.tv_editext.setText("确认收货");
				}

			}
			if (pay_type.equals("3")) {
				hodHolder.tv_editext.setText("确认收货");
			}
			break;
		// 已完成
		case 7:
			hodHolder.tv_editext.setText("已完成");
			break;
		// 已违约
		case 8:
			hodHolder.tv_editext.setText("已违约");
			break;
		case 0:
			hodHolder.tv_editext.setText("已取消");
			break;
		case 1:
			// The button is hidden for status 1; every other status shows it before the switch.
			hodHolder.tv_editext.setVisibility(View.GONE);

			break;
		}

		// The logistics avatar is preferred; the driver's avatar is used when it is missing or
		// empty.
		String url = data1.driver_logistics_avatar;
		if (url == null || "".equals(url)) {
			url = data1.driver_avatar;
		}
		// Both avatar fields are joined to the same host prefix, so they hold paths relative to
		// that host.
		String url2 = "http://cdnapi.example/" + url;
		hodHolder.profile_image.setTag(url);
		if (hodHolder.profile_image.getTag() != null
				&& hodHolder.profile_image.getTag().equals(url)) {

			// The shared loader fetches the image and sets it on the view using the helper's
			// options.
			loader.displayImage(url2, hodHolder.profile_image, options);
		}
		return convertView;
	}

	/**
	 * Builds "goods|weight(volume)|vehicle type|length". Example: goods "Steel", meter "5",
	 * meter_bulks 10, meter_kg 0, car_type "Flatbed", car_length "9.6" gives
	 * "Steel|5.0吨(10.0方)|Flatbed|9.6米". meter must be numeric.
	 */
	private String stringBuffer(SendGoodsOrderBean.SendGoodsOrder data1) {
		StringBuffer stringBuffer = new StringBuffer();
		String good_name = data1.goods_name;
		stringBuffer.append(good_name);
		double tons = Double.parseDouble(data1.meter);
		double cube = data1.meter_bulks;
		double kg = data1.meter_kg;
		// Tons take precedence over kilograms, and volume is added in brackets after whichever
		// weight is shown. When all three measures are zero or less, nothing is appended for them.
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
		}

		String car_type = data1.car_type;

		if (car_type != null && !"".equals(car_type)) {
			stringBuffer.append("|" + car_type);
		}
		String car_length = data1.car_length;

		// A non-empty length must be numeric; "0" or a negative value is left out.
		if (car_length != null && !"".equals(car_length)
				&& Double.parseDouble(car_length) > 0) {
			stringBuffer.append("|" + car_length + "米");
		}
		return stringBuffer.toString();
	}

	/**
	 * When the city is the placeholder "市辖区" or "县", the city name is not shown as the city. The
	 * province fills the city field and the area fills the area field, e.g. province "Beijing",
	 * city "市辖区", area "Chaoyang" gives "Beijing" and "Chaoyang". With no province, the area moves
	 * into the city field.
	 */
	private void toChangeCity(final SendGoodsOrderBean.SendGoodsOrder data1,
			final ViewHolder hodHolder) {
		if ("市辖区".equals(data1.begin_city) || "县".equals(data1.begin_city)) {
			String begin_province = data1.begin_province;
			String begin_city = data1.begin_city;
			String begin_area = data1.begin_area;
			if (begin_area != null && !"".equals(begin_area)) {
				if (begin_province == null || "".equals(begin_province)) {
					hodHolder.tv_begin_city.setText(begin_area);
					hodHolder.tv_begin_area.setText("");
				} else {
					hodHolder.tv_begin_city.setText(begin_province);
					hodHolder.tv_begin_area.setText(begin_area);
				}
			} else {
				hodHolder.tv_begin_city.setText(begin_province);
				hodHolder.tv_begin_area.setText(begin_city);
			}
		} else {
			// For a real city name: with an area present, the fields show city and area; otherwise
			// they show province and city, or the city alone when the province is empty.
			String begin_province = data1.begin_province;
			String begin_city = data1.begin_city;
			String begin_area = data1.begin_area;
			if (begin_area != null && !"".equals(begin_area)) {
				hodHolder.tv_begin_city.setText(begin_city);
				hodHolder.tv_begin_area.setText(begin_area);
			} else {
				if (begin_province == null || "".equals(begin_province)) {
					hodHolder.tv_begin_city.setText(begin_city);
					hodHolder.tv_begin_area.setText("");
				} else {
					hodHolder.tv_begin_city.setText(begin_province);
					hodHolder.tv_begin_area.setText(begin_city);
				}
			}
		}
		// ---------------------市辖区--------------------------

		if ("市辖区".equals(data1.end_city) || "县".equals(data1.end_city)) {
			// The same selection is applied to the destination fields using the end_* values.
			String end_province = data1.end_province;
			String end_city = data1.end_city;
			String end_area = data1.end_area;
			if (end_area != null && !"".equals(end_area)) {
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
		} else {
			String end_province = data1.end_province;
			String end_city = data1.end_city;
			String end_area = data1.end_area;
			if (end_area != null && !"".equals(end_area)) {
				hodHolder.tv_end_city.setText(end_city);
				hodHolder.tv_end_area.setText(end_area);
			} else {
				if (end_province == null || "".equals(end_province)) {
					hodHolder.tv_end_city.setText(end_city);
					hodHolder.tv_end_area.setText("");
				} else {
					hodHolder.tv_end_city.setText(end_province);
					hodHolder.tv_end_area.setText(end_city);
				}
			}
		}
	}

	/**
	 * Caches one row's child views so a recycled row is rebound without repeated findViewById
	 * calls.
	 */
	public final class ViewHolder {
		CircleImageView profile_image;
		TextView tv_Name, tv_begin_city, tv_begin_area, tv_end_city,
				tv_end_area, tv_types, tv_lasttime, tv_money, car_num;
		ImageView iv_tell;
		View ic_msg;
		TextView tv_editext;

	}

}
