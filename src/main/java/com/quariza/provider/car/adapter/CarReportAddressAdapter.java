/*
 * Keeps an ordered list of address rows for a list view: row 0 is the start point and the rows
 * after it are destinations. setText fills a row and, while fewer than four rows exist, may append
 * an empty destination slot. The remove icon clears or deletes destination rows. getBeginText and
 * getListText read the addresses back out.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariza.provider.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加地址适配器
 */
public class CarReportAddressAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * The list starts with two rows: an empty start row and an empty destination row.
	 */
	private List<Data> list = new ArrayList<Data>();
	
	public CarReportAddressAdapter(Context context) {
			this.context = context;
			Data data = new Data();
			data.desc = "出发地";
			data.address = "";
			data.i = 0;
			list.add(data);
			
			Data data1 = new Data();
			data1.address = "";
			data1.desc = "目的地";
			data1.i = 1;
			list.add(data1);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Rows cannot be read through getItem; use getBeginText and getListText instead.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_endarea_item, null);
			holder.iv_remove_city = (ImageView) view.findViewById(R.id.iv_remove_city);
			holder.tv_value = (TextView) view.findViewById(R.id.tv_value);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if(i == 0){
			// Labels come from the position, not from the desc field.
			holder.tv_name.setText("出发地");
		}else if(i == 1){
			holder.tv_name.setText("目的地");
		}else{
			holder.tv_name.setText("");
		}
		
		if(list.size() > 0){
			final Data da = list.get(i);
			if(da != null){
				holder.tv_value.setText(da.address);
				// The start row's icon is never changed from the layout's own.
				if(i != 0){
					if(da.address != null && !"".equals(da.address)){
						holder.iv_remove_city.setImageResource(R.drawable.ic_remove);
					}else{
						holder.iv_remove_city.setImageResource(R.drawable.ic_right);
					}
				}
				
				holder.iv_remove_city.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking a filled row 1 clears it in place so a destination slot
						// remains. Clicking a filled later row removes it. Row 0 ignores clicks.
						if(!"".equals(da.address)){
							if(i == 1){
								da.address = "";
								notifyDataSetChanged();
							}else if(i != 0){
								list.remove(da);
								notifyDataSetChanged();
							}
						}
					}
				});
			}
		}
		return view;
	}

	public void setText(String address,int i) {
			// The list grows by one per fill: filling row 1 of two rows gives three, and filling
			// row 2 of three rows gives four. Four is the cap, after which setText only
			// overwrites.
			if(list.size() < 4){
				if(i == 0){
					Data row = list.get(i);
					row.address = address;
					row.i = i;
				}else if(list.size() == 3 && i == 1){
					Data row = list.get(i);
					row.desc = "目的地";
					row.address = address;
					row.i = i;
				}else{
					Data row = list.get(i);
					row.desc = "目的地";
					row.address = address;
					row.i = i;
					Data da = new Data();
					da.address = "";
					da.i = i+1;
					list.add(da);
				}
			}else if(list.size() == 4){
				Data row = list.get(i);
				row.address = address;
				row.i = i;
			}

			notifyDataSetChanged();
	}
	
	
	public String getListText() {
		
		StringBuffer strEnd_address = new StringBuffer();
		// Starts at index 1 to skip the start row. Middle rows are added only if they are
		// non-empty, each followed by "|", and the last row is always added. For example, "A",
		// "B", "" gives "A|B|".
		for(int i = 1 ; i < list.size() ; i ++ ){
			
			if(i != list.size() -1){
				if(list.get(i).address != null && !"".equals(list.get(i).address)){
					strEnd_address.append(list.get(i).address);
					strEnd_address.append("|");
				}
			}else{
				strEnd_address.append(list.get(i).address);
			}
		}
		
		// Removes one trailing "|" if present, otherwise one leading "|"; "A|B|" becomes "A|B".
		return strEnd_address.toString().endsWith("|") ? 
				strEnd_address.toString().substring(0, strEnd_address.toString().length() -1)
				:strEnd_address.toString().startsWith("|")?strEnd_address.toString().substring(1, strEnd_address.toString().length())
				:strEnd_address.toString();
	}
	
	
	public String getBeginText(){
		
		// Returns the empty string until setText fills row 0.
		return list.get(0).address;
	}
	
	
	private class ViewHolder {
		/** 地址关闭按钮 **/
		ImageView iv_remove_city;
		/** 地址 **/
		TextView tv_value;
		TextView tv_name;
	}
	
	public class Data{
		public String address;
		
		public String desc;
		
		public int i;
	}
	
}
