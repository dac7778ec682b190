/*
 * Turns a CalendarDay into the month title shown by the calendar, joining the year and the 1-based
 * month with Chinese unit characters.
 */
package com.bratalix.plamreading.custom_views.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

/**
 * 日历标题：2018年5月
 */

public class CustomTitleFormatter implements TitleFormatter {

    @Override
    public CharSequence format(CalendarDay day) {
        // getMonth() is 0-based.
        return day.getYear() + "年" + (day.getMonth() + 1) + "月";
    }
}
