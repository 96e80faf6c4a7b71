/*
 * Binds a list of OrderBean to RecyclerView rows and derives an action label for each row from its
 * bond amount, bond payment time and status. setDatas replaces the list and redraws every row.
 * onBindViewHolder stores the position as a tag on each row and on its pay label. Row clicks come
 * back to this adapter's onClick, which reads that tag and forwards it to the registered
 * OnRecyclerViewItemClickListener. Pay label clicks go straight to the listener passed to the
 * constructor. Each row's phone button opens the dialer with the order's number.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.bean.OrderBean;

import java.util.List;

/**
 * Implements OnClickListener so one instance handles clicks on every row view created in
 * onCreateViewHolder.
 */
public class MyOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<OrderBean> orderList;
    private View.OnClickListener lister;
    /**
     * Receives clicks on each row's pay label; the label's tag holds the row's adapter position.
     */
    private View.OnClickListener  viewLister;
    /**
     * Optional row-click callback; while it is null, row clicks do nothing.
     */
    private OnRecyclerViewItemClickListener listers = null;
    @Override
    public void onClick(View view) {
        if (listers != null){
           // The tag is the Integer position stored at the end of onBindViewHolder; the cast
           // unboxes it.
           listers.onItemClick(view,(int)view.getTag());
        }
    }
    /**
     * 定义接口
     */
    public static  interface OnRecyclerViewItemClickListener {
        void onItemClick(View view,int data);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.listers = listener;
    }
    public MyOrdersAdapter(Context mContext, View.OnClickListener viewLister){
        this.viewLister = viewLister;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    public  void setDatas(List<OrderBean> orderList){
        this.orderList = orderList;
        // The given list is kept as is and every row is redrawn; passing null makes getItemCount
        // return 0.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_orderlist,null,false);
        ViewHolder vh = new ViewHolder(view);
        // The adapter itself is the click listener for every row, and onClick reads the tag set
        // during binding.
        view.setOnClickListener(this);//设置监听器
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no list or a null entry the holder is left unbound, and its row tag is not set.
        if (orderList != null) {
            final OrderBean entity = orderList.get(position);
            if (entity != null){
                ViewHolder vholder = (ViewHolder)  holder;
                vholder.tv_consighnee.setText("收货人：" + entity.user_name);//用户名称

                // The value "市辖区" is replaced by the province, so begin_city "市辖区" with
                // begin_province "P" shows "P"; any other city is shown as is.
                if ("市辖区".equals(entity.begin_city)){
                    vholder.tv_begin_city.setText(entity.begin_province);//起始市区
                }else {
                    vholder.tv_begin_city.setText(entity.begin_city);//起始市区
                }

                if ("市辖区".equals(entity.end_city)){
                    vholder.tv_end_city.setText(entity.end_province);//终点市区
                }else {
                    vholder.tv_end_city.setText(entity.end_city);//终点市区
                }

                vholder.tv_price.setText(entity.amount);//价格

                vholder.tv_arrive_time.setText("到达时间："+entity.receive_time);//到达时间
                vholder.tv_ordernum.setText(entity.order_number);//订单编号
                vholder.tv_goods_name.setText("货物名称："+entity.goods_name);//货物名称
                // Only "heavy" and "bubble" show the tag; null, empty or any other value hides it,
                // and each branch sets visibility so a reused holder never keeps an old state.
                if (entity.goods_type!=null&&!entity.goods_type.equals("")){
                    vholder.tv_goods_type.setVisibility(View.VISIBLE);
                    if ("heavy".equals(entity.goods_type)){
                        vholder.tv_goods_type.setText("重货");
                    }else if ("bubble".equals(entity.goods_type)){
                        vholder.tv_goods_type.setText("泡货");
                    }else {
                        vholder.tv_goods_type.setVisibility(View.GONE);
                    }
                }else {
                    vholder.tv_goods_type.setVisibility(View.GONE);
                }
                vholder.tv_goods_weight.setText(entity.goods_value);//货物重量
                String driverBond = entity.driver_bond;
                // driver_bond and driver_pay_bond_time must hold numbers; Float.parseFloat throws
                // on null or non-numeric text.
                float driverBondAmount = Float.parseFloat(driverBond);

                String driverBondPayTime = entity.driver_pay_bond_time;
                float driverBondPaidAt = Float.parseFloat(driverBondPayTime);// 接单支付时间

                String status = entity.status;
                // The label is cleared first because holders are reused; a status that no branch
                // below matches leaves it empty.
                vholder.pay.setText("");
                // A bond of zero or more takes this branch: bond "0" with pay time "0" shows
                // "支付保证金", while pay time "5" with status "4" shows "指派载具".
                if (driverBondAmount>=0){//接单
                    if (driverBondPaidAt<=0){//接单未支付
                        vholder.pay.setText("支付保证金");
                    }else{//接单已支付
                        if ("3".equals(status)){//货源保证金支付
                            vholder.pay.setText("等待对方支付保证金");
                        }else if ("4".equals(status)){//货源指派接单船
                            vholder.pay.setText("指派载具");
                        }else if ("6".equals(status)){//运送中
                            vholder.pay.setText("运输中");
                        }else if ("5".equals(status)){//接货
                            vholder.pay.setText("接货");
                        }else if ("7".equals(status)){//订单完成
                            vholder.pay.setText("已完成");
                        }else if ("8".equals(status)){//违约
                            vholder.pay.setText("违约");
                        }
                    }

                }else{//抢单
                    if ("4".equals(status)){//货源指派接单船
                        vholder.pay.setText("指派载具");
                    }else if ("5".equals(status)){//接货
                        vholder.pay.setText("接货");
                    }else if ("6".equals(status)){//运送中
                        vholder.pay.setText("运输中");
                    }else if ("7".equals(status)){//订单完成
                        vholder.pay.setText("已完成");
                    }else if ("8".equals(status)){//违约
                        vholder.pay.setText("违约");
                    }

                }
                // The position tag lets viewLister find which order's label was tapped.
                vholder.pay.setTag(position);//pay tag
                vholder.pay.setOnClickListener(viewLister);
                vholder.btn_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the captured entity's number filled
                        // in, without placing the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ entity.phone));
                        mContext.startActivity(intent);
                    }
                });
                // This tag is what onClick forwards as the position.
                vholder.itemView.setTag(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return orderList == null ? 0:orderList.size();
    }

    public OrderBean getItem(int position) {
        // Returns null when no list was set; a position outside the list throws from List.get.
        return orderList != null ? orderList.get(position):null;
    }


    public  class ViewHolder extends RecyclerView.ViewHolder{
        TextView pay;//支付保证金 或者 指派船只等按钮
        TextView tv_consighnee;//收货人姓名
        TextView tv_begin_city;//开始市区
        TextView tv_end_city;//结束市区
        TextView tv_price;//价格
        TextView tv_arrive_time;//到达时间
        TextView tv_ordernum;//订单编号
        TextView tv_goods_name;//货物名称
        TextView tv_goods_weight;//货物重量
        TextView tv_goods_type;//重货或者泡货标签
        Button btn_phone;//拨打电话按钮

        public ViewHolder(View itemView) {
            super(itemView);
            pay = (TextView) itemView.findViewById(R.id.tv_pay);
            tv_consighnee = (TextView) itemView.findViewById(R.id.tv_consighnee);
            tv_begin_city = (TextView) itemView.findViewById(R.id.tv_begin_city);
            tv_end_city = (TextView) itemView.findViewById(R.id.tv_end_city);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_arrive_time = (TextView) itemView.findViewById(R.id.tv_arrive_time);
            tv_ordernum = (TextView) itemView.findViewById(R.id.tv_ordernum);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_type = (TextView) itemView.findViewById(R.id.tv_goods_type);
            tv_goods_weight = (TextView) itemView.findViewById(R.id.tv_goods_weight);
            btn_phone = (Button) itemView.findViewById(R.id.btn_phone);
        }
    }
}
