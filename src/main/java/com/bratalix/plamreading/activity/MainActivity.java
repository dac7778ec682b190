/*
 * Hosts the app's main screen, a five-page pager kept in step with a bottom tab bar, and runs its
 * startup tasks. On create it routes the "intent" extra to a detail, reader or pay screen, counts
 * app opens to decide on a login prompt or a new-user coupon check, then builds the pager and the
 * tabs. On resume it starts a one-time delayed version check and a delayed first-time login
 * dialog; both login dialogs send the QQ or WEIXIN result through authListener into
 * loginByThirdParty. EventBus events, received because setRootView registers this activity, switch
 * pages, hide the tab bar in setting mode and fetch notices that set tab dots.
 */
package com.bratalix.plamreading.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.activity.book.BookListDetailActivity;
import com.bratalix.plamreading.activity.book.ReadActivity;
import com.bratalix.plamreading.activity.system.PayWebActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.custom_views.BookCaseMassageDialog;
import com.bratalix.plamreading.custom_views.ChoicePayWayDialog;
import com.bratalix.plamreading.custom_views.CustomScrollViewPager;
import com.bratalix.plamreading.custom_views.LoginInDialog;
import com.bratalix.plamreading.custom_views.NewUserHBDialog;
import com.bratalix.plamreading.custom_views.NewUserWelfareDialog;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.custom_views.TabEntity;
import com.bratalix.plamreading.custom_views.UpdateDialog;
import com.bratalix.plamreading.entity.CheckNewUserEntity;
import com.bratalix.plamreading.entity.SystemNotifyEntity;
import com.bratalix.plamreading.entity.UpdateEntity;
import com.bratalix.plamreading.fragment.NewBooksFragment;
import com.bratalix.plamreading.fragment.Tab_1_Fragment;
import com.bratalix.plamreading.fragment.Tab_3_Fragment;
import com.bratalix.plamreading.fragment.Tab_4_Fragment;
import com.bratalix.plamreading.fragment.Tab_5_Fragment;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.publics.VersionResult;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtil;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Index 1 is the second tab ("新书"); initViewPage and initTabLayout both use it, so the
     * highlighted tab matches the opening page.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press is always far more than 2000 ms after it and only toasts.
     */
    private long clickTime;
    private CommonTabLayout mCommonTabLayout;
    private CustomScrollViewPager mViewPager;
    /**
     * Set once the bookshelf notice dialog has been shown; after that, neither the dialog nor the
     * bookshelf dot from getBookCaseMassage appears again for this activity instance.
     */
    private boolean haveShowSystemMassage = false;
    /**
     * While this dialog is visible, onTabSelect returns early, so tab taps are ignored.
     */
    private BookCaseMassageDialog bookCaseMassageDialog;
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;
    /**
     * -1 means the open counter has not been read yet, so openTimes reads and bumps the stored
     * counter at most once per activity instance.
     */
    private int openTime = -1;
    /**
     * Set when an update is found while the activity is not resumed; doSomethingOnResume shows
     * mUpdateDialog and clears it.
     */
    private boolean needShowUpdateDialog = false;
    private UpdateDialog mUpdateDialog;
    private LoginInDialog mLoginInDialog;


    /**
     * Selected-state tab drawables, in the same order as the tabs built in initTabLayout.
     */
    private int[] icon_ids = {R.drawable.tabbar_bookshelf_sele, R.drawable.tabbar_recommend_sele,
            R.drawable.tabbar_jx_sele, R.drawable.tabbar_find_sele,
            R.drawable.tabbar_mine_sele};

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_main);
        mUMShareAPI = UMShareAPI.get(this);
        // Registering here is what lets onEvent receive MessageEvent posts; mUMShareAPI must be
        // set before any login dialog or onActivityResult uses it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void doSomethingOnCreate() {
        Constants.isExit = false;
        PublicApiUtils.autoLogin(this);
        // 带有跳转参数时打开指定页面
        if (getIntent().getSerializableExtra("intent") != null) {
            Map<String, String> dataMap = (Map<String, String>) getIntent().getSerializableExtra("intent");
            String bookId = dataMap.get("book_id");
            String type = dataMap.get("type");
            String id = dataMap.get("id");
            // A book_id with no type opens book details; any type with an empty id opens the pay
            // screen; otherwise "zt" and "bl" open the list detail and "read" opens the reader.
            // Example: {type "read", id "42"} leads to ReadActivity.startActivity(this, "42", -1);
            // an unknown type opens nothing.
            if (!TextUtils.isEmpty(bookId) && TextUtils.isEmpty(type)) {
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, dataMap);
            } else if (!TextUtils.isEmpty(type)) {
                if (TextUtils.isEmpty(id)) {
                    SkipActivityUtil.skipToPayActivity(this);
                } else {
                    switch (type) {
                        case "zt":
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListDetailActivity.class, dataMap);
                            break;
                        case "read":
                            ReadActivity.startActivity(this, dataMap.get("id"), -1);
                            break;
                        case "bl":
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListDetailActivity.class, dataMap);
                            break;
                    }
                }
            }
        } else {
            LogUtils.e("没有跳转到指定页");
        }
        // initViewPage calls setCurrentItem before adding its page listener, so onPageSelected
        // cannot touch mCommonTabLayout before initTabLayout assigns it.
        openTimes();
        initViewPage();
        initTabLayout();
        showRootView();
        isShowActionBar(false);
    }

    /**
     * app打开的次数
     */
    public void openTimes() {
        if (openTime == -1) {

            // The stored count defaults to 1, so the first launch reads 1 and stores 2, and the
            // second launch reads 2 and stores 3.
            openTime = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.OPEN_TIME, 1);
            SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.OPEN_TIME, openTime + 1);
            //当第一次打开APP 调用登录的提示框
            if (openTime == 1) {
                if (Constants.isLogin()) {
                    PublicApiUtils.setIsFc(true);
                    PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                } else {
                    doLogin();
                }
            } else {
                // 不是新用户  不显示首次新用户的  只是领取红包
                if (Constants.isLogin()) {
                    PublicApiUtils.setIsFc(true);
                    PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                    checkHaveHB(0);
                }
            }
        }
    }

    //首次进入  或 非登录状态  弹出登录页面
    public void doLogin() {
        // Each login button stores its mode in cid for loginByThirdParty, shows the progress
        // dialog unless the activity is destroyed, and requests platform info; the result arrives
        // in authListener.
        LoginInDialog dialog = LoginInDialog.newInstance();
        dialog.setOnLoginListener(new LoginInDialog.OnLoginListener() {
            @Override
            public void login(int type) {
                switch (type) {
                    case LoginInDialog.MODE_LOGIN_QQ:
                        cid = LoginInDialog.MODE_LOGIN_QQ;
                        if (!isDestroyed()) {
                            progressDialog.show();
                        }
                        mUMShareAPI.getPlatformInfo(MainActivity.this, SHARE_MEDIA.QQ, authListener);
                        break;
                    case LoginInDialog.MODE_LOGIN_WX:
                        cid = LoginInDialog.MODE_LOGIN_WX;
                        if (!isDestroyed()) {
                            progressDialog.show();
                        }
                        mUMShareAPI.getPlatformInfo(MainActivity.this, SHARE_MEDIA.WEIXIN, authListener);

                        break;
                }
            }
        });
        dialog.show(getFragmentManager(), "login_in_dialog");
        // Clearing this flag makes the delayed check in doSomethingOnResume, which runs 2000 ms
        // later, skip showing a second login dialog.
        SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.FIRST_SHOW_LOGIN_DIALOG, false);
    }

    /**
     * 检测是否有新手红包
     * type = 0  检测是否有未领取的新手红包
     * type = 1  领取新手红包，成功后展示新手红包弹出框
     */
    private void checkHaveHB(final int type) {

        LogUtil.e("检测是否能领取红包");
        // The key is derived from the verify timestamp, so both are sent together and come from
        // the same value.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("key", key);
        params.put("verify", verify);

        // uid and token are added only for a logged-in user; CheckParams.checkNull then processes
        // the map before sending.
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
            params.put("token", Constants.UserInfo.getResult().getToken());

        }
        // Only the claim step sends act=receive; type 0 just asks whether an unclaimed coupon
        // exists.
        if (type == 1) {
            params.put("act", "receive");

        }
        params = CheckParams.checkNull(params);
        LogUtil.d("https://api.bookapi.example/api/vouchers/newcomerCoupons");
        LogUtil.d(params);
        // tag(this) marks the request as belonging to this activity.
        OkHttpUtils.post().url("https://api.bookapi.example/api/vouchers/newcomerCoupons").tag(this).params(params).build()
                .execute(new EntityCallback<CheckNewUserEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onResponse(CheckNewUserEntity response, int id) {
                        if (response == null) {
                            return;
                        }
                        // A relogin code shows the relogin dialog and stops; any other code that
                        // is not success is ignored without a message.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                            return;
                        }
                        if (response.getCode() != StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            return;
                        }

                        // Two steps chain here: type 0 with isre == 0 calls checkHaveHB(1) to
                        // claim, and a successful type 1 shows the coupon dialog. Type 0 with any
                        // other isre falls to the else branch and only logs the message.
                        if (type == 0 && response.getResult().getIsre() == 0) {
                            //有红包未领之后 就要继续领取
                            LogUtil.i("checkHaveHB  type == 0 have hb");
                            checkHaveHB(1);
                        } else if (type == 1 && response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            //领取成功
                            LogUtil.i("checkHaveHB  type == 1 show hb");
                            NewUserHBDialog dialog = NewUserHBDialog.newInstance(true);
                            dialog.setOnOpenListener(new NewUserHBDialog.OnOpenListener() {
                                @Override
                                public void open() {

                                }

                                @Override
                                public void user_now() {
                                    // The chosen pay way becomes the "tid" extra, with a fixed
                                    // "recharge_money" of "5", and the pay page starts with
                                    // request code 1003.
                                    ChoicePayWayDialog.newInstance().setPayWayListener(new ChoicePayWayDialog.OnPayWayListener() {
                                        @Override
                                        public void type(int payway) {
                                            LogUtil.d(payway);
                                            Intent intent = new Intent(getSoftReferenceContext(), PayWebActivity.class);
                                            intent.putExtra("recharge_money", "5");
                                            intent.putExtra("tid", String.valueOf(payway));
                                            intent.putExtra("urlPrefix", "https://m.bookstore.example/api/app/pay/");
                                            startActivityForResult(intent, 1003);
                                        }
                                    });
                                    ChoicePayWayDialog.newInstance().show(getFragmentManager(), "choice_pay_way");
                                }
                            });
                            dialog.show(getFragmentManager(), "new_user_hb");
                        } else {
                            LogUtil.d(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    @Override
    public void doSomethingOnResume() {
        // isCheckVersioned lives in Constants, so the version check runs once per process, not on
        // every resume.
        if (!Constants.isCheckVersioned) {
            checkVersion(this);
            Constants.isCheckVersioned = true;
        }
        // Shows an update dialog that checkVersion found while the activity was not in the
        // foreground.
        if (needShowUpdateDialog && mUpdateDialog != null) {
            mUpdateDialog.show(getFragmentManager(), "version dialog");
            needShowUpdateDialog = false;
        }
        // Runs 2000 ms after each resume; the login dialog appears only while the stored flag is
        // still true (its default) and no user is logged in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 展示登录页面 只显示一次
                if (SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.FIRST_SHOW_LOGIN_DIALOG, true) && !Constants.isLogin()) {
                    mLoginInDialog = LoginInDialog.newInstance();
                    mLoginInDialog.setOnLoginListener(new LoginInDialog.OnLoginListener() {
                        @Override
                        public void login(int type) {

                            switch (type) {
                                case LoginInDialog.MODE_LOGIN_QQ:
                                    cid = LoginInDialog.MODE_LOGIN_QQ;
                                    if (!isDestroyed()) {
                                        progressDialog.show();
                                    }
                                    mUMShareAPI.getPlatformInfo(MainActivity.this, SHARE_MEDIA.QQ, authListener);
                                    break;
                                case LoginInDialog.MODE_LOGIN_WX:
                                    cid = LoginInDialog.MODE_LOGIN_WX;
                                    if (!isDestroyed()) {
                                        progressDialog.show();
                                    }
                                    mUMShareAPI.getPlatformInfo(MainActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                                    break;
                            }
                        }
                    });
                    // The delayed runnable can fire after the activity is destroyed, so both
                    // checks guard show; the flag is cleared only when the dialog is shown.
                    if (!isDestroyed() && !mLoginInDialog.isAdded()) {
                        mLoginInDialog.show(getFragmentManager(), "login_in_dialog");
                        SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.FIRST_SHOW_LOGIN_DIALOG, false);
                    }
                } else {
                    // The flag is also cleared when a user is logged in, so the first-time dialog
                    // will not appear later even if that user logs out.
                    SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.FIRST_SHOW_LOGIN_DIALOG, false);
                }
            }
        }, 2000);

    }

    private void checkVersion(final Activity act) {
        // Waits 3000 ms before asking the server; act is captured so the callback can check
        // isDestroyed and the installed version code.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PublicApiUtils.checkVersion(new VersionResult() {
                    @Override
                    public void newVersion(UpdateEntity updateEntity) {
                        if (updateEntity == null || updateEntity.getResult() == null || act.isDestroyed()) {
                            return;
                        }
                        // The server's latest version code is compared with the installed one; for
                        // example "25" against an installed 24 creates the dialog, while "24" does
                        // nothing.
                        String versionCodeString = updateEntity.getResult().getVcode_last();
                        if (!TextUtils.isEmpty(versionCodeString)) {
                            int versionCode = Integer.parseInt(versionCodeString);
                            if (versionCode > AppUtils.getVersionCode(act)) {
                                mUpdateDialog = UpdateDialog.newInstance(updateEntity.getResult());
                                // 不在前台时延后到onResume再显示
                                if (isResume) {
                                    mUpdateDialog.show(getFragmentManager(), "version dialog");
                                } else {
                                    needShowUpdateDialog = true;
                                }
                            }
                        }
                    }
                });
            }
        }, 3000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViewPage() {

        Tab_1_Fragment lFragment_1 = Tab_1_Fragment.newInstance();//书架
        NewBooksFragment lFragment_2 = NewBooksFragment.newInstance();//新书
        Tab_3_Fragment lFragment_3 = Tab_3_Fragment.newInstance();//书城
        Tab_4_Fragment lFragment_4 = Tab_4_Fragment.newInstance();//发现
        Tab_5_Fragment lFragment_5 = Tab_5_Fragment.newInstance();//我的

        mViewPager = (CustomScrollViewPager) findViewById(R.id.viewpager);
        mViewPager.setScroll(false);  //禁止滑动
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        lViewPagerFragmentAdapter.addFragment(lFragment_1);
        lViewPagerFragmentAdapter.addFragment(lFragment_2);
        lViewPagerFragmentAdapter.addFragment(lFragment_3);
        lViewPagerFragmentAdapter.addFragment(lFragment_4);
        lViewPagerFragmentAdapter.addFragment(lFragment_5);

        mViewPager.setAdapter(lViewPagerFragmentAdapter);

        mViewPager.setCurrentItem(FIRST_PAGE);
        // A limit of 4 keeps all four non-current pages alive, so none of the five fragments is
        // destroyed when the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the page changes from code, such as onEvent cases
                // 34 and 35.
                mCommonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds five tabs in the same order as the pager pages, so a tab position is also a page
     * index.
     */
    private void initTabLayout() {
        mCommonTabLayout = (CommonTabLayout) findViewById(R.id.home_tab_layout);
        ArrayList<CustomTabEntity> lList_tab = new ArrayList<>();
        lList_tab.add(new TabEntity("书架", R.drawable.tabbar_bookshelf_sele, R.drawable.tabbar_bookshelf));
        lList_tab.add(new TabEntity("新书", R.drawable.tabbar_recommend_sele, R.drawable.tabbar_recommend));
        lList_tab.add(new TabEntity("书城", R.drawable.tabbar_jx_sele, R.drawable.tabbar_jx));
        lList_tab.add(new TabEntity("发现", R.drawable.tabbar_find_sele, R.drawable.tabbar_find));
        lList_tab.add(new TabEntity("我的", R.drawable.tabbar_mine_sele, R.drawable.tabbar_mine));

        mCommonTabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.colorAccent));
        mCommonTabLayout.setTextUnselectColor(ContextCompat.getColor(this, R.color.gray));
        mCommonTabLayout.setIconHeight(25);
        mCommonTabLayout.setIconWidth(25);
        mCommonTabLayout.setTextsize(10);
        mCommonTabLayout.setTabData(lList_tab);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps do nothing while the bookshelf notice dialog is on screen.
                if (bookCaseMassageDialog != null && bookCaseMassageDialog.isVisible()) {
                    return;
                }
                // false switches without the page-scroll animation.
                mViewPager.setCurrentItem(position, false);
                // Statistics use 1-based tab numbers, so the bookshelf tab at position 0 is
                // reported as 1.
                PublicApiUtils.STATISTICS(1, position + 1);
                LogUtils.i(position);
                // The first tap on the bookshelf tab while the stored notice has rd == 1 marks it
                // read on the server (only if rid is non-empty), clears the tab dot and shows the
                // notice picture once.
                if (position == 0 && Constants.systemNotifyEntity != null
                        && Constants.systemNotifyEntity.getResult().getBookshelf() != null
                        && Constants.systemNotifyEntity.getResult().getBookshelf().getRd() == 1 && !haveShowSystemMassage) {
                    if (!TextUtils.isEmpty(Constants.systemNotifyEntity.getResult().getBookshelf().getRid())) {
                        PublicApiUtils.updateMassageStatus("2", Constants.systemNotifyEntity.getResult().getBookshelf().getRid());
                    }
                    hideMsg(0);
                    haveShowSystemMassage = true;
                    bookCaseMassageDialog = BookCaseMassageDialog.newInstance(Constants.systemNotifyEntity.getResult().getBookshelf().getPic());
                    bookCaseMassageDialog.show(getFragmentManager(), "book_case_massage");
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Must equal the pager's FIRST_PAGE so the highlighted tab matches the visible page.
        mCommonTabLayout.setCurrentTab(FIRST_PAGE);
    }

    /**
     * Raw Y of the last ACTION_DOWN, or of the last move while the finger is near the bottom edge.
     */
    private float downY;

    /**
     * Posts 21007 when the finger is more than 50 px below its down point and 21008 when it is
     * more than 50 px above; for example, down at 300 and move to 360 posts 21007 on that move and
     * again on each later move still past 50 px, since downY is not reset. The event is always
     * passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getRawY();
                //靠近屏幕底部按下时不触发滑动事件, 依然保留触摸事件
                if (downY > DpiUtils.getHeight() - 50) {
                    downY = moveY;
                } else if (moveY - downY > 50) {
                    EventBus.getDefault().post(new MessageEvent(21007));
                } else if (moveY - downY < -50) {
                    EventBus.getDefault().post(new MessageEvent(21008));
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Set by event 11 and cleared by event 12; while set, back presses post 12 instead of exiting.
     */
    boolean isSettingMode = false;

    @Override
    public void onBackPressed() {
        if (!isSettingMode) {
            long currentTime = System.currentTimeMillis();
            // Two presses within 2000 ms exit: Constants.init() runs first, then the process is
            // killed if needKillProcess is set, otherwise the activity finishes.
            if ((currentTime - clickTime) < (2 * 1000)) {
                Constants.init();
                if (Constants.needKillProcess) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    finish();
                }
            } else {
                clickTime = currentTime;
                ToastUtils.showToast("再次点击退出");
            }
        } else {
            // onEvent handles 12 by showing the tab bar and bottom line again and clearing
            // isSettingMode.
            EventBus.getDefault().post(new MessageEvent(12));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and removes its fragments when the activity is destroyed.
        mViewPager.setAdapter(null);
        mViewPager = null;
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
    }

    /**
     * Runs on the main thread. 34 and 35 switch to pages 0 and 2, and onPageSelected then moves
     * the tab; 11 and 12 hide or show the tab bar and toggle setting mode; 21009 fetches notices
     * only for a logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {

        switch (event.getMessage()) {
            case 34:
                mViewPager.setCurrentItem(0);
                break;
            case 35:
                mViewPager.setCurrentItem(2);
                break;
            case 11:
                mCommonTabLayout.setVisibility(View.GONE);
                findViewById(R.id.bottom_line).setVisibility(View.GONE);
                isSettingMode = true;
                break;
            case 12:
                mCommonTabLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                isSettingMode = false;
                break;
            case 21009:
                if (Constants.isLogin()) {
                    getBookCaseMassage();
                }
                break;
            case 71003:
                // The welfare dialog appears at most once: only after the first-login flag has
                // been cleared and while SECOND_OPEN_APP is still true, and then that flag is
                // cleared.
                if (!SharedPreferencesUtil.getLocalInstance().
                        getBoolean(StaticKey.SharedPreferencesPKey.FIRST_SHOW_LOGIN_DIALOG, true) &&
                        SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.SECOND_OPEN_APP, true)) {
                    NewUserWelfareDialog.newInstance().show(getFragmentManager(), "new_user_welfare");
                    SharedPreferencesUtil.getLocalInstance().
                            putBoolean(StaticKey.SharedPreferencesPKey.SECOND_OPEN_APP, false);
                }
                break;
        }
    }

    /**
     * Set in setRootView and used to start platform login and to receive activity results.
     */
    private UMShareAPI mUMShareAPI;

    /**
     * Login mode from the last login tap, passed to loginByThirdParty when authorisation
     * completes.
     */
    private int cid;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK so a platform login that returned through an activity
        // result can complete.
        mUMShareAPI.onActivityResult(requestCode, resultCode, data);

        boolean isInstall = true;

        // From Android O the app must hold the install-packages permission; below O, isInstall
        // stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isInstall = getPackageManager().canRequestPackageInstalls();
        }

        if (requestCode == AppUtils.INSTALL_PACKAGES_REQUEST_CODE && isInstall) {
            AppUtils.installAPKAction(this);
        }

    }

    /**
     * Shared by the login dialogs from doLogin and doSomethingOnResume; both show the progress
     * dialog before authorisation starts.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.d("授权开始的回调");
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            LogUtils.d("授权成功的回调");
            ToastUtils.showToast("授权成功");
            // These start empty, so a platform not handled by the switch sends empty strings to
            // loginByThirdParty.
            String openID = "";
            String uid = "";
            String name = "";
            String iconUrl = "";

            switch (platform) {

                case QQ:
                    uid = data.get("uid");
                    openID = data.get("openid");  //openID 在授权完成会返回
                    name = data.get("screen_name");//用户昵称
                    iconUrl = data.get("profile_image_url");//用户头像的url
                    break;
                case WEIXIN:
                    // WEIXIN sends unionid as uid, while QQ and SINA send the uid field.
                    uid = data.get("unionid");  // 微信平台一定要用这个
                    openID = data.get("openid");  //openID 在授权完成会返回
                    name = data.get("screen_name");//用户昵称
                    iconUrl = data.get("profile_image_url");//用户头像的url
                    break;
                case SINA:
                    uid = data.get("uid"); //sina平台一定要用这个
                    name = data.get("screen_name");//用户昵称
                    iconUrl = data.get("profile_image_url");//用户头像的url
                    openID = "openId";
                    break;
            }
            // Progress is not dismissed here, unlike onError and onCancel.
            PublicApiUtils.loginByThirdParty(MainActivity.this, cid, openID, uid, name, iconUrl, false, true);
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtils.d("授权失败的回调");
            ToastUtils.showToast("授权失败");
            // Closes the progress dialog opened by the login tap.
            progressDialog.dismiss();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.d("授权取消的回调");
            ToastUtils.showToast("取消授权");
            progressDialog.dismiss();
        }
    };

    /**
     * Fetches notices and stores a successful response in Constants.systemNotifyEntity, which
     * onTabSelect reads for the bookshelf notice.
     */
    private void getBookCaseMassage() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> params = NetParams.getMap();
        params.put("verify", verify);
        params.put("key", key);

        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
            params.put("token", Constants.UserInfo.getResult().getToken());
        }

        params = CheckParams.checkNull(params);
        LogUtils.d("https://az.bookstore.example/p/member_notify.php");
        LogUtils.d(params);
        OkHttpUtils.post().url("https://az.bookstore.example/p/member_notify.php").params(params).build().execute(new EntityCallback<SystemNotifyEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onResponse(SystemNotifyEntity response, int id) {
                if (response == null || response.getResult() == null) {
                    return;
                }
                if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    Constants.systemNotifyEntity = response;

                    // The stored id defaults to "0"; if it equals the server's system message id,
                    // the dot on the last tab is hidden, otherwise it is shown and event 51002 is
                    // posted.
                    if (SharedPreferencesUtil.getLocalInstance().getString("local_system_massage_id", "0").equals(response.getResult().getSystemmessage().getId())) {
                        mCommonTabLayout.hideMsg(mCommonTabLayout.getTabCount() - 1);
                    } else {
                        mCommonTabLayout.showDot(mCommonTabLayout.getTabCount() - 1);
                        EventBus.getDefault().post(new MessageEvent(51002));
                    }
                    // The bookshelf dot appears only while the notice is unread (rd == 1) and its
                    // dialog has not been shown in this activity.
                    if (response.getResult().getBookshelf() != null && response.getResult().getBookshelf().getRd() == 1 && !haveShowSystemMassage) {
                        mCommonTabLayout.showDot(0);
                    } else {
                        mCommonTabLayout.hideMsg(0);
                    }
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Clears the tab dot at the given position.
     */
    public void hideMsg(int position) {
        mCommonTabLayout.hideMsg(position);
    }
}
