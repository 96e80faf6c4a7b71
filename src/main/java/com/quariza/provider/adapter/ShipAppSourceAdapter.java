/*
 * Binds a list of order beans to shipping-source rows, each showing goods, amount with unit, start
 * and end places, posting age, loading time, publisher name, a company badge and an avatar. The
 * list comes from the constructor or from setDatas, which refreshes the view, and a null list
 * shows no rows. getView inflates a row once, keeps its child views in a ViewHolder tag and
 * rebinds the shown fields on every call. Avatars load through the shared ImageLoader singleton,
 * with display options from the ImagerLoaderHelper singleton.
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

/**
 * 联系货源列表适配器
 *
 */
public class ShipAppSourceAdapter extends BaseAdapter {

	/**
	 * May be null, and getCount then reports zero rows; getView reads it directly, so it only runs
	 * for positions that getCount allowed.
	 */
	private List<OrderBean> data;
	private Context mContext;
	ImagerLoaderHelper helper;
	/**
	 * The options and the loader are fetched once in the constructor and reused for every avatar
	 * request.
	 */
	private final DisplayImageOptions options;
	private final ImageLoader loader;
	
	public ShipAppSourceAdapter(List<OrderBean> data, Context mContext) {
		super();
		this.data = data;
		this.mContext = mContext;
		loader = ImageLoader.getInstance();
		helper = ImagerLoaderHelper.getInstance();
		options = helper.getOptions();
		
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		// Returns null only when no list is set; a position outside the list throws from List.get.
		return data == null ? null : data.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just positions, so after setDatas the same id can belong to a different
		// order.
		return position;
	}
	
	/**
	 * 内部类，不用每次都查找ID了
	 *
	 */
	public final class ViewHolder{
		TextView tv_begin_city;//起始地  
		TextView tv_end_city;//目的地
		TextView tv_goss;//货物名
		TextView tv_weight;//货物重量 
		TextView tv_pushtime;//发布时间
		TextView tv_username;
		TextView tv_lasttime;
		RatingBar rb_bars;
		ImageView ib_callone;//电话
		ImageView ic_gongsi;
		CircleImageView profile_image;
		RelativeLayout rl_calldone;
	}
	
	/**
	 * Keeps the given list itself, not a copy, and asks the list view to redraw.
	 */
	public void setDatas(List<OrderBean> listdata){
		data=listdata;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hodHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shipsource_lis,
					null);
			hodHolder = new ViewHolder();
			hodHolder.tv_begin_city = (TextView) convertView.findViewById(R.id.tv_begin_city);
			hodHolder.tv_end_city = (TextView) convertView.findViewById(R.id.tv_end_city);
			hodHolder.tv_goss = (TextView) convertView.findViewById(R.id.tv_goss);
			hodHolder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
			hodHolder.tv_pushtime = (TextView) convertView.findViewById(R.id.tv_pushtime);
			hodHolder.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
			hodHolder.rb_bars = (RatingBar) convertView.findViewById(R.id.rb_bars);
			hodHolder.ib_callone = (ImageView) convertView.findViewById(R.id.ib_callone);
			hodHolder.ic_gongsi = (ImageView) convertView.findViewById(R.id.ic_gongsi);
			hodHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			
			hodHolder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
			hodHolder.rl_calldone = (RelativeLayout) convertView.findViewById(R.id.rl_calldone);
			// Storing the holder as the view tag lets a recycled row skip the findViewById lookups
			// in the else branch.
			convertView.setTag(hodHolder);
		} else {
			hodHolder = (ViewHolder) convertView.getTag();
		}
		
		OrderBean order = data.get(position);
		hodHolder.tv_goss.setText(order.goods_name);
		// The unit comes from meter_mode: "bulk" gives 立方, "container" gives 集装箱, and anything
		// else, null included, gives 吨. For example, meter "20" with "bulk" shows "20立方".
		hodHolder.tv_weight.setText(order.meter + ("bulk".equals(order.meter_mode) ? "立方" : "container".equals(order.meter_mode) ? "集装箱" : "吨"));
		// When the city field is 市辖区 or 县, the city is left out and the province takes its place.
		// For example, province 北京市 with area 朝阳区 shows "北京市-朝阳区", and an empty area shows the
		// province alone.
		if("市辖区".equals(data.get(position).begin_city)||"县".equals(data.get(position).begin_city)){
			String begin_province =data.get(position).begin_province;
			// begin_area must be non-null; spaces are removed first, so an area made only of
			// spaces counts as empty.
			String begin_area = data.get(position).begin_area.replaceAll(" ","");
			if("".equals(begin_area)){
				hodHolder.tv_begin_city.setText(begin_province);
			}else {
				if(begin_province!=null&&!"".equals(begin_province)){
					hodHolder.tv_begin_city.setText(begin_province+"-"+begin_area);
				}else {
					hodHolder.tv_begin_city.setText(begin_area);
				}
			}
		}else{
			// For any other city, an empty area shows province-city, or just the city when there
			// is no province. A non-empty area shows city-area and drops the province.
			String begin_province = data.get(position).begin_province;
			String begin_city = data.get(position).begin_city;
			String begin_area = data.get(position).begin_area.replaceAll(" ","");
			if("".equals(begin_area)){
				if(begin_province!=null&&!"".equals(begin_province)){
					hodHolder.tv_begin_city.setText(begin_province+"-"+begin_city);
				}else {
					hodHolder.tv_begin_city.setText(begin_city);
				}
			}else {
				hodHolder.tv_begin_city.setText(begin_city+"-"+begin_area);
			}
		}
		// The destination follows the same rules as the start place, using the end_* fields.
		if("市辖区".equals(data.get(position).end_city)||"县".equals(data.get(position).end_city)){
			String end_province =data.get(position).end_province;
			String end_area = data.get(position).end_area.replaceAll(" ","");
			if("".equals(end_area)){
				hodHolder.tv_end_city.setText(end_province);
			}else {
				if(end_province!=null&&!"".equals(end_province)){
					hodHolder.tv_end_city.setText(end_province+"-"+end_area);
				}else {
					hodHolder.tv_end_city.setText(end_area);
				}
			}
		}else{
			String end_province = data.get(position).end_province;
			String end_city = data.get(position).end_city;
			String end_area = data.get(position).end_area.replaceAll(" ","");
			if("".equals(end_area)){
				if(end_province!=null&&!"".equals(end_province)){
					hodHolder.tv_end_city.setText(end_province+"-"+end_city);
				}else {
					hodHolder.tv_end_city.setText(end_city);
				}
			}else {
				hodHolder.tv_end_city.setText(end_city+"-"+end_area);
			}
		}
		// This is the current time in seconds, to compare with loading_time, which must parse as
		// an int or the row throws.
		long currentTime = System.currentTimeMillis()/1000;
		int time2 = Integer.parseInt(order.loading_time);
		// rl_calldone is hidden only for status "1" with a loading time still in the future; any
		// other status, or a loading time that is past or now, shows it.
		if("1".equals(order.status)&&time2>currentTime){
			hodHolder.rl_calldone.setVisibility(View.GONE);
		}else{
			hodHolder.rl_calldone.setVisibility(View.VISIBLE);
		}
		// The age comes back in its largest unit, such as "3小时", so the row reads "发布于3小时前".
		String time = getTime(order.add_time);
		hodHolder.tv_pushtime.setText("发布于"+time +"前") ;
		hodHolder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(order.loading_time));
		// The phone is captured per bind, and a new listener replaces the old one each time, so a
		// recycled row calls the number of the order it now shows. A null or empty number only
		// shows a toast.
		final String phone = order.phone;
		hodHolder.ib_callone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if(phone!=null&&!"".equals(phone)){
					PUB.CallPhone(mContext, phone);
				}else {
					ToastUtil.showToast(mContext, "暂时没有联系方式");
				}
			}
		});
		String logistics_status1 = order.logistics_status;
		// The company badge shows only for logistics_status "1"; null or any other value hides it.
		if(logistics_status1!=null){
			if("1".equals(logistics_status1)){//1为物流公司
				hodHolder.ic_gongsi.setVisibility(View.VISIBLE);
			}else {
				hodHolder.ic_gongsi.setVisibility(View.GONE);
			}
		}else {
			hodHolder.ic_gongsi.setVisibility(View.GONE);
		}
		hodHolder.tv_username.setText(order.user_name);
		//加载发布用户头像
		String l_url = order.logistics_tablets;//物流公司
		String a_url = order.avatar;//货主
		String url ="";
		// A non-empty logistics_tablets is used ahead of the shipper's avatar; otherwise the
		// avatar value is used as it is.
		if(l_url!=null&&!"".equals(l_url)){
			//如果是物流公司加载
			 url = l_url ;
		}else {
			 url =a_url;
		}
				hodHolder.profile_image.setTag(url);
				if (hodHolder.profile_image.getTag() != null
						&& hodHolder.profile_image.getTag().equals(url)) {

					// The chosen value is appended to a fixed host prefix to form the address that
					// gets loaded.
					loader.displayImage("http://cdn.example/" + url,hodHolder.profile_image,options);// 用ImageLoader加载网络图片
				}else {
					loader.displayImage(null,hodHolder.profile_image,options);
				}

		return convertView;
	}
	
	/**
	 * Gets the time since add_time by formatting it and the current second count with
	 * getStringYearTime, then passing both to DateDistance. The result is cut to its largest unit:
	 * text with 天 keeps only the days part, so "2天3小时" becomes "2天"; otherwise hours, then
	 * minutes, are kept the same way. Text with none of these units is returned unchanged.
	 */
	private String getTime(String add_time){
		// The current time in seconds, turned into a string so it goes through the same formatter
		// as add_time.
		Long s = System.currentTimeMillis() / 1000;
				String straAdd_time =TimeStringToLongUtils.getStringYearTime(add_time);
				String endAdd_time =TimeStringToLongUtils.getStringYearTime(""+s);
				
					String times = DateDistance.getDistanceTimes(straAdd_time,endAdd_time);
					if(times.contains("天")){
					String[] split = times.split("天");
						times =split[0]+"天";
					 }else if(times.contains("小时")){
					String[] split = times.split("小时");
						 times =split[0]+"小时";
					 }else if(times.contains("分钟")){
					 String[] split = times.split("分钟");
						 times =split[0]+"分钟";
	
	 }
		return times;
	}
}
