/*
 * Shows a book's reward comments in two lists: a top list taken from the first page only, and a
 * full list that grows page by page through pull-to-refresh and load-more. setRootView registers
 * for EventBus and reads the book id, and doSomethingOnCreate then wires the refresh layout, views
 * and adapters and starts the first fetch. getAwardListData sends a signed POST for the current
 * page, and its callback fills the two lists, corrects the page counter and sets the refresh
 * layout's state. onEvent raises like counts in both lists when a like event arrives on the main
 * thread.
 */
package com.bratalix.plamreading.activity.personal;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.RecommendListLvAdapter;
import com.bratalix.plamreading.custom_views.ScrollListView;
import com.bratalix.plamreading.entity.AwardListEntity;
import com.bratalix.plamreading.entity.BookRecommendEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookAwardListActivity extends BaseActivity {
    /**
     * Key under which the opener puts the book id into mMap; setRootView reads it back with a
     * String cast.
     */
    public static String BOOK_ID = "BOOK_ID";
    private String bookId;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * Page sent as "p": refresh resets it to 1, load-more increments it before the request, and
     * onError steps it back. For example, if loading page 3 fails it returns to 2, so the next
     * load-more asks for page 3 again.
     */
    private int page = 1;
    private TextView most_award_tv;
    private ScrollListView most_award_lv;
    /**
     * Both lists are handed to adapters by reference, so they are only cleared and refilled in
     * place and never reassigned.
     */
    private List<BookRecommendEntity.ResultBean.CommentListBean> mMostBeanList = new ArrayList<>();
    private List<BookRecommendEntity.ResultBean.CommentListBean> mAllBeanList = new ArrayList<>();
    private RecommendListLvAdapter mostLvAdapter;
    private RecommendListLvAdapter allLvAdapter;

    @Override
    public void setRootView() {
        // Registration lets onEvent receive MessageEvent posts for as long as the activity stays
        // registered.
        EventBus.getDefault().register(this);
        initRootView(R.layout.activity_book_award_list);
        bookId = (String) mMap.get(BOOK_ID);
    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays until a callback calls showRootView, showReDoView or
        // showEmptyView.
        showLoadView();
        mTwinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Each response turns load-more off, so a refresh turns it back on before
                // restarting from page 1.
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                page = 1;
                getAwardListData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The counter moves before the fetch, so the callback reads the page being loaded.
                page++;
                getAwardListData();
            }
        });
        most_award_tv = (TextView) findViewById(R.id.most_award_tv);
        most_award_lv = (ScrollListView) findViewById(R.id.most_award_lv);
        ScrollListView all_award_lv = (ScrollListView) findViewById(R.id.all_award_lv);

        // The same list instances the callbacks mutate are shown here, which is why
        // notifyDataSetChanged is enough to redraw.
        mostLvAdapter = new RecommendListLvAdapter(this, mMostBeanList);
        allLvAdapter = new RecommendListLvAdapter(this, mAllBeanList);
        most_award_lv.setAdapter(mostLvAdapter);
        most_award_lv.setFocusable(false);
        most_award_lv.setFocusableInTouchMode(false);
        all_award_lv.setAdapter(allLvAdapter);
        all_award_lv.setFocusable(false);
        all_award_lv.setFocusableInTouchMode(false);

        // Initial fetch runs with page at its starting value of 1.
        getAwardListData();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("打赏区");
    }

    @Override
    public void reLoadData() {
        // Retry from the error view repeats the request for the current page.
        getAwardListData();
    }

    private void getAwardListData() {
        // The key is derived from this timestamp and both are sent, as "key" and "verify", so they
        // belong to the same moment.
        String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", time);
        map.put("bid", bookId);
        map.put("p", String.valueOf(page));

        // uid is added only for a logged-in user; guests send the request without it.
        if (Constants.isLogin())
            map.put("uid", Constants.UserInfo.getResult().getId());
        LogUtils.d("https://reader-api.example/comment_reward.php");
        LogUtils.d(map);
        OkHttpUtils.post()
                .url("https://reader-api.example/comment_reward.php")
                .params(map)
                .build()
                .execute(new EntityCallback<AwardListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error path cannot tell whether a refresh or a load-more was running,
                        // so it ends both animations and re-enables both gestures.
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        // With nothing on screen the retry view is shown; otherwise the loaded
                        // list stays, a toast reports the error and a later page is rolled back.
                        if (mAllBeanList.isEmpty()) {
                            showReDoView();
                        } else {
                            ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                            if (page != 1) page--;
                        }
                    }


                    @Override
                    public void onResponse(AwardListEntity response, int id) {
                        if (response == null) return;

                        // A response arriving after the activity is destroyed is dropped before
                        // any view is touched.
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        if (page == 1) mTwinklingRefreshLayout.finishRefreshing();
                        else mTwinklingRefreshLayout.finishLoadmore();
                        // Load-more starts off and is turned on again only after a successful
                        // status, so a failed status leaves it off.
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            // 获取数据成功
                            showRootView();

                            // Page 1 replaces both lists; later pages only append to the full list
                            // and leave the top list as it was.
                            if (page == 1) {
                                // A null or empty top list hides both its header and list; a
                                // later refresh that returns entries shows them again.
                                if (response.getResult().getComment_reward_max() == null || response.getResult().getComment_reward_max().isEmpty()) {
                                    most_award_tv.setVisibility(View.GONE);
                                    most_award_lv.setVisibility(View.GONE);
                                } else {
                                    most_award_tv.setVisibility(View.VISIBLE);
                                    most_award_lv.setVisibility(View.VISIBLE);
                                    mMostBeanList.clear();
                                    mMostBeanList.addAll(response.getResult().getComment_reward_max());
                                    mostLvAdapter.notifyDataSetChanged();
                                }
                                mAllBeanList.clear();
                            }
                            // An empty or null comment_list calls showEmptyView on any page, and
                            // nothing is appended.
                            if (response.getResult().getComment_list() == null || response.getResult().getComment_list().isEmpty()) {
                                showEmptyView();
                            } else
                                mAllBeanList.addAll(response.getResult().getComment_list());

                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);

                        } else {
                            // A non-success status with items already shown is treated as the end
                            // of the data: load-more stays off and setRefreshLayoutFoot sets the
                            // footer.
                            if (mAllBeanList.isEmpty()) {
                                showEmptyView();
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }
                        }
                        // The full-list adapter is refreshed at once, as the list has just changed;
                        // bottom over-scroll is restored 300 ms later, after the refresh or
                        // load-more animation has had time to finish.
                        allLvAdapter.notifyDataSetChanged();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // 19001: a comment was liked; event data is the comment id
        if (event.getMessage() == 19001) {
            // The event data is cast to String and compared with each comment's id.
            String focusId = (String) event.getData();
            // The same comment can be in both the top list and the full list, so both loops run
            // and each match is updated.
            for (BookRecommendEntity.ResultBean.CommentListBean bean : mMostBeanList) {
                if (bean.getId().equals(focusId)) {
                    bean.setIs_laud(1);
                    // laud is kept as a numeric string that is parsed, raised by one and stored
                    // back, so "7" becomes "8"; a non-numeric value makes the parse throw
                    // NumberFormatException.
                    bean.setLaud(String.valueOf(Integer.parseInt(bean.getLaud()) + 1));
                    mostLvAdapter.notifyDataSetChanged();
                }
            }
            for (BookRecommendEntity.ResultBean.CommentListBean bean : mAllBeanList) {
                if (bean.getId().equals(focusId)) {
                    bean.setIs_laud(1);
                    bean.setLaud(String.valueOf(Integer.valueOf(bean.getLaud()) + 1));
                    allLvAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
