/*
 * Fetches the topic list from the server and shows it in a ListView. doSomethingOnCreate sets up
 * the list and its adapter, then calls getTopics, which posts verify, key and Constants.sex as
 * sex_channel. The callback refills mTopicList, which is the same list object the adapter draws
 * from, and switches to the root, empty or reload view. reLoadData sends the same request again,
 * and a row tap passes that topic's id on under "id".
 */
package com.bratalix.plamreading.activity.book;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.BookListLvAdapter;
import com.bratalix.plamreading.entity.SpecialTopicEntity;
import com.bratalix.plamreading.entity.TopicBean;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 专题: the topics; one opens in BookListDetailActivity.
 */
public class SpecialTopicActivity extends BaseActivity {

    /**
     * The adapter holds this list by reference, so it must be cleared and refilled in place and
     * never replaced, or notifyDataSetChanged would redraw a stale list.
     */
    private List<TopicBean> mTopicList = new ArrayList<>();
    private BookListLvAdapter mAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_special_topic);
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        ListView listView = (ListView) findViewById(R.id.special_topic_lv);
        mAdapter = new BookListLvAdapter(this, 0, mTopicList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mMap is cleared first so only the "id" key reaches BookListDetailActivity; any
                // key left from earlier use would otherwise be passed along.
                mMap.clear();
                mMap.put("id", mTopicList.get(position).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListDetailActivity.class, mMap);
            }
        });
        getTopics();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("专题");
    }

    @Override
    public void reLoadData() {
        getTopics();
    }

    private void getTopics() {
        // key is computed from the same verify string that is sent beside it, so both are taken
        // from one getProofReadingTime reading.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> map = NetParams.getMap();
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        map.put("sex_channel", Constants.sex);
        LogUtils.d("https://api.reader.example/channel/special.php");
        OkHttpUtils.post().url("https://api.reader.example/channel/special.php").params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<SpecialTopicEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(SpecialTopicEntity response, int id) {
                        // A null response, or one that arrives after the activity is destroyed, is
                        // dropped without touching any view.
                        if (response == null || getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            // The old rows are cleared before adding, so a reload replaces the
                            // list rather than appending to it; a null result leaves the list
                            // empty and leads to the empty view.
                            mTopicList.clear();
                            if (response.getResult() != null) {
                                mTopicList.addAll(response.getResult());
                            }
                            if (mTopicList.isEmpty()) {
                                showEmptyView();
                            } else {
                                showRootView();
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showReDoView();
                        }
                    }
                });
    }
}
