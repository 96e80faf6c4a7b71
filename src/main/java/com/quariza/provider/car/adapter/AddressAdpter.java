/*
 * Lists Address search results in a RecyclerView, each row showing the place name and its street
 * address. Tapping a row ends the hosting activity with that Address as the result.
 */
package com.quariza.provider.car.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.car.bean.Address;
import com.quariza.provider.view.BaseRecyclerAdapter;

/**
 * Search results of ActivityChooseAddress: the place name and its address. Tapping a row returns
 * that Address to the caller as the Serializable "address" with RESULT_OK and closes the screen,
 * as the screen does for typed input.
 */
public class AddressAdpter extends BaseRecyclerAdapter<Address, AddressAdpter.MyViewHolder> {

    /**
     * An Activity is kept rather than just a Context because the row click calls setResult and
     * finish on it.
     */
    private Activity activity;

    public AddressAdpter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_address, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The address is final so the click listener captures this row's entry. The listener is
        // set again on each bind, so a recycled row returns its current Address.
        final Address address = mItemLists.get(position);
        holder.tv_detail.setText(address.getDetail());
        holder.tv_desc.setText(address.getDesc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The whole Address is serialised into the bundle under "address".
                bundle.putSerializable("address", address);
                intent.putExtras(bundle);
                // The result is set before finish so the caller receives it.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detail, tv_desc;

        public MyViewHolder(View view) {
            super(view);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        }
    }
}
