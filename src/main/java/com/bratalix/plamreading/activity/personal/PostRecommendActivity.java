/*
 * Screen for writing a rated comment on the book whose id arrives as "book_id" in the launch map.
 * The user types text, may insert emoji from a grid and sets a star rating; postCommend checks the
 * rating and the text, then httpDoBookComment posts them and closes the screen on success. The
 * emoji button switches between the emoji grid and the soft keyboard. A global layout listener
 * hides the grid whenever the keyboard takes more than a third of the screen height, so the grid
 * and keyboard are not shown together.
 */
package com.bratalix.plamreading.activity.personal;

import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.EmojiGvAdapter;
import com.bratalix.plamreading.custom_views.calendar.CustomRatingBar;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.EmojiListener;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SystemUtils;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.emojiUtils.EmotionsParser;
import com.bratalix.plamreading.utils.emojiUtils.SpannableStringTool;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * EmojiListener lets the emoji grid adapter call StringByEmoji when an emoji is tapped.
 */
public class PostRecommendActivity extends BaseActivity implements EmojiListener {

    private EditText mEditText;
    private GridView mGridView;
    private ImageView emojiIv;
    private String bookId;
    private CustomRatingBar mCustomRatingBar;
    private View activity_root_view;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_post_recommend);
        // bookId is read from the launch map while the root view is set up; it can be empty, in
        // which case postCommend sends nothing.
        bookId = (String) mMap.get("book_id");
    }

    @Override
    public void doSomethingOnCreate() {
        // No data is loaded for this screen, so the content view is shown at once.
        showRootView();
        isShowActionBar(false);
        setStatusView(R.id.status_view);
        mEditText = (EditText) findViewById(R.id.commend_tv);
        mGridView = (GridView) findViewById(R.id.emoji_gv);
        // The grid is filled with every emoji drawable id that EmotionsParser provides.
        EmojiGvAdapter emojiGvAdapter = new EmojiGvAdapter(this, 0, EmotionsParser.getAllDrawableID());
        mGridView.setAdapter(emojiGvAdapter);
        emojiGvAdapter.setEmojiListener(this);
        //评分条
        mCustomRatingBar = (CustomRatingBar) findViewById(R.id.rating_bar);
        // Made clickable so the user can set the rating that postCommend requires.
        mCustomRatingBar.setClickable(true);

        //取消
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                onBackPressed();
            }
        });

        //提交
        findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                postCommend();
            }
        });

        //表情
        emojiIv = (ImageView) findViewById(R.id.emoji);
        emojiIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                // With the grid visible, the icon reverts to the emoji image, the keyboard is
                // requested and the grid is hidden; otherwise the icon shows a keyboard, the
                // keyboard is hidden and the grid is shown.
                if (mGridView.getVisibility() == View.VISIBLE) {
                    ((ImageView) view).setImageResource(R.drawable.emoji);
                    SystemUtils.showSoftInput();
                    mGridView.setVisibility(View.GONE);
                } else {
                    ((ImageView) view).setImageResource(R.drawable.key_broad);
                    SystemUtils.hideSoftInput(PostRecommendActivity.this, mEditText);
                    // The grid becomes visible 200 ms after the keyboard hide is requested, rather
                    // than in the same step.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGridView.setVisibility(View.VISIBLE);
                        }
                    }, 200L);
                }
            }
        });
        // Opens the soft keyboard 100 ms after the screen is created so typing can start at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showSoftInput();
            }
        }, 100L);
        //监听软键盘关闭/打开的监听
        activity_root_view = findViewById(R.id.activity_root_view);
        activity_root_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activity_root_view.getWindowVisibleDisplayFrame(r);
                // Keyboard detection: with a root height of 1920 and a visible frame bottom of
                // 1100, the difference 820 exceeds 1920 / 3 = 640, so the keyboard counts as open.
                int screenHeight = activity_root_view.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                boolean visible = heightDifference > screenHeight / 3;
                // Only the open case acts here; closing the keyboard leaves the grid and icon as
                // they are.
                if (visible) {
                        emojiIv.setImageResource(R.drawable.emoji);
                        mGridView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void doSomethingOnResume() {

    }

    private void postCommend() {
        // The trimmed text is used both for the checks and as the posted content.
        String mCommendStr = mEditText.getText().toString().trim();
        LogUtils.d(mCustomRatingBar.getStarStep());
        // A star step of 0 means no rating has been set, and the comment is refused.
        if (mCustomRatingBar.getStarStep() == 0.0F) {
            ToastUtils.showToast("评分后提交");
            return;
        }
        if (TextUtils.isEmpty(mCommendStr)) {
            ToastUtils.showToast("请填写内容后再提交");
            return;
        } else if (mCommendStr.length() < 5) {
            ToastUtils.showToast("评论最少要五个字哦");
            return;
        }
        // Without a book id nothing is sent and no progress dialog opens.
        if (!TextUtils.isEmpty(bookId)) {
            progressDialog.show();
            httpDoBookComment(bookId, mCommendStr);
        }

    }

    /**
     * 数据转化成Emoji表情的代码
     */
    @Override
    public void StringByEmoji(String parmName) {
        // The emoji code is appended to the current raw text and the whole string is re-parsed, so
        // emoji already in the field are rendered again along with the new one.
        String source = mEditText.getText().toString() + parmName;
        // The cursor is placed at source.length(), which relies on the parsed text having the same
        // length as the raw string.
        mEditText.setText(SpannableStringTool.parseStatusString(source, this, new EmotionsParser(this)));
        //设置光标所在位置是在文字尾部
        mEditText.setSelection(source.length());
    }

    /**
     * Posts the comment signed with a verify time and key; uid is added only when logged in, cid
     * is fixed at "1" and the rating goes as a float string such as "3.5".
     */
    private void httpDoBookComment(String bookId, String content) {
        Map<String, String> mMap = NetParams.getMap();
        String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        mMap.put("key", key);
        mMap.put("verify", time);
        //已登陆就放用户ID上去
        if (Constants.isLogin()) {
            mMap.put("uid", Constants.UserInfo.getResult().getId());
        }
        mMap.put("bid", bookId);
        mMap.put("cid", "1");
        mMap.put("star", String.valueOf(mCustomRatingBar.getStarStep()));
        mMap.put("cont", content);
        mMap.put("source", "10000");
        LogUtils.d("https://reading-api.example/p/member_comment_in.php");
        LogUtils.d(mMap);
        OkHttpUtils
                .post()
                .url("https://reading-api.example/p/member_comment_in.php")
                .params(mMap)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Dismisses the progress dialog opened by postCommend so it does not stay
                        // up after a failed request.
                        progressDialog.dismiss();
                        ToastUtils.showToast("网络错误");
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        // The dialog is dismissed before a null response returns.
                        progressDialog.dismiss();
                        if (response == null)
                            return;
                        // Success closes the screen; any other status shows the server message
                        // only when it is non-empty.
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            ToastUtils.showToast("评论成功");
                            PostRecommendActivity.this.onBackPressed();
                        } else if (!TextUtils.isEmpty(response.getMsg()))
                            ToastUtils.showToast(response.getMsg());
                    }
                });
    }

}
