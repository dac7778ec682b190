/*
 * Shows the user's submitted suggestions and their replies as one scrolling conversation.
 * initAllViews shows the loading view, binds the adapter to mResultBeans and fetches at once;
 * onVisible does not drive loading. A response carrying the relogin code opens a ReLoginDialog, a
 * success response is reversed, has replies interleaved as extra rows and is scrolled to its last
 * row, and any other response shows the empty view. EventBus message 31001 triggers a refetch,
 * with registration in onCreateView and unregistration in onDestroy.
 */
package com.bratalix.plamreading.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.adapter.MySuggestionAdapter;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.MySuggestionEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySuggestionFragment extends BaseFragment {
    /**
     * Flattened rows for the adapter, in which each server item is followed by an extra reply row
     * when its reply text is non-empty.
     */
    private List<MySuggestionEntity.ResultBean> mResultBeans = new ArrayList<>();
    private MySuggestionAdapter mMySuggestionAdapter;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_my_suggestion);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void reLoadData() {
        getMySuggestion();
    }

    @Override
    protected void initAllViews() {
        showLoadView();
        mListView = (ListView) rootView.findViewById(R.id.suggestion_lv);
        mMySuggestionAdapter = new MySuggestionAdapter(getSoftReferenceContext(), mResultBeans);
        mListView.setAdapter(mMySuggestionAdapter);
        getMySuggestion();
    }


    /**
     * uid and token are added only when logged in; otherwise the request carries only key and
     * verify.
     */
    private void getMySuggestion() {
        final String timestamp = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(timestamp);
        Map<String, String> maps = NetParams.getMap();
        maps.put("key", key);
        maps.put("verify", timestamp);
        if (Constants.isLogin()) {
            maps.put("uid", Constants.UserInfo.getResult().getId());
            maps.put("token", Constants.UserInfo.getResult().getToken());
        }
        LogUtils.d("https://books.example/p/member_suggest_list.php");
        OkHttpUtils.post().url("https://books.example/p/member_suggest_list.php").params(maps).build().execute(new EntityCallback<MySuggestionEntity>(new JsonGenericsSerializable()) {

            @Override
            public void onError(Call call, Exception e, int i) {
                showReDoView();
            }

            @Override
            public void onResponse(MySuggestionEntity rs, int i) {
                // The relogin code is checked before the status. That branch calls none of the
                // show*View methods, and it opens the dialog only while the activity exists, is
                // not destroyed and the dialog is not already added.
                if (null != rs && rs.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (getReferenceActivity() != null && !getReferenceActivity().isDestroyed() && !ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getReferenceActivity().getFragmentManager(), "re_login");
                    }

                } else if (null != rs && rs.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    showRootView();
                    // The reverse happens in place on the response list, so server order [x, y, z]
                    // becomes [z, y, x] and the item the server sent first ends up last, where
                    // setSelection scrolls.
                    Collections.reverse(rs.getResult());
                    mResultBeans.clear();
                    for (MySuggestionEntity.ResultBean result : rs.getResult()) {
                        mResultBeans.add(result);
                        if (!TextUtils.isEmpty(result.getReply())) {
                            // A reply row has status "99", the reply as its text and the original
                            // item's ctime, so [A with reply r, B] becomes [A, r, B].
                            MySuggestionEntity.ResultBean resultBean = new MySuggestionEntity.ResultBean();
                            resultBean.setStatusX("99");
                            resultBean.setTxt(result.getReply());
                            resultBean.setCtime(result.getCtime());
                            mResultBeans.add(resultBean);
                        }
                    }
                    mMySuggestionAdapter.notifyDataSetChanged();
                    mListView.setSelection(mResultBeans.size() - 1);
                } else {
                    // A null body or an unrecognised status shows the empty view here, while a
                    // transport failure shows the retry view.
                    showEmptyView();
                }
            }


        });

    }

    /**
     * Loading is started from initAllViews, so visibility changes never trigger a fetch.
     */
    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            // 31001 refetches straight away without showing the loading view first.
            case 31001:
                getMySuggestion();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard lets this run safely even when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
