/*
 * Shows an array of strings as list rows and highlights one checked row with a gray background.
 * setDatas replaces the array and redraws. setCheckd chooses the highlighted index, and the text
 * of that row becomes readable through getChoose once the row has been drawn. Index 0 stands for
 * no selection.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;

public class CarTypeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    String[] typeList;
    String choose;
    /**
     * The checked row index; 0 means nothing is highlighted.
     */
    int check = 0;

    public CarTypeAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array yields an empty list rather than an error.
        return typeList == null ? 0 : typeList.length;
    }

    @Override
    public Object getItem(int i) {
        if (i == 0) {
            return null;
        }
        if (typeList == null) {
            return "";
        }
        return typeList[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        String temp = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_text_item, null, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_ehicle_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves whatever text the recycled row showed before.
        if (typeList != null) {
            temp = typeList[position];
            if (temp != null) {
                holder.tv_name.setText(temp);
            }
        }

        // A check of 0 means no selection, so row 0 can never be highlighted and every row gets
        // the normal background. choose is set only when the checked row is drawn, so getChoose returns
        // null until that row has been rendered after setCheckd.
        if (0 != check) {
            if (position == check) {
                choose = temp;
                convertView.setBackgroundResource(R.color.light_gray);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_listitem_selector);

            }
        } else {
            convertView.setBackgroundResource(R.drawable.bg_listitem_selector);
        }
        return convertView;
    }

    public String getChoose() {
        return choose;
    }


    /**
     * Example: setCheckd(2) clears choose and redraws; once row 2 is drawn it turns gray and
     * choose holds typeList[2].
     */
    public void setCheckd(int i) {
        this.check = i;
        this.choose = null;
        notifyDataSetChanged();
    }

    public void setDatas(String[] types) {
        typeList = types;
        notifyDataSetChanged();
    }


    public class ViewHolder {
        TextView tv_name;
    }


}
