/*
 * Runs the bookshelf tab: a pager of recommended books that advances every five seconds, a grid of
 * the saved shelf, a sign-in banner that can replace the pager, and a timed welfare entry with a
 * countdown. Network callbacks fill mEntities or BookCaseManager, then notify the matching adapter
 * and switch between the empty layout and the grid. EventBus messages from other screens, and from
 * this fragment itself, trigger refetches, visibility changes and countdown updates. initAllViews
 * wires the views before onVisible does the first load. The fragment registers with EventBus in
 * onCreateView and unregisters in onDestroy.
 */
package com.bratalix.plamreading.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.ReadActivity;
import com.bratalix.plamreading.activity.personal.SignInActivity;
import com.bratalix.plamreading.activity.system.WebPayActivity;
import com.bratalix.plamreading.adapter.BookCaseGvAdapter;
import com.bratalix.plamreading.adapter.RecommendBooksVpAdapter;
import com.bratalix.plamreading.bean.IsShowNewUserWelfare;
import com.bratalix.plamreading.custom_views.ChoicePayWayDialog;
import com.bratalix.plamreading.custom_views.NewUserHBDialog;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.custom_views.ScrollGridView;
import com.bratalix.plamreading.custom_views.VpIndicator;
import com.bratalix.plamreading.entity.BaseBookEntity;
import com.bratalix.plamreading.entity.RecommendBooksEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.HBThread;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.publics.StatisticsIDs;
import com.bratalix.plamreading.read.manager.BookCaseManager;
import com.bratalix.plamreading.utils.ACache;
import com.bratalix.plamreading.utils.FixedSpeedScroller;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State shared by the callbacks: mEntities backs the recommend pager, and BookCaseManager's list
 * backs the grid. Network results and events update these and then refresh views.
 */
public class BookCaseFragment extends BaseFragment {
    /**
     * Page type sent with every statistics call from this screen, through the pager adapter and
     * PublicApiUtils.STATISTICS.
     */
    private static final int PTYPE = StatisticsIDs.PType_8;
    private ViewPager mViewPager;
    private VpIndicator mVpIndicator;
    private ScrollGridView mGridView;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private LinearLayout mLinearLayout;
    private RelativeLayout mSignLayout;
    private BookCaseGvAdapter mBookCaseGvAdapter;
    /**
     * Passed by reference to the pager adapter and refilled in place with clear/addAll rather than
     * replaced. When it is empty, a refresh also refetches recommendations.
     */
    private List<BaseBookEntity> mEntities = new ArrayList<>();
    private RecommendBooksVpAdapter mRecommendBooksVpAdapter;
    private RelativeLayout newUserHBIv;
    private TextView timeTv;
    private Tab_1_Fragment fatherFragment;

    public void setFatherFragment(Tab_1_Fragment tab_1_Fragment) {
        this.fatherFragment = tab_1_Fragment;
    }

    public static BookCaseFragment newInstance() {
        return new BookCaseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance when its view is rebuilt. The
        // isRegistered check stops a second register call, which EventBus rejects for a subscriber
        // that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_book_case);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        showRootView();
        newUserHBIv = (RelativeLayout) rootView.findViewById(R.id.new_user_hb);
        newUserHBIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewUserHBDialog newUserHBDialog = NewUserHBDialog.newInstance(true);
                newUserHBDialog.setOnOpenListener(new NewUserHBDialog.OnOpenListener() {
                    @Override
                    public void open() {

                    }

                    @Override
                    public void user_now() {
                        // Picking a pay way fills the shared MapUtils map and opens WebPayActivity
                        // for a result. onActivityResult handles request code 1003 when the user
                        // returns.
                        ChoicePayWayDialog.newInstance().setPayWayListener(new ChoicePayWayDialog.OnPayWayListener() {
                            @Override
                            public void type(int type) {
                                // The shared map is cleared first so keys left by an earlier use
                                // of MapUtils are not sent. The amount is fixed at "5", and bid
                                // and cid are empty.
                                MapUtils.clean();
                                MapUtils.getMap().put("money", "5");
                                MapUtils.getMap().put("bid", "");
                                MapUtils.getMap().put("cid", "");
                                MapUtils.getMap().put("pay_type", String.valueOf(type));
                                // Pay type 7 takes getWxpay_url. Any other type takes
                                // getAlipay_url. Both come from Constants.sPayInfoEntity, which
                                // must already be loaded, or this line fails.
                                MapUtils.getMap().put("pay_url", type == 7 ? Constants.sPayInfoEntity.getResult().getWxpay_url()
                                        : Constants.sPayInfoEntity.getResult().getAlipay_url());
                                actionStartResultFromFragment(WebPayActivity.class, MapUtils.getMap(),1003);
                            }
                        });
                        ChoicePayWayDialog.newInstance().show(getReferenceActivity().getFragmentManager(),
                                "choice_pay_way");
                    }
                });
                newUserHBDialog.show(getReferenceActivity().getFragmentManager(), "new_user_hb");
            }
        });
        timeTv = (TextView) rootView.findViewById(R.id.hb_time);

        mSignLayout = (RelativeLayout) rootView.findViewById(R.id.sign_layout);
        mSignLayout.findViewById(R.id.go_to_sign).setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                MobclickAgent.onEvent(getSoftReferenceContext(), "bookcity_check_in");
                SkipActivityUtil.DoSkipToActivityByClass(getContext(), SignInActivity.class);
            }
        });
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id
                .twinklingRefreshLayout);
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setOverScrollRefreshShow(false);
        ViewsUtils.setRefreshLayoutHead(getContext(), mTwinklingRefreshLayout);
        // Pull to refresh refetches recommendations only while the pager has none. The shelf is
        // always re-evaluated through getBookCaseData, which finishes the refresh animation on
        // every branch.
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                if (mEntities.isEmpty()) {
                    getRecommendBooks();
                }
                getBookCaseData();
            }
        });
        mViewPager = (ViewPager) rootView.findViewById(R.id.bookcase_vp);
        mViewPager.setCurrentItem(900000);
        // Reflection swaps ViewPager's private mScroller field for a FixedSpeedScroller with a 500
        // ms duration. Manual and auto-advance page changes then animate at that fixed speed. If
        // the field lookup or set throws, the exception is swallowed and the pager keeps its
        // default scroller.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(mViewPager.getContext(), new
                    AccelerateInterpolator());
            mScroller.set(mViewPager, fixedSpeedScroller);
            //时间越大，滑动越慢
            fixedSpeedScroller.setmDuration(500);
        } catch (Exception e) {
        }
        mRecommendBooksVpAdapter = new RecommendBooksVpAdapter(getContext(), mEntities);
        mRecommendBooksVpAdapter.setSTATISTICS(PTYPE, StatisticsIDs.Posi_13);
        mViewPager.setAdapter(mRecommendBooksVpAdapter);
        mVpIndicator = (VpIndicator) rootView.findViewById(R.id.viewpager_indicator);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager adapter is driven by an ever-growing position, so the indicator dot is
                // the position modulo the book count. With 5 recommended books, position 12
                // selects dot 2.
                mVpIndicator.setSelector_point(position % mEntities.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        rootView.findViewById(R.id.find_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent(35));
            }
        });
        mGridView = (ScrollGridView) rootView.findViewById(R.id.bookcase_gv);
        mGridView.setFocusable(false);
        mGridView.setFocusableInTouchMode(false);
        mGridView.setHorizontalSpacing(Constants.GridSpacing);
        // The grid and its click handler both read BookCaseManager.getAllList(), so a clicked
        // position indexes that list. After any change to the manager, the code calls
        // notifyDataSetChanged.
        mBookCaseGvAdapter = new BookCaseGvAdapter(getSoftReferenceContext(), 0, BookCaseManager.getInstance()
                .getAllList());
        mGridView.setAdapter(mBookCaseGvAdapter);
        // Returning true consumes the long press, so the same touch does not also fire
        // onItemClick. The long press only posts event 11 for subscribers.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new MessageEvent(11));
                return true;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewsUtils.setViewNotDoubleClick(mGridView);
                PublicApiUtils.STATISTICS(PTYPE, StatisticsIDs.Posi_10);
                ReadActivity.startActivity(getContext(), BookCaseManager.getInstance().getAllList()
                        .get(position).getId(), -1);
            }
        });
        // Posting 10009 from the main thread reaches this fragment's MAIN-mode onEvent at once,
        // which picks between the sign banner and the pager. Without sign data, the banner is
        // hidden but still keeps its space.
        if (Constants.sSignEntity != null) {
            EventBus.getDefault().post(new MessageEvent(10009));
        } else {
            mSignLayout.setVisibility(View.INVISIBLE);
        }
        getBookCaseData();
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void onVisible() {
        // Lazy loading runs only once, on the first time the fragment is both prepared and
        // visible. Clearing isFirstLoadData stops later visibility changes from refetching. After
        // that, only refresh, reLoadData and events reload data.
        if (isPrepared && isVisible && isFirstLoadData) {
            getLocalNewUserWelfare();
            isFirstLoadData = false;
            if (mEntities.isEmpty()) {
                getRecommendBooks();
            }
            getBookCaseData();
        }
    }

    /**
     * Chooses the shelf source in order. On first launch it fetches the default books. A logged-in
     * user with an empty local shelf gets the account shelf. Otherwise only the local shelf is
     * shown.
     */
    private void getBookCaseData() {
        if (SharedPreferencesUtil.getLocalInstance().getBoolean("first_get_book_case", true)) {
            LogUtils.e("first_get_book_case");
            //安装后第一次进入打开默认书籍
            httpGetDefaultBook();
            // The flag is cleared as soon as the request is sent, whatever its outcome, so the
            // default-book request runs at most once per install.
            SharedPreferencesUtil.getLocalInstance().putBoolean("first_get_book_case", false);
        } else if (Constants.isLogin()) {
            // A logged-in user's shelf is fetched from the server only when the local list is
            // empty. With books already held locally, the grid is just shown without a refetch.
            if (BookCaseManager.getInstance().getAllList().isEmpty()) {
                getMyBookCase();
            } else {
                mTwinklingRefreshLayout.finishRefreshing();
                mLinearLayout.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
            }
        } else {
            mTwinklingRefreshLayout.finishRefreshing();
            mBookCaseGvAdapter.notifyDataSetChanged();
            if (BookCaseManager.getInstance().getAllList().isEmpty()) {
                mLinearLayout.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
            } else {
                mLinearLayout.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads the same way as pull to refresh.
     */
    @Override
    public void reLoadData() {
        if (mEntities.isEmpty()) {
            getRecommendBooks();
        }
        getBookCaseData();
    }

    /**
     * 推荐书籍
     */
    private void getRecommendBooks() {
        // Each request computes verify from NetParams.getProofReadingTime and derives key from
        // that same value. The pair is rebuilt per call and sent alongside the other params.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("source", "10000");
        map.put("sex_channel", Constants.sex);
        LogUtils.d("https://books.example/p/member_bookshelf_recommend.php");
        LogUtils.d(map);
        OkHttpUtils.post().url("https://books.example/p/member_bookshelf_recommend.php")
                .tag(getReferenceActivity())
                .params(map).build().execute(new EntityCallback<RecommendBooksEntity>(new
                                                                                                    JsonGenericsSerializable()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the pager, indicator and sign banner are all hidden, leaving only the
                // shelf area. The next refresh retries because mEntities stays empty.
                ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R
                        .string.network_error));
                mTwinklingRefreshLayout.finishRefreshing();
                mViewPager.setVisibility(View.GONE);
                mSignLayout.setVisibility(View.GONE);
                mVpIndicator.setVisibility(View.GONE);
                showRootView();
            }

            @Override
            public void onResponse(RecommendBooksEntity response, int id) {
                showRootView();
                mTwinklingRefreshLayout.finishRefreshing();
                // Only a non-null response with the success status changes the pager. Any other
                // status just ends the refresh and leaves the current pages as they are.
                if (response != null && response.getStatus().equals(StaticKey.ResultCode
                        .SUCCESS_CODE)) {
                    mViewPager.setVisibility(View.VISIBLE);
                    mVpIndicator.setVisibility(View.VISIBLE);
                    // The sign banner check is repeated here because the pager was just made
                    // visible and may need to yield to the banner again.
                    if (Constants.sSignEntity != null) {
                        EventBus.getDefault().post(new MessageEvent(10009));
                    } else {
                        mSignLayout.setVisibility(View.INVISIBLE);
                    }
                    mEntities.clear();
                    mEntities.addAll(response.getResult());
                    mRecommendBooksVpAdapter.notifyDataSetChanged();
                    mVpIndicator.setNum(response.getResult().size());
                    // Old auto-advance callbacks are cleared before a new one is posted. Without
                    // this, each successful load would start another loop and the pager would
                    // advance faster and faster.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(mRunnable, 5000);
                }
            }
        });
    }

    /**
     * 我的书架
     */
    private void getMyBookCase() {
        LogUtils.d("我的书架");
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        // Reads uid and token from Constants.UserInfo, so a logged-in user must be set before this
        // is called.
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", uid);
        map.put("token", token);
        LogUtils.d("https://books.example/p/member_bookshelf.php");
        LogUtils.d(map);
        OkHttpUtils.post().url("https://books.example/p/member_bookshelf.php")
                .tag(getReferenceActivity())
                .params(map).build().execute(new EntityCallback<RecommendBooksEntity>(new
                                                                                                     JsonGenericsSerializable()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                showRootView();
                mTwinklingRefreshLayout.finishRefreshing();
            }

            @Override
            public void onResponse(RecommendBooksEntity response, int id) {
                if (response == null) {
                    return;
                }
                showRootView();
                mTwinklingRefreshLayout.finishRefreshing();
                // A response that arrives after the user has logged out is dropped without
                // touching the shelf.
                if (!Constants.isLogin()) {
                    return;
                }
                // A relogin status opens the relogin dialog, but only while the fragment is
                // attached to an activity. A success status replaces the whole local shelf with
                // the server list. Any other status shows the empty layout.
                if (response.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                    if (getActivity() != null) {
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        if (fragmentManager != null) {
                            ReLoginDialog reLoginDialog = ReLoginDialog.newInstance();
                            reLoginDialog.show(fragmentManager, "re_login");
                        }
                    }
                } else if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    mLinearLayout.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    BookCaseManager.getInstance().deleteAllBook();
                    BookCaseManager.getInstance().addBeansToBookCase(response.getResult());
                    mBookCaseGvAdapter.notifyDataSetChanged();
                } else {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 默认书籍
     */
    private void httpGetDefaultBook() {
        LogUtils.d("默认书架");
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("source", "10000");
        map.put("sex_channel", Constants.sex);
        LogUtils.d("https://books.example/bookshelf_default_book.php");
        LogUtils.d(map);
        OkHttpUtils.post().url("https://books.example/bookshelf_default_book.php")
                .tag(getReferenceActivity())
                .params(map).build().execute(new EntityCallback<RecommendBooksEntity>(new
                                                                                                     JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showRootView();
                mTwinklingRefreshLayout.finishRefreshing();
            }

            @Override
            public void onResponse(RecommendBooksEntity response, int id) {
                mTwinklingRefreshLayout.finishRefreshing();
                // While someone is logged in, the default books are ignored and the local shelf
                // stays unchanged.
                if (Constants.isLogin()) {
                    return;
                }
                if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    mLinearLayout.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    BookCaseManager.getInstance().deleteAllBook();
                    BookCaseManager.getInstance().addBeansToBookCase(response.getResult());
                    mBookCaseGvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs on the main thread, so it may update views directly. The two switches are independent,
     * and a message code matches at most one case across them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 100:
                // Formats the remaining welfare time as mm:ss. For example, 125,400 ms leaves 125
                // s, which gives minute 2 and second 5, shown as "02:05". Minutes wrap at 60, so
                // 3,725 s also shows "02:05". A negative remainder is clamped to zero.
                long remainingTime = Constants.getIsShowNewUserWelfare().getEnd_time() -
                        System.currentTimeMillis();
                if (remainingTime < 0) {
                    remainingTime = 0;
                }
                long remainingS = remainingTime / 1000;
                int second = (int) (remainingS % 60);
                int minute = (int) (remainingS / 60 % 60);
                StringBuilder sb = new StringBuilder();
                sb.append(minute < 10 ? ("0" + String.valueOf(minute)) : (String.valueOf
                        (minute)));
                sb.append(":");
                sb.append(second < 10 ? ("0" + String.valueOf(second))
                        : (String.valueOf(second)));
                timeTv.setText(sb);
                // At zero, the welfare state is reset to a fresh object, its per-user cache entry
                // is removed, the entry view is hidden and the countdown thread is stopped. This
                // keeps the entry from coming back on the next cache load.
                if (remainingTime <= 0) {
                    Constants.setIsShowNewUserWelfare(new IsShowNewUserWelfare());
                    ACache.get(getReferenceActivity()).remove(Constants.UserInfo.getResult()
                            .getId() + StaticKey.ACacheKey.SHOW_NEW_USER_HB_TIME);
                    newUserHBIv.setVisibility(View.GONE);
                    HBThread.newInstance().stopThread();
                } else {
                    newUserHBIv.setVisibility(View.VISIBLE);
                }
                break;
            case 101:
                hideHB((int) event.getData());
                break;
        }
        switch (event.getMessage()) {
            case 11003:
                // Re-syncs the grid with BookCaseManager after another screen changes the shelf.
                // The adapter is notified only when books remain.
                if (BookCaseManager.getInstance().isEmpty()) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                    mBookCaseGvAdapter.notifyDataSetChanged();
                }
                break;
            case 11001:
                getLocalNewUserWelfare();
                // The event data must be a String or null. "refresh" refetches the account shelf.
                // "login" uploads the local books if there are any, or else fetches the account
                // shelf. Any other value, including null or empty, falls back to getBookCaseData.
                String type = (String) event.getData();
                if (!TextUtils.isEmpty(type) && type.equals("refresh")) {
                    getMyBookCase();
                } else if (!TextUtils.isEmpty(type) && type.equals("login")) {
                    if (!BookCaseManager.getInstance().isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        for (BaseBookEntity entity : BookCaseManager.getInstance()
                                .getAllList()) {
                            sb.append(entity.getId());
                            sb.append(",");
                        }
                        // The list is known to be non-empty here, so the trailing comma always
                        // exists and is trimmed. For example, ids 12 and 34 give "12,34".
                        sb.delete(sb.length() - 1, sb.length());
                        PublicApiUtils.addBookCases(getReferenceActivity(), sb.toString());
                    } else {
                        getMyBookCase();
                    }
                } else {
                    getBookCaseData();
                }
                break;
            case 10009:
                if (Constants.sSignEntity == null) {
                    mViewPager.setVisibility(View.VISIBLE);
                    mVpIndicator.setVisibility(View.VISIBLE);
                    mSignLayout.setVisibility(View.INVISIBLE);
                } else {
                    LogUtils.d(Constants.sSignEntity.getResult().toString());
                    // An isin value of 1 shows the recommend pager. Any other value shows the sign
                    // banner with the consecutive and total check-in counts in place of the pager.
                    if (Constants.sSignEntity.getResult().getIsin() == 1) {
                        mViewPager.setVisibility(View.VISIBLE);
                        mVpIndicator.setVisibility(View.VISIBLE);
                        mSignLayout.setVisibility(View.INVISIBLE);
                    } else {
                        mViewPager.setVisibility(View.INVISIBLE);
                        mVpIndicator.setVisibility(View.INVISIBLE);
                        mSignLayout.setVisibility(View.VISIBLE);
                        ((TextView) mSignLayout.findViewById(R.id.sign_num)).setText("连续签到" +
                                Constants.sSignEntity.getResult().getCheckinc() + "天，总签到" +
                                Constants.sSignEntity.getResult().getCheckin() + "天");
                    }
                }
                break;
        }
    }

    // 隐藏弹窗
    private void hideHB(int bi) {
        // Clears the welfare entry only when bi equals before_pay_bi plus 500. With before_pay_bi
        // at 1000, a bi of 1500 hides it, while 1000 or 1200 leave it as is. It then resets state,
        // removes the cache entry, stops the countdown and dismisses the pay dialog.
        if (bi != Constants.getIsShowNewUserWelfare().getBefore_pay_bi()
                && bi == Constants.getIsShowNewUserWelfare().getBefore_pay_bi() + 500) {
            Constants.setIsShowNewUserWelfare(new IsShowNewUserWelfare());
            ACache.get(getReferenceActivity()).remove(Constants.UserInfo.getResult().getId() +
                    StaticKey.ACacheKey.SHOW_NEW_USER_HB_TIME);
            newUserHBIv.setVisibility(View.GONE);
            HBThread.newInstance().stopThread();
            ChoicePayWayDialog.newInstance().dismiss();
        }
    }

    /**
     * Each message moves the pager one page forward and schedules mRunnable again after 5 s.
     * mRunnable sends the next message, so the loop runs until removeCallbacksAndMessages(null)
     * clears it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            postDelayed(mRunnable, 5000);
        }
    };
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Rebuilds the welfare state from the per-user cache. It stops any running countdown first so
     * that at most the one started here stays active. Logged-out users just have the entry hidden.
     * A cached object restarts the countdown only if its end_time is set, and a missing cache
     * entry installs an empty state.
     */
    private void getLocalNewUserWelfare() {
        HBThread.newInstance().stopThread();
        IsShowNewUserWelfare isShowNewUserWelfare;
        if (!Constants.isLogin()) {
            newUserHBIv.setVisibility(View.GONE);
            return;
        }
        isShowNewUserWelfare = (IsShowNewUserWelfare) ACache.get(getReferenceActivity()).getAsObject
                (Constants.UserInfo.getResult().getId() + StaticKey.ACacheKey
                        .SHOW_NEW_USER_HB_TIME);
        if (isShowNewUserWelfare != null) {
            Constants.setIsShowNewUserWelfare(isShowNewUserWelfare);
            if (isShowNewUserWelfare.getEnd_time() != 0) {
                HBThread.newInstance().startThread();
            }
        } else {
            Constants.setIsShowNewUserWelfare(new IsShowNewUserWelfare());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the auto-advance loop that getRecommendBooks started.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1003 comes only from the welfare pay flow. The balance is refreshed for any
        // resultCode, whether the payment finished or was cancelled.
        if (requestCode == 1003) {
            PublicApiUtils.refreshMoney(getReferenceActivity());
        }
    }
}
