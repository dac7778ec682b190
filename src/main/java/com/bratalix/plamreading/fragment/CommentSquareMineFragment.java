/*
 * Lists the signed-in user's book comment threads, one row per book with its reply count, and
 * opens a book's recommendation page when a row is tapped. The base class calls initAllViews
 * first, which builds the adapter and sends the first request; reLoadData only resends the
 * request. Each successful response is compared with the previous response stored in
 * Constants.sLocalACache. Books whose reply count changed are flagged as updating and moved to the
 * top, then the new response replaces the cached one. The fragment field list is the only list the
 * adapter is built on, and it is refilled in place on each successful load.
 */
package com.bratalix.plamreading.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.personal.BookRecommendListActivity;
import com.bratalix.plamreading.adapter.CommentSquareMineLvAdapter;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.BookDetailsEntity;
import com.bratalix.plamreading.entity.CommentSquareMineEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CommentSquareMineFragment extends BaseFragment {


    /**
     * Handed to the adapter once at construction and only ever cleared and refilled, never
     * reassigned, so notifyDataSetChanged is enough to refresh the ListView. The click handler
     * indexes into it by row position, so its order must match the rows.
     */
    private List<CommentSquareMineEntity.ResultBean> mResultBeans = new ArrayList<>();
    /**
     * Created only in the logged-in branch of initAllViews; getMineList expects it to exist.
     */
    private CommentSquareMineLvAdapter mCommentSquareMineLvAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is registered before delegating to the base class's onCreateView.
        setContextView(R.layout.fragment_comment_square_mine);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onInvisible() {


    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void reLoadData() {
        getMineList();

    }

    @Override
    protected void initAllViews() {
        // Signed-out users get only the empty view: no adapter, no click handler and no request.
        // getMineList reads the user's id and token, so it needs a signed-in user.
        if (!Constants.isLogin()) {
            showEmptyView();
        } else {
            // The loading view stays up until the response callback switches to the content, empty
            // or retry view.
            showLoadView();
            TwinklingRefreshLayout refresh = ((TwinklingRefreshLayout) rootView.findViewById(R.id.twinklingRefreshLayout));
            // Pull-to-refresh and load-more are both turned off, so the list changes only when
            // getMineList runs again.
            refresh.setEnableRefresh(false);
            refresh.setEnableLoadmore(false);
            refresh.setOverScrollRefreshShow(false);
            refresh.setOverScrollBottomShow(false);

            ListView commentSquareLv = ((ListView) rootView.findViewById(R.id.comment_square_lv));
            mCommentSquareMineLvAdapter = new CommentSquareMineLvAdapter(getSoftReferenceContext(), mResultBeans);
            commentSquareLv.setAdapter(mCommentSquareMineLvAdapter);
            refresh.setEnableRefresh(false);
            refresh.setOverScrollRefreshShow(false);
            ViewsUtils.setRefreshLayoutHead(getSoftReferenceContext(), refresh);
            commentSquareLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    CommentSquareMineEntity.ResultBean resultBean = mResultBeans.get(position);
                    BookDetailsEntity.ResultBean.BookInfoBean bookInfoBean = new BookDetailsEntity.ResultBean.BookInfoBean();
                    // String.valueOf turns each book field into text, and a null object becomes
                    // the text "null". The author is stored in the contact field.
                    bookInfoBean.setId(String.valueOf(resultBean.getG_book().getId()));
                    bookInfoBean.setTitle(String.valueOf(resultBean.getG_book().getTitle()));
                    bookInfoBean.setPic(String.valueOf(resultBean.getG_book().getPic()));
                    bookInfoBean.setContact(String.valueOf(resultBean.getG_book().getAuthor()));
                    // The shared map is cleared first so that extras left by an earlier navigation
                    // are not passed along. The book is then sent under the key "book_info".
                    MapUtils.clean();
                    MapUtils.getMap().put("book_info", bookInfoBean);
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookRecommendListActivity.class, MapUtils.getMap());
                }
            });
            getMineList();
        }
    }

    /**
     * 获取我的评论评论
     */
    private void getMineList() {
        // Builds a GET query from the user's id and token, the app's version code and a fixed
        // source value.
        StringBuilder urlStringBuilder = new StringBuilder("https://api.book-portal.example/api/bookCmt/myBookAddCmt");
        urlStringBuilder.append("?uid=").append(Constants.UserInfo.getResult().getId());
        urlStringBuilder.append("&token=").append(Constants.UserInfo.getResult().getToken());
        urlStringBuilder.append("&bvc=").append(AppUtils.getVersionCode(getSoftReferenceContext()));
        urlStringBuilder.append("&source=").append("10000");
        // the session token is masked before logging
        LogUtils.d(urlStringBuilder.toString().replace("&token=" + Constants.UserInfo.getResult().getToken(), "&token=***"));
        OkHttpUtils
                .get()
                .url(urlStringBuilder.toString())
                .build()
                .execute(new EntityCallback<CommentSquareMineEntity>((new JsonGenericsSerializable())) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or parsing failure shows the retry view and leaves the list
                        // and the cache unchanged.
                        showReDoView();
                    }

                    @Override
                    public void onResponse(CommentSquareMineEntity response, int id) {
                        // A null response changes nothing, so whichever view is showing stays up.
                        if (response == null) {
                            return;
                        }
                        // A re-login result code shows the re-login dialog only while the host
                        // activity still exists and is not destroyed. It skips the dialog if it is
                        // already added. The list and the cache are left as they were.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (getReferenceActivity() != null && !getReferenceActivity().isDestroyed()) {
                                if (!ReLoginDialog.newInstance().isAdded()) {
                                    ReLoginDialog.newInstance().show(getReferenceActivity().getFragmentManager(), "re_login");
                                }
                            }
                            return;
                        }
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            // An empty result shows the empty view and skips the cache write
                            // below, so the last non-empty result stays the baseline.
                            if (response.getResult().isEmpty()) {
                                showEmptyView();
                            } else {
                                showRootView();
                                // Reads the result list saved by the previous successful load. It
                                // is null before the first save.
                                List<CommentSquareMineEntity.ResultBean> resultBeenLocalList = ((List<CommentSquareMineEntity.ResultBean>) Constants.sLocalACache.getAsObject(StaticKey.ACacheKey.COMMENT_SQUARE_MINE));

                                // With no baseline nothing is flagged, and the rows keep the
                                // server's order.
                                if (resultBeenLocalList == null || resultBeenLocalList.isEmpty()) {
                                    LogUtils.d("本地记录为空");
                                    mResultBeans.clear();
                                    mResultBeans.addAll(response.getResult());
                                    mCommentSquareMineLvAdapter.notifyDataSetChanged();
                                } else {
                                    List<CommentSquareMineEntity.ResultBean> updatedBeans = new ArrayList<>();
                                    List<CommentSquareMineEntity.ResultBean> otherBeans = new ArrayList<>();
                                    // Sorts the response into two lists. Books found in the cache
                                    // with a different reply_totle go to updatedBeans and are
                                    // marked updating. All others go to otherBeans, including
                                    // books missing from the cache. Response order is kept within
                                    // each group. For example, with online counts A=3, B=5, C=1
                                    // and cached counts A=3, B=4, the list becomes B (updating),
                                    // A, C.
                                    for (CommentSquareMineEntity.ResultBean bean1 : response.getResult()) {
                                        boolean breakFlag = false;
                                        for (CommentSquareMineEntity.ResultBean bean2 : resultBeenLocalList) {
                                            if (bean1.getBid() == bean2.getBid()) {
                                                LogUtils.d("书籍id=" + bean1.getBid() + "| 在线：" + bean1.getReply_totle() + "| 本地：" + bean2.getReply_totle());
                                                // A cached entry with the same bid and the same
                                                // count does not stop the inner loop. A later cached
                                                // entry with that bid and a different count can
                                                // still flag the book.
                                                if (bean1.getReply_totle() != bean2.getReply_totle()) {
                                                    breakFlag = true;
                                                    bean1.setUpdating(true);
                                                    updatedBeans.add(bean1);
                                                    break;
                                                }
                                            }
                                        }
                                        // breakFlag puts each response item in exactly one of the
                                        // two lists, so none is lost or duplicated.
                                        if (!breakFlag) {
                                            otherBeans.add(bean1);
                                        }

                                    }

                                    mResultBeans.clear();
                                    mResultBeans.addAll(updatedBeans);
                                    mResultBeans.addAll(otherBeans);
                                    mCommentSquareMineLvAdapter.notifyDataSetChanged();
                                }

                                // The new result becomes the baseline. A book flagged on this load
                                // is compared against its new count next time, so it is flagged
                                // again only if its count changes again.
                                Constants.sLocalACache.put(StaticKey.ACacheKey.COMMENT_SQUARE_MINE, (Serializable) response.getResult());

                            }
                        } else {
                            // Any other result code is shown as an empty list.
                            showEmptyView();
                        }
                    }
                });
    }
}
