/*
 * Draws a bitmap resource centered in the day cell. x is (left+right-width)/2 and y is
 * (bottom-height)/2, so a 40 px bitmap between 0 and 100 sits at x 30. The bitmap is decoded on
 * each draw call.
 */
package com.bratalix.plamreading.custom_views.calendar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.R;

/**
 * 日历补签样式
 */

public class CustomSupplementSignSpan implements LineBackgroundSpan {

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {
        Bitmap bitmap = BitmapFactory.decodeResource(MainApplication.getContext().getResources(), R.drawable.supplement_sign);
        c.drawBitmap(bitmap,(left+right-bitmap.getWidth())/2,(bottom-bitmap.getHeight())/2,p);
    }
}
