package com.bratalix.plamreading.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;

/**
 * Reading-time line of the welfare screen: one point per reward threshold (minutes) with its label
 * under it; the line and the points up to the minutes read so far are drawn in the accent colour.
 */
public class TimeLineView extends View {

    /**
     * Starts empty so onDraw can return early if it runs before any setter.
     */
    private int[] mTimePoint = new int[0];
    /**
     * Needs at least one label per threshold, since onDraw reads mTimeStr[i] for every point.
     */
    private String[] mTimeStr = new String[0];
    private int mTime;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAccentColor;
    private int mGreyColor;

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAccentColor = ContextCompat.getColor(context, R.color.colorAccent);
        mGreyColor = ContextCompat.getColor(context, R.color.md_grey_400);
    }

    /**
     * The thresholds in minutes, in rising order.
     */
    public void setTimePoint(int[] timePoint) {
        mTimePoint = timePoint;
        invalidate();
    }

    /**
     * The label under each threshold.
     */
    public void setTimeStr(String[] timeStr) {
        mTimeStr = timeStr;
        invalidate();
    }

    /**
     * The minutes read so far.
     */
    public void setTime(int time) {
        mTime = time;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 40 dp plus padding, and the width comes from the parent.
        int height = DpiUtils.dipTopx(40) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = mTimePoint.length;
        if (n == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The line sits 10 dp below the top padding, and each label sits 16 dp below its circle.
        float lineY = getPaddingTop() + DpiUtils.dipTopx(10);
        float radius = DpiUtils.dipTopx(4);
        float[] xs = new float[n];
        for (int i = 0; i < n; i++) {
            // Each point is centred in one of n equal slots. With width 600 and n = 3, the points
            // fall at 100, 300 and 500 past the left padding.
            xs[i] = getPaddingLeft() + width * (2 * i + 1) / (2f * n);
        }

        mPaint.setStrokeWidth(DpiUtils.dipTopx(2));
        mPaint.setColor(mGreyColor);
        // The grey line is drawn first so the accent part covers it.
        canvas.drawLine(xs[0], lineY, xs[n - 1], lineY, mPaint);

        // The reached part ends between the last reached point and the next one, in proportion.
        float progressX = xs[0];
        for (int i = 0; i < n; i++) {
            if (mTime >= mTimePoint[i]) {
                progressX = xs[i];
            } else {
                // Before the first threshold, progress stays at xs[0] and no accent length is
                // drawn.
                if (i > 0) {
                    // Only reached when mTimePoint[i-1] <= mTime < mTimePoint[i], so rising
                    // thresholds never give a zero divisor. Example: points 10 and 30 at x 100 and
                    // 300 with mTime 20 give 100 + 200 * 10 / 20 = 200.
                    progressX += (xs[i] - xs[i - 1]) * (mTime - mTimePoint[i - 1]) / (mTimePoint[i] - mTimePoint[i - 1]);
                }
                break;
            }
        }
        mPaint.setColor(mAccentColor);
        canvas.drawLine(xs[0], lineY, progressX, lineY, mPaint);

        mPaint.setTextSize(DpiUtils.dipTopx(11));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            // A point is accented once mTime reaches its threshold, matching the progress line.
            mPaint.setColor(mTime >= mTimePoint[i] ? mAccentColor : mGreyColor);
            canvas.drawCircle(xs[i], lineY, radius, mPaint);
            canvas.drawText(mTimeStr[i], xs[i], lineY + radius + DpiUtils.dipTopx(16), mPaint);
        }
    }
}
