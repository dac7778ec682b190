/*
 * Builds a screen of navigation entries, each of which opens another activity when tapped.
 * initAllViews wires the search icon and each entry to this fragment as click listener. onClick
 * then reports a statistics event under PTYPE and sends an analytics event before starting the
 * target activity. The invite and welfare entries first check the login state and open the login
 * screen instead when no user is signed in. Pull-to-refresh and load-more are both turned off, so
 * the page is static once inflated.
 */
package com.bratalix.plamreading.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.BookListActivity;
import com.bratalix.plamreading.activity.book.BookRankActivity;
import com.bratalix.plamreading.activity.book.ChoiceActivity;
import com.bratalix.plamreading.activity.book.SearchActivity;
import com.bratalix.plamreading.activity.book.SpecialTopicActivity;
import com.bratalix.plamreading.activity.personal.InviteActivity;
import com.bratalix.plamreading.activity.personal.WelfareActivity;
import com.bratalix.plamreading.activity.system.CommendSquareActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.activity.system.QuestionAnswerActivity;
import com.bratalix.plamreading.activity.system.ShareForFreeActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;

public class Tab_4_Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page-type id passed as the first argument of every PublicApiUtils.STATISTICS call in this
     * fragment; the second argument tells apart visibility (0) and the individual entries (1 to
     * 10).
     */
    public static final int PTYPE = 6;

    public static Tab_4_Fragment newInstance() {
        return new Tab_4_Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout id is handed to the base class before super.onCreateView runs, because the
        // inflation happens there rather than in this override.
        setContextView(R.layout.fragment_tab_4);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        // rootView is only read after showRootView, so every findViewById below depends on this
        // call coming first.
        showRootView();
        ImageView iconSearch = (ImageView) rootView.findViewById(R.id.fm_find_search_iv);
        iconSearch.setOnClickListener(this);
        // The search icon is wrapped so it can be tinted, taking its colour from md_grey_94
        // instead of the raw drawable.
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.icon_search));
        // Drawables loaded from the same resource share state, so mutate keeps the tint on this
        // instance and off other views using icon_search.
        d.mutate();
        DrawableCompat.setTint(d, ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_94));
        iconSearch.setImageDrawable(d);

        TwinklingRefreshLayout twinklingRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.twinklingRefreshLayout);
        // Both gestures are disabled, so the layout only serves as a scroll container here.
        twinklingRefreshLayout.setEnableLoadmore(false);
        twinklingRefreshLayout.setEnableRefresh(false);
        // Every entry uses this fragment as its listener, so a new entry needs its id wired here
        // and a matching case in onClick, or its taps do nothing.
        rootView.findViewById(R.id.rank).setOnClickListener(this);
        rootView.findViewById(R.id.free).setOnClickListener(this);
        rootView.findViewById(R.id.invite).setOnClickListener(this);
        rootView.findViewById(R.id.hot).setOnClickListener(this);
        rootView.findViewById(R.id.topic).setOnClickListener(this);
        rootView.findViewById(R.id.choice).setOnClickListener(this);
        rootView.findViewById(R.id.welfare).setOnClickListener(this);
        rootView.findViewById(R.id.question).setOnClickListener(this);
        rootView.findViewById(R.id.comment_square).setOnClickListener(this);
    }

    @Override
    protected void onVisible() {
        // Position 0 is the page-view report; each tab switch that makes this fragment visible
        // sends one.
        PublicApiUtils.STATISTICS(PTYPE, 0);
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public void onClick(View view) {
        // Runs before the id dispatch for every click, including ids with no matching case.
        ViewsUtils.setViewNotDoubleClick(view);
        switch (view.getId()) {
            case R.id.fm_find_search_iv:
                MobclickAgent.onEvent(getContext(), "v2_find_find");
                PublicApiUtils.STATISTICS(PTYPE, 1);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SearchActivity.class);
                break;
            case R.id.invite:
                PublicApiUtils.STATISTICS(PTYPE, 7);
                MobclickAgent.onEvent(getContext(), "v2_find_invited");
                // When logged out the same two steps as the welfare branch run:
                // IsSkipToMainActivity, then LoginActivity; the target activity is not opened.
                if (Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), InviteActivity.class);
                } else {
                    PublicApiUtils.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                }
                break;
            case R.id.question:
                PublicApiUtils.STATISTICS(PTYPE, 4);
                MobclickAgent.onEvent(getContext(), "v2_find_question");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), QuestionAnswerActivity.class);
                break;
            case R.id.hot:
                PublicApiUtils.STATISTICS(PTYPE, 8);
                MobclickAgent.onEvent(getContext(), "v2_find_hot");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListActivity.class);
                break;
            case R.id.comment_square:
                PublicApiUtils.STATISTICS(PTYPE, 3);
                MobclickAgent.onEvent(getContext(), "v2_find_comment_square");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), CommendSquareActivity.class);
                break;
            case R.id.choice:
                PublicApiUtils.STATISTICS(PTYPE, 10);
                MobclickAgent.onEvent(getContext(), "v2_find_choice");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ChoiceActivity.class);
                break;
            case R.id.free:
                PublicApiUtils.STATISTICS(PTYPE, 6);
                MobclickAgent.onEvent(getContext(), "v2_find_share_free");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ShareForFreeActivity.class);
                break;
            case R.id.rank:
                PublicApiUtils.STATISTICS(PTYPE, 5);
                MobclickAgent.onEvent(getContext(), "v2_find_rank");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookRankActivity.class);
                break;
            case R.id.topic:
                PublicApiUtils.STATISTICS(PTYPE, 9);
                MobclickAgent.onEvent(getContext(), "v2_find_topic");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SpecialTopicActivity.class);
                break;
            case R.id.welfare:
                MobclickAgent.onEvent(getContext(), "v2_find_welfare");
                PublicApiUtils.STATISTICS(PTYPE, 2);
                if (Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), WelfareActivity.class);
                } else {
                    PublicApiUtils.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                }
                break;
        }
    }

    /**
     * Left empty because the screen loads no remote data.
     */
    @Override
    public void reLoadData() {

    }

}
