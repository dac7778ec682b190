/*
 * Draws a bitmap resource centered horizontally in a calendar day cell. It is placed halfway down
 * the line's bottom value and then shifted 2 dp lower. The bitmap is decoded again from the
 * application context on every draw call.
 */
package com.bratalix.plamreading.custom_views.calendar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;

/**
 * 日历签到的图片样式
 */

public class CustomSignedSpan implements LineBackgroundSpan{

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {
        Bitmap bitmap = BitmapFactory.decodeResource(MainApplication.getContext().getResources(), R.drawable.icon_had_sign);
        // For example, left 0, right 100 and a bitmap 40 px wide give x = (0+100-40)/2 = 30.
        c.drawBitmap(bitmap,(left+right-bitmap.getWidth())/2,(bottom-bitmap.getHeight())/2+ DpiUtils.dipTopx(2),p);
    }
}
