/*
 * Shows one leaderboard as a vertical book list, fetched from a single leaderboard endpoint. A
 * column of radio buttons picks the board: each check sets the request `type` and calls
 * `initData`, while `setType` changes `rank_type` and reloads. `initData` sends signed parameters
 * and reads one of two response shapes. Types "wbfy" and "gx" return a flat list; every other type
 * returns week, month and year lists, and `rank_type` chooses among them. Both callbacks refill
 * the one list instance shared with the adapter. The first request waits for `onVisible`, and
 * `reLoadData` repeats the current request.
 */
package com.bratalix.plamreading.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.adapter.RankRvAdapter;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.entity.ClassifyRankListEntity;
import com.bratalix.plamreading.entity.ClassifyTypeListEntity;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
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
 * 首页排行榜
 */

public class RankFragment extends BaseFragment {
    //接口类型，由所选榜单决定
    private String type = "sytj";
    /**
     * Used only by the week/month/year branch: 1 picks week, 2 month and 3 year; any other value
     * leaves the list cleared and empty.
     */
    private int rank_type = 1;

    /**
     * The same instance is given to the adapter, so responses change it in place with clear/addAll
     * instead of replacing it.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();
    private RankRvAdapter mRankRvAdapter;
    private RecyclerView lRecyclerView;

    /**
     * Changes only the period, then reloads at once with the current board type; for the flat-list
     * types "wbfy" and "gx" the period has no effect.
     */
    public void setType(int type) {
        this.rank_type = type;
        initData();
    }

    /**
     * Read from the arguments in onCreateView, sent as "sex_channel", and compared with "3" when
     * the update board is chosen.
     */
    private String sex;

    /**
     * The value goes into the arguments bundle rather than a field, so it is available again when
     * onCreateView reads it.
     */
    public static RankFragment newInstance(String sex) {
        RankFragment rankFragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        rankFragment.setArguments(bundle);
        return rankFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, sex stays null.
        if (getArguments() != null) {
            sex = getArguments().getString("sex");
        }
        LogUtils.d(sex);
        // The layout is registered before delegating to the base onCreateView, whose view is
        // returned as is.
        setContextView(R.layout.fragment_rank);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void onInvisible() {

    }

    @Override
    protected void initAllViews() {
        // The loading view stays up until a response callback swaps it.
        showLoadView();
        rootView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
        // Clears buttons from an earlier pass so re-initialising the views does not add a second
        // set.
        radioGroup.removeAllViews();

        // Eight boards; array order is button order, and the first matches the initial type
        // "sytj".
        final String[] titles = new String[]{"大神榜", "畅销榜", "打赏榜", "人气榜", "新书榜", "完本榜", "更新榜", "包月榜"};

        for (final String title : titles) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(title);
            radioButton.setPadding(0, DpiUtils.dipTopx(12), 0, DpiUtils.dipTopx(12));
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(getResources().getColorStateList(R.color.home_radio_button));
            radioButton.setBackgroundResource(R.drawable.classify_rb_bg);
            ViewsUtils.RadioButtonNullDrawable(radioButton);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            radioGroup.addView(radioButton, params);
            // The first button is checked before its listener is attached, so this check sends no
            // request; the first load comes from onVisible.
            if (title.equals(titles[0])) {
                radioButton.setChecked(true);
            }

            // The listener fires on both check and uncheck; only the newly checked button acts.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        switch (title) {
                            case "大神榜":
                                type = "sytj";
                                break;
                            case "畅销榜":
                                type = "rqbs";
                                break;
                            case "打赏榜":
                                type = "syds";
                                break;
                            case "人气榜":
                                type = "sylc";
                                break;
                            case "新书榜":
                                type = "ksrd";
                                break;
                            case "完本榜":
                                type = "wbfy";
                                break;
                            case "更新榜":
                                // For sex "3" the update board requests the same type as the
                                // new-book board, so it takes the week/month/year branch instead
                                // of the flat one.
                                if (sex.equals("3")) {
                                    type = "ksrd";
                                } else {
                                    type = "gx";
                                }
                                break;
                            case "包月榜":
                                type = "by";
                                break;
                        }
                        // Each selection starts a new request, and the type just set decides which
                        // response shape initData expects.
                        initData();
                    }
                }
            });
        }


        lRecyclerView = (RecyclerView) rootView.findViewById(R.id.classify_rv);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRankRvAdapter = new RankRvAdapter(getContext(), mBookListItemBeans);
        lRecyclerView.setAdapter(mRankRvAdapter);

    }


    @Override
    protected void onVisible() {
        // Loads only once, when the fragment is prepared, visible and not yet loaded; the flag is
        // cleared first so later visibility changes do not refetch.
        if (isPrepared && isVisible && isFirstLoadData) {
            isFirstLoadData = false;
            initData();
        }
    }

    @Override
    public void reLoadData() {
        // Retries with whatever type and rank_type are current.
        initData();
    }

    private void initData() {
        Map<String, String> params = NetParams.getMap();
        // One timestamp value supplies both "verify" and the key derived from it, so both
        // parameters come from the same call.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        params.put("type", type);
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("sex_channel", sex);
        // The map returned by checkNull replaces the one built above and is what gets sent.
        params = CheckParams.checkNull(params);
        LogUtils.i(params);
        LogUtils.i("https://api.bookapp.example/leaderboard.php");
        // Chooses the parser by type. Example: picking the sixth board sets "wbfy", taking this
        // branch; picking the first sets "sytj", taking the else branch, and with rank_type 1 the
        // week list is shown.
        if (type.equals("wbfy") || type.equals("gx")) {
            OkHttpUtils.post()
                    .url("https://api.bookapp.example/leaderboard.php")
                    .tag(this)
                    .params(params)
                    .build()
                    .execute(new EntityCallback<ClassifyTypeListEntity>(new JsonGenericsSerializable()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showReDoView();
                        }

                        @Override
                        public void onResponse(ClassifyTypeListEntity response, int id) {

                            // The loading view stays up on a failed status; a network error
                            // shows the retry view.
                            if (response != null && StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                                // Status check aside, only in this branch does an empty result
                                // switch to the empty view after the list is shown.
                                showRootView();
                                mBookListItemBeans.clear();
                                mBookListItemBeans.addAll(response.getResult());
                                mRankRvAdapter.notifyDataSetChanged();
                                if (mBookListItemBeans.isEmpty()) {
                                    showEmptyView();
                                }
                            }


                        }
                    });
        } else {
            OkHttpUtils.post()
                    .url("https://api.bookapp.example/leaderboard.php")
                    .tag(this)
                    .params(params)
                    .build()
                    .execute(new EntityCallback<ClassifyRankListEntity>(new JsonGenericsSerializable()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showReDoView();
                        }

                        @Override
                        public void onResponse(ClassifyRankListEntity response, int id) {
                            // Shown before the status check, so a failed response reveals whatever
                            // list was already there; a network error shows the retry view.
                            showRootView();
                            if (response != null && StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                                mBookListItemBeans.clear();

                                // A null list for the chosen period leaves the list cleared, so
                                // the board appears empty with no empty view.
                                if (rank_type == 1 && response.getResult().getWeek() != null) {
                                    mBookListItemBeans.addAll(response.getResult().getWeek());

                                } else if (rank_type == 2 && response.getResult().getMonth() != null) {

                                    mBookListItemBeans.addAll(response.getResult().getMonth());

                                } else if (rank_type == 3 && response.getResult().getYear() != null) {

                                    mBookListItemBeans.addAll(response.getResult().getYear());
                                }

                                mRankRvAdapter.notifyDataSetChanged();

                                // Returns to the top so a new board is not shown at the old scroll
                                // position.
                                lRecyclerView.smoothScrollToPosition(0);
                            }

                        }
                    });
        }
    }
}
