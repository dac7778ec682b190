/*
 * Shows a tipping screen for one book. A preset grid or a free-amount dialog sends a chosen amount
 * to the member reward endpoint, and the book's reward ranking is fetched and summarised.
 * setRootView reads the book bean from mMap before doSomethingOnCreate runs. doSomethingOnCreate
 * builds the grid and, only when the bean is present, sets the title and cover and calls
 * getAwardRank. A successful ranking response is kept in mAwardRankEntity, which both the count
 * label and the avatar row depend on. Both amount sources end in award(), which posts the request
 * and reacts to the returned status code.
 */
package com.bratalix.plamreading.activity.book;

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
import com.bratalix.plamreading.activity.personal.PersonalInfoActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.custom_views.AwardOtherDialog;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.AwardRankEntity;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.entity.BookDetailsEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AwardActivity extends BaseActivity {
    /**
     * Key under which the caller must put the book bean into mMap before starting this screen;
     * setRootView reads it back from there.
     */
    public static String MapKey = "book_bean";
    private BookDetailsEntity.ResultBean.BookInfoBean mBookInfoBean;
    /**
     * Stays null until getAwardRank gets a success status. Until then the count label click does
     * nothing, and the avatar click listeners index into this same object.
     */
    private AwardRankEntity mAwardRankEntity;
    private TextView mNumTv;
    private LinearLayout mLinearLayout;
    /**
     * Created on the first tap of the other-amount button and then reused, so its listener is
     * registered only once.
     */
    private AwardOtherDialog mAwardOtherDialog;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_award);
        // The bean may be absent. Every later use of mBookInfoBean is guarded by the null check in
        // doSomethingOnCreate, or by the one in award().
        mBookInfoBean = (BookDetailsEntity.ResultBean.BookInfoBean) mMap.get(MapKey);
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        AppUtils.fullScreen(this);
        AppUtils.setStatusBarMode(this, false);
        View statusView = findViewById(R.id.status_view);
        // The cast requires the status view's parent to be a LinearLayout. Its height is set to
        // the status bar height so the content below starts under the bar, which the screen draws
        // over in full-screen mode.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        linearParams.height = StatusBarCompat.getStatusBarHeight(this);
        statusView.setLayoutParams(linearParams);

        TextView rule = (TextView) findViewById(R.id.rule);
        rule.setText("注：1\uD83C\uDF39=1书币");

        GridView gridView = (GridView) findViewById(R.id.award_num);
        List<String> list = new ArrayList<>();
        list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_2));
        list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_3));
        list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_4));
        list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_5));
        list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_6));
        list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_7));
        // Resource 0 is passed because getView builds its own TextView. The list order is the grid
        // order, and each string is also the exact amount award sends when its cell is tapped.
        gridView.setAdapter(new GvAdapter(this, 0, list));

        mNumTv = (TextView) findViewById(R.id.rank_all_num);
        mNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mAwardRankEntity) {
                    // mMap is cleared first so the ranking screen receives only the "bean" entry,
                    // which is the key AwardRankActivity reads.
                    mMap.clear();
                    mMap.put("bean", mAwardRankEntity);
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AwardRankActivity.class, mMap);
                }
            }
        });
        mLinearLayout = (LinearLayout) findViewById(R.id.avatar_ll);


        // Without a book, the title, cover and ranking request are all skipped. The grid and the
        // other-amount button still appear, but award returns at once.
        if (null != mBookInfoBean) {
            mActionBarTitleTv = (TextView) findViewById(R.id.award_title);
            // The title scrolls only when it is single-line, selected and focusable together; a
            // long title otherwise stays cut off.
            mActionBarTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mActionBarTitleTv.setSingleLine(true);
            mActionBarTitleTv.setSelected(true);
            mActionBarTitleTv.setFocusable(true);
            mActionBarTitleTv.setFocusableInTouchMode(true);
            String s = String.format(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_8), mBookInfoBean.getTitle());
            mActionBarTitleTv.setText(s);

            ImageView iv = (ImageView) findViewById(R.id.book_cover);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.width = Constants.CoverWidth;
            layoutParams.height = Constants.CoverHeight;
            // A negative top margin of half the cover height pulls the cover upward. For example,
            // a height of 200 gives -100, so the top half of the cover overlaps the area above it.
            layoutParams.topMargin = -Constants.CoverHeight / 2;
            iv.setLayoutParams(layoutParams);
            ImageByGlide.setImage(this, mBookInfoBean.getPic(), iv);

            getAwardRank();
        }

        findViewById(R.id.other_bi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == mAwardOtherDialog) {
                    mAwardOtherDialog = new AwardOtherDialog();
                    mAwardOtherDialog.setOnAwardListener(new AwardOtherDialog.OnAwardListener() {
                        @Override
                        public void isAward(String num) {
                            award(num);
                        }
                    });
                }
                mAwardOtherDialog.show(getFragmentManager(), "award_other");
            }
        });
    }

    @Override
    public void doSomethingOnResume() {
        setBackView(R.id.back_iv, R.color.white);
    }

    private void getAwardRank() {
        // The request carries the proof-reading time as "verify" and a key derived from that same
        // time, plus the book id as "bid".
        String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        Map<String, String> map = NetParams.getMap();
        map.put("verify", time);
        map.put("key", key);
        map.put("bid", mBookInfoBean.getId());
        Map<String, String> param = CheckParams.checkNull(map);
        LogUtils.d("https://api.reader.example/book_reward.php");
        LogUtils.d(param);
        OkHttpUtils.post()
                .url("https://api.reader.example/book_reward.php")
                .params(param)
                .build()
                .execute(new EntityCallback<AwardRankEntity>(new JsonGenericsSerializable()) {

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(AwardRankEntity response, int i) {
                        if (null == response)
                            return;

                        // The response can arrive after the screen has closed; this check stops
                        // view updates on a destroyed activity.
                        if (getSoftReferenceActivity().isDestroyed())
                            return;

                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            mNumTv.setVisibility(View.VISIBLE);
                            mAwardRankEntity = response;
                            // The count text uses the full ranking size, but the avatars are
                            // capped at 10. For example, 25 entries show "25" with 10 avatars, and
                            // 4 entries show 4 of each.
                            final int n = response.getResult().size();
                            String s = String.format(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_11),
                                    String.valueOf(response.getResult().size()));
                            mNumTv.setText(s);
                            //set avatar
                            int num = n > 10 ? 10 : n;
                            for (int j = 0; j < num; j++) {
                                // The loop index is copied into a final local so each click
                                // listener captures its own entry position.
                                final int index = j;
                                ImageView imageView = new ImageView(getSoftReferenceContext());
                                // Each avatar is a 30dp square added in ranking order to the
                                // avatar row.
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(DpiUtils.dipTopx(30), DpiUtils.dipTopx(30)));
                                ImageByGlide.setCircleImage(getSoftReferenceContext(), response.getResult().get(j).getPic(), imageView, 0);
                                mLinearLayout.addView(imageView);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (Constants.isLogin()) {
                                            // The shared MapUtils map is cleared before "u_id" is
                                            // put in, so PersonalInfoActivity receives only that
                                            // user id.
                                            MapUtils.clean();
                                            MapUtils.getMap().put("u_id", mAwardRankEntity.getResult().get(index).getId());
                                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), PersonalInfoActivity.class, MapUtils.getMap());
                                        } else {
                                            ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_12));
                                            PublicApiUtils.IsOnBackPressed();
                                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                                        }
                                    }
                                });
                            }
                        } else {
                            // With a non-success status the count label is hidden, so the ranking
                            // screen cannot be opened from here.
                            mNumTv.setVisibility(View.GONE);
                        }

                    }
                });
    }

    /**
     * Posts a reward of num for the current book. num comes either from a grid cell string or from
     * the dialog and is sent unchanged as "money"; the uid and token come from the logged-in user.
     */
    private void award(String num) {
        // Returns without a message when logged out or without a book. Both callers check the
        // login first, and the shared user info read below is used only when logged in.
        if (!Constants.isLogin() || null == mBookInfoBean)
            return;

        String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> map = NetParams.getMap();
        map.put("verify", time);
        map.put("key", key);
        map.put("uid", uid);
        map.put("token", token);
        map.put("tid", "0");
        map.put("bid", mBookInfoBean.getId());
        map.put("money", num);
        map.put("source", "10000");
        Map<String, String> param = CheckParams.checkNull(map);
        LogUtils.d("https://api.reader.example/p/member_reward.php");
        OkHttpUtils.post()
                .url("https://api.reader.example/p/member_reward.php")
                .params(param)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network failure shows a toast here, unlike the ranking request, whose
                        // error callback does nothing.
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_13));
                    }

                    @Override
                    public void onResponse(BaseEntity response, int i) {
                        if (null == response)
                            return;

                        if (getSoftReferenceActivity().isDestroyed())
                            return;

                        // Three outcomes: the relogin code shows the relogin dialog unless it is
                        // already added; success shows a toast and calls
                        // PublicApiUtils.refreshMoney; any other status shows the server's
                        // message.
                        if (response.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                            if (!ReLoginDialog.newInstance().isAdded())
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                        } else if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_14));
                            PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                        } else {
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * One cell per amount string. getView builds a fresh TextView on every call instead of reusing
     * convertView, and a tap on a cell sends that cell's amount.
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
            TextView textView = new TextView(getContext());
            // The label is a fixed prefix plus the amount string, and getItem(position) yields the
            // same string that award later sends.
            textView.setText("\uD83C\uDF39 x" + getItem(position));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.shape_read_now);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            textView.setPadding(0, DpiUtils.dipTopx(10), 0, DpiUtils.dipTopx(10));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewsUtils.setViewNotDoubleClick(view);
                    if (Constants.isLogin()) {
                        award(getItem(position));
                    } else {
                        // A logged-out tap sends nothing and only opens LoginActivity.
                        PublicApiUtils.IsOnBackPressed();
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                    }
                }
            });
            return textView;
        }
    }
}
