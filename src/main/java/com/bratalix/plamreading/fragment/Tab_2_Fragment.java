/*
 * Shows a featured-books list split into two channel tabs, with pull-to-refresh, a footer and
 * three header shortcuts. getSelectBooks posts the channel held in Constants.sex to the featured
 * endpoint. The reply refills mEntityList, which is the list the adapter shows, and also that
 * channel's cache. Switching tabs stores the new channel in Constants.sex and shared preferences,
 * then shows the cache if it has entries or fetches if it is empty. The first fetch waits for
 * onVisible; pull-to-refresh and reLoadData fetch again, and every callback uses the refresh
 * layout and adapter that initAllViews assigns.
 */
package com.bratalix.plamreading.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.MonthlyBookListActivity;
import com.bratalix.plamreading.activity.book.ReadActivity;
import com.bratalix.plamreading.activity.book.SearchActivity;
import com.bratalix.plamreading.activity.personal.SignInActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.adapter.SelectBooksLvAdapter;
import com.bratalix.plamreading.custom_views.ChoiceShareWayDialog;
import com.bratalix.plamreading.custom_views.TabEntity;
import com.bratalix.plamreading.entity.SelectBookEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.CustomShareListener;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * onClick is the click listener for the three header views, and all of them need a logged-in user.
 */
public class Tab_2_Fragment extends BaseFragment implements View.OnClickListener {

    private CommonTabLayout mSlidingTabLayout;

    private TwinklingRefreshLayout mTwinklingRefreshLayout;

    private SelectBooksLvAdapter mSelectBooksLvAdapter;

    /**
     * mEntityList is the adapter's backing list. It is cleared and refilled in place and never
     * reassigned, because the adapter was built around this same instance.
     */
    private List<SelectBookEntity.SelectBookBean> mEntityList = new ArrayList<>();

    /**
     * mManEntityList holds the last reply handled for channel "1". If it is empty, switching to
     * the first tab fetches again instead of reusing it.
     */
    private List<SelectBookEntity.SelectBookBean> mManEntityList = new ArrayList<>();

    /**
     * mWomanEntityList does the same for any channel other than "1".
     */
    private List<SelectBookEntity.SelectBookBean> mWomanEntityList = new ArrayList<>();

    public static Tab_2_Fragment newInstance() {
        return new Tab_2_Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_tab_2);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        // The search icon opens the search screen without a login check.
        ImageView mJx_Icon = rootView.findViewById(R.id.jx_icon);
        mJx_Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SearchActivity.class);
            }
        });
        // The drawable is wrapped and mutated so the grey tint changes only this copy and not the
        // drawable state shared with other users of the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.icon_search));
        drawable.mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_94));
        mJx_Icon.setImageDrawable(drawable);

        mSlidingTabLayout = rootView.findViewById(R.id.jx_book_list_tab);
        mSlidingTabLayout.setTabWidth(60.0F);
        mSlidingTabLayout.setTextSelectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white));
        mSlidingTabLayout.setTextUnselectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_400));
        mSlidingTabLayout.setIndicatorAnimEnable(false);
        mSlidingTabLayout.setIndicatorGravity(Gravity.CENTER);
        mSlidingTabLayout.setTextsize(14.0F);
        mSlidingTabLayout.setIndicatorCornerRadius(15.0F);
        // This leaves 2 dp of bottom padding under the tab strip.
        mSlidingTabLayout.setPadding(0, 0, 0, DpiUtils.dipTopx(2.0F));
        mSlidingTabLayout.setIndicatorColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent));
        mSlidingTabLayout.setIndicatorHeight(30.0F);
        // The tab order fixes the mapping used below: position 0 stands for channel "1" and
        // position 1 for channel "2".
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("男生", 0, 0));
        mTabEntities.add(new TabEntity("女生", 0, 0));
        mSlidingTabLayout.setTabData(mTabEntities);
        // Channel "1" selects the first tab; any other value, "3" included, selects the second.
        // Constants.sex must not be null here.
        if (Constants.sex.equals("1")) {
            mSlidingTabLayout.setCurrentTab(0);
        } else {
            mSlidingTabLayout.setCurrentTab(1);
        }
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Constants.sex is set before any fetch, because getSelectBooks reads it both for
                // the request and for the stale-reply check.
                if (position == 0) {
                    Constants.sex = "1";
                    SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.Sex, "1");
                    // On a cache hit the cached books are copied into mEntityList with no network
                    // call; the cache keeps its own copy.
                    if (mManEntityList.isEmpty()) {
                        getSelectBooks("");
                    } else {
                        mEntityList.clear();
                        mEntityList.addAll(mManEntityList);
                        mSelectBooksLvAdapter.notifyDataSetChanged();
                    }
                } else {
                    Constants.sex = "2";
                    SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.Sex, "2");
                    if (mWomanEntityList.isEmpty()) {
                        getSelectBooks("");
                    } else {
                        mEntityList.clear();
                        mEntityList.addAll(mWomanEntityList);
                        mSelectBooksLvAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        mTwinklingRefreshLayout = rootView.findViewById(R.id.select_refresh);
        // Only pull-down refresh is enabled, since the list is not paged.
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Passing "1" adds the pr parameter, which marks the request as a pull-to-refresh.
                getSelectBooks("1");
            }
        });

        ListView mListView = rootView.findViewById(R.id.select_lv);
        // The adapter shares mEntityList, so every clear/addAll must be followed by
        // notifyDataSetChanged to keep the ListView in step.
        mSelectBooksLvAdapter = new SelectBooksLvAdapter(getContext(), 0, mEntityList);
        // The header is inflated with attachToRoot false, and its three views route their clicks
        // to this fragment's onClick.
        View Head = LayoutInflater.from(getSoftReferenceContext()).inflate(R.layout.head_select_item_layout, mListView, false);
        Head.findViewById(R.id.select_head_tv_1).setOnClickListener(this);
        Head.findViewById(R.id.select_head_tv_2).setOnClickListener(this);
        Head.findViewById(R.id.select_head_tv_3).setOnClickListener(this);
        View Foot = LayoutInflater.from(getSoftReferenceContext()).inflate(R.layout.jx_foot_layout, mListView, false);
        TextView mMore = Foot.findViewById(R.id.more);
        mMore.setText("去书城逛逛");
        // The footer is added before setAdapter, because older ListView versions accept footers
        // only before an adapter is set.
        mListView.addFooterView(Foot);
        mListView.setAdapter(mSelectBooksLvAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header added to the list, positions 0 to size-1 are books and position
                // size is the footer. For example, with 20 books, positions 0 to 19 open a book
                // and position 20 posts event 35.
                if (position == mEntityList.size()) {// footer: go to the book city
                    EventBus.getDefault().post(new MessageEvent(35));
                } else {
                    // The book id is passed as a string, together with -1.
                    ReadActivity.startActivity(getContext(), String.valueOf(mEntityList.get(position).getBid()), -1);
                }
            }
        });

        ViewsUtils.setRefreshLayoutHead(getContext(), mTwinklingRefreshLayout);
    }

    @Override
    protected void onVisible() {
        // All three flags must hold. Clearing isFirstLoadData means later visits keep showing what
        // is already loaded and do not fetch again.
        if (isPrepared && isVisible && isFirstLoadData) {
            isFirstLoadData = false;
            getSelectBooks("");
        }
    }

    @Override
    public void reLoadData() {
        getSelectBooks("");
    }

    /**
     * get精选图书
     *
     * @param pr "1" when triggered by pull-to-refresh
     */
    private void getSelectBooks(String pr) {
        // The verify timestamp and the key derived from it are both sent, so they must come from
        // the same call.
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        // The channel asked for; a reply that comes after a switch to the other tab is dropped.
        final String sex = Constants.sex;
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("source", "10000");
        // Channel "3" is sent as "1", while "1" and "2" are sent unchanged.
        if (TextUtils.equals(Constants.sex, "3")) {
            map.put("sex_channel", "1");
        } else {
            map.put("sex_channel", Constants.sex);
        }
        // pr must not be null. An empty string leaves the parameter out, which is how the first
        // load and a tab switch call this method.
        if (pr.equals("1")) {
            map.put("pr", pr);
        }
        Map<String, String> checkedParamsMap = CheckParams.checkNull(map);
        LogUtils.i(checkedParamsMap);
        LogUtils.i("https://api.novel.example/channel/featured.php");
        // The request is tagged with this fragment, so it can be found by that tag later.
        OkHttpUtils.post().url("https://api.novel.example/channel/featured.php").tag(this).params(checkedParamsMap).build().execute(new EntityCallback<SelectBookEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On error the refresh indicator stops and the root view is shown; the list keeps
                // its current books.
                mTwinklingRefreshLayout.finishRefreshing();
                showRootView();
            }

            @Override
            public void onResponse(SelectBookEntity response, int id) {
                showRootView();
                mTwinklingRefreshLayout.finishRefreshing();
                // A null reply shows the empty view only if nothing is displayed yet, so a failed
                // refresh leaves the old books on screen.
                if (response == null) {
                    if (mEntityList.isEmpty()) {
                        showEmptyView();
                    }
                    return;
                }
                if (!sex.equals(Constants.sex)) {
                    return;
                }
                // On a success status the list is replaced. With any other status, the result is
                // appended after the entries already shown.
                if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    mEntityList.clear();
                }
                mEntityList.addAll(response.getResult());
                mSelectBooksLvAdapter.notifyDataSetChanged();
                // Constants.sex is still the channel the request was sent for, so the reply goes to
                // that channel's cache.
                if (Constants.sex.equals("1")) {
                    // The cache is replaced, not appended, so it always mirrors the latest reply
                    // for that channel.
                    mManEntityList.clear();
                    mManEntityList.addAll(response.getResult());
                } else {
                    mWomanEntityList.clear();
                    mWomanEntityList.addAll(response.getResult());
                }
            }
        });
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onClick(View view) {
        ViewsUtils.setViewNotDoubleClick(view);
        // The login check runs before the switch, so a logged-out user gets the login screen and a
        // toast instead of any of the three actions.
        if (!Constants.isLogin()) {
            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
            ToastUtils.showToast("请先登录");
            return;
        }
        switch (view.getId()) {
            case R.id.select_head_tv_1:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SignInActivity.class);
                break;
            case R.id.select_head_tv_2:
                ChoiceShareWayDialog.newInstance().show(getReferenceActivity().getFragmentManager(), "share");
                ChoiceShareWayDialog.newInstance().setOnShareWayListener(new ChoiceShareWayDialog.OnShareWayListener() {
                    @Override
                    public void shareWay(SHARE_MEDIA share_media) {
                        UMImage umImage = new UMImage(getSoftReferenceContext(), R.drawable.share_img);//资源文件
                        String mShareUrl = "";
                        // A logged-in user's id is put into the share link; otherwise a fixed id
                        // is used.
                        if (Constants.isLogin()) {
                            mShareUrl = "http://share.novel.example/ad/b.htm?u=".concat(Constants.UserInfo.getResult().getId()).concat("&o=1&t=1&share=1");
                        } else {
                            mShareUrl = "http://share.novel.example/ad/b.htm?u=339&o=1&t=1&share=1";
                        }
                        UMWeb web = new UMWeb(mShareUrl);
                        web.setTitle("看书小说，精品小说从这里开始！！！");//标题
                        web.setDescription("看书小说提供精选热门小说，包括言情小说、都市小说、玄幻小说、校园小说、穿越小说、悬疑小说、恐怖小说、灵异小说等。 \n必备小说阅读神器！");//描述
                        web.setThumb(umImage);
                        // The share runs against the hosting activity, and CustomShareListener
                        // receives its result.
                        new ShareAction(getReferenceActivity()).setPlatform(share_media)
                                .withMedia(web)
                                .setCallback(new CustomShareListener(getReferenceActivity())).share();
                    }
                });
                break;
            case R.id.select_head_tv_3:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MonthlyBookListActivity.class);
                break;
        }
    }
}
