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
     * Dates come as "year-month-day" with a 1-based month. Each one is stored with month - 1
     * because CalendarDay takes a 0-based month. Input in any other form throws here.
     */
    public CustomNotSignDecorator(Context context, List<String> dates, String beginTime, String endTime) {
        mContext = context;
        if (dates != null) {
            if (!dates.isEmpty()) {
                for (String mDate : dates) {
                    String[] dates1 = mDate.split("-");
                    int year = Integer.parseInt(dates1[0]);
                    int mouth = Integer.parseInt(dates1[1]);
                    int day = Integer.parseInt(dates1[2]);
                    this.dates.add(new CalendarDay(year, mouth - 1, day));
                }
            }
            // The begin and end days are added to the excluded set, so they never get the
            // not-signed mark. This happens only when the dates list is not null.
            String[] dates1 = beginTime.split("-");
            int year1 = Integer.parseInt(dates1[0]);
            int mouth1 = Integer.parseInt(dates1[1]);
            int day1 = Integer.parseInt(dates1[2]);
            this.dates.add(new CalendarDay(year1, mouth1 - 1, day1));

            String[] dates2 = endTime.split("-");
            int year2 = Integer.parseInt(dates2[0]);
            int mouth2 = Integer.parseInt(dates2[1]);
            int day2 = Integer.parseInt(dates2[2]);
            this.dates.add(new CalendarDay(year2, mouth2 - 1, day2));
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // An empty set marks every day. Otherwise only days missing from the set are marked.
        return this.dates.isEmpty() || !this.dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CustomNotSignSpan(mContext));
    }
}
