/*
 * Binds reported empty-vessel entries to list rows. Each row shows the ship number, type, start
 * and optional end address, a formatted date, tonnage, and an action button whose label and
 * behaviour depend on the entry's status. Data arrives through setDatas, which swaps in the list
 * and asks the list view to redraw. The button either opens ReportedShipActivity for a result with
 * the entry as an extra, or hands the click to the listener given at construction.
 */
package com.quariza.provider.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.activitys.ReportedShipActivity;
import com.quariza.provider.bean.EmptyVehicleBean;

import java.util.List;

public class EmptyVehicleAdapter extends BaseAdapter {
    private Context context;
    private View.OnClickListener lister;
    private LayoutInflater mLayoutInflater;
    private List<EmptyVehicleBean> vehicleList;
    /**
     * Request code passed with every startActivityForResult call here, so a returned result can be
     * matched to these launches.
     */
    private int REPORT=10010;

    /**
     * The context must be an Activity, because the click handlers cast it to one to start the
     * report screen for a result.
     */
    public EmptyVehicleAdapter(Context vehicleActivity, View.OnClickListener lister) {
        this.context = vehicleActivity;
        this.lister = lister;
        this.mLayoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return vehicleList == null ? 0 : vehicleList.size();
    }

    @Override
    public EmptyVehicleBean getItem(int position) {
        if (vehicleList != null) {
            return vehicleList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.adapter_emptyvehicle_item, null, false);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_start = (TextView) view.findViewById(R.id.tv_start);
            holder.tv_end = (TextView) view.findViewById(R.id.tv_end);
            holder.tv_lasttime = (TextView) view.findViewById(R.id.tv_lasttime);
            holder.tv_weight = (TextView) view.findViewById(R.id.tv_weight);
            holder.tv_shipname = (TextView) view.findViewById(R.id.tv_shipname);
            holder.bt_rightnow = (TextView) view.findViewById(R.id.bt_rightnow);
            holder.tv_tonger = (TextView) view.findViewById(R.id.tv_tonger);
            holder.ll_address_end = (LinearLayout) view.findViewById(R.id.ll_address_end);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The position is written before the entity is checked, so a shared listener that receives
        // this button can read the row from its tag.
        holder.bt_rightnow.setTag(position);
        EmptyVehicleBean entity = null;
        if (vehicleList != null) {
            entity = vehicleList.get(position);
        }
        if (entity != null) {
            holder.tv_shipname.setText(entity.ship_number);
            holder.tv_type.setText("船型:  " + entity.type);
            holder.tv_start.setText(entity.empty_ship_start);
            // The end address block is shown only for a non-null, non-empty value and hidden
            // otherwise, which also resets a recycled row.
            if(null!=entity.empty_ship_end&&!"".equals(entity.empty_ship_end)) {
                holder.ll_address_end.setVisibility(View.VISIBLE);
                holder.tv_end.setText(entity.empty_ship_end);
            }else{
                holder.ll_address_end.setVisibility(View.GONE);
            }


            // Both values are in seconds: currentTime divides the millisecond clock by 1000, and
            // empty_ship_date is parsed as whole seconds, so it must be integer text or parseInt
            // throws. A date of zero or less leaves the time text empty.
            long currentTime = System.currentTimeMillis() / 1000;
            int time = Integer.parseInt(entity.empty_ship_date);
            if (time > 0) {
                holder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(entity.empty_ship_date));
            } else {
                holder.tv_lasttime.setText("");
            }

            String status = entity.status;
            // Visibility and listener are reset first because a recycled row may still carry the
            // previous entry's hidden button or click handler.
            holder.bt_rightnow.setVisibility(View.VISIBLE);
            holder.bt_rightnow.setOnClickListener(null);

            // Statuses 1 and 4 offer reporting, 0 and 2 show review labels with no handler, and
            // any unlisted status hides the button. Only status 3 shows surplus_tonnage, and only
            // while the date is still ahead. For example, time 500 against currentTime 400 gives
            // the cancel label, while time 300 falls back to the report-now label and full
            // tonnage.
            if("1".equals(status) || "4".equals(status)){
                holder.bt_rightnow.setText("立即上报");
                holder.tv_tonger.setText("载重:  " + entity.tonnage + "吨"); // 载重
            }else if("0".equals(status)) {
                holder.bt_rightnow.setText("未审核");
                holder.tv_tonger.setText("载重:  " + entity.tonnage + "吨"); // 载重
            } else if("2".equals(status)){
                holder.bt_rightnow.setText("审核未通过");
                holder.tv_tonger.setText("载重:  " + entity.tonnage + "吨"); // 载重
            } else if("3".equals(status)){
                if(currentTime < time){
                    holder.bt_rightnow.setText("取消上报");
                    holder.tv_tonger.setText("载重:  " +entity.surplus_tonnage + "吨"); // 载重
                }else{
                    holder.bt_rightnow.setText("立即上报");
                    holder.tv_tonger.setText("载重:  " + entity.tonnage + "吨"); // 载重
                }
            }else{
                holder.bt_rightnow.setVisibility(View.GONE);
                holder.tv_tonger.setText("载重:  " + entity.tonnage + "吨"); // 载重
            }

            final EmptyVehicleBean finalEntity = entity;
            // The same time check picks the handler. A status 3 entry whose date is still ahead
            // gets the constructor's listener, matching its cancel label; otherwise it opens the
            // report screen just as statuses 1 and 4 do.
            if("3".equals(status)){
                if(currentTime < time){
                    holder.bt_rightnow.setOnClickListener(lister);
                }else{
                    holder.bt_rightnow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The entry travels as an extra, so EmptyVehicleBean has to be
                            // Serializable or Parcelable for putExtra to accept it.
                            Intent intent = new Intent();
                            intent.setClass(context, ReportedShipActivity.class);
                            intent.putExtra("reporeted_ship", finalEntity);
                            ((Activity)context).startActivityForResult(intent, REPORT);
                        }
                    });
                }
            } else if("1".equals(status) || "4".equals(status)){
                holder.bt_rightnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(context, ReportedShipActivity.class);
                        intent.putExtra("reporeted_ship", finalEntity);
                        ((Activity)context).startActivityForResult(intent, REPORT);
                    }
                });
            }

        }

        return view;
    }



    /**
     *  holder view
     */
    public class ViewHolder {
        TextView bt_rightnow;
        TextView tv_type;
        TextView tv_start;
        TextView tv_end;
        TextView tv_lasttime;
        TextView tv_weight;
        TextView tv_shipname;
        TextView tv_tonger;
        LinearLayout ll_address_end;
    }

    /**
     *    给listview添加数据
     * @param orderList
     */
    public void setDatas(List<EmptyVehicleBean> orderList) {
        // The given list is kept by reference, so later changes to it appear after the next
        // notifyDataSetChanged.
        this.vehicleList = orderList;
        this.notifyDataSetChanged();
    }

}
