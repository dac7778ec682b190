package com.bratalix.plamreading.custom_views.calendar;

import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

/**
 * 日历星期：日 一 二 三 四 五 六
 */

public class CustomWeekFormat implements WeekDayFormatter {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one (Calendar.SUNDAY is 1).
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    @Override
    public CharSequence format(int dayOfWeek) {
        // dayOfWeek must be 1 to 7, where 1 is Sunday and gives 日. Any other value throws
        // ArrayIndexOutOfBoundsException.
        return WEEK_DAYS[dayOfWeek - 1];
    }
}
