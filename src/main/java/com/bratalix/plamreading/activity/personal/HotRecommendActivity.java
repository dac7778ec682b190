/*
 * Shows a paged list of hot comments for one book, fetched from the comment_hot endpoint, and
 * keeps the shown counts in step with events posted elsewhere. setRootView registers with EventBus
 * and reads book_id from mMap. doSomethingOnCreate then shows the loading view, wires the refresh
 * layout and the list, and requests page 1. Pull-to-refresh resets page to 1 and load-more
 * increments it; both call getHotRecommend. Its callback replaces the list on page 1 and appends
 * on later pages, and tapping a row opens RecommendDetailActivity with that comment bean.
 */
package com.bratalix.plamreading.activity.personal;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.RecommendListLvAdapter;
import com.bratalix.plamreading.entity.BookRecommendEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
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

public class HotRecommendActivity extends BaseActivity {

    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * 1-based page number sent as "p"; refresh, load-more and both response handlers read or
     * change it to decide between replacing and appending.
     */
    private int page = 1;
    private String book_id;
    private RecommendListLvAdapter mRecommendListLvAdapter;
    /**
     * The same list object given to the adapter; it is only changed in place (clear, addAll,
     * setters), never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<BookRecommendEntity.ResultBean.CommentListBean> mListBeanList = new ArrayList<>();
    private ListView mListView;


    @Override
    public void setRootView() {
        // Registers this activity so onEvent receives MessageEvent posts on the main thread.
        EventBus.getDefault().register(this);
        initRootView(R.layout.activity_hot_recommend);
        // book_id comes from the launch map and is sent as "bid"; the cast requires the caller to
        // have stored a String.
        book_id = (String) mMap.get("book_id");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        initViews();
        getHotRecommend();
    }

    private void initViews() {
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        // Load-more then fires only on an explicit pull-up, not when the list reaches its end.
        mTwinklingRefreshLayout.setAutoLoadMore(false);

        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh re-enables load-more, which a non-success response may have switched
                // off.
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                page = 1;
                getHotRecommend();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Incremented before the request; onError decrements it again when the page fails
                // with items already shown, so the next pull asks for the same page.
                page++;
                getHotRecommend();
            }
        });

        mListView = (ListView)findViewById(R.id.hot_recommend_list_lv);
        mRecommendListLvAdapter = new RecommendListLvAdapter(this, mListBeanList);
        mListView.setAdapter(mRecommendListLvAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewsUtils.setViewNotDoubleClick(mListView);
                BookRecommendEntity.ResultBean.CommentListBean bean = mListBeanList.get(position);
                // mMap is reused for navigation, so it is cleared first and then carries only the
                // tapped bean.
                mMap.clear();
                mMap.put("bean", bean);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RecommendDetailActivity.class, mMap);
            }
        });
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("热评区");
    }

    public void getHotRecommend(){
        // verify is the value of NetParams.getProofReadingTime() as a string, and key is computed
        // from it by NetParams.getKey; both go with the request.
        String verify =  String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);
        map.put("bid", book_id);
        map.put("p", String.valueOf(page));
        // uid is added only when logged in; otherwise the request omits it.
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
        }
        LogUtils.d("https://api.reader.example/comment_hot.php");
        LogUtils.d(map);
        OkHttpUtils.post().url("https://api.reader.example/comment_hot.php").params(map).build().execute(new EntityCallback<BookRecommendEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both spinners are stopped whichever one started, and refresh, load-more and
                // bottom overscroll are re-enabled so the user can retry.
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                mTwinklingRefreshLayout.setEnableRefresh(true);
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                // With nothing shown, the retry view replaces the list; otherwise the items stay
                // and only a toast appears. Example: page 3 fails, page returns to 2, and the next
                // load-more requests 3 again.
                if (mListBeanList.isEmpty()){
                    showReDoView();
                }else{
                    ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    if (page != 1){
                        page--;
                    }
                }
            }

            @Override
            public void onResponse(final BookRecommendEntity response, int id) {
                // Skips all UI work if the activity was destroyed while the request was in flight.
                if (getSoftReferenceActivity().isDestroyed())
                    return;

                if (response == null){
                    return;
                }

                // page tells which gesture started the request: 1 means refresh or the first load,
                // anything higher means load-more.
                if (page == 1){
                    mTwinklingRefreshLayout.finishRefreshing();
                }else{
                    mTwinklingRefreshLayout.finishLoadmore();
                }
                // Load-more is turned back on only in the success branch below; overscroll only by
                // the delayed runnable.
                mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                mTwinklingRefreshLayout.setEnableLoadmore(false);

                if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())){
                    showRootView();
                    if(page == 1){
                        // Page 1 replaces the list; later pages append to it.
                        mListBeanList.clear();
                    }
                    if (response.getResult() != null && response.getResult().getComment_list() != null){
                        mListBeanList.addAll(response.getResult().getComment_list());
                    }
                    mTwinklingRefreshLayout.setEnableLoadmore(true);
                    ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                }else{
                    // A non-success status with an empty list shows the empty view; with items
                    // shown it keeps them and switches load-more off.
                    if (mListBeanList.isEmpty()){
                        showEmptyView();
                    }else{
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                    }
                }
                // The adapter is notified at once, as the list has just changed. Bottom overscroll,
                // hidden above, is restored 300 ms later, after the refresh or load-more animation
                // has finished.
                mRecommendListLvAdapter.notifyDataSetChanged();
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
        // Events are matched by message code; any other code falls through and is ignored.
        switch (event.getMessage()) {
            // Data is a comment id; each matching bean gets is_laud 1 and its string laud count
            // parsed and incremented, e.g. "7" becomes "8".
            case 19001:
                String like_id = (String) event.getData();
                for (BookRecommendEntity.ResultBean.CommentListBean bean : mListBeanList) {
                    if (bean.getId().equals(like_id)) {
                        bean.setIs_laud(1);
                        bean.setLaud(String.valueOf(Integer.parseInt(bean.getLaud())+1));
                        mRecommendListLvAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // Same lookup by comment id, but increments the string reply_num, e.g. "0" becomes
            // "1".
            case 19002:
                String comment_id = (String) event.getData();
                for (BookRecommendEntity.ResultBean.CommentListBean bean : mListBeanList) {
                    if (bean.getId().equals(comment_id)) {
                        bean.setReply_num(String.valueOf(Integer.valueOf(bean.getReply_num())+1));
                        mRecommendListLvAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void reLoadData() {

    }
}
