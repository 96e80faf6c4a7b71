/*
 * Fills order rows with the goods name, tonnage, start and end places, carrier name, posting age,
 * loading time, a company badge and an avatar. getView reuses rows through a ViewHolder kept in
 * the view tag and reads one OrderBean per position. Place names are built from province, city and
 * area, with a province shown instead of a placeholder city value. The posting age comes from
 * getTime, which compares add_time with the current time and keeps only the largest unit. Avatars
 * are loaded by the ImageLoader singleton using options taken from the ImagerLoaderHelper
 * singleton in the constructor. setDatas swaps the backing list and refreshes the list.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.utils.DateDistance;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class SourceAdapter extends BaseAdapter {
    private List<OrderBean> data;
    private Context mContext;

    public SourceAdapter(List<OrderBean> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        // 拿到ImageLoader实例对象
        loader = ImageLoader.getInstance();
        // The loader and options are fetched once per adapter and shared by every row, so getView
        // does no setup per image.
        helper = ImagerLoaderHelper.getInstance();// 得到实例
        options = helper.getOptions();// 从单例中拿到初始化好的配置
    }

    ImagerLoaderHelper helper;

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null here instead of throwing, matching getCount's zero for a null
        // list.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the reference is replaced; notifyDataSetChanged then makes the list re-read getCount
     * and rebind the visible rows.
     */
    public void setDatas(List<OrderBean> listdata) {
        this.data = listdata;
        notifyDataSetChanged();
    }

    private final DisplayImageOptions options;

    private final ImageLoader loader;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder hodHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_lis, null);
            hodHolder = new ViewHolder();
            hodHolder.tv_gosname = (TextView) convertView.findViewById(R.id.tv_gosname);
            hodHolder.tv_zhonngliang = (TextView) convertView.findViewById(R.id.tv_zhonngliang);
            hodHolder.tv_begin_city = (TextView) convertView.findViewById(R.id.tv_begin_city);
            hodHolder.tv_end_city = (TextView) convertView.findViewById(R.id.tv_end_city);
            hodHolder.tv_goss = (TextView) convertView.findViewById(R.id.tv_goss);
            hodHolder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
            hodHolder.tv_pushtime = (TextView) convertView.findViewById(R.id.tv_pushtime);
            hodHolder.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
            hodHolder.rb_bars = (RatingBar) convertView.findViewById(R.id.rb_bars);
            hodHolder.ib_callone = (ImageView) convertView.findViewById(R.id.ib_callone);
            hodHolder.ic_gongsi = (ImageView) convertView.findViewById(R.id.ic_gongsi);
            hodHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            hodHolder. profile_image=(CircleImageView)convertView.findViewById( R.id.profile_image);
            hodHolder.rl_calldone= (RelativeLayout) convertView.findViewById(R.id.rl_calldone);
            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }
        OrderBean order = data.get(position);
        // Only status "1" hides the call bar; every other value, null included, shows it.
        if(!"1".equals(order.status)){
            hodHolder.rl_calldone.setVisibility(View.VISIBLE);

        }else{
            hodHolder.rl_calldone.setVisibility(View.GONE);
        }
        hodHolder.tv_gosname.setText(order.goods_name);
        hodHolder.tv_zhonngliang.setText(order.meter + "吨");
        // When the city is the placeholder "市辖区" or "县", the province is shown in its place. For
        // example, province "北京市", city "市辖区" and area "朝阳区" display as "北京市-朝阳区".
        if ("市辖区".equals(data.get(position).begin_city)||"县".equals(data.get(position).begin_city)) {
                String  begin_province=data.get(position).begin_province;
            // replaceAll strips every space, so an area made only of spaces counts as empty and
            // the text shows without the "-" suffix. begin_area must be non-null here, and the
            // same holds for end_area below.
            String  begin_area=data.get(position).begin_area.replaceAll(" ", "");
            if("".equals(begin_area)){
                hodHolder.tv_begin_city.setText(begin_province);
            }else{
                hodHolder.tv_begin_city.setText(begin_province + "-" +begin_area);
            }
        } else {
            String  begin_city=data.get(position).begin_city;
            String  begin_area=data.get(position).begin_area.replaceAll(" ", "");
            if("".equals(begin_area)){
                hodHolder.tv_begin_city.setText(begin_city);
            }else{
                hodHolder.tv_begin_city.setText(begin_city + "-" +begin_area);
            }
        }
        if ("市辖区".equals(data.get(position).end_city)||"县".equals(data.get(position).end_city)) {
            String    end_province=data.get(position).end_province;
            String     end_area=data.get(position).end_area.replaceAll(" ", "");
            if("".equals(end_area)){
                hodHolder.tv_end_city.setText(end_province);
            }else{
                hodHolder.tv_end_city.setText(end_province + "-" +end_area);
            }
        } else {
            String    end_city=data.get(position).end_city;
            String     end_area=data.get(position).end_area.replaceAll(" ", "");
            if("".equals(end_area)){
                hodHolder.tv_end_city.setText(end_city);
            }else{
                hodHolder.tv_end_city.setText(end_city + "-" +end_area);
            }
        }
        String name=order.logistics_name;
        // Carrier names longer than five characters are masked to their first two and last two
        // characters. For example, "ABCDEFG" becomes "AB****FG". Names of five or fewer characters
        // show unchanged, and a null or empty name falls back to the user name.
        if(name!=null&&!"".equals(name)){
            if(name.length()>5){

                hodHolder.tv_goss.setText(name.substring(0, 2)+"****"+name.substring(name.length()-2 ));
            }else{
                hodHolder.tv_goss.setText(order.logistics_name);
            }
        }else{
            hodHolder.tv_goss.setText(order.user_name);
        }

        // getTime yields something like "3小时", which is wrapped here as "posted 3 hours ago".
        String time =getTime(order.add_time);
        hodHolder.tv_pushtime.setText("发布于" + time + "前");
        hodHolder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(order.loading_time));
        String logistics_status=order.logistics_status;
        // The company badge shows only for logistics_status "1"; null and every other value hide
        // it.
        if(logistics_status!=null){
            if("1".equals(logistics_status)){
                hodHolder.ic_gongsi.setVisibility(View.VISIBLE);
            }else{
                hodHolder.ic_gongsi.setVisibility(View.GONE);
            }
        }else{
            hodHolder.ic_gongsi.setVisibility(View.GONE);
        }
        hodHolder.tv_username.setText(order.user_name);
        // The logistics avatar is preferred, and the plain avatar is used only when the logistics
        // avatar is null or empty.
        String photoUrl = order.logistics_avatar;
        if(photoUrl==null||"".equals(photoUrl)){
            photoUrl = order.avatar;
        }

        // The tag is set just before it is read, so the check depends only on photoUrl. A null
        // photoUrl leaves the tag null, and the else branch passes null to the loader. Any
        // non-null value, even an empty one, takes the first branch and loads the base string plus
        // photoUrl.
        hodHolder.profile_image.setTag(photoUrl);
        if (hodHolder.profile_image.getTag() != null && hodHolder.profile_image.getTag().equals(photoUrl)) {
            loader.displayImage("http://cdnapi.example/" + photoUrl, hodHolder.profile_image, options);
        } else {
            loader.displayImage(null, hodHolder.profile_image, options);
        }
        return convertView;
    }

    public final class ViewHolder {
         TextView tv_gosname;//货物名称
        TextView tv_zhonngliang;//货物重量
        TextView tv_begin_city;//起始市
        TextView tv_end_city;//目的市
        TextView tv_goss;//物流公司
        TextView tv_weight;
        TextView tv_pushtime;//发布时间
        TextView tv_lasttime;//最迟
       RatingBar rb_bars;//评分
        ImageView ib_callone;
        TextView tv_username;
        ImageView ic_gongsi;
        CircleImageView profile_image;
        RelativeLayout rl_calldone;
    }


    /**
     * Both times pass through getStringYearTime so DateDistance compares strings of one format.
     * The current time is first reduced to whole seconds.
     */
    private String getTime(String add_time) {
        Long s = System.currentTimeMillis() / 1000;
        String straAdd_time = TimeStringToLongUtils.getStringYearTime(add_time);
        String endAdd_time = TimeStringToLongUtils.getStringYearTime(s + "");
        String times = DateDistance.getDistanceTimes(straAdd_time, endAdd_time);
        // Only the largest unit is kept. For example, a result of "3小时20分钟" has no "天", so it
        // splits on "小时" into "3" and "20分钟" and returns "3小时". A string with none of the three
        // units is returned unchanged.
        if (times.contains("天")) {
            String[] split = times.split("天");
            times = split[0] + "天";
        } else if (times.contains("小时")) {
            String[] split = times.split("小时");
            times = split[0] + "小时";
        } else if (times.contains("分钟")) {
            String[] split = times.split("分钟");
            times = split[0] + "分钟";
        }
        return times;
    }

}
