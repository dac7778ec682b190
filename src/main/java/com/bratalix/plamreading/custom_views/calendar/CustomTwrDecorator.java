/*
 * Calendar decorator that marks a single day. shouldDecorate matches only the stored date, and
 * decorate attaches a TwrSpan to that day's cell. The span saves the paint's colour and text size
 * before drawing and restores them afterward, so the day number keeps its own style.
 */
package com.bratalix.plamreading.custom_views.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.style.LineBackgroundSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;

import java.util.HashSet;

/**
 * 20倍样式
 */

public class CustomTwrDecorator implements DayViewDecorator {
    /**
     * The set holds just the one day; the match in shouldDecorate relies on CalendarDay's equals
     * and hashCode.
     */
    private HashSet<CalendarDay> dates = new HashSet<>();
    private Context mContext;

    /**
     * Only one day, twrDay, is stored and marked.
     */
    public CustomTwrDecorator(Context context, CalendarDay twrDay) {
        mContext = context;
        this.dates.add(twrDay);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return this.dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // A new span is created for each decorated day view.
        view.addSpan(new TwrSpan(mContext));
    }

    /**
     * Draws the reward icon and an "x20" label in the day cell, as CustomTenSpan does with "x10".
     */
    private static class TwrSpan implements LineBackgroundSpan {
        private int color;
        private Context mContext;

        TwrSpan(Context context) {
            mContext = context;
            color = ContextCompat.getColor(context, R.color.colorAccent);
        }

        @Override
        public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {
            // The paint is shared with the day's own text, so its colour and size are saved here
            // and put back at the end.
            int oldColor = p.getColor();
            float oldTextSize = p.getTextSize();
            p.setTextSize(DpiUtils.dipTopx(7));
            p.setColor(color);
            Rect bounds = new Rect();
            p.getTextBounds("x20", 0, "x20".length(), bounds);
            // The label is centered by subtracting its measured width: with left 0, right 100 and
            // a bounds.right of 20, x is (0 + 100 - 20) / 2 = 40. It sits 5 dp below the line's
            // bottom.
            c.drawText("x20", (left + right - bounds.right) / 2, bottom + DpiUtils.dipTopx(5), p);
            // The bitmap is decoded from resources on every draw and drawn centered, with its
            // bottom on the text baseline.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.times_icon);
            c.drawBitmap(bitmap, (left + right - bitmap.getWidth()) / 2, baseline - bitmap.getHeight(), p);
            p.setColor(oldColor);
            p.setTextSize(oldTextSize);
        }
    }
}
