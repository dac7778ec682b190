/*
 * Hosts the book-city screen: three child pages in a ViewPager bound to a sliding tab bar, plus
 * classify, search and welfare buttons. The pages are the featured page, channel "1" and channel
 * "2". The fragment registers on EventBus when its view is created and unregisters in onDestroy.
 * Event 21008 shrinks the action bar from height to 0 and event 21007 grows it back, and two flags
 * let each direction start only after the other has finished. A handler posts event 2 at once and
 * then every 5000 ms, until onDestroyView removes its callbacks.
 */
package com.bratalix.plamreading.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.BookClassifyActivity;
import com.bratalix.plamreading.activity.book.SearchActivity;
import com.bratalix.plamreading.activity.personal.WelfareActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Tab_3_Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * The adapter is set to null in onDestroyView, and initAllViews builds a new one when the view
     * is created again.
     */
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;

    private ViewPager mViewPager;

    private ViewGroup.LayoutParams mLayoutParams;

    private View actionBarLayout;

    public static int PTYPE = 2;

    /**
     * The two flags start with only the collapse (21008) allowed. Trace: 21008 clears isDoAnimUp
     * and, when its animation ends, sets isDoAnimDown. Then 21007 clears isDoAnimDown and, when it
     * ends, sets isDoAnimUp. Events that repeat while an animation runs are ignored.
     */
    private boolean isDoAnimUp = true;

    private boolean isDoAnimDown = false;

    /**
     * height is the expanded action-bar height. It is the end value of the animations and the base
     * of the pager's top padding.
     */
    private int height = DpiUtils.dipTopx(0.0F);

    public static Tab_3_Fragment newInstance() {
        return new Tab_3_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check avoids a second registration when onCreateView runs again for the same
        // instance, because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_tab_3);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initAllViews() {
        showRootView();
        actionBarLayout = rootView.findViewById(R.id.custom_action_bar_layout);
        mViewPager = rootView.findViewById(R.id.book_city_vp);
        // The top padding is height plus 40 dp; the animations keep the same sum so the pages
        // follow the bar.
        mViewPager.setPadding(0, height + DpiUtils.dipTopx(40), 0, 0);
        // A limit of 3 keeps all three pages alive, so swiping between them does not rebuild any
        // page.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter uses the child fragment manager, so the pages live and are restored with
        // this fragment; onDestroyView drops the adapter's hold on them.
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager());
        lViewPagerFragmentAdapter.addFragment(BookCityPublishFragment.newInstance());
        lViewPagerFragmentAdapter.addFragment(BookCityManOrWomanFragment.newInstance("1"));
        lViewPagerFragmentAdapter.addFragment(BookCityManOrWomanFragment.newInstance("2"));
        mViewPager.setAdapter(lViewPagerFragmentAdapter);
        // Pending callbacks are cleared before posting, so rebuilding the view never runs two
        // banner loops at once.
        mBannerHandler.removeCallbacksAndMessages(null);
        mBannerHandler.post(bannerRunnable);
        SlidingTabLayout mActionBar = rootView.findViewById(R.id.book_city_action_bar);
        final String[] mTitles = {"精选", "男频", "女频"};
        // The titles must match the three pages in the adapter, in the same order.
        mActionBar.setViewPager(mViewPager, mTitles);
        mActionBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        ImageView mClassify = rootView.findViewById(R.id.classify);
        mClassify.setOnClickListener(this);
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.bookstore_class));
        drawable.mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_94));
        mClassify.setImageDrawable(drawable);
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.go_to_fuli).setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 21007:
                if (isDoAnimDown) {
                    // Each frame sets the bar's height and the pager's padding from the same
                    // value. For example, halfway through, the bar is height/2 and the padding is
                    // height/2 plus 40 dp.
                    ValueAnimator heightValue = ValueAnimator.ofInt(0, height);
                    mLayoutParams = actionBarLayout.getLayoutParams();
                    heightValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            mLayoutParams.height = value;
                            actionBarLayout.setLayoutParams(mLayoutParams);
                            actionBarLayout.requestLayout();
                            mViewPager.setPadding(0, value + DpiUtils.dipTopx(40), 0, 0);
                        }
                    });
                    heightValue.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isDoAnimUp = true;
                        }
                    });
                    heightValue.setDuration(200L);
                    heightValue.start();
                    // The flag is cleared when the animation starts, not when it ends, so a
                    // repeated 21007 during the 200 ms is ignored.
                    isDoAnimDown = false;
                }
                break;
            case 21008:
                if (isDoAnimUp) {
                    ValueAnimator heightValue = ValueAnimator.ofInt(height, 0);
                    mLayoutParams = actionBarLayout.getLayoutParams();
                    heightValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            mLayoutParams.height = value;
                            actionBarLayout.setLayoutParams(mLayoutParams);
                            actionBarLayout.requestLayout();
                            mViewPager.setPadding(0, value + DpiUtils.dipTopx(40), 0, 0);
                        }
                    });
                    heightValue.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isDoAnimDown = true;
                        }
                    });
                    heightValue.setDuration(200L);
                    heightValue.start();
                    // Same as above for the collapse: the opposite direction opens only in
                    // onAnimationEnd.
                    isDoAnimUp = false;
                }
                break;
        }
    }

    /**
     * The handler is bound to the looper of the thread that constructs the fragment, so
     * bannerRunnable runs on that thread.
     */
    private Handler mBannerHandler = new Handler();

    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent(2));
            // The runnable reschedules itself every 5000 ms. The loop ends only when the handler's
            // callbacks are removed, which onDestroyView does.
            mBannerHandler.postDelayed(bannerRunnable, 5000);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_to_fuli:
                // The welfare screen needs a login; otherwise PublicApiUtils.IsSkipToMainActivity
                // is called and the login screen opens.
                if (Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), WelfareActivity.class);
                } else {
                    PublicApiUtils.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                }
                break;
            case R.id.search:
                // The statistics code is the page index plus 2: page 0 gives 2, page 1 gives 3 and
                // page 2 gives 4. The second argument is 1 for search and 2 for classify.
                PublicApiUtils.STATISTICS(mViewPager.getCurrentItem() + 2, 1);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SearchActivity.class);
                break;
            case R.id.classify:
                PublicApiUtils.STATISTICS(mViewPager.getCurrentItem() + 2, 2);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookClassifyActivity.class);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's pages are released and the banner loop is stopped together with the view,
        // so nothing keeps posting while no view exists.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
        mBannerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void reLoadData() {

    }
}
