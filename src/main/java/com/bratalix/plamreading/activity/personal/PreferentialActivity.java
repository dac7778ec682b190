/*
 * Shows a list of promotional activities fetched from the server and opens a screen for each by
 * its type code. getActivity posts a signed request that carries the app version code, refills
 * mBeanList in place and shows the empty view when nothing comes back. A tap reads the item's
 * type: "1" opens payment, "2" and "3" open the category list with a sex value and a zone name
 * passed through the inherited mMap, and "4" opens sign-in when logged in or login otherwise.
 * Pull-to-refresh and load-more are both turned off, so the list is fetched once per creation.
 */
package com.bratalix.plamreading.activity.personal;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.book.ClassifyListForTypesOrTagsActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.adapter.ActivityLvAdapter;
import com.bratalix.plamreading.entity.ActivityEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Describe:福利活动列表
 * <p>
 */
public class PreferentialActivity extends BaseActivity {

    /**
     * The adapter's backing list, which is replaced only through clear and addAll so the adapter
     * keeps seeing the same list.
     */
    private List<ActivityEntity.ResultBean.ActivityListBean> mBeanList = new ArrayList<>();
    private ActivityLvAdapter mActivityLvAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_activity);
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        // With refresh, load-more and auto-load all off, the list offers no pull gestures and
        // shows only the first fetch.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setAutoLoadMore(false);
        ListView listView = (ListView) findViewById(R.id.activity_lv);
        mActivityLvAdapter = new ActivityLvAdapter(this, 0, mBeanList);
        listView.setAdapter(mActivityLvAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch compares the type as a String; a type other than "1" to "4" does
                // nothing on tap.
                switch (mBeanList.get(position).getType()) {
                    //payActivity
                    case "1":
                        SkipActivityUtil.skipToPayActivity(PreferentialActivity.this);
                        break;
                    //free accessActivity
                    case "2":
                        // The inherited launch-parameter map is cleared before reuse, so entries
                        // put there earlier are not passed on to the category screen.
                        mMap.clear();
                        mMap.put("sex", Constants.sex);
                        mMap.put("typename", "限免专区");
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ClassifyListForTypesOrTagsActivity.class, mMap);
                        break;
                    //one-cent zone
                    case "3":
                        mMap.put("sex", Constants.sex);
                        mMap.put("typename", "一分专区");
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ClassifyListForTypesOrTagsActivity.class, mMap);
                        break;
                    //sign in, or log in first
                    case "4":
                        // Sign-in needs a logged-in user, so without one the login screen opens
                        // instead.
                        if(Constants.isLogin())
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SignInActivity.class);
                        else{
                            PublicApiUtils.IsOnBackPressed();
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                        }
                        break;
                }
            }
        });
        getActivity();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("活动");
    }

    @Override
    public void reLoadData() {

    }

    private void getActivity() {
        // This local map shadows the inherited mMap, so request parameters never mix with the
        // launch parameters used for item clicks.
        Map<String, String> mMap = NetParams.getMap();
        String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        mMap.put("verify", time);
        mMap.put("key", key);
        // The version code goes with the request, so the server receives the app's version along
        // with the signature.
        mMap.put("bvc", String.valueOf(AppUtils.getVersionCode(this)));
        LogUtils.d("https://reading-api.example//activity.php");
        LogUtils.d(mMap);
        OkHttpUtils
                .post()
                .url("https://reading-api.example//activity.php")
                .params(mMap)
                .build()
                .execute(new EntityCallback<ActivityEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(ActivityEntity response, int id) {
                        // A null response shows the retry view.
                        if (response == null) {
                            showReDoView();
                            return;
                        }
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            mBeanList.clear();
                            // The previous list is cleared before the new activities are added, so
                            // a second load does not duplicate entries.
                            mBeanList.addAll(response.getResult().getActivity_list());
                            mActivityLvAdapter.notifyDataSetChanged();
                            // An empty result replaces the content view just shown with the empty
                            // view.
                            if (mBeanList.isEmpty())
                                showEmptyView();
                        } else {
                            showReDoView();
                        }
                    }
                });
    }
}
