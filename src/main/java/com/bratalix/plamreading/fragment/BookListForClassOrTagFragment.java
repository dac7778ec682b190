/*
 * Loads one paged book list into a pull-to-refresh ListView. onCreateView copies the fragment
 * arguments into fields, and the first visible moment triggers getBookList. Pull-down resets pager
 * to 1 and load-more raises it, while setSex and reLoadData both restart from page 1. getBookList
 * posts the signed query, and its callback either replaces the list for page 1 or appends to it,
 * then chooses the empty, retry or list view and turns load-more on or off.
 */
package com.bratalix.plamreading.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.adapter.TypeFreeLvAdapter;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.entity.ClassifyTagListEntity;
import com.bratalix.plamreading.publics.Api;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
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

/**
 * One tab of ClassifyListForTypesOrTagsActivity: the books of a category (type "u" with cid), a tag
 * (type "1" with kw), a zone (type y/x/w/m) or the monthly library, in one order ("utime", "week" or
 * "end"), paged from class.php.
 */
public class BookListForClassOrTagFragment extends BaseFragment {
    /**
     * The adapter is given this same list, so change it in place and call notifyDataSetChanged;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();
    private TypeFreeLvAdapter mTypeFreeLvAdapter;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * A 1-based page number sent as "p"; page 1 replaces the rows, and any higher page appends to
     * them.
     */
    private int pager = 1;
    /**
     * These come from the arguments; the monthly newInstance stores no cid, type or kw, so those
     * read null in that case.
     */
    private String sex;
    private String cid;
    private String order;
    private String type;
    private String kw;
    /**
     * The monthly library takes no cid, type or kw.
     */
    private boolean isMonthly;

    /**
     * Used for the monthly library and stores only sex, order and the monthly flag.
     */
    public static BookListForClassOrTagFragment newInstance(String sex, String order, boolean isMonthly) {
        BookListForClassOrTagFragment fragment = new BookListForClassOrTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        bundle.putString("order", order);
        bundle.putBoolean("monthly", isMonthly);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static BookListForClassOrTagFragment newInstance(String sex, String cid, String order, String type, String kw) {
        BookListForClassOrTagFragment fragment = new BookListForClassOrTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        bundle.putString("cid", cid);
        bundle.putString("order", order);
        bundle.putString("type", type);
        bundle.putString("kw", kw);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A new channel reloads the list from its first page.
     */
    public void setSex(String sex) {
        // Requests at once, whether or not the page is visible, and leaves isFirstLoadData as it
        // is.
        this.sex = sex;
        pager = 1;
        getBookList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        sex = bundle.getString("sex");
        cid = bundle.getString("cid");
        order = bundle.getString("order");
        type = bundle.getString("type");
        kw = bundle.getString("kw");
        isMonthly = bundle.getBoolean("monthly");
        setContextView(R.layout.fragment_book_list_for_class_or_tag);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        // The loading view stays until an error or a response switches to another view.
        showLoadView();
        ListView listView = (ListView) rootView.findViewById(R.id.book_lv);
        // The adapter's rows open the book detail themselves.
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(getSoftReferenceContext(), 0, mBookListItemBeans);
        listView.setAdapter(mTypeFreeLvAdapter);
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(getSoftReferenceContext(), mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Re-enabled here because an earlier empty page may have turned load-more off.
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                pager = 1;
                getBookList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Raised before the request is sent; onError steps it back so the failed page is
                // asked for again.
                pager++;
                getBookList();
            }
        });
    }

    @Override
    protected void onVisible() {
        // The first time the page is shown with its views ready, its first page is loaded.
        if (!isPrepared || !isVisible || !isFirstLoadData) {
            return;
        }
        // Cleared before the request, so showing the page again does not refetch; later loads come
        // only from pulls, reLoadData or setSex.
        isFirstLoadData = false;
        getBookList();
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public void reLoadData() {
        pager = 1;
        getBookList();
    }

    private void getBookList() {
        // key is computed from this verify value and both are sent, so the two must stay paired.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("key", key);
        params.put("verify", verify);
        params.put("sex_channel", sex);
        params.put("o", order); //排序方式
        params.put("p", String.valueOf(pager)); //页码
        // The monthly library is asked for as type "by" (包月), the code the rank lists use.
        params.put("type", isMonthly ? "by" : type);
        params.put("cid", cid);
        params.put("kw", kw);
        // params is replaced by the map CheckParams.checkNull returns, and that map is what gets
        // posted.
        params = CheckParams.checkNull(params);
        LogUtils.d(Api.BOOK_CLASS);
        LogUtils.d(params);
        // Tagged with this fragment so OkHttpUtils can cancel its requests by tag.
        OkHttpUtils.post().url(Api.BOOK_CLASS).params(params).tag(this).build()
            .execute(new EntityCallback<ClassifyTagListEntity>(new JsonGenericsSerializable()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Both indicators are stopped because this path does not know whether a
                    // refresh or a load-more was running.
                    mTwinklingRefreshLayout.finishRefreshing();
                    mTwinklingRefreshLayout.finishLoadmore();
                    // With nothing shown, the retry view replaces the page; with rows shown, they
                    // stay and only a toast appears. Example: load-more for page 3 fails, pager
                    // drops back to 2, and the next load-more asks for page 3 again.
                    if (mBookListItemBeans.isEmpty()) {
                        showReDoView();
                    } else {
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                        // The same page is asked for again on the next pull.
                        if (pager != 1) {
                            pager--;
                        }
                    }
                }

                @Override
                public void onResponse(ClassifyTagListEntity response, int id) {
                    // A null response leaves the list and the views as they are.
                    if (response == null) {
                        return;
                    }
                    // pager shows which gesture started this request, so only that indicator is
                    // stopped.
                    if (pager == 1) {
                        mTwinklingRefreshLayout.finishRefreshing();
                    } else {
                        mTwinklingRefreshLayout.finishLoadmore();
                    }
                    // Comparing from the constant side means a null status gives false instead of
                    // an exception.
                    if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                        if (pager == 1) {
                            // Cleared only for page 1, so a refresh replaces the rows and later
                            // pages append to them.
                            mBookListItemBeans.clear();
                        }
                        mBookListItemBeans.addAll(response.getResult().getBook_list());
                        mTypeFreeLvAdapter.notifyDataSetChanged();
                        // This happens only when page 1 comes back empty, since later pages add to
                        // rows already there; it returns before touching load-more.
                        if (mBookListItemBeans.isEmpty()) {
                            showEmptyView();
                            return;
                        }
                        showRootView();
                        // An empty page is the end of the list.
                        if (response.getResult().getBook_list().isEmpty()) {
                            // Example: page 4 returns no books, so the rows from pages 1 to 3 stay
                            // and load-more turns off with the end-of-list footer.
                            mTwinklingRefreshLayout.setEnableLoadmore(false);
                            ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {
                            // A non-empty page keeps load-more on and restores the normal footer.
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        }
                    } else if (mBookListItemBeans.isEmpty()) {
                        // Reached on a failed status only when nothing is shown; with rows on
                        // screen, a failed status leaves them unchanged.
                        showEmptyView();
                    }
                }
            });
    }
}
