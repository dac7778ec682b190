/*
 * Shows a fan ranking list for one book and one ranking type. newInstance stores the book id and
 * type as arguments, and onCreateView copies them into fields. initAllViews then builds the
 * adapter and posts a signed request. A successful response replaces the list contents in place.
 * reLoadData resends the same request with the same id and type.
 */
package com.bratalix.plamreading.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.adapter.FanListAdapter;
import com.bratalix.plamreading.entity.FansRankListEntity;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FansRankFragment extends BaseFragment {


    private String bid;
    private String type;
    private List<FansRankListEntity.ResultBean> mResultBeans = new ArrayList<>();
    private FanListAdapter mFanListAdapter;


    /**
     * Use this factory rather than the constructor. onCreateView reads "bid" and "type" from
     * getArguments(), which has no arguments otherwise.
     */
    public static FansRankFragment newInstance(String bid, String type) {
        FansRankFragment fragment = new FansRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bid", bid);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_fans_rank);
        // Read before super.onCreateView, so bid and type are set by the time initAllViews sends
        // the request.
        bid = getArguments().getString("bid");
        type = getArguments().getString("type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void reLoadData() {
        httpGetFanTotalList();
    }

    @Override
    protected void initAllViews() {
        // The loading view stays until the callback chooses the content, empty or retry view.
        showLoadView();
        ListView fanList = ((ListView) this.rootView.findViewById(R.id.fans_list));
        mFanListAdapter = new FanListAdapter(getContext(), mResultBeans);
        fanList.setAdapter(mFanListAdapter);
        httpGetFanTotalList();
    }

    /**
     * 粉丝榜单
     */
    private void httpGetFanTotalList() {
        // One timestamp is used twice: it derives the key and is sent as "verify", so the two
        // values always come from the same time.
        String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        Map<String, String> params = NetParams.getMap();
        params.put("bid", bid);
        params.put("key", key);
        params.put("verify", time);
        params.put("type", type);
        // The parameters are passed through CheckParams.checkNull before they are logged and sent.
        params = CheckParams.checkNull(params);
        LogUtils.i(params);
        LogUtils.i("https://az.novel-portal.example/book_fans.php");

        OkHttpUtils.post().url("https://az.novel-portal.example/book_fans.php")
                .params(params)
                .build()
                .execute(new EntityCallback<FansRankListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure shows the retry view; reLoadData repeats the request with the
                        // same bid and type.
                        showReDoView();
                    }

                    @Override
                    public void onResponse(FansRankListEntity response, int id) {
                        // Success is judged by the string status field here, not by a numeric
                        // code. A null response or any other status shows the empty view.
                        if (response == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showEmptyView();
                        } else {
                            showRootView();
                            // Cleared and refilled in place so the adapter, built on this list,
                            // sees the new rows after notifyDataSetChanged.
                            mResultBeans.clear();
                            mResultBeans.addAll(response.getResult());
                            mFanListAdapter.notifyDataSetChanged();
                        }


                    }
                });
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {

    }
}
