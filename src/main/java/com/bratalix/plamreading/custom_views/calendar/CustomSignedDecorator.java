/*
 * Decorates each day in the given sign-in list with the span that draws the signed icon, matching
 * days by CalendarDay equality. Each matching day is also logged every time the calendar asks
 * whether to decorate it.
 */
package com.bratalix.plamreading.custom_views.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.bratalix.plamreading.utils.LogUtils;

import java.util.HashSet;
import java.util.List;

/**
 * 日期已签样式
 */

public class CustomSignedDecorator implements DayViewDecorator {
    private HashSet<CalendarDay> dates = new HashSet<>();
    public CustomSignedDecorator(List<CalendarDay> signDays) {
        this.dates.addAll(signDays);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        if(dates.contains(day)){
            LogUtils.d(day);
        }
        return !this.dates.isEmpty() && this.dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CustomSignedSpan());
    }
}
