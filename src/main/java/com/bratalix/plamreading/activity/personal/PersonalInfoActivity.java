/*
 * Shows a user's profile page for the id passed in through mMap. doSomethingOnCreate lays out a
 * full-screen page under a transparent bar and hides the settings icon unless the page belongs to
 * the logged-in user. When an id is present it starts getUserInfo, and reLoadData repeats that
 * request. The response either fills the counters, avatar, VIP label and a two-tab pager through
 * refreshViews, or switches to the retry or empty view. A scroll listener swaps the bar between
 * transparent with white icons and white with dark icons, and the back icon's tag records which
 * color doSomethingOnResume must restore.
 */
package com.bratalix.plamreading.activity.personal;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.PersonInfoVpAdapter;
import com.bratalix.plamreading.custom_views.CustomViewpager;
import com.bratalix.plamreading.custom_views.ObservableScrollView;
import com.bratalix.plamreading.custom_views.ScrollViewListener;
import com.bratalix.plamreading.entity.PersonalInfoEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.TimeUtils;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mActionBar;
    private View statusV;
    /**
     * Id of the profile being shown; it is sent as pid and compared with the logged-in id to
     * decide whether settings are reachable.
     */
    private String u_id;
    private ImageView mSetting;
    private CustomViewpager mViewPager;
    private TextView mActionBarTitle;

    private ImageView headIv;
    private TextView registerTimeTv;
    private TextView readBooksNumTv;
    private TextView likedNumTv;
    private ImageView userAvatarIv;
    private ImageView monthMarkIv;
    private TextView userNameTv;
    private TextView vipTv;
    private SlidingTabLayout mSlidingTabLayout;


    @Override
    public void setRootView() {
        initRootView(R.layout.activity_personal_info);
        u_id = (String) this.mMap.get("u_id");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void doSomethingOnCreate() {
        AppUtils.fullScreen(this);
        showLoadView();
        isShowActionBar(false);
        setBackView(R.id.activity_back_iv, R.color.white);
        // Tag 1 means a white back icon and 2 means dark grey; it must be set here because
        // doSomethingOnResume casts the tag to int.
        mActionBarBackIv.setTag(1);
        statusV = findViewById(R.id.status_v);
        mSetting = (ImageView) findViewById(R.id.setting);
        mActionBarTitle = (TextView) findViewById(R.id.action_bar_user_name);
        // The settings icon stays only when someone is logged in and this profile's id equals
        // theirs; otherwise it is removed and gets no click listener.
        if (!Constants.isLogin() || !u_id.equals(Constants.UserInfo.getResult().getId())) {
            mSetting.setVisibility(View.GONE);
        } else {
            //查看的是当前登录用户自己的主页，点击进入账号设置
            mSetting.setOnClickListener(this);
        }
        // Because the page runs full screen, this spacer view is sized to the status bar height so
        // the custom action bar below it is not drawn under the status bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) statusV.getLayoutParams();
        lp.height = StatusBarCompat.getStatusBarHeight(this);
        statusV.setLayoutParams(lp);

        headIv = (ImageView) findViewById(R.id.head_layout);
        registerTimeTv = (TextView) findViewById(R.id.register_time);
        readBooksNumTv = (TextView) findViewById(R.id.read_books_num);
        likedNumTv = (TextView) findViewById(R.id.liked_num);
        userAvatarIv = (ImageView) findViewById(R.id.user_avatar);
        monthMarkIv = (ImageView) findViewById(R.id.month_mark);
        userNameTv = (TextView) findViewById(R.id.user_name);
        vipTv = (TextView) findViewById(R.id.vip);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.common_tab_layout);
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Both a tab tap and a swipe call resetHeight for the newly shown page, so the
                // pager's height follows whichever page is current.
                mViewPager.resetHeight(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mActionBar = (RelativeLayout) findViewById(R.id.my_actionbar);
        ObservableScrollView mScrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        // Scrolling to the top and giving the action bar focus keeps focus off the views inside
        // the scroll view, so the page opens at its top.
        mScrollView.smoothScrollTo(0, 0);
        mActionBar.setFocusable(true);
        mActionBar.setFocusableInTouchMode(true);
        mActionBar.requestFocus();
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Re-evaluated on every scroll change: once the user name is covered, the bar
                // turns white with dark icons, the status bar mode switches and the title appears;
                // otherwise everything reverts to transparent with white icons. Each branch also
                // sets the back icon tag to 2 or 1.
                if (ViewsUtils.isViewCovered(userNameTv)) {
                    mActionBar.setBackgroundResource(R.color.white);
                    statusV.setBackgroundResource(R.color.white);
                    setBackView(R.id.activity_back_iv, R.color.md_grey_800);
                    mActionBarBackIv.setTag(2);
                    AppUtils.setStatusBarMode(PersonalInfoActivity.this, true);
                    mSetting.setImageResource(R.drawable.mine_set_black);
                    mActionBarTitle.setVisibility(View.VISIBLE);
                } else {
                    mActionBar.setBackgroundResource(R.color.transparent);
                    statusV.setBackgroundResource(R.color.transparent);
                    setBackView(R.id.activity_back_iv, R.color.white);
                    mActionBarBackIv.setTag(1);
                    mSetting.setImageResource(R.drawable.mine_set_white);
                    AppUtils.setStatusBarMode(PersonalInfoActivity.this, false);
                    mActionBarTitle.setVisibility(View.GONE);
                }
            }
        });

        mViewPager = (CustomViewpager) findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Without an id no request is made and the load view stays up; reLoadData requests
        // regardless of the id.
        if (!TextUtils.isEmpty(u_id)) {
            getUserInfo();
        }

    }


    @Override
    public void doSomethingOnResume() {
        // Restores the back icon color recorded in its tag; for example, tag 2, set after
        // scrolling past the user name, gives the dark grey icon.
        if (((int) mActionBarBackIv.getTag()) == 1) {
            setBackViewColor(R.color.white);
        } else {
            setBackViewColor(R.color.md_grey_800);
        }
    }

    @Override
    public void reLoadData() {
        getUserInfo();
    }


    private void getUserInfo() {
        String t = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(t);
        Map<String, String> params = NetParams.getMap();
        params.put("key", key);
        params.put("verify", t);
        // pid names the profile to show; uid and token are added only for a logged-in viewer.
        params.put("pid", u_id);
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
            params.put("token", Constants.UserInfo.getResult().getToken());
        }
        LogUtils.d("https://api.reader.example/personal.php");
        OkHttpUtils.post().url("https://api.reader.example/personal.php").params(params).build().execute(new EntityCallback<PersonalInfoEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showReDoView();
            }

            @Override
            public void onResponse(PersonalInfoEntity response, int id) {
                // A null body is handled like a network error and offers the retry view.
                if (response == null) {
                    showReDoView();
                    return;
                }

                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }

                if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    showRootView();
                    if (!isDestroyed()) {
                        refreshViews(response);
                    }
                } else {
                    // A non-success status shows the empty view rather than the retry view, along
                    // with the server's message.
                    showEmptyView();
                    ToastUtils.showToast(response.getMsg());
                }
            }
        });
    }

    private void refreshViews(PersonalInfoEntity response) {
        mActionBarTitle.setText(response.getResult().getPersonal_info().getContact());
        //注册时间
        int times[] = TimeUtils.getTimesFromMillisecond(response.getResult().getPersonal_info().getOnline_time() * 1000L);
        // The line above turns online time into milliseconds with a long factor, so for example
        // 3,000,000 seconds becomes 3,000,000,000 ms instead of overflowing int. The first three
        // entries of times become the day, hour and minute figures: for 3, 5 and 12 the text reads
        // "3天5时12分" followed by the caption line.
        String registerTimeStr = times[0] + "天" + times[1] + "时" + times[2] + "分\n注册时间";
        SpannableString registerTimeSp = new SpannableString(registerTimeStr);
        // Each span covers one number, located by the unit characters around it. For "3天5时12分…"
        // the ranges are [0,1), [2,3) and [4,6), enlarging "3", "5" and "12" to 16dp in pixels
        // while the caption keeps the view's size.
        registerTimeSp.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)), 0, registerTimeStr.indexOf("天"), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerTimeSp.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)), registerTimeStr.indexOf("天") + 1, registerTimeStr.indexOf("时"), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerTimeSp.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)), registerTimeStr.indexOf("时") + 1, registerTimeStr.indexOf("分"), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerTimeTv.setText(registerTimeSp);
        //读的书数量
        String readBooksStr = response.getResult().getPersonal_info().getBook_read() + "本\n读过的书";
        SpannableString readBooksSp = new SpannableString(readBooksStr);
        // Same pattern: for "12本…" the span [0,2) enlarges only the count.
        readBooksSp.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)), 0, readBooksStr.indexOf("本"), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        readBooksNumTv.setText(readBooksSp);
        //被赞次数
        String likedNumStr = response.getResult().getPersonal_info().getLaud_num() + "次\n被赞次数";
        SpannableString likedNumSp = new SpannableString(likedNumStr);
        likedNumSp.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)), 0, likedNumStr.indexOf("次"), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        likedNumTv.setText(likedNumSp);

        ImageByGlide.setCircleImage(this, response.getResult().getPersonal_info().getPic(), userAvatarIv, 0);
        // Only a value of exactly 1 shows the month badge; any other value hides it.
        if (response.getResult().getPersonal_info().getMon() == 1) {
            monthMarkIv.setVisibility(View.VISIBLE);
        } else {
            monthMarkIv.setVisibility(View.GONE);
        }

        userNameTv.setText(response.getResult().getPersonal_info().getContact());

        String vip = "VIP" + response.getResult().getPersonal_info().getV();
        vipTv.setText(vip);

        // The same picture URL is also loaded into the header image, bypassing Glide's memory
        // cache.
        Glide.with(this).load(response.getResult().getPersonal_info().getPic()).skipMemoryCache(true).into(headIv);

        //选项设置查看内容
        PersonInfoVpAdapter vpAdapter = new PersonInfoVpAdapter(this, response, mViewPager);
        // A new adapter is built from each successful response and bound to the tabs with two
        // fixed titles, so a reload replaces the previous pages.
        mViewPager.setAdapter(vpAdapter);
        mSlidingTabLayout.setViewPager(mViewPager, new String[]{"动态", "书籍"});

    }

    @Override
    public void onClick(View v) {
        // Guards against repeated taps before dispatching on the view id. Only the settings icon
        // is handled, and it is registered only on the owner's own profile.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.setting:
                //跳转账号设置
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountSettingActivity.class);
                break;
        }
    }
}
