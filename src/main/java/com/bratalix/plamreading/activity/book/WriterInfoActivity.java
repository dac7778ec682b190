/*
 * Shows one writer's picture, name and introduction with a list of their books, all loaded by one
 * request keyed by writer_id. setRootView reads writer_id from mMap before doSomethingOnCreate
 * finds the views and starts getWriterInfo, so the id is set by the time the request is built. On
 * success the callback fills the header views and refills mBookList, which the adapter shares. A
 * tapped book opens BookDetailActivity with its id under "book_id", and reLoadData repeats the
 * request.
 */
package com.bratalix.plamreading.activity.book;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.WriterOthersLvAdapter;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.entity.WriterInfoEntity;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 作者信息: the writer and their books.
 */
public class WriterInfoActivity extends BaseActivity {

    private String writer_id;
    private ImageView mPicIv;
    private TextView mNameTv, mIntroTv;
    private WriterOthersLvAdapter mAdapter;
    private List<BookListItemBean> mBookList = new ArrayList<>();

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_writer_info);
        // Expects the caller to put a String under "writer_id". A value of another type makes the
        // cast throw, and a missing key leaves the field null for the request.
        writer_id = (String) mMap.get("writer_id");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        mPicIv = (ImageView) findViewById(R.id.writer_pic_iv);
        mNameTv = (TextView) findViewById(R.id.writer_name_tv);
        mIntroTv = (TextView) findViewById(R.id.writer_intro_tv);
        ListView listView = (ListView) findViewById(R.id.writer_books_lv);
        mAdapter = new WriterOthersLvAdapter(this, 0, mBookList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing mMap first stops keys such as "writer_id" from going along to
                // BookDetailActivity with "book_id".
                mMap.clear();
                mMap.put("book_id", mBookList.get(position).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, mMap);
            }
        });
        getWriterInfo();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("作者");
    }

    @Override
    public void reLoadData() {
        getWriterInfo();
    }

    private void getWriterInfo() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> map = NetParams.getMap();
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        // Besides the common verify and key pair, writer_id is the only field this request adds.
        map.put("writer_id", writer_id);
        LogUtils.d("https://api.reader.example/collections.php");
        OkHttpUtils.post().url("https://api.reader.example/collections.php").params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<WriterInfoEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(WriterInfoEntity response, int id) {
                        // Null responses, and ones that arrive after the activity is destroyed,
                        // are ignored.
                        if (response == null || getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            // On success the result is read without a null check, so a success
                            // status must come with a result. The book list inside it may be null,
                            // and then the list stays empty. There is no empty view here: a writer
                            // with no books still shows the header.
                            showRootView();
                            mNameTv.setText(response.getResult().getName());
                            mIntroTv.setText(response.getResult().getIntro());
                            ImageByGlide.setImage(getSoftReferenceContext(), response.getResult().getPic(), mPicIv);
                            mBookList.clear();
                            if (response.getResult().getBook_list() != null) {
                                mBookList.addAll(response.getResult().getBook_list());
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Any status other than success leads to the reload view, the same as
                            // a network error.
                            showReDoView();
                        }
                    }
                });
    }
}
