/*
 * Lists the user's own vehicles in a ListView, with a delete mode that shows a checkbox on every
 * row. setDatas replaces the list and setDelete switches the checkboxes on or off; ticked cars
 * collect in listCheck, which getDelete returns and clearDelet empties. Ticks are matched with
 * List.contains and remove, so they depend on OwnCarBean equality.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyCarsAdapter extends BaseAdapter {

    /**
     * Selected cars for deletion; not reset by setDatas or setDelete, only by clearDelet.
     */
    List<OwnCarBean> listCheck =new ArrayList<>();

    List<OwnCarBean> listdata;
    public MyCarsAdapter(Context myCarsActivity) {
        this.context=myCarsActivity;
    }

    private Context context;
    private boolean can_delete=false;

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows rather than failing.
        return null==listdata?0:listdata.size();
    }

    @Override
    public OwnCarBean getItem(int i) {
        return null !=listdata?listdata.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Inflates and caches the row views only when there is no recycled view; otherwise the
        // holder comes back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_cars_item, null);
            viewHolder.cb_delete = (CheckBox) view.findViewById(R.id.cb_delete);
            viewHolder.profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
            viewHolder.tv_drivingno=(TextView) view.findViewById(R.id.tv_drivingno);
            viewHolder.tv_type=(TextView) view.findViewById(R.id.tv_type);
            viewHolder.tv_lenght=(TextView) view.findViewById(R.id.tv_lenght);
            viewHolder.tv_tonnage=(TextView) view.findViewById(R.id.tv_tonnage);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        if(can_delete){
            viewHolder.cb_delete.setVisibility(View.VISIBLE);
            // The old listener is detached first so restoring the tick state of a recycled row
            // does not add or remove the previous row's car.
            viewHolder.cb_delete.setOnCheckedChangeListener(null);
            // The tick state is rebuilt from listCheck, so selections survive scrolling and row
            // reuse.
            viewHolder.cb_delete.setChecked(listCheck.contains(listdata.get(i)));
        }else{
            viewHolder.cb_delete.setVisibility(View.GONE);
            viewHolder.cb_delete.setChecked(false);
        }

        final OwnCarBean car =listdata.get(i);
        if (null != car) {

            String str = car.front_photo;
            if(!TextUtils.isEmpty(str)) {
                // The photo is loaded only when front_photo is non-empty, by prefixing the stored
                // path with a fixed host.
                ImageLoader.getInstance().displayImage("http://cdn.example/" +str, viewHolder.profile_image);
            }
            viewHolder.tv_type.setText(car.car_type);
            viewHolder.tv_drivingno.setText(car.license_plate);
            viewHolder.tv_lenght.setText(car.car_length+"米");
            viewHolder.tv_tonnage.setText(car.tonnage+"吨");
        }
        // Attached after the tick state is set, so only user taps on this row change listCheck for
        // this row's car.
        viewHolder.cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    listCheck.add(car);
                }else{
                    listCheck.remove(car);

                }

            }
        });


        return view;
    }

    public void setDelete(boolean b){
        can_delete=b;
        notifyDataSetChanged();
    }

    public void setDatas(List<OwnCarBean> data) {
        this.listdata = data;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tv_drivingno,tv_type,tv_lenght,tv_tonnage;
        CircleImageView profile_image;
        CheckBox cb_delete;
    }

    public List<OwnCarBean> getDelete(){
        return listCheck;
    }

    public void clearDelet(){
        // Clears the selection and refreshes so any visible checkboxes are unticked.
        listCheck.clear();
        notifyDataSetChanged();
    }
}
