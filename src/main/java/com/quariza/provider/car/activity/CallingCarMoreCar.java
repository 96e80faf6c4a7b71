/*
 * Lists the vehicles carried in the CallingCardBean passed as the "cardBean" intent extra, with no
 * network request. onCreate binds views with ButterKnife, sets isSon and calls finView. finView
 * sets the title, attaches the inner adapter and fills it from car_info, or shows the empty
 * placeholder if there are no cars. setListener and loadData are left empty.
 */
package com.quariza.provider.car.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.car.bean.CallingCardBean;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.CircleImageView;
import com.quariza.provider.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;

/**
 * @desc:车辆信息
 */

public class CallingCarMoreCar extends BaseActivity {
     @Bind(R.id.recycle_quote)
     WrapRecyclerView recycleQuote;

     private List<OwnCarBean> car_info;
     private CallingCardBean cardBean;
     private CallingCarMoreCarAdapter adapter;
     /**
      * finView only acts once onCreate has set this flag, which happens after ButterKnife binding,
      * so recycleQuote is bound by the time it is used.
      */
     boolean isSon;
     protected View empty;
     @Override
     protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
          return LayoutInflater.from(this).inflate(R.layout.activity_base_list,null);
     }

     @Override
     protected void finView() {
          if (isSon){
               setTitle(iv_mainTitle,"更多");
               // Requires the "cardBean" extra. A null or empty car_info shows the empty
               // placeholder instead of rows.
               cardBean = (CallingCardBean) getIntent().getSerializableExtra("cardBean");
               car_info = cardBean.car_info;
               empty = findViewById(R.id.empty);
               recycleQuote.setLayoutManager(new GridLayoutManager(this, 1));
               adapter = new CallingCarMoreCarAdapter(this);
               recycleQuote.setAdapter(adapter);
               if (car_info!=null && car_info.size()>0){
                    adapter.setItemLists(car_info);
               }else {
                    showEmpty();
               }

          }
     }

     @Override
     protected void setListener() {
     }

     @Override
     protected void loadData(HashMap<String, String> params, String tag) {
     }
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Binding must come before finView, because finView configures recycleQuote.
          ButterKnife.bind(this);
          isSon = true;
          finView();
     }

     /**
      * Shows or hides the placeholder view that finView looks up by R.id.empty.
      */
     public void showEmpty() {

          empty.setVisibility(View.VISIBLE);

     }

     public void dismissEmpty() {
          empty.setVisibility(View.GONE);

     }

     /**
      * A read-only adapter that turns each OwnCarBean into one row of the shared car item layout.
      */
     private class CallingCarMoreCarAdapter extends BaseRecyclerAdapter<OwnCarBean, CallingCarMoreCarAdapter.MyViewHolder> {

          public CallingCarMoreCarAdapter(Context context) {
               super(context);
          }

          @Override
          public CallingCarMoreCarAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
               View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_cars_item, parent, false);
               MyViewHolder holder = new MyViewHolder(view);
               return holder;
          }

          @Override
          public void onBindViewHolder(CallingCarMoreCarAdapter.MyViewHolder holder, int position) {
               OwnCarBean data = mItemLists.get(position);
               // The item layout also has a delete checkbox and an avatar. Both are hidden here,
               // so only the four text fields show.
               holder.cb_delete.setVisibility(View.GONE);
               holder.profile_image.setVisibility(View.GONE);
               holder.tv_drivingno.setText(data.license_plate);
               holder.tv_type.setText(data.car_type);
               // Example: a car_length of "9.6" shows as "9.6米" and a tonnage of "30" shows as
               // "30吨".
               holder.tv_lenght.setText(data.car_length + "米");
               holder.tv_tonnage.setText(data.tonnage + "吨");

          }

          /**
           * Looks up the row's views once when the holder is created, so onBindViewHolder can fill
           * them directly.
           */
          public class MyViewHolder extends RecyclerView.ViewHolder {
               View rootView;
               CheckBox cb_delete;
               CircleImageView profile_image;
               TextView tv_drivingno, tv_type, tv_lenght, tv_tonnage;

               public MyViewHolder(View convertView) {
                    super(convertView);
                    rootView = convertView;
                    cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
                    profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
                    tv_drivingno = (TextView) convertView.findViewById(R.id.tv_drivingno);
                    tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    tv_lenght = (TextView) convertView.findViewById(R.id.tv_lenght);
                    tv_tonnage = (TextView) convertView.findViewById(R.id.tv_tonnage);

               }
          }
     }

}
