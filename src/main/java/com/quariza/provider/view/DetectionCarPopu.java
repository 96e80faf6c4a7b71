/*
 * Drop-down list popup that shows nearby vehicles as checkable rows and reports the tapped one.
 * Construction inflates the layout, binds the adapter over the caller's list and at once shows the
 * window below downView, and showAs toggles it afterward. When a DetectionCallBack is set, a row
 * tap moves the isCheck flag to the tapped bean and hands that bean to the callback. The adapter
 * reads those flags to tick the checkboxes. Dismissal resets the host Activity window to full
 * opacity.
 */
package com.quariza.provider.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quariza.provider.R;
import com.quariza.provider.car.bean.NearCarBean;

import java.util.List;

public class DetectionCarPopu extends PopupWindow {


    private Activity context;//上下文
    private View downView;//从哪个view下方弹出
    private ListView lv_lv;

    private DetectionAdapter adapter;
    private DetectionCallBack callBack;
    /**
     * Held by reference, so check-flag changes land on the caller's own beans, and the adapter
     * reads this same list.
     */
    private List<NearCarBean> listdata;


    /**
     * Fields are assigned first because initVew reads context, downView and, through the adapter,
     * listdata, and it shows the popup before onClick attaches the row listener.
     */
    public DetectionCarPopu(Activity context, View downView, List<NearCarBean> nearCarBeanList) {
        this.context = context;
        this.downView = downView;
        this.listdata = nearCarBeanList;
        initVew();
        onClick();
    }

    private void onClick() {

        lv_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is found by its position in listdata, which matches the adapter's order;
                // the row id is not used.
                NearCarBean data = listdata.get(position);
                // With no callback registered, a tap changes nothing, not even the check flags.
                if (callBack != null) {
                    // Clearing every flag before setting one leaves exactly one bean checked;
                    // tapping row 2 after row 0 leaves only row 2 flagged.
                    for (NearCarBean item : listdata) {
                        item.isCheck = false;
                    }
                    data.isCheck = true;
                    callBack.callBack(data);

                }
            }
        });

    }

    private void initVew() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.detection_pop_window, null);
        lv_lv = (ListView) contentView.findViewById(R.id.listview);
        adapter = new DetectionAdapter(context);
        lv_lv.setAdapter(adapter);

        setContentView(contentView);
        contentView.measure(0, 0);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失。这个要求你的popupwindow要有背景才可以成功
        setFocusable(true);
        update();
        // 0x00 is an ARGB value with zero alpha, so the popup gets a background that draws no
        // visible colour.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        setOnDismissListener(new poponDismissListener());
        // The popup opens as part of construction, so creating an instance is enough to show it.
        showAsDropDown(downView);


    }

    /**
     * Shows the popup below the given view when it is hidden and dismisses it when it is showing;
     * the new anchor is kept in downView either way.
     */
    public void showAs(View ic_search) {
        downView = ic_search;
        if (!isShowing()) {
            showAsDropDown(downView);
        } else {
            dismiss();
        }
    }

    class poponDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Writes the alpha into the host Activity's window attributes; the dismiss listener passes 1f
     * to return that window to fully opaque.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    public void setCallBack(DetectionCallBack callBack) {
        this.callBack = callBack;
    }

    public interface DetectionCallBack {
        void callBack(NearCarBean bean);
    }

    public class DetectionAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        public DetectionAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listdata.size();

        }

        @Override
        public Object getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row gets its ViewHolder back from the view tag instead of looking up the
            // checkbox again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.adapter_detection_item, null, false);
                holder.tv_name = (CheckBox) convertView.findViewById(R.id.tv_ehicle_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NearCarBean nearCarBean = listdata.get(position);

            // Set on every bind because a recycled checkbox still carries the state of the row it
            // last showed.
            holder.tv_name.setChecked(nearCarBean.isCheck);
            // Row text is the user name, then two spaces, then the plate.
            holder.tv_name.setText(nearCarBean.user_name + "  " + listdata.get(position).car_plate);

            return convertView;
        }

        public class ViewHolder {

            CheckBox tv_name;

        }
    }

}
