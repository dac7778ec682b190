/*
 * Shows a paged list of books for one category id, fetched from a remote class endpoint into a
 * list that the list adapter also holds. setRootView reads the title and category id from the
 * launch map, and this must happen before doSomethingOnCreate sends the first request.
 * Pull-to-refresh sets the page counter to 1 and load-more raises it; both then call getBookList.
 * Its callback replaces the list for page 1 or appends for later pages, then notifies the adapter.
 * Failures show the retry view, the empty view, a toast or a changed footer, depending on whether
 * items are already shown.
 */
package com.bratalix.plamreading.activity.personal;

import android.os.Handler;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.TypeFreeLvAdapter;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.entity.ClassifyTagListEntity;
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
 * 同类书籍列表
 */

public class SimilarityActivity extends BaseActivity {
    /**
     * Backing list shared by reference with the adapter; it is changed only in the response
     * callback, which then calls notifyDataSetChanged.
     */
    private List<BookListItemBean> mListItemBeans = new ArrayList<>();
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private TypeFreeLvAdapter mTypeFreeLvAdapter;
    private String title;
    private String cid;
    /**
     * 1-based page number sent as "p"; a failed load-more steps it back so the next pull asks for
     * the same page again.
     */
    private int page = 1;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_similarity);
        // The casts assume the launcher stored String values under "title" and "cid"; any other
        // type throws ClassCastException here.
        title = (String) mMap.get("title");
        cid = (String) mMap.get("cid");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        mTwinklingRefreshLayout = rootView.findViewById(R.id.twinklingRefreshLayout);
        mTwinklingRefreshLayout.setEnableRefresh(true);
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        // Load-more fires only when the user pulls up at the bottom, not automatically on reaching
        // it.
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // With page back at 1, the response callback clears the list before adding, so a
                // refresh replaces the items instead of appending.
                page = 1;
                getBookList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page is raised before the request: on page 2 a pull asks for page 3, and if
                // that fails onError sets it back to 2.
                page++;
                getBookList();
            }
        });


        ListView listView = findViewById(R.id.type_free_lv);
        // The adapter gets the same list instance, so items added in the callback appear once
        // notifyDataSetChanged runs.
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(SimilarityActivity.this, 0, mListItemBeans);
        listView.setAdapter(mTypeFreeLvAdapter);
        getBookList();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(title);
    }

    @Override
    public void reLoadData() {
        // Requests the current page again without resetting the page counter.
        getBookList();
    }

    /**
     * 获取分类书籍列表
     */
    private void getBookList() {
        // The same time string is sent as "verify" and used to derive "key", so both must come
        // from this one value.
        String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", time);
        map.put("type", "u");
        map.put("cid", cid);
        map.put("p", String.valueOf(page));
        map.put("o", "utime");
        LogUtils.e(map);
        LogUtils.e("https://api.reader.example/class.php");
        OkHttpUtils.post()
                .url("https://api.reader.example/class.php")
                .tag(this)
                .params(map)
                .build()
                .execute(new EntityCallback<ClassifyTagListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both indicators are finished because the callback does not know whether
                        // a refresh or a load-more started the request.
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        // With nothing on screen, the retry view takes over; with items present
                        // they stay visible and only a toast reports the failure.
                        if (mListItemBeans.isEmpty()) {
                            showReDoView();
                        } else {
                            ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                            // Page 1 is the floor, so only a failed load-more is stepped back.
                            if (page != 1) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onResponse(ClassifyTagListEntity response, int id) {
                        if (response == null) return;
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        // The page number tells which gesture started the request, so only the
                        // matching indicator is finished.
                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        // Load-more and bottom overscroll are turned off during the update;
                        // success turns load-more back on, and the delayed task below restores
                        // overscroll.
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            if (page == 1) {
                                mListItemBeans.clear();
                            }
                            // A missing result or book list adds nothing but still counts as
                            // success, so the list view stays shown.
                            if (response.getResult() != null && response.getResult().getBook_list() != null) {
                                mListItemBeans.addAll(response.getResult().getBook_list());
                            }
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else if (mListItemBeans.isEmpty()) {
                            showEmptyView();
                        } else {
                            // A non-success reply with items already shown keeps those items,
                            // leaves load-more off and sets the footer through
                            // setRefreshLayoutFoot.
                            mTwinklingRefreshLayout.setEnableLoadmore(false);
                            ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        }
                        // The adapter is notified at once, as the list has just changed; bottom
                        // overscroll returns 300 ms later, after the refresh or load-more animation.
                        mTypeFreeLvAdapter.notifyDataSetChanged();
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
