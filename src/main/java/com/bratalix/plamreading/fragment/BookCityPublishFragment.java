/*
 * Builds a bookstore home page from one BookCityEntity: a looping banner with category tabs,
 * several book grids, two topic tiles and a countdown for the free section. On first visibility
 * onVisible shows a copy cached in Constants.sLocalACache, if there is one, and in both cases asks
 * the server through getBookCity. A reply that passes the status check replaces mBookCityEntity,
 * redraws every section through refreshView and is written back to the cache. A failed or rejected
 * reply falls back to the cache or to the reload view. mHandler and mRunnable form a once-a-second
 * loop that redraws the countdown, an EventBus subscription advances the banner, and onDestroy
 * stops both.
 */
package com.bratalix.plamreading.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bratalix.plamreading.MainApplication;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.ClassifyListForTypesOrTagsActivity;
import com.bratalix.plamreading.activity.book.RecommendBookListActivity;
import com.bratalix.plamreading.activity.book.BookListDetailActivity;
import com.bratalix.plamreading.adapter.BookCityGvAdapter;
import com.bratalix.plamreading.adapter.BookCityNewestGvAdapter;
import com.bratalix.plamreading.adapter.BookCityRankGvAdapter;
import com.bratalix.plamreading.adapter.BookCityVpAdapter;
import com.bratalix.plamreading.custom_views.ScrollGridView;
import com.bratalix.plamreading.custom_views.VpIndicator;
import com.bratalix.plamreading.entity.BookCityEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 获取书城分类信息
 */
public class BookCityPublishFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed as the first argument of every PublicApiUtils.STATISTICS call here and to every
     * adapter's setSTATISTICS, paired each time with a number for the action.
     */
    public static final int PTYPE = 5;
    /**
     * Sent as sex_channel in the bookstore request and put in the extras for the boutique "more"
     * list. It is protected, like mCacheKey, and the two belong together: the cache entry under
     * mCacheKey holds the reply fetched with this channel.
     */
    protected String mSexChannel = "3";
    /**
     * Key under which the last accepted reply is read from and written to Constants.sLocalACache.
     * It is read on the first show and after every failed or rejected request.
     */
    protected String mCacheKey = StaticKey.ACacheKey.PUBLIC_DATA;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private VpIndicator mVpIndicator;
    private ViewPager mBannerViewPager;
    private BookCityVpAdapter mBookCityVpAdapter;
    /**
     * The data every refresh method and onClick read. Each caller sets it from the cache or the
     * server before calling refreshView, and refreshView is only called once it is non-null.
     */
    private BookCityEntity mBookCityEntity;
    /**
     * Banner page recorded in onPageSelected and checked in onPageScrollStateChanged to decide
     * whether to jump off a padding page.
     */
    private int currentItem;
    /**
     * Number of real banner entries, counted before the two padding copies are added, so the pager
     * holds count + 2 pages.
     */
    private int count;
    /**
     * Countdown view, found in refreshFreeViews and kept in a field so that every handler tick can
     * write to it.
     */
    private TextView timeTv;
    /**
     * Clock value the countdown is measured against. It is seeded from System.currentTimeMillis in
     * refreshFreeViews and then advanced by exactly 1000 on each tick rather than read again.
     */
    private long nowTime;

    /**
     * Each message redraws the countdown, adds one second to nowTime and posts mRunnable again one
     * second later, which sends the next message. The loop runs until
     * removeCallbacksAndMessages(null) clears it, either in refreshFreeViews before a restart or
     * in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setFreeTime(timeTv, nowTime);
            nowTime += 1000;
            postDelayed(mRunnable, 1000);
        }
    };

    /**
     * Only sends an empty message, so every countdown step goes through handleMessage.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };
    /**
     * Banner pages as the pager sees them: the A1 entries, with the last one copied to the front
     * and the first one copied to the end. refreshHeadViews clears and refills this one list on
     * each refresh rather than replacing it.
     */
    private List<BookCityEntity.ResultBean.A1Bean> mA1BeanList = new ArrayList<>();

    public static BookCityPublishFragment newInstance() {
        return new BookCityPublishFragment();
    }

    /**
     * Registers for EventBus before building the view. The isRegistered check keeps a second
     * onCreateView on the same instance from registering twice. The layout id is given through
     * setContextView before super.onCreateView, and the base class result is returned as the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_book_publish_copy);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Finds the pull-to-refresh container and the banner indicator. Only pull-down is enabled, and
     * it runs getBookCity again. The views of the other sections are looked up each time their
     * refresh method runs.
     */
    @Override
    protected void initAllViews() {
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(getContext(), mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getBookCity();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
            }
        });
        mVpIndicator = (VpIndicator) rootView.findViewById(R.id.viewpager_indicator);
    }

    /**
     * Reports a statistics hit with PTYPE and 0 each time the page becomes visible. This happens
     * ahead of the guard, so repeat visits are counted even though data loads only once.
     */
    @Override
    protected void onVisible() {
        //数据统计
        PublicApiUtils.STATISTICS(PTYPE, 0);

        // Continues only on the first call after the view is prepared and visible. Clearing
        // isFirstLoadData below makes later visits stop here, which leaves reloading to pull-down,
        // reLoadData and the network callbacks.
        if (!isPrepared || !isVisible || !isFirstLoadData) {
            return;
        }

        isFirstLoadData = false;

        //读取本地保存的数据
        mBookCityEntity = (BookCityEntity) Constants.sLocalACache.getAsObject(mCacheKey);

        //如果本地没有则请求网络，否则先显示本地
        if (mBookCityEntity == null) {
            getBookCity();
        } else {
            showRootView();
            // With a cached copy, refreshView runs now and again when the reply arrives, over the
            // same views. That is why each section builds a new adapter or clears its tabs instead
            // of appending.
            refreshView();

            //同时请求网络数据更新
            getBookCity();
        }
    }

    /**
     * Requests again from the server. Falling back to the cache and choosing which view to show
     * are left to getBookCity's callbacks.
     */
    @Override
    public void reLoadData() {
        getBookCity();
    }

    /**
     * 接口请求数据，更新数据
     */
    private void getBookCity() {
        // Both the key field and the verify field come from this one value.
        String verify = NetParams.getProofReadingTime();
        Map<String, String> paramsMap = NetParams.getMap();
        paramsMap.put("key", NetParams.getKey(verify));
        paramsMap.put("verify", verify);
        paramsMap.put("source", "10000");
        paramsMap.put("bvc", String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        paramsMap.put("sex_channel", mSexChannel);

        // The request and the log use the map returned by CheckParams.checkNull, not paramsMap
        // itself.
        Map<String, String> params = CheckParams.checkNull(paramsMap);
        LogUtils.i(params);
        LogUtils.i("https://api.example/channel/bookstore.php");

        // The call is tagged with this fragment, and EntityCallback with JsonGenericsSerializable
        // turns the reply into a BookCityEntity.
        OkHttpUtils.post().url("https://api.example/channel/bookstore.php")
                .params(params)
                .tag(this)
                .build()
                .execute(new EntityCallback<BookCityEntity>(new JsonGenericsSerializable()) {
                    // When the request fails, the spinner stops at once and the cache decides
                    // between the last saved page and the reload view.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //停止刷新
                        mTwinklingRefreshLayout.finishRefreshing();
                        //获取本地数据，数据不为空则显示界面，否则重新加载界面
                        mBookCityEntity = (BookCityEntity) Constants.sLocalACache.getAsObject(mCacheKey);

                        if (mBookCityEntity != null) {
                            showRootView();
                            refreshView();
                        } else {
                            showReDoView();
                        }
                    }

                    // Accepts a reply only when it is non-null, its status equals
                    // StaticKey.ResultCode.SUCCESS_CODE and it has a result. Anything else takes
                    // the same cache fallback as onError.
                    @Override
                    public void onResponse(BookCityEntity response, int id) {
                        //获取数据结果不为空、状态码成功、获取到的数据不为空
                        if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)
                                && response.getResult() != null) {
                            //显示网络数据并缓存到本地
                            showRootView();
                            // mBookCityEntity is replaced before refreshView because every section
                            // reads that field. The cache is written only after the redraw
                            // returns.
                            mBookCityEntity = response;
                            refreshView();
                            // This fragment writes the cache only here, and only with a reply that
                            // passed the check above.
                            Constants.sLocalACache.put(mCacheKey, response);
                        } else {
                            //获取本地数据，数据不为空则显示界面，否则重新加载界面
                            mBookCityEntity = (BookCityEntity) Constants.sLocalACache.getAsObject(mCacheKey);
                            if (mBookCityEntity != null) {
                                showRootView();
                                refreshView();
                            } else {
                                showReDoView();
                            }
                        }

                        //停止刷新
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTwinklingRefreshLayout.finishRefreshing();
                            }
                        }, 400);
                    }
                });
    }

    /**
     * Each section returns early when its data is null (the banner also when A1 is empty, the
     * topics when A10 has fewer than two) and leaves its views as they were. The banner reads A1,
     * editor picks A3 and A10, boutique A4, new books A6, free A8, and the rank list A12.
     */
    private void refreshView() {
        //1 banner图
        refreshHeadViews();
        //2 主编推荐
        refreshZBTJViews();
        //3 精品汇聚
        refreshJPViews();
        //4 新书推荐
        refreshNewestViews();
        //5 限时免费
        refreshFreeViews();
        //6 飙升榜
        refreshRankViews();
    }

    /**
     * Rank section: a one-column grid over A12 with a 15 dp bottom margin and 15 dp row spacing,
     * both turned into pixels by DpiUtils.dipTopx.
     */
    private void refreshRankViews() {
        if (mBookCityEntity.getResult().getA12() == null) {
            return;
        }
        View rankView = rootView.findViewById(R.id.rank);
        TextView text = (TextView) rankView.findViewById(R.id.head_title_tv);
        text.setText("飙升榜");

        ScrollGridView gvItem = (ScrollGridView) rankView.findViewById(R.id.item_gv);
        // The existing params are cast to LinearLayout.LayoutParams, so item_gv has to sit
        // directly in a LinearLayout; any other parent would make the cast throw.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gvItem.getLayoutParams();
        lp.bottomMargin = DpiUtils.dipTopx(15);
        gvItem.setLayoutParams(lp);

        gvItem.setFocusable(false);
        gvItem.setFocusableInTouchMode(false);
        gvItem.setVerticalSpacing(DpiUtils.dipTopx(15));
        gvItem.setNumColumns(1);

        // A new adapter replaces the old one on each refresh. PTYPE with 33 and the event name are
        // handed to it.
        BookCityRankGvAdapter bookCityRankGvAdapter = new BookCityRankGvAdapter(getSoftReferenceContext(), 0,
                mBookCityEntity.getResult().getA12());
        bookCityRankGvAdapter.setSTATISTICS(PTYPE, 33);
        bookCityRankGvAdapter.setUmengAction("v2_book_city_cb_rank");

        gvItem.setAdapter(bookCityRankGvAdapter);
    }

    /**
     * Free section: the countdown goes in the header's right text, and the grid over A8 is given
     * setCount(3).
     */
    private void refreshFreeViews() {
        if (mBookCityEntity.getResult().getA8() == null) {
            return;
        }
        View freeView = rootView.findViewById(R.id.free);
        TextView text = (TextView) freeView.findViewById(R.id.head_title_tv);
        text.setText("限时免费");
        // The right text is made visible and its compound drawables are cleared, so that only the
        // countdown text shows.
        timeTv = (TextView) freeView.findViewById(R.id.right_tv);
        timeTv.setVisibility(View.VISIBLE);
        timeTv.setCompoundDrawables(null,null,null,null);
        // The clock is reset and any pending tick or runnable is removed before mRunnable is
        // posted. A second refresh therefore restarts the single loop instead of starting a
        // parallel one.
        nowTime = System.currentTimeMillis();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(mRunnable);
        ScrollGridView gvItem = (ScrollGridView) freeView.findViewById(R.id.item_gv);
        gvItem.setFocusable(false);
        gvItem.setFocusableInTouchMode(false);
        gvItem.setHorizontalSpacing(Constants.GridSpacing);
        BookCityGvAdapter bookCityGvAdapter = new BookCityGvAdapter(getSoftReferenceContext(), 0,
                mBookCityEntity.getResult().getA8());
        bookCityGvAdapter.setSTATISTICS(PTYPE, 30);
        bookCityGvAdapter.setUmengAction("v2_book_city_cb_free");
        bookCityGvAdapter.setCount(3);
        gvItem.setAdapter(bookCityGvAdapter);
    }

    /**
     * Turns the time left until the first A8 entry's free_end into "DD 天 HH : MM : SS" and colours
     * the four numbers with colorAccent on a md_grey_800 base.
     */
    private void setFreeTime(TextView textView, long mNow) {
        // An empty A8 or a missing free_end leaves the text as it was.
        if (mBookCityEntity.getResult().getA8() == null || mBookCityEntity.getResult().getA8().isEmpty()
                || TextUtils.isEmpty(mBookCityEntity.getResult().getA8().get(0).getFree_end())) {
            return;
        }
        // Needs free_end to be a plain integer string; otherwise parseLong throws.
        long free_end = Long.parseLong(mBookCityEntity.getResult().getA8().get(0).getFree_end());
        // free_end is taken as seconds, so it is multiplied by 1000 to compare with the
        // millisecond nowTime. An end time that has passed is clamped to zero and shows all zeros.
        long mEnd = free_end * 1000;
        long mStay = mEnd - mNow;
        mStay = mStay < 0 ? 0 : mStay;

        // Example: mStay = 93,784,000 ms gives second 93784 and seconds 4. Then minute 1563 and
        // minutes 3, hour 26 and hours 2, and day 1, so the text is "01 天 02 : 03 : 04".
        long second = mStay / 1000;
        long seconds = second % 60;
        long minute = second / 60;
        long minutes = minute % 60;
        long hour = minute / 60;
        long hours = hour % 24;
        long day = hour / 24;
        int d = (int) (day);
        int h = (int) (hours);
        int mi = (int) (minutes);
        int s = (int) (seconds);
        // Each part is padded to at least two digits with a leading zero.
        StringBuilder time = new StringBuilder(d < 10 ? "0" + d : String.valueOf(d)).append(" 天 ").append(h < 10 ? "0" + h : String.valueOf(h)).append(" : ")
                .append(mi < 10 ? "0" + mi : String.valueOf(mi)).append(" : ")
                .append(s < 10 ? "0" + s : String.valueOf(s));
        textView.setTextSize(12);
        textView.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_800));

        SpannableStringBuilder style = new SpannableStringBuilder(time);
        // In "01 天 02 : 03 : 04" the numbers occupy 0–2, 5–7, 10–12 and 15–17 (end exclusive),
        // because " 天 " and each " : " take three characters.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent)), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent)), 10, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent)), 15, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(style);
    }

    /**
     * New-books section: a one-column list over A6's book_list. The adapter gets two statistics
     * numbers, 23 and 26, and separate event names for setUmengAction and setUmengItemAction.
     */
    private void refreshNewestViews() {
        if (mBookCityEntity.getResult().getA6() == null) {
            return;
        }
        View newestView = rootView.findViewById(R.id.newest);
        TextView text = (TextView) newestView.findViewById(R.id.head_title_tv);
        text.setText("新书推荐");
        ScrollGridView gvItem = (ScrollGridView) newestView.findViewById(R.id.item_gv);
        gvItem.setNumColumns(1);
        gvItem.setFocusable(false);
        gvItem.setFocusableInTouchMode(false);
        BookCityNewestGvAdapter bookCityNewestGvAdapter = new BookCityNewestGvAdapter(getSoftReferenceContext(), 0,
                mBookCityEntity.getResult().getA6().getBook_list());
        bookCityNewestGvAdapter.setSTATISTICS(PTYPE, 23, 26);
        bookCityNewestGvAdapter.setUmengAction("v2_book_city_cb_new_book_read");
        bookCityNewestGvAdapter.setUmengItemAction("v2_book_city_cb_new_book");
        gvItem.setAdapter(bookCityNewestGvAdapter);
    }

    /**
     * Boutique section: a grid over A4's book_list, plus a visible right text that opens
     * RecommendBookListActivity.
     */
    private void refreshJPViews() {
        if (mBookCityEntity.getResult().getA4() == null) {
            return;
        }
        View jpView = rootView.findViewById(R.id.jp);
        TextView text = (TextView) jpView.findViewById(R.id.head_title_tv);
        text.setText("精品汇聚");
        TextView moreTv = (TextView) jpView.findViewById(R.id.right_tv);
        moreTv.setVisibility(View.VISIBLE);

        //点击 精品汇聚 "更多" 操作
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                //友盟统计
                MobclickAgent.onEvent(getSoftReferenceContext(), "v2_book_city_cb_jphj_more");
                //数据统计
                PublicApiUtils.STATISTICS(PTYPE, 22);
                // The map from MapUtils.getMap is cleaned and then filled with title, type a5, an
                // empty feat and the current sex_channel, and it is passed to SkipActivityUtil.
                // The category tabs and the topic tiles use the same pattern.
                MapUtils.clean();
                MapUtils.getMap().put("title", "精品汇聚");
                MapUtils.getMap().put("type", "a5");
                MapUtils.getMap().put("feat", "");
                MapUtils.getMap().put("sex_channel", mSexChannel);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RecommendBookListActivity.class, MapUtils.getMap());
            }
        });

        ScrollGridView gvItem = (ScrollGridView) jpView.findViewById(R.id.item_gv);
        gvItem.setFocusable(false);
        gvItem.setFocusableInTouchMode(false);
        gvItem.setHorizontalSpacing(Constants.GridSpacing);
        BookCityGvAdapter bookCityGvAdapter = new BookCityGvAdapter(getSoftReferenceContext(), 0,
                mBookCityEntity.getResult().getA4().getBook_list());
        bookCityGvAdapter.setSTATISTICS(PTYPE, 16);
        bookCityGvAdapter.setUmengAction("v2_book_city_cb_jphj");
        gvItem.setAdapter(bookCityGvAdapter);
    }

    /**
     * Editor-picks section: a grid over A3, then two topic tiles filled from the first two A10
     * entries.
     */
    private void refreshZBTJViews() {
        if (mBookCityEntity.getResult().getA3() == null) {
            return;
        }
        View tjView = rootView.findViewById(R.id.tj);
        TextView text = (TextView) tjView.findViewById(R.id.head_title_tv);
        text.setText("主编推荐");
        ScrollGridView gvItem = (ScrollGridView) tjView.findViewById(R.id.item_gv);
        gvItem.setFocusable(false);
        gvItem.setFocusableInTouchMode(false);
        gvItem.setHorizontalSpacing(Constants.GridSpacing);
        BookCityGvAdapter bookCityGvAdapter = new BookCityGvAdapter(getSoftReferenceContext(), 0, mBookCityEntity.getResult().getA3());
        bookCityGvAdapter.setUmengAction("v2_book_city_cb_zbtj_list");
        bookCityGvAdapter.setSTATISTICS(PTYPE, 11);
        gvItem.setAdapter(bookCityGvAdapter);

        // The two topics need two A10 entries, as the other sections need their data.
        if (mBookCityEntity.getResult().getA10() == null || mBookCityEntity.getResult().getA10().size() < 2) {
            return;
        }
        TextView topic_tv1 = (TextView) rootView.findViewById(R.id.tv_1);
        TextView topic_tv2 = (TextView) rootView.findViewById(R.id.tv_2);
        ImageView iv1 = (ImageView) rootView.findViewById(R.id.iv_1);
        ImageView iv2 = (ImageView) rootView.findViewById(R.id.iv_2);

        // Taps go to this fragment's onClick, which reads A10 again at the time of the tap.
        rootView.findViewById(R.id.topic_1).setOnClickListener(this);
        rootView.findViewById(R.id.topic_2).setOnClickListener(this);

        //得到话题数据
        topic_tv1.setText(mBookCityEntity.getResult().getA10().get(0).getTitle());
        topic_tv2.setText(mBookCityEntity.getResult().getA10().get(1).getTitle());
        ImageByGlide.setImage(getSoftReferenceContext(), mBookCityEntity.getResult().getA10().get(0).getPic(), iv1);
        ImageByGlide.setImage(getSoftReferenceContext(), mBookCityEntity.getResult().getA10().get(1).getPic(), iv2);
    }

    /**
     * Event names for the head category tabs, looked up by the tab's position in head_cla. The
     * array holds five entries.
     */
    String[] cbUmengAction = {
            "v2_book_city_cb_tab_1",
            "v2_book_city_cb_tab_2",
            "v2_book_city_cb_tab_4",
            "v2_book_city_cb_tab_5",
            "v2_book_city_cb_tab_5"
    };

    /**
     * Example: for A1 = [a, b, c], count is 3 and the pages are [c, a, b, c, a]. Page 1 is the
     * first real item, and landing on page 0 or page 4 jumps without animation to page 3 or page
     * 1, so scrolling appears endless.
     */
    private void refreshHeadViews() {
        // This early return also skips the category tab row further down, so the tabs keep their
        // old state.
        if (mBookCityEntity.getResult().getA1() == null || mBookCityEntity.getResult().getA1().isEmpty()) {
            return;
        }
        mBannerViewPager = (ViewPager) rootView.findViewById(R.id.book_city_head_vp);
        RelativeLayout.LayoutParams viewpagerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewpagerParams.width = DpiUtils.getWidth();
        // The height is 180/480 of DpiUtils.getWidth: for 1080 px that is 1080 * 180 / 480 = 405
        // px. Multiplying first matters, because 180 / 480 alone is 0 in integer division.
        viewpagerParams.height = DpiUtils.getWidth() * 180 / 480;
        mBannerViewPager.setLayoutParams(viewpagerParams);
        // The indicator is given the real entry count, not the padded size.
        mVpIndicator.setNum(mBookCityEntity.getResult().getA1().size());
        mA1BeanList.clear();
        mA1BeanList.addAll(mBookCityEntity.getResult().getA1());
        count = mA1BeanList.size();
        //首尾各补一页，用于循环滚动
        BookCityEntity.ResultBean.A1Bean lastBean = mA1BeanList.get(count - 1);
        BookCityEntity.ResultBean.A1Bean firstBean = mA1BeanList.get(0);
        // Adding at index 0 shifts the list, which is why lastBean and firstBean are read before
        // either insert.
        mA1BeanList.add(0, lastBean);
        mA1BeanList.add(firstBean);

        // The adapter and the page listener are created once per fragment. Later refreshes reuse
        // them, relying on mA1BeanList having been refilled above and on the listener reading the
        // current count.
        if (mBookCityVpAdapter == null && mA1BeanList != null && !mA1BeanList.isEmpty()) {
            mBookCityVpAdapter = new BookCityVpAdapter(getSoftReferenceContext(), mA1BeanList);
            mBookCityVpAdapter.setUmengAction("v2_book_city_cb_banner");
            mBookCityVpAdapter.setSTATISTICS(PTYPE, 39);
            mBannerViewPager.setAdapter(mBookCityVpAdapter);
            mBannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    //判断点位置
                    int positionT = position;
                    if (positionT == 0) {
                        positionT = count;
                    } else if (positionT > count) {
                        positionT = 1;
                    }
                    mVpIndicator.setSelector_point(positionT - 1);
                    currentItem = mBannerViewPager.getCurrentItem();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    //判断跳转逻辑
                    switch (state) {
                        // State 0 is ViewPager.SCROLL_STATE_IDLE and 1 is SCROLL_STATE_DRAGGING.
                        // In both, a padding page is swapped without animation for its real twin,
                        // so a drag that starts on a padding page carries on from the real one.
                        case 0:
                            if (currentItem == 0) {
                                mBannerViewPager.setCurrentItem(count, false);
                            } else if (currentItem == count + 1) {
                                mBannerViewPager.setCurrentItem(1, false);
                            }
                            break;
                        case 1:
                            if (currentItem == count + 1) {
                                mBannerViewPager.setCurrentItem(1, false);
                            } else if (currentItem == 0) {
                                mBannerViewPager.setCurrentItem(count, false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Each refresh returns the banner to page 1, the first real item, and tells the adapter
        // that the list changed.
        if (mBookCityVpAdapter != null) {
            mBannerViewPager.setCurrentItem(1);
            mBookCityVpAdapter.notifyDataSetChanged();
        }

        // The tabs are removed before head_cla is checked, so an empty head_cla leaves the row
        // empty instead of showing old tabs.
        LinearLayout tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
        tabLayout.removeAllViews();
        if (mBookCityEntity.getResult().getHead_cla().isEmpty()) {
            return;
        }

        for (final BookCityEntity.ResultBean.HeadClaBean lClaBean : mBookCityEntity.getResult().getHead_cla()) {

            // off is the first index in head_cla of an entry equal to this one, so of two equal
            // entries both get the earlier index. It is added to 6 for the statistics number: tabs
            // 0, 1 and 2 report 6, 7 and 8.
            final int off = mBookCityEntity.getResult().getHead_cla().indexOf(lClaBean);

            //加载标签布局（点击操作获取点击事件）
            View view = View.inflate(getSoftReferenceContext(), R.layout.book_city_tab_layout, null);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 on each tab shares the row's spare width equally among them.
            lp.weight = 1;
            TextView tab_name = (TextView) view.findViewById(R.id.tab_name);
            tab_name.setText(lClaBean.getClass_title());
            ImageView tab_iv = (ImageView) view.findViewById(R.id.tab_iv);
            ImageByGlide.setImage(getSoftReferenceContext(), lClaBean.getClass_pic(), tab_iv, 0);

            //点击操作
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewsUtils.setViewNotDoubleClick(v);
                    //友盟统计
                    MobclickAgent.onEvent(getSoftReferenceContext(), cbUmengAction[mBookCityEntity.getResult().getHead_cla().indexOf(lClaBean)]);

                    //具体操作
                    MapUtils.clean();
                    MapUtils.getMap().put("typename", lClaBean.getClass_title());
                    MapUtils.getMap().put("type", "u");
                    MapUtils.getMap().put("cid", lClaBean.getClass_id());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());
                    //数据统计
                    PublicApiUtils.STATISTICS(PTYPE, 6 + off);
                }
            });

            tabLayout.addView(view, lp);
        }
    }

    /**
     * Nothing is paused here, so the countdown loop keeps running while the page is hidden. It is
     * cleared only by the next refreshFreeViews restart or by onDestroy.
     */
    @Override
    protected void onInvisible() {
    }

    /**
     * 点击监听事件
     */
    @Override
    public void onClick(View v) {
        // Only the two topic tiles registered in refreshZBTJViews use this listener. Each tile
        // sends its own statistics number and event, then opens BookListDetailActivity with type
        // zt and the id of its A10 entry.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.topic_1:
                //数据统计
                PublicApiUtils.STATISTICS(PTYPE, 14);
                //友盟统计
                MobclickAgent.onEvent(getSoftReferenceContext(), "v2_book_city_cb_topic_1");

                MapUtils.clean();
                MapUtils.getMap().put("type", "zt");
                MapUtils.getMap().put("id", mBookCityEntity.getResult().getA10().get(0).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListDetailActivity.class, MapUtils.getMap());

                break;
            case R.id.topic_2:
                //数据统计
                PublicApiUtils.STATISTICS(PTYPE, 15);
                //友盟统计
                MobclickAgent.onEvent(getSoftReferenceContext(), "v2_book_city_cb_topic_2");

                MapUtils.clean();
                MapUtils.getMap().put("type", "zt");
                MapUtils.getMap().put("id", mBookCityEntity.getResult().getA10().get(1).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListDetailActivity.class, MapUtils.getMap());
                break;
        }
    }

    /**
     * 收到消息 2 时 banner 滚动到下一页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Runs on the main thread. Any other message number is ignored, and so is an event that
        // arrives before the banner pager is found. Moving one page past the last real page lands
        // on the padding copy, which the idle-state listener then swaps for page 1.
        if (event.getMessage() == 2 && mBannerViewPager != null) {
            mBannerViewPager.setCurrentItem(mBannerViewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the countdown loop that refreshFreeViews started.
        mHandler.removeCallbacksAndMessages(null);
        // The same isRegistered check as in onCreateView, so unregister is only called while this
        // fragment is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
