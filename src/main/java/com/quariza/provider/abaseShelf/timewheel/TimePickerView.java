/*
 * Bottom dialog that wraps a WheelTime built on the content container of time_picker_view. The
 * constructor fills the wheels with the default year range and the current time. Callers that
 * change the range call setRange and then setTime, since setRange alone leaves the wheel contents
 * as they are. Either button dismisses the dialog, and only submit passes WheelTime.getTime to the
 * listener.
 */
package com.quariza.provider.abaseShelf.timewheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.quariza.provider.R;

import java.util.Date;

/**
 * 时间选择器：从底部弹出，确定后回调选中的时间。
 */
public class TimePickerView extends Dialog implements View.OnClickListener {

    private View contentContainer;
    private WheelTime wheelTime;
    private OnTimeSelectListener timeSelectListener;

    /**
     * @param minuteStep 分钟转轮的间隔（Type.ALL 时用到）
     */
    public TimePickerView(Context context, Type type, int minuteStep) {
        super(context, R.style.Dialog_Transparent_Theme);
        setContentView(R.layout.time_picker_view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentContainer = findViewById(R.id.content_container);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        wheelTime = new WheelTime(contentContainer, type, minuteStep);
        // Gives every wheel an adapter at once, so the dialog can be shown without a setTime call.
        wheelTime.setTime(null);
    }

    /**
     * 设置可以选择的年份范围
     */
    public void setRange(int startYear, int endYear) {
        // Only stores the bounds; the year wheel is rebuilt on the next setTime.
        wheelTime.setRange(startYear, endYear);
    }

    /**
     * 设置选中时间，须在 setRange 之后调用
     */
    public void setTime(Date date) {
        wheelTime.setTime(date);
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    /**
     * Also lets a touch outside the picker dismiss it.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        setCanceledOnTouchOutside(flag);
    }

    @Override
    public void show() {
        super.show();
        // The content slides in from the bottom, matching the window gravity set in the
        // constructor.
        contentContainer.startAnimation(AnimationUtils.loadAnimation(getContext(),
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    @Override
    public void onClick(View v) {
        // Cancel, or submit without a listener, only dismisses.
        if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(wheelTime.getTime());
        }
        dismiss();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
