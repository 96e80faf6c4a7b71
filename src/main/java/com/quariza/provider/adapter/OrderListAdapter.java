/*
 * Turns a list of OrderBean records into rows of the item_order_lis layout for a ListView-style
 * widget. getView inflates a row only once and keeps its child views in a ViewHolder stored as the
 * row's tag. On every bind it rewrites each field from the order at that position, so a recycled
 * row never keeps the text, visibility or image of an order shown in it before. setDatas swaps the
 * whole list and triggers a redraw. getTime turns an order's add time into a short age string that
 * names only one unit.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.utils.DateDistance;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Held by reference and may be null; getCount then reports zero rows.
	 */
	private List<OrderBean> data;
	private Context mContext;
	private final ImageLoader loader;
	private final DisplayImageOptions options;
	ImagerLoaderHelper helper;


	public OrderListAdapter(List<OrderBean> data, Context mContext) {
		super();
		this.data = data;
		this.mContext = mContext;

		loader = ImageLoader.getInstance();
		helper=ImagerLoaderHelper.getInstance();
		// The display options come from the shared helper, so every row loads its picture with the
		// same settings.
		options = helper.getOptions();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDatas(List<OrderBean> listdata) {
		this.data = listdata;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodHolder = null;
		// Inflation and the findViewById lookups run only for a new row; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_order_lis, null);
			hodHolder = new ViewHolder();
			hodHolder.tv_gosname = (TextView) convertView
					.findViewById(R.id.tv_gosname);
			hodHolder.tv_zhonngliang = (TextView) convertView
					.findViewById(R.id.tv_zhonngliang);
			hodHolder.tv_begin_city = (TextView) convertView
					.findViewById(R.id.tv_begin_city);
			hodHolder.tv_end_city = (TextView) convertView
					.findViewById(R.id.tv_end_city);
			hodHolder.tv_goss = (TextView) convertView
					.findViewById(R.id.tv_goss);
			hodHolder.tv_weight = (TextView) convertView
					.findViewById(R.id.tv_weight);
			hodHolder.tv_pushtime = (TextView) convertView
					.findViewById(R.id.tv_pushtime);
			hodHolder.tv_lasttime = (TextView) convertView
					.findViewById(R.id.tv_lasttime);
			hodHolder.rb_bars = (RatingBar) convertView
					.findViewById(R.id.rb_bars);
			hodHolder.ib_callone = (ImageView) convertView
					.findViewById(R.id.ib_callone);

			hodHolder.ic_gongsi = (ImageView) convertView
					.findViewById(R.id.ic_gongsi);
			hodHolder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);

			hodHolder.profile_image = (CircleImageView) convertView
					.findViewById(R.id.profile_image);

			hodHolder.rl_calldone = (RelativeLayout) convertView.findViewById(R.id.rl_calldone);

			convertView.setTag(hodHolder);
		} else {
			hodHolder = (ViewHolder) convertView.getTag();
		}
		OrderBean order = data.get(position);
		hodHolder.tv_gosname.setText(order.goods_name);
		// The unit is chosen by meter_mode: "bulk" gives cubic metres, "container" gives
		// containers, and any other value, including null, falls back to tonnes. For example,
		// meter "20" with mode "bulk" shows "20立方".
		hodHolder.tv_zhonngliang.setText(order.meter + ("bulk".equals(order.meter_mode) ? "立方" : "container".equals(order.meter_mode) ? "集装箱" : "吨"));
		// When the city field holds one of these two generic labels, the row shows the province
		// and the area instead. Spaces are stripped from the area first, and a blank area leaves
		// the province alone: province "P" with area " A " shows "P-A", and with area " " it shows
		// "P".
		if("市辖区".equals(data.get(position).begin_city) || "县".equals(data.get(position).begin_city)){
			String begin_province = data.get(position).begin_province;
			String begin_area = data.get(position).begin_area.replaceAll(" ", "");
			if("".equals(begin_area)){
				hodHolder.tv_begin_city.setText(begin_province);
			}else{
				hodHolder.tv_begin_city.setText(begin_province + "-" + begin_area);
			}

		}else{
			// For a real city the area is preferred after the city ("C-A"); only when the area is
			// blank does the province lead ("P-C").
			String begin_province = data.get(position).begin_province;
			String begin_city = data.get(position).begin_city;
			String begin_area = data.get(position).begin_area.replaceAll(" ", "");
			if("".equals(begin_area)){
				hodHolder.tv_begin_city.setText(begin_province + "-" + begin_city);
			}else{
				hodHolder.tv_begin_city.setText(begin_city + "-" + begin_area);
			}
		}


		// The destination follows the same rules as the origin above.
		if ("市辖区".equals(data.get(position).end_city) || "县".equals(data.get(position).end_city)) {
			String end_province = data.get(position).end_province;
			String end_area = data.get(position).end_area.replaceAll(" ", "");
			if("".equals(end_area)){
				hodHolder.tv_end_city.setText(end_province);
			}else{
				hodHolder.tv_end_city.setText(end_province + "-" + end_area);
			}
		} else {
			String end_province = data.get(position).end_province;
			String end_city = data.get(position).end_city;
			String end_area = data.get(position).end_area.replaceAll(" ", "");
			if("".equals(end_area)){
				hodHolder.tv_end_city.setText(end_province + "-" + end_city);
			}else{
				hodHolder.tv_end_city.setText(end_city + "-" + end_area);
			}
		}

		// A company name longer than five characters is masked down to its first two and last two
		// characters, so "ABCDEFG" becomes "AB****FG". A name of five or fewer characters is shown
		// whole, and with no company name the user name is used instead.
		if(order.logistics_name!=null && !"".equals(order.logistics_name)){
			String logisticsName = order.logistics_name;
			if (logisticsName.length() > 5) {
				String prefix = logisticsName.substring(0, 2);
				String stuffix = logisticsName.substring(logisticsName.length() - 2);
				hodHolder.tv_goss.setText(prefix+"****"+stuffix);
			}else {
				hodHolder.tv_goss.setText(order.logistics_name);
			}
		}else{
			hodHolder.tv_goss.setText(order.user_name);
		}

		// 订单状态为1且尚未到装车时间时，电话按钮不显示
		long currentTime = System.currentTimeMillis() / 1000;
		// loading_time is read as a count of seconds so that it can be compared with the current
		// time, which was also divided down to seconds.
		int time2 = Integer.parseInt(order.loading_time);
		// Both branches set the visibility because a recycled row may still carry the other state.
		if("1".equals(order.status) && time2 > currentTime) {
			hodHolder.rl_calldone.setVisibility(View.GONE);
		}
		else{
			hodHolder.rl_calldone.setVisibility(View.VISIBLE);
		}

		String time = this.getTime(order.add_time);
		hodHolder.tv_pushtime.setText("发布于" + time + "前");
		hodHolder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(order.loading_time));

		// Copied into a final local so that the listener created for this bind dials this order's
		// number; the listener is replaced on every bind.
		final String phone = order.phone;
		hodHolder.ib_callone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(phone!=null && !"".equals(phone)){
					PUB.CallPhone(mContext, phone);
				}else{
					ToastUtil.showToast(mContext, "暂时没有联系方式");
				}
			}
		});
		// The company badge shows only when logistics_status is "1"; null or any other value hides
		// it.
		String logistics_status = order.logistics_status;
		if(logistics_status!=null){
			if("1".equals(logistics_status)){
				hodHolder.ic_gongsi.setVisibility(View.VISIBLE);
			}else{
				hodHolder.ic_gongsi.setVisibility(View.GONE);
			}
		}else{
			hodHolder.ic_gongsi.setVisibility(View.GONE);
		}
		hodHolder.tv_username.setText(order.user_name);

		String photoUrl = order.logistics_tablets;
		// The logistics_tablets picture is preferred, and the avatar is used when it is null or
		// empty.
		photoUrl = (photoUrl == null || "".equals(photoUrl)) ? order.avatar : photoUrl;

		hodHolder.profile_image.setTag(photoUrl);

		// With no URL, the pending load for this view is cancelled and the image cleared, so a
		// recycled row neither shows an earlier order's picture nor receives a late result.
		if (photoUrl == null || "".equals(photoUrl)) {
			loader.cancelDisplayTask(hodHolder.profile_image);
			hodHolder.profile_image.setImageDrawable(null);
		} else if (hodHolder.profile_image.getTag() != null
				&& hodHolder.profile_image.getTag().equals(photoUrl)) {
			// The stored relative path is appended to the fixed image host base before loading.
			loader.displayImage("http://cdnapi.example/" + photoUrl,
					hodHolder.profile_image, options);
		}

		return convertView;
	}

	/**
	 * Both the add time and the current time are formatted by getStringYearTime, and DateDistance
	 * measures the gap between them. The result is cut after the first unit found, checking days,
	 * then hours, then minutes: "2天3小时5分钟" becomes "2天" and "4小时10分钟" becomes "4小时". Text with
	 * none of these markers is returned unchanged.
	 */
	private String getTime(String add_time) {
		Long s = System.currentTimeMillis() / 1000;
		String straAdd_time = TimeStringToLongUtils.getStringYearTime(add_time);
		String endAdd_time = TimeStringToLongUtils.getStringYearTime(s + "");
		String times = DateDistance.getDistanceTimes(straAdd_time, endAdd_time);
		if (times.contains("天")) {
			String[] split = times.split("天");
			times = split[0] + "天";
		} else if (times.contains("小时")) {
			String[] split = times.split("小时");
			times = split[0] + "小时";
		} else if (times.contains("分钟")) {
			String[] split = times.split("分钟");
			times = split[0] + "分钟";
		}
		return times;
	}

	/**
	 * Caches the child views of one row so that findViewById runs only once per inflated row.
	 */
	public final class ViewHolder {
		TextView tv_gosname, tv_zhonngliang, tv_begin_city, tv_end_city, tv_goss,
				 tv_weight, tv_pushtime, tv_lasttime,tv_username;
		RatingBar rb_bars;
		ImageView ib_callone, ic_gongsi;
		CircleImageView profile_image;

		RelativeLayout rl_calldone;
	}
}
