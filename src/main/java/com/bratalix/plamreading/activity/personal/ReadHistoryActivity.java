/*
 * Shows the logged-in user's reading history in a pull-to-refresh list and lets the user clear it
 * on the server. getBookHistory posts signed parameters plus uid, token and the current page as
 * "day". On success it fills mBeanList, which the adapter reads directly. Page 1 replaces the list
 * and rewrites the count header; later pages append. Pull-down resets page to 1 and load-more
 * increments it. httpGetCleadReadBook empties the local list only after the server confirms the
 * clear.
 */
package com.bratalix.plamreading.activity.personal;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.ReadHistoryLvAdapter;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.entity.ReadHistoryEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 阅读记录
 */

public class ReadHistoryActivity extends BaseActivity {

    /**
     * onRefresh and onLoadMore both route through getBookHistory and differ only in how they
     * change page beforehand.
     */
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private ReadHistoryLvAdapter mReadHistoryLvAdapter;
    /**
     * The adapter is given this same list object, so each change here has to be followed by
     * notifyDataSetChanged to show on screen.
     */
    private List<ReadHistoryEntity.ResultBean.BookListBean> mBeanList = new ArrayList<>();
    /**
     * Starts at 1, goes back to 1 on pull-down, goes up by one on load-more and comes back down
     * when a later page fails.
     */
    private int page = 1;
    /**
     * Count header, rewritten only when page 1 succeeds.
     */
    private TextView vBooksNum;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_read_history);
    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays until the first request ends in the list, the empty view or the
        // retry view.
        showLoadView();
        isShowRightTv(true);
        mActionRightTv.setText("清除记录");
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No clear request is sent when nothing is listed.
                if (!mBeanList.isEmpty()) {
                    httpGetCleadReadBook();
                }
            }
        });
        vBooksNum = (TextView) findViewById(R.id.books_num_tv);
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);

        // Load-more runs only on an explicit gesture; getBookHistory switches it on after a
        // successful page and off when the server reports failure.
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                getBookHistory();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                page++;
                getBookHistory();
            }
        });

        ListView listView = (ListView) findViewById(R.id.read_history_lv);
        mReadHistoryLvAdapter = new ReadHistoryLvAdapter(this, 0, mBeanList);
        listView.setAdapter(mReadHistoryLvAdapter);

        // First fetch, with page still 1.
        getBookHistory();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("阅读记录");
    }

    @Override
    public void reLoadData() {
        // Retry from the retry view repeats the fetch with the current page value.
        getBookHistory();
    }

    /**
     * 清除阅读记录
     */
    private void httpGetCleadReadBook() {
        // The request carries a verify value and a key computed from it, signed the same way as
        // the history request.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());

        OkHttpUtils
                .post()
                .url("https://api.reader.example/p/member_clear_history.php")
                .params(params)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    // A failed clear is ignored, so the list stays as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        if (null == response)
                            return;
                        // A response that arrives after the screen is destroyed is dropped before
                        // any view is touched.
                        if (getSoftReferenceActivity().isDestroyed())
                            return;
                        /** 错误保护 */
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            // The re-login dialog is shown only when one is not already attached,
                            // and the response is not processed further.
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                            return;
                        }

                        // The local list is emptied only on a success status, so the screen
                        // switches to the empty view only when the server has cleared the history.
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            mBeanList.clear();
                            mReadHistoryLvAdapter.notifyDataSetChanged();
                            showEmptyView();
                        }

                    }
                });
    }

    /**
     * Loads the page of history given by page; this shared flow serves the first load, pull-down,
     * load-more and retry.
     */
    private void getBookHistory() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("key", key);
        params.put("verify", verify);

        // Without a login there is no uid or token, so no request is sent and no callback runs.
        if (!Constants.isLogin()) {
            return;
        }
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());
        params.put("day", String.valueOf(page));

        LogUtils.d("https://api.reader.example/p/member_recent_history.php");

        OkHttpUtils
                .post()
                .url("https://api.reader.example/p/member_recent_history.php")
                .params(params)
                .build()
                .execute(new EntityCallback<ReadHistoryEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends whichever animation is running and re-enables both gestures so the
                        // user can try again.
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        // With nothing listed the retry view replaces the list. Otherwise the list
                        // is kept and page is stepped back, so the next load-more asks for the
                        // same page: page 3 failing leaves page at 2.
                        if (mBeanList.isEmpty()) {
                            showReDoView();
                        } else {
                            ToastUtils.showToast(getSoftReferenceContext().getResources()
                                    .getString(R.string.network_error));
                            if (page != 1) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onResponse(ReadHistoryEntity response, int id) {
                        if (null == response)
                            return;
                        if (getSoftReferenceActivity().isDestroyed())
                            return;
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                            return;
                        }
                        // Page 1 comes from the first load, a retry or a pull-down, and later
                        // pages come from load-more, so only the matching animation is ended.
                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        // Bottom over-scroll and load-more are off while the list changes; the
                        // success path re-enables load-more, and over-scroll returns after the
                        // delay below.
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            showRootView();
                            if (page == 1) {
                                mBeanList.clear();
                                // The span runs from index 4 to length minus 2, covering the count
                                // and the spaces around it. With count 12 the text has 10
                                // characters, and indices 4 to 7 (" 12 ") are coloured.
                                String temp = "我已读过 " + response.getResult().getBook_count() + " 本书";
                                SpannableString span = new SpannableString(temp);
                                span.setSpan(new ForegroundColorSpan(
                                        ContextCompat.getColor(ReadHistoryActivity.this, R.color.light_red)),
                                        4,
                                        temp.length() - 2
                                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                vBooksNum.setText(span);
                            }
                            // Each entry of book_list is itself a list of books, and they are
                            // appended in order, flattening them into mBeanList.
                            if (response.getResult() != null
                                    && null != response.getResult().getBook_list()) {
                                for (int i = 0; i < response.getResult().getBook_list().size(); i++) {
                                    mBeanList.addAll(response.getResult().getBook_list().get(i));
                                }
                            }
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {
                            // A non-success status stops paging. An empty list shows the empty
                            // view, and a non-empty list keeps load-more off and gets the other
                            // footer.
                            if (mBeanList.isEmpty()) {
                                showEmptyView();
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }
                        }
                        // The adapter is refreshed on both paths, and bottom over-scroll is
                        // restored 300 ms later.
                        mReadHistoryLvAdapter.notifyDataSetChanged();
                        /* 保证刷新完成 */
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300);
                    }
                });
    }

}
