/*
 * Binds unapproved cargo-source beans to list rows that show goods, weight in 吨, start and end
 * places, posting age and loading time, with either a call button or a re-certify block. The list
 * comes from the constructor or from setDatas, which refreshes the view, and a null list means no
 * rows. getView inflates each row once, keeps its child views in a ViewHolder tag and rebinds the
 * shown fields on every call. Expired entries swap the call button for the re-certify block. The
 * call button dials the entry's phone through PUB.CallPhone, or shows a toast when there is no
 * number.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.bean.NoApproveSourceBean;
import com.quariza.provider.utils.DateDistance;

import java.util.List;

/**
 * 联系货源列表适配器
 *
 */
public class ShipSourceAdapter extends BaseAdapter {

	/**
	 * May be null, and getCount then returns zero; getView reads it directly only for positions
	 * that getCount allowed.
	 */
	private List<NoApproveSourceBean> data;
	private Context mContext;

	
	public ShipSourceAdapter(List<NoApproveSourceBean> data, Context mContext) {
		super();
		this.data = data;
		this.mContext = mContext;
		
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		// Returns null only when no list is set; a position outside the list throws.
		return data == null ? null : data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 内部类，不用每次都查找ID了,这样setTag,和getTag与findViewById的次数就会变少
	 *
	 */
	public final class ViewHolder{
		TextView tv_begin_city;//起始地
		TextView tv_end_city;//目的地
		TextView tv_goss;//货物名
		TextView tv_weight;//货物重量
		TextView tv_pushtime;//发布时间
		TextView tv_lasttime;
		ImageView ib_callone;//电话
		RelativeLayout rl_addarea_callone;//重新认证
	}
	
	public void setDatas(List<NoApproveSourceBean> listdata){
		// Keeps the given list itself and triggers a redraw.
		data=listdata;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hodHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_source_lis,null);
			hodHolder = new ViewHolder();
			hodHolder.tv_begin_city = (TextView) convertView.findViewById(R.id.tv_begin_city);
			hodHolder.tv_end_city = (TextView) convertView.findViewById(R.id.tv_end_city);
			hodHolder.tv_goss = (TextView) convertView.findViewById(R.id.tv_goss);
			hodHolder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
			hodHolder.tv_pushtime = (TextView) convertView.findViewById(R.id.tv_pushtime);
			hodHolder.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
			hodHolder.ib_callone = (ImageView) convertView.findViewById(R.id.ib_callone);
			//重新认证货源
			hodHolder.rl_addarea_callone = (RelativeLayout) convertView.findViewById(R.id.rl_addarea_callone);
			convertView.setTag(hodHolder);
		} else {
			hodHolder = (ViewHolder) convertView.getTag();
		}
		NoApproveSourceBean order = data.get(position);
		hodHolder.tv_goss.setText(order.goods_name);
		// Weight is always shown in 吨, so weight "12" shows "12吨".
		hodHolder.tv_weight.setText(order.weight+"吨");
		// When the city field is 市辖区 or 县, the city is dropped. Province and area together give
		// "province-area", only one of them gives that one, and neither gives an empty label.
		if("市辖区".equals(data.get(position).begin_city)||"县".equals(data.get(position).begin_city)){
			String begin_provice =data.get(position).begin_province;
			// begin_area must be non-null; after spaces are removed, an area of only spaces counts
			// as empty.
			String begin_area = data.get(position).begin_area.replaceAll(" ","");
			if("".equals(begin_area)){
				if(begin_provice!=null&&!"".equals(begin_provice)){
					hodHolder.tv_begin_city.setText(begin_provice);
				}else {
					hodHolder.tv_begin_city.setText("");
				}
			}else {
				if(begin_provice!=null&&!"".equals(begin_provice)){
					hodHolder.tv_begin_city.setText(begin_provice+"-"+begin_area);
				}else {
					hodHolder.tv_begin_city.setText(begin_area);
				}
			}
		}else{
			// Otherwise an empty area shows province-city, or just the city when there is no
			// province. A non-empty area shows city-area without the province; for example, city
			// 苏州市 with area 吴中区 gives "苏州市-吴中区".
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
		// The end place uses the same rules with the end_* fields.
		if("市辖区".equals(data.get(position).end_city)||"县".equals(data.get(position).end_city)){
			String end_provice =data.get(position).end_province;
			String end_area = data.get(position).end_area.replaceAll(" ","");
			if("".equals(end_area)){
				if(end_provice!=null&&!"".equals(end_provice)){
					hodHolder.tv_end_city.setText(end_provice);
				}else {
					hodHolder.tv_end_city.setText("");
				}
			}else {
				if(end_provice!=null&&!"".equals(end_provice)){
					hodHolder.tv_end_city.setText(end_provice+"-"+end_area);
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
			//发布时间
		String time = getTime(order.create_time);
		hodHolder.tv_pushtime.setText("发布于"+time +"前") ;

		//装车时间
		String  loading_time =order.loading_time;
		// loading_time is formatted by getStringHTime; unlike the posting age, it is not turned
		// into an elapsed time.
		hodHolder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(loading_time));
		String expired = order.expired;
		// Only an expired value of "1" hides the call button and shows the re-certify block; null
		// or anything else does the reverse. Both views are set each time, so a recycled row is
		// fully reset.
		if(expired!=null&&"1".equals(expired)){
			hodHolder.ib_callone.setVisibility(View.GONE);
			hodHolder.rl_addarea_callone.setVisibility(View.VISIBLE);
		}else {
			hodHolder.ib_callone.setVisibility(View.VISIBLE);
			hodHolder.rl_addarea_callone.setVisibility(View.GONE);
		}
		//拨打电话
		final String phone = order.phone;
		// A new listener capturing this row's phone replaces the old one on each bind, so a
		// recycled row dials its current entry.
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

		return convertView;
	}
	//仅显示时间差中最大的单位
	private String getTime(String add_time){
		// The creation time and the current second count are both formatted with
		// getStringYearTime, and DateDistance gives the gap between them; the result is then cut
		// to its largest unit.
		Long s = System.currentTimeMillis() / 1000;
		String straAdd_time =TimeStringToLongUtils.getStringYearTime(add_time);
		String endAdd_time =TimeStringToLongUtils.getStringYearTime(""+s);

		String times = DateDistance.getDistanceTimes(straAdd_time,endAdd_time);
		// The day count is raised by one, so "2天5小时" becomes "3天", and split[0] must parse as an
		// integer. Hours and minutes keep their number as it is, and text with none of the units
		// is returned unchanged.
		if(times.contains("天")){
			String[] split = times.split("天");
			times =Integer.parseInt(split[0])+1+"天";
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
