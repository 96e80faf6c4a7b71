/*
 * Binds a list of empty-truck listings into RecyclerView rows, showing the poster's name, a
 * two-line start and end route, posting age, truck type, length, tonnage and empty time, plus a
 * call button. Row clicks go to the base adapter's onRecyclerViewListener with the position that
 * onBindViewHolder stores in each holder. The login bean passed to setLb is read only when the
 * call button is tapped. If it is null the user is sent to login, an unverified name leads to
 * real-name auth, a non-personal role without company approval leads to company auth, and any
 * other case dials the listing's phone.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.car.bean.EmptyCarBean;
import com.quariza.provider.view.BaseRecyclerAdapter;

public class FindCarsAdapter extends BaseRecyclerAdapter<EmptyCarBean,FindCarsAdapter.MyViewHolder> {

    /**
     * Set through setLb; null makes the call button open the login flow instead of checking auth
     * or dialling.
     */
    LoginBean lb;
    public FindCarsAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the row's views so binding does not look them up again; position is rewritten on
     * every bind, so the single click listener set in the constructor reports the row currently
     * shown after recycling.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_company_name;
        RelativeLayout rl_bottom;
        TextView tv_begin_city;
        TextView tv_end_city;
        TextView tv_pushtime;
        TextView tv_weight;
        TextView tv_types;
        ImageView bt_callone;
        int position;
        View rootView;
        TextView tv_carlenght;
        TextView tv_car_tonnage;
        TextView tv_car_type;
        TextView tv_begin_area;
        TextView tv_end_area;

        public MyViewHolder( final View view){
            super(view);
            rootView=view;
            tv_begin_city=(TextView)view.findViewById(R.id.tv_begin_city);
            tv_begin_area=(TextView)view.findViewById(R.id.tv_begin_area);
            tv_company_name=(TextView) view.findViewById(R.id.tv_company_name);
            tv_end_city=(TextView)view.findViewById(R.id.tv_end_city);
            tv_end_area=(TextView)view.findViewById(R.id.tv_end_area);
            tv_weight=(TextView)view.findViewById(R.id.tv_weight);
            tv_pushtime=(TextView)view.findViewById(R.id.tv_pushtime);
            bt_callone=(ImageView) view.findViewById(R.id.bt_callone);
            tv_types=(TextView) view.findViewById(R.id.tv_types);
            tv_carlenght=(TextView) view.findViewById(R.id.tv_carlenght);
            tv_car_tonnage=(TextView) view.findViewById(R.id.tv_car_tonnage);
            tv_car_type=(TextView) view.findViewById(R.id.tv_car_type);
            rl_bottom=(RelativeLayout) view.findViewById(R.id.rl_bottom);
            // Registered once per holder, not per bind; onClick reads the position field at tap
            // time.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onRecyclerViewListener !=null){
                onRecyclerViewListener.onItemClick(rootView,position);
            }
        }
    }




    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.adapter_find_cars, parent,false);
        MyViewHolder holder = new MyViewHolder( view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final EmptyCarBean order=mItemLists.get(position);
        // Stored for the holder's click listener, which has no other way to know which item a
        // recycled view now shows.
        holder.position=position;
        holder.rl_bottom.setVisibility(View.VISIBLE);

        // Fills the four route views from the listing's address before the other fields are set.
        toChangeCity(order,holder);
        String logisticsName=order.logistics_name;
        // A null or empty logistics_name falls back to user_name, so listings without a company
        // show the poster's own name.
        if(null==logisticsName||"".equals(logisticsName)) {
            holder.tv_company_name.setText(order.user_name);
        }else {
            holder.tv_company_name.setText(order.logistics_name);
        }
        // The text from PUB.getTime gets "前" appended, and length and tonnage get "米" and "吨"
        // appended as units.
        String time= PUB.getTime(order.add_time);
        holder.tv_pushtime.setText(time+"前");
        holder.tv_car_type.setText(order.car_type);
        holder.tv_carlenght.setText(order.car_length+"米");
        holder.tv_car_tonnage.setText(order.tonnage+"吨");
        // The label is followed by empty_time formatted through
        // TimeStringToLongUtils.getStringHTime.
        holder.tv_types.setText("空车时间  "+ TimeStringToLongUtils.getStringHTime(order.empty_time));
        final String tell=order.phone;
        // Rows without a phone number clear the call-button listener and return here.
        if(null==tell||"".equals(tell)){
            // Needed because a recycled holder may still carry the listener of an earlier row that
            // had a number; clearing it keeps this row's button from calling that number.
            holder.bt_callone.setOnClickListener(null);
            return;
        }
        // The number is captured per bind, but lb is read when the button is tapped, so a later
        // setLb changes the outcome without rebinding.
        holder.bt_callone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: status "1", role "company", logistics_status "0" leads to company auth;
                // the same values with role "personal" skip the company check and dial.
                if(lb!=null) {
                    if("0".equals(lb.status)){
                        toAuthname();
                    }else {
                        if (!"personal".equals(lb.role)) {
                            if("0".equals(lb.logistics_status)){
                                toAuthgongsi();
                            }else{
                                PUB.CallPhone(mContext,tell);
                            }
                        }else{
                            PUB.CallPhone(mContext,tell);
                        }
                    }
                }
                else{
                    QuariZaApplication.toLogin(mContext);
                }
            }
        });

    }

    /**
     * Splits each end of the route over two views (upper and lower line), choosing between
     * province, city and area by which parts are present and whether the city is one of the
     * placeholder names 市辖区 or 县. Nothing is set when address is null.
     */
    private void toChangeCity(EmptyCarBean carOrder, MyViewHolder holder) {
        EmptyCarBean.EmptyCarAddress order = carOrder.address;
        if (order!=null) {
            // Normal city: a non-empty area shows city over area; an empty area shows province
            // over city, or the city alone when province is null or empty.
            if (!"市辖区".equals(order.begin_city) && !"县".equals(order.begin_city)) {
                String begin_province = order.begin_province;
                String begin_city = order.begin_city;
                // Spaces are stripped so an area made only of spaces counts as empty and takes the
                // empty-area path.
                String begin_area = order.begin_area.replaceAll(" ", "");
                if ("".equals(begin_area)) {
                    if (begin_province == null || "".equals(begin_province)) {
                        holder.tv_begin_city.setText(begin_city);
                        holder.tv_begin_area.setText("");
                    } else {
                        holder.tv_begin_city.setText(begin_province);
                        holder.tv_begin_area.setText(begin_city);
                    }
                } else {
                    holder.tv_begin_city.setText(begin_city);
                    holder.tv_begin_area.setText(begin_area);
                }
            } else {
                // Placeholder city: the city name is avoided where possible, giving province over
                // area, or the area alone when province is missing; only an empty area falls back
                // to province over city.
                String begin_province = order.begin_province;
                String begin_city = order.begin_city;
                String begin_area = order.begin_area.replaceAll(" ", "");
                if ("".equals(begin_area)) {
                    holder.tv_begin_city.setText(begin_province);
                    holder.tv_begin_area.setText(begin_city);
                } else {
                    if (begin_province == null || "".equals(begin_province)) {
                        holder.tv_begin_city.setText(begin_area);
                        holder.tv_begin_area.setText("");
                    } else {
                        holder.tv_begin_city.setText(begin_province);
                        holder.tv_begin_area.setText(begin_area);
                    }
                }
            }
            // The end of the route follows exactly the same rules as the start, using the end_
            // fields and the end views.
            if (!"市辖区".equals(order.end_city) && !"县".equals(order.end_city)) {
                String end_province = order.end_province;
                String end_city = order.end_city;
                String end_area = order.end_area.replaceAll(" ", "");
                if ("".equals(end_area)) {
                    // As in the other branches, both a null and an empty end_province count as
                    // missing.
                    if (end_province == null || "".equals(end_province)) {
                        holder.tv_end_city.setText(end_city);
                        holder.tv_end_area.setText("");
                    } else {
                        holder.tv_end_city.setText(end_province);
                        holder.tv_end_area.setText(end_city);
                    }
                } else {
                    holder.tv_end_city.setText(end_city);
                    holder.tv_end_area.setText(end_area);
                }
            } else {
                // Placeholder end city, handled like the placeholder start branch: province over
                // area, area alone, or province over city when the area is empty.
                String end_province = order.end_province;
                String end_city = order.end_city;
                String end_area = order.end_area.replaceAll(" ", "");
                if ("".equals(end_area)) {
                    holder.tv_end_city.setText(end_province);
                    holder.tv_end_area.setText(end_city);
                } else {
                    if (end_province == null || "".equals(end_province)) {
                        holder.tv_end_city.setText(end_area);
                        holder.tv_end_area.setText("");
                    } else {
                        holder.tv_end_city.setText(end_province);
                        holder.tv_end_area.setText(end_area);
                    }
                }
            }
        }
    }

    /**
     * 设置信息
     * @param lb
     */
    public void setLb(LoginBean lb){
        this.lb=lb;
        // Rebinds every row after the login bean changes.
        notifyDataSetChanged();
    }
    /**
     * 未实名
     */
    private void toAuthname() {
        // Shows a two-button dialog; confirming dismisses it through DialogUtil.newStyleButtonId
        // and opens AuthNameActivity with the current login bean as the "user_info" extra.
        String str2="未实名认证";

        DialogUtil.showNewStyleTwoButton(mContext,str2, "取消","去实名", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                Intent intent = new Intent(mContext, AuthNameActivity.class);
                intent.putExtra("user_info",lb);
                mContext.startActivity(intent);
            }
        });
    }
    /**
     * 未公司认证
     */
    private void toAuthgongsi() {

        // Same dialog flow as the real-name prompt, but confirming opens CarCompanyAuthActivity
        // with the login bean as "user_info".
        String str2="未公司认证";
        DialogUtil.showNewStyleTwoButton(mContext,str2, "取消","去认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                Intent intent = new Intent(mContext, CarCompanyAuthActivity.class);
                intent.putExtra("user_info",lb);
                mContext.startActivity(intent);
            }
        });
    }
}
