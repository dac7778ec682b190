/*
 * Lists book categories for a channel held in sex as "1", "2" or "3". On create, the radio button
 * for Constants.sex is checked and a RecyclerView adapter is wired to mListBeanList, then
 * httpGetClassifyList requests that channel. Switching buttons changes sex and requests again, and
 * reLoadData repeats the request for the current channel. Tapping a category fills mMap with its
 * name, type "u" and id, and opens ClassifyListForTypesOrTagsActivity.
 */
package com.bratalix.plamreading.activity.book;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.ClassifyRvAdapter;
import com.bratalix.plamreading.entity.ClassEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.OnItemClickListener;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 分类列表
 */

public class BookClassifyActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Changed only by the radio listener; a response is applied only while this still equals the
     * channel it was requested for.
     */
    private String sex;
    private ClassifyRvAdapter mClassifyRvAdapter;
    private View contentView;
    /**
     * Shared with mClassifyRvAdapter, so it is cleared and refilled in place and then notified,
     * never replaced.
     */
    private List<ClassEntity.ResultBean.ListBean> mListBeanList = new ArrayList<>();

    @Override
    public void reLoadData() {
        httpGetClassifyList(sex);
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_bookclassify);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("分类");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        //获取当前频道
        sex = Constants.sex;
        RadioGroup mRadioGroup = ((RadioGroup) findViewById(R.id.radio_group));
        // Channel "n" checks child n-1, so "2" checks the second button; Constants.sex must parse
        // to a number within the child count. Checking before the listener is set sends no extra
        // request.
        mRadioGroup.check(mRadioGroup.getChildAt(Integer.parseInt(sex)-1).getId());
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.male_rb:
                        // Reselecting the current channel returns early, so no duplicate request
                        // is sent.
                        if (sex.equals("1")){
                            return;
                        }
                        sex = "1";
                        break;
                    case R.id.famale_rb:
                        if (sex.equals("2")){
                            return;
                        }
                        sex = "2";
                        break;
                    case R.id.publish_rb:
                        if (sex.equals("3")){
                            return;
                        }
                        sex = "3";
                        break;
                    // An unknown id leaves sex as it is, and the current channel is requested
                    // again.
                    default:
                        break;
                }
                httpGetClassifyList(sex);
            }
        });
        // Kept hidden until the first successful response makes it visible.
        contentView = findViewById(R.id.content_layout);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.classify_rv);
        mClassifyRvAdapter = new ClassifyRvAdapter(this,mListBeanList);
        mClassifyRvAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mClassifyRvAdapter);
        httpGetClassifyList(sex);
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()){
            case R.id.back:
                //返回
                finish();
                break;
        }
    }

    /**
     * The parameter shadows the field, so the callback holds the channel this request was sent
     * for.
     */
    private void httpGetClassifyList(String sex){
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String ,String> params = NetParams.getMap();
        params.put("verify",verify);
        params.put("key",key);
        params.put("sex_channel",sex);
        params = CheckParams.checkNull(params);
        LogUtils.d("https://api.reader.example/class_list.php");
        LogUtils.d(params);
        OkHttpUtils
                .post()
                .url("https://api.reader.example/class_list.php")
                .params(params)
                .tag(this)
                .build()
                .execute(new EntityCallback<ClassEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(ClassEntity response, int id) {
                        // A reply for a channel that is no longer selected is dropped.
                        if (getSoftReferenceActivity().isDestroyed() || !sex.equals(BookClassifyActivity.this.sex)){
                            return;
                        }
                        // A null body or a failing status both end on the retry view.
                        if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
                            showRootView();
                            contentView.setVisibility(View.VISIBLE);
                            mListBeanList.clear();
                            // Only the first result group is read; an empty result list adds nothing.
                            if (!response.getResult().isEmpty()) {
                                mListBeanList.addAll(response.getResult().get(0).getList());
                            }
                            mClassifyRvAdapter.notifyDataSetChanged();
                            // An empty list shows the empty view after the root view has been
                            // shown.
                            if (mListBeanList.isEmpty()){
                                showEmptyView();
                            }
                        }else {
                            showReDoView();
                        }
                    }

                });
    }

    @Override
    public void item(int position, Object object) {
        ClassEntity.ResultBean.ListBean data = ((ClassEntity.ResultBean.ListBean) object);
        // Earlier entries in mMap are dropped, so only these three keys reach the next screen.
        mMap.clear();
        mMap.put("typename",data.getName());
        // Every category opened from this list is sent with type "u".
        mMap.put("type", "u");
        mMap.put("cid",data.getId());
        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),ClassifyListForTypesOrTagsActivity.class,mMap);
    }

}
