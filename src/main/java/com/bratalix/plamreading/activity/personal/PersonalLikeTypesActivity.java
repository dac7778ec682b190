/*
 * Lets the user pick preferred book categories from three server-supplied groups and saves the
 * choice. On create, the saved comma-separated category string from the in-memory user info is
 * split into likeList, which is handed to all three grid adapters through setLikes. getTypes then
 * fetches the categories and fills the three backing lists by result position. The adapters report
 * picks through choiceId and cancel, which edit likeList and push it back to every adapter. The
 * action-bar confirm button joins likeList with commas and sends it through postTypes; on success
 * the new string is written back to the user info and the screen closes.
 */
package com.bratalix.plamreading.activity.personal;

import android.text.TextUtils;
import android.view.View;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.PersonalLikeGvAdapter;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.custom_views.ScrollGridView;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.entity.ClassListEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Describe:偏好分类列表Activity
 * <p>
 */
public class PersonalLikeTypesActivity extends BaseActivity implements PersonalLikeGvAdapter.OnChoiceListener {

    /**
     * Each list is the backing list of one adapter, so it is cleared and refilled in place rather
     * than replaced; a new list object would not reach the adapter that already holds this one.
     */
    private List<ClassListEntity.ResultBean.ListBean> mWomanList = new ArrayList<>();
    private List<ClassListEntity.ResultBean.ListBean> mManList = new ArrayList<>();
    private List<ClassListEntity.ResultBean.ListBean> mPublicList = new ArrayList<>();
    /**
     * Category ids currently chosen across all three groups, kept in insertion order and seeded
     * from the saved preference string.
     */
    private List<String> likeList = new ArrayList<>();
    private PersonalLikeGvAdapter mWomanLikeGvAdapter, mManLikeGvAdapter, mPublicLikeGvAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_personal_like_types);
    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays up until getTypes answers, and the confirm button is only shown
        // by isShowRightTv(true) after a successful fetch.
        showLoadView();
        //获取之前的偏好
        if (!TextUtils.isEmpty(Constants.UserInfo.getResult().getLtype()))
            likeList.addAll(Arrays.asList(Constants.UserInfo.getResult().getLtype().split(",")));

        mActionRightTv.setText("确定");
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交偏好
                if (likeList.isEmpty())
                    postTypes("");
                else {
                    // Join example: likeList ["3","7"] builds "3,7,", and setLength then drops the
                    // last comma to give "3,7". This branch runs only when the list is non-empty,
                    // so there is always a trailing comma to drop.
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String li : likeList)
                        stringBuilder.append(li).append(",");
                    stringBuilder.setLength(stringBuilder.length() - 1);
                    postTypes(stringBuilder.toString());
                }
            }
        });
        ScrollGridView womanGv = (ScrollGridView) findViewById(R.id.woman_gv);
        ScrollGridView manGv = (ScrollGridView) findViewById(R.id.man_gv);
        ScrollGridView publicGv = (ScrollGridView) findViewById(R.id.public_gv);
        mWomanLikeGvAdapter = new PersonalLikeGvAdapter(this, 0, mWomanList);
        mManLikeGvAdapter = new PersonalLikeGvAdapter(this, 0, mManList);
        mPublicLikeGvAdapter = new PersonalLikeGvAdapter(this, 0, mPublicList);

        mWomanLikeGvAdapter.setOnChoiceListener(this);
        mManLikeGvAdapter.setOnChoiceListener(this);
        mPublicLikeGvAdapter.setOnChoiceListener(this);

        // The same likeList instance goes to all three adapters, so a pick made in one grid is
        // part of the selection the other grids are given.
        mWomanLikeGvAdapter.setLikes(likeList);
        mManLikeGvAdapter.setLikes(likeList);
        mPublicLikeGvAdapter.setLikes(likeList);
        womanGv.setAdapter(mWomanLikeGvAdapter);
        manGv.setAdapter(mManLikeGvAdapter);
        publicGv.setAdapter(mPublicLikeGvAdapter);
        getTypes();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("选择分类");
    }

    /**
     * Signs the request with a verify time and a key derived from it, then loads the category
     * groups; the screen switches to the retry view on a network error, a null response or a
     * non-success status.
     */
    private void getTypes() {
        String verify = NetParams.getProofReadingTime();
        Map<String, String> mMap = NetParams.getMap();
        mMap.put("key", NetParams.getKey(verify));
        mMap.put("verify", verify);

        OkHttpUtils
                .post()
                .url("https://reading-api.example/class_list.php")
                .params(mMap)
                .build()
                .execute(new EntityCallback<ClassListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(ClassListEntity response, int id) {
                        // Stops when the activity is already destroyed, since its views and
                        // adapters would no longer be on screen.
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            isShowRightTv(true);
                            mWomanList.clear();
                            mManList.clear();
                            mPublicList.clear();
                            // Result position 0 fills the woman list, 1 the man list and 2 the
                            // public list, so the response must hold at least three groups in that
                            // order.
                            mWomanList.addAll(response.getResult().get(0).getList());
                            mManList.addAll(response.getResult().get(1).getList());
                            mPublicList.addAll(response.getResult().get(2).getList());
                            mWomanLikeGvAdapter.notifyDataSetChanged();
                            mManLikeGvAdapter.notifyDataSetChanged();
                            mPublicLikeGvAdapter.notifyDataSetChanged();
                        } else {
                            showReDoView();
                        }
                    }
                });
    }

    @Override
    public void reLoadData() {

    }

    /**
     * Saves the joined category string, which is empty when nothing is chosen, together with the
     * device id, user id and token from the logged-in user info.
     */
    private void postTypes(String ltype) {
        String verify = NetParams.getProofReadingTime();
        Map<String, String> mMap = NetParams.getMap();
        mMap.put("key", NetParams.getKey(verify));
        mMap.put("verify", verify);
        mMap.put("idfa", AppUtils.getIMEI());
        mMap.put("uid", Constants.UserInfo.getResult().getId());
        mMap.put("token", Constants.UserInfo.getResult().getToken());
        mMap.put("ltype", ltype);
        mMap.put("source", "10000");
        LogUtils.d("https://reading-api.example//p/member_change_class.php");
        LogUtils.d(mMap);
        OkHttpUtils
                .post()
                .url("https://reading-api.example//p/member_change_class.php")
                .params(mMap)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        // The re-login status opens the re-login dialog unless one is already
                        // added, and leaves the screen open.
                        if (response != null && response.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                            if (!ReLoginDialog.newInstance().isAdded())
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                        }
                        else if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast("定制成功");
                            // Updating the in-memory user info means the next visit to this screen
                            // seeds likeList with the value just saved.
                            Constants.UserInfo.getResult().setLtype(ltype);
                            onBackPressed();
                        }
                        else {
                            // A null response shows the fixed failure text; any other non-success
                            // status shows the server's message.
                            ToastUtils.showToast(response == null ? "定制失败" : response.getMsg());
                        }
                    }
                });
    }

    @Override
    public void choiceId(String id) {
        // Every pick is pushed to all three adapters because they share one selection list.
        likeList.add(id);
        mWomanLikeGvAdapter.setLikes(likeList);
        mManLikeGvAdapter.setLikes(likeList);
        mPublicLikeGvAdapter.setLikes(likeList);
    }

    @Override
    public void cancel(String id) {
        // remove(Object) is used because id is a String, so the first entry equal to id is removed
        // rather than an index.
        likeList.remove(id);
        mWomanLikeGvAdapter.setLikes(likeList);
        mManLikeGvAdapter.setLikes(likeList);
        mPublicLikeGvAdapter.setLikes(likeList);
    }
}
