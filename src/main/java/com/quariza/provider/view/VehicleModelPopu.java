/*
 * Shows a full-screen drop-down grid that lists vehicle lengths when where is 1 and vehicle types
 * for any other value, and posts a single pick. Each tap builds a new ChooseCXBean holding where
 * and the label, writes the label onto the checkbox, posts the bean on EventBus and closes the
 * window. The constructor builds and shows the window; showAs later switches the list, rebinds the
 * anchor and checkbox, and toggles visibility. Each adapter is created at most once and then
 * reused, so its checked position survives switching back and forth.
 */
package com.quariza.provider.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.bean.ChooseCXBean;
import com.quariza.provider.car.adapter.VehicleModelAdapter;

public class VehicleModelPopu extends PopupWindow {
    private VehicleModelAdapter typeAdapter;
    private VehicleModelAdapter lengthAdapter;
    private GridView gr_gridview;
    private LinearLayout llll;
    private View contentView;
    private View iv_view;
    private Activity context;
    private View downView;
    private CheckBox cb;
    /**
     * Read in initVew and showAs to pick the layout and adapter, so only the adapters for the
     * values seen so far exist; the other stays null.
     */
    private int where;
    /**
     * Grid data for any where other than 1, twelve labels; the sixteen labels below are used when
     * where is 1.
     */
    private String[] chexings = {"不限", "高栏", "平板", "厢式", "集装箱", "冷藏", "半挂车",
            "面包车", "大件车", "危险品", "高低板", "其他"};

    private String[] chechangs = {"不限", "5米", "6.2米", "6.8米", "7.2米", "7.8米",
            "8.2米", "8.7米", "9.6米", "12.5米", "13米", "15米", "16米", "17.5米", "18米", "其他"};


    public VehicleModelPopu(Activity context, View downView
            , CheckBox cb,
                            int where
    ) {

        this.context = context;
        this.downView = downView;
        this.cb = cb;
        this.where = where;

        // initVew has to run first: it finds the grid and container that onClick attaches
        // listeners to, and it also shows the window.
        initVew();
        onClick();
    }

    private void onClick() {
        // Closes the window without posting or changing the checkbox text.
        llll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gr_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new bean is made for each tap, so nothing in this class touches an earlier
                // posted bean. where is read from the field, which showAs may have changed since
                // construction.
                ChooseCXBean CX = new ChooseCXBean();
                CX.where = where;
                String count = "";
                // This branch has to agree with the ones in initVew and showAs, since only the
                // adapters built there are non-null.
                if (where == 1) {
                    count = (String) lengthAdapter.getItem(position);
                    lengthAdapter.setChecked(position);
                } else {
                    count = (String) typeAdapter.getItem(position);
                    typeAdapter.setChecked(position);
                }
                // Example: where 1 and position 2 put 6.2米 on the checkbox and into CX.count. The
                // text stays after dismiss, while the dismiss listener unchecks the box.
                cb.setText(count);
                CX.count = count;
                EventBus.getDefault().post(CX);
                dismiss();
            }
        });
    }

    private void initVew() {

        contentView = LayoutInflater.from(context).inflate(
                R.layout.vehicle_model_pop_window, null);
        iv_view = contentView.findViewById(R.id.iv_view);
        // The extra view is hidden for the length list and shown for the type list; showAs repeats
        // this so the view matches the adapter in use.
        if (where == 1) {
            iv_view.setVisibility(View.GONE);
        } else {
            iv_view.setVisibility(View.VISIBLE);
        }

        gr_gridview = (GridView) contentView.findViewById(R.id.gr_gridview);
        llll = (LinearLayout) contentView.findViewById(R.id.llll);
        // Only the adapter for the starting where is built here; showAs builds the other one on
        // its first use.
        if (where == 1) {
            lengthAdapter = new VehicleModelAdapter(context, chechangs);
            gr_gridview.setAdapter(lengthAdapter);
        } else {
            typeAdapter = new VehicleModelAdapter(context, chexings);
            gr_gridview.setAdapter(typeAdapter);
        }

        setContentView(contentView);
        contentView.measure(0,0);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);

        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.update();
        // 实例化一个全透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 监听窗口的关闭事件
        this.setOnDismissListener(new poponDismissListener());

        // 设置popwidow的位置在按钮的下面
        this.showAsDropDown(downView);
    }


    /**
     * 设置窗口背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * 添加弹出窗口关闭事件
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // 在dismis的时候取消选中并把背景透明度设置回来
            cb.setChecked(false);
            backgroundAlpha(1f);
        }

    }

    /**
     * If the window is already showing, the call switches the list and rebinds, then only
     * dismisses. Otherwise it opens under the new anchor. Because cb is rebound before the
     * dismiss, the new checkbox is the one that gets unchecked.
     */
    public void showAs(View ic_search, CheckBox cb, int where) {
        // Changing where here also switches the grid to the list for the new value.
        this.where = where;
        if (where == 1) {
            // Created once and then reused, so the position checked the last time this list was
            // shown is kept.
            if (lengthAdapter == null) lengthAdapter = new VehicleModelAdapter(context, chechangs);
            gr_gridview.setAdapter(lengthAdapter);
            iv_view.setVisibility(View.GONE);
        } else {
            if (typeAdapter == null) typeAdapter = new VehicleModelAdapter(context, chexings);
            gr_gridview.setAdapter(typeAdapter);
            iv_view.setVisibility(View.VISIBLE);
        }
        this.downView = ic_search;
        this.cb = cb;

        if (!this.isShowing()) {
            this.showAsDropDown(downView);
        } else {
            this.dismiss();
        }

    }

}
