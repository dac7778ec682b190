// Stand-in for com.flyco.tablayout (not served): a small working replacement, written from the app's calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Tabs from CustomTabEntity data (icon over title), not tied to a pager. A tap on another tab
 * selects it and calls onTabSelect; setCurrentTab only moves the selection. Red badge dots are
 * drawn over the tabs given to showDot.
 */
public class CommonTabLayout extends TabStrip {
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private float mIconWidth;
    private float mIconHeight;
    private final Set<Integer> mDots = new HashSet<>();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mDotPaint.setColor(Color.RED);
    }

    /**
     * An empty list here just leaves the strip with no tabs, while the library's setTabData throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mTabEntities = tabEntities;
        removeAllTabs();
        for (CustomTabEntity entity : tabEntities) {
            LinearLayout tab = addTab(entity.getTabTitle());
            if (entity.getTabSelectedIcon() != 0 || entity.getTabUnselectedIcon() != 0) {
                tab.addView(new ImageView(getContext()), 0);
            }
        }
        updateTabs();
    }

    @Override
    protected void updateTabs() {
        super.updateTabs();
        for (int i = 0; i < mTabs.size(); i++) {
            LinearLayout tab = mTabs.get(i);
            if (tab.getChildCount() < 2) {
                continue;
            }
            ImageView icon = (ImageView) tab.getChildAt(0);
            CustomTabEntity entity = mTabEntities.get(i);
            icon.setImageResource(i == mCurrentTab ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            icon.setLayoutParams(new LinearLayout.LayoutParams(
                    mIconWidth > 0 ? (int) dp(mIconWidth) : LayoutParams.WRAP_CONTENT,
                    mIconHeight > 0 ? (int) dp(mIconHeight) : LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public void showDot(int position) {
        mDots.add(position);
        invalidate();
    }

    public void hideMsg(int position) {
        mDots.remove(position);
        invalidate();
    }

    public void setIconWidth(float iconWidth) {
        mIconWidth = iconWidth;
        updateTabs();
    }

    public void setIconHeight(float iconHeight) {
        mIconHeight = iconHeight;
        updateTabs();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
        invalidate();
    }

    /** The app only turns the animation off; the indicator here always moves at once. */
    public void setIndicatorAnimEnable(boolean enable) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float radius = dp(4);
        for (int position : mDots) {
            if (position < mTabs.size()) {
                View tab = mTabs.get(position);
                canvas.drawCircle(tab.getLeft() + tab.getWidth() * 0.75f, tab.getTop() + dp(8), radius, mDotPaint);
            }
        }
    }
}
