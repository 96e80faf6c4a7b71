/*
 * Binds courier orders to rows of a RecyclerView list built on BaseRecyclerAdapter, which supplies
 * mContext, mItemLists and onRecyclerViewListener. Each bind picks one of two layouts from the
 * adapter-wide status, loads the business avatar, and sets the status labels from the order's
 * numeric status. It also wires the call and pickup buttons to the order bound at that moment. A
 * tap on the whole row goes through the holder to the listener, with the position saved at bind
 * time.
 */
package com.quariza.provider.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.activitys.QvJianActivity;
import com.quariza.provider.car.bean.CourierOrderBean;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.CircleImageView;

public class CourierAdapter extends BaseRecyclerAdapter<CourierOrderBean, CourierAdapter.MyViewHolder> {

    /**
     * Adapter-wide mode, read on every bind. The value 2 selects the layout with the pick-code
     * row; any other value, including the default 0, selects the other layout.
     */
    private int status;

    public CourierAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, while RecyclerView itself does the attaching.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_courier_order, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CourierOrderBean orderBean = mItemLists.get(position);
        // Saved so the holder's click handler can report the row without asking the adapter.
        holder.position = position;
        //状态
        if (status == 2){
            // Each branch sets all four views that the other branch sets, so a recycled holder
            // never keeps the other mode's visibility or colour.
            holder.ll_ma.setVisibility(View.VISIBLE);
            holder.rl_one.setVisibility(View.GONE);
            holder.rl_two.setVisibility(View.VISIBLE);
            holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.font_333333));
        }else {
            holder.ll_ma.setVisibility(View.GONE);
            holder.rl_one.setVisibility(View.VISIBLE);
            holder.rl_two.setVisibility(View.GONE);
            holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.title_yellow));
        }
        //头像
        String photoUrl = orderBean.business_avatar;
        holder.tv_name.setText(orderBean.business_name);
        holder.profile_image.setTag(photoUrl);
        // After setTag(photoUrl) this check passes whenever photoUrl is non-null. A null path
        // leaves a null tag, so the else branch hands ImageLoader a null URL and the options
        // decide what is shown, instead of loading the bare host prefix.
        if (holder.profile_image.getTag() != null && holder.profile_image.getTag().equals(photoUrl)) {
            ImageLoader.getInstance().displayImage("http://cdn.example/" + photoUrl, holder.profile_image, ImagerLoaderHelper
                    .getInstance().getOptions());
        } else {
            ImageLoader.getInstance().displayImage(null, holder.profile_image, ImagerLoaderHelper
                    .getInstance().getOptions());
        }
        //拨打电话
        holder.iv_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderBean is a final local captured per bind, and each bind replaces the
                // listener, so a recycled holder always dials the order it currently shows.
                PUB.CallPhone(mContext,orderBean.user_phone);
            }
        });

        //状态
        int order_status = Integer.parseInt(orderBean.order_status);
        // order_status arrives as a string, and the parse just above throws NumberFormatException
        // for non-numeric text. Values 0 to 3 put the same label on both views. Any other value
        // leaves both labels as the recycled holder last had them.
        switch (order_status){
            case 0:
                //取消
                holder.tv_done.setText("已取消");
                holder.tv_order_state.setText("已取消");
                break;
            case 1:
                holder.tv_done.setText("等待指派");
                holder.tv_order_state.setText("等待指派");
                break;
            case 2:
                holder.tv_done.setText("已指派");
                holder.tv_order_state.setText("已指派");
                break;
            case 3:
                holder.tv_done.setText("取件完成");
                holder.tv_order_state.setText("取件完成");
                break;
        }
        //次数
        holder.tv_fetime.setText(orderBean.fetch_times);
        //取件码
        holder.tv_ma.setText(orderBean.pick_code);
        //时间
        holder.tv_time.setText(TimeStringToLongUtils.getStringYearTimeMi(orderBean.finsh_time));
        //取件按钮
        holder.tv_qvjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below needs mContext to be an Activity; any other Context type throws
                // ClassCastException when the button is tapped.
                Intent intent = new Intent(mContext, QvJianActivity.class);
                intent.putExtra("nid",orderBean.nid);
                ((Activity)mContext).startActivity(intent);
            }
        });
    }

    /**
     * Does not refresh the list. The new mode shows only as rows are bound again, so callers
     * refresh after setting it.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A non-static inner class, so it can reach the adapter's onRecyclerViewListener. It looks up
     * every child view once, here, and onBindViewHolder reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        RelativeLayout rl_one;
        RelativeLayout rl_two;
        LinearLayout ll_ma;
        TextView tv_order_state;
        TextView tv_name;
        CircleImageView profile_image;
        ImageView iv_tell;
        TextView tv_fetime;
        TextView tv_qvjian;
        TextView tv_ma;
        TextView tv_done;
        TextView tv_time;
        int position;

        public MyViewHolder(View view) {
            super(view);
            rootView = view;
            rl_one = view.findViewById(R.id.rl_one);
            rl_two = view.findViewById(R.id.rl_two);
            ll_ma = view.findViewById(R.id.ll_ma);
            tv_order_state = view.findViewById(R.id.tv_order_state);
            tv_name = view.findViewById(R.id.tv_name);
            profile_image = view.findViewById(R.id.profile_image);
            iv_tell = view.findViewById(R.id.iv_tell);
            tv_fetime = view.findViewById(R.id.tv_fetime);
            tv_qvjian = view.findViewById(R.id.tv_qvjian);
            tv_ma = view.findViewById(R.id.tv_ma);
            tv_done = view.findViewById(R.id.tv_done);
            tv_time = view.findViewById(R.id.tv_time);
            // Only the root view is routed to onClick here; the call and pickup buttons get their
            // own listeners in onBindViewHolder.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps on the whole row do nothing.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
