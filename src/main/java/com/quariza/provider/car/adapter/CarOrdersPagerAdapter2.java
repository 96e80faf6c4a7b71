/*
 * Fills list rows from a list of orders: user name, avatar, start and end places as province-city,
 * goods name and weight, loading time, a company badge, a dial button and a status label. getView
 * binds one position, reusing a recycled row's cached ViewHolder. The status label's text comes
 * from the order's status code. For codes 2 to 4 it also depends on deposit amounts and their
 * payment times. For codes 5 and 6 it also depends on the freight amount, its payment time and
 * payment_method. The numeric fields arrive as strings and are parsed on every bind, before the
 * status is examined.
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
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class CarOrdersPagerAdapter2 extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference as passed in. A null list makes getCount return 0, so no rows are shown.
     */
    private List<OrderListBean.Order> data;

    public CarOrdersPagerAdapter2(Context context, List<OrderListBean.Order> data) {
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
        // The id is the row position, not an order key, so it changes when earlier orders are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder hodHolder = null;


        // With no row to recycle, a new one is inflated and its child views are looked up once
        // into a ViewHolder stored as the tag. Recycled rows read that holder back instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_fragment_order_pager2, null);
            hodHolder = new ViewHolder();
            hodHolder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
            hodHolder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
            hodHolder.tv_begin_city = (TextView) convertView.findViewById(R.id.tv_begin_city);
            hodHolder.tv_end_city = (TextView) convertView.findViewById(R.id.tv_end_city);
            hodHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            hodHolder.tv_goods_weight = (TextView) convertView.findViewById(R.id.tv_goods_weight);
            hodHolder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            hodHolder.iv_tell = (ImageView) convertView.findViewById(R.id.iv_tell);
            hodHolder.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
            hodHolder.ic_gongsi = (ImageView) convertView.findViewById(R.id.ic_gongsi);

            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }


        // Only logistics_status "1" shows the badge; null or any other value hides it. Visibility
        // is set on every path so a recycled row does not keep an earlier order's badge.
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

        // Both place labels always join province and city with "-", with no special case for
        // either part.
        String begin_province = data.get(position).begin_province;//开始地点
        String begin_city = data.get(position).begin_city;//开始地点
        hodHolder.tv_begin_city.setText(begin_province + "-" + begin_city);

        String end_province = data.get(position).end_province;//结束地点
        String end_city = data.get(position).end_city;//结束地点
        hodHolder.tv_end_city.setText(end_province + "-" + end_city);

        hodHolder.tv_goods_name.setText("货物名称:" + data.get(position).goods_name.toString());
        hodHolder.tv_goods_weight.setText("货物重量:" + data.get(position).meter.toString() + "吨");
        // The phone number is captured as a final local for the listener, which is replaced on
        // each bind so a recycled row dials the current order. ACTION_DIAL only opens the dialer
        // with the number filled in.
        final String tell = data.get(position).phone.toString();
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
        // These parses run for every row whatever its status. So status, delivery_bond,
        // driver_bond, both bond payment times, amount and pay_time must each be numeric text.
        // Integer.parseInt and Float.parseFloat throw on null or non-numeric input, and that
        // exception propagates out of getView.
        int status = Integer.parseInt(data.get(position).status);//状态
        float my_bond = Float.parseFloat(data.get(position).delivery_bond);
        float driver_bond = Float.parseFloat(data.get(position).driver_bond);
        int my_time = Integer.parseInt(data.get(position).delivery_pay_bond_time);
        int driver_time = Integer.parseInt(data.get(position).driver_pay_bond_time);
        String user_type = SPUtils.getString(mContext, "user_type", "");


        //设置运单状态
        float amount = Float.parseFloat(data.get(position).amount);//运单请求运费
        int payTime = Integer.parseInt(data.get(position).pay_time); //	运单付运费时间 (0 未付 　>0 已付)
        String pay_type = data.get(position).payment_method;
        // 回收的视图可能在状态 1 时被隐藏
        hodHolder.tv_order_status.setVisibility(View.VISIBLE);
        // Codes 0, 7 and 8 set fixed text, code 1 hides the label, and codes 2 to 6 derive the
        // text from the payment fields; a code outside 0 to 8 sets no text.
        switch (status) {
            case 0://取消
                hodHolder.tv_order_status.setText("已取消");
                break;
            case 1:
                hodHolder.tv_order_status.setVisibility(View.GONE);

                break;
            // A side counts as paid only when its bond and its bond payment time are both above 0.
            // Both paid gives "等待指派车辆"; neither paid, or only delivery_bond paid, gives "支付保证金";
            // only driver paid gives "等待对方支付保证金". Each else-if is the exact negation of its if, so
            // one text is always set. Example: delivery_bond "500" with delivery_pay_bond_time "0"
            // counts as unpaid.
            case 2:
            case 3:
            case 4:
                // 按双方保证金是否已支付显示状态
                if (my_bond > 0 && my_time > 0) {
                    if (driver_bond > 0 && driver_time > 0) {
                        hodHolder.tv_order_status.setText("等待指派车辆");
                    } else if (driver_bond <= 0 || driver_time <= 0) {
                        hodHolder.tv_order_status.setText("支付保证金");
                    }
                } else if (my_bond <= 0 || my_time <= 0) {
                    if (driver_bond > 0 && driver_time > 0) {
                        hodHolder.tv_order_status.setText("等待对方支付保证金");
                    } else if (driver_bond <= 0 || driver_time <= 0) {
                        hodHolder.tv_order_status.setText("支付保证金");
                    }
                }
                break;
            case 5://	待提货
                // payment_method must be non-null because equals is called on it. Method "1" shows
                // "等待货主确认发货" only when amount and pay_time are both above 0, else "等待货主支付运费".
                // Example: amount "800" with pay_time "0" gives the second text. Methods "2" and
                // "3" always show "等待货主确认发货", and other methods set no text here.
                if (pay_type.equals("1")) {

                    if (amount > 0 && payTime > 0) {
                        hodHolder.tv_order_status.setText("等待货主确认发货");

                    } else {
                        hodHolder.tv_order_status.setText("等待货主支付运费");
                    }
                }
                if (pay_type.equals("2")) {
                    hodHolder.tv_order_status.setText("等待货主确认发货");
                }
                if (pay_type.equals("3")) {
                    hodHolder.tv_order_status.setText("等待货主确认发货");
                }
                break;
            case 6://待收货
                // Methods "1" and "2" both check amount and pay_time as above, giving "等待货主确认收货"
                // when both exceed 0 and "等待货主支付运费" otherwise. Method "3" always shows "等待货主确认收货".
                if (pay_type.equals("1")) {
                    if (amount > 0 && payTime > 0) {
                        hodHolder.tv_order_status.setText("等待货主确认收货");

                    } else {
                        hodHolder.tv_order_status.setText("等待货主支付运费");

                    }
                }
                if (pay_type.equals("2")) {
                    if (amount > 0 && payTime > 0) {
                        hodHolder.tv_order_status.setText("等待货主确认收货");

                    } else {
                        hodHolder.tv_order_status.setText("等待货主支付运费");

                    }
                }
                if (pay_type.equals("3")) {
                    hodHolder.tv_order_status.setText("等待货主确认收货");

                }
                break;
            case 7:
                hodHolder.tv_order_status.setText("已完成");

                break;
            case 8:
                hodHolder.tv_order_status.setText("已违约");

                break;

        }

        // The avatar path is appended to a fixed base address and loaded into the round image
        // view.
        ImageLoader.getInstance().displayImage("http://cdn.example/" + data.get(position).avatar, hodHolder.profile_image);


        return convertView;
    }

    /**
     * Holds one inflated row's child views, including the status label; the row stores it as its
     * tag.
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
        TextView tv_order_status;
        ImageView iv_tell;
        ImageView ic_gongsi;//企业标识

    }


}
