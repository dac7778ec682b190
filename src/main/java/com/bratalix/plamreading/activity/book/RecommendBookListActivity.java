/*
 * Lists every book of one book city section: setRootView copies the section's title, type, feat
 * and channel from the intent map, doSomethingOnCreate wires the list and starts the request, and
 * getBooks fills the list or switches to the empty or retry view. mBookList is shared by reference
 * with the adapter, so it is refilled in place and the adapter is told to redraw. A tapped book
 * opens its detail screen with the same feat.
 */
package com.bratalix.plamreading.activity.book;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.TypeFreeLvAdapter;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.entity.ClassifyTypeListEntity;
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
 * All books of one book city section ("type", e.g. a5 精品汇聚), under the section's "title".
 */
public class RecommendBookListActivity extends BaseActivity {

    private String title;
    private String type;
    private String feat;
    private String sexChannel;
    /**
     * Handed to the adapter itself, so clear and addAll here change what the list shows after
     * notifyDataSetChanged.
     */
    private List<BookListItemBean> mBookList = new ArrayList<>();
    private TypeFreeLvAdapter mAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_recommend_book_list);
        title = (String) mMap.get("title");
        type = (String) mMap.get("type");
        feat = (String) mMap.get("feat");
        sexChannel = (String) mMap.get("sex_channel");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        ListView listView = (ListView) findViewById(R.id.recommend_book_list_lv);
        mAdapter = new TypeFreeLvAdapter(this, 0, mBookList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The intent map is reused; its values were already copied into fields.
                mMap.clear();
                mMap.put("book_id", mBookList.get(position).getId());
                mMap.put("feat", feat);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, mMap);
            }
        });
        getBooks();
    }

    @Override
    public void doSomethingOnResume() {
        // The title is set again on every resume.
        setTitle(title);
    }

    @Override
    public void reLoadData() {
        getBooks();
    }

    private void getBooks() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> map = NetParams.getMap();
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        // The section's channel, type and feat from the intent map select which books the server
        // returns.
        map.put("sex_channel", sexChannel);
        map.put("type", type);
        map.put("feat", feat);
        LogUtils.d("https://api.reader.example/channel/rec_stack.php");
        OkHttpUtils.post().url("https://api.reader.example/channel/rec_stack.php").params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<ClassifyTypeListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(ClassifyTypeListEntity response, int id) {
                        if (response == null || getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            mBookList.clear();
                            // A success with no result counts as empty, not as a failure.
                            if (response.getResult() != null) {
                                mBookList.addAll(response.getResult());
                            }
                            if (mBookList.isEmpty()) {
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
