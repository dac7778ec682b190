/*
 * Shows a paged list of books for one category, picked from a grid of tags placed as the list's
 * header, and fetches each page with a POST request. The category id cid and the page number pager
 * are fields shared by the tag click handler, the pull-to-refresh and load-more callbacks,
 * onVisible and getClassData; each caller sets or advances pager before calling getClassData. Page
 * 1 replaces the shared list mBookListItemBeans and later pages append to it. Each response
 * decides whether load-more stays on and which footer the refresh layout shows. onCreateView
 * chooses the starting cid from a stored preference, falling back to a value based on
 * Constants.sex.
 */
package com.bratalix.plamreading.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.SearchActivity;
import com.bratalix.plamreading.adapter.TypeFreeLvAdapter;
import com.bratalix.plamreading.custom_views.ScrollGridView;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.entity.ClassifyTagListEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtil;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NewBooksFragment extends BaseFragment {
    private ScrollGridView headView;
    private HeadViewAdapter mHeadViewAdapter;
    /**
     * The order matters: a tag's index plus one is the cid sent to the server and compared in
     * HeadViewAdapter, so these 15 labels map to cid "1" through "15".
     */
    private static final String[] tags = new String[]{"现代言情", "古代言情", "穿越重生", "豪门总裁", "青春校园", "耽美同人", "现代都市", "奇幻玄幻", "仙侠武侠", "惊悚恐怖", "悬疑灵异", "游戏竞技", "历史架空", "军事战争", "科幻末世"};
    /**
     * Backs mTypeFreeLvAdapter; the adapter must be notified after every clear or append made in
     * onResponse.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();
    /**
     * Kept as a numeric string because getView parses it with Integer.valueOf.
     */
    private String cid = "1";
    /**
     * One-based page number, reset to 1 on refresh, tag change and visibility, and raised by one
     * on load-more.
     */
    private int pager = 1;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private TypeFreeLvAdapter mTypeFreeLvAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_new_books);
        // "0" means nothing has been saved yet, and cid then becomes "7" when Constants.sex is "1"
        // and "1" otherwise; for example, a first launch with sex "1" highlights the seventh tag.
        String savedCid = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.BookCity_NewBook_Cid, "0");
        if (savedCid.equals("0")) {
            if (Constants.sex.equals("1")) {
                cid = "7";
            } else {
                cid = "1";
            }
        } else {
            cid = savedCid;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static NewBooksFragment newInstance() {
        return new NewBooksFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        showLoadView();
        ImageView search_iv = (ImageView) rootView.findViewById(R.id.fm_find_search_iv);
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SearchActivity.class);
            }
        });

        Drawable searchDrawable = ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.icon_search);
        // wrap plus mutate give the drawable its own state, so tinting it does not change other
        // users of the same icon resource.
        searchDrawable = DrawableCompat.wrap(searchDrawable);
        searchDrawable.mutate();
        DrawableCompat.setTint(searchDrawable, ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_94));
        search_iv.setImageDrawable(searchDrawable);

        ListView lv = (ListView) rootView.findViewById(R.id.new_books_lv);
        //分类标签作为ListView的头部，使用ScrollGridView
        headView = new ScrollGridView(getContext());
        // Five columns lay the 15 tags out in three rows.
        headView.setNumColumns(5);
        mHeadViewAdapter = new HeadViewAdapter(getSoftReferenceContext());
        headView.setAdapter(mHeadViewAdapter);
        headView.setVerticalSpacing(0);
        headView.setHorizontalSpacing(0);
        headView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is zero-based and cid is one-based; tapping the third tag sets
                // cid "3" and reloads from page 1. Saving cid lets the next onCreateView restore
                // the choice, and notifyDataSetChanged redraws the highlight.
                cid = String.valueOf((position + 1));
                pager = 1;
                getClassData();
                mHeadViewAdapter.notifyDataSetChanged();
                SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.BookCity_NewBook_Cid, cid);
                PublicApiUtils.STATISTICS(10, position + 7);
            }
        });
        lv.addHeaderView(headView);
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(getSoftReferenceContext(), 0, mBookListItemBeans);
        mTypeFreeLvAdapter.setSTATISTICS(10, 22, -1);
        lv.setAdapter(mTypeFreeLvAdapter);
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.twinklingRefreshLayout);

        mTwinklingRefreshLayout.setEnableRefresh(true);
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        // With auto load-more off, the next page is fetched only when the user pulls up.
        mTwinklingRefreshLayout.setAutoLoadMore(false);

        ViewsUtils.setRefreshLayoutHead(getContext(), mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A previous response may have turned load-more off at the end of the list, so a
                // refresh turns it back on.
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                pager = 1;
                getClassData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // pager is raised before the request, and onError steps it back if the request
                // fails.
                pager++;
                getClassData();
                PublicApiUtils.STATISTICS(10, 23);
            }
        });

    }

    @Override
    protected void onVisible() {
        // Runs only after initAllViews has built headView and the fragment is on screen. Every
        // call reloads the current cid from page 1, which replaces the list.
        if (isPrepared && isVisible) {
            headView.setBackgroundColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_100));
            pager = 1;
            getClassData();
        }
    }

    @Override
    public void reLoadData() {
        // Retries with the current cid and pager unchanged.
        getClassData();
    }

    @Override
    protected void onInvisible() {

    }

    private void getClassData() {

        // verify comes from NetParams.getProofReadingTime and key is derived from it, so both are
        // rebuilt for every request.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("key", key);
        params.put("verify", verify);
        params.put("type", "u");
        params.put("cid", cid);
        params.put("p", String.valueOf(pager)); //page，就是页码，1或2或3……n
        params.put("o", "utime"); //排序方式
        // Parameters pass through CheckParams.checkNull before being sent.
        params = CheckParams.checkNull(params);

        LogUtil.i(params);
        LogUtil.i("https://books.example/class.php");

        OkHttpUtils
            .post()
            .url("https://books.example/class.php")
            .tag(this)
            .params(params)
            .build()
            .execute(new EntityCallback<ClassifyTagListEntity>(new JsonGenericsSerializable()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The error path cannot tell whether a refresh or a load-more started it, so
                    // it finishes both and re-enables both.
                    mTwinklingRefreshLayout.finishLoadmore();
                    mTwinklingRefreshLayout.finishRefreshing();
                    mTwinklingRefreshLayout.setEnableRefresh(true);
                    mTwinklingRefreshLayout.setEnableLoadmore(true);
                    mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                    // With an empty list the redo view is shown. Otherwise a toast appears and
                    // pager is rolled back for pages beyond 1; for example, a failed page 3 leaves
                    // pager at 2, so the next load-more asks for page 3 again.
                    if (mBookListItemBeans.isEmpty()) {
                        showReDoView();
                    } else {
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                        if (pager != 1) {
                            pager--;
                        }
                    }

                }

                @Override
                public void onResponse(ClassifyTagListEntity response, int id) {
                    // A null response returns before any animation is finished or any state
                    // changes.
                    if (response == null) {
                        return;
                    }
                    // pager tells which animation is running: page 1 came from a refresh, later
                    // pages from load-more.
                    if (pager == 1) {
                        mTwinklingRefreshLayout.finishRefreshing();
                    } else {
                        mTwinklingRefreshLayout.finishLoadmore();

                    }

                    // Load-more and bottom overscroll are switched off while the list updates. The
                    // branches below turn load-more back on when data arrived, and overscroll
                    // returns after the 300 ms delay at the end.
                    mTwinklingRefreshLayout.setEnableLoadmore(false);
                    mTwinklingRefreshLayout.setOverScrollBottomShow(false);

                    if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                        showRootView();
                        if (pager == 1) {
                            mBookListItemBeans.clear();
                        }

                        // A null book list adds nothing and falls through to the "has data"
                        // branch, while an empty list marks the end of the pages.
                        if (response.getResult().getBook_list() != null) {
                            mBookListItemBeans.addAll(response.getResult().getBook_list());
                        }

                        if (response.getResult().getBook_list() != null && response.getResult().getBook_list().isEmpty()) {
                            //为空,没有数据了,到头了.需要重新加载 底部view
                            if (mBookListItemBeans.isEmpty()) {
                                //里面啥都没有
                                showEmptyView();
                            } else {
                                //不是空,第一页加载出来的， 第二页开始没有数据了
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                // At the end of the list the footer is replaced through
                                // setRefreshLayoutFoot; the branch with data restores it with
                                // initRefreshLayoutFoot.
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }
                        } else {
                            //有数据，
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        }
                    } else {
                        // For a non-success status, an empty list shows the empty view; otherwise
                        // the items already loaded stay, and load-more is stopped.
                        if (mBookListItemBeans.isEmpty()) {
                            showEmptyView();
                        } else {
                            //加载更多报错,
                            mTwinklingRefreshLayout.setEnableLoadmore(false);
                            ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        }

                    }
                    //刷新列表，延迟恢复底部回弹
                    mTypeFreeLvAdapter.notifyDataSetChanged();
                    // Bottom overscroll is restored 300 ms after the list is redrawn.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        }
                    }, 300);

                }
            });
    }


    /**
     * Built with no items and resource 0. getCount returns tags.length, so the grid shows every
     * tag without the tags being stored in the adapter.
     */
    private class HeadViewAdapter extends ArrayAdapter {

        public HeadViewAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getCount() {
            return tags.length;
        }

        @NonNull
        @Override
        public View getView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
            // The recycled view argument is ignored, so every call builds a new TextView.
            TextView tv = new TextView(getSoftReferenceContext());
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
            tv.setTextSize(13);
            tv.setPadding(0, 25, 0, 25);
            tv.setGravity(Gravity.CENTER);
            tv.setText(tags[i]);
            // Colours the tag whose index plus one equals cid; for example, cid "7" gives index 6
            // the accent colour.
            if ((i + 1) == Integer.valueOf(cid)) {
                tv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent));
            } else {
                tv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.light_black));
            }
            return tv;
        }
    }
}
