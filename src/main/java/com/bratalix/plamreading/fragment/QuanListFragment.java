/*
 * Lists the user's vouchers of one type and reloads them from the server each time the fragment
 * becomes visible. newInstance stores the type in the arguments under "type", onCreateView reads
 * it before initAllViews builds the adapter with it, and httpGetVochers sends it. A successful
 * response replaces the shared list mResultBean that the adapter shows. A re-login code opens a
 * ReLoginDialog instead.
 */
package com.bratalix.plamreading.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.adapter.MyQuanListAdapter;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.MyQuanEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的券列表
 */

public class QuanListFragment extends BaseFragment{
    /**
     * Each successful response clears and refills this list; there is no paging.
     */
    private List<MyQuanEntity.ResultBean> mResultBean = new ArrayList<>();
    private String type;
    private MyQuanListAdapter mMyQuanListAdapter;

    /**
     * getArguments is read without a check in onCreateView, so instances need to come from this
     * factory for the "type" argument to exist.
     */
    public static QuanListFragment newInstance(String tab) {
        QuanListFragment quanListFragment = new QuanListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", tab);
        quanListFragment.setArguments(bundle);
        return quanListFragment;
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getString("type");
        setContextView(R.layout.fragment_quan_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        showLoadView();
        ListView lv = (ListView) rootView.findViewById(R.id.quan_lv);

        mMyQuanListAdapter = new MyQuanListAdapter(getSoftReferenceContext(), type, mResultBean);
        lv.setAdapter(mMyQuanListAdapter);

    }

    @Override
    protected void onVisible() {
        // Runs only once the views exist and the fragment is shown; every visible call refetches
        // the full list.
        if (isVisible && isPrepared) {
            httpGetVochers();
        }
    }

    private void httpGetVochers() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> arg = NetParams.getMap();
        arg.put("verify", verify);
        arg.put("key", key);
        // uid and token are sent only when logged in; otherwise the request goes out with just
        // verify, key and type.
        if (Constants.isLogin()) {
            String uid = Constants.UserInfo.getResult().getId();
            String token = Constants.UserInfo.getResult().getToken();
            arg.put("uid", uid);
            arg.put("token", token);
        }

        arg.put("type", type);
        LogUtils.d("https://books.example/p/member_vouchers.php");
        LogUtils.d(arg);
        OkHttpUtils
                .post()
                .url("https://books.example/p/member_vouchers.php")
                .params(arg)
                .build()
                .execute(new EntityCallback<MyQuanEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error shows the redo view whether or not items were already listed.
                showReDoView();
            }

            @Override
            public void onResponse(MyQuanEntity response, int id) {
                // The re-login code is checked before status. The dialog is shown only when the
                // activity exists, is not destroyed and the isAdded check passes, and the method
                // then returns without touching the list.
                if (response != null && response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (getReferenceActivity() != null && !getReferenceActivity().isDestroyed() && !ReLoginDialog
                        .newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getReferenceActivity().getFragmentManager(), "re_login");
                    }
                    return;
                }
                // A null response or any other status shows the empty view and leaves the earlier
                // items in mResultBean.
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    showRootView();
                    mResultBean.clear();
                    mResultBean.addAll(response.getResult());
                    mMyQuanListAdapter.notifyDataSetChanged();
                } else {
                    showEmptyView();
                }
            }
        });
    }

    @Override
    protected void onInvisible() {

    }
}
