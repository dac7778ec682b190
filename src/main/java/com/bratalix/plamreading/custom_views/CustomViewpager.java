package com.bratalix.plamreading.custom_views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager inside a scroll view: it takes the height of the page shown, which resetHeight picks.
 */
public class CustomViewpager extends ViewPager {

    private int mCurrent;
    private Map<Integer, View> mChildrenViews = new HashMap<>();

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewPager adds its pages while it measures, so they are looked up after a first pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        View page = mChildrenViews.get(mCurrent);
        if (page != null) {
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = page.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Measures the pager again to the height of the page at position.
     */
    public void resetHeight(int position) {
        mCurrent = position;
        requestLayout();
    }

    /**
     * The adapter registers each page view here when it instantiates it.
     */
    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
    }
}
