/*
 * Dialog that shows one nearby vehicle's plate, distance and busy or idle state, with a phone icon
 * that dials the driver. The bean passed to the three-argument constructor is rendered in onCreate
 * once the layout exists, and setData can be called again later to rebind the same views.
 */
package com.quariza.provider.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.car.bean.NearCarBean;

public class InfoAlertDialog extends Dialog implements View.OnClickListener {

    View.OnClickListener click;
    NearCarBean item;
    private TextView tv_license_plate, tv_kong, tv_ju;
    private ImageView iv_phone;

    public InfoAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public InfoAlertDialog(FragmentActivity context, int dialog_transparent_theme, NearCarBean nearCarBean) {
        super(context, dialog_transparent_theme);
        item = nearCarBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_car_info);
        tv_license_plate = (TextView) findViewById(R.id.tv_license_plate);
        tv_kong = (TextView) findViewById(R.id.tv_kong);
        tv_ju = (TextView) findViewById(R.id.tv_ju);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        // setData dereferences both the views and the bean, so it only works after the lookups
        // above and with a non-null item.
        setData(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.tv_settings_quit_cancels:
                dismiss();
                DialogUtil.dismissDialog(DialogUtil.oneButtonId);
                break;
        }
    }


    public void setOnClick(View.OnClickListener click) {
        this.click = click;

    }

    public void setData(NearCarBean item) {
        tv_license_plate.setText(item.car_plate);


        // The distance value is shown with the kilometre unit appended.
        tv_ju.setText(item.distance + "公里");
        // Only the exact string "1" shows busy; any other value, null included, shows idle.
        if ("1".equals(item.drive_status)) {
            tv_kong.setText("忙碌");
        } else {
            tv_kong.setText("空闲");
        }
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty number leaves the tap without effect; otherwise the dialog
                // closes before the number goes to PUB.CallPhone.
                if (null != item.user_phone && !"".equals(item.user_phone)) {
                    dismiss();
                    PUB.CallPhone(getContext(), item.user_phone);
                }
            }
        });
    }
}
