/*
 * Draws a fixed gray label in small text, centered under a calendar day's text. The color is read
 * once in the constructor. The shared paint's color and size are changed only for this draw and
 * then restored, so later text drawn with the same paint is unaffected.
 */
package com.bratalix.plamreading.custom_views.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.style.LineBackgroundSpan;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;

/**
 * 日历的漏签样式
 */

public class CustomNotSignSpan implements LineBackgroundSpan{
    int color;
    public CustomNotSignSpan(Context context) {
        color = ContextCompat.getColor(context, R.color.md_grey_400);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {
        int oldColor = p.getColor();
        float oldTextSize = p.getTextSize();
        p.setTextSize(DpiUtils.dipTopx(7));
        p.setColor(this.color);
        Rect bounds = new Rect();
        p.getTextBounds("未签", 0, "未签".length(), bounds);
       // The x position centers the label using bounds.right as its width. The y position is 5 dp
       // below the bottom of the line.
       c.drawText("未签",(left+right-bounds.right)/2,bottom+ DpiUtils.dipTopx(5),p);
        p.setColor(oldColor);
        p.setTextSize(oldTextSize);
    }
}
