/*
 * Shows a ranking screen with three RankFragment pages, created with arguments "1", "2" and "3",
 * in a ViewPager bound to a sliding tab strip. The right action text opens a RankTypeDialog. The
 * type chosen there updates the label and is pushed to every page through setType. On destroy the
 * adapter's fragments are removed and the adapter reference is dropped.
 */
package com.bratalix.plamreading.activity.book;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.custom_views.RankTypeDialog;
import com.bratalix.plamreading.fragment.RankFragment;
import com.bratalix.plamreading.utils.ViewsUtils;

public class BookRankActivity extends BaseActivity implements View.OnClickListener {

    private ViewPagerFragmentAdapter lFragmentPagerAdapter;
    private RankTypeDialog mRankTypeDialog;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_rank);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("\u6392\u884c\u699c");
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // init
        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        ViewPager lViewPager = (ViewPager) findViewById(R.id.rank_vp);
        // With three pages, a limit of 2 keeps every page in memory whichever tab is shown.
        lViewPager.setOffscreenPageLimit(2);
        lFragmentPagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        lFragmentPagerAdapter.addFragment(RankFragment.newInstance("1"));
        lFragmentPagerAdapter.addFragment(RankFragment.newInstance("2"));
        lFragmentPagerAdapter.addFragment(RankFragment.newInstance("3"));
        lViewPager.setAdapter(lFragmentPagerAdapter);
        // The title array order must match the order the fragments were added to the adapter.
        mSlidingTabLayout.setViewPager(lViewPager,new String[]{ "\u7537\u9891", "\u5973\u9891", "\u51fa\u7248" });
        isShowRightTv(true);
        // This initial label is the same one set for type 1.
        mActionRightTv.setText("\u5468\u699c");
        mActionRightTv.setOnClickListener(this);
        mRankTypeDialog = new RankTypeDialog();
        mRankTypeDialog.setOnRankTypeListener(new RankTypeDialog.OnRankTypeListener() {
            @Override
            public void type(int type) {
                // 周月总类型
                if (type == 1) {
                    mActionRightTv.setText("\u5468\u699c");
                } else if (type == 2) {
                    mActionRightTv.setText("\u6708\u699c");
                } else {
                    mActionRightTv.setText("\u603b\u699c");
                }
                // Every adapter fragment is cast to RankFragment, so the adapter must hold only
                // RankFragments.
                for (Fragment fragment : lFragmentPagerAdapter.getFragments()) {
                    ((RankFragment) fragment).setType(type);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.right_tv:
                mRankTypeDialog.show(getFragmentManager(), "rank_type_dialog");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lFragmentPagerAdapter.removeAllFragment();
        lFragmentPagerAdapter = null;
    }

}
