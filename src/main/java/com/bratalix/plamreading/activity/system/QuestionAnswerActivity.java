/*
 * Shows a four-question yes/no survey plus a free-text remark, and posts the answers to the
 * questionnaire API. getQuestion fills mStrings from the server reply. The adapter turns each
 * string into a row whose radio group writes 1 or 2 into answers at that row's index. The submit
 * button checks login, checks that all four entries are non-zero and that the remark is filled,
 * then calls postAnswer. The screen starts in the loading state and switches to the content view
 * or the retry view depending on the fetch result.
 */
package com.bratalix.plamreading.activity.system;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.custom_views.ScrollListView;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.entity.QuestionEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class QuestionAnswerActivity extends BaseActivity {
    private List<String> mStrings = new ArrayList<>();
    private QuestionLvAdapter mQuestionLvAdapter;
    /**
     * One slot per question, indexed by list position: 0 means not answered yet, 1 means the yes
     * button, 2 means no.
     */
    private int[] answers = new int[4];
    private EditText mMarkEt;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_question_answer);
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        isShowActionBar(false);
        AppUtils.fullScreen(this);
        AppUtils.setStatusBarMode(this,false);
        // The placeholder view takes the status bar height so the layout below it starts beneath
        // the status bar.
        View statusView = findViewById(R.id.status_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams.height = StatusBarCompat.getStatusBarHeight(this);
        statusView.setLayoutParams(layoutParams);

        ScrollView scrollView = findViewById(R.id.scroll_view);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        scrollView.smoothScrollTo(1, 1);
        ScrollListView mScrollListView = findViewById(R.id.question_lv);
        mQuestionLvAdapter = new QuestionLvAdapter(getSoftReferenceContext(),mStrings);
        mScrollListView.setAdapter(mQuestionLvAdapter);
        mMarkEt = findViewById(R.id.mark_et);

        findViewById(R.id.post_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // When not logged in, this goes to LoginActivity instead of checking answers;
                // postAnswer needs the user's id and token from Constants.UserInfo.
                if (!Constants.isLogin()) {
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),LoginActivity.class);
                    return;
                }
                // Stops at the first 0, so all four questions must have a choice. For example,
                // answers {1, 2, 0, 1} shows the toast.
                for (int i : answers) {
                    if (i == 0) {
                        ToastUtils.showToast("还有问题没回答");
                        return;
                    } else {
                        LogUtils.d(i);
                    }
                }
                // The remark is trimmed, so whitespace alone counts as empty; the same trimmed
                // text is sent as mark.
                if (TextUtils.isEmpty(mMarkEt.getText().toString().trim())) {
                    ToastUtils.showToast("最后一个问题还没填写");
                    return;
                }
                postAnswer();
            }
        });

        getQuestion();
    }

    @Override
    public void doSomethingOnResume() {
        setBackView(R.id.back_iv,R.color.white);
    }

    @Override
    public void reLoadData() {

    }

    private class QuestionLvAdapter extends ArrayAdapter<String> {

        /**
         * Passes 0 as the layout resource because getView inflates its own row layout.
         */
        public QuestionLvAdapter(@NonNull Context context, List<String> objects) {
            super(context, 0, objects);
        }

        @Override
        public @NonNull View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so each row gets its own
            // listener bound to its final position.
            View view = LayoutInflater.from(getSoftReferenceContext()).inflate(R.layout.item_question_answer_layout,null);
            ViewHolder holder = new ViewHolder();
            holder.title = view.findViewById(R.id.question_txt);
            holder.mRadioGroup = view.findViewById(R.id.question_rg);
            holder.yes = view.findViewById(R.id.rb_yes);
            holder.no = view.findViewById(R.id.rb_no);
            /**
             * 设置RadioButton左边图片为空
             */
            ViewsUtils.RadioButtonNullDrawable(holder.yes);
            ViewsUtils.RadioButtonNullDrawable(holder.no);
            holder.title.setText(getItem(position));
            holder.mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any checked id other than rb_no counts as yes, so answers[position] is 2 for
                    // no and 1 otherwise.
                    if (checkedId == R.id.rb_no) {
                        answers[position] = 2;
                    } else {
                        answers[position] = 1;
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            TextView title;
            RadioGroup mRadioGroup;
            RadioButton yes,no;
        }
    }


    /**
     * 获取问卷调查
     */
    private void getQuestion() {
        // Without a login the request carries no uid; with one, the user's id is appended as a
        // query parameter.
        String url = "https://api.reader.example/api/questionnaire";
        if (Constants.isLogin()) {
            url = "https://api.reader.example/api/questionnaire?uid=" + Constants.UserInfo.getResult().getId();
        }
        LogUtils.d(url);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new EntityCallback<QuestionEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(QuestionEntity response, int id) {
                        // A null reply shows the retry view before the destroyed check runs,
                        // whereas a non-null reply arriving after the activity is destroyed is
                        // dropped.
                        if (response == null) {
                            showReDoView();
                            return;
                        }
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            showRootView();
                            // Clearing first keeps the list at exactly four strings. That matches
                            // the size of answers, so positions 0–3 always have a slot.
                            mStrings.clear();
                            mStrings.add(response.getResult().getQlist().getQ1());
                            mStrings.add(response.getResult().getQlist().getQ2());
                            mStrings.add(response.getResult().getQlist().getQ3());
                            mStrings.add(response.getResult().getQlist().getQ4());
                            // This makes the list build its four rows from the new strings.
                            mQuestionLvAdapter.notifyDataSetChanged();
                        } else {
                            showReDoView();
                        }
                    }
                });
    }

    /**
     * 提交问卷调查
     */
    private void postAnswer() {
        // The dialog is dismissed on error, or after a reply passes the null, destroyed and
        // relogin checks; those three cases return first.
        progressDialog.show();
        LogUtils.d("https://api.reader.example/api/questionnaire/add");
        // Fields sent: user id and token, a fixed source, the app version code, q1–q4 from
        // answers[0..3], and the trimmed remark.
        Map<String,String> map = NetParams.getMap();
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token",Constants.UserInfo.getResult().getToken());
        map.put("source", "10000");
        map.put("bvc",String.valueOf(AppUtils.getVersionCode(getSoftReferenceContext())));
        map.put("q1",String.valueOf(answers[0]));
        map.put("q2",String.valueOf(answers[1]));
        map.put("q3",String.valueOf(answers[2]));
        map.put("q4",String.valueOf(answers[3]));
        map.put("mark",mMarkEt.getText().toString().trim());
        LogUtils.d("https://api.reader.example/api/questionnaire/add");
        // 日志中不输出token
        Map<String,String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtils.d(logMap);
        OkHttpUtils.post()
                .url("https://api.reader.example/api/questionnaire/add")
                .params(map)
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        if (response == null) {
                            return;
                        }
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // The relogin code opens ReLoginDialog unless one is already added, and
                        // skips the success handling.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(),"re_login");
                            }
                            return;
                        }
                        progressDialog.dismiss();

                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT){
                            ToastUtils.showToast("提交成功");
                            // Finishing one second after the toast leaves it on screen before the
                            // activity closes; any other code only dismisses the dialog.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },1000);

                        }
                    }
                });
    }
}
