/*
 * Renders a list of orders as rows showing the carrier name, start and end places, goods, ship
 * type, times, a status text and an avatar. Each bind reads the order at the row's position and
 * derives the text to display. Long names are masked, and placeholder city names are replaced with
 * the province. Times are formatted through TimeStringToLongUtils, and a status label is chosen
 * from the numeric status together with the deposit and payment fields. Several fields are parsed
 * as numbers, so every order must hold numeric strings in them or the bind throws.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class OrderDetailCompleteAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderListBean.Order> data;
    /**
     * Display options are fetched once from ImagerLoaderHelper and reused for every avatar load,
     * including the call that clears the image with a null URL.
     */
    DisplayImageOptions options;
    /**
     * The list is kept by reference and there is no setter. New content appears only when the
     * caller changes this same list and then calls notifyDataSetChanged.
     */
    public OrderDetailCompleteAdapter(Context context,List<OrderListBean.Order> data) {
        this.mContext = context;
        this.data = data;
        options = ImagerLoaderHelper.getInstance().getOptions();
    }
    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       final ViewHolder hodHolder;
        // A row is inflated and its views are looked up only when no recycled view is offered.
        // Otherwise the cached holder is taken from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_fragment_order_pager2, null);
            hodHolder = new ViewHolder();
            hodHolder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
            hodHolder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
            hodHolder.tv_begin_city = (TextView) convertView.findViewById(R.id.tv_begin_city);
            hodHolder.tv_end_city = (TextView) convertView.findViewById(R.id.tv_end_city);
            hodHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            hodHolder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
            hodHolder.tv_goods_weight= (TextView) convertView.findViewById(R.id.tv_goods_weight);
            hodHolder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            hodHolder.iv_tell=(ImageView) convertView.findViewById(R.id.iv_tell);
            hodHolder.tv_ship_type=(TextView) convertView.findViewById(R.id.tv_ship_type);
            hodHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
            hodHolder.tv_lasttime=(TextView) convertView.findViewById(R.id.tv_lasttime);
            hodHolder.ic_gongsi=(ImageView) convertView.findViewById(R.id.ic_gongsi);

            convertView.setTag(hodHolder);

        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }
        String logistics_status = data.get(position).logistics_status;
        // The badge shows only when logistics_status is exactly "1"; null and every other value
        // hide it. Every path sets the visibility, so a recycled row never keeps an old badge.
        if(logistics_status!=null){
            if("1".equals(logistics_status)){
                hodHolder.ic_gongsi.setVisibility(View.VISIBLE);
            }else{
                hodHolder.ic_gongsi.setVisibility(View.GONE);
            }
        }else{
            hodHolder.ic_gongsi.setVisibility(View.GONE);
        }
        //名字
        String logisticsName = data.get(position).logistics_name;
        if(logisticsName!=null&&!"".equals(logisticsName)){
            // Names longer than five characters keep their first two and last two characters with
            // four asterisks between them, so ABCDEFG shows AB****FG. Shorter names are shown
            // whole, and a null or empty name falls back to user_name.
            if(logisticsName.length()>5){
                hodHolder.tv_Name.setText((logisticsName.substring(0, 2)+"****"+logisticsName.substring(logisticsName.length()-2)));
            }else{
                hodHolder.tv_Name.setText(logisticsName);
            }
        }else{
          hodHolder.tv_Name.setText(data.get(position).user_name);
        }

        // 起始地城市 区域
        if ("市辖区".equals(data.get(position).begin_city)
                || "县".equals(data.get(position).begin_city)) {
            // When begin_city is one of the two placeholder values checked above, the province is
            // shown in place of the city.
            String begin_province = data.get(position).begin_province;
            // Spaces are removed from the area, so an area made only of spaces counts as empty.
            // begin_area must be non-null because replaceAll is called on it. The result is
            // place-area, for example P and A give P-A, or just the place when the area is empty.
            String begin_area = data.get(position).begin_area.replaceAll(" ", "");
            if ("".equals(begin_area)) {
                hodHolder.tv_begin_city.setText(begin_province);
            } else {
                hodHolder.tv_begin_city.setText(begin_province + "-" + begin_area);
            }
        } else {
            String begin_city = data.get(position).begin_city;
            String begin_area = data.get(position).begin_area.replaceAll(" ", "");
            if ("".equals(begin_area)) {
                hodHolder.tv_begin_city.setText(begin_city);
            } else {
                hodHolder.tv_begin_city.setText(begin_city + "-" + begin_area);
            }
        }
        // 目的地城市 区域
        if ("市辖区".equals(data.get(position).end_city)
                || "县".equals(data.get(position).end_city)) {
            // The destination follows the same rules as the start. The province replaces a
            // placeholder city, spaces are stripped from end_area, which must be non-null, and a
            // dash is added only when the area is non-empty.
            String end_province = data.get(position).end_province;
            String end_area = data.get(position).end_area.replaceAll(" ", "");
            if ("".equals(end_area)) {
                hodHolder.tv_end_city.setText(end_province);
            } else {
                hodHolder.tv_end_city.setText(end_province + "-" + end_area);
            }
        } else {
            String end_city = data.get(position).end_city;
            String end_area = data.get(position).end_area.replaceAll(" ", "");
            if ("".equals(end_area)) {
                hodHolder.tv_end_city.setText(end_city);
            } else {
                hodHolder.tv_end_city.setText(end_city + "-" + end_area);
            }
        }
        // 物品
        hodHolder.tv_goods_name.setText(data.get(position).goods_name.toString());
        // goods_name above and meter here are both converted with toString, so neither may be
        // null.
        hodHolder.tv_goods_weight.setText(data.get(position).meter.toString());
        hodHolder.tv_ship_type.setText(data.get(position).ship_type);
        // add_time must be a decimal integer string or parseInt throws; a value of 0 or less
        // clears tv_time.
        int time = Integer.parseInt(data.get(position).add_time);
        if(time>0){
            hodHolder.tv_time.setText(TimeStringToLongUtils.getStringYearTime(data.get(position).add_time));
        }else{
            hodHolder.tv_time.setText("");
        }
        // loading_time goes straight to the formatter with no check for zero, unlike add_time
        // above.
        hodHolder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(data.get(position).loading_time));

        // All five fields must be numeric strings. A null or non-numeric value throws
        // NumberFormatException before any status text is set.
        int status = Integer.parseInt(data.get(position).status);
        int deposit_time = Integer.parseInt(data.get(position).deposit_time);
        float deposit_amount = Float.parseFloat(data.get(position).deposit_amount);
        float amount = Float.parseFloat(data.get(position).amount);
        int pay_time = Integer.parseInt(data.get(position).pay_time);
         //订单状态
         switch(status){
             // Status 1 and values not listed clear the status text.
             case 0://取消
                 hodHolder.tv_order_status.setText("已取消");
                 break;
             case 2 :
             case 3 :
             case 4 :
                 // For status 2 to 4, the label for waiting on the ship owner to assign a vessel
                 // shows when deposit amount and time are both positive or both zero. Any other
                 // mix, such as amount 500 with time 0, shows the label for waiting on the
                 // deposit.
                 if(deposit_amount>0&&deposit_time>0){
                     hodHolder.tv_order_status.setText("等待船主指派船舶");
                 }else if(deposit_amount==0&&deposit_time==0){
                     hodHolder.tv_order_status.setText("等待船主指派船舶");
                 }else{
                     hodHolder.tv_order_status.setText("等待货主支付定金");
                 }
                 break;
             case 5:
                 hodHolder.tv_order_status.setText("等待货主确认发货");
                 break;
             case 6:
                 // Status 6 shows the label for waiting on the receipt confirmation only when
                 // amount and pay_time are both positive. Otherwise, for example amount 800 with
                 // pay_time 0, it shows the label for waiting on the freight payment.
                 if(amount>0&&pay_time>0){
                     hodHolder.tv_order_status.setText("等待货主确认收货");
                 }else{
                     hodHolder.tv_order_status.setText("等待货主支付运费");
                 }
                 break;
             case 7://已完成
                 hodHolder.tv_order_status.setText("已完成");
                 break;
             case 8:
                 hodHolder.tv_order_status.setText("已违约");
                 break;
             default:
                 hodHolder.tv_order_status.setText("");
                 break;
         }
         String photoUrl ="";
        // The image in logistics_tablets is preferred, and avatar is used when that field is null
        // or empty. photoUrl can still end up null if avatar is null too.
        if(data.get(position).logistics_tablets==null||"".equals(data.get(position).logistics_tablets)){
            photoUrl = data.get(position).avatar;
        }else{
            photoUrl = data.get(position).logistics_tablets;
        }
        //获取图片
        hodHolder.profile_image.setTag(photoUrl);
        // The tag was set just above, so this only skips loading when photoUrl is null or empty;
        // the avatar is then cleared.
        if (hodHolder.profile_image.getTag() != null && hodHolder.profile_image.getTag().equals(photoUrl) && !"".equals(photoUrl)) {
            // A non-empty path is prefixed with a fixed base address before it is loaded with the
            // shared options.
            ImageLoader.getInstance().displayImage("http://cdn.example/" + photoUrl, hodHolder.profile_image, options);
        }else{
            ImageLoader.getInstance().displayImage(null, hodHolder.profile_image, options);
        }
        return convertView;
    }



    /**
     * Caches the views of one inflated row so that later binds reuse them through the view's tag.
     */
    public final class ViewHolder{
        ImageView ib_callone;
        TextView tv_Name;
        TextView tv_goods_type;
        TextView tv_begin_city;
        TextView tv_end_city;
        TextView tv_goods_name;
        TextView tv_goods_weight;
        TextView tv_order_status;
        CircleImageView profile_image;
        ImageView iv_tell,ic_gongsi;
        TextView tv_ship_type,tv_time,tv_lasttime;

    }
}
