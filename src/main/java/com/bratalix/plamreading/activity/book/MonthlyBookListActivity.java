/*
 * Hosts three MonthlyBookListFragment pages, created with arguments 1, 2 and 3, in a ViewPager
 * tied to a SlidingTabLayout instead of the action bar. The tab titles come from mStrings in the
 * same order as the pages. A rule button opens MonthRuleActivity. The starting tab follows the
 * global sex setting.
 */
package com.bratalix.plamreading.activity.book;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.system.MonthRuleActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.fragment.MonthlyBookListFragment;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.utils.SkipActivityUtil;

/**
 * 包月书单界面
 */

public class MonthlyBookListActivity extends BaseActivity {


    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;
    /**
     * Titles are matched to pages by index: the first label goes with newInstance(1), the second
     * with newInstance(2) and the third with newInstance(3).
     */
    private String[] mStrings = new String[]{"男频", "女频", "出版"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_monthly_book_list);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);

        SlidingTabLayout stlLayout = (SlidingTabLayout) findViewById(R.id.action_bar_tab);
        stlLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.white));
        stlLayout.setTextUnselectColor(ContextCompat.getColor(this, R.color.md_grey_400));
        stlLayout.setIndicatorGravity(Gravity.CENTER);
        stlLayout.setIndicatorCornerRadius(15);
        stlLayout.setTextsize(14);
        stlLayout.setIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
        stlLayout.setIndicatorHeight(30);

        ViewPager mViewpager = (ViewPager) findViewById(R.id.viewpager);
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        lViewPagerFragmentAdapter.addFragment(MonthlyBookListFragment.newInstance(1));
        lViewPagerFragmentAdapter.addFragment(MonthlyBookListFragment.newInstance(2));
        lViewPagerFragmentAdapter.addFragment(MonthlyBookListFragment.newInstance(3));
        mViewpager.setAdapter(lViewPagerFragmentAdapter);
        // With three pages, a limit of 2 keeps every page alive once created, so switching tabs
        // does not rebuild the fragments.
        mViewpager.setOffscreenPageLimit(2);
        // setViewPager needs the adapter already set, because it reads the page count that the
        // three titles must match.
        stlLayout.setViewPager(mViewpager, mStrings);
        findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MonthRuleActivity.class);
            }
        });

        // When the global sex is "2" the screen opens on the second tab (index 1); any other value
        // stays on the first. This has to run after setViewPager has bound the pages.
        if (Constants.sex.equals("2")) {
            stlLayout.setCurrentTab(1);
        }
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("包月");
    }

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fragments are released from the adapter when the screen is destroyed, and the adapter
        // reference is cleared afterwards.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
    }
}
