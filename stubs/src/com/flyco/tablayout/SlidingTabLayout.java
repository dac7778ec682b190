// Stand-in for com.flyco.tablayout (not served): a small working replacement, written from the app's calls.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Title tabs bound to a ViewPager: a tap sets the pager's page, and as the pager's
 * OnPageChangeListener the selection and indicator follow the page.
 */
public class SlidingTabLayout extends TabStrip implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 2);
    }

    /**
     * Titles are not checked against the pager's page count, unlike the library, which throws
     * IllegalStateException.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        mViewPager = viewPager;
        removeAllTabs();
        for (String title : titles) {
            addTab(title);
        }
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        super.setCurrentTab(viewPager.getCurrentItem());
    }

    @Override
    protected void onTabClick(int position) {
        if (mViewPager.getCurrentItem() == position) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        mViewPager.setCurrentItem(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    /** Moves the pager (and so the selection) to this tab; the listener is not called. */
    @Override
    public void setCurrentTab(int currentTab) {
        super.setCurrentTab(currentTab);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentTab);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.setCurrentTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
