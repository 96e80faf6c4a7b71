/*
 * Binds insurance orders to RecyclerView rows, showing the goods name, a formatted creation time
 * and a payment or insurance status label. The item list, context and item listener come from
 * BaseRecyclerAdapter. Each holder remembers the position it was last bound to, so a tap on its
 * ll_count area is reported with that position.
 */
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
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.ListInsuranceBean;
import com.quariza.provider.view.BaseRecyclerAdapter;

public class InsuranceListAdapter extends BaseRecyclerAdapter<ListInsuranceBean.ListInsurance, InsuranceListAdapter.MyViewHolder> {
    public InsuranceListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A fresh row view is inflated for every holder the RecyclerView requests, and it is not
        // attached to the parent here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_insurance, null, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder hodHolder, final int position) {
        ListInsuranceBean.ListInsurance data = mItemLists.get(position);
        // Stored for the click handler, which reports this bound value rather than asking the
        // holder for its current adapter position.
        hodHolder.position = position;
        hodHolder.tv_goods_name.setText(data.goods);
        // add_time must be decimal integer text, since parseInt throws otherwise. A value of zero
        // or less clears the time text.
        int time = Integer.parseInt(data.add_time);
        if (time > 0) {
            hodHolder.tv_add_time.setText(TimeStringToLongUtils.getStringYearTimeMi(data.add_time));
        } else {
            hodHolder.tv_add_time.setText("");
        }
        // Both status fields must be non-null integer text, or toString or parseInt throws.
        int status = Integer.parseInt(data.status.toString());
        int insure_status = Integer.parseInt(data.insure_status.toString());

        // Statuses 0 to 3 map to pending payment, paid, payment error and cancelled. Status 4
        // becomes insured when insure_status is 2 and insurance failed otherwise, so status 4 with
        // insure_status 1 shows the failure label. Any other status leaves tv_pay_status as it
        // was.
        if (status == 0) {
            hodHolder.tv_pay_status.setText("待支付");
        }
        if (status == 1) {
            hodHolder.tv_pay_status.setText("支付成功");
        }
        if (status == 2) {
            hodHolder.tv_pay_status.setText("支付异常");
        }
        if (status == 3) {
            hodHolder.tv_pay_status.setText("已取消");
        }
        if (status == 4) {
            if (insure_status == 2) {
                hodHolder.tv_pay_status.setText("已投保");
            } else {
                hodHolder.tv_pay_status.setText("投保失败");
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_insurance_name;
        TextView tv_goods_name;
        TextView tv_add_time;
        TextView tv_pay_status;
        int position;
        private ImageView iv_pic;
        View rootView;
        LinearLayout ll_count;

        public MyViewHolder(View convertView) {
            super(convertView);
            rootView = convertView;
            iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            tv_insurance_name = (TextView) convertView.findViewById(R.id.tv_insurance_name);
            tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
            tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
            ll_count = (LinearLayout) convertView.findViewById(R.id.ll_count);
            // The holder itself handles taps on ll_count, so only that area triggers the item
            // callback.
            ll_count.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without a registered listener the tap is ignored.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
