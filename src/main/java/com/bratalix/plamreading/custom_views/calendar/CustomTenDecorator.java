/*
 * Decorates the single given day with the span that draws the "x10" label and icon. The context is
 * kept only to pass to that span, and a null day would simply never match.
 */
package com.bratalix.plamreading.custom_views.calendar;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;

/**
 * 10倍样式
 */

public class CustomTenDecorator implements DayViewDecorator {
    private HashSet<CalendarDay> dates = new HashSet<>();
    private Context mContext;

    public CustomTenDecorator(Context context, CalendarDay tenDay) {
        mContext = context;
        this.dates.add(tenDay);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return !this.dates.isEmpty() && this.dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CustomTenSpan(mContext));
    }
}
