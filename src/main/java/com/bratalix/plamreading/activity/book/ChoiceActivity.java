/*
 * Shows featured books for a sex channel in a pull-to-refresh list. The field sex starts at "1"
 * and is changed through a SexChoiceDialog. Each change, each pull-to-refresh and each reLoadData
 * request the list again with the current value. A success status replaces the list contents. A
 * failed or unsuccessful response only ends the refresh and keeps the old rows. Tapping a row
 * opens the reader for that book's id.
 */
package com.bratalix.plamreading.activity.book;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.SelectBooksLvAdapter;
import com.bratalix.plamreading.custom_views.SexChoiceDialog;
import com.bratalix.plamreading.entity.SelectBookEntity;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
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

public class ChoiceActivity extends BaseActivity {


    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private List<SelectBookEntity.SelectBookBean> mEntityList = new ArrayList<>();
    private SelectBooksLvAdapter mSelectBooksLvAdapter;
    private String sex;
    private SexChoiceDialog mSexChoiceDialog;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_choice);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowRightTv(true);
        // The field and the label are set together so the label matches the channel of the first
        // request.
        sex = "1";
        mActionRightTv.setText("\u7537\u751f");
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The dialog and its listener are created on the first tap only and reused
                // afterwards.
                if (mSexChoiceDialog == null) {
                    mSexChoiceDialog = new SexChoiceDialog();
                    mSexChoiceDialog.setOnTypeListener(new SexChoiceDialog.OnTypeListener() {
                        @Override
                        public void type(int type) {
                            if (type == 1)
                                mActionRightTv.setText("\u7537\u751f");
                            else
                                mActionRightTv.setText("\u5973\u751f");
                            // The chosen int becomes the channel string, so type 2 gives "2" and
                            // the label switches to the second option.
                            sex = type + "";
                            getSelectBooks(sex);
                        }
                    });
                }
                mSexChoiceDialog.show(getFragmentManager(), "");
            }
        });
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.select_refresh);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        // Load-more is off because the request carries no paging parameter; only pull-to-refresh
        // reloads.
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getSelectBooks(sex);
            }
        });
        ListView mListListView = (ListView) rootView.findViewById(R.id.select_lv);
        // The adapter shares mEntityList, so clear, addAll and notifyDataSetChanged in the
        // callback are what refresh the rows.
        mSelectBooksLvAdapter = new SelectBooksLvAdapter(getSoftReferenceContext(), 0, mEntityList);
        mListListView.setAdapter(mSelectBooksLvAdapter);
        mListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header, so the position indexes mEntityList directly.
                ReadActivity.startActivity(getSoftReferenceContext(), String.valueOf(mEntityList.get(position).getBid()), -1);
            }
        });
        getSelectBooks(sex);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("\u7cbe\u9009");
    }

    @Override
    public void reLoadData() {
        getSelectBooks(sex);
    }

    /**
     * The parameter shadows the field; callers pass the field's current value. "pr" is added only
     * for channel "1".
     */
    private void getSelectBooks(String sex) {
        String t = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(t);
        Map<String, String> map = NetParams.getMap();
        map.put("verify", t);
        map.put("key", key);
        map.put("source", "10000");
        map.put("sex_channel", sex);
        if (sex.equals("1"))
            map.put("pr", sex);

        final Map<String, String> pp = CheckParams.checkNull(map);
        LogUtils.d("https://az.reader.example/channel/featured.php");
        LogUtils.d(pp);
        OkHttpUtils
                .post()
                .url("https://az.reader.example/channel/featured.php")
                .tag(this)
                .params(pp)
                .build()
                .execute(new EntityCallback<SelectBookEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the content view is still shown, and the rows from
                        // the previous load stay visible.
                        mTwinklingRefreshLayout.finishRefreshing();
                        showRootView();
                    }

                    @Override
                    public void onResponse(SelectBookEntity response, int id) {
                        showRootView();
                        mTwinklingRefreshLayout.finishRefreshing();
                        // A null response or a non-success status leaves the current rows
                        // unchanged.
                        if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            mEntityList.clear();
                            mEntityList.addAll(response.getResult());
                            mSelectBooksLvAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


}
