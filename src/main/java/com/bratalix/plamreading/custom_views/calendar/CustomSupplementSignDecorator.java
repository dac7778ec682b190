/*
 * Decorates exactly the days in the given list with the span that draws the supplement-sign
 * bitmap. The list is copied into a hash set, and days are matched by CalendarDay equality.
 */
package com.bratalix.plamreading.custom_views.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;
import java.util.List;

/**
 * 补签
 */

public class CustomSupplementSignDecorator implements DayViewDecorator {
    private HashSet<CalendarDay> dates = new HashSet<>();

    public CustomSupplementSignDecorator(List<CalendarDay> SupplementSignDays) {
        this.dates.addAll(SupplementSignDays);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return this.dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CustomSupplementSignSpan());
    }
}
