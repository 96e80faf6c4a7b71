/*
 * Binds a list of vehicle-assignment records to list rows that each show a licence plate, a driver
 * name and a phone icon. getView inflates a row only when no recycled view is passed in. It caches
 * the three child views in a ViewHolder kept as the view's tag, then refills the texts and the
 * click listener for the requested position. Missing plate or driver values fall back to fixed
 * Chinese messages saying the information does not exist. Tapping the icon dials the driver
 * through PUB.CallPhone, or shows a toast when no number is set.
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

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.bean.OrderAssignCarBean;

import java.util.List;

public class OrderAssignCarAdapter extends BaseAdapter {
    private List<OrderAssignCarBean.OrderAssignCar> data;
    private Context mContext;

    public OrderAssignCarAdapter(List<OrderAssignCarBean.OrderAssignCar> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until data is supplied.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder hodHolder;
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_order_assign_car, null);
            hodHolder = new ViewHolder();
            hodHolder.iv_car_phone = (ImageView) convertView.findViewById(R.id.iv_car_phone);
            hodHolder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
            hodHolder.tv_driver = (TextView) convertView.findViewById(R.id.tv_driver);
            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }
        String car_name=data.get(position).car_license_plate;
        String driver=data.get(position).driver_name;
        // TextUtils.isEmpty treats both null and "" as missing, so either case shows the
        // placeholder text instead of leaving the old value of a recycled row.
        if(!TextUtils.isEmpty(car_name)){
            hodHolder.tv_car_name.setText(car_name);
        }else{
            hodHolder.tv_car_name.setText("车辆信息不存在");
        }
        if(!TextUtils.isEmpty(driver)){
            hodHolder.tv_driver.setText(driver);
        }else{
            hodHolder.tv_driver.setText("司机信息不存在");
        }
        // The listener is replaced on every bind and captures this row's phone value, so a
        // recycled row never dials the number of the row it showed before.
        final String tell=data.get(position).driver_phone;
        hodHolder.iv_car_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(tell)){
                    PUB.CallPhone(mContext,tell);
                }else{
                    ToastUtil.showToast(mContext,"司机信息不存在！");
                }
            }
        });
        return convertView;
    }


    public final class ViewHolder {
        TextView tv_car_name;
        TextView tv_driver;
        private ImageView iv_car_phone;
    }

}
