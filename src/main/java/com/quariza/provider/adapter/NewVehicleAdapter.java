/*
 * Shows a list of vessel beans as rows. Each row gives the operator, status, cabin position,
 * length, width, tonnage, draught, build date, ship number and current location, plus a delete
 * icon. The click listener passed to the constructor is shared by the delete icons of all rows.
 * The row index is stored in each icon's tag, so that one listener can tell which row was tapped.
 * setDatas replaces the list and redraws it.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.bean.VehicleBean;

import java.util.List;

public class NewVehicleAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater mLayoutInflater;

    private List<VehicleBean> vehicleList;

    /**
     * Shared handler for the delete icons. It receives the tapped icon as its view, and that
     * icon's tag holds the row position.
     */
    private View.OnClickListener lister;

    public NewVehicleAdapter(Context vehicleActivity, View.OnClickListener lister) {
        this.context = vehicleActivity;
        // The inflater is created once here and reused for every new row.
        this.mLayoutInflater = LayoutInflater.from(context);
        this.lister = lister;
    }

    @Override
    public int getCount() {

        return vehicleList == null ? 0 : vehicleList.size();
    }

    @Override
    public VehicleBean getItem(int position) {
        return vehicleList != null ? vehicleList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder hodHolder;

        if (convertView == null) {

            hodHolder = new ViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.adapter_vehicl_item, null, false);

            hodHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_ship_name);
            hodHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_state);
            hodHolder.tv_shipcang = (TextView) convertView.findViewById(R.id.tv_shipcang);
            hodHolder.tv_ship_long = (TextView) convertView.findViewById(R.id.tv_ship_long);
            hodHolder.tv_shipwithe = (TextView) convertView.findViewById(R.id.tv_shipwithe);
            hodHolder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
            hodHolder.tv_chishui = (TextView) convertView.findViewById(R.id.tv_chishui);
            hodHolder.tv_makedate = (TextView) convertView.findViewById(R.id.tv_makedate);
            hodHolder.tv_shipnum = (TextView) convertView.findViewById(R.id.tv_shipnum);
            hodHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            hodHolder.tv_startaddress = (TextView) convertView.findViewById(R.id.tv_startaddress);

            convertView.setTag(hodHolder);

        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }

        // The tag is set on every bind, before the null check, so a recycled icon always carries
        // its current position and never the position of its earlier row.
        hodHolder.iv_delete.setTag(position);

        VehicleBean vehicleBean = null;

        if (vehicleList != null) {
            vehicleBean = vehicleList.get(position);
        }

        if (vehicleBean != null) {

            hodHolder.tv_name.setText(vehicleBean.operator);
            hodHolder.tv_type.setText(vehicleBean.type);

            hodHolder.tv_shipnum.setText(vehicleBean.ship_number);

            // Maps cab to one of three fixed labels. "front" and "middle" each get their own
            // label, and any other value, null included, falls through to the third label.
            String str_status = vehicleBean.cab;

            if ("front".equals(str_status)) {
                hodHolder.tv_shipcang.setText("前置");
            } else if ("middle".equals(str_status)) {
                hodHolder.tv_shipcang.setText("中间");
            } else {
                hodHolder.tv_shipcang.setText("后置");
            }

            // Each measurement is shown with a unit suffix: metres for length, width and draught,
            // and tonnes for tonnage.
            hodHolder.tv_ship_long.setText(vehicleBean.longs + "米");
            hodHolder.tv_shipwithe.setText(vehicleBean.width + "米");
            hodHolder.tv_weight.setText(vehicleBean.tonnage + "吨");
            hodHolder.tv_chishui.setText(vehicleBean.deep + "米");

            //制造日期
            String mdate = vehicleBean.manufacturing_date;

            if (mdate != null) {
                // An eight-character date is split into year, month and day with dashes, so
                // 20150607 becomes 2015-06-07. Any other length is shown unchanged, and null shows
                // as empty text.
                if (mdate.length() == 8) {

                    String ven_make_date = vehicleBean.manufacturing_date.substring(0, 4) + "-"
                            + vehicleBean.manufacturing_date.substring(4, 6) + "-"
                            + vehicleBean.manufacturing_date.substring(6);
                    hodHolder.tv_makedate.setText(ven_make_date);
                } else {
                    hodHolder.tv_makedate.setText(vehicleBean.manufacturing_date);
                }
            } else {
                hodHolder.tv_makedate.setText("");
            }

            hodHolder.tv_startaddress.setText(vehicleBean.empty_ship_start);

            // The shared listener is attached only when the row has a non-null bean.
            hodHolder.iv_delete.setOnClickListener(lister);
        }

        return convertView;
    }

    public void setDatas(List<VehicleBean> data) {

        this.vehicleList = data;

        notifyDataSetChanged();
    }

    /**
     * Holds the views of one inflated row, found once in getView and then reused through the
     * view's tag.
     */
    public class ViewHolder {

        TextView tv_name;
        TextView tv_type;//状况

        TextView tv_shipcang;
        TextView tv_ship_long; //长度
        TextView tv_shipwithe; //宽度
        TextView tv_weight;//吨位
        TextView tv_chishui;//吃水
        TextView tv_makedate;//制造日期
        TextView tv_shipnum;

        TextView tv_startaddress;//船当前位置

        ImageView iv_delete;

    }

}
