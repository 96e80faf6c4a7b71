/*
 * Binds special-line order beans into RecyclerView rows and wires each row's buttons to detail
 * screens or a phone call. Each bind resets every view it touches, because holders are reused for
 * other orders. States 6 and 7 switch the row into quoting mode: the push box replaces the phone
 * icon, the quote label and amount depend on isquote, the route prefers fetch and receiver fields,
 * and the action button opens the first details screen. State 1 opens the second details screen
 * instead. Row taps go through the holder to the base adapter's listener, using the position
 * stored at bind time.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.activity.SpecialLineOrderDetialsActivity;
import com.quariza.provider.car.activity.SpecialLineTwoOrderDetialsActivity;
import com.quariza.provider.car.bean.SpecialOrderBean;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.CircleImageView;

public class CarSpecialOrderAdapter extends
        BaseRecyclerAdapter<SpecialOrderBean, CarSpecialOrderAdapter.MyViewHolder> {
    private final ImageLoader loader = ImageLoader.getInstance();
    ImagerLoaderHelper helper = ImagerLoaderHelper.getInstance();
    /**
     * options is read from helper, so helper must stay declared above this line, because Java runs
     * field initializers in the order they are written.
     */
    private final DisplayImageOptions options = helper.getOptions();
    private String token;

    public CarSpecialOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item layout's params resolve against
        // the RecyclerView, while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_car_fragment_order_pager1, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The holder's click handler reports this stored position, so it always reflects the last
        // bind of that holder.
        final SpecialOrderBean order = mItemLists.get(position);
        holder.position = position;
        // Each branch sets all four of these views, so a recycled holder never keeps the quoting
        // layout of an earlier order.
        if (order.state==7||order.state==6) {
            holder.iv_tell.setVisibility(View.GONE);
            holder.rl_push.setVisibility(View.VISIBLE); //显示“推”框
            if(1==order.isquote){  //报过价
                holder.tv_yi.setVisibility(View.VISIBLE);
                holder.tv_money.setVisibility(View.VISIBLE);
            }else{  //没有报过价
                holder.tv_yi.setVisibility(View.GONE);
                holder.tv_money.setVisibility(View.GONE);
            }
        }else{
            holder.iv_tell.setVisibility(View.VISIBLE); //显示电话框
            holder.rl_push.setVisibility(View.GONE); //隐藏“推”框
            holder.tv_yi.setVisibility(View.GONE);
            holder.tv_money.setVisibility(View.GONE);
        }
        //设置"编辑或者报价"按钮显示哪个状态
        switch (order.state) {
            // A state outside 0 to 8 matches no case and leaves tv_editext with the text from the
            // order this holder showed before.
            case 0:
                holder.tv_editext.setText("已取消");
                break;
            case 1://接单
                holder.tv_editext.setText("  接单  ");
                break;
            case 2://等待支付运费
                holder.tv_editext.setText("等待支付运费");
                break;
            case 3:
                holder.tv_editext.setText("等待确认收货");
                break;
            case 4://已完成
                holder.tv_editext.setText("已完成");
                break;
            case 5://等待确认发货
                holder.tv_editext.setText("等待确认发货");
                break;
            case 6:
            case 7:
                if (order.isquote == 1) { //已经报过价
                    holder.tv_editext.setText("修改报价");
                    // tv_money is only filled here, for quoted orders in states 6 or 7; for
                    // example a quote of 350 shows as ¥350, and every other row hides the view
                    // above.
                    holder.tv_money.setText("¥" + order.quote);//给"¥"赋值
                } else {
                    holder.tv_editext.setText("立即报价");
                }
                break;
            case 8:
                holder.tv_editext.setText("已违约");
                break;
        }
        // Fills the start and end place views and the pickup time line from the order.
        toChangeCity(order, holder);
        //名字
        if (order.logistics_name != null && !"".equals(order.logistics_name)) {
            holder.tv_name.setText(order.logistics_name);
        } else {
            holder.tv_name.setText(order.user_name);
        }
        String time = PUB.getTime(order.add_time);
        holder.tv_pushtime.setText(time + "前");
        // Same preference as the name: the logistics side's avatar first, then the shipper's.
        String photoUrl = order.logistics_avatar; //先获取物流方头像
        if (photoUrl == null || "".equals(photoUrl)) {
            photoUrl = order.user_avatar; //如果没有物流方,再获取发货方头像
        }
        // Because the tag is set to photoUrl just before the check, the check passes for any
        // non-null URL and fails only when both avatar fields are null, in which case no load is
        // started.
        holder.profile_image.setTag(photoUrl);
        if (holder.profile_image.getTag() != null
                && holder.profile_image.getTag().equals(photoUrl)) {
            loader.displayImage("http://cdn.example/" + photoUrl, holder.profile_image, options);
        }
        // Builds the cargo text, for example name|weight(volume,count).
        String stringBuffer = stringBuffer(order);
        holder.tv_types.setText(stringBuffer);  //  名称|吨数或公斤数(方数,件数)
        //按钮点击事件
        holder.tv_editext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh listener is set on every bind and closes over this bind's order. States
                // 6 and 7 pass the bean's id as so_id plus cer_id. State 1 passes the bean's so_id
                // field. Any other state does nothing on tap.
                if (order.state == 6 || order.state == 7) { //待报价状态
                    Intent intent = new Intent();
                    intent.setClass(mContext, SpecialLineOrderDetialsActivity.class);
                    intent.putExtra("so_id", order.id);
                    intent.putExtra("cer_id", order.cer_id);
                    mContext.startActivity(intent);
                }else if(order.state==1){
                    Intent intent = new Intent();
                    intent.setClass(mContext, SpecialLineTwoOrderDetialsActivity.class);
                    intent.putExtra("so_id", order.so_id);
                    mContext.startActivity(intent);
                }
            }
        });
        //电话拨打点击事件
        holder.iv_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start_contact_way is tried first and start_contact_tel second; a toast is shown
                // when both are null or empty.
                String tell = order.start_contact_way;
                if (tell == null || "".equals(tell)) {
                    tell = order.start_contact_tel;
                }
                if (tell != null && !"".equals(tell)) {
                    PUB.CallPhone(mContext, tell);
                } else {
                    ToastUtil.showToast(mContext, "暂时没有联系方式");
                }
            }
        });
    }

    //  名称|吨数或公斤数(方数,件数)
    private String stringBuffer(SpecialOrderBean order) {
        // Double.parseDouble throws NullPointerException for a null field and
        // NumberFormatException for non-numeric text, and either would escape from
        // onBindViewHolder.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(order.goods_name);
        double gosNums = Double.parseDouble(order.goods_num);  //总件数
        double gosTon = Double.parseDouble(order.goods_price_ton);  //单位吨数
        double cube = Double.parseDouble(order.goods_price_cube);  //单位方数
        double kg = Double.parseDouble(order.goods_price_kg);  //单位公斤数
        // When all four values are zero or less, only the name is returned. Otherwise weight comes
        // first: tons if positive, else kilograms, even when kilograms are 0. Example: ton 0, kg
        // 500, cube 2, num 10 gives name|500.0公斤(2.0方,10.0件), with the double formatting adding
        // .0.
        if (gosNums > 0 || gosTon > 0 || cube > 0 || kg > 0) {
            if (gosTon > 0) {
                stringBuffer.append("|" + gosTon + "吨");
            } else {
                stringBuffer.append("|" + kg + "公斤");
            }
            // The parentheses appear only if there is volume or a count: volume first, then the
            // count after a comma.
            if (cube > 0 || gosNums > 0) {
                if (cube > 0) {
                    stringBuffer.append("(" + cube + "方");
                    if (gosNums > 0) {
                        stringBuffer.append("," + gosNums + "件");
                    }
                } else if (gosNums > 0) {
                    stringBuffer.append("(" + gosNums + "件");
                }
                stringBuffer.append(")");
            }
        }
        return String.valueOf(stringBuffer);
    }

    /**
     * Views are looked up once, when the holder is created. A tap on the whole row forwards the
     * position from the last bind to onRecyclerViewListener, and does nothing while that listener
     * is null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        View rootView;
        TextView tv_name, tv_money, tv_yi, tv_editext, tv_lasttime, tv_begin_city,
                tv_begin_area, tv_end_city, tv_end_area, tv_pushtime, tv_types;
        CircleImageView profile_image;
        ImageView iv_tell;
        RelativeLayout rl_push;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tv_begin_city = (TextView) itemView.findViewById(R.id.tv_begin_city);
            tv_begin_area = (TextView) itemView.findViewById(R.id.tv_begin_area);

            tv_end_city = (TextView) itemView.findViewById(R.id.tv_end_city);
            tv_end_area = (TextView) itemView.findViewById(R.id.tv_end_area);

            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_tell = (ImageView) itemView.findViewById(R.id.iv_tell);
            tv_yi = (TextView) itemView.findViewById(R.id.tv_yi);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_editext = (TextView) itemView.findViewById(R.id.tv_editext);
            tv_pushtime = (TextView) itemView.findViewById(R.id.tv_pushtime);
            tv_types = (TextView) itemView.findViewById(R.id.tv_types);
            tv_lasttime = (TextView) itemView.findViewById(R.id.tv_lasttime);
            rl_push = (RelativeLayout) itemView.findViewById(R.id.rl_push);

            //绑定点击事件
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }

    public void setToken(String token) {
        this.token = token;
    }


    /***
     * 运输开始和结束的 上下城市的改变
     */
    private void toChangeCity(SpecialOrderBean order, MyViewHolder holder) {
        // For states 6 and 7 each place field takes the fetch or receiver value and falls back to
        // the begin or end value when it is null or empty. Other states use the begin and end
        // values directly.
        String begin_province, begin_city, begin_area, end_province, end_city, end_area;
        if (order.state == 6 || order.state == 7) {
            begin_province = order.fetch_province;
            if (begin_province == null || "".equals(begin_province)) {
                begin_province = order.begin_province;
            }
            begin_city = order.fetch_city;
            if (begin_city == null || "".equals(begin_city)) {
                begin_city = order.begin_city;
            }
            begin_area = order.fetch_area;
            if (begin_area == null || "".equals(begin_area)) {
                begin_area = order.begin_area;
            }
            end_province = order.receiver_province;
            if (end_province == null || "".equals(end_province)) {
                end_province = order.end_province;
            }
            end_city = order.receiver_city;
            if (end_city == null || "".equals(end_city)) {
                end_city = order.end_city;
            }
            end_area = order.receiver_area;
            if (end_area == null || "".equals(end_area)) {
                end_area = order.end_area;
            }

        } else {
            begin_province = order.begin_province;
            begin_city = order.begin_city;
            begin_area = order.begin_area;
            end_province = order.end_province;
            end_city = order.end_city;
            end_area = order.end_area;
        }
        // A fetch_time that is null, empty or "0" is replaced by delivery_time. The slot falls
        // back separately, so the time and the slot can come from different sources.
        String fetch_time = order.fetch_time;
        if (fetch_time == null || "".equals(fetch_time) || "0".equals(fetch_time)) {
            fetch_time = order.delivery_time;
        }
        String fetch_slot = order.fetch_timeslot;
        if (fetch_slot == null || "".equals(fetch_slot)) {
            fetch_slot = order.delivery_timeslot;
        }
        if (fetch_time == null || "".equals(fetch_time)) {
            // A null fetch_slot is concatenated as the text null.
            holder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(fetch_time) + " " + fetch_slot);
        } else {
            holder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(fetch_time) + " " + fetch_slot);
        }
        // When the city is one of these two values, it is not shown on the upper line and the
        // province takes its place. Otherwise the upper line shows the city over the area, or the
        // province over the city when there is no area. When the province is missing, only a
        // single name is shown and the lower line is cleared.
        if ("市辖区".equals(begin_city) || "县".equals(begin_city)) {
            if (begin_area == null || "".equals(begin_area)) {
                holder.tv_begin_city.setText(begin_province);
                holder.tv_begin_area.setText(begin_city);
            } else {
                if (begin_province == null || "".equals(begin_province)) {
                    holder.tv_begin_city.setText(begin_area);
                    holder.tv_begin_area.setText("");
                } else {
                    holder.tv_begin_city.setText(begin_province);
                    holder.tv_begin_area.setText(begin_area);
                }
            }
        } else {
            // Example: province P, city C, empty area gives P on the upper line and C below; with
            // area A as well, the lines show C over A.
            if (begin_area == null || "".equals(begin_area)) {
                if (begin_province == null || "".equals(begin_province)) {
                    holder.tv_begin_city.setText(begin_city);
                    holder.tv_begin_area.setText("");
                } else {
                    holder.tv_begin_city.setText(begin_province);
                    holder.tv_begin_area.setText(begin_city);
                }
            } else {
                holder.tv_begin_city.setText(begin_city);
                holder.tv_begin_area.setText(begin_area);
            }

        }
        // The destination follows the same four cases as the start, applied to the end values.
        if ("市辖区".equals(end_city) || "县".equals(end_city)) {
            if (end_area == null || "".equals(end_area)) {
                holder.tv_end_city.setText(end_province);
                holder.tv_end_area.setText(end_city);
            } else {
                if (end_province == null || "".equals(end_province)) {
                    holder.tv_end_city.setText(end_area);
                    holder.tv_end_area.setText("");
                } else {
                    holder.tv_end_city.setText(end_province);
                    holder.tv_end_area.setText(end_area);
                }
            }
        } else {
            if (end_area == null || "".equals(end_area)) {
                if (end_province == null || "".equals(end_province)) {
                    holder.tv_end_city.setText(end_city);
                    holder.tv_end_area.setText("");
                } else {
                    holder.tv_end_city.setText(end_province);
                    holder.tv_end_area.setText(end_city);
                }
            } else {
                holder.tv_end_city.setText(end_city);
                holder.tv_end_area.setText(end_area);
            }

        }
    }


}
