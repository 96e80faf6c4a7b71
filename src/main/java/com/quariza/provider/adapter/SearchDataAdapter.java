/*
 * A RecyclerView adapter that fills adapter_search_makeorder rows from an OrderBean list. The
 * adapter itself is the click listener for every row. onBindViewHolder stores the row's position
 * in the item view's tag, and onClick reads it back and forwards the view and position to the
 * listener registered through setOnItemClickListener. Data arrives through setDatas, which
 * replaces the whole list and redraws it. getItem returns the entry behind a clicked position.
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
import com.quariza.provider.bean.OrderBean;

import java.util.List;

/**
 * RecyclerView数据适配器
 */
public class SearchDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private List<OrderBean> orderList;
    private static final int NORMAL_ITEM = 0;
    private static final int GROUP_ITEM = 1;
    /**
     * Null until setOnItemClickListener is called; row clicks are ignored until then.
     */
    private OnRecyclerViewItemClickListener lister = null;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public SearchDataAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onClick(View view) {
        if (lister != null){
            // The tag holds the Integer position written when the row was bound.
            lister.onItemClick(view,(Integer)view.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.lister = listener;
    }
    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View v, int position);
    }
    /**
     * Replaces the whole list reference, so every visible row is rebound with the new data.
     */
    public void setDatas(List<OrderBean> listdata) {
        this.orderList = listdata;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params from the row XML are not applied.
        View view = mLayoutInflater.inflate(R.layout.adapter_search_makeorder, null, false);
        ViewHolder vh = new ViewHolder(view);
        // Every created row shares this adapter as its single click listener.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public int getItemCount() {
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderBean entity=orderList.get(position);
        if(entity!=null){
            ViewHolder vholder =  (ViewHolder) holder;
            StringBuffer goods=new StringBuffer();
            goods.append(entity.goods_name+" "+entity.meter);
            // The unit follows meter_mode, as in the list adapter: weight gives tonnes, bulk gives
            // cubic metres and container gives containers; any other mode adds no unit.
            if (entity.meter_mode.equals("weight")) {
                /** 重量 */
                goods.append(" 吨");
            } else if (entity.meter_mode.equals("bulk")) {
                /** 体积 */
                goods.append(" 立方");
            }else if (entity.meter_mode.equals("container")) {
                /** 集装箱 */
                goods.append(" 集装箱");
            }
            vholder.tv_cargo.setText(goods.toString());
            vholder.tv_ordernum.setText("订单号: "+entity.order_number);
            vholder.tv_line.setText(entity.begin_place+"->"+entity.end_place);
            if(entity.ship_type==null || entity.ship_type.equals("")){
                vholder.tv_shap.setVisibility(View.GONE);
            }else{
                vholder.tv_shap.setVisibility(View.VISIBLE);
                vholder.tv_shap.setText(entity.ship_type);
            }
            if(entity.goods_type==null || entity.goods_type.equals("")){
                vholder.tv_type.setVisibility(View.GONE);
            }else{
                vholder.tv_type.setVisibility(View.VISIBLE);
                if("heavy".equals(entity.goods_type)){
                    vholder.tv_type.setText("重货");
                }else if("bubble".equals(entity.goods_type)){
                    vholder.tv_type.setText("泡货");
                }else {
                    vholder.tv_type.setVisibility(View.GONE);
                }
            }
            String time=TimeStringToLongUtils.getStringTime(entity.add_time);
            vholder.tv_time.setText(time);
            // The tag is rewritten on every bind because a holder moves between positions. It is
            // set only for non-null entries, so a null entry keeps the previous position in the
            // tag.
            holder.itemView.setTag(position);
        }
    }

    /**
     * Returns null when no list is set; otherwise the position must lie within the list.
     */
    public OrderBean getItem(int position) {
        return orderList != null ? orderList.get(position) : null;
    }

    // 列表项的ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_cargo,tv_ordernum,tv_line,tv_shap,tv_type,tv_time;

        /**
         * Looks up the six child views once per created row; the goods-type text sits in the view
         * with id tv_state.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_cargo=(TextView) itemView.findViewById(R.id.tv_cargo);
            tv_ordernum=(TextView) itemView.findViewById(R.id.tv_ordernum);
            tv_line=(TextView)itemView.findViewById(R.id.tv_line);
            tv_shap=(TextView)itemView.findViewById(R.id.tv_shap);
            tv_type=(TextView)itemView.findViewById(R.id.tv_state);
            tv_time=(TextView)itemView.findViewById(R.id.tv_time);
        }
    }
}
