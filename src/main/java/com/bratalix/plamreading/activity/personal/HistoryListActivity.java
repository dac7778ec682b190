/*
 * Lists one kind of account record for the logged-in user and picks the endpoint from the "type"
 * passed in, which runs from 1 to 5. setRootView reads type and title from mMap.
 * doSomethingOnCreate builds an inline adapter whose rows show title, amount and date, then
 * getHistory posts uid and token to URLS[type - 1]. The callback either asks for a new login,
 * refills mList and shows the list or empty view, or offers a reload. Only type 2 rows react to
 * taps.
 */
package com.bratalix.plamreading.activity.personal;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.HistoryListEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.TimeUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * One kind of pay and spend record: type 1 充值, 2 购买章节 (per book; a row opens its chapters),
 * 3 整本购买, 4 打赏, 5 包月.
 */
public class HistoryListActivity extends BaseActivity {

    /**
     * The entries are ordered by type and indexed by type - 1, so type 1 uses the first entry and
     * type 5 the last. A type outside 1 to 5 throws ArrayIndexOutOfBoundsException when the
     * request is built.
     */
    private static final String[] URLS = {
            "https://api.reader.example/p/member_recharge_record.php",
            "https://api.reader.example/p/member_buy_book.php",
            "https://api.reader.example/p/member_purchase_book_record.php",
            "https://api.reader.example/p/member_reward_out.php",
            "https://api.reader.example/p/member_monthly_record.php"};

    private int type;
    private String title;
    private List<HistoryListEntity.ResultBean> mList = new ArrayList<>();
    private ArrayAdapter<HistoryListEntity.ResultBean> mAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_history_list);
        // The value under "type" must be an Integer; a missing key makes the unboxing cast throw
        // NullPointerException.
        type = (int) mMap.get("type");
        title = (String) mMap.get("title");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        ListView listView = (ListView) findViewById(R.id.history_list_lv);
        mAdapter = new ArrayAdapter<HistoryListEntity.ResultBean>(this, 0, mList) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.item_buy_chapter_lv, null);
                }
                // No view holder is kept, so the three TextViews are looked up on every bind.
                // ctime is read as whole seconds and multiplied by 1000 for the millisecond
                // formatter, e.g. "1000" becomes 1000000. A non-numeric ctime makes Long.parseLong
                // throw.
                HistoryListEntity.ResultBean bean = getItem(position);
                ((TextView) convertView.findViewById(R.id.chapter_title)).setText(bean.getTitle());
                // 充值记录的是金额(元), 其余是花费的书币
                ((TextView) convertView.findViewById(R.id.chapter_money)).setText(type == 1 ? bean.getMoney() + "元" : bean.getBi() + "书币");
                ((TextView) convertView.findViewById(R.id.buy_time)).setText(TimeUtils.getDateTimeFromMillisecond(Long.parseLong(bean.getCtime()) * 1000, "yyyy-MM-dd"));
                return convertView;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only type 2 rows navigate. mMap is cleared so that only book_id (from bid) and
                // book_name (from title) are passed.
                if (type == 2) {
                    mMap.clear();
                    mMap.put("book_id", mList.get(position).getBid());
                    mMap.put("book_name", mList.get(position).getTitle());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BuyChapterListActivity.class, mMap);
                }
            }
        });
        getHistory();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(title);
    }

    @Override
    public void reLoadData() {
        getHistory();
    }

    private void getHistory() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> map = NetParams.getMap();
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        // uid and token come from Constants.UserInfo, so a user result must be present; a null
        // result makes these calls throw.
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        LogUtils.d(URLS[type - 1]);
        OkHttpUtils.post().url(URLS[type - 1]).params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<HistoryListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(HistoryListEntity response, int id) {
                        if (response == null || getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // The relogin code is checked before the status string, so that response
                        // never reaches the list. The dialog is shown only when newInstance()
                        // reports it is not already added, and no other view change is made.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                        } else if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            // The list is cleared before the new rows are added, so each load
                            // replaces the previous one; a null result counts as empty.
                            mList.clear();
                            if (response.getResult() != null) {
                                mList.addAll(response.getResult());
                            }
                            if (mList.isEmpty()) {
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
