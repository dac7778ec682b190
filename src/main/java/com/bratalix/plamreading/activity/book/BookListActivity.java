/*
 * Shows featured book lists as three tabbed BookListFragment pages. onCreate styles the tab strip,
 * registers the fragments with arguments "1", "2" and "3", and sends one request to special.php
 * with type "bl". On success the result is stored in the shared BookListEntity instance before the
 * adapter is attached, and only then are the tab titles bound. A failure shows the retry view, and
 * reLoadData sends the request again.
 */
package com.bratalix.plamreading.activity.book;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.entity.BookListEntity;
import com.bratalix.plamreading.fragment.BookListFragment;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * 特别推荐书单
 */

public class BookListActivity extends BaseActivity {

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    /**
     * Built in onCreate and attached only after a successful load; cleared to null in onDestroy.
     */
    private ViewPagerFragmentAdapter mViewPagerFragmentAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_book_list);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("书单");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.book_list_tab);
        // Width, padding, corner radius and height are passed as plain floats to SlidingTabLayout.
        mSlidingTabLayout.setTabWidth(100.0f);
        mSlidingTabLayout.setTextSelectColor(ContextCompat.getColor(this,R.color.white));
        mSlidingTabLayout.setTextUnselectColor(ContextCompat.getColor(this,R.color.md_grey_400));
        mSlidingTabLayout.setTabPadding(15.0f);
        mSlidingTabLayout.setIndicatorGravity(Gravity.CENTER);
        mSlidingTabLayout.setIndicatorCornerRadius(15.0f);
        mSlidingTabLayout.setIndicatorColor(ContextCompat.getColor(this,R.color.colorAccent));
        mSlidingTabLayout.setIndicatorHeight(30.0f);
        mViewPager = (ViewPager) findViewById(R.id.book_list_vp);
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        // The fragments are added in the same order as the titles later bound to the tabs.
        mViewPagerFragmentAdapter.addFragment(BookListFragment.newInstance("1"));
        mViewPagerFragmentAdapter.addFragment(BookListFragment.newInstance("2"));
        mViewPagerFragmentAdapter.addFragment(BookListFragment.newInstance("3"));
        // With three pages, a limit of 2 keeps every page alive from any position.
        mViewPager.setOffscreenPageLimit(2);
        // The pager keeps no adapter until this request succeeds.
        loadData();
    }

    @Override
    public void reLoadData() {
        loadData();
    }

    private void loadData(){
        Map<String,String> params = NetParams.getMap();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("key",key);
        params.put("verify",verify);
        params.put("type","bl");
        params = CheckParams.checkNull(params);
        LogUtils.d("https://api.reader.example/special.php");
        LogUtils.d(params);
        // No tag is set on this request, unlike the other screens.
        OkHttpUtils
                .post()
                .url("https://api.reader.example/special.php")
                .params(params)
                .build()
                .execute(new EntityCallback<BookListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(BookListEntity response, int id) {
                        // A late reply after destruction returns here, before it can touch the
                        // views that onDestroy cleared.
                        if (getSoftReferenceActivity().isDestroyed()){
                            return;
                        }
                        if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
                            showRootView();
                            mViewPager.setVisibility(View.VISIBLE);
                            // Stored before setAdapter, so the result is already in BookListEntity
                            // when the pager gets its adapter.
                            BookListEntity.getInstance().setResult(response.getResult());
                            mViewPager.setAdapter(mViewPagerFragmentAdapter);
                            // Titles are matched by index to the fragments added with "1", "2" and
                            // "3".
                            String[] titles = {"本周最热","最新发布","最受欢迎"};
                            mSlidingTabLayout.setViewPager(mViewPager,titles);
                        }else {
                            showReDoView();
                        }
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the fragments are removed before the adapter reference is
        // dropped.
        mViewPagerFragmentAdapter.removeAllFragment();
        mViewPagerFragmentAdapter = null;
        mViewPager = null;
    }
}
