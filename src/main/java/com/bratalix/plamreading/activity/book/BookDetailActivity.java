package com.bratalix.plamreading.activity.book;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.personal.BookRecommendListActivity;
import com.bratalix.plamreading.activity.personal.FansRankActivity;
import com.bratalix.plamreading.activity.personal.MonthlyActivity;
import com.bratalix.plamreading.activity.personal.PostRecommendActivity;
import com.bratalix.plamreading.activity.personal.RecommendDetailActivity;
import com.bratalix.plamreading.activity.personal.TicketActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.adapter.BookDetailGvAdapter;
import com.bratalix.plamreading.adapter.BookDetailMoreLvAdapter;
import com.bratalix.plamreading.adapter.BookDetailPlAdapter;
import com.bratalix.plamreading.adapter.WriterOthersLvAdapter;
import com.bratalix.plamreading.custom_views.ExpandableTextView;
import com.bratalix.plamreading.custom_views.FlowLayout;
import com.bratalix.plamreading.custom_views.GGHDialog;
import com.bratalix.plamreading.custom_views.ObservableScrollView;
import com.bratalix.plamreading.custom_views.ScrollGridView;
import com.bratalix.plamreading.custom_views.ScrollListView;
import com.bratalix.plamreading.custom_views.ScrollViewListener;
import com.bratalix.plamreading.custom_views.calendar.CustomRatingBar;
import com.bratalix.plamreading.entity.BaseBookEntity;
import com.bratalix.plamreading.entity.BookDetailsEntity;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.entity.BookRecommendEntity;
import com.bratalix.plamreading.entity.TopicBean;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.read.manager.BookCaseManager;
import com.bratalix.plamreading.read.manager.SettingManager;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.TimeUtils;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书详情页
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys read from the map extra; BOOK_ID is also the key used when handing a book id to the
     * next detail, comment or download screen.
     */
    public static final String BOOK_ID = "book_id";
    public static final String RECOMMEND_FEAT = "RECOMMEND_FEAT";
    public static final String SUB_RECOMMEND_FEAT = "SUB_RECOMMEND_FEAT";
    public static final String BOOK_LIST_ID = "BOOK_LIST_ID";
    /**
     * Request values sent as bid, feat, sfea and bzid; initData leaves out the last three when
     * they are null or empty and returns without a request while book_id is empty.
     */
    private String book_id = "";
    private String feat = "";
    private String mSFea = "";
    private String mBZid = "";

    private ImageView mBgIv;
    private RelativeLayout mBookInfoLayout;
    private ObservableScrollView mScrollView;
    private ImageView mBookCoverIv;
    private TextView mBookTitleTv;
    private TextView mBookWriterTv;
    private TextView mBookTagTv;
    private TextView mBookPriceTv;
    private ImageView mBookType;

    private TextView mBookStateTv;
    private ExpandableTextView mDaoduTv;
    private TextView mLastChapterTv;
    private TextView mLastUpdateTime;
    private TextView mScoreTv;
    private FlowLayout mTagsFlowLayout;
    private CustomRatingBar mCustomRatingBar;
    private RelativeLayout mRelativeLayout;
    private TextView mActionBarBookTitle;
    private LinearLayout mGGHLayout;
    private View statusView;
    private TextView free_copyright;
    private TextView copyright_name;
    /**
     * Latest successful response. It is null before the first load and again right after
     * onNewIntent, and the share, writer, menu, ticket, award, fans, change and shelf handlers
     * check it before use.
     */
    private BookDetailsEntity mBookDetailsEntity;
    /**
     * The four lists below are the data sets given to the adapters in initViews and
     * initBookInfoViews; they are cleared and refilled in place and then notified, so the adapters
     * keep the same list objects.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();
    private List<BookListItemBean> mWriterOtherListBean = new ArrayList<>();
    private List<TopicBean> mMoreListBean = new ArrayList<>();
    /**
     * Comment preview rows, also edited in place by onEvent when a like or reply event names one
     * of them.
     */
    private List<BookRecommendEntity.ResultBean.CommentListBean> mResultBeanList = new ArrayList<>();
    private ScrollGridView mOtherGv;
    private TextView showAll;

    private BookDetailGvAdapter mBookDetailGvAdapter;
    private WriterOthersLvAdapter mWriterOthersLvAdapter;
    private BookDetailMoreLvAdapter mBookDetailMoreLvAdapter;
    private BookDetailPlAdapter mBookDetailPlAdapter;

    private ScrollListView mOtherLv;
    private ScrollListView mMoreLv;
    private ScrollListView mPl;

    private TextView mAddBookCaseTv;
    private TextView mCacheBookTv;


    private TextView mReadNowTv;
    private LinearLayout copyRight;
    /**
     * Footer row for the comment list, inflated once in findViews and reused on every load; its
     * text shows the total comment count.
     */
    private View footView;
    /**
     * Current page of the eight-book "also read" grid, advanced by change_tv and wrapped to 0 when
     * the next full page would run past the list.
     */
    int others_page = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mMap = (Map<String, Object>) intent.getSerializableExtra("map");
        book_id = (String) mMap.get(BOOK_ID);
        feat = (String) mMap.get(RECOMMEND_FEAT);
        mSFea = (String) mMap.get(SUB_RECOMMEND_FEAT);
        mBZid = (String) mMap.get(BOOK_LIST_ID);
        mScrollView.smoothScrollTo(0, 0);
        // Clearing the entity makes the guarded click handlers ignore taps until the new response
        // arrives, so they cannot act on the previous book.
        mBookDetailsEntity = null;
        initData();
    }

    @Override
    public void reLoadData() {//数据加载失败时重新加载数据
        initData();
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_book_detail);
    }

    @Override
    public void doSomethingOnCreate() {
        // Shows the loading view first; it stays up until a success response calls showRootView,
        // or until onError or a failed status shows the retry view.
        showLoadView();

        isShowActionBar(false);
        setBackView(R.id.back_iv);

        // The ids must be read before initViews, because findViews uses book_id to read the saved
        // reading progress.
        if (mMap != null) {
            book_id = (String) mMap.get(BOOK_ID);
            feat = (String) mMap.get(RECOMMEND_FEAT);
            mSFea = (String) mMap.get(SUB_RECOMMEND_FEAT);
            mBZid = (String) mMap.get(BOOK_LIST_ID);
        }
        // Registration lets onEvent receive shelf and comment events, including the one this
        // screen posts itself when a logged-out user adds the book.
        EventBus.getDefault().register(this);
        AppUtils.fullScreen(this);
        AppUtils.setStatusBarMode(this, true);

        // The strip is given the status-bar height from StatusBarCompat, and the scroll listener
        // tints it together with the custom action bar.
        statusView = findViewById(R.id.status_bar_v);
        RelativeLayout.LayoutParams statusLayoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        statusLayoutParams.height = StatusBarCompat.getStatusBarHeight(this);
        statusView.setLayoutParams(statusLayoutParams);

        mBookInfoLayout = (RelativeLayout) findViewById(R.id.book_info_layout);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.custom_action_bar_layout);

        // Views and adapters must exist before initData, because the response callback writes
        // straight into them.
        initViews();

        initData();
    }

    private void initViews() {
        findViews();
        // Pull-to-refresh, load-more and overscroll are all turned off, so the refresh layout only
        // wraps the scroll view.
        TwinklingRefreshLayout twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setEnableLoadmore(false);
        twinklingRefreshLayout.setEnableRefresh(false);
        //setHeader
        ViewsUtils.setRefreshLayoutHead(this, twinklingRefreshLayout);
        //整体越界回弹
        twinklingRefreshLayout.setEnableOverScroll(false);
        mScrollView = (ObservableScrollView) findViewById(R.id.book_detail_scrollView);
        ((TextView) (findViewById(R.id.critical_layout).findViewById(R.id.head_title_tv))).setText(R.string.book_detail_activity_text_2);

        TextView writeCommend = (TextView) findViewById(R.id.critical_layout).findViewById(R.id.right_tv);
        writeCommend.setVisibility(View.VISIBLE);
        writeCommend.setText(R.string.book_detail_activity_text_1);
        writeCommend.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));

        Drawable pencil = ContextCompat.getDrawable(this, R.drawable.write);
        // setCompoundDrawables draws nothing without bounds, so bounds are set here at four fifths
        // of the intrinsic size, e.g. 30x30 becomes 24x24 with integer division.
        pencil.setBounds(0, 0, pencil.getIntrinsicWidth() * 4 / 5, pencil.getIntrinsicHeight() * 4 / 5);
        writeCommend.setCompoundDrawables(pencil, null, null, null);
        // The write button opens the post screen with only the book id when logged in; otherwise
        // it goes to the login screen.
        writeCommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                if (Constants.isLogin()) {
                    mMap.clear();
                    mMap.put(BOOK_ID, book_id);
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), PostRecommendActivity.class, mMap);
                } else {
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                }
            }
        });

        ((TextView) (findViewById(R.id.others_layout).findViewById(R.id.head_title_tv))).setText(R.string.book_detail_activity_text_3);
        ((TextView) (findViewById(R.id.more_layout).findViewById(R.id.head_title_tv))).setText(R.string.book_detail_activity_text_4);
        ((TextView) (findViewById(R.id.writer_others).findViewById(R.id.head_title_tv))).setText(R.string.book_detail_activity_text_5);
        ((TextView) (findViewById(R.id.copy_info_layout).findViewById(R.id.head_title_tv))).setText(R.string.book_detail_activity_text_6);
        showAll = (TextView) findViewById(R.id.copy_info_layout).findViewById(R.id.right_tv);
        showAll.setVisibility(View.VISIBLE);
        showAll.setText(R.string.book_detail_activity_text_7);
        // The view tag holds the expanded state as a Boolean, starting at false, and the click
        // handler flips it with the label.
        showAll.setTag(false);
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                if (!((Boolean) showAll.getTag())) {
                    showAll.setText(R.string.book_detail_activity_text_8);
                    showAll.setTag(true);
                    copyRight.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 200);
                } else {
                    showAll.setText(R.string.book_detail_activity_text_7);
                    showAll.setTag(false);
                    // On collapse the view first scrolls back by the block's height and hides it
                    // 200 ms later, so the content does not vanish under the scroll.
                    mScrollView.smoothScrollBy(0, -copyRight.getHeight());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            copyRight.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
        });

        copyRight = (LinearLayout) findViewById(R.id.copyright_info_layout);
        // Measuring with zero specs, which are unspecified, gives the hidden block a measured size
        // before it is first shown.
        copyRight.measure(0, 0);

        // Each grid and list item opens its target with the id of the row tapped, read from the
        // backing list at the clicked position.
        mBookDetailGvAdapter = new BookDetailGvAdapter(this, 0, mBookListItemBeans);
        mOtherGv.setAdapter(mBookDetailGvAdapter);
        mOtherGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ViewsUtils.setViewNotDoubleClick(mOtherGv);
                // Tapping a related book starts another BookDetailActivity with a fresh map
                // holding only BOOK_ID; onNewIntent covers the case where this instance receives
                // it.
                MapUtils.clean();
                MapUtils.getMap().put(BOOK_ID, mBookListItemBeans.get(i).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });

        mWriterOthersLvAdapter = new WriterOthersLvAdapter(this, 0, mWriterOtherListBean);
        mOtherLv.setAdapter(mWriterOthersLvAdapter);
        mOtherLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ViewsUtils.setViewNotDoubleClick(mOtherLv);
                MapUtils.clean();
                MapUtils.getMap().put(BOOK_ID, mWriterOtherListBean.get(i).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });

        mBookDetailMoreLvAdapter = new BookDetailMoreLvAdapter(this, 0, mMoreListBean);
        mMoreLv.setAdapter(mBookDetailMoreLvAdapter);
        mMoreLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ViewsUtils.setViewNotDoubleClick(mMoreLv);
                // mMap is cleared and reused as the argument map for the next screen, so after any
                // such click it no longer holds the ids this screen was opened with.
                mMap.clear();
                mMap.put("id", mMoreListBean.get(i).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListDetailActivity.class, mMap);
            }
        });

        // Once the scroll offset passes the top of the ggh block, the custom bar and status strip
        // turn white and the book title appears; above it they use the gradient shape and the
        // title is hidden.
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y > mGGHLayout.getY()) {
                    mRelativeLayout.setBackgroundResource(R.color.white);
                    statusView.setBackgroundResource(R.color.white);
                    mActionBarBookTitle.setVisibility(View.VISIBLE);
                } else {
                    mRelativeLayout.setBackgroundResource(R.drawable.shape_book_detail_bg_2);
                    statusView.setBackgroundResource(R.drawable.shape_book_detail_bg_2);
                    mActionBarBookTitle.setVisibility(View.INVISIBLE);
                }
            }
        });

        //设置背景图大小
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBgIv.getLayoutParams();
        // The blurred cover background takes half of the screen height reported by DpiUtils.
        layoutParams.height = DpiUtils.getHeight() / 2;
        mBgIv.setLayoutParams(layoutParams);

        findViewById(R.id.menu).setOnClickListener(this);
        findViewById(R.id.open_ggh).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        mLastChapterTv.setOnClickListener(this);
        mAddBookCaseTv.setOnClickListener(this);
        mCacheBookTv.setOnClickListener(this);
        mReadNowTv.setOnClickListener(this);

        findViewById(R.id.ticket).setOnClickListener(this);
        findViewById(R.id.award).setOnClickListener(this);
        findViewById(R.id.fans).setOnClickListener(this);
    }

    private void findViews() {
        footView = View.inflate(this, R.layout.book_detail_commend_foot_layout, null);

        mBookType = (ImageView) findViewById(R.id.book_type);
        mBookCoverIv = (ImageView) findViewById(R.id.book_detail_cover_iv);
        mBookTitleTv = (TextView) findViewById(R.id.more_title_tv);
        mBookWriterTv = (TextView) findViewById(R.id.writer_tv);
        mBookWriterTv.setOnClickListener(this);
        mBookTagTv = (TextView) findViewById(R.id.tag_tv);
        mBookPriceTv = (TextView) findViewById(R.id.price_tv);
        mBookStateTv = (TextView) findViewById(R.id.state_tv);
        mDaoduTv = (ExpandableTextView) findViewById(R.id.daodu_tv);


        mLastChapterTv = (TextView) findViewById(R.id.last_chapter_title_tv);
        mLastUpdateTime = (TextView) findViewById(R.id.last_update_time_tv);
        mTagsFlowLayout = (FlowLayout) findViewById(R.id.tags_flow_layout);

        mOtherGv = (ScrollGridView) findViewById(R.id.other_gv);
        mOtherLv = (ScrollListView) findViewById(R.id.others_lv);
        mMoreLv = (ScrollListView) findViewById(R.id.more_lv);
        mPl = (ScrollListView) findViewById(R.id.pl_lv);

        copyright_name = (TextView) findViewById(R.id.copyright_name);
        free_copyright = (TextView) findViewById(R.id.free_copyright);

        mGGHLayout = (LinearLayout) findViewById(R.id.ggh);

        mBgIv = (ImageView) findViewById(R.id.bg_iv);
        mActionBarBookTitle = (TextView) findViewById(R.id.book_title_tv);
        mAddBookCaseTv = (TextView) findViewById(R.id.add_book_case);
        mCacheBookTv = (TextView) findViewById(R.id.cache_book);
        mReadNowTv = (TextView) findViewById(R.id.read_now);

        // Any non-zero value among the three saved progress numbers switches the read button to
        // its continue label.
        int[] progress = SettingManager.getInstance().getReadProgress(book_id);
        if (progress[0] != 0 || progress[1] != 0 || progress[2] != 0) {
            mReadNowTv.setText(R.string.book_detail_activity_text_9);
        }
        mCustomRatingBar = (CustomRatingBar) findViewById(R.id.book_detail_rating_bar);
        mScoreTv = (TextView) findViewById(R.id.score_tv);
        removeFocus();
    }

    /**
     * Turns off focus, normal and in touch mode, on the embedded grid and the three lists.
     */
    private void removeFocus() {
        mOtherGv.setFocusable(false);
        mOtherGv.setFocusableInTouchMode(false);
        mOtherGv.setFocusable(false);
        mOtherGv.setFocusableInTouchMode(false);
        mOtherLv.setFocusable(false);
        mOtherLv.setFocusableInTouchMode(false);
        mMoreLv.setFocusable(false);
        mMoreLv.setFocusableInTouchMode(false);
        mPl.setFocusable(false);
        mPl.setFocusableInTouchMode(false);
    }

    private void initBookInfoViews() {
        // Fills every detail view from mBookDetailsEntity and must run only after a success
        // response has set it. Several setters write the same price view in order, so the later
        // branches win.
        BookDetailsEntity.ResultBean.BookInfoBean bookInfoBean = mBookDetailsEntity.getResult().getBook_info();
        // The star value arrives as a string, so a non-numeric value makes parseFloat throw here.
        mCustomRatingBar.setStar(Float.parseFloat(bookInfoBean.getCmt_star()));
        String format = String.format(getSoftReferenceContext().getResources().getString(R.string.book_detail_activity_text_11), bookInfoBean.getCmt_star(), bookInfoBean.getCmt_star_count());
        mScoreTv.setText(format);

        mBookPriceTv.setTextColor(ContextCompat.getColor(this, R.color.md_grey_800));
        // Default price text is the unit price plus a unit label from resources; the branches
        // below may replace it.
        mBookPriceTv.setText(bookInfoBean.getUnit_price() + getSoftReferenceContext().getResources().getString(R.string.book_detail_activity_text_10));
        // Single-purchase books show the whole-book price: struck original and coloured current
        // price when price_yhj is set and not "0.00", otherwise the original price alone.
        if (bookInfoBean.getSingle_purchase() == 1) {
            mBookType.setImageResource(R.drawable.book_dangou);
            if (!TextUtils.isEmpty(bookInfoBean.getPrice_yhj()) && !bookInfoBean.getPrice_yhj().equals("0.00")) {
                // With price_yj "12.00" and price_yhj "9.00" the text is 原价 12.00元   现价 9.00元; the
                // strike covers up to and including the first 元, and the colour covers the rest.
                String text = "原价 " + bookInfoBean.getPrice_yj().concat("元   现价 ").concat(bookInfoBean.getPrice_yhj()).concat("元");
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(new StrikethroughSpan(), 0, text.indexOf("元") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.monthly_color)), text.indexOf("元") + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBookPriceTv.setText(builder);
            } else {
                mBookPriceTv.setText("全本 ".concat(bookInfoBean.getPrice_yj()).concat("元"));
            }
        }

        if (bookInfoBean.getIs_pref() == 1) {
            // free_end is in seconds, so it is multiplied by 1000 before the comparison with the
            // millisecond clock; a past end time leaves the earlier price text.
            if (Float.valueOf(bookInfoBean.getFree_end()) * 1000 > System.currentTimeMillis()) {
                mBookType.setImageResource(R.drawable.book_tejia);
                String fullUnitPrice = bookInfoBean.getUnit_price();

                String fullUnitPricePre = bookInfoBean.getUnit_price_pre();

                // Everything from the decimal point on is dropped, so "15.50" becomes "15"; a
                // value with no point is used as is.
                String unit_price_book = fullUnitPrice.contains(".") ? bookInfoBean.getUnit_price().substring(0, bookInfoBean.getUnit_price().indexOf(".")) : fullUnitPrice;

                String unit_price_pre_book = fullUnitPricePre.contains(".") ? bookInfoBean.getUnit_price_pre().substring(0, bookInfoBean.getUnit_price_pre().indexOf(".")) : fullUnitPricePre;
                String text = "原价 " + unit_price_book.concat("书币/千字  ").concat(unit_price_pre_book).concat("书币/千字");
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // The unit label is five characters long, so indexOf plus 5 ends the strike right
                // after the first label, e.g. over 原价 15书币/千字 in 原价 15书币/千字  10书币/千字.
                builder.setSpan(new StrikethroughSpan(), 0, text.indexOf("书币/千字") + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.monthly_color)), text.indexOf("书币/千字") + 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBookPriceTv.setText(builder);
            }
        }
        // A limited free window that is still open replaces any price text set above.
        if (bookInfoBean.getIs_free() == 1) {
            if (Float.valueOf(bookInfoBean.getFree_end()) * 1000 > System.currentTimeMillis()) {
                mBookType.setImageResource(R.drawable.book_free_limit);
                String text = "限时免费阅读";
                mBookPriceTv.setText(text);
            }
        }
        // Whole-book free status is checked last among the price branches, so it overrides
        // single-purchase, discount and limited-free text.
        if (bookInfoBean.getIs_long_free() == 1) {
            mBookType.setImageResource(R.drawable.book_free);
            mBookPriceTv.setText("全本免费阅读");
        }

        // Only monthly books keep the price line visible; for every other book the text set above
        // ends up hidden by the else branch.
        if (bookInfoBean.getIs_mon().equals("1")) {//免费包月的书
            mBookPriceTv.setVisibility(View.VISIBLE);
            mBookType.setImageResource(R.drawable.detail_status_bg_month_free);
            mBookPriceTv.setTextColor(ContextCompat.getColor(this, R.color.book_detail_state));
            // When logged out the monthly branch changes only colour and badge, so the price text
            // from the branches above stays visible.
            if (Constants.isLogin()) {
                if (Constants.UserInfo.getResult().getMon() == 1) {//是会员
                    mBookPriceTv.setText("已开通包月，全本免费");
                } else {
                    mBookPriceTv.setText("开通包月，全本免费畅读");
                    mBookPriceTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MonthlyActivity.class);
                        }
                    });
                }
            }

        } else {
            mBookPriceTv.setVisibility(View.GONE);
        }
        ImageByGlide.setImage(getSoftReferenceContext(), bookInfoBean.getPic(), mBookCoverIv);
        mBookTitleTv.setText(bookInfoBean.getTitle());
        mBookWriterTv.setText(bookInfoBean.getContact());
        // Word count in units of ten thousand, rounded down to one decimal: num 1234567 gives
        // 123.4567, shown as 123.4; with this pattern 5000 prints as .5.
        double num = Double.valueOf(bookInfoBean.getNum()) / 10000;
        DecimalFormat df = new DecimalFormat("#.0");
        df.setRoundingMode(RoundingMode.FLOOR);
        mBookTagTv.setText(bookInfoBean.getClass_name() + "  |  " + df.format(num) + "万字");
        // end "1" marks a finished book and picks the finished colour and label; any other value
        // is shown as ongoing.
        if (!bookInfoBean.getEnd().equals("1")) {
            mBookStateTv.setTextColor(ContextCompat.getColor(this, R.color.book_detail_state_2));
        } else {
            mBookStateTv.setTextColor(ContextCompat.getColor(this, R.color.book_detail_state));
        }
        mBookStateTv.setText(bookInfoBean.getEnd().equals("1") ? "完结" : "连载中");
        // Line breaks are stripped from the synopsis before it goes into the expandable text view.
        mDaoduTv.setText(bookInfoBean.getDaodu().replace("\n", ""), true);
        mLastChapterTv.setText(bookInfoBean.getChapter_new_title());
        // utime is in seconds; it is scaled to milliseconds, formatted to the minute, and gets the
        // finished marker appended when end is "1".
        if (!TextUtils.isEmpty(mBookDetailsEntity.getResult().getBook_info().getUtime())) {
            String time = TimeUtils.getDateTimeFromMillisecond(
                    Long.parseLong(mBookDetailsEntity.getResult().getBook_info().getUtime()) * 1000, "yyyy-MM-dd HH:mm");
            if (mBookDetailsEntity.getResult().getBook_info().getEnd().equals("1")) {
                time = time.concat("完结");
            }
            mLastUpdateTime.setText(time);
        }

        if (!TextUtils.isEmpty(bookInfoBean.getTag())) {
            // Tags are comma separated; the flow layout is emptied before rebuilding, so reloads
            // do not duplicate chips.
            String[] tags = bookInfoBean.getTag().split(",");
            if (tags.length > 0) {
                mTagsFlowLayout.removeAllViews();
                for (final String tag : tags) {
                    TextView textView = new TextView(this);
                    textView.setTextSize(12);
                    textView.setText(tag);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.md_grey_800));
                    // Padding, margins and corner radius are raw pixels, while the stroke is half
                    // of one dp converted to pixels.
                    textView.setPadding(25, 5, 25, 5);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(8);
                    gradientDrawable.setStroke(DpiUtils.dipTopx(1) / 2, ContextCompat.getColor(this, R.color.md_grey_800));
                    textView.setBackground(gradientDrawable);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    params.setMargins(5, 5, 10, 5);
                    // Each chip opens the tag list screen with type "1", using the tag text as
                    // both typename and kw.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewsUtils.setViewNotDoubleClick(view);
                            mMap.clear();
                            mMap.put("type", "1");
                            mMap.put("typename", tag);
                            mMap.put("kw", tag);
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ClassifyListForTypesOrTagsActivity.class, mMap);
                        }
                    });
                    mTagsFlowLayout.addView(textView, params);
                }
            }
        }

        // The grid starts with the first eight "also read" books, or all of them when fewer. The
        // change button is enabled only when more than eight exist; with none the grid keeps its
        // previous contents and paging is off.
        if (mBookDetailsEntity.getResult().getBook_still() != null
                && !mBookDetailsEntity.getResult().getBook_still().isEmpty()) {
            mBookListItemBeans.clear();
            mBookListItemBeans.addAll(mBookDetailsEntity.getResult().getBook_still()
                    .subList(0, Math.min(8, mBookDetailsEntity.getResult().getBook_still().size())));
            mBookDetailGvAdapter.notifyDataSetChanged();
            findViewById(R.id.change_tv).setEnabled(mBookDetailsEntity.getResult().getBook_still().size() > 8);
        } else {
            findViewById(R.id.change_tv).setEnabled(false);
        }
        // The author's other books, the divider and the section header are shown only when
        // data_other is non-empty, and are hidden together otherwise.
        if (mBookDetailsEntity.getResult().getData_other() != null && !mBookDetailsEntity.getResult().getData_other().isEmpty()) {
            findViewById(R.id.writer_others).setVisibility(View.VISIBLE);
            mOtherLv.setVisibility(View.VISIBLE);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            mWriterOtherListBean.clear();
            mWriterOtherListBean.addAll(mBookDetailsEntity.getResult().getData_other());
            mWriterOthersLvAdapter.notifyDataSetChanged();
        } else {
            findViewById(R.id.writer_others).setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
            mOtherLv.setVisibility(View.GONE);
        }
        // The book-list section is refilled on every load with no emptiness check, unlike the
        // sections above.
        mMoreListBean.clear();
        mMoreListBean.addAll(mBookDetailsEntity.getResult().getBook_list());
        mBookDetailMoreLvAdapter.notifyDataSetChanged();
        // The change button's listener is attached here, after book_still has been checked, rather
        // than in initViews.
        findViewById(R.id.change_tv).setOnClickListener(this);
        String cur_copy_right = String.format(getSoftReferenceContext().getResources().getString(R.string.copy_right_name), bookInfoBean.getCopyright());
        SpannableString spannableString = new SpannableString(cur_copy_right);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 5, cur_copy_right.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        copyright_name.setText(spannableString);
        free_copyright.setText(String.format(getSoftReferenceContext().getResources().getString(R.string.free_copyright), bookInfoBean.getCopyright()));
        ImageByGlide.setImage(this, bookInfoBean.getPic(), mBgIv);
        mActionBarBookTitle.setText(bookInfoBean.getTitle());
        // Sets the shelf button label from the local shelf store for this book's id.
        checkIsAddBookCase(bookInfoBean.getId());

        if (mBookDetailsEntity.getResult().getBook_cmt() != null && !mBookDetailsEntity.getResult().getBook_cmt().isEmpty()) {
            mPl.setVisibility(View.VISIBLE);
            mResultBeanList.clear();
            if (mBookDetailsEntity.getResult().getBook_cmt() != null) {
                mResultBeanList.addAll(mBookDetailsEntity.getResult().getBook_cmt());
            }
            ((TextView) footView.findViewById(R.id.foot_tv)).setText(new StringBuilder().append("评论区逛逛（").append(mBookDetailsEntity.getResult().getBook_info().getCmt_count()).append("条）"));
            // A new comment adapter is made on each load, so onEvent only notifies it after a load
            // that had comments.
            mBookDetailPlAdapter = new BookDetailPlAdapter(this, 0, mResultBeanList);
            mPl.setAdapter(mBookDetailPlAdapter);
            // The footer is added only once, so a reload or onNewIntent does not stack another
            // footer row.
            if (mPl.getFooterViewsCount() == 0) {
                mPl.addFooterView(footView);
            }
            mPl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ViewsUtils.setViewNotDoubleClick(mPl);
                    if (mBookDetailsEntity != null && mBookDetailsEntity.getResult().getBook_cmt() != null) {
                        // The footer sits after all comment rows, so its position equals the
                        // comment count: with 3 comments, positions 0 to 2 open a comment and 3
                        // opens the full list.
                        if (i == mBookDetailsEntity.getResult().getBook_cmt().size()) { //点击footView
                            mMap.clear();
                            mMap.put("book_info", mBookDetailsEntity.getResult().getBook_info());
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookRecommendListActivity.class, mMap);
                        } else {
                            mMap.clear();
                            mMap.put("bean", mBookDetailsEntity.getResult().getBook_cmt().get(i));
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RecommendDetailActivity.class, mMap);
                        }
                    }
                }
            });
        } else {
            mPl.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the default "add to shelf" label and switches it to the added label when
     * BookCaseManager already holds the id.
     */
    private void checkIsAddBookCase(String id) {
        mAddBookCaseTv.setText("加入书架");
        if (BookCaseManager.getInstance().isExistById(id)) {
            mAddBookCaseTv.setText("已加入");
        }
    }

    /**
     * Builds and sends the detail request. It does nothing when book_id is empty, and on success
     * it hands the response to initBookInfoViews through mBookDetailsEntity.
     */
    private void initData() {
        if (TextUtils.isEmpty(book_id)) {
            return;
        }
        Map<String, String> map = NetParams.getMap();
        // The same timestamp is sent as verify and passed to NetParams.getKey, so key and verify
        // are generated as a pair.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        map.put("bid", book_id);
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        map.put("sex_channel", Constants.sex);
        map.put("source", "10000");
        // uid is added only when logged in and the stored user has a non-empty id.
        if (Constants.isLogin() && Constants.UserInfo.getResult() != null &&
                !TextUtils.isEmpty(Constants.UserInfo.getResult().getId())) {
            map.put("uid", Constants.UserInfo.getResult().getId());
        }
        if (feat != null && !TextUtils.isEmpty(feat)) {
            map.put("feat", feat);
        }
        if (mSFea != null && !TextUtils.isEmpty(mSFea)) {
            map.put("sfea", mSFea);
        }
        if (mBZid != null && !TextUtils.isEmpty(mBZid)) {
            map.put("bzid", mBZid);
        }
        // The request is built from the map returned by CheckParams.checkNull, and that map is
        // also logged before sending.
        Map<String, String> param = CheckParams.checkNull(map);
        LogUtils.d("https://api.novel-app.example/book.php");
        LogUtils.d(param);
        OkHttpUtils.post().url("https://api.novel-app.example/book.php").params(param).build().execute(new EntityCallback<BookDetailsEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure shows the retry view, and reLoadData from there calls initData
                // again.
                showReDoView();
            }

            @Override
            public void onResponse(BookDetailsEntity response, int id) {
                // A null response returns without changing views, so the loading view stays up.
                if (response == null) {
                    return;
                }
                // The callback can arrive after the activity has been destroyed, and then no views
                // are touched.
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                // Only the success status code fills the page; any other status shows the retry
                // view.
                if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    mBookDetailsEntity = response;
                    showRootView();
                    mLoadIv.setVisibility(View.GONE);
                    mBookInfoLayout.setVisibility(View.VISIBLE);
                    mRelativeLayout.setVisibility(View.VISIBLE);
                    mBgIv.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.VISIBLE);

                    if (!getSoftReferenceActivity().isDestroyed()) {
                        initBookInfoViews();
                    }
                } else {
                    showReDoView();
                }
            }
        });
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void onClick(View v) {
        // Every click goes through the double-click guard before its case runs.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.share:
                // Once details are loaded, the share shows this book's title, synopsis and cover
                // and offers four platforms.
                if (mBookDetailsEntity != null) {
                    UMImage image = new UMImage(this, mBookDetailsEntity.getResult().getBook_info().getPic());
                    String url;
                    // With a login and a loaded share-link entity, the link is the share link plus
                    // the book id and the user id as the u query value; otherwise a fixed site
                    // path plus the book id is used.
                    if (Constants.isLogin() && Constants.sShareLinkEntity != null && Constants.sShareLinkEntity.getResult() != null) {
                        url = Constants.sShareLinkEntity.getResult().getShare_link().concat(mBookDetailsEntity.getResult().getBook_info().getId())
                                .concat("?u=").concat(Constants.UserInfo.getResult().getId());
                    } else {
                        url = "http://m.novel-app.example/".concat(mBookDetailsEntity.getResult().getBook_info().getId());
                    }

                    UMShareListener listener = new CustomShareListener();
                    UMWeb web = new UMWeb(url);
                    web.setTitle(mBookDetailsEntity.getResult().getBook_info().getTitle());
                    web.setDescription(mBookDetailsEntity.getResult().getBook_info().getDaodu());//描述
                    web.setThumb(image);  //缩略图
                    new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .withMedia(web)
                            .setCallback(listener)
                            .open();
                } else {
                    // Before details load, a generic app page is shared instead, with the user id
                    // as u when logged in or a fixed u otherwise, the bundled share image, and
                    // five platforms.
                    String url = Constants.isLogin() ? "http://a.novel-app.example/ad/b.htm?u=".concat(Constants.UserInfo.getResult().getId()).concat("&o=1&t=1") : "http://a.novel-app.example/ad/b.htm?u=339&o=1&t=1";
                    UMImage image = new UMImage(this, R.drawable.share_img);
                    UMShareListener listener = new CustomShareListener();
                    UMWeb web = new UMWeb(url);
                    web.setTitle("看书小说，精品小说从这里开始！！！");//标题
                    web.setDescription("看书小说提供精选热门小说，包括言情小说、都市小说、玄幻小说、校园小说、穿越小说、悬疑小说、恐怖小说、灵异小说等。 \n必备小说阅读神器！");//描述
                    web.setThumb(image);  //缩略图
                    new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .withMedia(web)
                            .setCallback(listener)
                            .open();
                }
                break;

            // Opens the author screen with the zid from the loaded book info.
            case R.id.writer_tv:
                if (mBookDetailsEntity == null) {
                    return;
                }
                MapUtils.clean();
                MapUtils.getMap().put("writer_id", mBookDetailsEntity.getResult().getBook_info().getZid());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), WriterInfoActivity.class, MapUtils.getMap());
                break;
            case R.id.open_ggh:
                new GGHDialog().show(getFragmentManager(), "ggh");
                break;
            // Opens the chapter list with the book id, the title from the response and CUR_ID -1;
            // it needs both book_id and a loaded result.
            case R.id.menu:
                if (TextUtils.isEmpty(book_id)) {
                    return;
                }
                if (mBookDetailsEntity == null) {
                    return;
                }
                if (mBookDetailsEntity.getResult() == null) {
                    return;
                }
                mMap.clear();
                mMap.put("BOOK_ID", book_id);
                mMap.put("BOOK_NAME", mBookDetailsEntity.getResult().getBook_info().getTitle());
                mMap.put("CUR_ID", -1);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookChaptersActivity.class, mMap);
                break;
            // Opens the reader for book_id with -3 as the second argument; this needs only the id,
            // not loaded details.
            case R.id.last_chapter_title_tv:
                if (TextUtils.isEmpty(book_id)) {
                    return;
                }
                ReadActivity.startActivity(this, book_id, -3);
                break;
            // Ticket and award need a login and pass the whole book info object; fans needs only
            // loaded details.
            case R.id.ticket:
                if (mBookDetailsEntity == null) {
                    return;
                }
                if (Constants.isLogin()) {
                    mMap.clear();
                    mMap.put("book_info", mBookDetailsEntity.getResult().getBook_info());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), TicketActivity.class, mMap);
                } else {
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                }
                break;
            case R.id.award:
                if (mBookDetailsEntity == null) {
                    return;
                }
                if (Constants.isLogin()) {
                    mMap.clear();
                    mMap.put("book_bean", mBookDetailsEntity.getResult().getBook_info());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AwardActivity.class, mMap);
                } else {
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                }

                break;
            case R.id.fans:
                if (mBookDetailsEntity == null) {
                    return;
                }
                mMap.clear();
                mMap.put("book_bean", mBookDetailsEntity.getResult().getBook_info());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), FansRankActivity.class, mMap);
                break;
            // Pages advance in full blocks of eight and wrap: with 20 books, page 1 shows items 8
            // to 15, and the next tap computes 24 > 20 and resets to page 0, items 0 to 7.
            case R.id.change_tv:
                if (mBookDetailsEntity == null) {
                    return;
                }
                others_page++;
                if ((others_page + 1) * 8 > mBookDetailsEntity.getResult().getBook_still().size()) {
                    others_page = 0;
                }
                mBookListItemBeans.clear();
                mBookListItemBeans.addAll(mBookDetailsEntity.getResult().getBook_still().subList(others_page * 8, (others_page + 1) * 8));
                mBookDetailGvAdapter.notifyDataSetChanged();
                break;
            // Batch download needs a login and passes only the book id.
            case R.id.cache_book:
                if (!Constants.isLogin()) {
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                    return;
                }
                mMap.clear();
                //跳转批量下载章节目录
                mMap.put(BOOK_ID, book_id);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), DownloadChaptersActivity.class, mMap);
                break;
            // Opens the reader with -1 as the second argument, whether or not details have loaded.
            case R.id.read_now:
                ReadActivity.startActivity(this, book_id, -1);
                break;
            // The button's current label chooses the action for logged-in users: add locally and
            // on the server, or delete through PublicApiUtils.
            case R.id.add_book_case:
                if (mBookDetailsEntity == null) {
                    return;
                }
                if (Constants.isLogin()) {
                    // The label is kept in step by checkIsAddBookCase and by event 21001 in
                    // onEvent.
                    if (mAddBookCaseTv.getText().toString().equals("加入书架")) {
                        BookCaseManager.getInstance().addBeanToBookCase(BaseBookEntity.getInstance(mBookDetailsEntity.getResult().getBook_info().getId(),
                                mBookDetailsEntity.getResult().getBook_info().getTitle(),
                                mBookDetailsEntity.getResult().getBook_info().getPic(),
                                mBookDetailsEntity.getResult().getBook_info().getDaodu()));
                        PublicApiUtils.addBookCase(getSoftReferenceActivity(), mBookDetailsEntity.getResult().getBook_info().getId());
                    } else {
                        PublicApiUtils.deleteBookCase(this, mBookDetailsEntity.getResult().getBook_info().getId());
                    }
                } else {
                    // Logged-out users can only add, and only to the local shelf; the two events
                    // tell listeners, this screen included, about the change.
                    ToastUtils.showToast("加入书架成功");
                    BookCaseManager.getInstance().addBeanToBookCase(BaseBookEntity.getInstance(mBookDetailsEntity.getResult().getBook_info().getId(),
                            mBookDetailsEntity.getResult().getBook_info().getTitle(),
                            mBookDetailsEntity.getResult().getBook_info().getPic(),
                            mBookDetailsEntity.getResult().getBook_info().getDaodu()));
                    // This screen receives its own 21001 event with true, which switches the
                    // button to the added label.
                    EventBus.getDefault().post(new MessageEvent(21001, true));
                    EventBus.getDefault().post(new MessageEvent(11003));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so the Umeng share SDK can finish a share started by ShareAction.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the outcome of each share and shows a toast; after a successful share to one of
     * four platforms by a logged-in user, it also calls httpShareForCounpon with a code for that
     * platform.
     */
    private class CustomShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The favourite target only gets its own toast and never reaches the coupon call.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(BookDetailActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // Platforms in this exclusion list get no coupon call; the same list in onError
                // suppresses the failure toast.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.LINKEDIN

                        && platform != SHARE_MEDIA.INSTAGRAM

                        && platform != SHARE_MEDIA.GOOGLEPLUS

                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    // Each of the four checks passes a different fixed code to
                    // httpShareForCounpon; any other platform sends nothing.
                    if (Constants.isLogin()) {
                        if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                            PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "1");
                        }
                        if (SHARE_MEDIA.QZONE == platform) {
                            PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "5");
                        }
                        if (SHARE_MEDIA.QQ == platform) {
                            PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "3");
                        }
                        if (SHARE_MEDIA.WEIXIN == platform) {
                            PublicApiUtils.httpShareForCounpon(getSoftReferenceActivity(), "2");
                        }
                    }
                }
            }
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A failure toast and a log line of the error message appear only for platforms
            // outside the exclusion list.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.LINKEDIN

                    && platform != SHARE_MEDIA.INSTAGRAM

                    && platform != SHARE_MEDIA.GOOGLEPLUS

                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(BookDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel toast is shown for every platform, with no exclusion list.
            Toast.makeText(BookDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Runs on the main thread, so it may update views directly; codes other than the three below
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case 21001:
                // The event data must be a Boolean: true sets the added label and false the
                // default shelf label.
                boolean isAdd = (boolean) messageEvent.getData();
                if (isAdd) {
                    mAddBookCaseTv.setText("已加入");
                } else {
                    mAddBookCaseTv.setText("加入书架");
                }
                break;
            // For the comment whose id matches the data string, marks it liked and adds one to its
            // laud count, e.g. "7" becomes "8".
            case 19001:
                String id = (String) messageEvent.getData();
                for (BookRecommendEntity.ResultBean.CommentListBean commentListBean : mResultBeanList) {

                    if (commentListBean.getId().equals(id)) {
                        commentListBean.setIs_laud(1);
                        // The like and reply counts are stored as strings and parsed back to int,
                        // so a non-numeric count makes this throw.
                        commentListBean.setLaud(String.valueOf(Integer.parseInt(commentListBean.getLaud()) + 1));
                        mBookDetailPlAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // For the matching comment, adds one to reply_num and refreshes the list.
            case 19002:
                String detailId = (String) messageEvent.getData();
                for (BookRecommendEntity.ResultBean.CommentListBean commentListBean : mResultBeanList) {

                    if (commentListBean.getId().equals(detailId)) {
                        commentListBean.setReply_num(String.valueOf(Integer.valueOf(commentListBean.getReply_num()) + 1));
                        mBookDetailPlAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

}
