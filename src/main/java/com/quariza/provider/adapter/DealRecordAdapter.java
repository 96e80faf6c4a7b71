/*
 * Shows the account's transaction records in a RecyclerView, one row per AmountDetialsBean taken
 * from the base class's mItemLists. Each row gets a signed amount, the formatted add time, and a
 * description. getCashTyp turns the record's type code into a Chinese label, and when the code is
 * unknown the record's own remark is shown instead. getCashTyp is static, so other classes can use
 * the same labels without an adapter instance.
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
import com.quariza.provider.bean.AmountDetialsBean;
import com.quariza.provider.view.BaseRecyclerAdapter;

/**
 * 交易记录
 *
 */

public class DealRecordAdapter extends BaseRecyclerAdapter<AmountDetialsBean, DealRecordAdapter.MyViewHolder> {

    public DealRecordAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    public DealRecordAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it to the parent; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_trading_record, parent, false);
        DealRecordAdapter.MyViewHolder holder = new DealRecordAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DealRecordAdapter.MyViewHolder holder, int position) {
        AmountDetialsBean amount = mItemLists.get(position);
        if (amount != null) {
            String income = amount.income;
            // When income is null or empty, tv_blance is cleared on this bind.
            if (income != null && !"".equals(income)) {
                // The sign comes from income, not from amount. With income "12.5" the row shows "+
                // " followed by amount, and with "0" or "-3" it shows "- ". income must parse as a
                // double, because parseDouble throws NumberFormatException otherwise.
                if (Double.parseDouble(income) > 0) {
                    holder.tv_blance.setText("+ " + amount.amount);
                } else {
                    holder.tv_blance.setText("- " + amount.amount);
                }
            } else {
                holder.tv_blance.setText("");
            }
            holder.tv_addtime.setText(TimeStringToLongUtils.getStringYearTimeMi(amount.add_time));
            String typeText = getCashTyp(amount.type);
            // An empty label means getCashTyp did not recognise the type, so the free-text remark
            // is shown in its place.
            if ("".equals(typeText)) {
                holder.tv_detials.setText(amount.remark);
            } else {
                holder.tv_detials.setText(typeText);
            }

        }
    }

    /**
     * Maps fifteen known type codes to display labels by exact, case-sensitive match and returns
     * an empty string for any other code. type must be non-null, because equals is called on it.
     */
    public static String getCashTyp(String type) {
        String service = "";
        if (type.equals("get_bond")) {
            service = "提取保证金";
        } else if (type.equals("get_freight")) {
            service = "获取运费";
        } else if (type.equals("out_commission")) {
            service = "支出手续费";
        } else if (type.equals("freeze_bond")) {
            service = "冻结保证金";
        } else if (type.equals("freight")) {
            service = "支付运费";
        } else if (type.equals("in_bond")) {
            service = "获取对方保证金";
        } else if (type.equals("out_bond")) {
            service = "支付保证金";
        } else if (type.equals("get_deposit")) {
            service = "获取预交金额";
        } else if (type.equals("draw_cash")) {
            service = "提现";
        } else if (type.equals("draw_freight")) {
            service = "撤回运费";
        } else if (type.equals("insurance")) {
            service = "支付保费";
        } else if (type.equals("deposit_amount")) {
            service = "支付预交定金和保证金";
        } else if (type.equals("specialline_freight")) {
            service = "支付专线运费";
        } else if (type.equals("applydraw_cash")) {
            service = "审请提现冻结";
        } else if (type.equals("canceldraw_cash")) {
            service = "撤销提现";
        }
        return service;
    }

    /**
     * Looks up the three text views once per inflated row, so binds do not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detials, tv_addtime, tv_blance;
        View rootView;

        public MyViewHolder(View view) {
            super(view);
            rootView = view;
            tv_detials = (TextView) view.findViewById(R.id.tv_detials);
            tv_addtime = (TextView) view.findViewById(R.id.tv_addtime);
            tv_blance = (TextView) view.findViewById(R.id.tv_blance);
        }
    }
}
