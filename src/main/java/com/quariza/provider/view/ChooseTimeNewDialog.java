/*
 * Pairs a day wheel with a time-slot wheel. The days come from TimePickerAMView.getDialogDate with
 * the first two entries renamed, and the slots are "不限" followed by the resource array. Submit
 * joins the two current picks with one space for doSure and then dismisses; close only dismisses.
 * newInstance leaves creation to TimePickerAMView.
 */
package com.quariza.provider.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.timewheel.ArrayWheelAdapter;
import com.quariza.provider.abaseShelf.timewheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 装货时间选择：60 天（今天、明天、之后为 yyyy-MM-dd）和时段（不限及 R.array.time_des）。
 * doSure 收到 "日期 时段"，如 "明天 上午"。
 */
public class ChooseTimeNewDialog extends BaseDialogFragment {

    /**
     * Delegates to TimePickerAMView.newInstance, whose result is returned as this type.
     */
    public static ChooseTimeNewDialog newInstance(Context context) {
        return TimePickerAMView.newInstance(context);
    }

    @Override
    public int getStyleId() {
        return R.style.Dialog_Transparent_Theme;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 放在底部
        initDialog(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_time_new_dialog, container, false);
        // The list needs at least two entries and must allow set, because the next two lines
        // overwrite indexes 0 and 1.
        final List<String> days = TimePickerAMView.getDialogDate();
        days.set(0, "今天");
        days.set(1, "明天");
        // "不限" sits at index 0, so each resource entry shifts up by one: slot index 1 is the first
        // entry of R.array.time_des.
        final List<String> slots = new ArrayList<String>();
        slots.add("不限");
        slots.addAll(Arrays.asList(getResources().getStringArray(R.array.time_des)));
        // Days go into the view with id choose_time and slots into choose_day; swapping these ids
        // swaps what the two wheels show.
        final WheelView dayWheel = (WheelView) view.findViewById(R.id.choose_time);
        final WheelView slotWheel = (WheelView) view.findViewById(R.id.choose_day);
        dayWheel.setCyclic(false);
        slotWheel.setCyclic(false);
        dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
        slotWheel.setAdapter(new ArrayWheelAdapter<String>(slots));
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSureListener != null) {
                    mSureListener.doSure(days.get(dayWheel.getCurrentItem()) + " " + slots.get(slotWheel.getCurrentItem()));
                }
                dismiss();
            }
        });
        return view;
    }
}
