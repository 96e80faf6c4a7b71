/*
 * Drives five WheelViews (year, month, day, hour, minute) found in a given view, hides those a
 * Type does not use, and converts between their positions and a Date. Each position is an offset:
 * year from startYear, month from 0, day from 1, minute in units of minuteStep. setTime rebuilds
 * every adapter, so a range from setRange takes effect only there. A stop on the year or month
 * wheel rebuilds the day wheel through updateDays, and hidden wheels still feed their values into
 * getTime.
 */
package com.quariza.provider.abaseShelf.timewheel;

import android.view.View;

import com.quariza.provider.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 年月日时分五个转轮（layout wheel_time），按 Type 显示其中几个。
 * Shared by TimePickerView and view.TimePickerPopuView.
 */
public class WheelTime {
    public static final int DEFULT_START_YEAR = 1990;
    public static final int DEFULT_END_YEAR = 2100;

    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    /**
     * 分钟转轮的间隔，如 10 时只有 0、10、20…50
     */
    private int minuteStep;
    private int startYear = DEFULT_START_YEAR;
    private int endYear = DEFULT_END_YEAR;

    public WheelTime(View view, Type type, int minuteStep) {
        // A step below 1 would make numbers never end and setTime divide by zero, so it is raised
        // to 1.
        this.minuteStep = Math.max(1, minuteStep);
        wv_year = (WheelView) view.findViewById(R.id.wheel_year);
        wv_month = (WheelView) view.findViewById(R.id.wheel_month);
        wv_day = (WheelView) view.findViewById(R.id.wheel_day);
        wv_hours = (WheelView) view.findViewById(R.id.wheel_hour);
        wv_mins = (WheelView) view.findViewById(R.id.wheel_min);
        wv_year.setLabel("年");
        wv_month.setLabel("月");
        wv_day.setLabel("日");
        wv_hours.setLabel("时");
        wv_mins.setLabel("分");

        switch (type) {
            case ALL:
                break;
            case HOURS_MINS:
                wv_year.setVisibility(View.GONE);
                wv_month.setVisibility(View.GONE);
                wv_day.setVisibility(View.GONE);
                break;
            case MONTH_DAY_HOUR_MIN:
                wv_year.setVisibility(View.GONE);
                break;
            case YEAR_MONTH:
                wv_day.setVisibility(View.GONE);
                wv_hours.setVisibility(View.GONE);
                wv_mins.setVisibility(View.GONE);
                break;
            default:
                // YEAR_MONTH_DAY and YEAR_MONTH_DAY_AM
                wv_hours.setVisibility(View.GONE);
                wv_mins.setVisibility(View.GONE);
                break;
        }

        // 年或月变了，天数随之变
        OnItemSelectedListener daysLister = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        // Only year and month change the month length. WheelView.setCurrentItem does not fire this
        // listener, so setTime calls updateDays itself.
        wv_year.setOnItemSelectedListener(daysLister);
        wv_month.setOnItemSelectedListener(daysLister);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    /**
     * Shows the given time; null means now.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        wv_year.setAdapter(new ArrayWheelAdapter<String>(numbers(startYear, endYear, 1)));
        // The index is the offset from startYear: 2024 with the default start 1990 gives 34.
        wv_year.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
        wv_month.setAdapter(new ArrayWheelAdapter<String>(numbers(1, 12, 1)));
        wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
        // Rebuilt here so the day list matches the year and month just set before the day is
        // chosen.
        updateDays();
        wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        wv_hours.setAdapter(new ArrayWheelAdapter<String>(numbers(0, 23, 1)));
        wv_hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wv_mins.setAdapter(new ArrayWheelAdapter<String>(numbers(0, 59, minuteStep)));
        // Minutes round down to the step: with step 10, minute 47 selects index 4, shown as 40.
        wv_mins.setCurrentItem(calendar.get(Calendar.MINUTE) / minuteStep);
    }

    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The minute is index times step, so index 3 with step 10 gives 30; clear() leaves seconds
        // and milliseconds at zero.
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(),
                wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem(),
                wv_mins.getCurrentItem() * minuteStep, 0);
        return calendar.getTime();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = wv_day.getCurrentItem();
        wv_day.setAdapter(new ArrayWheelAdapter<String>(numbers(1, maxDay, 1)));
        // The previous day position is kept where it fits: in February 2024 (29 days) the 31st,
        // index 30, becomes the 29th, index 28.
        wv_day.setCurrentItem(Math.min(day, maxDay - 1));
    }

    /**
     * The list runs from 'from' up to 'to', and 'to' is included only when a step lands on it
     * exactly: 0 to 59 by 10 ends at 50.
     */
    private static List<String> numbers(int from, int to, int step) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i += step) {
            list.add(String.valueOf(i));
        }
        return list;
    }
}
