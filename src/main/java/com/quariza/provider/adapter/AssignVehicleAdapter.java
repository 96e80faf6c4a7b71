/*
 * Lists ships in a ListView and lets the user pair each one with a captain before ticking it for
 * assignment. Clicks on a row's captain text and on the cancel button of status-3 rows go to the
 * listener passed to the constructor, tagged with the row position. The host answers a captain
 * click by calling setCaption(captain, position), which records the captain per row in rowCaptains
 * and rebinds. Ticking a row appends a ship_id/driver_id map to chooseList, unticking removes it,
 * and getCars hands that live list to the caller.
 */
package com.quariza.provider.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.ReportedShipActivity;
import com.quariza.provider.bean.EmptyVehicleBean;
import com.quariza.provider.bean.MyCaptainBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssignVehicleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<EmptyVehicleBean> vehicleList;
    private View.OnClickListener lister;
    /**
     * Each entry holds "ship_id" and "driver_id"; an entry is added on tick, and all entries for a
     * ship are removed on untick.
     */
    List<HashMap<String, String>> chooseList = new ArrayList<HashMap<String, String>>();
    /**
     * Set together by setCaption: the captain picked last and its row.
     */
    private MyCaptainBean.MyCaptain this_captain;
    private int tag;
    /** The captain picked for each row, by position. */
    private final HashMap<Integer, MyCaptainBean.MyCaptain> rowCaptains = new HashMap<>();
    /**
     * Holds only the most recent pair; each tick builds a new map, so earlier pairs in chooseList
     * are not overwritten.
     */
    HashMap<String,String> choseVe;


    /**
     * The same listener serves the captain text and the status-3 button, so its handler has to
     * tell them apart by view and read the position from the tag.
     */
    public AssignVehicleAdapter(Context mcontext, View.OnClickListener lister) {
        this.context = mcontext;
        this.lister = lister;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return vehicleList == null ? 0 : vehicleList.size();
    }

    @Override
    public EmptyVehicleBean getItem(int position) {
        return vehicleList != null ? vehicleList.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated once and reused through the holder, so every field set below must be
        // set on every bind or it keeps the previous row's value.
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_assign_vehicle, null, false);
            holder.tv_username = (TextView) view.findViewById(R.id.tv_username);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_start = (TextView) view.findViewById(R.id.tv_start);
            holder.tv_end = (TextView) view.findViewById(R.id.tv_end);
            holder.tv_lasttime = (TextView) view.findViewById(R.id.tv_lasttime);
            holder.tv_weight = (TextView) view.findViewById(R.id.tv_weight);
            holder.tv_shipname = (TextView) view.findViewById(R.id.tv_shipname);
            holder.bt_rightnow = (TextView) view.findViewById(R.id.bt_rightnow);
            holder.cb_choose = (CheckBox) view.findViewById(R.id.cb_choose);
            holder.tv_captioner = (TextView) view.findViewById(R.id.tv_captioner);
            holder.tv_shipname= (TextView) view.findViewById(R.id.tv_shipname);
            holder.tv_ship_number= (TextView) view.findViewById(R.id.tv_ship_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The shared listener reads this tag to know which row's button was pressed.
        holder.bt_rightnow.setTag(position);
        EmptyVehicleBean entity = null;
        if (vehicleList != null) {
            entity = vehicleList.get(position);
        }
        final EmptyVehicleBean vehicle = vehicleList.get(position);
        if (vehicle != null) {
            holder.tv_ship_number.setText(vehicle.ship_number);
            holder.tv_shipname.setText(vehicle.operator);
        }
        final TextView captainView=holder.tv_captioner;
        final CheckBox chooseBox=holder.cb_choose;
        // Each row shows the captain picked for it.
        final MyCaptainBean.MyCaptain rowCaptain = rowCaptains.get(position);
        // With a captain picked, the row shows name and phone and hides tv_username; without one
        // it shows the placeholder text that the tick listener checks for.
        if (rowCaptain != null) {
            holder.tv_captioner.setText(rowCaptain.user_name+" "+rowCaptain.phone);
            holder.tv_username.setVisibility(View.GONE);
        } else {
            holder.tv_captioner.setText("点击选择");
            holder.tv_username.setVisibility(View.VISIBLE);
        }
        // The tick shows whether this row's ship is stored, and stored pairs follow this row's captain.
        holder.cb_choose.setOnCheckedChangeListener(null);
        // The change listener was detached just above so that setChecked below does not add or
        // remove pairs for a recycled row.
        boolean ticked = false;
        for (HashMap<String, String> pair : chooseList) {
            String pairShipId = pair.get("ship_id");
            // Ship ids are compared null-safely. Example: a pair with ship_id "7" on a row whose
            // vehicle.id is "7" ticks the box, and if that row now has a captain the pair's
            // driver_id is replaced by that captain's id.
            if (vehicle != null && (pairShipId == null ? vehicle.id == null : pairShipId.equals(vehicle.id))) {
                ticked = true;
                if (rowCaptain != null) {
                    pair.put("driver_id", rowCaptain.id);
                }
            }
        }
        holder.cb_choose.setChecked(ticked);
        holder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The captain is judged from the displayed text; the placeholder means none is
                // picked yet.
                String caption=captainView.getText().toString();
                if (b){
                    if ("点击选择".equals(caption)){
                        ToastUtil.showToast(context,"请选择船长");
                        // Unticking here re-enters this listener with b false, which runs the
                        // removal branch for this ship.
                        chooseBox.setChecked(false);
                    }else {
                        choseVe=new HashMap<>();
                        choseVe.put("ship_id",vehicle.id);
                        // driver_id is the captain picked for this row.
                        choseVe.put("driver_id",rowCaptain.id);
                        chooseList.add(choseVe);
                    }
                }else if (vehicle != null) {
                    // drop the entries added for this ship
                    for (int i = chooseList.size() - 1; i >= 0; i--) {
                        String shipId = chooseList.get(i).get("ship_id");
                        if (shipId == null ? vehicle.id == null : shipId.equals(vehicle.id)) {
                            chooseList.remove(i);
                        }
                    }
                }
            }
        });
        if (entity != null) {
            holder.tv_shipname.setText(entity.operator);
            holder.tv_type.setText(entity.type);
            holder.tv_start.setText(entity.empty_ship_start);
            holder.tv_weight.setText(entity.tonnage);
            // empty_ship_date must be an integer string. Only positive values are formatted; zero
            // or below clears tv_lasttime.
            int time=Integer.parseInt(entity.empty_ship_date);
            if (time>0){
                holder.tv_lasttime.setText(TimeStringToLongUtils.getStringYearTime(entity.empty_ship_date));
            }else {
                holder.tv_lasttime.setText("");
            }
            holder.bt_rightnow.setVisibility(View.GONE);
            String status = entity.status;
            // Status "1" or empty reads report now, "2" reads not reviewed, "3" reads cancel
            // report; "0" and other values set no text.
            if (!"0".equals(status)) {
                if ("1".equals(status) || "".equals(status)) {
                    holder.bt_rightnow.setText("立即上报");
                } else if ("2".equals(status)) {
                    holder.bt_rightnow.setText("未审核");
                } else if ("3".equals(status)) {
                    holder.bt_rightnow.setText("取消上报");
                }
            }
            final EmptyVehicleBean finalEntity = entity;
            // Status "3" hands the click to the shared listener. Status "1" or "4" opens
            // ReportedShipActivity with this ship, started for result 10010 on the context cast to
            // Activity. Other statuses attach no listener.
            if ("3".equals(status)) {
                holder.bt_rightnow.setOnClickListener(lister);
            } else if ("1".equals(status) || "4".equals(status)) {
                holder.bt_rightnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(context, ReportedShipActivity.class);
                        intent.putExtra("reporeted_ship", finalEntity);
                        ((Activity) context).startActivityForResult(intent, 10010);
                    }
                });
            }
        }
        // The host uses this position tag to call setCaption for the right row.
        holder.tv_captioner.setOnClickListener(lister);
        holder.tv_captioner.setTag(position);
        return view;
    }

    public class ViewHolder {
        TextView tv_username;
        TextView tv_type;
        TextView tv_ship_number;
        TextView tv_start;
        TextView tv_end;
        TextView tv_lasttime;
        TextView tv_weight;
        TextView tv_shipname;
        TextView bt_rightnow;
        TextView tv_captioner;
        CheckBox cb_choose;
    }
    /**
     * Returns the live list, so later ticks and unticks show up in what the caller holds.
     */
    public List<HashMap<String,String>> getCars(){
        return chooseList;
    }

    /**
     * Example: setCaption(c, 2) stores c under position 2, and the rebind shows c's name and phone
     * on row 2 and updates driver_id in any stored pair for that row's ship.
     */
    public void setCaption(MyCaptainBean.MyCaptain captain, int tag) {
        this.this_captain=captain;
        this.tag=tag;
        rowCaptains.put(tag, captain);
        notifyDataSetChanged();
    }

    /**
     * rowCaptains stays keyed by position and chooseList by ship id; neither is cleared here.
     */
    public void setDatas(List<EmptyVehicleBean> orderList) {
        this.vehicleList = orderList;
        notifyDataSetChanged();
    }
}
