/*
 * Wraps WheelTime in a full-width PopupWindow. The constructor inflates the layout, sends both
 * buttons to onClick and passes a null time to the wheels. setRange, setTime and setCyclic forward
 * to WheelTime. The popup is focusable and touchable outside, and has a transparent background
 * drawable, which lets a touch outside close it.
 */
package com.quariza.provider.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.timewheel.Type;
import com.quariza.provider.abaseShelf.timewheel.WheelTime;

import java.util.Date;

/**
 * Date picker shown under a filter bar. 确定 reports the picked date; 不限 reports a cancel, which
 * callers use to clear the date filter. Either one closes the popup.
 */
public class TimePickerPopuView extends PopupWindow implements View.OnClickListener {

    private WheelTime wheelTime;
    private OnTimeSelectListener timeSelectListener;
    private OnTimeCanneltListener timeCanneltListener;

    public TimePickerPopuView(Context context, Type type) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.time_picker_popu_view, null);
        contentView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        contentView.findViewById(R.id.btnCancel).setOnClickListener(this);
        wheelTime = new WheelTime(contentView, type, 1);
        wheelTime.setTime(null);
        setContentView(contentView);
        // 设置弹出窗体的宽高
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // 实例化一个全透明的ColorDrawable
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setRange(int startYear, int endYear) {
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
     * Both listeners are set together; passing null for either makes that button only close the
     * popup.
     */
    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener,
                                       OnTimeCanneltListener timeCanneltListener) {
        this.timeSelectListener = timeSelectListener;
        this.timeCanneltListener = timeCanneltListener;
    }

    /**
     * 显示在 anchor 下面
     */
    public void show(View anchor) {
        // showAsDropDown places the popup's top-left corner at the anchor's bottom-left corner.
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are wired to this listener, so any id other than btnSubmit is
        // btnCancel.
        if (v.getId() == R.id.btnSubmit) {
            if (timeSelectListener != null) {
                timeSelectListener.onTimeSelect(wheelTime.getTime());
            }
        } else if (timeCanneltListener != null) {
            timeCanneltListener.onTimeCannel();
        }
        // Runs after the callback in both branches, so the listener is called while the popup is
        // still showing.
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public interface OnTimeCanneltListener {
        void onTimeCannel();
    }
}
