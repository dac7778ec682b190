/*
 * Draws a row of equal bars as a page indicator, with one bar in the selector color. onMeasure
 * sizes the view from the bar count, bar width, margin and padding, and onDraw places each bar at
 * matching offsets, so the two formulas must change together. setNum measures again and requests
 * layout, while setSelector_point only redraws.
 */
package com.bratalix.plamreading.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.LogUtils;

public class VpIndicator extends View {

    /**
     * Index of the highlighted bar. A value outside 0 to num-1 leaves every bar in the normal
     * color.
     */
    private int selector_point = 0;
    private int num;
    private int color;
    private int selector_color;
    private float lWidth;
    private float lHeight;
    private float lMargin;
    private Paint mPaint;

    public VpIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VpIndicator);
        if (typedArray != null) {
            // The default is five bars, 10 px wide, 2 px high, with 5 px between them.
            num = typedArray.getInt(R.styleable.VpIndicator_lineNum, 5);
            color = typedArray.getColor(R.styleable.VpIndicator_lineColor, ContextCompat.getColor(context, R.color.colorPrimary));
            selector_color = typedArray.getColor(R.styleable.VpIndicator_selectorColor, ContextCompat.getColor(context, R.color.colorPrimaryDark));
            lWidth = typedArray.getDimension(R.styleable.VpIndicator_lineWidth, 10);
            LogUtils.d(lWidth);
            lHeight = typedArray.getDimension(R.styleable.VpIndicator_lineHeight, 2);
            LogUtils.d(lHeight);
            lMargin = typedArray.getDimension(R.styleable.VpIndicator_lineMargin, 5);
            LogUtils.d(lMargin);
            typedArray.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }


    /**
     * 指示条的总数
     */
    public void setNum(int num) {
        this.num = num;
        // Measures again because the width depends on num, and asks the parent for a layout pass so
        // the new width is laid out.
        measure(0, 0);
        requestLayout();
        invalidate();
    }

    /**
     * 需要选中的位置
     */
    public void setSelector_point(int selector_point) {
        // A redraw is enough here because the measured size does not depend on the selection.
        this.selector_point = selector_point;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs from the parent are ignored. With 5 bars, 10 px width, 5 px margin and
        // no padding: 5*10 + 4*5 = 70 px wide and 2 px high.
        int mWidth = (int) (getPaddingLeft() + getPaddingRight() + num * lWidth + (num - 1) * lMargin);
        int mHeight = (int) (getPaddingTop() + getPaddingBottom() + lHeight);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < num; i++) {
            if (i == selector_point) {
                mPaint.setColor(selector_color);
            } else {
                mPaint.setColor(color);
            }
            // Bar i runs from i*(width+margin) to that value plus width, shifted by the left
            // padding. With the defaults, bar 2 spans x 30 to 40 and y 0 to 2.
            canvas.drawRect(new Rect((int) (i * lWidth + i * lMargin + getPaddingLeft()), getPaddingTop(), (int) ((i + 1) * lWidth + i * lMargin + getPaddingLeft()), (int) (lHeight + getPaddingTop())), mPaint);
        }
    }
}
