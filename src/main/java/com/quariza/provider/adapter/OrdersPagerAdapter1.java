/*
 * Binds a list of OrderListBean.Order to ListView rows and reuses each row's views through a
 * holder kept in the row's tag. getView fills the route, goods, ship type and times, and a company
 * icon. It also sets an order status text that depends on the status code and the deposit or
 * payment fields. A tap on the phone icon opens the dialer. The avatar is loaded through the
 * shared ImageLoader with display options fetched once in the constructor. Several fields are
 * parsed as numbers, so each order must carry numeric text in them.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class OrdersPagerAdapter1 extends BaseAdapter {

	private Context mContext;
	/**
	 * Source rows; null makes getCount return 0.
	 */
	private List<OrderListBean.Order> data;

	// 使用ImageLoader获取头像
	DisplayImageOptions options;

	public OrdersPagerAdapter1(Context context, List<OrderListBean.Order> mlist) {
		this.mContext = context;
		this.data = mlist;
		// Display options are fetched once and shared by every avatar load in this adapter.
		options = ImagerLoaderHelper.getInstance().getOptions();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder hodHolder;
		// A new row is inflated and its views looked up only once; reused rows read the holder
		// back from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fragment_order_pager2, null);
			hodHolder = new ViewHolder();

			hodHolder.profile_image = (CircleImageView) convertView
					.findViewById(R.id.profile_image);
			hodHolder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
			hodHolder.tv_begin_city = (TextView) convertView.findViewById(R.id.tv_begin_city);
			hodHolder.tv_end_city = (TextView) convertView.findViewById(R.id.tv_end_city);
			hodHolder.tv_goods_name = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			hodHolder.tv_goods_type = (TextView) convertView
					.findViewById(R.id.tv_goods_type);
			hodHolder.tv_goods_weight = (TextView) convertView
					.findViewById(R.id.tv_goods_weight);
			hodHolder.tv_order_status = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			hodHolder.iv_tell = (ImageView) convertView
					.findViewById(R.id.iv_tell);
			hodHolder.tv_ship_type = (TextView) convertView
					.findViewById(R.id.tv_ship_type);
			hodHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			hodHolder.tv_lasttime = (TextView) convertView
					.findViewById(R.id.tv_lasttime);
			hodHolder.ic_gongsi = (ImageView) convertView
					.findViewById(R.id.ic_gongsi);

			convertView.setTag(hodHolder);
		} else {
			hodHolder = (ViewHolder) convertView.getTag();
		}
		// 是否公司
		String logistics_status = data.get(position).logistics_status;
		// Only "1" shows the company icon; null or any other value hides it.
		if (logistics_status != null) {
			if ("1".equals(logistics_status)) {
				hodHolder.ic_gongsi.setVisibility(View.VISIBLE);
			} else {
				hodHolder.ic_gongsi.setVisibility(View.GONE);
			}
		} else {
			hodHolder.ic_gongsi.setVisibility(View.GONE);
		}
		
		hodHolder.tv_Name.setText(data.get(position).user_name);

		// For "市辖区" or "县" the province is shown in place of the city; a non-empty area is
		// appended after "-", so province "P" with area "A B" gives "P-AB", and area "  " gives
		// just "P".
		if ("市辖区".equals(data.get(position).begin_city)
				|| "县".equals(data.get(position).begin_city)) {
			String begin_province = data.get(position).begin_province;
			// begin_area must be non-null; all spaces are removed before the emptiness test.
			String begin_area = data.get(position).begin_area.replaceAll(" ","");
			if("".equals(begin_area)){
				hodHolder.tv_begin_city.setText(begin_province);
			}else{
				hodHolder.tv_begin_city
				.setText(begin_province + "-" + begin_area);	
			}
		} else {
			String begin_city = data.get(position).begin_city;
			String begin_area = data.get(position).begin_area.replaceAll(" ","");
			if("".equals(begin_area)){
				hodHolder.tv_begin_city.setText(begin_city);
			}else{
				hodHolder.tv_begin_city.setText(begin_city + "-" + begin_area);	
			}
		}
		// The end city follows the same rules as the begin city.
		if ("市辖区".equals(data.get(position).end_city)
				|| "县".equals(data.get(position).end_city)) {
			String end_province = data.get(position).end_province;
			String end_area = data.get(position).end_area.replaceAll(" ","");
			if("".equals(end_area)){
				hodHolder.tv_end_city.setText(end_province);
			}else{
				hodHolder.tv_end_city.setText(end_province + "-" + end_area);	
			}
		} else {
			String end_city = data.get(position).end_city;
			String end_area = data.get(position).end_area.replaceAll(" ","");
			if("".equals(end_area)){
				hodHolder.tv_end_city.setText(end_city);
			}else{
				hodHolder.tv_end_city.setText(end_city + "-" + end_area);	
			}
		}
		hodHolder.tv_goods_name.setText(data.get(position).goods_name
				.toString());
		hodHolder.tv_goods_weight
				.setText(data.get(position).meter.toString());
		// A non-empty value other than "heavy" or "bubble" keeps the view visible without setting
		// new text.
		if (data.get(position).goods_type != null
				&& !data.get(position).goods_type.equals("")) {
			hodHolder.tv_goods_type.setVisibility(View.VISIBLE);
			if ("heavy".equals(data.get(position).goods_type)) {
				hodHolder.tv_goods_type.setText("重货");
			} else if ("bubble".equals(data.get(position).goods_type)) {
				hodHolder.tv_goods_type.setText("泡货");
			}
		} else {
			hodHolder.tv_goods_type.setVisibility(View.GONE);
		}
	// phone must be non-null; the value is captured as final for the click listener.
	final String tell = data.get(position).phone.toString();
		
	hodHolder.iv_tell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tell));
				mContext.startActivity(intent);
			}
		});

		hodHolder.tv_ship_type.setText(data.get(position).ship_type);
		// add_time must be an integer string. A value of 0 or below clears tv_time.
		if(Integer.parseInt(data.get(position).add_time)>0){
			hodHolder.tv_time.setText(TimeStringToLongUtils
					.getStringYearTime(data.get(position).add_time));//下单时间
		}else{
			hodHolder.tv_time.setText("");
		}
		hodHolder.tv_lasttime.setText(TimeStringToLongUtils
				.getStringHTime(data.get(position).loading_time));//最迟装货时间
		// status, deposit_time and pay_time must be integer strings, and the two amounts must
		// parse as floats; "1.5" in an integer field throws NumberFormatException.
		int status = Integer.parseInt(data.get(position).status);
		int deposit_time = Integer.parseInt(data.get(position).deposit_time);//保证金时间
		float deposit_amount = Float.parseFloat(data.get(position).deposit_amount);//保证金金额
		float amount = Float.parseFloat(data.get(position).amount);// 订单总金额 
		int pay_time = Integer.parseInt(data.get(position).pay_time)	;

	
		// The status code picks the label; statuses 2 to 4 share one rule and status 6 has its
		// own.
		switch (status) {
		case 0:
			hodHolder.tv_order_status.setText("已取消");
			break;
		case 1:
			hodHolder.tv_order_status.setText("待确认");
			break;
		case 2:
		case 3:
		case 4:
			// Both the deposit amount and its time must be positive: amount "100" with time "0"
			// still shows the waiting-for-deposit text.
			if (deposit_amount > 0&&deposit_time>0) {
				hodHolder.tv_order_status.setText("等待船主指派船舶");
			} else {
				hodHolder.tv_order_status.setText("等待货主支付定金");
			}
			break;
		case 5:
			hodHolder.tv_order_status.setText("等待货主确认发货");
			break;
		case 6:
			// Both the total amount and the payment time must be positive to show the
			// waiting-for-receipt text; otherwise freight payment is still awaited.
			if(amount>0&&pay_time>0){
				hodHolder.tv_order_status.setText("等待货主确认收货");
			}else{
				hodHolder.tv_order_status.setText("等待货主支付运费");
			}
			break;
		case 7:
			hodHolder.tv_order_status.setText("已完成");
			break;
		case 8:
			hodHolder.tv_order_status.setText("已违约");
			break;
		// Any other code leaves the status text as the row last showed it.
		default:
			break;
		}

	

		String photoUrl = data.get(position).avatar;
		hodHolder.profile_image.setTag(photoUrl);
		if (hodHolder.profile_image.getTag() != null
				&& hodHolder.profile_image.getTag().equals(photoUrl)) {
			// The avatar path is appended to a fixed base address; no load runs when avatar is
			// null.
			ImageLoader.getInstance().displayImage(
					"http://cdn.example/" + photoUrl,
					hodHolder.profile_image,
					options);
		}
		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row; getView stores it in the row's tag.
	 */
	public final class ViewHolder {
		CircleImageView profile_image;
		ImageView ib_callone;
		TextView tv_Name;
		TextView tv_begin_city;
		TextView tv_end_city;
		TextView tv_goods_name;
		TextView tv_goods_weight;
		TextView tv_goods_type;
		TextView tv_order_status;
		ImageView iv_tell;
		TextView tv_ship_type;
		TextView tv_time;
		TextView tv_lasttime;
		ImageView ic_gongsi;
	}
}
