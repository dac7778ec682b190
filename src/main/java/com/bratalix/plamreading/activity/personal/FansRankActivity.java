/*
 * Shows the fan ranking for one book. A header shows the book's title, cover and author, and three
 * tabs (week, month, all) each hold a FansRankFragment for the same book id. The book arrives in
 * mMap under "book_bean" and is read in setRootView, so doSomethingOnCreate relies on setRootView
 * having run first. Two listeners keep the tab strip and the ViewPager in step, one in each
 * direction. The award button opens AwardActivity for a logged-in user or the login screen
 * otherwise, and the rule link opens FansRuleActivity.
 */
package com.bratalix.plamreading.activity.personal;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.book.AwardActivity;
import com.bratalix.plamreading.activity.system.FansRuleActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.custom_views.TabEntity;
import com.bratalix.plamreading.entity.BookDetailsEntity;
import com.bratalix.plamreading.fragment.FansRankFragment;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.ArrayList;

/**
 * 粉丝榜
 */
public class FansRankActivity extends BaseActivity {
    private CommonTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;
    /**
     * The book whose fans are ranked; it fills the header, gives the fragments their id and is
     * handed on to the award screen.
     */
    private BookDetailsEntity.ResultBean.BookInfoBean mBookInfoBean;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_fans_rank);
        // Callers must put the book bean in mMap under "book_bean" for the header and fragments to
        // be built.
        mBookInfoBean = (BookDetailsEntity.ResultBean.BookInfoBean) mMap.get("book_bean");
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        //书籍信息
        TextView book_title = (TextView) findViewById(R.id.book_title);
        book_title.setText(mBookInfoBean.getTitle());
        ImageView book_cover = (ImageView) findViewById(R.id.book_cover);
        // The cover is sized from the Constants dimensions before Glide loads the image into it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) book_cover.getLayoutParams();
        layoutParams.width = Constants.CoverWidth;
        layoutParams.height = Constants.CoverHeight;
        book_cover.setLayoutParams(layoutParams);
        ImageByGlide.setImage(FansRankActivity.this, mBookInfoBean.getPic(), book_cover);
        TextView book_writer = (TextView) findViewById(R.id.book_writer);
        // The author line reads as the contact name, a slash, then the fixed suffix.
        book_writer.setText(mBookInfoBean.getContact() + "/" + "作品");


        //粉丝榜单
        mSlidingTabLayout = (CommonTabLayout) findViewById(R.id.fans_tl);
        // Tab order must match the order in which fragments are added below (0 week, 1 month, 2
        // all), because a tab position is passed straight to setCurrentItem.
        final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("周榜", 0, 0));
        mTabEntities.add(new TabEntity("月榜", 0, 0));
        mTabEntities.add(new TabEntity("总榜", 0, 0));
        mSlidingTabLayout.setTabPadding(15);
        mSlidingTabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.colorAccent));
        mSlidingTabLayout.setTextUnselectColor(ContextCompat.getColor(this, R.color.md_grey_800));
        mSlidingTabLayout.setTextsize(14);
        mSlidingTabLayout.setIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
        mSlidingTabLayout.setIndicatorHeight(3);
        mSlidingTabLayout.setIndicatorWidth(20);
        mSlidingTabLayout.setIndicatorGravity(Gravity.BOTTOM);
        mSlidingTabLayout.setTabData(mTabEntities);

        mViewPager = (ViewPager) findViewById(R.id.fans_vp);
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        // All three fragments share the book id and differ only in the period key: "week", "month"
        // or "all".
        lViewPagerFragmentAdapter.addFragment(FansRankFragment.newInstance(mBookInfoBean.getId(), "week"));
        lViewPagerFragmentAdapter.addFragment(FansRankFragment.newInstance(mBookInfoBean.getId(), "month"));
        lViewPagerFragmentAdapter.addFragment(FansRankFragment.newInstance(mBookInfoBean.getId(), "all"));
        mViewPager.setAdapter(lViewPagerFragmentAdapter);
        // With three pages, a limit of 2 keeps every fragment alive once created, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        // Tab selection drives the pager.
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Page changes, such as swipes, move the tab indicator, so the two views stay in sync in
        // both directions.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mSlidingTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        findViewById(R.id.award).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if(Constants.isLogin()){
                    // The shared mMap is cleared before reuse, so only the book is passed on under
                    // AwardActivity's key.
                    mMap.clear();
                    mMap.put(AwardActivity.MapKey, mBookInfoBean);
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AwardActivity.class, mMap);
                }else{
                    //跳转登录
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),LoginActivity.class);
                }

            }
        });
        findViewById(R.id.award_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), FansRuleActivity.class);
            }
        });
    }

    @Override
    public void doSomethingOnResume() {
        // The title is set on each resume, not only on creation.
        setTitle("粉丝榜");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter's fragments and drops the reference after the activity is torn down.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
    }

    @Override
    public void reLoadData() {

    }

}
