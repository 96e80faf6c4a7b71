/*
 * Binds insurance orders to plain list view rows, showing the goods name and creation time with
 * text prefixes and a payment or insurance status label. It uses the same row layout and status
 * mapping as InsuranceListAdapter. It holds the list from its constructor and caches views in a
 * ViewHolder on the view tag.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.ListInsuranceBean;

import java.util.List;

public class ListInsuanranceAdapter extends BaseAdapter {
    private List<ListInsuranceBean.ListInsurance> data;
    private Context mContext;

    public ListInsuanranceAdapter(List<ListInsuranceBean.ListInsurance> data, Context mContext) {
        this.data = data;
            this.mContext = mContext;
    }

    public int getCount() {
        // A null list counts as zero rows.
        return data==null?0:data.size();
    }

    public Object getItem(int position) {

        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hodHolder = null;
        if (convertView == null) {

            // Inflation happens only when the list view offers no recycled view; otherwise the
            // holder stored in the tag is reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_insurance, null);
            hodHolder = new ViewHolder();
            hodHolder.iv_pic=(ImageView)convertView.findViewById(R.id.iv_pic);
            hodHolder.tv_insurance_name=(TextView) convertView.findViewById(R.id.tv_insurance_name);
            hodHolder.tv_goods_name=(TextView) convertView.findViewById(R.id.tv_goods_name);
            hodHolder.tv_add_time=(TextView) convertView.findViewById(R.id.tv_add_time);
            hodHolder.tv_pay_status=(TextView) convertView.findViewById(R.id.tv_pay_status);

            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }

        hodHolder.tv_goods_name.setText("货物名称: "+data.get(position).goods);
        // add_time must be numeric text, since parseInt throws otherwise. A value of zero or less
        // clears the time text.
        int time = Integer.parseInt(data.get(position).add_time);
        if (time > 0) {
            hodHolder.tv_add_time.setText("创建时间: "+TimeStringToLongUtils.getStringYearTime(data.get(position).add_time));
        } else {
            hodHolder.tv_add_time.setText("");
        }
        // Both status values must be non-null integer text, or the row throws.
        int status= Integer.parseInt(data.get(position).status.toString());
        int insure_status= Integer.parseInt(data.get(position).insure_status.toString());

        // Statuses 0 to 3 select pending payment, paid, payment error or cancelled. Status 4
        // selects insured only when insure_status equals 2, so status 4 with insure_status 0 shows
        // the failure label. Any other status leaves the text last shown in this view.
        if(status==0){
            hodHolder.tv_pay_status.setText("待支付");
        }
        if(status==1){
            hodHolder.tv_pay_status.setText("支付成功");
        }
        if(status==2){
            hodHolder.tv_pay_status.setText("支付异常");
        }
        if(status==3){
            hodHolder.tv_pay_status.setText("已取消");
        }
        if(status==4){
            if(insure_status==2){
                hodHolder.tv_pay_status.setText("已投保");
            }else{
                hodHolder.tv_pay_status.setText("投保失败");
            }

        }





        return convertView;
    }

    public final class ViewHolder {
        TextView tv_insurance_name;
        TextView tv_goods_name;
        TextView tv_add_time;
        TextView tv_pay_status;
        private ImageView iv_pic;

    }
}
