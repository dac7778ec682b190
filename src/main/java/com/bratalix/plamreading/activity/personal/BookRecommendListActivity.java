/*
 * Shows the review list for one book: a header with the book's cover, title, author, review and
 * reward summaries, followed by review pages fetched from the server. setRootView takes the
 * BookInfoBean from mMap, and doSomethingOnCreate reads it straight away, so it relies on
 * setRootView having run first. The page field is shared by the refresh listener and
 * getRecommendList: a refresh sets it to 1, which clears and replaces the list, and load-more
 * increments it, which appends. mMap is then reused as the argument map for every screen this one
 * opens. EventBus events change like and reply counts on rows already loaded, without a new
 * request.
 */
package com.bratalix.plamreading.activity.personal;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.adapter.RecommendListLvAdapter;
import com.bratalix.plamreading.entity.BookDetailsEntity;
import com.bratalix.plamreading.entity.BookRecommendEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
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

public class BookRecommendListActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private View mHeaderView;
    /**
     * Backing list handed to the adapter by reference, so rows added here appear after
     * notifyDataSetChanged. Because of the header row, list index = ListView position - 1.
     */
    private List<BookRecommendEntity.ResultBean.CommentListBean> mListBeanList = new ArrayList<>();
    private BookDetailsEntity.ResultBean.BookInfoBean mBookInfoBean;
    /**
     * 1-based page number sent as "p". The refresh listener and getRecommendList's response
     * handling both read and change it.
     */
    int page = 1;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private RecommendListLvAdapter mRecommendListLvAdapter;
    private HeadViewHolder mHeadViewHolder = new HeadViewHolder();

    /**
     * Holds the header's child views, looked up once in doSomethingOnCreate, so that setHeadData
     * can update them after each successful page.
     */
    static class HeadViewHolder {
        ImageView mHeaderBookIv;
        TextView mHeaderBookNameTv;
        TextView mHeaderBookAuthorTv;
        TextView mHeaderBookAllCommentTv;
        TextView mHeaderBookRewardNumTv;
        TextView mHeaderBookHotCommentNumTv;
        ImageView mHeaderRecentHotCommentCv;
        TextView mHeaderBookHotRecentRewardTv;
        LinearLayout mHeaderRewardLl;
        LinearLayout mHeaderHotCommentLl;
    }


    @Override
    public void onClick(View view) {
        // Both targets get only the current book's id. mMap is cleared first so that older keys,
        // such as "book_info", are not passed on. The reward screen's key comes from
        // BookAwardListActivity.BOOK_ID, while the hot-comment screen uses the literal "book_id".
        switch (view.getId()) {
            //打赏列表
            case R.id.rewordLl:
                mMap.clear();
                mMap.put(BookAwardListActivity.BOOK_ID, mBookInfoBean.getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookAwardListActivity.class, mMap);
                break;
            //热门评论
            case R.id.hotCommentLl:
                mMap.clear();
                mMap.put("book_id", mBookInfoBean.getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), HotRecommendActivity.class, mMap);
                break;
        }
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_book_recommend_list);
        // Every request and header field dereferences mBookInfoBean, so the map that opens this
        // screen must hold a BookInfoBean under "book_info".
        mBookInfoBean = (BookDetailsEntity.ResultBean.BookInfoBean) mMap.get("book_info");
    }

    @Override
    public void doSomethingOnCreate() {
        // Registration lets onEvent receive MessageEvents, delivered on the main thread.
        EventBus.getDefault().register(this);
        showLoadView();
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        // With auto load-more off, the next page loads only on an explicit pull-up, which triggers
        // onLoadMore.
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        mActionRightTv.setText("写书评");
        mActionRightTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent));
        Drawable drawable = ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.write);
        // Scales the icon to 80% of its intrinsic size with integer division. For example, 40x40
        // becomes 32x32 and 35 becomes 28.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 4 / 5, drawable.getIntrinsicHeight() * 4 / 5);
        mActionRightTv.setCompoundDrawables(drawable, null, null, null);
        isShowRightTv(true);
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a quick double tap opening two screens.
                ViewsUtils.setViewNotDoubleClick(view);

                // 是否已登录
                if (!Constants.isLogin()) {
                    // A user who is not logged in is sent to LoginActivity. Otherwise the book id
                    // is passed to PostRecommendActivity.
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                } else {
                    mMap.clear();
                    mMap.put("book_id", mBookInfoBean.getId());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), PostRecommendActivity.class, mMap);
                }
            }
        });
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Every response first turns load-more off and turns it back on only when a page
                // has comments, so a refresh must turn it on again.
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                page = 1;
                getRecommendList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before the request, and the error path does not change it.
                page++;
                getRecommendList();
            }
        });

        mListView = (ListView) findViewById(R.id.recommend_list_lv);
        // The header is built only once per instance. The holder fields are filled here and reused
        // by setHeadData.
        if (mHeaderView == null) {
            mHeaderView = View.inflate(this, R.layout.head_recommend_list_layout, null);
            mHeadViewHolder.mHeaderBookIv = (ImageView) mHeaderView.findViewById(R.id.img_book);
            mHeadViewHolder.mHeaderBookNameTv = (TextView) mHeaderView.findViewById(R.id.tv_bookName);
            mHeadViewHolder.mHeaderBookAuthorTv = (TextView) mHeaderView.findViewById(R.id.tv_bookAuthor);
            mHeadViewHolder.mHeaderBookAllCommentTv = (TextView) mHeaderView.findViewById(R.id.tv_bookCommentNum);
            mHeadViewHolder.mHeaderBookRewardNumTv = (TextView) mHeaderView.findViewById(R.id.tv_rewardNum);
            mHeadViewHolder.mHeaderBookHotCommentNumTv = (TextView) mHeaderView.findViewById(R.id.tv_hotCommentNum);
            mHeadViewHolder.mHeaderBookHotRecentRewardTv = (TextView) mHeaderView.findViewById(R.id.tv_recent_reward);
            mHeadViewHolder.mHeaderRecentHotCommentCv = (ImageView) mHeaderView.findViewById(R.id.cv_recent_hotComment);
            mHeadViewHolder.mHeaderRewardLl = (LinearLayout) mHeaderView.findViewById(R.id.rewordLl);
            mHeadViewHolder.mHeaderHotCommentLl = (LinearLayout) mHeaderView.findViewById(R.id.hotCommentLl);
            mHeadViewHolder.mHeaderRewardLl.setOnClickListener(this);
            mHeadViewHolder.mHeaderHotCommentLl.setOnClickListener(this);
        }
        // 图片
        ImageByGlide.setImage(this, mBookInfoBean.getPic(), mHeadViewHolder.mHeaderBookIv);
        // 书名
        mHeadViewHolder.mHeaderBookNameTv.setText(mBookInfoBean.getTitle());
        // 作者
        mHeadViewHolder.mHeaderBookAuthorTv.setText(mBookInfoBean.getContact());

        // The header is added before setAdapter, an order older ListView versions require.
        mListView.addHeaderView(mHeaderView);

        mRecommendListLvAdapter = new RecommendListLvAdapter(this, mListBeanList);
        mListView.setAdapter(mRecommendListLvAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Debounces taps on the whole list.
                ViewsUtils.setViewNotDoubleClick(mListView);
                // 位置 0 是头部视图
                if (i > 0) {
                    // Position 3, for example, opens mListBeanList.get(2). The tapped bean itself
                    // is passed on through mMap.
                    BookRecommendEntity.ResultBean.CommentListBean bean = mListBeanList.get(i - 1);
                    mMap.clear();
                    mMap.put("bean", bean);
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RecommendDetailActivity.class, mMap);
                }
            }
        });
        // Initial load, with page still at 1.
        getRecommendList();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("书评区");
    }

    @Override
    public void reLoadData() {
        // Retries with the current page value, whatever it is.
        getRecommendList();
    }

    private void getRecommendList() {

        // key is derived from this verify value, and both are sent together.
        String verify = String.valueOf(NetParams.getProofReadingTime());

        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);
        // uid is added only for a logged-in user. An anonymous request still carries bid and p.
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
        }

        map.put("bid", mBookInfoBean.getId());
        map.put("p", String.valueOf(page));

        String url = "https://api.reader.example/comment.php";

        LogUtils.d(url);
        LogUtils.d(map);

        OkHttpUtils.post()
                .url(url)
                .params(map)
                .build()
                .execute(new EntityCallback<BookRecommendEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Stops both indicators, since this path does not track which one is
                        // running, then shows the retry view even if rows are already shown.
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        ToastUtils.showToast(getSoftReferenceContext()
                                .getResources()
                                .getString(R.string.network_error));
                        showReDoView();
                    }

                    @Override
                    public void onResponse(BookRecommendEntity response, int id) {
                        // A null response, or an activity that is already destroyed, ends handling
                        // before any view is touched.
                        if (response == null)
                            return;
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // The page number decides which indicator started this request: page 1
                        // means a refresh, anything higher means load-more.
                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        // Load-more stays off unless this page returns comments. For example, an
                        // empty page 3 shows the end toast, leaves page at 3 and blocks further
                        // load-more until a refresh.
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {

                            showRootView();
                            if (page == 1) {
                                // Page 1 replaces the list rather than appending to it.
                                mListBeanList.clear();
                            }
                            if (response.getResult().getComment_list() == null || response.getResult().getComment_list().isEmpty()) {
                                if (page != 1) {
                                    ToastUtils.showToast("没有了");
                                } else {
                                    ToastUtils.showToast("还没有评论");
                                }
                            } else {
                                mListBeanList.addAll(response.getResult().getComment_list());
                                mTwinklingRefreshLayout.setEnableLoadmore(true);
                                mTwinklingRefreshLayout.setEnableLoadmore(true);
                            }
                            // The header counts are rewritten from every successful page,
                            // including an empty one.
                            setHeadData(response.getResult());
                        } else {
                            // On a non-success status, the server's message is shown and the list
                            // is left as it was.
                            ToastUtils.showToast(response.getMsg());
                        }

                        // Notifies the adapter at once, as the list has just changed, and again
                        // 300 ms later. This also happens on a non-success status, when the list
                        // is unchanged.
                        mRecommendListLvAdapter.notifyDataSetChanged();
                        // new Handler() posts to the Looper of the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecommendListLvAdapter.notifyDataSetChanged();
                            }
                        }, 300);
                    }
                });
    }

    /**
     * 设置头部数据
     *
     * @param result
     */
    private void setHeadData(BookRecommendEntity.ResultBean result) {

        // For example, a comment_num of 12 gives "12条评论".
        String commentNum = result.getComment_num() + "条评论";
        mHeadViewHolder.mHeaderBookAllCommentTv.setText(commentNum);

        // For example, a reward count of 5 gives "打赏区（5）".
        String rewNum = "打赏区" + "（" + result.getComment_reward_num() + "）";
        mHeadViewHolder.mHeaderBookRewardNumTv.setText(rewNum);

        // With no max reward amount, the recent-reward line keeps whatever text it had before.
        if (!TextUtils.isEmpty(result.getComment_reward_max_money())) {
            // An empty name falls back to "游客".
            String maxUser = TextUtils.isEmpty(result.getComment_reward_max_name()) ? "游客" : result.getComment_reward_max_name();
            String recentRew = maxUser + "打赏" + result.getComment_reward_max_money() + "朵玫瑰";
            mHeadViewHolder.mHeaderBookHotRecentRewardTv.setText(recentRew);
        }

        String hotCommentNum = "热评区（" + result.getComment_hot_num() + "）";
        mHeadViewHolder.mHeaderBookHotCommentNumTv.setText(hotCommentNum);

        // The circular avatar is loaded only when a picture address is present. Otherwise the
        // previous image stays.
        if (!TextUtils.isEmpty(result.getComment_hot_pic())) {
            ImageByGlide.setCircleImage(this, result.getComment_hot_pic(), mHeadViewHolder.mHeaderRecentHotCommentCv, 0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            //点赞
            case 19001:
                // The event data is a comment id. The loop does not break, so every loaded row
                // with that id is marked as liked and its laud value is raised by one, for example
                // "7" to "8". A non-numeric laud makes Integer.parseInt throw.
                String praiseId = (String) event.getData();
                for (BookRecommendEntity.ResultBean.CommentListBean bean : mListBeanList) {
                    if (bean.getId().equals(praiseId)) {
                        bean.setIs_laud(1);
                        bean.setLaud(String.valueOf(Integer.parseInt(bean.getLaud()) + 1));
                        mRecommendListLvAdapter.notifyDataSetChanged();
                    }
                }
                break;
            //回复加1
            case 19002:
                String replyId = (String) event.getData();
                for (BookRecommendEntity.ResultBean.CommentListBean bean : mListBeanList) {
                    if (bean.getId().equals(replyId)) {
                        // Raises reply_num on each matching row, for example "3" to "4". As with
                        // laud, the value must parse as an int.
                        bean.setReply_num(String.valueOf(Integer.parseInt(bean.getReply_num()) + 1));
                        mRecommendListLvAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

}
