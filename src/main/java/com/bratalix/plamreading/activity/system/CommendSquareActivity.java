/*
 * Hosts the book review square as two swipeable pages, CommentSquareFragment and
 * CommentSquareMineFragment, with a sliding tab bar above them. The adapter is kept in a field so
 * that onDestroy can remove its fragments and drop the reference.
 */
package com.bratalix.plamreading.activity.system;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.fragment.CommentSquareFragment;
import com.bratalix.plamreading.fragment.CommentSquareMineFragment;

/**
 * @ClassName: CommendSquareActivity
 * @Description: 书评广场页面
 */

public class CommendSquareActivity extends BaseActivity {
    //评论tablayout的适配器
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_commend_square);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        SlidingTabLayout lSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);
        ViewPager lViewPager = (ViewPager) findViewById(R.id.comment_square_vp);
        //初始化适配器
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        //添加子Fragment
        lViewPagerFragmentAdapter.addFragment(new CommentSquareFragment());
        lViewPagerFragmentAdapter.addFragment(new CommentSquareMineFragment());
        //设置适配器
        lViewPager.setAdapter(lViewPagerFragmentAdapter);
        //title
        lSlidingTabLayout.setViewPager(lViewPager, new String[]{"书评广场", "我的"});
    }

    @Override
    public void doSomethingOnResume() {
        setBackView(R.id.comment_square_back);
    }

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This relies on doSomethingOnCreate having created the adapter; after its fragments are
        // removed, the field is set to null.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
    }
}
