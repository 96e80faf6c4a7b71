/*
 * Sets of fields the default time picker can show, from a full date and time down to hours and
 * minutes.
 */
package com.quariza.provider.abaseShelf.timewheel;

/**
 * 默认选择器的类型
 */
public enum Type {
    /**
     * 年、月、日、时、分
     */
    ALL,
    /**
     * 年、月、日
     */
    YEAR_MONTH_DAY,
    /**
     * 时、分
     */
    HOURS_MINS,
    /**
     * 月、日、时、分
     */
    MONTH_DAY_HOUR_MIN,
    /**
     * 年、月
     */
    YEAR_MONTH,
    YEAR_MONTH_DAY_AM,
}
