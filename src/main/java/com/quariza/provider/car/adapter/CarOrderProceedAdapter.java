/*
 * Binds a list of in-progress orders to list rows and fills each row with the order's name, route,
 * goods summary, loading time, status text and avatar. getView inflates a row once, caches its
 * child views in a ViewHolder stored as the view's tag, and reuses that holder when the row is
 * recycled. Route labels come from toChangeCity and the goods line comes from stringBuffer. The
 * status text comes from a switch on the status code, refined by the bond and freight-payment
 * fields. The avatar is loaded through the shared ImageLoader singleton using display options from
 * ImagerLoaderHelper.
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
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

/**
 * <p>
 *   进行中订单Adapter
 * </p>
 */
public class CarOrderProceedAdapter extends BaseAdapter{	
	
	/**
	 * Used to inflate rows, to start phone calls and to show toasts.
	 */
	private Context mContext;
	
	/**数据源**/
	private List<OrderListBean.Order> data;
	
	/** 加载网络图片 **/
	private final ImageLoader loader;
	private final DisplayImageOptions options;

	/**
	 * Singleton that supplies the display options read once in the constructor.
	 */
	ImagerLoaderHelper helper;
	
	/**
	 * Stores the caller's list reference directly, so later changes to that list show up after
	 * notifyDataSetChanged.
	 */
	public CarOrderProceedAdapter(Context mContext,
			List<OrderListBean.Order> data) {
		super();
		this.mContext = mContext;
		this.data = data;

		loader = ImageLoader.getInstance();
		helper = ImagerLoaderHelper.getInstance();
		options = helper.getOptions();
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodHolder = null;
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_fragment_order_pager2, null);
			hodHolder = new ViewHolder();
			hodHolder.profile_image = (CircleImageView)convertView.findViewById(R.id.profile_image);
			hodHolder.tv_Name = (TextView)convertView.findViewById(R.id.tv_Name);
			hodHolder.tv_begin_city = (TextView)convertView.findViewById(R.id.tv_begin_city);
			hodHolder.tv_end_city = (TextView)convertView.findViewById(R.id.tv_end_city);
			hodHolder.tv_begin_area = (TextView)convertView.findViewById(R.id.tv_begin_area);
			hodHolder.tv_end_area = (TextView)convertView.findViewById(R.id.tv_end_area);
			hodHolder.tv_types = (TextView)convertView.findViewById(R.id.tv_types);
			hodHolder.iv_tell = (ImageView)convertView.findViewById(R.id.iv_tell);
			// Kept as a container view because the loading-time text is looked up inside it.
			hodHolder.ic_msg = convertView.findViewById(R.id.ic_msg);
			hodHolder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
			hodHolder.car_num = (TextView)convertView.findViewById(R.id.car_num);
			// Searched inside ic_msg rather than the whole row.
			hodHolder.tv_lasttime = (TextView)hodHolder.ic_msg.findViewById(R.id.tv_lasttime);
			hodHolder.tv_editext = (TextView)convertView.findViewById(R.id.tv_editext);
			hodHolder.iv_type = (ImageView)convertView.findViewById(R.id.iv_type);
			// Caching the holder in the tag lets recycled rows skip every findViewById call.
			convertView.setTag(hodHolder);
		}else{
			hodHolder = (ViewHolder)convertView.getTag();
		}
		
		final OrderListBean.Order order = data.get(position);
		// Fills the start and end labels from the province, city and area fields.
		toChangeCity(order, hodHolder);
		//昵称
		String logisticsName = order.logistics_name;
		// Falls back to user_name when logistics_name is null or empty.
		if(logisticsName != null && !"".equals(logisticsName)){
			hodHolder.tv_Name.setText(logisticsName);
		}else{
			hodHolder.tv_Name.setText(order.user_name);
		}
		//货主还是货代？
		String type = order.types;
		// A types value of "1" shows the forwarder icon and any other non-null value shows the
		// shipper icon; a null value leaves the ImageView as it was.
		if(type != null){
			if("1".equals(type)){
				hodHolder.iv_type.setImageResource(R.drawable.ic_huodai);
			}else{
				hodHolder.iv_type.setImageResource(R.drawable.ic_huozhu);
			}
		}
		// 几辆车
		String carNum = order.car_num;
		// The text is cleared first because rows are reused. Only counts above one are shown: "3"
		// gives "3车", while "1" leaves the text blank. A non-numeric value makes parseInt throw.
		hodHolder.car_num.setText("");
		if(carNum != null && !"".equals(carNum)){
			if(Integer.parseInt(order.car_num) > 1){
				hodHolder.car_num.setText(order.car_num + "车");
			}
		}
		
		//电话
		final String tell = order.phone;
		// A new listener is set on each bind so it captures this row's phone number.
		hodHolder.iv_tell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null phone number shows a "no contact phone" toast instead of dialing.
				if(tell != null){
					PUB.CallPhone(mContext, tell);
				}else{
					ToastUtil.showToast(mContext, "没有联系电话");
				}
			}
		});
		//装货时间
		if(data.get(position).loading_timeslot != null && !"".equals(data.get(position).loading_timeslot)){
			// The formatted loading time is followed by the timeslot, or by "不限" (any time) when
			// the timeslot is null or empty.
			hodHolder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(order.loading_time) + " " + data.get(position).loading_timeslot);
		}else{
			hodHolder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(order.loading_time) + " 不限");
		}
		
		//货物明细
		String stringBuffer = stringBuffer(order);
		hodHolder.tv_types.setText(stringBuffer);
		//状态
		
		int status = Integer.parseInt(order.status);
		//货主已缴纳保证金
		float delivery_bond = Float.parseFloat(order.delivery_bond);
		//车主已缴纳保证金
		float driver_bond = Float.parseFloat(order.driver_bond);
		//货主缴纳保证金的时间
		int delivery_pay_bond_time = Integer.parseInt(order.delivery_pay_bond_time);
		//车主缴纳保证金的时间
		int driver_pay_bond_time = Integer.parseInt(order.driver_pay_bond_time);
		//已支付运费
		float amount = Float.parseFloat(order.amount);
		//支付运费的时间
		int pay_time = Integer.parseInt(order.pay_time);
		//支付方式
		String pay_type = order.payment_method;
		
		
		// Maps the status code to row text: 0 is cancelled, 1 depends on whether a quote exists, 2
		// to 4 depend on the bond state, 5 and 6 depend on the freight payment, 7 is completed and
		// 8 is breached. Any other code leaves the previous text in place.
		switch (status) {
		
		case 0:

			hodHolder.tv_editext.setText("已取消");
			break;
		case 1:
			// A quote above zero shows "已报价" (quoted); otherwise the row shows "待报价" (awaiting
			// quote).
			if(Double.parseDouble(order.quote) > 0){
				hodHolder.tv_editext.setText("已报价");
			}else{
				hodHolder.tv_editext.setText("待报价");
			}
			
			break;
		case 2:
		case 3:
		case 4:
			
				// A side counts as having paid its bond when both its amount and its pay time are
				// positive. Neither side paid, or both paid, gives "awaiting vehicle assignment".
				// Only the shipper paid gives "pay bond". Only the driver paid gives "awaiting the
				// other party". For example, delivery_bond 0 with driver_bond 200 and a positive
				// driver time gives "等待对方支付保证金".
				if (delivery_bond == 0 && driver_bond == 0) {
					hodHolder.tv_editext.setText("等待指派车辆");
				}else if(delivery_bond > 0 && delivery_pay_bond_time > 0){
					if(driver_bond > 0 && driver_pay_bond_time > 0){
						hodHolder.tv_editext.setText("等待指派车辆");
					}else{
						hodHolder.tv_editext.setText("支付保证金");
					}
				}else if(driver_bond > 0 && driver_pay_bond_time >0) {
					hodHolder.tv_editext.setText("等待对方支付保证金");
				}else{
					hodHolder.tv_editext.setText("支付保证金");
				}
			break;
		case 5:
			// For method "1", freight counts as paid only when amount and pay_time are both
			// positive. Methods "2" and "3" go straight to awaiting dispatch confirmation. Any
			// other method leaves the text unchanged.
			if(pay_type.equals("1")){
				if(amount > 0 && pay_time > 0){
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
			// Unlike status 5, method "2" here also checks the payment before showing "awaiting
			// receipt confirmation".
			if(pay_type.equals("1")){
				if(amount > 0 && pay_time > 0){
					hodHolder.tv_editext.setText("等待货主确认收货");
				}else{
					hodHolder.tv_editext.setText("等待货主支付运费");
				}
			}
			if(pay_type.equals("2")){
				if(amount > 0 && pay_time > 0){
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
		default:
			break;
		}
	
		//头像
		String photoUrl = order.logistics_avatar;
		// Falls back to the user avatar when the logistics avatar is null or empty.
		if(photoUrl == null || "".equals(photoUrl)){
			photoUrl = order.avatar;
		}
		// The path is stored as the view's tag and appended to a fixed base address before
		// loading.
		hodHolder.profile_image.setTag(photoUrl);
		if (hodHolder.profile_image.getTag() != null	&& hodHolder.profile_image.getTag().equals(photoUrl)) {
			loader.displayImage("http://cdnapi.example/" + photoUrl, hodHolder.profile_image, options);
		}
		
		return convertView;
	}


	/**
	  * 货物明细
	  * @param order
	  * @return 货物明细文字
	  *
	 */
	private String stringBuffer(OrderListBean.Order order) {
		// Builds "name|quantity|car type|length". Example: goods "钢材" with meter "2.5", car_type
		// "平板" and car_length "9.6" gives "钢材|2.5吨|平板|9.6米".
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(order.goods_name);
		
		// Only the first positive measure is appended, in the order tons, then cubic metres, then
		// kilograms. meter is parsed from a string, while the other two are already numbers.
		double tons = Double.parseDouble(order.meter);
		double cube = order.meter_bulks;
		double kg = order.meter_kg;
		
		if(tons > 0 || cube > 0 || kg > 0){
			if(tons > 0){
				stringBuffer.append("|" + tons + "吨");
			}else if(cube > 0){
				stringBuffer.append("|" + cube + "方");
			}else{
				stringBuffer.append("|"+ kg +"公斤");
			}
		}
		
		String carType = order.car_type;
		if(carType != null && !"".equals(carType)){
			stringBuffer.append("|"+ carType);
		}

		String carLenght = order.car_length;
		// The length is shown only if it parses to a positive value; otherwise four spaces are
		// appended in its place.
		if(carLenght != null && !"".equals(carLenght) && Double.parseDouble(carLenght) > 0){
			stringBuffer.append("|"+carLenght +"米");
		}else{
			stringBuffer.append("    ");
		}
		
		return stringBuffer.toString();
	}


	/**
	  * 地区
	  * @param order 
	  * @param holder
	  *
	 */
	private void toChangeCity(OrderListBean.Order order, ViewHolder holder) {
		//起点城市是否是直辖市
		if(!"市辖区".equals(order.begin_city) && !"县".equals(order.begin_city)){
			String begin_province  = order.begin_province;
			String begin_city  = order.begin_city;
			// The area has its spaces stripped, so a blank area counts as empty. If the area is
			// empty, the labels show province and city, or the city alone when there is no
			// province.
			String begin_area = order.begin_area.replaceAll(" ", "");
			
			if("".equals(begin_area)){
				if(begin_province == null || "".equals(begin_province)){
					holder.tv_begin_city.setText(begin_city);
					holder.tv_begin_area.setText("");
				}else{
					holder.tv_begin_city.setText(begin_province);
					holder.tv_begin_area.setText(begin_city);
				}
			}else{
				holder.tv_begin_city.setText(begin_city);
				holder.tv_begin_area.setText(begin_area);
			}
			
		}else{
			// A city of "市辖区" or "县" is replaced by the province. For example, province "北京市",
			// city "市辖区" and area "朝阳区" shows 北京市 / 朝阳区. When the province is empty, the area
			// label is not set here.
			String begin_province  = order.begin_province;
			String begin_city  = order.begin_city;
			String begin_area = order.begin_area.replaceAll(" ", "");
			
			if("".equals(begin_area)){
				holder.tv_begin_city.setText(begin_province);
				holder.tv_begin_area.setText(begin_city);
			}else{
				if(begin_province == null || "".equals(begin_province)){
					holder.tv_begin_city.setText(begin_area);
				}else{
					holder.tv_begin_city.setText(begin_province);
					holder.tv_begin_area.setText(begin_area);
				}
			}
			
		}

		//终点城市
		if(!"市辖区".equals(order.end_city) && !"县".equals(order.end_city)){
			// The end point follows the same rules as the start point.
			String end_province  = order.end_province;
			String end_city  = order.end_city;
			String end_area = order.end_area.replaceAll(" ", "");
			
			if("".equals(end_area)){
				if(end_province != null && !"".equals(end_province)){
					holder.tv_end_city.setText(end_province);
					holder.tv_end_area.setText(end_city);
				}else{
					holder.tv_end_city.setText(end_city);
					holder.tv_end_area.setText("");
				}
			}else{
				holder.tv_end_city.setText(end_city);
				holder.tv_end_area.setText(end_area);
			}
			
		}else{
			String end_province  = order.end_province;
			String end_city  = order.end_city;
			String end_area = order.end_area.replaceAll(" ", "");
			
			if("".equals(end_area)){
				holder.tv_end_city.setText(end_province);
				holder.tv_end_area.setText(end_city);
			}else{
				if(end_province == null || "".equals(end_province)){
					holder.tv_end_city.setText(end_area);
				}else{
					holder.tv_end_city.setText(end_province);
					holder.tv_end_area.setText(end_area);
				}
			}
			
		}
	}


	/**
	 * Holds the row's child views so each recycled row binds without a fresh lookup.
	 */
	public final class ViewHolder {
		/** 头像**/
		CircleImageView profile_image;
		/**昵称**/
		TextView tv_Name;
		/**起点终点**/
		TextView tv_begin_city;
		TextView tv_end_city;
		TextView tv_begin_area;
		TextView tv_end_area;
		/** 货物明细**/
		TextView tv_types;
		/** 电话**/
		ImageView iv_tell;
		/**时间**/
		View ic_msg;
		/**价格**/
		TextView tv_money;
		/**几辆车**/
		TextView car_num;
		//装货时间
		TextView tv_lasttime;
		//订单状态
		TextView tv_editext;
		//货主或者货代
		ImageView iv_type;
	}
}
