/*
 * Shows a book one chapter at a time. setRootView reads the book id and starting index from the
 * intent map, then doSomethingOnCreate loads the book info; on success that loads the grouped
 * chapter list, which is flattened before the start chapter opens. openChapter reads a downloaded
 * file when there is one, else asks the server. showChapter then either shows readable text and
 * saves progress and history, or shows a buy button for a paid chapter. mChapter is the one
 * current index that navigation, bookmarks, purchases and the stale-response check all read.
 * Table-of-contents and balance events come back through onEvent into openChapter and setBuyText.
 */
package com.bratalix.plamreading.activity.book;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.bean.ReadHistoryBean;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.entity.BookChaptersEntity;
import com.bratalix.plamreading.entity.BookDetailsEntity;
import com.bratalix.plamreading.entity.ChapterContentEntity;
import com.bratalix.plamreading.entity.ZDChapterListEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.read.bean.ReadTheme;
import com.bratalix.plamreading.read.bean.support.BookMark;
import com.bratalix.plamreading.read.manager.CacheManager;
import com.bratalix.plamreading.read.manager.SettingManager;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SQLUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 阅读页: one chapter at a time, from CacheManager's files or chapter.php.
 */
public class ReadActivity extends BaseActivity implements View.OnClickListener {

    private String mBookId;
    /**
     * Index into mChapterList; -1 continues from the saved progress, -3 opens the latest chapter.
     */
    private int mChapter;
    /**
     * Null until the book info request succeeds; reLoadData uses that to pick where to restart,
     * and history, the table of contents and the more-books screen read it.
     */
    private BookDetailsEntity.ResultBean.BookInfoBean mBookInfo;
    /**
     * Flat list built by appending each group's chapters in server order, so an index counts
     * across all groups.
     */
    private List<BookChaptersEntity.BookChapterBean> mChapterList = new ArrayList<>();
    /**
     * The chapter list as chapter_list.php groups it; BookChaptersActivity lists it from the shared instance.
     */
    private List<ZDChapterListEntity.ResultBean> mChapterGroups;
    /**
     * Only its theme is used here: 1 is night, any other value day.
     */
    private ReadTheme mReadTheme = new ReadTheme();
    private View mReadLayout;
    private ScrollView mScrollView;
    private TextView mTitleTv, mContentTv, mBuyTv, mThemeTv;
    /**
     * Coins the shown chapter still costs; 0 when it is readable.
     */
    private int mCost;
    /**
     * Set on every resume; onPause measures reading time from it.
     */
    private long mResumeTime;

    /**
     * chapter is an index into the flat chapter list, or -1 or -3 as mChapter describes; both
     * values travel in the map that setRootView reads back.
     */
    public static void startActivity(Context context, String bookId, int chapter) {
        Map<String, Object> map = new HashMap<>();
        map.put("book_id", bookId);
        map.put("chapter", chapter);
        SkipActivityUtil.DoSkipToActivityByClass(context, ReadActivity.class, map);
    }

    @Override
    public void setRootView() {
        // Registered before any request so onEvent gets table-of-contents events; unregistering is
        // left to BaseActivity.onDestroy.
        EventBus.getDefault().register(this);
        initRootView(R.layout.activity_read);
        mBookId = (String) mMap.get("book_id");
        // Unboxes an Integer, so the map must hold "chapter"; startActivity always puts it.
        mChapter = (int) mMap.get("chapter");
    }

    @Override
    public void doSomethingOnCreate() {
        // The content stays hidden until showChapter calls showRootView.
        showLoadView();
        mReadLayout = findViewById(R.id.read_layout);
        mScrollView = (ScrollView) findViewById(R.id.read_sv);
        mTitleTv = (TextView) findViewById(R.id.read_title_tv);
        mContentTv = (TextView) findViewById(R.id.read_content_tv);
        mBuyTv = (TextView) findViewById(R.id.read_buy_tv);
        mThemeTv = (TextView) findViewById(R.id.read_theme_tv);
        mBuyTv.setOnClickListener(this);
        mThemeTv.setOnClickListener(this);
        findViewById(R.id.read_pre_tv).setOnClickListener(this);
        findViewById(R.id.read_next_tv).setOnClickListener(this);
        findViewById(R.id.read_toc_tv).setOnClickListener(this);
        findViewById(R.id.read_mark_tv).setOnClickListener(this);
        findViewById(R.id.read_font_small_tv).setOnClickListener(this);
        findViewById(R.id.read_font_big_tv).setOnClickListener(this);
        // Read before applySetting so the first colors already match the saved theme.
        mReadTheme.theme = SettingManager.getInstance().getReadTheme();
        applySetting();
        getBookInfo();
    }

    @Override
    public void doSomethingOnResume() {
        // Each resume starts a new span, so time spent paused is never counted.
        mResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 上报阅读时长(秒)
        int dur = (int) ((System.currentTimeMillis() - mResumeTime) / 1000);
        if (Constants.isLogin() && dur > 0) {
            PublicApiUtils.postReadTime(this, dur);
        }
    }

    @Override
    public void reLoadData() {
        // Restarts at the step that failed: no book info means the whole chain, info without
        // chapters means the list only, otherwise the current chapter again.
        if (mBookInfo == null) {
            getBookInfo();
        } else if (mChapterList.isEmpty()) {
            getChapterList();
        } else {
            openChapter(mChapter);
        }
    }

    /**
     * Font size and day/night theme as SettingManager keeps them.
     */
    private void applySetting() {
        mContentTv.setTextSize(SettingManager.getInstance().getReadFontSize());
        boolean night = mReadTheme.theme == 1;
        mReadLayout.setBackgroundColor(night ? Color.parseColor("#1E1E1E") : Color.parseColor("#F6F1E4"));
        mTitleTv.setTextColor(night ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        mContentTv.setTextColor(night ? Color.parseColor("#888888") : Color.parseColor("#333333"));
        mThemeTv.setText(night ? "日间" : "夜间");
    }

    private Map<String, String> getReadParams() {
        // verify is a time value and key is derived from it, so both come from this one call.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> map = NetParams.getMap();
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        map.put("source", "10000");
        map.put("bid", mBookId);
        // Without a login the request carries no uid or token.
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
        }
        return map;
    }

    /**
     * The book's title, author and cover, for the history and the more-books screen.
     */
    private void getBookInfo() {
        Map<String, String> map = getReadParams();
        map.put("sex_channel", Constants.sex);
        LogUtils.d("https://api.novel-app.example/book.php");
        OkHttpUtils.post().url("https://api.novel-app.example/book.php").params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<BookDetailsEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(BookDetailsEntity response, int id) {
                        // A null response or a closed screen is dropped, leaving whatever view was
                        // shown.
                        if (response == null || getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            mBookInfo = response.getResult().getBook_info();
                            setTitle(mBookInfo.getTitle());
                            // Chapters are fetched only after the book info arrives, which keeps
                            // mBookInfo non-null whenever a chapter is shown.
                            getChapterList();
                        } else {
                            showReDoView();
                        }
                    }
                });
    }

    private void getChapterList() {
        LogUtils.d("https://api.reader.example/chapter_list.php");
        OkHttpUtils.post().url("https://api.reader.example/chapter_list.php").params(CheckParams.checkNull(getReadParams())).tag(this).build()
                .execute(new EntityCallback<ZDChapterListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(ZDChapterListEntity response, int id) {
                        if (response == null || getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            // Kept by reference: onEvent recognises this reader by comparing the
                            // shared instance with this very list.
                            mChapterGroups = response.getResult();
                            mChapterList.clear();
                            for (ZDChapterListEntity.ResultBean resultBean : response.getResult()) {
                                mChapterList.addAll(resultBean.getChapter_list());
                            }
                            if (mChapterList.isEmpty()) {
                                showEmptyView();
                                return;
                            }
                            // -1 takes the chapter index saved by showChapter; -3 the last index,
                            // e.g. 9 for 10 chapters.
                            if (mChapter == -1) {
                                mChapter = SettingManager.getInstance().getReadProgress(mBookId)[0];
                            } else if (mChapter == -3) {
                                mChapter = mChapterList.size() - 1;
                            }
                            // Clamps any index into range: a saved 15 with 10 chapters opens 9,
                            // and -2 opens 0.
                            openChapter(Math.max(0, Math.min(mChapter, mChapterList.size() - 1)));
                        } else {
                            showReDoView();
                        }
                    }
                });
    }

    /**
     * Shows chapter index from the downloaded file when there is one, else from chapter.php.
     */
    private void openChapter(final int index) {
        // Set before any request so a late answer for an earlier chapter fails the index !=
        // mChapter check, and so showChapter saves this index.
        mChapter = index;
        final BookChaptersEntity.BookChapterBean chapter = mChapterList.get(index);
        // The download cache is keyed by book id and the numeric chapter id.
        File file = CacheManager.getInstance().getChapterFile(mBookId, Integer.parseInt(chapter.getId()));
        if (file.exists()) {
            StringBuilder stringBuilder = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                String line;
                // DownloadChaptersActivity heads the file with the title between two mark lines: shown above, not twice
                for (int i = 0; i < 3; i++) {
                    br.readLine();
                }
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                showChapter(chapter.getTitle(), stringBuilder.toString(), 0);
                return;
            } catch (IOException e) {
                // A read error falls through to the network request below.
                LogUtils.e(e);
            }
        }
        // Shown only on the network path; every callback that returns after a response dismisses
        // it.
        progressDialog.show();
        Map<String, String> map = getReadParams();
        map.put("cid", chapter.getId());
        LogUtils.d("https://api.reader.example/chapter.php");
        OkHttpUtils.post().url("https://api.reader.example/chapter.php").params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<ChapterContentEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        showReDoView();
                    }

                    @Override
                    public void onResponse(ChapterContentEntity response, int id) {
                        if (response == null || getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // Dismissed before the stale check, so a superseded response closes it as
                        // well.
                        progressDialog.dismiss();
                        if (index != mChapter) {
                            // another chapter was asked for since
                            return;
                        }
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                        } else if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            showChapter(response.getResult().getTitle(), response.getResult().getTxt(), 0);
                        } else if (response.getResult() != null && response.getResult().getCost() > 0) {
                            // 付费章节未购买
                            showChapter(response.getResult().getTitle(), response.getMsg(), response.getResult().getCost());
                        } else {
                            showReDoView();
                        }
                    }
                });
    }

    private void showChapter(String title, String text, int cost) {
        showRootView();
        // Set on every show, so a readable chapter resets it to 0 and onEvent stops refreshing the
        // buy text.
        mCost = cost;
        mTitleTv.setText(title);
        mContentTv.setText(text);
        if (cost > 0) {
            mBuyTv.setVisibility(View.VISIBLE);
            setBuyText();
        } else {
            mBuyTv.setVisibility(View.GONE);
            // the page shown is the whole chapter: [chapter, start 0, end = its length]
            SettingManager.getInstance().saveReadProgress(mBookId, mChapter, 0, text.length());
            addReadHistory(title);
        }
        // Each new chapter starts at the top.
        mScrollView.scrollTo(0, 0);
    }

    private void setBuyText() {
        // Logged out, the price is shown; buyChapter sends such users to login first.
        if (Constants.isLogin() && Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers() < mCost) {
            mBuyTv.setText("余额不足，去充值");
        } else {
            mBuyTv.setText("购买本章（" + mCost + "书币）");
        }
    }

    private void addReadHistory(String chapterTitle) {
        ReadHistoryBean bean = new ReadHistoryBean();
        bean.setB_id(mBookId);
        bean.setBook_name(mBookInfo.getTitle());
        bean.setBook_cover_path(mBookInfo.getPic());
        bean.setWriter(mBookInfo.getContact());
        bean.setTime(System.currentTimeMillis());
        bean.setChapter_num(mChapterList.size());
        bean.setRead_chapter(chapterTitle);
        SQLUtils.addReadHistory(bean, true);
    }

    /**
     * Buys the shown chapter with coins (and vouchers), then shows it.
     */
    private void buyChapter() {
        if (!Constants.isLogin()) {
            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
            return;
        }
        // Coins and vouchers count together: 30 coins and 10 vouchers against a cost of 50 gives
        // 40, so the pay screen opens.
        if (Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers() < mCost) {
            SkipActivityUtil.skipToPayActivity(getSoftReferenceContext());
            return;
        }
        progressDialog.show();
        Map<String, String> map = getReadParams();
        // Buys the current chapter only, by its server id.
        map.put("aid", mChapterList.get(mChapter).getId());
        LogUtils.d("https://api.reader.example/p/member_chapter_batch.php");
        OkHttpUtils.post().url("https://api.reader.example/p/member_chapter_batch.php").params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        if (response == null || getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        progressDialog.dismiss();
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                        } else if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            // After the balance refresh the chapter is opened again, now through
                            // the server since it is bought.
                            PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                            openChapter(mChapter);
                        } else {
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Guards each button against a quick second tap.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.read_pre_tv:
                if (mChapter > 0) {
                    openChapter(mChapter - 1);
                } else {
                    ToastUtils.showToast("已经是第一章了");
                }
                break;
            case R.id.read_next_tv:
                // Past the last chapter the reader hands off to the more-books screen with this
                // book's info.
                if (mChapter < mChapterList.size() - 1) {
                    openChapter(mChapter + 1);
                } else {
                    // 读完最后一章
                    mMap.clear();
                    mMap.put("bean", mBookInfo);
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MoreBooksActivity.class, mMap);
                }
                break;
            case R.id.read_toc_tv:
                mMap.clear();
                mMap.put(BookChaptersActivity.BOOK_ID, mBookId);
                mMap.put(BookChaptersActivity.BOOK_NAME, mBookInfo.getTitle());
                mMap.put(BookChaptersActivity.CUR_ID, mChapter);
                // The table-of-contents screen lists the shared instance, and setting it here
                // makes this reader the one onEvent matches.
                ZDChapterListEntity.getInstance().setResult(mChapterGroups);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookChaptersActivity.class, mMap);
                break;
            case R.id.read_mark_tv:
                BookMark bookMark = new BookMark();
                bookMark.title = mTitleTv.getText().toString();
                bookMark.chapter = mChapter;
                // startPos is the scroll offset in pixels; desc is the first 30 characters of the
                // trimmed text, or all of it if shorter.
                bookMark.startPos = mScrollView.getScrollY();
                String text = mContentTv.getText().toString().trim();
                // The toast reports whether SettingManager added the mark.
                bookMark.desc = text.length() > 30 ? text.substring(0, 30) : text;
                ToastUtils.showToast(SettingManager.getInstance().addBookMark(mBookId, bookMark) ? "书签添加成功" : "本章已有书签");
                break;
            case R.id.read_font_small_tv:
                // Steps of 2 clamped to 12..30: at 13 a smaller size gives max(12, 11) = 12.
                SettingManager.getInstance().saveFontSize(Math.max(12, SettingManager.getInstance().getReadFontSize() - 2));
                applySetting();
                break;
            case R.id.read_font_big_tv:
                SettingManager.getInstance().saveFontSize(Math.min(30, SettingManager.getInstance().getReadFontSize() + 2));
                applySetting();
                break;
            case R.id.read_theme_tv:
                // Flips between 1 and 0; any other saved value counts as day and becomes 1.
                mReadTheme.theme = mReadTheme.theme == 1 ? 0 : 1;
                SettingManager.getInstance().saveReadTheme(mReadTheme.theme);
                applySetting();
                break;
            case R.id.read_buy_tv:
                buyChapter();
                break;
        }
    }

    /**
     * 41002: a chapter picked in the table of contents; 41001: a bookmark picked there; only the reader whose
     * chapters it lists, the last to open it, acts on them. 61002: the balance was refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Identity, not equality: another reader that opened the table of contents later replaced
        // the shared list, so this one ignores chapter picks.
        boolean mine = ZDChapterListEntity.getInstance().getResult() == mChapterGroups;
        if (event.getMessage() == 41002 && mine) {
            openChapter((int) event.getData());
        } else if (event.getMessage() == 41001 && mine) {
            openChapter(((BookMark) event.getData()).chapter);
        } else if (event.getMessage() == 61002 && mCost > 0) {
            setBuyText();
        }
    }
}
