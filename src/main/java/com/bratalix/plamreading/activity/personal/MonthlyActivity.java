/*
 * Lists the monthly-subscription plans fetched from the server and opens a purchase dialog for the
 * chosen plan. doSomethingOnCreate fills the header from Constants.UserInfo, registers for
 * EventBus events and then starts the request. The callback refills mListList, which the adapter
 * wraps. Each row's button creates an OpenMonthlyDialog and stores it in openMonthlyDialog.
 * onActivityResult and the EventBus handler later act on that same dialog.
 */
package com.bratalix.plamreading.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.system.MonthRuleActivity;
import com.bratalix.plamreading.activity.system.PrerogativeActivity;
import com.bratalix.plamreading.custom_views.OpenMonthlyDialog;
import com.bratalix.plamreading.custom_views.ScrollListView;
import com.bratalix.plamreading.entity.MonthlyListEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthlyActivity extends BaseActivity implements View.OnClickListener {
    private OpenMonthlyDialog openMonthlyDialog;
    private MonthlyLvAdapter mMonthlyLvAdapter;
    /**
     * Each inner list is one plan row, read by index in getView. ArrayAdapter keeps this very list
     * as its backing data, so changing it and then calling notifyDataSetChanged is how new rows
     * reach the screen.
     */
    private List<List<Object>> mListList = new ArrayList<>();

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_monthly);
    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays up until the request callback switches to the root view or the
        // redo view.
        showLoadView();
        EventBus.getDefault().register(MonthlyActivity.this);
        isShowRightIv(true);
        mActionRightIv.setImageResource(R.drawable.dou_ticket_rule);
        // Pads the 15dp icon on all four sides so the action-bar image is drawn smaller inside a
        // larger touch area.
        mActionRightIv.setPadding(
                DpiUtils.dipTopx(15),
                DpiUtils.dipTopx(15),
                DpiUtils.dipTopx(15),
                DpiUtils.dipTopx(15));
        mActionRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MonthRuleActivity.class);
            }
        });
        ImageView userAvatar = (ImageView) findViewById(R.id.user_avatar);
        ImageByGlide.setAvatarImage(MonthlyActivity.this, Constants.UserInfo.getResult().getPic(), userAvatar);
        ((TextView) findViewById(R.id.user_nike_name)).setText(Constants.UserInfo.getResult().getContact());
        ((TextView) findViewById(R.id.user_monthly)).setText(Constants.UserInfo.getResult().getMon() == 1 ? "您已是包月会员" : "您还不是包月会员");
        ScrollListView monthlyListView = (ScrollListView) findViewById(R.id.monthly_lv);
         // Resource 0 is passed because getView inflates item_monthly_layout itself and never uses
         // the superclass's default row.
         mMonthlyLvAdapter = new MonthlyLvAdapter(this, 0, mListList);
        monthlyListView.setAdapter(mMonthlyLvAdapter);
        // All three privilege views share the activity's onClick, which opens PrerogativeActivity
        // whichever one is tapped.
        findViewById(R.id.tq_1).setOnClickListener(MonthlyActivity.this);
        findViewById(R.id.tq_2).setOnClickListener(MonthlyActivity.this);
        findViewById(R.id.tq_3).setOnClickListener(MonthlyActivity.this);
        httpGetPaymentMessage();
    }

    @Override
    public void doSomethingOnResume() {
     setTitle("开通包月");
    }

    @Override
    public void reLoadData() {
        httpGetPaymentMessage();
    }

    /**
     * Posts the common NetParams fields plus "verify" (a timestamp from getProofReadingTime) and
     * "key" (derived from that same timestamp). Both must come from one time value for the pair to
     * match.
     */
    private void httpGetPaymentMessage() {
        Map<String, String> map = NetParams.getMap();
        String time = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(time);
        map.put("verify", time);
        map.put("key", key);
        LogUtils.d("https://api.example//monthly_amt.php");
        LogUtils.d(map);
        OkHttpUtils.post().url("https://api.example//monthly_amt.php")
                .params(map)
                .build()
                .execute(new EntityCallback<MonthlyListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(MonthlyListEntity response, int id) {
                        // A null response returns with no view change, so the loading view stays
                        // on screen.
                        if (response == null) {
                            return;
                        }
                        // The callback can arrive after the activity is gone, so it stops before
                        // touching views.
                        if(getSoftReferenceActivity().isDestroyed())
                        {
                            return;
                        }
                        if (response != null && TextUtils.equals(response.getStatus(), StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            // Clears and then adds, so a reload replaces the rows instead of
                            // adding them to the old ones. Any status other than SUCCESS_CODE
                            // shows the redo view and leaves the rows as they were.
                            mListList.clear();
                            mListList.addAll(response.getResult().getList());
                            mMonthlyLvAdapter.notifyDataSetChanged();
                        } else {
                            showReDoView();
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(),PrerogativeActivity.class);
    }
    class MonthlyLvAdapter extends ArrayAdapter<List<Object>> {


        MonthlyLvAdapter(@NonNull Context context, int resource, List<List<Object>> list) {
            super(context, resource, list);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_monthly_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.mTextView = (TextView) convertView.findViewById(R.id.text_1);
                viewHolder.open = (TextView) convertView.findViewById(R.id.open);
                viewHolder.mTextView2 = (TextView) convertView.findViewById(R.id.text_2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final List<Object> item = getItem(position);
            // Elements 0 and 1 must be Double; the casts truncate them to int. For example, [3.0,
            // 30.0, …] gives "3个月30元".
            String s = ((int) (double) (Double) item.get(0)) + "个月" + ((int) (double) (Double) item.get(1)) + "元";
            SpannableString msp = new SpannableString(s);
            // Colours only the price digits. In "3个月30元" the text "个月" starts at index 1, so the
            // span runs from 3 to length−1 = 5, covering "30" and leaving out the final "元".
            msp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.monthly_color)), s.indexOf("个月") + 2, s.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Element 3 must be a CharSequence, or this cast throws.
            viewHolder.mTextView2.setText((CharSequence) item.get(3));
            viewHolder.mTextView.setText(msp);
            // The listener is set on every bind, not only on inflate, so a recycled row opens the
            // dialog for the plan it now shows and not for the one it showed before.
            viewHolder.open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the whole row list to the dialog and keeps the instance, so
                    // onActivityResult and onEvent can reach the dialog shown last.
                    openMonthlyDialog = OpenMonthlyDialog.newInstance(item);
                    openMonthlyDialog.show(getFragmentManager(), "open monthly");
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView mTextView;
            TextView mTextView2;
            TextView open;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8101 leads to refreshYue on the stored dialog. Other results are
        // passed to the superclass only.
        if (requestCode == 8101) {
            openMonthlyDialog.refreshYue();
        }

    }

    /**
     * Runs on the main thread, so it can dismiss the dialog directly. A message of 81001 closes
     * the stored dialog, and every other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessage() == 81001) {
            openMonthlyDialog.dismiss();
        }
    }


}
