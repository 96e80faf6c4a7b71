/*
 * Binds order records to list rows, reusing each inflated row through a ViewHolder kept in its
 * tag. getView fills the name, role icon, quoted price, cargo summary, route, loading time and
 * avatar, and wires two clicks. The phone icon passes the row's number to PUB.CallPhone. The
 * tv_editext label opens CarDetailAuthActivity for that order, forwarding the LoginBean given to
 * the constructor. stringBuffer builds the cargo line and toChangeCity the route labels, both
 * called only from getView.
 */
package com.quariza.provider.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.car.activity.CarDetailAuthActivity;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

/**
 * @ClassName: CarOrderNoConclusiontAdapter
 * @Description: 车未成交
 */

public class CarOrderNoConclusiontAdapter extends BaseAdapter {
	String phone = "";

	private Context mContext;
	private List<OrderListBean.Order> data ;
	ImagerLoaderHelper helper;
	private final DisplayImageOptions options;
	private final ImageLoader loader;
	/**
	 * Passed on unchanged as the login_bin extra when a row's label is tapped.
	 */
	LoginBean lb;
	public CarOrderNoConclusiontAdapter(Context context,
			List<OrderListBean.Order> list,LoginBean loginBean) {
		this.mContext = context;
		this.data = list;
		loader = ImageLoader.getInstance();
		helper = ImagerLoaderHelper.getInstance();
		options = helper.getOptions();
		lb=loginBean;
	}

	/**
	 * A null list counts as empty here, but getItem and getView index it directly.
	 */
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

	public String getPhone() {
		return phone;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder hodHolder;

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_car_fragment_order_pager1, null);
			hodHolder = new ViewHolder();
			hodHolder.profile_image = (CircleImageView) view
					.findViewById(R.id.profile_image);
			// This layout's name view has the id tv_name.
			hodHolder.tv_Name = (TextView) view.findViewById(R.id.tv_name);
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
			hodHolder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
			hodHolder.ic_msg = view.findViewById(R.id.ic_msg);
			hodHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			hodHolder.tv_lasttime = (TextView) hodHolder.ic_msg
					.findViewById(R.id.tv_lasttime);
			hodHolder.tv_editext = (TextView) view.findViewById(R.id.tv_editext);
			hodHolder.rl_bottom=(LinearLayout)view.findViewById(R.id.rl_bottom);
			hodHolder.line=(TextView)view.findViewById(R.id.line);

			view.setTag(hodHolder);
		} else {
			hodHolder = (ViewHolder) view.getTag();
		}
		// Forced visible on every bind, so a reused row shows the bottom bar whatever its earlier
		// state.
		hodHolder.rl_bottom.setVisibility(View.VISIBLE);

		final OrderListBean.Order order = data.get(position);
		toChangeCity(order, hodHolder);
		String logisticName = data.get(position).logistics_name;

		if (logisticName != null && !"".equals(logisticName)) {
			/** 物流不为空 */
			hodHolder.tv_Name.setText(logisticName);
		} else {
			/** 用户不为空 */
			hodHolder.tv_Name.setText(data.get(position).user_name);
		}
		String types = order.types;

		// A null types clears the icon so a recycled row does not show the previous order's role.
		if(types!=null){
			if("1".equals(types)){
				hodHolder.iv_type.setImageResource(R.drawable.ic_huodai);
			}else{
				hodHolder.iv_type.setImageResource(R.drawable.ic_huozhu);
			}
		}else{
			hodHolder.iv_type.setImageDrawable(null);
		}



		String quote = order.quote;

		// quote is shown as-is after the yuan sign; by string concatenation a null quote reads
		// ¥null.
		hodHolder.tv_money.setText("¥" + quote);
		String types1 = stringBuffer(order);
		hodHolder.tv_types.setText(types1);

		// Captured as final so each row's listener passes its own number; the listener is replaced
		// on every bind.
		final String tell = data.get(position).phone;

		hodHolder.iv_tell.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				PUB.CallPhone(mContext, tell);
			}
		});
		/** 判断取货时间是否为空 **/
		if (data.get(position).loading_timeslot == null
				|| "".equals(data.get(position).loading_timeslot)) {
			// With no time slot the formatted loading_time is followed by the fixed text 不限;
			// otherwise it is followed by the slot.
			hodHolder.tv_lasttime.setText(TimeStringToLongUtils
					.getStringHTime(order.loading_time) + " " + "不限");
		} else {
			String string = TimeStringToLongUtils.getStringHTime(order.loading_time)
					+ " " + data.get(position).loading_timeslot;
			hodHolder.tv_lasttime.setText(string);
		}


		// Prefers logistics_avatar and falls back to avatar when it is null or empty, then loads
		// it from a fixed base address with the shared options.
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

		// Rebuilt on each bind so a tap uses this row's order. It sends order_number, driver_id,
		// status and the login bean and starts the activity with request code 1002, so the result
		// returns to the hosting Activity's onActivityResult. mContext must be an Activity or the
		// cast fails.
		hodHolder.tv_editext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				Intent intent = new Intent();
				String status = order.status;

				intent.putExtra("order_number",order.order_number);

				intent.setClass(mContext, CarDetailAuthActivity.class);
				intent.putExtra("driver_id", order.driver_id);
				intent.putExtra("status", status);
				intent.putExtra("login_bin",lb);
				((Activity) mContext).startActivityForResult(intent, 1002);

			}
		});
		return view;
	}

	/**
	 * Cargo line of goods name, one quantity (tons, else volume, else kilograms), car type and car
	 * length, joined by |. E.g. meter "5" and car_length "4.2" give name|5.0吨|type|4.2米; without a
	 * positive length, four spaces are appended.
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
			sb.append("    ");
		}
		return sb.toString();
	}
	/**
	 * Begin and end labels follow the same rules. For city 市辖区 or 县 the province takes the city
	 * label; otherwise the city does, and an empty area shifts province and city into the two
	 * labels. Every branch writes both labels, an empty string where there is nothing to show, so
	 * a recycled row never keeps an earlier order's area. begin_area and end_area must be
	 * non-null.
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
					hodHolder.tv_begin_area.setText("");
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
					hodHolder.tv_begin_area.setText("");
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
					hodHolder.tv_end_area.setText("");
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
					hodHolder.tv_end_area.setText("");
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
		TextView tv_Name;
		TextView tv_begin_city,tv_end_city,tv_begin_area,tv_end_area,
				tv_types,tv_money,tv_lasttime,tv_editext;
		ImageView iv_tell,iv_type;
		View ic_msg;
		LinearLayout rl_bottom;
		TextView line;

	}
}
