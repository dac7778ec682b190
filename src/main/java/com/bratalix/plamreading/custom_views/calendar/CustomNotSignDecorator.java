/*
 * Marks every day outside a set of excluded dates with the span that draws a gray label below the
 * day number. The constructor parses year-month-day strings, from the list and from the begin and
 * end times, into that set, and shouldDecorate tests membership.
 */
package com.bratalix.plamreading.custom_views.calendar;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;
import java.util.List;

/**
 * 日期未签样式
 */

public class CustomNotSignDecorator implements DayViewDecorator {
    private HashSet<CalendarDay> dates = new HashSet<>();
    private Context mContext;

    public CustomNotSignDecorator(Context context) {
        mContext = context;
    }

    /**
     * When dates is null, the begin and end times are ignored and the set stays empty. Each string
     * needs at least three dash-separated integer parts, or parsing throws. The month is made
     * zero-based, so a month part of 3 becomes 2 in CalendarDay.
     */
    public CustomNotSignDecorator(Context context, List<String> dates, String beginTime, String endTime) {
        mContext = context;
        if (dates != null) {
            if (!dates.isEmpty()) {
                for (String mDate : dates) {
                    String[] parts = mDate.split("-");
                    int year = Integer.parseInt(parts[0]);
                    int month = Integer.parseInt(parts[1]);
                    int day = Integer.parseInt(parts[2]);
                    this.dates.add(new CalendarDay(year, month - 1, day));
                }
            }
            String[] beginParts = beginTime.split("-");
            int beginYear = Integer.parseInt(beginParts[0]);
            int beginMonth = Integer.parseInt(beginParts[1]);
            int beginDay = Integer.parseInt(beginParts[2]);
            this.dates.add(new CalendarDay(beginYear, beginMonth - 1, beginDay));

            String[] endParts = endTime.split("-");
            int endYear = Integer.parseInt(endParts[0]);
            int endMonth = Integer.parseInt(endParts[1]);
            int endDay = Integer.parseInt(endParts[2]);
            this.dates.add(new CalendarDay(endYear, endMonth - 1, endDay));
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // An empty set decorates every day; otherwise only days missing from the set get the
        // label.
        return this.dates.isEmpty() || !this.dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CustomNotSignSpan(mContext));
    }
}
