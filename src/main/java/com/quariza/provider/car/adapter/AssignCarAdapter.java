/*
 * ListView adapter for OwnCarBean vehicles. Each row shows the car photo, driver avatar, plate,
 * type, length, tonnage, driver name and phone, plus a checkbox area that is visible only in
 * delete mode. Checking a row adds its car to chooseList, which getDelete returns. setDatas
 * replaces the rows and setDelete switches the mode; both refresh the list and neither clears the
 * selection.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AssignCarAdapter extends BaseAdapter {
    private Context context;
    /**
     * listdata stays null until setDatas is called. chooseList holds the checked cars and is
     * matched with the List contains and remove methods.
     */
    List<OwnCarBean> listdata,chooseList = new ArrayList<>();

    public AssignCarAdapter(Context context) {
        this.context = context;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter is empty until setDatas is called.
        return listdata==null ? 0:listdata.size();
    }

    @Override
    public OwnCarBean getItem(int i) {
        return listdata!=null?listdata.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A recycled row reuses the ViewHolder stored in its tag, so views are looked up only when
        // a row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_assign_cars_item, null);
            viewHolder.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
            viewHolder.rldelete = (RelativeLayout) convertView.findViewById(R.id.rldelete);

            viewHolder.profile_image_driver = (CircleImageView) convertView.findViewById(R.id.profile_image_driver);
            viewHolder.profile_image_car = (CircleImageView) convertView.findViewById(R.id.profile_image_car);
            viewHolder.tv_drivingno = (TextView) convertView.findViewById(R.id.tv_drivingno);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_lenght = (TextView) convertView.findViewById(R.id.tv_lenght);
            viewHolder.tv_tonnage = (TextView) convertView.findViewById(R.id.tv_tonnage);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        //无论是否为初次加载,根据can_delete修改一次
        if(can_delete)
            viewHolder.rldelete.setVisibility(View.VISIBLE);
        else
            viewHolder.rldelete.setVisibility(View.GONE);


        // The row's text and images are updated only when the car is not null.
        final OwnCarBean car = listdata.get(i);
        if(car!=null){

            String photoUrl = car.front_photo;
            ImageLoader.getInstance().displayImage("http://cdn.provider.example/" + photoUrl, viewHolder.profile_image_car);
            ImageLoader.getInstance().displayImage("http://cdn.provider.example/" + car.member_avatar, viewHolder.profile_image_driver);
            viewHolder.tv_type.setText(car.car_type);
            viewHolder.tv_drivingno.setText(car.license_plate);
            viewHolder.tv_lenght.setText(car.car_length + "米");
            viewHolder.tv_tonnage.setText(car.tonnage + "吨");
            String name = car.member_name ;
            viewHolder.tv_name.setText(name);
            String phone = car.member_phone;
            viewHolder.tv_phone.setText(phone);

        }
        // The old listener is removed before the checked state is restored, so that restoring a
        // recycled row does not add or remove the car of the row it showed before.
        viewHolder.cb_delete.setOnCheckedChangeListener(null);
        viewHolder.cb_delete.setChecked(chooseList.contains(car));
        viewHolder.cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking adds the car to chooseList and unchecking removes it.
                if(b)
                    chooseList.add(car);
                else
                    chooseList.remove(car);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout rldelete;
        CheckBox cb_delete;

        CircleImageView profile_image_driver;
        CircleImageView profile_image_car;
        TextView tv_drivingno;
        TextView tv_type;
        TextView tv_lenght;
        TextView tv_tonnage;
        TextView tv_name;
        TextView tv_phone;

    }

    /**
     * Starts false, hiding the delete area; getView reads it on every bind.
     */
    private boolean can_delete = false;
    public void setDelete(boolean can_delete){
        this.can_delete = can_delete;
        this.notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself and refreshes; the current selection in chooseList is kept.
     */
    public void setDatas( List<OwnCarBean> listdata){
        this.listdata = listdata;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live selection list, which later checkbox changes keep modifying.
     */
    public List<OwnCarBean> getDelete(){
        return chooseList;
    }

    public List<OwnCarBean> getCars() {
        return listdata;
    }
}
