/*
 * Shows a paged list of comments fetched from the server ten at a time, with a pull-to-refresh
 * layout whose load-more gesture advances the page. Each response either replaces the list (page
 * 1) or appends to it, and the adapter shares that list object. The base frame's loading, retry
 * and empty states cover the case when nothing has been loaded. The fragment is registered on
 * EventBus from view creation until onDestroy, so a like event can mark the matching comment and
 * refresh its row. Tapping a row opens RecommendDetailActivity with the comment id and its book.
 */
package com.bratalix.plamreading.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.personal.RecommendDetailActivity;
import com.bratalix.plamreading.adapter.SquareLvAdapter;
import com.bratalix.plamreading.entity.BookRecommendEntity;
import com.bratalix.plamreading.entity.SquareListEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentSquareFragment extends BaseFragment {
    private ListView mListView;
    private SquareLvAdapter mSquareLvAdapter;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * One-based page number: load more increments it, refresh resets it to 1, and a failed
     * later-page request rolls it back.
     */
    private int page = 1;
    /**
     * The same list object is given to the adapter, so mutations followed by notifyDataSetChanged
     * show up on screen.
     */
    private List<SquareListEntity.ResultBean> mResultBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance. The guard matters because
        // EventBus throws when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_comment_square);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistering here, rather than in onDestroyView, keeps the subscription alive for the
        // fragment's whole life.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void reLoadData() {
        // Used by the retry view. page is not changed, so a retry after a first-page failure asks
        // for page 1 again.
        getCommentListData();
    }

    @Override
    protected void initAllViews() {
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.twinklingRefreshLayout);
        mListView = (ListView) rootView.findViewById(R.id.comment_square_lv);
        mSquareLvAdapter = new SquareLvAdapter(getSoftReferenceContext(), mResultBeans);
        mListView.setAdapter(mSquareLvAdapter);
        // Pull refresh starts disabled and is first enabled by the error callback.
        mTwinklingRefreshLayout.setEnableRefresh(false);
        mTwinklingRefreshLayout.setOverScrollRefreshShow(false);
        ViewsUtils.setRefreshLayoutHead(getSoftReferenceContext(), mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // page is advanced before the request goes out; onError rolls it back when items
                // are already shown.
                page++;
                getCommentListData();

            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Load more is re-enabled because a non-success response may have left it
                // disabled.
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                page = 1;
                getCommentListData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a comment bean with only cmid set from the row's id. It is passed with
                // the row's book under the keys "bean" and "book_bean".
                BookRecommendEntity.ResultBean.CommentListBean bean = new BookRecommendEntity.ResultBean.CommentListBean();
                bean.setCmid(String.valueOf(mResultBeans.get(position).getId()));
                MapUtils.clean();
                MapUtils.getMap().put("bean", bean);
                MapUtils.getMap().put("book_bean", mResultBeans.get(position).getG_book());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RecommendDetailActivity.class, MapUtils.getMap());
            }
        });
        // Initial fetch of page 1. The base frame keeps showing the loading animation until a
        // response switches the state.
        getCommentListData();
    }

    private void getCommentListData() {
        // The URL carries the current page and a fixed size of 10; for page 3 it ends in
        // page=3&size=10.
        StringBuilder stringBuilder = new StringBuilder("https://api.reading.example/api/bookCmt?page=").append(page).append("&size=10");
        if (Constants.isLogin()) {
            // uid and token are only added for a logged-in user; page and size are always sent.
            stringBuilder.append("&uid=").append(Constants.UserInfo.getResult().getId()).append("&token=").append(Constants.UserInfo.getResult().getToken());
        }
        LogUtils.d(stringBuilder);
        OkHttpUtils.get().url(stringBuilder.toString()).build().execute(new EntityCallback<SquareListEntity>(new JsonGenericsSerializable()) {
                                                                            @Override
                                                                            public void onError(Call call, Exception e, int id) {
                                                                                // Both indicators are finished because it is not
                                                                                // known which gesture started the request. Refresh
                                                                                // and load more are enabled so that the user can
                                                                                // retry by pulling.
                                                                                mTwinklingRefreshLayout.finishLoadmore();
                                                                                mTwinklingRefreshLayout.finishRefreshing();
                                                                                mTwinklingRefreshLayout.setEnableRefresh(true);
                                                                                mTwinklingRefreshLayout.setEnableLoadmore(true);
                                                                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                                                                                // With nothing loaded, the full-screen retry view is
                                                                                // shown. Otherwise a toast is shown and the page
                                                                                // increment is undone, for example a failed page 2
                                                                                // returns page to 1 so the next load more asks for 2
                                                                                // again. Page 1 is never decremented, so page stays
                                                                                // at least 1.
                                                                                if (mResultBeans.isEmpty()) {
                                                                                    showReDoView();
                                                                                } else {
                                                                                    ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                                                                                    if (page != 1)
                                                                                        page--;
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onResponse(SquareListEntity response, int id) {
                                                                                // A null parsed body is ignored entirely.
                                                                                if (response == null) return;
                                                                                // page tells which gesture to finish: page 1 comes
                                                                                // from the initial load, a retry or a refresh, and
                                                                                // later pages come from load more.
                                                                                if (page == 1) {
                                                                                    mTwinklingRefreshLayout.finishRefreshing();
                                                                                } else {
                                                                                    mTwinklingRefreshLayout.finishLoadmore();
                                                                                }
                                                                                mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                                                                                // Load more stays off while the response is
                                                                                // processed and is turned back on only in the
                                                                                // success branch.
                                                                                mTwinklingRefreshLayout.setEnableLoadmore(false);

                                                                                // On success, page 1 replaces the list and later
                                                                                // pages append to it. For example, 10 items from
                                                                                // page 1 followed by 4 from page 2 leave 14 rows.
                                                                                if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                                                                                    showRootView();
                                                                                    if (page == 1) {
                                                                                        mResultBeans.clear();
                                                                                    }
                                                                                    if (response.getResult() != null) {
                                                                                        if (response.getResult() != null) {
                                                                                            mResultBeans.addAll(response.getResult());
                                                                                        }
                                                                                    }
                                                                                    mTwinklingRefreshLayout.setEnableLoadmore(true);
                                                                                    // The footer is reset through ViewsUtils after a
                                                                                    // successful page.
                                                                                    ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                                                                                } else {
                                                                                    // A non-success code with nothing shown gives the
                                                                                    // disabled empty view. Otherwise it is treated as
                                                                                    // the end of the list: load more stays off, the
                                                                                    // footer is switched, and page is not rolled back,
                                                                                    // so a later pull refresh is what resets it to 1.
                                                                                    if (mResultBeans.isEmpty()) {
                                                                                        showEmptyView();
                                                                                    } else {
                                                                                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                                                                                        ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                                                                                    }
                                                                                }
                                                                                // The adapter is notified at once, with the list
                                                                                // change; the bottom overscroll is restored after
                                                                                // 300 ms.
                                                                                mSquareLvAdapter.notifyDataSetChanged();
                                                                                new Handler().postDelayed(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                                                                                    }
                                                                                }, 300);
                                                                            }
                                                                        }

        );
    }

    /**
     * Delivered on the main thread, so the handler can touch the list and its adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // a comment was liked: mark it and bump its like count
        if (messageEvent.getMessage() == 19001) {
            // The event data must be a String holding an integer, or the cast or the parse throws.
            int recommendId = Integer.parseInt((String) messageEvent.getData());
            for (SquareListEntity.ResultBean resultBean : mResultBeans) {
                // indexOf gives the row position, which matches the adapter's positions because
                // both use the same list. The loop does not stop at a match, so every item with
                // this id is updated.
                int i = mResultBeans.indexOf(resultBean);
                if (resultBean.getId() == recommendId) {
                    LogUtils.d(resultBean);
                    resultBean.setIs_laud(1);
                    resultBean.setLaud(resultBean.getLaud() + 1);
                    // Only the matching row's position, the list view and the updated bean are
                    // passed to the adapter, rather than notifying the whole list.
                    mSquareLvAdapter.updataView(i, mListView, resultBean);
                }
            }
        }
    }

    /**
     * The hooks are left empty because loading starts from initAllViews rather than from
     * visibility changes.
     */
    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }
}
