/*
 * Lists the chapters one logged-in user has bought for one book, page by page, using the book id
 * and name passed in mMap. doSomethingOnCreate binds the adapter to mResultBeanList, sets up the
 * pull-to-refresh layout and requests page 1. A refresh resets page to 1, and load-more increments
 * it; both call httpGetBookRecordDetail. Its callback appends results, or replaces them on page 1,
 * and controls whether load-more stays available. A re-login response code stops handling and
 * shows ReLoginDialog.
 */
package com.bratalix.plamreading.activity.personal;

import android.os.Handler;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.BuyChapterLvAdapter;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.BuyChapterEntity;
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
 * 已购章节的界面
 */
public class BuyChapterListActivity extends BaseActivity {


    private BuyChapterLvAdapter mBuyChapterLvAdapter;
    private String book_name;
    private String book_id;
    /**
     * Shared by reference with BuyChapterLvAdapter, so changes show after notifyDataSetChanged.
     */
    private List<BuyChapterEntity.ResultBean> mResultBeanList = new ArrayList<>();
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * 1-based page number sent as "p". The error path decrements it to undo a failed load-more.
     */
    private int page = 1;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_buy_chapter_list);
        //获得id名字
        book_id = (String) mMap.get("book_id");
        book_name = (String) mMap.get("book_name");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        //初始化adapter
        ListView view = (ListView) findViewById(R.id.chapter_lv);
        mBuyChapterLvAdapter = new BuyChapterLvAdapter(this, mResultBeanList);
        view.setAdapter(mBuyChapterLvAdapter);
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        mTwinklingRefreshLayout.setEnableRefresh(true);
        // Load-more runs only on an explicit pull-up, which calls onLoadMore.
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh restarts from page 1, and the response then clears the list before
                // adding.
                page = 1;
                httpGetBookRecordDetail();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Advanced before the request. onError rolls it back if the load fails.
                page++;
                httpGetBookRecordDetail();
            }
        });
        httpGetBookRecordDetail();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(book_name);
    }

    /**
     * 网络请求已购章节
     */
    @Override
    public void reLoadData() {
        httpGetBookRecordDetail();
    }

    private void httpGetBookRecordDetail() {

        String verify = String.valueOf(NetParams.getProofReadingTime());

        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);
        // Reads the logged-in user's id and token directly, so Constants.UserInfo and its result
        // must be set before this screen opens.
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        map.put("bid", book_id);
        map.put("p", String.valueOf(page));

        String url = "https://api.reader.example/p/member_buy_bookinfo.php";

        LogUtils.d(url);

        OkHttpUtils.post()
                .url(url)
                .params(map)
                .build()
                .execute(new EntityCallback<BuyChapterEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // After a failure, both refresh and load-more are re-enabled so the user
                        // can retry either gesture.
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        // With nothing shown yet, the retry view replaces the list. Otherwise a
                        // toast appears and page is stepped back. For example, a failed page 3
                        // sets page to 2, so the next load-more asks for 3 again.
                        if (mResultBeanList.isEmpty()) {
                            showReDoView();
                        } else {
                            ToastUtils.showToast(getSoftReferenceContext()
                                    .getResources()
                                    .getString(R.string.network_error));
                            if (page != 1) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onResponse(BuyChapterEntity response, int id) {
                        if (response == null)
                            return;
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // The re-login code is checked before the indicators are finished, and
                        // handling returns straight after showing the dialog.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                            return;
                        }
                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        // Bottom overscroll is hidden while the list updates and turned back on by
                        // the delayed runnable below.
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        // Calling equals on the constant avoids a NullPointerException when the
                        // status is null.
                        if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {

                            showRootView();
                            if (page == 1) {
                                mResultBeanList.clear();
                            }

                            // A null result still counts as success: nothing is added, but
                            // load-more is re-enabled.
                            if (response.getResult() != null) {
                                mResultBeanList.addAll(response.getResult());
                            }
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);

                        } else {
                            // A non-success status with rows already loaded is treated as the end
                            // of the data. For example, a failing page 4 after pages 1–3 turns
                            // load-more off and updates the footer, while page stays at 4.
                            if (mResultBeanList.isEmpty()) {
                                showEmptyView();
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }
                        }

                        mBuyChapterLvAdapter.notifyDataSetChanged();
                        // Restores bottom overscroll 300 ms after the update, on the Looper of the
                        // thread running this callback.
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
