/*
 * Shows the weekly hot-search book list for one sex channel and lets the user switch channels.
 * doSomethingOnCreate takes the starting channel from Constants.sex, sets the right-hand action
 * label, binds a ListView adapter to mListItemBeans and calls loadData. loadData posts signed
 * parameters and appends the returned books to that list. Picking a channel in SexChoiceDialog
 * clears the list and reloads it. Tapping a row opens BookDetailActivity with the row's book id
 * passed through the shared MapUtils map.
 */
package com.bratalix.plamreading.activity.book;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.TypeFreeLvAdapter;
import com.bratalix.plamreading.custom_views.SexChoiceDialog;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.entity.ClassifyTypeListEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HotSearchListActivity extends BaseActivity {

    private TypeFreeLvAdapter mTypeFreeLvAdapter;
    /**
     * The adapter is built on this same list instance, so every clear or addAll here must be
     * followed by notifyDataSetChanged for the ListView to show it.
     */
    private List<BookListItemBean> mListItemBeans = new ArrayList<BookListItemBean>();
    /**
     * Channel sent as sex_channel: it starts as Constants.sex and is replaced by the dialog
     * choice, for example type 2 becomes "2".
     */
    private String sex;
    private SexChoiceDialog sexChoiceDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_hot_serch_list);
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        sex = Constants.sex;
        isShowRightTv(true);
        // Only "1" gets the 男生 label; any other value, not just "2", shows 女生.
        if (sex.equals("1")) {
            mActionRightTv.setText("男生");
        } else {
            mActionRightTv.setText("女生");
        }

        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexChoiceDialog = new SexChoiceDialog();
                sexChoiceDialog.setOnTypeListener(new SexChoiceDialog.OnTypeListener() {
                    @Override
                    public void type(int type) {
                        // The channel is updated before the label check, so a type other than 1 or
                        // 2 still changes the request while the label keeps its old text.
                        sex = String.valueOf(type);
                        if (type == 1) {
                            mActionRightTv.setText("男生");
                        } else if (type == 2) {
                            mActionRightTv.setText("女生");
                        }
                        // onResponse appends with addAll, so without this clear the new channel's
                        // books would be added after the old channel's rows.
                        mListItemBeans.clear();
                        mTypeFreeLvAdapter.notifyDataSetChanged();
                        loadData();
                    }
                });

                sexChoiceDialog.show(getFragmentManager(), "hot_search_dialog");

            }
        });

        ListView listView = (ListView) findViewById(R.id.hot_search_lv);
        // The adapter has to exist before loadData runs, because both the response callback and
        // the dialog listener call notifyDataSetChanged on it.
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(this, 0, mListItemBeans);
        listView.setAdapter(mTypeFreeLvAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The MapUtils map is shared between screens; cleaning it drops keys left from an
                // earlier navigation, so only book_id is passed on.
                MapUtils.clean();
                MapUtils.getMap().put("book_id", mListItemBeans.get(position).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        loadData();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("本周热搜榜");
    }

    @Override
    public void reLoadData() {
        loadData();
    }

    private void loadData() {

        // key and verify are built from the same timestamp string, so both must come from this one
        // call to getProofReadingTime.
        Map<String, String> map = NetParams.getMap();
        String time = String.valueOf(NetParams.getProofReadingTime());
        map.put("sex_channel", sex);
        map.put("key", NetParams.getKey(time));
        map.put("verify", time);
        map = CheckParams.checkNull(map);
        LogUtils.d("https://api.novel-app.example/channel/week_hot_search.php");
        LogUtils.d(map);
        OkHttpUtils.post().url("https://api.novel-app.example/channel/week_hot_search.php").params(map).build()
                .execute(new EntityCallback<ClassifyTypeListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(ClassifyTypeListEntity response, int id) {
                        // A response that arrives after the activity is destroyed is dropped, so
                        // views that are already gone are not touched.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // A null response or a non-success status shows the retry view and leaves
                        // the list as it was.
                        if (response == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showReDoView();
                            return;
                        }
                        showRootView();
                        mListItemBeans.addAll(response.getResult());
                        mTypeFreeLvAdapter.notifyDataSetChanged();
                        // The empty view appears only when nothing is in the list after appending,
                        // for example a successful reply with no books right after a channel
                        // switch.
                        if (mListItemBeans.isEmpty()) {
                            showEmptyView();
                        }
                    }
                });

    }
}
