/*
 * Shows cars in a ListView with their front photo, plate, size and driver, plus a check icon whose
 * visibility follows can_delete. Two selection modes share that icon. With isAssignCar set, each
 * tap toggles the car's own isSelect flag (multi-select); otherwise a tap stores the row index in
 * choosePosition (single-select). In both modes a tap empties listCheck and refreshes, and getView
 * then re-adds the chosen cars as their rows are bound, so getDelete returns whatever those binds
 * collected.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DriverBandCarAdapter extends BaseAdapter {

    /**
     * Held by reference from setDatas; while it is null, getCount returns 0.
     */
    List<OwnCarBean> listdata;
    /**
     * Filled during binding rather than by the click itself; the contains checks keep each car in
     * it at most once.
     */
    List<OwnCarBean> listCheck = new ArrayList<>();

    /**
     * -1 matches no row, so single-select starts with nothing chosen.
     */
    private int choosePosition = -1;
    private boolean can_delete = false;
    private boolean isAssignCar;

    private Context context;

    public DriverBandCarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return listdata == null ? 0 : listdata.size();
    }

    @Override
    public OwnCarBean getItem(int position) {

        return listdata != null ? listdata.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // convertView reuse: the holder is built once per inflated row and kept in the view's tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_drivercar_band, null);

            viewHolder.cb_delete = (ImageView) view.findViewById(R.id.cb_delete);
            viewHolder.profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
            viewHolder.profile_avaer = (CircleImageView) view.findViewById(R.id.profile_avaer);
            viewHolder.tv_drivingno = (TextView) view.findViewById(R.id.tv_drivingno);
            viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            viewHolder.tv_lenght = (TextView) view.findViewById(R.id.tv_lenght);
            viewHolder.tv_tonnage = (TextView) view.findViewById(R.id.tv_tonnage);
            viewHolder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            viewHolder.iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Set on every bind so that recycled rows follow the current can_delete.
        if (can_delete) {
            viewHolder.cb_delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb_delete.setVisibility(View.GONE);
        }
        final OwnCarBean car = listdata.get(i);
        if (car != null) {
            String photoUrl = car.front_photo;
            // An empty path skips loading, so a recycled row keeps the photo it last showed.
            if (!TextUtils.isEmpty(photoUrl)) {
                ImageLoader.getInstance().displayImage("http://cdn.example/" + photoUrl, viewHolder.profile_image);
            }
            viewHolder.tv_type.setText(car.car_type);
            viewHolder.tv_drivingno.setText(car.license_plate);
            viewHolder.tv_lenght.setText(car.car_length + "米");
            viewHolder.tv_tonnage.setText(car.tonnage + "吨");

            String userAvaer = car.member_avatar;
            if (!TextUtils.isEmpty(userAvaer)) {
                ImageLoader.getInstance().displayImage("http://cdn.example/" + userAvaer, viewHolder.profile_avaer);
            }
            viewHolder.tv_user_name.setText(car.member_name);
            viewHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = car.member_phone;
                    // An empty phone number makes the tap do nothing.
                    if (!TextUtils.isEmpty(phone)) {
                        PUB.CallPhone(context, phone);
                    }
                }
            });
        }
        viewHolder.cb_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-select toggles the flag stored on the bean itself, so the choice follows
                // the car rather than the row index.
                if (isAssignCar) {
                    listCheck.clear();
                    if (car.isSelect){
                        car.isSelect = false;
                    }else {
                        car.isSelect = true;
                    }
                    notifyDataSetChanged();
                }else {
                    // Single-select: the new index replaces the old one, and tapping the chosen
                    // row again keeps it chosen.
                    choosePosition = i;
                    listCheck.clear();
                    notifyDataSetChanged();
                }
            }
        });
        // In multi-select a car leaves listCheck when a bind finds its flag cleared. In
        // single-select nothing is removed here; the clear in the click handler does that.
        if (isAssignCar) {
            if (car.isSelect){
                if (!listCheck.contains(car)) {
                    listCheck.add(car);
                }
                viewHolder.cb_delete.setImageResource(R.drawable.cb_chenk_true);
            }else {
                if (listCheck.contains(car)) {
                    listCheck.remove(car);
                }
                viewHolder.cb_delete.setImageResource(R.drawable.cb_chenk_false);
            }
        }else{
            // Example: with choosePosition 2, binding rows 0 to 3 adds only row 2's car, shows the
            // true icon on that row and the false icon on the others.
            if (choosePosition == i) {
                if (!listCheck.contains(car)) {
                    listCheck.add(car);
                }
                viewHolder.cb_delete.setImageResource(R.drawable.cb_chenk_true);
            } else {
                viewHolder.cb_delete.setImageResource(R.drawable.cb_chenk_false);
            }
        }

        return view;
    }

    public void setDelete(boolean b) {
        this.can_delete = b;
        notifyDataSetChanged();
    }

    public void setDatas(List<OwnCarBean> list) {
        this.listdata = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later binds and clears change what the caller holds.
     */
    public List<OwnCarBean> getDelete() {
        return listCheck;
    }

    /**
     * Only listCheck is emptied. choosePosition and the isSelect flags stay, so the refresh that
     * follows adds the chosen cars back as their rows bind.
     */
    public void clearDelet() {
        listCheck.clear();
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView cb_delete;
        CircleImageView profile_image;
        CircleImageView profile_avaer;
        TextView tv_drivingno;
        TextView tv_type;
        TextView tv_lenght;
        TextView tv_tonnage;
        TextView tv_user_name;
        ImageView iv_phone;
    }

    /**
     * No refresh here; the mode applies from the next bind and the next tap.
     */
    public void setAssign(boolean isChoose) {
        this.isAssignCar = isChoose;
    }
}
