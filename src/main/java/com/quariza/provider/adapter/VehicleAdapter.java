/*
 * Binds a list of VehicleBean ships to rows that show operator, ship number, a captain line and a
 * checkbox, and gathers the checked ships with their captains. setDatas supplies the list, and
 * setCaption stores a captain for a row position and redraws. getView reads that per-row captain
 * to fill the captain line and to allow or refuse a check. Checking adds a ship_id and driver_id
 * map to chooseList, unchecking removes it, and getCars returns that list.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.MyCaptainBean;
import com.quariza.provider.bean.VehicleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VehicleAdapter extends BaseAdapter{

	private Context context;
	private List<VehicleBean> vehicleList;
	private View.OnClickListener lister;
	/**
	 * Entries have the keys ship_id and driver_id. getCars returns this same list object, so a
	 * caller holding it sees later checks and unchecks.
	 */
	List<HashMap<String,String>> chooseList = new ArrayList<HashMap<String,String>>();
	private MyCaptainBean.MyCaptain this_captain; 
	private int tag;
	/**
	 * Keyed by row position, not by ship, so a stored captain stays with its position if setDatas
	 * later brings a list in another order.
	 */
	private HashMap<Integer, MyCaptainBean.MyCaptain> captains = new HashMap<Integer, MyCaptainBean.MyCaptain>();
	/**
	 * Holds the most recently added entry. A new map is built on each check, so entries in
	 * chooseList never share one map.
	 */
	HashMap<String,String> choseVe = new HashMap<String, String>();
	
	public VehicleAdapter(Context context,View.OnClickListener lister) {
		this.context = context;
		this.lister = lister;
	}

	@Override
	public int getCount() {
		// Zero until setDatas gives a non-null list, so no row is drawn before that.
		return vehicleList == null ? 0 : vehicleList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; the holder saved in the tag
		// spares the findViewById lookups on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_car_item, null);
			holder.cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_daao = (TextView) convertView.findViewById(R.id.tv_daao);
			holder.tv_captioner = (TextView) convertView.findViewById(R.id.tv_captioner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		
		final VehicleBean vehicle = vehicleList.get(position);
		
		if (vehicle != null) {
			holder.tv_daao.setText(vehicle.ship_number);
			holder.tv_name.setText(vehicle.operator);
		}
		final TextView captainView = holder.tv_captioner;
		final CheckBox chooseBox = holder.cb_choose;
		// Read at bind time and captured by the listener below. After setCaption,
		// notifyDataSetChanged rebinds the row, so a fresh listener sees the new captain.
		final MyCaptainBean.MyCaptain rowCaptain = captains.get(position);
		// each row shows the captain chosen for it
		if (rowCaptain != null) {
			holder.tv_captioner.setText( rowCaptain.user_name+" "+ rowCaptain.phone);
		} else {
			holder.tv_captioner.setText("");
		}
		
		
		// Row position of this captain field.
		holder.tv_captioner.setTag(position);
		// Detach first, so setting the checked state of a recycled view does not fire the previous
		// row's listener and add or remove entries for the wrong ship.
		holder.cb_choose.setOnCheckedChangeListener(null);
		// The checked state comes from chooseList by ship id, because a recycled view still holds
		// the old row's state.
		holder.cb_choose.setChecked(vehicle != null && isChosen(vehicle.id));
		holder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String caption = captainView.getText().toString();
				if (isChecked) {
					// Without a captain the check is undone. setChecked(false) re-enters this
					// listener with isChecked false, which runs the removal loop for this ship.
					if ("".equals(caption) || rowCaptain == null) {
						ToastUtil.showToast(context, "请选择船长");
						chooseBox.setChecked(false);
					}else {
						// a separate entry for every checked ship
						choseVe = new HashMap<String, String>();
						choseVe.put("ship_id", vehicle.id);
						// driver_id comes from the captain chosen for this row.
						choseVe.put("driver_id", rowCaptain.id);
						chooseList.add(choseVe);
					}
				}else if (vehicle != null) {
					// drop the entry of the unchecked ship
					for (int k = chooseList.size() - 1; k >= 0; k--) {
						String shipId = chooseList.get(k).get("ship_id");
						if (shipId != null && shipId.equals(vehicle.id)) {
							chooseList.remove(k);
						}
					}
				}
			}
		});
		
		// All captain lines share the one listener from the constructor. The position tag set
		// above tells it which row was clicked.
		holder.tv_captioner.setOnClickListener(lister);
		return convertView;
	}

	public void setDatas(List<VehicleBean> orderList) {
		// Stores the caller's list reference as it is, then redraws every row.
		vehicleList = orderList;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		CheckBox cb_choose;
		TextView tv_name, tv_daao, tv_captioner;
	}
	
	
	
	/**
	 * Replaces any captain stored earlier for this position. Entries already in chooseList keep
	 * the driver_id they were added with until the row is unchecked and checked again.
	 */
	public void setCaption(MyCaptainBean.MyCaptain captain, int tag){
		this.this_captain = captain;
		this.tag = tag;
		captains.put(tag, captain);
		notifyDataSetChanged();
	}
	
	public List<HashMap<String,String>> getCars(){
		return chooseList;
	}
	
	/**
	 * Linear scan of chooseList. A null ship id never matches, so such a row is shown unchecked.
	 */
	private boolean isChosen(String shipId) {
		for (HashMap<String,String> entry : chooseList) {
			if (shipId != null && shipId.equals(entry.get("ship_id"))) {
				return true;
			}
		}
		return false;
	}
	
	
	
}
