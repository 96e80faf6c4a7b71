/*
 * Binds a list of order records to list rows, reusing each inflated row through a ViewHolder
 * stored as the row's tag. getView picks the display name, role icon, route, cargo summary,
 * loading time and avatar for each row, and derives a status caption from the order's status code,
 * bond amounts and payment fields. toChangeCity fills the four route labels and stringBuffer
 * builds the cargo line, both called only from getView. The image loader and its display options
 * are fetched once in the constructor and shared by every row.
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
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

/**
 * @ClassName: CarOrderCompleteAdapter
 * @Description: 车已完成
 */

public class CarOrderCompleteAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; getCount treats null as an empty list, but getItem and getView index it
	 * directly.
	 */
	private List<OrderListBean.Order> data ;
	ImagerLoaderHelper helper;
	/**
	 * Options from ImagerLoaderHelper, reused for every avatar load.
	 */
	private final DisplayImageOptions options;
	private final ImageLoader loader;
	public CarOrderCompleteAdapter(Context context,List<OrderListBean.Order> list) {
		this.mContext = context;
		this.data = list;
		loader = ImageLoader.getInstance();
		helper = ImagerLoaderHelper.getInstance();
		options = helper.getOptions();
	}

	public int getCount() {
		return data == null?0:data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The position doubles as the id, so an item's id changes when items before it are added or
	 * removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder hodHolder;

		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// ViewHolder from its tag, so any view set below keeps the previous order's value unless
		// this bind writes it again.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_car_fragment_order_pager2, null);
			hodHolder = new ViewHolder();
			hodHolder.profile_image = (CircleImageView) view
					.findViewById(R.id.profile_image);
			hodHolder.tv_Name = (TextView) view.findViewById(R.id.tv_Name);
			hodHolder.tv_begin_city = (TextView) view
					.findViewById(R.id.tv_begin_city);
			hodHolder.tv_end_city = (TextView) view
					.findViewById(R.id.tv_end_city);
			hodHolder.tv_begin_area = (TextView) view
					.findViewById(R.id.tv_begin_area);
			hodHolder.tv_end_area = (TextView) view
					.findViewById(R.id.tv_end_area);
			hodHolder.tv_types = (TextView) view.findViewById(R.id.tv_types);
			hodHolder.iv_tell = (ImageView) view.findViewById(R.id.iv_tell);
			hodHolder.ic_msg = view.findViewById(R.id.ic_msg);
			hodHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);

			// tv_lasttime is looked up inside the ic_msg sub-view rather than in the whole row.
			hodHolder.tv_lasttime = (TextView) hodHolder.ic_msg
					.findViewById(R.id.tv_lasttime);
			hodHolder.car_num=(TextView) view.findViewById(R.id.car_num);
			hodHolder.tv_editext=(TextView) view.findViewById(R.id.tv_editext);
			hodHolder.iv_type= (ImageView) view.findViewById(R.id.iv_type);
			view.setTag(hodHolder);
		} else {
			hodHolder = (ViewHolder) view.getTag();
		}

		final OrderListBean.Order order = data.get(position);
		toChangeCity(order, hodHolder);
		String logisticName = order.logistics_name;

		// Falls back to user_name when logistics_name is null or empty.
		if (logisticName != null && !"".equals(logisticName)) {
			hodHolder.tv_Name.setText(logisticName);
		} else {
			hodHolder.tv_Name.setText(order.user_name);
		}
		String types = order.types;

		if(types!=null){
			// types "1" selects one role icon and any other non-null value selects the other.
			if("1".equals(types)){
				hodHolder.iv_type.setImageResource(R.drawable.ic_huodai);
			}else{
				hodHolder.iv_type.setImageResource(R.drawable.ic_huozhu);
			}
		}
		// phone must be non-null here; it is captured as final so the listener dials this row's
		// number, and each bind replaces the previous listener.
		final String tell = order.phone.toString();

		hodHolder.iv_tell.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				PUB.CallPhone(mContext, tell);
			}
		});
		/** 判断取货时间是否为空 **/
		if (data.get(position).loading_timeslot == null
				|| "".equals(data.get(position).loading_timeslot)) {
			// With no time slot the formatted loading_time is followed by the fixed text 不限;
			// otherwise it is followed by the slot itself.
			hodHolder.tv_lasttime.setText(TimeStringToLongUtils
					.getStringHTime(order.loading_time) + " " + "不限");
		} else {
			String string = new StringBuilder()
					.append(TimeStringToLongUtils.getStringHTime(order.loading_time))
					.append(" ").append(data.get(position).loading_timeslot)
					.toString();
			hodHolder.tv_lasttime.setText(string);
		}

		String begin_end = stringBuffer(order);
		hodHolder.tv_types.setText(begin_end);

		/** 分析业务字段 */
		String carNum = order.car_num;
		// Cleared first because the count is written only when it parses above 1: car_num "3"
		// shows 3车, while "1" leaves the label empty; a non-integer value makes parseInt throw.
		hodHolder.car_num.setText("");
		if (carNum != null && !"".equals(carNum)) {
			int carNumC = Integer.parseInt(order.car_num);
			if(carNumC>1)hodHolder.car_num
					.setText(order.car_num + "车");
		}

		// These fields are parsed for every row before the switch, whatever the status, so each
		// order needs numeric strings in status, both bonds, both bond pay times, amount and
		// pay_time.
		int status =Integer.parseInt(order.status);
		//发货方保证金
		float deliveryBond = Float.parseFloat(order.delivery_bond);
		//司机保证金
		float driverBond = Float.parseFloat(order.driver_bond);
		//发货方保证金支付时间
		int deliveryBondPayTime = Integer.parseInt(order.delivery_pay_bond_time);
		//司机保证金支付时间
		int driverBondPayTime = Integer.parseInt(order.driver_pay_bond_time);
		SPUtils.getString(mContext,"user_type", "");

		//线上支付金额
		float amount = Float.parseFloat(order.amount);
		//线上支付时间
		int pay_time=Integer.parseInt(order.pay_time);
		//支付方式
		String pay_type = order.payment_method;

		// Made visible again on each bind because status 1 hides it, and a recycled row would
		// otherwise stay hidden.
		hodHolder.tv_editext.setVisibility(View.VISIBLE);
		switch (status){
			case 0:
				hodHolder.tv_editext.setText("已取消");
				break;
			case 1:
				hodHolder.tv_editext.setVisibility(View.GONE);
				break;
			case 2:
			case 3:
			case 4:
				// With no bond on either side the caption is 等待指派车辆. Otherwise a bond counts as
				// paid when both its amount and pay time are positive: both paid also gives
				// 等待指派车辆, only the driver's paid gives 等待对方支付保证金, and any other mix gives 支付保证金.
				// E.g. delivery bond 200 paid and driver bond 200 with pay time 0 gives 支付保证金.
				if(deliveryBond==0&&driverBond==0){
					hodHolder.tv_editext.setText("等待指派车辆");
					break;
				}
				if (deliveryBond > 0 && deliveryBondPayTime > 0){
					if (driverBond > 0 && driverBondPayTime > 0){
						hodHolder.tv_editext.setText("等待指派车辆");
					}else{
						hodHolder.tv_editext.setText("支付保证金");
					}
				}else {
					if (driverBond>0 && driverBondPayTime > 0){
						hodHolder.tv_editext.setText("等待对方支付保证金");
					}else{
						hodHolder.tv_editext.setText("支付保证金");
					}
				}


				break;
			case 5:

				// payment_method must be non-null for statuses 5 and 6. Method 1 shows 等待货主支付运费
				// until amount and pay_time are both positive; methods 2 and 3 go straight to
				// 等待货主确认发货.
				if(pay_type.equals("1")){
					if(amount>0&&pay_time>0){
						hodHolder.tv_editext.setText("等待货主确认发货");
					}else{
						hodHolder.tv_editext.setText("等待货主支付运费");
					}
				}
				if(pay_type.equals("2")){
					hodHolder.tv_editext.setText("等待货主确认发货");
				}
				if(pay_type.equals("3")){
					hodHolder.tv_editext.setText("等待货主确认发货");
				}
				break;
			case 6:
				// Methods 1 and 2 share the same paid check here; method 3 goes straight to
				// 等待货主确认收货.
				if(pay_type.equals("1")){
					if(amount>0&&pay_time>0){
						hodHolder.tv_editext.setText("等待货主确认收货");
					}else{
						hodHolder.tv_editext.setText("等待货主支付运费");
					}
				}
				if(pay_type.equals("2")){
					if(amount>0&&pay_time>0){
						hodHolder.tv_editext.setText("等待货主确认收货");
					}else{
						hodHolder.tv_editext.setText("等待货主支付运费");
					}
				}
				if(pay_type.equals("3")){
					hodHolder.tv_editext.setText("等待货主确认收货");
				}


				break;
			case 7:
				hodHolder.tv_editext.setText("已完成");
				break;
			case 8:
				hodHolder.tv_editext.setText("已违约");
				break;

		}

		// Prefers logistics_avatar and falls back to avatar when it is null or empty; the chosen
		// path is stored as the view's tag and appended to a fixed base address for loading.
		String imgUrl = data.get(position).logistics_avatar;
		if(imgUrl==null||"".equals(imgUrl)){
			imgUrl = data.get(position).avatar;
		}

		hodHolder.profile_image.setTag(imgUrl);
		if (hodHolder.profile_image.getTag() != null
				&& hodHolder.profile_image.getTag().equals(imgUrl)) {
			loader.displayImage("http://cdnapi.logistics.example/"+imgUrl,
					hodHolder.profile_image, options);
		}
		return view;
	}

	/**
	 * Builds the cargo line: goods name, then one quantity chosen in the order tons, volume,
	 * kilograms, then car type and car length, joined by |. E.g. goods 钢材, meter "12", car_type
	 * 高栏, car_length "9.6" gives 钢材|12.0吨|高栏|9.6米, since the parsed double prints with .0. A null
	 * goods name appends the text null.
	 */
	private String stringBuffer(OrderListBean.Order order){
		StringBuffer sb = new StringBuffer();
		String goodsName = order.goods_name;
		sb.append(goodsName);

		double tons = Double.parseDouble(order.meter);
		double  meter_bulks = order.meter_bulks;
		double meter_kg = order.meter_kg;
		if (tons > 0 || meter_bulks > 0 || meter_kg > 0) {
			if(tons>0){
				sb.append("|"+tons+"吨");
			}else if(meter_bulks>0){
				sb.append("|"+meter_bulks+"方");
			}else{
				sb.append("|"+meter_kg+"公斤");
			}

		}
		String car_t = order.car_type;
		if (car_t != null && !"".equals(car_t)) {
			sb.append("|"+car_t);
		}

		String car_len = order.car_length;
		if (car_len != null && !"".equals(car_len) && Double.parseDouble(car_len) > 0) {
			sb.append("|"+car_len+"米");
		}else{
			// Without a positive length, four spaces are appended instead of a length.
			sb.append("    ");
		}
		return sb.toString();



	}
	/**
	 * Fills the begin labels, then the end labels, by the same rules. When the city field is 市辖区
	 * or 县, the province goes in the city label, and the area label gets the area with spaces
	 * removed, or the city when that area is empty. Otherwise city and area are shown, except that
	 * an empty area shifts province and city into the two labels. begin_area and end_area must be
	 * non-null. E.g. 北京市, 市辖区, "朝阳 区" shows 北京市 and 朝阳区.
	 */
	private void toChangeCity(OrderListBean.Order order, ViewHolder hodHolder) {
		if ("市辖区".equals(order.begin_city)|| "县".equals(order.begin_city)) {
			// 实现把市转换为省
			String province = order.begin_province;
			String city = order.begin_city;
			String area = order.begin_area.replaceAll(" ", "");
			if ("".equals(area)) {
				hodHolder.tv_begin_city.setText(province);
				hodHolder.tv_begin_area.setText(city);

			} else {
				if(province!=null&&!"".equals(province)){
					hodHolder.tv_begin_city.setText(province);
					hodHolder.tv_begin_area.setText(area);
				}else{
					hodHolder.tv_begin_city.setText(area);
				}
			}

		} else {
			String province = order.begin_province;
			String city = order.begin_city;
			String area = order.begin_area.replaceAll(" ", "");
			if ("".equals(area)) {
				if(province!=null&&!"".equals(province)){
					hodHolder.tv_begin_city.setText(province);
					hodHolder.tv_begin_area.setText(city);
				}else{
					hodHolder.tv_begin_city.setText(city);
				}

			} else {
				hodHolder.tv_begin_city.setText(city);
				hodHolder.tv_begin_area.setText(area);
			}
		}

		if ("市辖区".equals(order.end_city)|| "县".equals(order.end_city)) {
			// 实现把市转换为省
			String province = order.end_province;
			String city = order.end_city;
			String area = order.end_area.replaceAll(" ", "");
			if ("".equals(area)) {
				hodHolder.tv_end_city.setText(province);
				hodHolder.tv_end_area.setText(city);
			} else {
				if(province!=null&&!"".equals(province)){
					hodHolder.tv_end_city.setText(province);
					hodHolder.tv_end_area.setText(area);
				}else{
					hodHolder.tv_end_city.setText(area);
				}
			}

		} else {
			String province = order.end_province;
			String city = order.end_city;
			String area = order.end_area.replaceAll(" ", "");
			if ("".equals(area)) {
				if (province != null && !"".equals(province)) {
					hodHolder.tv_end_city.setText(province);
					hodHolder.tv_end_area.setText(city);
				} else {
					hodHolder.tv_end_city.setText(city);
				}

			} else {
				hodHolder.tv_end_city.setText(city);
				hodHolder.tv_end_area.setText(area);
			}
		}

	}
	/**
	 * Child views found once per inflated row and kept in its tag.
	 */
	public final class ViewHolder {
		CircleImageView profile_image;
		TextView tv_Name,car_num;
		TextView tv_begin_city,tv_end_city,tv_begin_area,tv_end_area,tv_types,tv_money,tv_lasttime,tv_editext;
		ImageView iv_tell,iv_type;
		View ic_msg;

	}
}
