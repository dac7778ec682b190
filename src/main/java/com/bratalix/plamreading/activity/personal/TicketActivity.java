/*
 * Full-screen page for recommending one book with votes. The book info comes from the launch map;
 * when present, the header shows a shortened title and the cover, placed to overlap the header. A
 * grid offers vote counts 1 to 9. Tapping a cell sends that count through award when the user is
 * logged in, and otherwise opens the login screen. award posts a signed request with the user's
 * id, token and the book id. The reply leads to a re-login dialog, a success toast followed by
 * PublicApiUtils.refreshMoney, or the server's message.
 */
package com.bratalix.plamreading.activity.personal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.entity.BookDetailsEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 推荐活动
 */

public class TicketActivity extends BaseActivity {
    /**
     * Stays null when the launcher passed no "book_info"; then the root view is never shown and no
     * title or cover is set.
     */
    private BookDetailsEntity.ResultBean.BookInfoBean mBookInfoBean;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_ticket);
        mBookInfoBean = (BookDetailsEntity.ResultBean.BookInfoBean) mMap.get("book_info");
    }

    @Override
    public void doSomethingOnCreate() {
        AppUtils.fullScreen(this);
        AppUtils.setStatusBarMode(this, false);
        View statusView = findViewById(R.id.status_view);
        // The cast assumes status_view sits in a LinearLayout; giving it the status bar height
        // keeps content below the bar in full-screen mode.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams.height = StatusBarCompat.getStatusBarHeight(this);
        statusView.setLayoutParams(layoutParams);

        GridView awardGridView = findViewById(R.id.award_num);
        // Each label "1" to "9" is both the shown count (with "张" added) and the votes value sent
        // by award.
        List<String> awardList = new ArrayList<>();
        awardList.add("1");
        awardList.add("2");
        awardList.add("3");
        awardList.add("4");
        awardList.add("5");
        awardList.add("6");
        awardList.add("7");
        awardList.add("8");
        awardList.add("9");

        awardGridView.setAdapter(new GvAdapter(this, 0, awardList));

        if (mBookInfoBean != null) {
            showRootView();
            isShowActionBar(false);
            mActionBarTitleTv = findViewById(R.id.award_title);
            String title = "推荐《" + mBookInfoBean.getTitle() + "》";
            // Titles longer than 12 characters keep the first 10 plus "...": a 15-character title
            // string becomes 13 characters, while one of exactly 12 is kept whole.
            if (title.length() > 12) {
                title = title.substring(0, 10) + "...";
            }
            mActionBarTitleTv.setText(title);


            ImageView coverView = findViewById(R.id.book_cover);
            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            coverParams.width = Constants.CoverWidth;
            coverParams.height = Constants.CoverHeight;
            // A negative top margin of half the height, e.g. -100 for a height of 200, lifts the
            // cover so half of it overlaps the area above.
            coverParams.topMargin = -coverParams.height / 2;
            coverView.setLayoutParams(coverParams);
            ImageByGlide.setImage(this, mBookInfoBean.getPic(), coverView);
        }
    }

    @Override
    public void doSomethingOnResume() {
        setBackView(R.id.back_iv, R.color.white);
    }

    @Override
    public void reLoadData() {

    }

    /**
     * 点击投票
     *
     * @param num 投票数
     */
    private void award(String num) {
        String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        // Constants.UserInfo must be set here; the only caller shown reaches award only after
        // Constants.isLogin() returns true.
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> map = NetParams.getMap();
        map.put("verify", time);
        map.put("key", key);
        map.put("uid", uid);
        map.put("token", token);
        // An empty book id ends the call before any request, after uid and token are already in
        // the map.
        if (TextUtils.isEmpty(mBookInfoBean.getId())) return;
        map.put("bid", mBookInfoBean.getId());
        map.put("votes", num);
        map.put("source", "10000");
        LogUtils.d("https://api.reader.example/p/member_votes.php");
        // 日志中不输出登录凭证
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtils.d(logMap);
        OkHttpUtils.post()
                .url("https://api.reader.example/p/member_votes.php")
                .params(map)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast("网络连接失败");
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        if (response == null) return;
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        // The re-login status is checked first: the dialog is shown unless the
                        // instance from newInstance reports it is added, and no toast follows.
                        if (response.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                            return;
                        }
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast("推荐成功");
                            // After the success toast, the activity is passed to
                            // PublicApiUtils.refreshMoney.
                            PublicApiUtils.refreshMoney(getSoftReferenceActivity());

                        } else {
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Passes resource 0 to ArrayAdapter, but getView is overridden to build its own TextView, so
     * no layout is inflated from it.
     */
    private class GvAdapter extends ArrayAdapter<String> {
        GvAdapter(@NonNull Context context, int resource, List<String> list) {
            super(context, resource, list);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new TextView is built on every call and convertView is ignored, so no rows are
            // recycled among the nine cells.
            TextView textView = new TextView(getContext());
            textView.setText(getItem(position) + "张");
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.shape_read_now);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            textView.setPadding(0, DpiUtils.dipTopx(10), 0, DpiUtils.dipTopx(10));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When not logged in, no vote is sent: PublicApiUtils.IsOnBackPressed runs,
                    // then LoginActivity opens.
                    if (Constants.isLogin()) {
                        award(getItem(position));
                    } else {
                        PublicApiUtils.IsOnBackPressed();
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                    }
                }
            });
            return textView;
        }
    }
}
