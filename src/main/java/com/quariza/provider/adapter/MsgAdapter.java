package com.quariza.provider.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.MsgBean;
import com.quariza.provider.view.BaseRecyclerAdapter;

/**
 * Warning message list. Unread items are drawn in red and read ones in grey.
 */
public class MsgAdapter extends BaseRecyclerAdapter<MsgBean, MsgAdapter.MyViewHolder> {
    public MsgAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_warring_msg, null, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final MsgBean data = mItemLists.get(position);
        // Any read_status other than "1" counts as unread, including null.
        if (!"1".equals(data.read_status)) {
            holder.ll_history.setVisibility(View.GONE);
            holder.tv_new.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tv_new_time.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.iv_phone.setBackgroundResource(R.drawable.ic_phone);
        } else {
            holder.tv_new.setTextColor(mContext.getResources().getColor(R.color.font_999999));
            holder.tv_new_time.setTextColor(mContext.getResources().getColor(R.color.font_999999));
            holder.iv_phone.setBackgroundResource(R.drawable.ic_phone_hui);
            // The history header appears above the first read message that follows an unread one,
            // marking where older messages begin. For read states 0,0,1,1 it shows only at
            // position 2. At position 0 its visibility is left as previously bound.
            if (position < mItemLists.size() && position - 1 >= 0) {
                if ("1".equals(mItemLists.get(position - 1).read_status)) {
                    holder.ll_history.setVisibility(View.GONE);
                } else {
                    holder.ll_history.setVisibility(View.VISIBLE);
                }
            }
        }
        holder.tv_fetch_times.setText(data.fetch_times);
        holder.tv_name.setText(data.business_name );
        holder.tv_order_numbers.setText(data.nid);
        holder.tv_new_time.setText(TimeStringToLongUtils.getStringYearTimeMi(data.update_time));
        // The handler captures this row's bean. It is replaced on each bind, so the call always
        // goes to the current item's business phone.
        holder.iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PUB.CallPhone(mContext, data.business_phone);
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_history;
        TextView tv_new;
        TextView tv_new_time;
        TextView tv_fetch_times;
        TextView tv_name;
        TextView tv_order_numbers;
        ImageView iv_phone;

        int position;
        View rootView;

        public MyViewHolder(View convertView) {
            super(convertView);
            rootView = convertView;
            ll_history = (LinearLayout) convertView.findViewById(R.id.ll_history);
            tv_new = (TextView) convertView.findViewById(R.id.tv_new);
            tv_new_time = (TextView) convertView.findViewById(R.id.tv_new_time);
            iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
            tv_fetch_times = (TextView) convertView.findViewById(R.id.tv_fetch_times);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_order_numbers = (TextView) convertView.findViewById(R.id.tv_order_numbers);
        }
    }
}
