/*
 * Fills adapter_search_makeorder rows for a ListView from a list of OrderBean set through
 * setDatas. Until then the list is null and the adapter reports no rows. Each row shows the cargo
 * with its quantity and unit, the order number, the route, the ship type, the goods type and the
 * formatted add time. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.OrderBean;

import java.util.List;

public class RealTimeOrderAdapter extends BaseAdapter{

	private Context context;
	private List<OrderBean> list;
	
	public RealTimeOrderAdapter(Context realTimeOrderActivity) {
		this.context=realTimeOrderActivity;
	}

	@Override
	public int getCount() {
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null both when no list is set and when the stored entry is null.
		return list!=null && list.get(position)!=null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_search_makeorder, null);
			holder.tv_cargo=(TextView) convertView.findViewById(R.id.tv_cargo);
			holder.tv_ordernum=(TextView) convertView.findViewById(R.id.tv_ordernum);
			holder.tv_line=(TextView) convertView.findViewById(R.id.tv_line);
			holder.tv_shap=(TextView) convertView.findViewById(R.id.tv_shap);
			// The goods-type text is shown in the view whose id is tv_state.
			holder.tv_type=(TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		OrderBean entity=list.get(position);
		// A null entry leaves a recycled row showing whatever it was last bound with.
		if(entity!=null){
			StringBuffer goods=new StringBuffer();
			goods.append(entity.goods_name+" "+entity.meter);
			// The unit is appended according to meter_mode, and any other mode adds none. For
			// example, name "Steel" and meter "30" with mode "weight" give "Steel 30 吨".
			if (entity.meter_mode.equals("weight")) {
				/** 重量 */
				goods.append(" 吨");
			} else if (entity.meter_mode.equals("bulk")) {
				/** 体积 */
				goods.append(" 立方");
			}else if (entity.meter_mode.equals("container")) {
				/** 集装箱 */
				goods.append(" 集装箱");
			}
			holder.tv_cargo.setText(goods.toString());
			holder.tv_ordernum.setText("订单号: "+entity.order_number);
			holder.tv_line.setText(entity.begin_place+"->"+entity.end_place);
			// A missing or empty ship type hides the view rather than showing a blank label.
			if(entity.ship_type==null || entity.ship_type.equals("")){
				holder.tv_shap.setVisibility(View.GONE);
			}else{
				holder.tv_shap.setVisibility(View.VISIBLE);
				holder.tv_shap.setText(entity.ship_type);
			}
			if(entity.goods_type==null || entity.goods_type.equals("")){
				holder.tv_type.setVisibility(View.GONE);
			}else{
				holder.tv_type.setVisibility(View.VISIBLE);
				// Only "heavy" and "bubble" get a label; any other non-empty type leaves the view
				// visible with its text unchanged.
				if("heavy".equals(entity.goods_type)){
					holder.tv_type.setText("重货");
				}else if("bubble".equals(entity.goods_type)){
					holder.tv_type.setText("泡货");
				}
			}
			String time=TimeStringToLongUtils.getStringTime(entity.add_time);
			holder.tv_time.setText(time);
		}
		return convertView;
	}
	public void setDatas(List<OrderBean> list){
		this.list=list;
		this.notifyDataSetChanged();
	}


	private class ViewHolder{
		TextView tv_cargo,tv_ordernum,tv_line,tv_shap,tv_type,tv_time;
	}
}
