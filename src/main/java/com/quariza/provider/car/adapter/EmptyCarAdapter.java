/*
 * Lists empty-car postings with plate, type, length, tonnage, empty time, route endpoints and
 * end_num. The two listeners passed in are shared by every row. The delete icon and the plate text
 * carry their row position as a view tag, so one listener can tell which row was tapped. Route
 * labels come from toChangeCity, which decides from the address parts what goes in the city slot
 * and the area slot.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.car.bean.EmptyCarBean;

import java.util.List;

public class EmptyCarAdapter extends BaseAdapter {

    /**
     * Replaced whole by setDatas; while it is null there are no rows.
     */
    List<EmptyCarBean> list;
    private Context context;
    /**
     * Supplied by the caller and attached unchanged to every row; the listeners learn the row only
     * from the clicked view's Integer tag.
     */
    View.OnClickListener deleteListener;
    View.OnClickListener lookDetials;

    public EmptyCarAdapter(Context context, View.OnClickListener deleteListener, View.OnClickListener lookDetials) {

        this.context = context;
        this.deleteListener = deleteListener;
        this.lookDetials = lookDetials;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list != null ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_emptycar_item, null);


            viewHolder.tv_ship_name = (TextView) view.findViewById(R.id.tv_ship_name);
            viewHolder.tv_begin_city = (TextView) view.findViewById(R.id.tv_begin_city);
            viewHolder.tv_end_city = (TextView) view.findViewById(R.id.tv_end_city);
            viewHolder.tv_begin_area = (TextView) view.findViewById(R.id.tv_begin_area);
            viewHolder.tv_end_area = (TextView) view.findViewById(R.id.tv_end_area);
            viewHolder.tv_end_num = (TextView) view.findViewById(R.id.tv_end_num);
            viewHolder.tv_types = (TextView) view.findViewById(R.id.tv_types);
            viewHolder.tv_carlenght = (TextView) view.findViewById(R.id.tv_carlenght);
            viewHolder.tv_car_tonnage = (TextView) view.findViewById(R.id.tv_car_tonnage);
            viewHolder.tv_cartype = (TextView) view.findViewById(R.id.tv_cartype);
            viewHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            viewHolder.rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Forced visible on each bind, so every row in this list shows the bottom bar with the
        // delete icon.
        viewHolder.rl_bottom.setVisibility(View.VISIBLE);
        // Reset on each bind because a recycled view would otherwise carry the position of the row
        // it showed before.
        viewHolder.iv_delete.setTag(i);
        EmptyCarBean carBean = list.get(i);
        // A null bean leaves the recycled row's texts untouched, but the click tags below are
        // still updated.
        if (carBean != null) {
            viewHolder.tv_ship_name.setText(carBean.license_plate);
            viewHolder.tv_cartype.setText(carBean.car_type);
            viewHolder.tv_carlenght.setText(carBean.car_length + "米");
            viewHolder.tv_car_tonnage.setText(carBean.tonnage + "吨");
            viewHolder.tv_types.setText("空车时间  "+ TimeStringToLongUtils.getStringHTime(carBean.empty_time));
            viewHolder.tv_end_num.setText("(" + carBean.end_num + ")");
            EmptyCarBean.EmptyCarAddress emptyCity = carBean.address;
            toChangeCity(emptyCity,viewHolder);
        }
        viewHolder.iv_delete.setOnClickListener(deleteListener);
        viewHolder.tv_ship_name.setTag(i);
        viewHolder.tv_ship_name.setOnClickListener(lookDetials);

        return view;
    }

    /**
     * Keeps the caller's list by reference and refreshes at once.
     */
    public void setDatas(List<EmptyCarBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Fills the start and end labels from province, city and area. Every branch sets both labels,
     * so a recycled row keeps no old text. A null area does not match "" and takes the
     * area-present branch.
     */
    private void toChangeCity(EmptyCarBean.EmptyCarAddress order, ViewHolder viewHolder){
        // Branch for the two special city names, where the province or the area takes the main
        // slot. Example: province P, one of those city names, and area "" shows P, then the city
        // name. The same with area A shows P, then A. With no province it shows A alone.
        if("市辖区".equals(order.begin_city)||"县".equals(order.begin_city)){
            String begin_province = order.begin_province;
            String begin_city = order.begin_city;
            String begin_area = order.begin_area;

            if("".equals(begin_area)){
                viewHolder.tv_begin_city.setText(begin_province);
                viewHolder.tv_begin_area.setText(begin_city);
            }else {
                if(begin_province==null || "".equals(begin_province)){
                    viewHolder.tv_begin_city.setText(begin_area);
                    viewHolder.tv_begin_area.setText("");
                }else{
                    viewHolder.tv_begin_city.setText(begin_province);
                    viewHolder.tv_begin_area.setText(begin_area);
                }
            }
        }else{
            String begin_province = order.begin_province;
            String begin_city = order.begin_city;
            String begin_area = order.begin_area;
            // Ordinary cities. With an empty area the province, if present, leads and the city
            // follows: province P, city C and area "" give P, then C. With area D the result is C,
            // then D.
            if("".equals(begin_area)){
                if(begin_province==null || "".equals(begin_province)){
                    viewHolder.tv_begin_city.setText(begin_city);
                    viewHolder.tv_begin_area.setText("");
                }else{
                    viewHolder.tv_begin_city.setText(begin_province);
                    viewHolder.tv_begin_area.setText(begin_city);
                }
            }else {
                viewHolder.tv_begin_city.setText(begin_city);
                viewHolder.tv_begin_area.setText(begin_area);
            }
        }

        // The end side repeats the begin side case for case, writing tv_end_city and tv_end_area.
        if("市辖区".equals(order.end_city)||"县".equals(order.end_city)){
            String end_province = order.end_province;
            String end_city = order.end_city;
            String end_area = order.end_area;
            if("".equals(end_area)){
                viewHolder.tv_end_city.setText(end_province);
                viewHolder.tv_end_area.setText(end_city);
            }else {
                if(end_province==null || "".equals(end_province)){
                    viewHolder.tv_end_city.setText(end_area);
                    viewHolder.tv_end_area.setText("");
                }else{
                    viewHolder.tv_end_city.setText(end_province);
                    viewHolder.tv_end_area.setText(end_area);
                }
            }
        }else{
            String end_province = order.end_province;
            String end_city = order.end_city;
            String end_area = order.end_area;
            if("".equals(end_area)){
                // With a null or empty province, the city goes in the city slot and the area slot is
                // cleared.
                if(end_province!=null && !"".equals(end_province)){
                    viewHolder.tv_end_city.setText(end_province);
                    viewHolder.tv_end_area.setText(end_city);
                }else{
                    viewHolder.tv_end_city.setText(end_city);
                    viewHolder.tv_end_area.setText("");
                }
            }else{
                viewHolder.tv_end_city.setText(end_city);
                viewHolder.tv_end_area.setText(end_area);
            }
        }
    }

    private class ViewHolder {
        TextView tv_ship_name;
        TextView tv_begin_city;
        TextView tv_end_city;
        TextView tv_begin_area;
        TextView tv_end_area;
        TextView tv_end_num;
        TextView tv_types;
        TextView tv_carlenght;//车辆长度
        TextView tv_car_tonnage;//车辆吨位
        TextView tv_cartype;//车辆类型
        ImageView iv_delete;
        RelativeLayout rl_bottom;
    }
}
