/*
 * Binds recharge records into RecyclerView rows, with the data list and context coming from
 * BaseRecyclerAdapter. Each row shows the amount with a plus sign, the add time formatted by
 * TimeStringToLongUtils, and the remark followed by the payment way in brackets when one is given.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.ChongZhiBean;
import com.quariza.provider.view.BaseRecyclerAdapter;

/**
 * 充值记录: one recharge per row, in the rows of DealRecordAdapter (amount, time, remark and
 * payment way).
 */
public class ChongZhiAdapter extends BaseRecyclerAdapter<ChongZhiBean, ChongZhiAdapter.MyViewHolder> {

    public ChongZhiAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ChongZhiAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // the RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_trading_record, parent, false);
        return new ChongZhiAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChongZhiAdapter.MyViewHolder holder, int position) {
        ChongZhiBean bean = mItemLists.get(position);
        // A null entry skips every setText, so a recycled holder keeps the texts of the row it
        // showed before.
        if (bean != null) {
            // A recharge adds to the balance, so the amount is shown with "+ ".
            holder.tv_blance.setText("+ " + bean.amount);
            holder.tv_addtime.setText(TimeStringToLongUtils.getStringYearTimeMi(bean.add_time));
            // For example remark "充值到账" and payment "线下转账" give "充值到账(线下转账)".
            String remark = bean.remark == null ? "" : bean.remark;
            // A null or empty payment leaves the remark as it is, so a null remark with no payment
            // shows as "".
            if (bean.payment != null && !"".equals(bean.payment)) {
                remark = remark + "(" + bean.payment + ")";
            }
            holder.tv_detials.setText(remark);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detials, tv_addtime, tv_blance;

        /**
         * The three TextViews are looked up once per holder, not on each bind.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_detials = (TextView) view.findViewById(R.id.tv_detials);
            tv_addtime = (TextView) view.findViewById(R.id.tv_addtime);
            tv_blance = (TextView) view.findViewById(R.id.tv_blance);
        }
    }
}
