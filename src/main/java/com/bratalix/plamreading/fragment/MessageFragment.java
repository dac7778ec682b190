/*
 * Shows one of three paged lists, chosen by an integer argument: system messages (type 1), or
 * comment lists (types 2 and 3) fetched from two different endpoints. initAllViews builds the
 * adapter for the chosen type and starts the first fetch. Pull-to-refresh resets page to 1 and
 * load-more increments it, then both call the same fetch method; its callback clears the backing
 * list only for page 1 and appends otherwise. The page counter and the two backing lists are
 * fields shared by the request builders and the response callbacks, so page must be set before
 * each fetch. EventBus events update like and reply counts of comment rows in place.
 */
package com.bratalix.plamreading.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.activity.book.BookListDetailActivity;
import com.bratalix.plamreading.activity.personal.RecommendDetailActivity;
import com.bratalix.plamreading.adapter.MessageCommendAdapter;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.BookRecommendEntity;
import com.bratalix.plamreading.entity.MessageCommendEntity;
import com.bratalix.plamreading.entity.SystemMassageEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.TimeUtils;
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

/**
 * A fragment representing a list of Items.
 */
public class MessageFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the page type and onCreate reads it back.
     */
    public static final String TYPE = "type";
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * Built only for type 1; it stays null for types 2 and 3.
     */
    private LvAdapter mLvAdapter;
    /**
     * One adapter serves both comment types; it stays null for type 1, so only code reached for
     * types 2 and 3 may touch it.
     */
    private MessageCommendAdapter mMessageCommendAdapter;
    /**
     * Stays 0 when no arguments were set; then none of the type switches match, no adapter is
     * built and nothing is loaded.
     */
    private int type = 0;   // 页面类型 1 是公告 2 是我的评论 3 是回复我的

    /**
     * The type travels in the fragment arguments rather than a constructor parameter, so the
     * framework can recreate the fragment with its no-arg constructor and onCreate still finds the
     * type.
     */
    public static MessageFragment newInstance (int fragmentType) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, fragmentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type keeps its default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
        }

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard stops a second onCreateView, for example when the view is rebuilt, from
        // registering again; EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_item_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Repeats the fetch for the current type without touching page, so a retry asks again for the
     * page that was last requested.
     */
    @Override
    public void reLoadData () {
        switch (type) {
            case 1:
                getMassage();
                break;
            case 2:
                getMyCommend();
                break;
            case 3:
                getReply();
                break;
        }
    }

    @Override
    protected void initAllViews () {
        mTwinklingRefreshLayout = rootView.findViewById(R.id.twinklingRefreshLayout);
        mTwinklingRefreshLayout.setOverScrollRefreshShow(false);
        ViewsUtils.setRefreshLayoutHead(getSoftReferenceContext(), mTwinklingRefreshLayout);
        // Both gestures change page before fetching. The response callback reads page to decide
        // whether to clear the list and which spinner to finish.
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh (TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Page 1 makes the response handler clear the list before adding rows and finish
                // the refresh spinner rather than the load-more one.
                page = 1;
                switch (type) {
                    case 1:
                        getMassage();
                        break;
                    case 2:
                        getMyCommend();
                        break;
                    case 3:
                        getReply();
                        break;
                }
            }

            @Override
            public void onLoadMore (TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // For example, page goes from 2 to 3. If that request fails while rows are
                // showing, onError returns page to 2, so the next load-more asks for page 3 again.
                page++;
                switch (type) {
                    case 1:
                        getMassage();
                        break;
                    case 2:
                        getMyCommend();
                        break;
                    case 3:
                        getReply();
                        break;
                }

            }
        });
        // A tap is routed by type. position indexes straight into that type's backing list,
        // because each adapter is built over that same list object.
        final ListView listView = rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                ViewsUtils.setViewNotDoubleClick(view);
                switch (type) {
                    case 1:
                        type1ClickAction(position);
                        break;
                    case 2:
                        type2ClickAction(position);
                        break;
                    case 3:
                        type3ClickAction(position);
                        break;
                }
            }
        });
        // Each adapter is created over the field list itself, not a copy, so rows change through
        // clear or addAll on that list followed by notifyDataSetChanged. The first fetch is
        // started right after the adapter is set.
        switch (type) {
            case 1:
                // A resource id of 0 does no harm here, because LvAdapter's getView inflates its
                // own row layout and never uses the id passed to ArrayAdapter.
                mLvAdapter = new LvAdapter(getSoftReferenceContext(), 0, mMessageListBeans);
                listView.setAdapter(mLvAdapter);
                getMassage();
                break;
            case 2:
                mMessageCommendAdapter = new MessageCommendAdapter(getSoftReferenceContext(), 0, mCommentListBeans);
                // Types 2 and 3 set up the adapter the same way; they differ only in the type
                // passed to it and in the fetch they start.
                mMessageCommendAdapter.setType(type);
                listView.setAdapter(mMessageCommendAdapter);
                getMyCommend();
                break;
            case 3:
                mMessageCommendAdapter = new MessageCommendAdapter(getSoftReferenceContext(), 0, mCommentListBeans);
                mMessageCommendAdapter.setType(type);
                listView.setAdapter(mMessageCommendAdapter);
                getReply();
                break;
        }
    }

    /**
     * Routes a tapped message by its string type field. Cases "1" to "4" are handled, and any
     * other value falls through, so the tap does nothing. tid is the id handed on in cases "2" to
     * "4". Cases "3" and "4" open the same activity; "4" adds a "type" entry of "zt" to tell them
     * apart.
     */
    private void type1ClickAction (int position) {
        final SystemMassageEntity.ResultBean.MessageListBean bean = mMessageListBeans.get(position);
        switch (bean.getType()) {
            case "1": // 跳转充值中心
                SkipActivityUtil.skipToPayActivity(getSoftReferenceContext());
                break;
            case "2": // 推荐书籍
                // The map is cleared first, so entries left by an earlier navigation, such as the
                // "type" key from case "4", don't go along to this activity.
                MapUtils.clean();
                MapUtils.getMap().put("book_id", bean.getTid());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class,
                        MapUtils.getMap());
                break;
            case "3": // 书单
                MapUtils.clean();
                MapUtils.getMap().put("id", bean.getTid());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListDetailActivity.class,
                        MapUtils.getMap());
                break;
            case "4": //  专题
                MapUtils.clean();
                MapUtils.getMap().put("type", "zt");
                MapUtils.getMap().put("id", bean.getTid());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListDetailActivity.class,
                        MapUtils.getMap());
                break;

        }
    }

    /**
     * Type 2 lists the user's own comments, so the logged-in user's id is written into the bean
     * before it is passed on. This changes the list entry itself, not a copy.
     */
    private void type2ClickAction (int position) {
        mCommentListBeans.get(position).setUid(Constants.UserInfo.getResult().getId());
        MapUtils.clean();
        MapUtils.getMap().put("bean", mCommentListBeans.get(position));
        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RecommendDetailActivity.class,
                MapUtils.getMap());
    }

    /**
     * Unlike type 2, the bean is passed on unchanged.
     */
    private void type3ClickAction (int position) {
        MapUtils.clean();
        MapUtils.getMap().put("bean", mCommentListBeans.get(position));
        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RecommendDetailActivity.class,
                MapUtils.getMap());
    }

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach () {
        super.onDetach();
    }

    /**
     * Fetches one page of the user's comments into mCommentListBeans. time is captured once and
     * used both to derive key and as verify, so the two values always belong together. The page
     * number is sent as "p".
     */
    private void getMyCommend () {
        final String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", time);
        map.put("p", String.valueOf(page));
        // A logged-out request is sent without uid or token.
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
        }
        LogUtils.d("https://api.example/p/member_comment.php");
        OkHttpUtils.post().url("https://api.example/p/member_comment.php").params(map)
                .build().execute(new EntityCallback<MessageCommendEntity>(new JsonGenericsSerializable()) {
            // Both spinners are stopped, and refresh and load-more are re-enabled, so the user can
            // retry with a gesture. An empty list is replaced by the retry view. Existing rows
            // stay visible with a toast.
            @Override
            public void onError (Call call, Exception e, int id) {
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                mTwinklingRefreshLayout.setEnableRefresh(true);
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                if (mCommentListBeans.isEmpty()) {
                    showReDoView();
                } else {
                    ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    // Page 1 is never decremented, so page stays at 1 or more. A failed load of
                    // page 3 leaves page at 2.
                    if (page != 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onResponse (MessageCommendEntity entity, int id) {
                if (entity == null) {
                    return;
                }
                // A relogin status finishes the refresh or load-more spinner and returns before
                // the list is touched; at most one relogin dialog is shown, and none once the
                // activity is gone.
                if (entity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                    mTwinklingRefreshLayout.finishRefreshing();
                    mTwinklingRefreshLayout.finishLoadmore();
                    if (getReferenceActivity() == null || getReferenceActivity().isDestroyed() || ReLoginDialog
                            .newInstance().isAdded()) {
                        return;
                    }
                    ReLoginDialog.newInstance().show(getReferenceActivity().getFragmentManager(), "re_login");
                    return;
                }
                // page tells which gesture started this request: 1 was a refresh, and anything
                // higher was a load-more.
                if (page == 1) {
                    mTwinklingRefreshLayout.finishRefreshing();
                } else {
                    mTwinklingRefreshLayout.finishLoadmore();
                }
                // Load-more and the bottom overscroll are switched off while the list is rebuilt.
                // Only the success branch turns load-more back on.
                mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                mTwinklingRefreshLayout.setEnableLoadmore(false);
                // Page 1 replaces the rows and later pages append. For example, 10 rows from page
                // 1 and then 10 from page 2 give 20 rows. A null result on page 1 leaves the list
                // empty, but the root view is still shown.
                if (StaticKey.ResultCode.SUCCESS_CODE.equals(entity.getStatus())) {
                    showRootView();
                    if (page == 1) {
                        mCommentListBeans.clear();
                    }
                    if (entity.getResult() != null) {
                        mCommentListBeans.addAll(entity.getResult());
                    }
                    mTwinklingRefreshLayout.setEnableLoadmore(true);
                    ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                } else {
                    if (mCommentListBeans.isEmpty()) {
                        showEmptyView();
                    } else {
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                    }
                }

                // The adapter is refreshed at once, with the list mutation; the overscroll
                // re-enable waits 300 ms, and overscroll was switched off above, so the bottom
                // bounce only returns once the new rows are drawn.
                // Both comment types share this adapter, which is only set for types 2 and 3,
                // matching the only callers.
                mMessageCommendAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    public void run () {
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                    }
                }, 300);
            }
        });
    }

    /**
     * Same request and callback flow as getMyCommend, but against the reply endpoint. Results fill
     * the same mCommentListBeans, which works because a fragment instance only ever runs one of
     * the two fetches.
     */
    private void getReply () {
        final String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", time);
        map.put("p", String.valueOf(page));
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
        }
        LogUtils.d("https://api.example/p/member_comment_reply.php");
        OkHttpUtils.post().url("https://api.example/p/member_comment_reply.php").params(map)
                .build().execute(new EntityCallback<MessageCommendEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError (Call call, Exception e, int id) {
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                mTwinklingRefreshLayout.setEnableRefresh(true);
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                if (mCommentListBeans.isEmpty()) {
                    showReDoView();
                } else {
                    ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    if (page != 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onResponse (MessageCommendEntity entity, int id) {
                if (entity == null) {
                    return;
                }
                if (entity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                    mTwinklingRefreshLayout.finishRefreshing();
                    mTwinklingRefreshLayout.finishLoadmore();
                    if (getReferenceActivity() == null || getReferenceActivity().isDestroyed() || ReLoginDialog
                            .newInstance().isAdded()) {
                        return;
                    }
                    ReLoginDialog.newInstance().show(getReferenceActivity().getFragmentManager(), "re_login");
                    return;
                }
                if (page == 1) {
                    mTwinklingRefreshLayout.finishRefreshing();
                } else {
                    mTwinklingRefreshLayout.finishLoadmore();
                }
                mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                mTwinklingRefreshLayout.setEnableLoadmore(false);
                if (StaticKey.ResultCode.SUCCESS_CODE.equals(entity.getStatus())) {
                    showRootView();
                    if (page == 1) {
                        mCommentListBeans.clear();
                    }
                    if (entity.getResult() != null) {
                        mCommentListBeans.addAll(entity.getResult());
                    }
                    mTwinklingRefreshLayout.setEnableLoadmore(true);
                    ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                } else {
                    if (mCommentListBeans.isEmpty()) {
                        showEmptyView();
                    } else {
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                    }
                }

                mMessageCommendAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    public void run () {
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                    }
                }, 300);
            }
        });
    }

    /**
     * Fetches a page of system messages into mMessageListBeans. Besides the signed paging
     * parameters, it sends the app version code as "bvc" and a fixed "source" value. The rows sit
     * one level deeper in the response, under result.message_list.
     */
    private void getMassage () {
        final String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", time);
        map.put("p", String.valueOf(page));
        map.put("bvc", String.valueOf(AppUtils.getVersionCode(getSoftReferenceContext())));
        map.put("source", "10000");
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
        }
        LogUtils.d("https://api.example//system_message.php");
        OkHttpUtils.post().url("https://api.example//system_message.php").params(map).build().execute(
                new EntityCallback<SystemMassageEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError (Call call, Exception e, int id) {
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        if (mMessageListBeans.isEmpty()) {
                            showReDoView();
                        } else {
                            ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string
                                    .network_error));
                            if (page != 1) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onResponse (SystemMassageEntity entity, int id) {
                        if (entity == null) {
                            return;
                        }
                        if (entity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                            mTwinklingRefreshLayout.finishRefreshing();
                            mTwinklingRefreshLayout.finishLoadmore();
                            if (getReferenceActivity() == null || getReferenceActivity().isDestroyed() ||
                                    ReLoginDialog.newInstance()
                                            .isAdded()) {
                                return;
                            }
                            ReLoginDialog.newInstance().show(getReferenceActivity().getFragmentManager(), "re_login");
                            return;
                        }
                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        if (StaticKey.ResultCode.SUCCESS_CODE.equals(entity.getStatus())) {
                            showRootView();
                            if (page == 1) {
                                mMessageListBeans.clear();
                            }
                            // Either level may be absent. Then page 1 leaves an empty list and a
                            // later page adds nothing.
                            if (entity.getResult() != null && entity.getResult().getMessage_list() != null) {
                                mMessageListBeans.addAll(entity.getResult().getMessage_list());
                            }
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {
                            if (mMessageListBeans.isEmpty()) {
                                showEmptyView();
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }
                        }

                        // Only type 1 reaches getMassage, so this is the adapter built for type 1
                        // in initAllViews.
                        mLvAdapter.notifyDataSetChanged();
                        new Handler().postDelayed(new Runnable() {
                            public void run () {
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300);
                    }
                });
    }

    /**
     * Runs on the main thread, so rows and the adapter can be changed directly. Type 1 returns at
     * once because its comment list is empty and its comment adapter is null. The event data is
     * the id of a comment, and every row with that id is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent (MessageEvent event) {
        if (type == 1) {
            return;
        }
        String id;
        switch (event.getMessage()) {
            case 19001: // 点赞
                // The event data is cast to String and compared with each row's id.
                id = (String) event.getData();
                for (BookRecommendEntity.ResultBean.CommentListBean bean : mCommentListBeans) {
                    if (bean.getId().equals(id)) {
                        // Marks the row as liked and adds one to the count, which is stored as a
                        // string: a laud of "7" becomes "8".
                        bean.setIs_laud(1);
                        bean.setLaud(String.valueOf((Integer.parseInt(bean.getLaud())) + 1));
                        mMessageCommendAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 19002: // 回复
                id = (String) event.getData();
                for (BookRecommendEntity.ResultBean.CommentListBean bean : mCommentListBeans) {
                    if (bean.getId().equals(id)) {
                        // The reply count is a string as well: "0" becomes "1".
                        bean.setReply_num(String.valueOf(Integer.valueOf(bean.getReply_num()) + 1));
                        mMessageCommendAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Unregistering in onDestroy rather than when the view goes away keeps events arriving while
     * only the view is torn down. The guard in onCreateView keeps the next registration from
     * doubling up.
     */
    @Override
    public void onDestroy () {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Visibility changes do no work; loading starts from initAllViews and from the refresh
     * gestures.
     */
    @Override
    protected void onInvisible () {
    }

    @Override
    protected void onVisible () {

    }

    /**
     * Draws each system message as a title plus a formatted time. A ViewHolder kept in the row's
     * tag caches the two TextViews, so recycled rows skip findViewById.
     */
    class LvAdapter extends ArrayAdapter<SystemMassageEntity.ResultBean.MessageListBean> {
        LvAdapter (@NonNull Context context, int resource, List<SystemMassageEntity.ResultBean.MessageListBean>
                list) {
            super(context, resource, list);
        }

        /**
         * Defers to ArrayAdapter, which counts the backing list, that is, mMessageListBeans.
         */
        @Override
        public int getCount () {

            return super.getCount();
        }

        @NonNull
        @Override
        public View getView (int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated without attaching it to parent, because ListView attaches rows
            // itself. A recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout
                        .item_system_massage_layout, parent, false);
                holder = new ViewHolder();
                holder.mTitleTv = convertView.findViewById(R.id.massage_context);
                holder.mTimeTv = convertView.findViewById(R.id.massage_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getItem reads the backing list at position. ctime is a numeric string: "90" becomes
            // 90000 ms before formatting.
            SystemMassageEntity.ResultBean.MessageListBean item = getItem(position);
            holder.mTitleTv.setText(item.getTitle());
            // ctime is in seconds
            holder.mTimeTv.setText(TimeUtils.getDateTimeFromMillisecond(Long.parseLong(item.getCtime()) * 1000));
            return convertView;
        }

        class ViewHolder {
            TextView mTitleTv;
            TextView mTimeTv;
        }
    }

    /**
     * Both lists are only cleared and refilled, never reassigned, so the adapters built over them
     * keep seeing their contents. Field initializers run at construction, before any lifecycle
     * method, so it is harmless that they are declared last.
     */
    private List<SystemMassageEntity.ResultBean.MessageListBean> mMessageListBeans = new ArrayList<>();
    /**
     * Backs both comment types; a fragment instance fills it from only one endpoint.
     */
    private List<BookRecommendEntity.ResultBean.CommentListBean> mCommentListBeans = new ArrayList<>();
    /**
     * Page number sent as "p", starting at 1. Refresh resets it, load-more raises it, and a failed
     * later page lowers it again.
     */
    private int page = 1;
}
