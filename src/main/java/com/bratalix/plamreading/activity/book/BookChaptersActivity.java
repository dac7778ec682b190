/*
 * Shows a book's table of contents, in one of two modes picked by the CUR_ID value passed in mMap.
 * When curId is not -1, the chapter list is copied from the shared ZDChapterListEntity instance
 * and shown in a two-tab pager beside the book's saved bookmarks. Picking a chapter or bookmark
 * posts a MessageEvent on EventBus and closes the screen. When curId is -1, the tab bar is hidden
 * and getBookChapters fetches the chapters from the server into a one-page adapter, where a
 * chapter tap opens ReadActivity; reLoadData repeats that request.
 */
package com.bratalix.plamreading.activity.book;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.BookChapterVpAdapter;
import com.bratalix.plamreading.entity.BookChaptersEntity;
import com.bratalix.plamreading.entity.ZDChapterListEntity;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.read.bean.support.BookMark;
import com.bratalix.plamreading.read.manager.SettingManager;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 书籍目录
 */

public class BookChaptersActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Keys read from mMap in doSomethingOnCreate; CUR_ID must map to an Integer, because it is
     * cast and unboxed to int.
     */
    public static final String BOOK_ID = "BOOK_ID";
    public static final String BOOK_NAME = "BOOK_NAME";
    public static final String CUR_ID = "CUR_ID";

    private String bookId;
    private String bookName;
    /**
     * Picks the mode: -1 means fetch from the server, any other value means reuse the chapters
     * already held in ZDChapterListEntity.
     */
    private int curId;
    /**
     * The same list instance is handed to the adapter, so it is filled before the adapter is built
     * and cleared and refilled on each successful fetch.
     */
    private List<BookChaptersEntity.BookChapterBean> mChapterBeanList = new ArrayList<>();
    /**
     * Replaced in onCreate by the list from SettingManager for this book, so clicks index that
     * list rather than this empty one.
     */
    private List<BookMark> mBookMarks = new ArrayList<>();
    private ViewPager mViewPager;

    @Override
    public void reLoadData() {
        getBookChapters();
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_book_chapters);
    }

    @Override
    public void doSomethingOnResume() {
        // Runs on every resume, so the title follows bookName as read in onCreate.
        setTitle(bookName);
    }

    @Override
    public void doSomethingOnCreate() {
        // The content view is shown at once in both modes; in fetch mode a failed request later
        // swaps it for the retry view.
        showRootView();
        if (mMap != null){
            bookId = (String) mMap.get(BOOK_ID);
            bookName = (String) mMap.get(BOOK_NAME);
            curId = (int) mMap.get(CUR_ID);
            // Every link of the singleton chain is checked, so a missing or empty chapter list
            // leaves mChapterBeanList empty instead of failing.
            if (curId != -1 && ZDChapterListEntity.getInstance() != null && ZDChapterListEntity.getInstance().getResult() != null && !ZDChapterListEntity.getInstance().getResult().isEmpty()){
                for ( ZDChapterListEntity.ResultBean resultBean : ZDChapterListEntity.getInstance().getResult()){
                    // Groups are flattened in order: groups of 3 and 5 chapters give a list of 8
                    // entries, indexed 0 to 7.
                    mChapterBeanList.addAll(resultBean.getChapter_list());
                }
            }
            // Bookmarks are loaded in both modes, because both adapters take them.
            mBookMarks = SettingManager.getInstance().getBookMarks(bookId);
        }
        if (!TextUtils.isEmpty(bookName)){
            setTitle(R.id.title,bookName);
        }
        setBackView(R.id.back);
        SlidingTabLayout mTab = (SlidingTabLayout) findViewById(R.id.tol_bar);
        mViewPager = (ViewPager) findViewById(R.id.book_chapter_vp);
        if (curId != -1){
            mTab.setVisibility(View.VISIBLE);
            BookChapterVpAdapter adapter = new BookChapterVpAdapter(this,mChapterBeanList,mBookMarks,bookId,curId);
            adapter.setOnItemClickListener(new BookChapterVpAdapter.OnItemClickListener() {
                @Override
                public void ChapterClick(int position) {
                    // Posts code 41002 with the tapped chapter position, then leaves this screen.
                    EventBus.getDefault().post(new MessageEvent(41002,position));
                    onBackPressed();
                }
                @Override
                public void MarkClick(int position) {
                    // The position indexes mBookMarks, and the BookMark itself is posted with code
                    // 41001.
                    EventBus.getDefault().post(new MessageEvent(41001,mBookMarks.get(position)));
                    onBackPressed();
                }
            });
            mViewPager.setAdapter(adapter);
            // The two string resources label the pager's tabs in the order given.
            String[] mTitles = {getSoftReferenceContext().getResources().getString(R.string.book_chapters_activity_text_1),getSoftReferenceContext().getResources().getString(R.string.book_chapters_activity_text_2)};
            mTab.setViewPager(mViewPager,mTitles);
        }else {
            mTab.setVisibility(View.GONE);
            getBookChapters();
        }
    }

    @Override
    public void onClick(View v) {
        // Throttled before any case is handled.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()){

        }
    }

    private void getBookChapters(){
        // A code-6 MessageEvent is posted before each request is built.
        EventBus.getDefault().post(new MessageEvent(6));
        // The verify value and the key derived from it are sent together in the request.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String,String> params = NetParams.getMap();
        params.put("key",key);
        params.put("verify",verify);
        params.put("bid",bookId);
        // Later steps use the map returned by checkNull, not the one filled above.
        params = CheckParams.checkNull(params);
        LogUtils.d("https://api.reader.example/chapter_list.php");
        LogUtils.d(params);
        // The activity is set as the request tag.
        OkHttpUtils
                .post()
                .url("https://api.reader.example/chapter_list.php")
                .params(params)
                .tag(this)
                .build()
                .execute(new EntityCallback<ZDChapterListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(ZDChapterListEntity response, int id) {
                        // A null body or a destroyed activity returns without changing any view.
                        if (response == null){
                            return;
                        }
                        if (getSoftReferenceActivity().isDestroyed()){
                            return;
                        }
                        // Any status other than the success code shows the retry view.
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
                            showRootView();
                            mChapterBeanList.clear();
                            // Chapters from every result group are concatenated in order, as in
                            // doSomethingOnCreate; an empty result list leaves the page empty.
                            for (ZDChapterListEntity.ResultBean resultBean : response.getResult()) {
                                mChapterBeanList.addAll(resultBean.getChapter_list());
                            }
                            // A fresh adapter is built on each success, and curId is -1 on this
                            // path.
                            BookChapterVpAdapter adapter = new BookChapterVpAdapter(BookChaptersActivity.this,mChapterBeanList,mBookMarks,bookId,curId);
                            // Set to 1 here only; the adapter built in onCreate keeps its default
                            // count.
                            adapter.setCount(1);
                            adapter.setOnItemClickListener(new BookChapterVpAdapter.OnItemClickListener() {
                                @Override
                                public void ChapterClick(int position) {
                                    // The tapped position and the book id are passed to
                                    // ReadActivity; this screen stays open.
                                    ReadActivity.startActivity(BookChaptersActivity.this, bookId,position);
                                }

                                @Override
                                public void MarkClick(int position) {

                                }
                            });
                            mViewPager.setAdapter(adapter);
                        }else {
                            showReDoView();
                        }
                    }

                });
    }
}
