/*
 * Lists special-line messages, each row showing a user name, a content text and a status icon.
 * getView reuses rows through a ViewHolder kept in the view tag and rebinds all three views for
 * every position. The status string is parsed as an integer: 0 selects the ic_choose drawable, and
 * any other number selects ic_no_choose.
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
import com.quariza.provider.car.bean.OrderNewsBean;

import java.util.List;

public class SpecialLineNewsAdapter extends BaseAdapter {
    private List<OrderNewsBean.OrderNews> data;
    private Context mContext;

    public SpecialLineNewsAdapter(List<OrderNewsBean.OrderNews> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads the list without a null check, so it is only meaningful
        // while a list is set.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder hodHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_special_line_new, null);
            hodHolder = new ViewHolder();
            hodHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            hodHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            hodHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }
        hodHolder.tv_username.setText(data.get(position).user_name);
        hodHolder.tv_content.setText(data.get(position).content);
        // status must hold a decimal integer; Integer.parseInt throws NumberFormatException for
        // null, empty or non-numeric text.
        int status=Integer.parseInt(data.get(position).status);
        if(status==0){
            hodHolder.iv_status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_choose));
        }else{
            hodHolder.iv_status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_no_choose));
        }
        return convertView;
    }


    public final class ViewHolder {
        TextView tv_username;
        TextView tv_content;
        private ImageView iv_status;
    }

}
