/*
 * Shows a list of account transaction records, one row per record. setDatas stores the list and
 * asks the view to refresh, getCount reports its size, and getView fills a recycled row for each
 * position. Each row shows a signed amount, a formatted add time, and a description. The
 * description is getCashTyp's text for the record type, or the record's remark when the type is
 * not mapped.
 */
package com.quariza.provider.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.AmountDetialsBean;

import java.util.List;

public class TradingRecordAdapter extends BaseAdapter {

    private android.content.Context context;
    /**
     * Null until setDatas is called, and getCount reports zero in that case, so no rows are
     * requested.
     */
    List<AmountDetialsBean> list;


    public TradingRecordAdapter(Context cmtext) {
        super();
        context = cmtext;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Holds the three row TextViews in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tv_detials;//交易明细
        TextView tv_addtime;//加时间
        TextView tv_blance;//数量

    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder attached; otherwise the holder stored earlier is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_trading_record, null);
            viewHolder.tv_detials= (TextView) convertView.findViewById(R.id.tv_detials);
            viewHolder.tv_addtime= (TextView) convertView.findViewById(R.id.tv_addtime);
            viewHolder.tv_blance= (TextView) convertView.findViewById(R.id.tv_blance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /**
         * 这里设置值
         */
        AmountDetialsBean amount = list.get(position);
        if (amount!=null){
            String income = amount.income;
            // The sign depends only on income: a positive value gives "+ ", and zero or a negative
            // value gives "- ". For example, income "0" with amount 5 shows "- 5". A null or empty
            // income clears the text, which matters because recycled rows still hold the previous
            // record's amount.
            if (income!=null&&!"".equals(income)){
                if ( Double.parseDouble(income)>0){
                    viewHolder.tv_blance.setText("+ "+amount.amount);
                }else{
                    viewHolder.tv_blance.setText("- "+amount.amount);
                }
            }else{
                viewHolder.tv_blance.setText("");
            }
            String s = TimeStringToLongUtils.getStringYearTimeMi(amount.add_time);
            viewHolder.tv_addtime.setText(s);
            String typeText = getCashTyp(amount.type);
            // getCashTyp returns the empty string for unmapped types, so the remark is shown
            // instead.
            if ("".equals(typeText)){
                viewHolder.tv_detials.setText(amount.remark);
            }else{
                viewHolder.tv_detials.setText(typeText);
            }
        }
        return convertView;
    }
    public void setDatas(List<AmountDetialsBean> list){
        this.list=list;
        notifyDataSetChanged();
    }
    /**
     * Maps a record type code to its display text by exact, case-sensitive match, and any other
     * code yields "". s must not be null, because equals is called on it.
     */
    public static String getCashTyp(String s){
        String service="";
        if (s.equals("get_bond")){
            service="提取保证金";
        }else if (s.equals("get_freight")){
            service="获取运费";
        }else if (s.equals("out_commission")){
            service="支出手续费";
        }else if (s.equals("freeze_bond")){
            service="冻结保证金";
        }else if (s.equals("freight")){
            service="支付运费";
        }else if (s.equals("in_bond")){
            service="获取对方保证金";
        }else if (s.equals("out_bond")){
            service="支付保证金";
        }else if (s.equals("get_deposit")){
            service="获取预交金额";
        }else if (s.equals("draw_cash")){
            service="提现";
        }else if (s.equals("draw_freight")){
            service="撤回运费";
        }else if (s.equals("insurance")){
            service="支付保费";
        }else if (s.equals("deposit_amount")){
            service="支付预交定金和保证金";
        }else if (s.equals("specialline_freight")){
            service="支付专线运费";
        }else if (s.equals("applydraw_cash")){
            service="审请提现冻结";
        }else if (s.equals("canceldraw_cash")){
            service="撤销提现";
        }
        return service;
    }
}
