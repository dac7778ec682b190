/*
 * Shows the user's book coupons in three pages, one for each coupon state, with a styled sliding
 * tab strip above them. An action-bar text opens a usage dialog.
 */
package com.bratalix.plamreading.activity.personal;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.custom_views.DirectionForUseDialog;
import com.bratalix.plamreading.fragment.QuanListFragment;

public class MyQActivity extends BaseActivity {
    private ViewPager mViewPager;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_my_quan);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // The title order must match the order in which QuanListFragment pages are added: "1"
        // first, "2" second and "3" third.
        String[] titles = new String[3];
        titles[0] = "可使用";
        titles[1] = "已使用";
        titles[2] = "已过期";
        SlidingTabLayout mTabLayout = (SlidingTabLayout) findViewById(R.id.common_tab_layout);
       mTabLayout.setTabWidth(100);
       mTabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.white));
       mTabLayout.setTextUnselectColor(ContextCompat.getColor(this, R.color.md_grey_400));
       mTabLayout.setTabPadding(15);
       // The indicator is 30 tall with a corner radius of 15, which is half its height, so it is
       // drawn centred behind the tab text as a shape with fully rounded ends.
       mTabLayout.setIndicatorGravity(Gravity.CENTER);
       mTabLayout.setIndicatorCornerRadius(15);
       mTabLayout.setIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
        mTabLayout.setIndicatorHeight(30);
        // The listener refers to mViewPager before it is assigned further down. That works because
        // the callback only runs on a later tab tap, after doSomethingOnCreate has set the field.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager = (ViewPager) findViewById(R.id.quan_vp);
        // No offscreen limit is set, so the pager keeps its default of one page on each side of
        // the current page.
        ViewPagerFragmentAdapter viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        viewPagerFragmentAdapter.addFragment(QuanListFragment.newInstance("1"));
        viewPagerFragmentAdapter.addFragment(QuanListFragment.newInstance("2"));
        viewPagerFragmentAdapter.addFragment(QuanListFragment.newInstance("3"));
        mViewPager.setAdapter(viewPagerFragmentAdapter);
        mTabLayout.setViewPager(mViewPager, titles);

        isShowRightTv(true);
        mActionRightTv.setText("使用说明");
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and shown through getFragmentManager, the
                // platform fragment manager, rather than getSupportFragmentManager, which the
                // pages use.
                DirectionForUseDialog directionForUseDialog=new DirectionForUseDialog();
                directionForUseDialog.show(getFragmentManager(),"quan");
            }
        });

    }

    @Override
    public void doSomethingOnResume() {
        setTitle("我的书券");
    }

    @Override
    public void reLoadData() {
    }
}
