/*
 * Binds a list of orders to list rows, one row per order, showing the user name, avatar, start and
 * end places, goods name and weight, loading time, a company badge and a dial button. The
 * constructor stores the data list. getCount and getItem read that list, and getView fills the row
 * for one position. getView reuses a recycled row and its cached ViewHolder when the list passes
 * one in. Every shown field is set on each bind, so a reused row carries the current order's
 * values.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class CarOrdersPagerAdapter1 extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference exactly as passed in. A null list makes getCount return 0, so the list
     * shows no rows.
     */
    private List<OrderListBean.Order> data;

    public CarOrdersPagerAdapter1(Context context, List<OrderListBean.Order> data) {
        this.mContext = context;
        this.data = data;
    }


    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, not an order key, so it shifts when orders are inserted
        // or removed before a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder hodHolder = null;


        // A null convertView means there is no row to recycle: inflate a new one, look up its
        // child views once, and keep them in a ViewHolder set as the view's tag so later binds
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_fragment_order_pager1, null);
            hodHolder = new ViewHolder();
            hodHolder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
            hodHolder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
            hodHolder.tv_begin_city = (TextView) convertView.findViewById(R.id.tv_begin_city);
            hodHolder.tv_end_city = (TextView) convertView.findViewById(R.id.tv_end_city);
            hodHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            hodHolder.tv_goods_weight = (TextView) convertView.findViewById(R.id.tv_goods_weight);
            hodHolder.iv_tell = (ImageView) convertView.findViewById(R.id.iv_tell);
            hodHolder.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
            hodHolder.ic_gongsi = (ImageView) convertView.findViewById(R.id.ic_gongsi);
            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }

        // The badge is shown only for logistics_status "1"; null or any other value hides it. Both
        // outcomes set visibility, so a recycled row never keeps the previous order's badge.
        String logistics_status = data.get(position).logistics_status;
        if (logistics_status != null) {
            if ("1".equals(logistics_status)) {
                hodHolder.ic_gongsi.setVisibility(View.VISIBLE);
            } else {
                hodHolder.ic_gongsi.setVisibility(View.GONE);
            }
        } else {
            hodHolder.ic_gongsi.setVisibility(View.GONE);
        }


        hodHolder.tv_Name.setText(data.get(position).user_name);

        // If begin_city equals "市辖区" or "县", the label pairs begin_province with that city name;
        // any other city is paired with begin_area instead.
        if ("市辖区".equals(data.get(position).begin_city) || "县".equals(data.get(position).begin_city)) {

            String begin_province = data.get(position).begin_province;//开始地点
            String begin_city = data.get(position).begin_city.replaceAll(" ", "");//开始地点

            if (begin_province.length() > 0) {

            }

            if ("".equals(begin_city)) {
                hodHolder.tv_begin_city.setText(begin_province);
            } else {
                hodHolder.tv_begin_city.setText(begin_province + "-" + begin_city);
            }
        } else {
            String begin_city = data.get(position).begin_city;
            // begin_area must be non-null, because replaceAll is called on it; only its spaces are
            // removed. Example: city "A" with area " B " gives "A-B", while an area of only spaces
            // strips to empty and gives just "A".
            String begin_area = data.get(position).begin_area.replaceAll(" ", "");//开始地点
            if ("".equals(begin_area)) {
                hodHolder.tv_begin_city.setText(begin_city);
            } else {
                hodHolder.tv_begin_city.setText(begin_city + "-" + begin_area);
            }
        }

        // Same rule as the start label, applied to end_city, end_province and end_area.
        if ("市辖区".equals(data.get(position).end_city) || "县".equals(data.get(position).end_city)) {
            String end_province = data.get(position).end_province;//结束地点
            String end_city = data.get(position).end_city.replaceAll(" ", "");//结束地点


            if ("".equals(end_city)) {
                hodHolder.tv_end_city.setText(end_province);
            } else {
                hodHolder.tv_end_city.setText(end_province + "-" + end_city);
            }
        } else {
            String end_city = data.get(position).end_city;
            String end_area = data.get(position).end_area.replaceAll(" ", "");//结束地点

            if ("".equals(end_area)) {
                hodHolder.tv_end_city.setText(end_city);
            } else {
                hodHolder.tv_end_city.setText(end_city + "-" + end_area);
            }
        }

        // goods_name, meter and phone are dereferenced with toString(), so each must be non-null;
        // meter is shown with a "吨" suffix.
        hodHolder.tv_goods_name.setText("货物名称:" + data.get(position).goods_name.toString());
        hodHolder.tv_goods_weight.setText("货物重量:" + data.get(position).meter.toString() + "吨");
        final String tell = data.get(position).phone.toString();
        // A new listener is set on every bind, so a recycled row dials the current order's number.
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        hodHolder.iv_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tell);
                intent.setData(data);
                mContext.startActivity(intent);
            }
        });
        hodHolder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime((data.get(position).loading_time)));


        // The avatar path is appended to a fixed base address and loaded into the round image
        // view.
        ImageLoader.getInstance().displayImage("http://cdn.example/" + data.get(position).avatar, hodHolder.profile_image);


        return convertView;
    }

    /**
     * Holds the child views of one inflated row; the row keeps it as its tag between binds.
     */
    public final class ViewHolder {
        CircleImageView profile_image;
        ImageView ib_callone;
        TextView tv_Name;
        TextView tv_begin_city;
        TextView tv_end_city;
        TextView tv_goods_name;
        TextView tv_goods_weight;
        TextView tv_lasttime;
        ImageView iv_tell;
        ImageView ic_gongsi;//企业标识

    }

}
