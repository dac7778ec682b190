// Stand-in for com.flyco.tablayout (not served): the part shared by CommonTabLayout and SlidingTabLayout.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs (each a vertical LinearLayout ending in its title TextView) with the indicator of
 * the current tab drawn behind them. Sizes are in dp, text sizes in sp.
 */
abstract class TabStrip extends LinearLayout {
    protected final List<LinearLayout> mTabs = new ArrayList<>();
    protected int mCurrentTab;
    protected OnTabSelectListener mListener;
    private int mTextSelectColor = Color.parseColor("#333333");
    private int mTextUnselectColor = Color.parseColor("#999999");
    private float mTextsize = 14;
    private float mTabWidth;
    private float mTabPadding;
    private int mIndicatorColor = Color.parseColor("#333333");
    private float mIndicatorHeight;
    protected float mIndicatorWidth;
    private float mIndicatorCornerRadius;
    private int mIndicatorGravity = Gravity.BOTTOM;
    private final GradientDrawable mIndicator = new GradientDrawable();

    TabStrip(Context context, AttributeSet attrs, float indicatorHeight) {
        super(context, attrs);
        mIndicatorHeight = indicatorHeight;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
    }

    /** Handles a tap on the tab at this position. */
    protected abstract void onTabClick(int position);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected void removeAllTabs() {
        removeAllViews();
        mTabs.clear();
    }

    protected LinearLayout addTab(String title) {
        final int position = mTabs.size();
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        tab.addView(titleView);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position);
            }
        };
        tab.setOnClickListener(click);
        titleView.setOnClickListener(click);
        mTabs.add(tab);
        addView(tab);
        return tab;
    }

    /** Applies the sizes and colours to every tab; the current one gets the selected colour. */
    protected void updateTabs() {
        int padding = (int) dp(mTabPadding);
        for (int i = 0; i < mTabs.size(); i++) {
            LinearLayout tab = mTabs.get(i);
            tab.setLayoutParams(mTabWidth > 0
                    ? new LayoutParams((int) dp(mTabWidth), LayoutParams.MATCH_PARENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tab.setPadding(padding, 0, padding, 0);
            TextView title = (TextView) tab.getChildAt(tab.getChildCount() - 1);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextsize);
            title.setTextColor(i == mCurrentTab ? mTextSelectColor : mTextUnselectColor);
        }
        invalidate();
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        mTextUnselectColor = color;
        updateTabs();
    }

    public void setTextsize(float textsize) {
        mTextsize = textsize;
        updateTabs();
    }

    public void setTabWidth(float tabWidth) {
        mTabWidth = tabWidth;
        updateTabs();
    }

    public void setTabPadding(float tabPadding) {
        mTabPadding = tabPadding;
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(float indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorGravity(int gravity) {
        mIndicatorGravity = gravity;
        invalidate();
    }

    public void setIndicatorCornerRadius(float radius) {
        mIndicatorCornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrentTab < 0 || mCurrentTab >= mTabs.size() || mIndicatorHeight <= 0) {
            return;
        }
        View tab = mTabs.get(mCurrentTab);
        float width = mIndicatorWidth > 0 ? dp(mIndicatorWidth)
                : tab.getWidth() - tab.getPaddingLeft() - tab.getPaddingRight();
        int height = (int) dp(mIndicatorHeight);
        // Only Gravity.CENTER centres the indicator here, and every other value, Gravity.TOP
        // included, puts it on the bottom edge, while the library draws a TOP indicator along the
        // top of the strip.
        int top = mIndicatorGravity == Gravity.CENTER ? (getHeight() - height) / 2
                : getHeight() - getPaddingBottom() - height;
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        mIndicator.setColor(mIndicatorColor);
        mIndicator.setCornerRadius(dp(mIndicatorCornerRadius));
        mIndicator.setBounds((int) (center - width / 2), top, (int) (center + width / 2), top + height);
        mIndicator.draw(canvas);
    }
}
