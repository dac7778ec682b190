/*
 * Hosts two feedback fragments in a pager linked to a sliding tab bar, plus a button that opens a
 * dialog for posting feedback. A swipe moves the tab through the page change listener, and a tab
 * tap moves the pager without animation. The title array passed to the tab bar must list titles in
 * the order the fragments are added. onDestroy removes the adapter's fragments and drops the
 * adapter.
 */
package com.bratalix.plamreading.activity.personal;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.custom_views.PostSuggestionDialog;
import com.bratalix.plamreading.fragment.CommonSuggestionFragment;
import com.bratalix.plamreading.fragment.MySuggestionFragment;
import com.bratalix.plamreading.utils.SystemUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * 意见反馈
 */

public class SuggestionActivity extends BaseActivity {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_suggestion);
    }

    @Override
    public void doSomethingOnCreate() {
        // The root view is shown at once because this screen loads no data of its own.
        showRootView();
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.common_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        // Order matters: index 0 gets the "我的意见" tab and index 1 the "常见意见" tab in setViewPager
        // below.
        viewPagerFragmentAdapter.addFragment(new MySuggestionFragment());

        viewPagerFragmentAdapter.addFragment(new CommonSuggestionFragment());
        mViewPager.setAdapter(viewPagerFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mSlidingTabLayout != null) {
                    mSlidingTabLayout.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called after the pager has its adapter; the two titles match the two fragments added
        // above.
        mSlidingTabLayout.setViewPager(mViewPager, new String[]{"我的意见", "常见意见"});
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // false switches pages at once with no smooth scroll.
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        findViewById(R.id.post_suggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                new PostSuggestionDialog().show(getFragmentManager(), "post suggestion");
                // The soft keyboard is requested 100 ms after show, so the dialog has been shown
                // before the keyboard opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtils.showSoftInput();
                    }
                }, 100);
            }
        });
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("意见反馈");
    }

    @Override
    public void reLoadData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the adapter reference is then cleared.
        viewPagerFragmentAdapter.removeAllFragment();
        viewPagerFragmentAdapter = null;
    }
}
