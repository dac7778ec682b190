/*
 * A ViewPager whose swipe paging can be switched off at runtime through setScroll; scrolling is on
 * by default.
 */
package com.bratalix.plamreading.custom_views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以控制是否滚动的ViewPager
 */

public class CustomScrollViewPager extends ViewPager {

    private boolean isScroll = true;

    public CustomScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false tells the parent this view did not consume the event, so a disabled
        // pager never swipes pages.
        if (!isScroll) {
            return false;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets touches pass through to the page's children, which keep working
        // while paging is off; setCurrentItem still changes pages because it does not go through
        // touch handling.
        if (!isScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置其是否可以滚动
     * @param s true:可滚动
     *          false:不可滚动
     */
    public void setScroll(boolean s) {
        isScroll = s;
    }
}
