/*
 * Draws the "x10" text in the accent color, centered 5 dp below the day cell's bottom, and draws
 * an icon centered above the baseline. The paint's color and size are changed for this drawing
 * only and restored afterward, so the calendar's own text keeps its look.
 */
package com.bratalix.plamreading.custom_views.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.style.LineBackgroundSpan;

import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;

/**
 * 日历的10倍样式
 */

public class CustomTenSpan implements LineBackgroundSpan {
    int color;

    public CustomTenSpan(Context context) {
        color = ContextCompat.getColor(context, R.color.colorAccent);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {
        int oldColor = p.getColor();
        float oldTextSize = p.getTextSize();
        p.setTextSize(DpiUtils.dipTopx(7));
        p.setColor(this.color);
        Rect bounds = new Rect();
        p.getTextBounds("x10", 0, "x10".length(), bounds);
        LogUtils.d("x10");
        // Like the gray label span, this centers with bounds.right as the text width and places
        // the text 5 dp below bottom.
        c.drawText("x10", (left + right - bounds.right) / 2, bottom + DpiUtils.dipTopx(5), p);
        Bitmap bitmap = BitmapFactory.decodeResource(MainApplication.getContext().getResources(), R.drawable.times_icon);
        // The icon's bottom edge sits on the text baseline, so it appears directly above the day
        // number's line.
        c.drawBitmap(bitmap, (left + right - bitmap.getWidth()) / 2, baseline - bitmap.getHeight(), p);
        p.setColor(oldColor);
        p.setTextSize(oldTextSize);
    }
}
