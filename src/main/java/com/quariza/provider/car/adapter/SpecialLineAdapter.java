/*
 * Shows special freight lines, each row giving start and end places, departure time, prices by
 * kilogram, cube and piece, a delivery-mode label, and a show/hide toggle icon. Three click
 * listeners are passed to the constructor, and the data arrives later through setDatas, so the
 * list stays empty until that call. getView reuses rows through a ViewHolder and always hides the
 * bottom bar, the car count and the divider. It then delegates all text filling to toChangeCity.
 * The toggle icon follows the line's state field, and taps go to the shared yincangLister.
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
import com.quariza.provider.car.bean.EmptyCarBean;

import java.util.List;

public class SpecialLineAdapter extends BaseAdapter {

    private Context contex;

    /**
     * Null until setDatas runs; getCount and getItem treat null as an empty list.
     */
    public List<EmptyCarBean> list;

    View.OnClickListener delLister;
    View.OnClickListener revampLister;
    View.OnClickListener yincangLister;

    public SpecialLineAdapter(Context context, View.OnClickListener delLister, View.OnClickListener revampLister, View.OnClickListener yincangLister) {
        contex = context;
        this.delLister = delLister;
        this.revampLister = revampLister;
        this.yincangLister=yincangLister;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(contex).inflate(R.layout.adapter_speciall_item, null);
            holder.tv_begin_city = (TextView) view.findViewById(R.id.tv_begin_city);
            holder.tv_end_city = (TextView) view.findViewById(R.id.tv_end_city);
            holder.tv_auth_endarea = (TextView) view.findViewById(R.id.tv_end_area);
            holder.tv_begin_area = (TextView) view.findViewById(R.id.tv_begin_area);
            holder.tv_send_time = (TextView) view.findViewById(R.id.tv_send_time);
            holder.tv_price_cube = (TextView) view.findViewById(R.id.tv_price_cube);
            holder.tv_price_ton = (TextView) view.findViewById(R.id.tv_price_ton);
            holder.tv_price_qibu = (TextView) view.findViewById(R.id.tv_price_qibu);
            holder.tv_service_type = (TextView) view.findViewById(R.id.tv_service_type);
            holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            holder.rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
            holder.car_num = (TextView) view.findViewById(R.id.car_num);
            holder.line = (TextView) view.findViewById(R.id.line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The row position is stored on the toggle button, so the one listener shared by all rows
        // can recover which row was tapped through getTag.
        holder.iv_delete.setTag(i);
        // These three views are hidden on every bind, so a recycled row never shows them, whatever
        // it displayed before.
        holder.rl_bottom.setVisibility(View.GONE);
        holder.car_num.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        EmptyCarBean lineBean = list.get(i);
        toChangeCity(lineBean, holder);
        int state = lineBean.state;
        // State 0 gets the ic_yinkai icon, and every other value gets ic_yincang.
        if (state == 0) {
            holder.iv_delete.setImageResource(R.drawable.ic_yinkai);
        } else {
            holder.iv_delete.setImageResource(R.drawable.ic_yincang);
        }
        holder.iv_delete.setOnClickListener(yincangLister);
        return view;
    }

    public void setDatas(List<EmptyCarBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tv_begin_city;
        TextView tv_end_city;
        TextView tv_begin_area;
        TextView tv_auth_endarea;
        TextView tv_send_time;
        TextView tv_price_cube;
        TextView tv_price_ton;
        TextView tv_price_qibu;
        TextView tv_service_type;
        TextView car_num;
        ImageView iv_delete;
        RelativeLayout rl_bottom;
        TextView line;
    }

    /**
     * Writes each end of the line into two TextViews, a main place and a sub place. It then sets
     * the service label, the departure time and the three prices. lineBean.address and both area
     * strings must be non-null, because replaceAll is called on the areas.
     */
    private void toChangeCity(EmptyCarBean lineBean, ViewHolder holder) {
        EmptyCarBean.EmptyCarAddress order = lineBean.address;
        // Ordinary city branch, traced: with an empty area and no province, the city shows alone
        // and the sub field is cleared. With an empty area and a province present, the province
        // goes first and the city second. With an area present, the city goes first and the area
        // second. Spaces are stripped before the emptiness test.
        if (!"市辖区".equals(order.begin_city) && !"县".equals(order.begin_city)) {
            String begin_province = order.begin_province;//省
            String begin_city = order.begin_city;//市
            String begin_area = order.begin_area.replaceAll(" ", "");
            if ("".equals(begin_area)) {
                if (begin_province == null || "".equals(begin_province)) {
                    holder.tv_begin_city.setText(begin_city);
                    holder.tv_begin_area.setText("");
                } else {
                    holder.tv_begin_city.setText(begin_province);
                    holder.tv_begin_area.setText(begin_city);
                }
            } else {
                holder.tv_begin_city.setText(begin_city);//市
                holder.tv_begin_area.setText(begin_area); //区县
            }
        } else {
            // Placeholder-city branch, traced: with an empty area, the province shows with the
            // placeholder city under it. With an area but no province, the area moves into the
            // main field. Otherwise the province and the area are shown.
            String begin_province = order.begin_province;//省
            String begin_city = order.begin_city;//市
            String begin_area = order.begin_area.replaceAll(" ", "");
            if ("".equals(begin_area)) {
                holder.tv_begin_city.setText(begin_province);
                holder.tv_begin_area.setText(begin_city);
            } else if (begin_province == null || "".equals(begin_province)) {
                holder.tv_begin_city.setText(begin_area);
                holder.tv_begin_area.setText("");
            } else {
                holder.tv_begin_city.setText(begin_province);//省
                holder.tv_begin_area.setText(begin_area);//区县
            }
        }
        // The same rules apply to the destination.
        if (!"市辖区".equals(order.end_city) && !"县".equals(order.end_city)) {
            String end_province = order.end_province;//省
            String end_city = order.end_city;//市
            String end_area = order.end_area.replaceAll(" ", "");
            if ("".equals(end_area)) {
                if (end_province == null || "".equals(end_province)) {
                    holder.tv_end_city.setText(end_city);
                    holder.tv_auth_endarea.setText("");
                } else {
                    holder.tv_end_city.setText(end_province);
                    holder.tv_auth_endarea.setText(end_city);
                }
            } else {
                holder.tv_end_city.setText(end_city);
                holder.tv_auth_endarea.setText(end_area);
            }
        } else {
            String end_province = order.end_province;//省
            String end_city = order.end_city;//市
            String end_area = order.end_area.replaceAll(" ", "");
            if ("".equals(end_area)) {
                holder.tv_end_city.setText(end_province);
                holder.tv_auth_endarea.setText(end_city);
            } else if (end_province == null || "".equals(end_province)) {
                holder.tv_end_city.setText(end_area);
                holder.tv_auth_endarea.setText("");
            } else {
                holder.tv_end_city.setText(end_province);
                holder.tv_auth_endarea.setText(end_area);
            }
        }

        // Modes "1" to "4" map to four station/door service labels; any other value sets no text.
        String delicerMode = lineBean.delivery_mode;
        if("1".equals(delicerMode)){
            holder.tv_service_type.setText("站到站");
        }else if ("2".equals(delicerMode)){
            holder.tv_service_type.setText("站到门");
        }else if("3".equals(delicerMode)){
            holder.tv_service_type.setText("站到站(可提供门到门)");
        }else if("4".equals(delicerMode)){
            holder.tv_service_type.setText("门到站");
        }
        holder.tv_send_time.setText(lineBean.departure_time);
        // Each price is cleared explicitly when missing, so a recycled row cannot keep a price
        // from the row it showed earlier. For example, price_kg "2.5" shows as "2.5元/公斤".
        if (lineBean.price_kg != null && !"".equals(lineBean.price_kg)) {
            holder.tv_price_ton.setText(lineBean.price_kg + "元/公斤");
        } else {
            holder.tv_price_ton.setText("");
        }
        if (lineBean.price_cube != null && !"".equals(lineBean.price_cube)) {
            holder.tv_price_cube.setText(lineBean.price_cube + "元/方");
        } else {
            holder.tv_price_cube.setText("");
        }
        if (lineBean.start_price != null && !"".equals(lineBean.start_price)) {
            holder.tv_price_qibu.setText(lineBean.start_price + "元/件");
        } else {
            holder.tv_price_qibu.setText("");
        }
    }

}
