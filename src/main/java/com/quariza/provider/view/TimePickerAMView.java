/*
 * Full-screen popup with two wheels, one listing dates from today through 59 days ahead and one
 * listing time slots from the time_des string array. Confirming passes a "date,slot" string to the
 * OnSureListener, if one is set, and closes the popup; tapping the llll backdrop also closes it.
 * The constructor only builds the window, and show toggles it below an anchor. Static helpers
 * build the date list, format dates and map a yyyy-MM-dd string to a weekday label, while
 * newInstance creates a ChooseTimeNewDialog instead of this popup.
 */
package com.quariza.provider.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.timewheel.ArrayWheelAdapter;
import com.quariza.provider.abaseShelf.timewheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerAMView extends PopupWindow implements android.view.View.OnClickListener {

    protected OnCancelListener mCancelListener;
    protected OnSureListener mSureListener;
    private WheelView dayWheel;
    /**
     * Filled when the instance is created, so the list keeps that day's dates for the popup's
     * whole life; index 0 is today.
     */
    private List<String> data = getDialogDate();
    private WheelView slotWheel;
    private Context context;
    private String[] timeSlots;
    View conentView;
    LinearLayout llll;

    public TimePickerAMView(Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dialog_choose_amtime, null);
        conentView.measure(0, 0);
        llll = (LinearLayout) conentView.findViewById(R.id.llll);
        // 设置弹出窗体的View
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setContentView(conentView);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(0x00);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Has to follow the setup above, since it binds the wheels inside conentView and reads the
        // string array through context.
        initTimes(conentView);

    }


    public static ChooseTimeNewDialog newInstance(Context context) {
        // Uses "1" as the default type argument.
        return newInstance(context, "1");
    }

    /**
     * The context is set on the field directly; only the type string goes into the arguments
     * Bundle.
     */
    public static ChooseTimeNewDialog newInstance(Context context, String type) {
        ChooseTimeNewDialog dialogFragment = new ChooseTimeNewDialog();
        dialogFragment.mContext = context;
        Bundle args = new Bundle();
        args.putString("type", type);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    private void initTimes(View view) {

        TextView close = (TextView) view.findViewById(R.id.close);
        TextView sureDialog = (TextView) view.findViewById(R.id.btnSubmit);
        dayWheel = (WheelView) view.findViewById(R.id.choose_time);
        slotWheel = (WheelView) view.findViewById(R.id.choose_day);

        // Non-cyclic wheels stop at their first and last entries instead of wrapping around.
        dayWheel.setCyclic(false);
        slotWheel.setCyclic(false);
        timeSlots = context.getResources().getStringArray(R.array.time_des);
        dayWheel.setAdapter(new ArrayWheelAdapter<String>(data));
        slotWheel.setAdapter(new ArrayWheelAdapter<String>(Arrays.asList(timeSlots)));
        llll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != mSureListener) {
                    // Joins the chosen date and slot with a comma: wheel positions 0 and 2 give
                    // today's yyyy-MM-dd, a comma, then the third time_des entry.
                    mSureListener.doSure(data.get(dayWheel.getCurrentItem()) + "," + timeSlots[slotWheel.getCurrentItem()]);

                }
                dismiss();

            }
        });
    }

    /**
     * Builds 60 strings. The loop moves the calendar ahead one day before each format, which gives
     * tomorrow through 59 days ahead, and today's date, taken before the loop, goes in at index 0.
     */
    public static List<String> getDialogDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        Date d = cal.getTime();
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < 59; i++) {
            // Calendar.add carries over month and year ends, so the dates stay consecutive across
            // them.
            cal.add(Calendar.DAY_OF_YEAR, 1);

            Date dDate = cal.getTime();
            if (0 == i) {
                data.add(getDateString(dDate));

            } else {
                data.add(getDateString(dDate));

            }

        }
        data.add(0, getDateString(d));
        return data;
    }

    public static String getDateString(Date d) {
        return getDateString(d, "yyyy-MM-dd");
    }

    public static String getDateString(Date d, String format) {
        // Creates a new formatter on each call, using the default locale, so callers share no
        // formatter state.
        SimpleDateFormat simple = new SimpleDateFormat(format);
        return simple.format(d);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    public void setOnSureListener(OnSureListener sureListener) {
        // Registering a listener also closes the popup if it is showing.
        dismiss();
        this.mSureListener = sureListener;
    }

    public void show(View ic_search) {

        if (!isShowing()) {
            showAsDropDown(ic_search);
        } else {
            dismiss();
        }
    }


    public interface OnSureListener {
        public void doSure(Object info);
    }

    public interface OnCancelListener {
        public void doCancel(Object info);
    }

    /**
     * 根据 yyyy-MM-dd 格式的日期字符串获取星期几
     *
     * @param str 日期字符串
     * @return 星期几
     */
    public static String getWeekByDateStr(String str) {
        // The fixed offsets assume zero-padded yyyy-MM-dd: year from characters 0-3, month from
        // 5-6 and day from 8-9. Shorter or non-numeric input throws.
        int year = Integer.parseInt(str.substring(0, 4));
        int month = Integer.parseInt(str.substring(5, 7));
        int day = Integer.parseInt(str.substring(8, 10));
        // The calendar starts at the current time and only its date fields are replaced. Calendar
        // months count from 0, hence month - 1 below.
        Calendar c = Calendar.getInstance();
        // 年
        c.set(Calendar.YEAR, year);
        // 月
        c.set(Calendar.MONTH, month - 1);
        // 日
        c.set(Calendar.DAY_OF_MONTH, day);
        // 获取指定日期为星期几
        // 1.SUNDAY 2.MONDAY 3.TUESDAY 4.WEDNESDAY 5.THURSDAY 6. FRIDAY 7.SATURDAY
        int i = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is always 1 to 7, so one of the cases below always replaces this empty
        // default.
        String week = "";
        switch (i) {
            case 1:
                week = "周日";
                break;

            case 2:
                week = "周一";
                break;

            case 3:
                week = "周二";
                break;

            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;

        }
        return week;
    }

}
