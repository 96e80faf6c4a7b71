/*
 * RecyclerView adapter for BuyOilCradBean purchase records. Each row shows the amount with its
 * installment count, a bonus worked out from amount and periods, the creation time and a status
 * text derived from pay_status and send_status. A click on the row's rootView forwards the bound
 * position to onRecyclerViewListener, if one is set.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.car.bean.BuyOilCradBean;
import com.quariza.provider.view.BaseRecyclerAdapter;

public class BuyOilCardListAdapter extends BaseRecyclerAdapter<BuyOilCradBean, BuyOilCardListAdapter.MyViewHolder> {


    public BuyOilCardListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_buyoil, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BuyOilCradBean data = mItemLists.get(position);
        holder.position = position;
        // For example, amount "5000" with pay_period "10" shows "5000元 分10期返还".
        holder.tv_money.setText(data.amount + "元 分" + data.pay_period + "期返还");
        String song = sendMoney(data.amount, data.pay_period);
        // Html.fromHtml renders the prefix in one colour and the bonus in another.
        String sendMoney = "<font color='#111111'><span>送：</span></font><font color='#FF6831'><span>¥" + song;
        holder.tv_send_money.setText(Html.fromHtml(sendMoney));
          holder.tv_time.setText(TimeStringToLongUtils.getStringYearTimeMi(data.create_time));
        String state = getState(data.pay_status, data.send_status);
        holder.tv_state.setText(state);
    }


    /**
     * pay_status 0, 2 and 3 map straight to labels, and pay_status 1 picks its label from
     * send_status 0, 1 or 2. Any unmatched value gives an empty string, and both arguments must be
     * integer strings for parseInt.
     */
    private String getState(String pay_status, String send_status) {
        String state = "";
        switch (Integer.parseInt(pay_status)) {

            case 0:
                state = "待支付";
                break;
            case 1:
                switch (Integer.parseInt(send_status)) {
                    case 0:
                        state = "待寄卡";
                        break;
                    case 1:
                        state = "已寄卡";
                        break;
                    case 2:
                        state = "已收卡";
                        break;
                }
                break;
            case 2:
                state = "支付失败";
                break;
            case 3:
                state = "已取消";
                break;
        }
        return state;
    }

    /**
     * A fixed table: 30000 gives "1800.00" and 10000 gives "600.00" for any period count. 5000
     * gives "300.00" for 10 periods and "150.00" otherwise, and 2000 gives "100.00" or "50.00" on
     * the same rule. Any other amount gives an empty string. The amount is compared as a double,
     * so "2000.00" with period "5" still yields "50.00".
     */
    private String sendMoney(String amount, String pay_period) {
        double mo = Double.parseDouble(amount);
        int per = Integer.parseInt(pay_period);
        String send = "";
        if (mo == 30000)
            send = "1800.00";
        if (mo == 10000)
            send = "600.00";
        if (mo == 5000) {
            if (per == 10) {
                send = "300.00";
            } else {
                send = "150.00";
            }
        }
        if (mo == 2000) {
            if (per == 10) {
                send = "100.00";
            } else {
                send = "50.00";
            }
        }
        return send;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        TextView tv_state, tv_money, tv_send_money, tv_time;
        int position;

        public MyViewHolder(View convertView) {
            super(convertView);
            // The click target is the child with id rootView found inside the inflated item, not
            // the item view passed in.
            rootView = convertView.findViewById(R.id.rootView);
            tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            tv_send_money = (TextView) convertView.findViewById(R.id.tv_send_money);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null)
                onRecyclerViewListener.onItemClick(rootView, position);
        }
    }

    /**
     * Returns the record straight from mItemLists, with no bounds check.
     */
    public BuyOilCradBean getItem(int i) {
        return mItemLists.get(i);
    }
}
