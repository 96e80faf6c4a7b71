package com.quariza.provider.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;

/**
 * Grid of car types or car lengths (ChooseCxccActivity, VehicleCXCClPopu, VehicleModelPopu). The
 * cell at the checked position is highlighted; getItem returns the cell's text.
 */
public class VehicleModelAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private String[] typeList;
    /**
     * Highlighted cell; -1 means none.
     */
    private int check = -1;

    public VehicleModelAdapter(Context context, String[] types) {
        mLayoutInflater = LayoutInflater.from(context);
        typeList = types;
    }

    @Override
    public int getCount() {
        return typeList == null ? 0 : typeList.length;
    }

    @Override
    public Object getItem(int i) {
        return typeList[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_text_item, null, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_ehicle_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(typeList[position]);
        // Recycled cells keep their old state, so both branches set the background.
        if (position == check) {
            convertView.setBackgroundResource(R.color.light_gray);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_listitem_selector);
        }
        return convertView;
    }

    /**
     * Highlights cell i and redraws the grid.
     */
    public void setChecked(int i) {
        this.check = i;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView tv_name;
    }
}
