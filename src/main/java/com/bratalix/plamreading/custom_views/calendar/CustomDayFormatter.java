/*
 * Labels calendar days: a day in the given list shows a single space so its number is hidden, and
 * any other day shows its day-of-month number.
 */
package com.bratalix.plamreading.custom_views.calendar;

import android.support.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.DayFormatter;

import java.util.HashSet;
import java.util.List;

/**
 * 默认的日历格式化
 */

public class CustomDayFormatter implements DayFormatter {
    /**
     * Lookup uses CalendarDay equality, so a listed day must match year, month and day exactly.
     */
    private HashSet<CalendarDay> dates = new HashSet<>();

    public CustomDayFormatter(List<CalendarDay> mListDay) {
        dates.addAll(mListDay);
    }

    @NonNull
    @Override
    public String format(@NonNull CalendarDay day) {
        if (dates.contains(day)) {
            return " ";
        } else {
            return String.valueOf(day.getDay());
        }
    }
}
