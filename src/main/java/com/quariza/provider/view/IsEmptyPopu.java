/*
 * Full-screen popup that offers a fixed two-option vehicle filter below an anchor view. It opens
 * as soon as it is constructed, and showAs toggles it afterward. Picking a row passes that row's
 * label string to the EmptyChooseCallBack, if one is set, and closes the popup. Tapping the llll
 * container also closes it. Every dismissal unchecks the caller's CheckBox and resets the host
 * window alpha to 1.
 */
package com.quariza.provider.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quariza.provider.R;

public class IsEmptyPopu extends PopupWindow {

    private Activity context;
    private View downView;
    private CheckBox cb_cxcc;
    private EmptyChooseCallBack callback;
    private LinearLayout llll;
    /**
     * These labels are the only data: the adapter displays them and the callback receives them as
     * they are, so callers compare against these exact strings.
     */
    private String[] items = {"空车", "所有车"};
    private View contentView;

    public IsEmptyPopu(Activity context, View downView, CheckBox cb_cxcc) {
        this.context = context;
        this.downView = downView;
        // The CheckBox belongs to the caller; this popup only ever sets it to unchecked, from the
        // dismiss listener.
        this.cb_cxcc = cb_cxcc;
        initVew();
        onClick();
    }

    private void onClick() {
        llll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initVew() {
        contentView = LayoutInflater.from(context).inflate(R.layout.item_empty_popwindow, null);
        ListView lv_listview = (ListView) contentView.findViewById(R.id.lv_listview);
        llll = (LinearLayout) contentView.findViewById(R.id.llll);
        // Declared final so the anonymous item-click listener below can capture it and read labels
        // back through it.
        final EmptyAdapter adapter = new EmptyAdapter();
        lv_listview.setAdapter(adapter);

        setContentView(contentView);
        contentView.measure(0, 0);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失。这个要求你的popupwindow要有背景才可以成功
        setFocusable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        setOnDismissListener(new poponDismissListener());
        // Shown during construction, before the item-click listener below is attached.
        showAsDropDown(downView);

        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) adapter.getItem(position);
                if (callback != null) {
                    callback.emptyCallBack(item);
                }
                // Runs even without a callback, so a row tap always closes the popup and, through
                // the dismiss listener, unchecks the checkbox.
                dismiss();
            }
        });

    }

    /**
     * The given view replaces downView as the anchor. The popup is shown below it when hidden and
     * dismissed when showing.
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
            cb_cxcc.setChecked(false);
            backgroundAlpha(1f);
        }
    }

    public void setCallback(EmptyChooseCallBack callback) {
        this.callback = callback;
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }


    private class EmptyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at 2 to match the length of items; the two must change together, or getItem
            // and getView index past the array.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on each call instead of reusing convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_text_left, null);
            TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
            // Hides the divider under the last row only: position 0 shows tv_line and position 1
            // hides it.
            if (position == (items.length - 1)) {
                tv_line.setVisibility(View.GONE);
            } else {
                tv_line.setVisibility(View.VISIBLE);
            }
            tv_text.setText(items[position]);
            return view;
        }
    }

    public interface EmptyChooseCallBack {
        void emptyCallBack(String empty);
    }

}
