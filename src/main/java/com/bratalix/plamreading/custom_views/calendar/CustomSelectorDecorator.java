/*
 * Gives every calendar day the same selection drawable, so whichever day is selected shows it. The
 * drawable is loaded through the application context on each decorate call.
 */
package com.bratalix.plamreading.custom_views.calendar;

import android.support.v4.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.R;

/**
 * 日历控件选中日期的图片
 */

public class CustomSelectorDecorator implements DayViewDecorator {

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(ContextCompat.getDrawable(MainApplication.getContext(), R.drawable.calendar_selector));
    }
}
