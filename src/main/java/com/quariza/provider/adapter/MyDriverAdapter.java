/*
 * Binds a list of driver beans to rows that show a name, an avatar and a call button, with a
 * checkbox per row that is visible only in delete mode. setDatas supplies the list and setDelete
 * switches the mode, and each call redraws the list. Ticking a row adds its bean to a selection
 * list that getDelete hands back to the caller. The selection is kept outside the row views, so a
 * recycled row is re-checked from it each time it is bound.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.car.bean.MydriverBean;
import com.quariza.provider.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyDriverAdapter extends BaseAdapter {

    private Context context;

    private List<MydriverBean> listdata;

    /**
     * Beans the user has ticked. Every row's checkbox listener writes to this list, and no method
     * shown here clears it, so it survives both setDatas and setDelete calls.
     */
    private List<MydriverBean> listCheck = new ArrayList<>();

    private boolean can_delete = false;

    public MyDriverAdapter(Context myCarsActivity) {
        this.context = myCarsActivity;
    }

    @Override
    public int getCount() {

        return listdata == null ? 0 : listdata.size();
    }

    @Override
    public MydriverBean getItem(int position) {
        return listdata != null ? listdata.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder hodHolder;

        // A row is inflated only when no recycled view is offered. Otherwise the holder stored in
        // the view's tag is reused, which skips the findViewById lookups.
        if (convertView == null) {

            hodHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_driver_item, null);

            hodHolder.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
            hodHolder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
            hodHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hodHolder.tv_phone = (ImageView) convertView.findViewById(R.id.tv_phone);

            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }

        if (can_delete) {
            hodHolder.cb_delete.setVisibility(View.VISIBLE);
        }else {
            hodHolder.cb_delete.setVisibility(View.GONE);
        }

        final MydriverBean mb = listdata.get(position);

        if (mb != null) {

            String name = mb.user_name;

            // Falls back to member_name when user_name is null or empty. The phone number below
            // falls back to member_phone the same way, and it is read when the button is clicked.
            if (name ==null || "".equals(name)){
                name = mb.member_name;
            }

            hodHolder.tv_name.setText(name);

            hodHolder.tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String phone = mb.phone;

                    if (phone ==null || "".equals(phone)){
                        phone = mb.member_phone;
                    }

                    PUB.CallPhone(context, phone);
                }
            });

            //获取图片
            ImageLoader.getInstance().displayImage("http://cdn.example/" + mb.avatar, hodHolder.profile_image);

        }

        // The old listener must be detached first. A recycled checkbox still carries the listener
        // of its previous row, and setChecked would otherwise add or remove that earlier bean.
        hodHolder.cb_delete.setOnCheckedChangeListener(null);
        // The tick comes from listCheck, compared with the bean's equals, and not from the view's
        // own state. This makes a recycled row show the tick that belongs to its new bean.
        hodHolder.cb_delete.setChecked(listCheck.contains(mb));

        hodHolder.cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    listCheck.add(mb);
                }else {
                    listCheck.remove(mb);
                }
            }
        });

        return convertView;
    }

    /**
     * Shows or hides the checkbox on every row. Beans already ticked stay in listCheck when delete
     * mode is turned off.
     */
    public void setDelete(boolean b){

        this.can_delete = b;

        notifyDataSetChanged();
    }

    public void setDatas(List<MydriverBean> data) {

        this.listdata = data;

        notifyDataSetChanged();
    }

    /**
     * Returns the selection list itself, so later ticks and unticks keep changing the list the
     * caller holds.
     */
    public List<MydriverBean> getDelete(){
        return listCheck;
    }

    /**
     * Caches the views of one inflated row so that getView can rebind them without searching the
     * layout again.
     */
    private class ViewHolder {

        CheckBox cb_delete;
        CircleImageView profile_image;
        TextView tv_name;
        ImageView tv_phone;

    }

}
