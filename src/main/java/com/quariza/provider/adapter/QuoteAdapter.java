/*
 * Binds QuoteBean entries from the base class's item list into adapter_quote rows for a
 * RecyclerView. Each row shows a name, a price, a call button, a confirm button and a tappable
 * user area that opens CallingCardActivity. setToken supplies both the token passed on to that
 * activity and the one listener shared by every confirm button. Rows bound before setToken is
 * called get no confirm listener and carry the empty token.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.car.activity.CallingCardActivity;
import com.quariza.provider.car.bean.QuoteBean;
import com.quariza.provider.view.BaseRecyclerAdapter;

/**
 * 报价列表数据适配器
 */

public class QuoteAdapter extends BaseRecyclerAdapter<QuoteBean, QuoteAdapter.MyViewHolder> {

    /**
     * One listener serves all confirm buttons and tells rows apart by the quote id stored as each
     * button's tag.
     */
    private View.OnClickListener makeSure;
    String token = "";

    public QuoteAdapter(Context context) {
        super(context);
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final QuoteBean data = mItemLists.get(position);
        String logistics_status = data.logistics_status;
        // A quote with logistics_status "1" is shown under its company name; any other status,
        // including null, shows the user name.
        if("1".equals(logistics_status)){
            holder.tv_username.setText(data.logistics_name);
        }else{
            holder.tv_username.setText(data.user_name);
        }

        // The quote amount is shown after a yuan sign exactly as stored, with no number
        // formatting.
        holder.tv_quto_money.setText("￥" + data.quote);
        holder.iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PUB.CallPhone(mContext,data.phone);
            }
        });

        // The tag is how the shared makeSure listener learns which quote was confirmed.
        holder.bt_makesure.setTag(data.id);
        holder.bt_makesure.setOnClickListener(makeSure);

        holder.ll_quto_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext, CallingCardActivity.class);
                // Passing the whole bean as an extra requires QuoteBean to be Serializable or
                // Parcelable. The token is read from the field at click time, so a value set by a
                // later setToken call is the one sent.
                intent.putExtra("quoteData",data);
                intent.putExtra("token", token);

                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public QuoteAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the row's layout params from
        // its XML without adding the view to the parent, which the RecyclerView does itself.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_quote, parent, false);
        MyViewHolder holder = new MyViewHolder(inflate);
        return holder;
    }

    /**
     * Called by the owner to provide the token and the confirm handler; rows already on screen
     * pick up the new listener only when they are rebound.
     */
    public void setToken(String token,View.OnClickListener makeSuree){
        this.token = token;
        this.makeSure = makeSuree;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View rootView;
        TextView tv_username;
        int position;

        LinearLayout ll_quto_user;
        TextView tv_quto_money;
        ImageView iv_phone;
        Button bt_makesure;

        public MyViewHolder(View convertView) {
            super(convertView);
            rootView = convertView;
            ll_quto_user = (LinearLayout) convertView.findViewById(R.id.ll_quto_user);
            tv_quto_money = (TextView) convertView.findViewById(R.id.tv_quto_money);
            tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
            bt_makesure = (Button) convertView.findViewById(R.id.bt_makesure);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
