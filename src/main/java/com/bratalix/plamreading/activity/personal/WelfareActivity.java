/*
 * Shows a welfare task screen. One request to the task-center endpoint fills a newcomer task list,
 * a daily task list and a seven-slot weekly reading reward timeline. httpGetTaskCenterMessage is
 * the only loader: it runs on create, on reload, after a newcomer gift is claimed and on event
 * 10008, and its success path passes the reading block to refreshReadTimeViews. Item clicks either
 * claim a gift through httpGetNewHandGift or open another screen, sometimes posting a MessageEvent
 * before opening MainActivity. The base class's mMap both triggers scrolling to the reading
 * section and carries extras for ShareTaskActivity.
 */
package com.bratalix.plamreading.activity.personal;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.system.PerfectInformationActivity;
import com.bratalix.plamreading.activity.system.ShareTaskActivity;
import com.bratalix.plamreading.adapter.FuliAdapter;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.custom_views.ScrollListView;
import com.bratalix.plamreading.custom_views.TimeLineView;
import com.bratalix.plamreading.entity.NewHandGiftEntity;
import com.bratalix.plamreading.entity.TaskEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.TimeUtils;
import com.bratalix.plamreading.utils.ToastUtils;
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

/**
 * 福利
 */

public class WelfareActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Daily tasks for lv_2. The same list instances are given to the adapters at creation and are
     * later cleared and refilled, never reassigned, each time followed by notifyDataSetChanged.
     */
    private List<TaskEntity.ResultBean.MissionBean.TaskBean> mDailyBeanList_daily = new ArrayList<>();
    /**
     * Newcomer tasks for lv_1 after entries with status 1 are dropped. onItemClick indexes this
     * filtered list by position, so it must match what the adapter shows.
     */
    private List<TaskEntity.ResultBean.MissionBean.TaskBean> mDailyBeanList_new = new ArrayList<>();

    private FuliAdapter mFuliAdapter_daily, mFuliAdapter_new;
    private TextView needReadTv;
    private TextView readTimeV;
    private TimeLineView mTimeLineView;
    /**
     * The seven reading reward slots. They are added to mViews in order 1 to 7, so index i lines
     * up with entry i of the server's reading list and with index i of each picture array.
     */
    private View readTime_1, readTime_2, readTime_3, readTime_4, readTime_5, readTime_6, readTime_7;
    private List<View> mViews = new ArrayList<>();
    /**
     * Last reading block received. It stays null until the first successful load, and until then
     * event 31009 is ignored.
     */
    private TaskEntity.ResultBean.MissionBean.ReadBean mReadBean;
    private ScrollView mScrollView;


    /**
     * Slot images for state 0, indexed by slot position. mPic_2 is used for state 1, and mPic_3
     * for any other state.
     */
    private int[] mPic_1 = {R.mipmap.read_time_1_1, R.mipmap.read_time_1_2, R.mipmap.read_time_1_3,
            R.mipmap.read_time_1_4, R.mipmap.read_time_1_5, R.mipmap.read_time_1_6, R.mipmap.read_time_1_7,};

    private int[] mPic_2 = {R.mipmap.read_time_2_1, R.mipmap.read_time_2_2, R.mipmap.read_time_2_3,
            R.mipmap.read_time_2_4, R.mipmap.read_time_2_5, R.mipmap.read_time_2_6, R.mipmap.read_time_2_7,};

    private int[] mPic_3 = {R.mipmap.read_time_3_1, R.mipmap.read_time_3_2, R.mipmap.read_time_3_3,
            R.mipmap.read_time_3_4, R.mipmap.read_time_3_5, R.mipmap.read_time_3_6, R.mipmap.read_time_3_7,};

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_welfare);
        // Registered here so that onEvent receives posted MessageEvents on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays until a successful response calls showRootView. When the user is
        // not logged in, no request is made, so it stays up.
        showLoadView();
        ScrollListView lv_1 = (ScrollListView) findViewById(R.id.welfare_lv_1);
        ScrollListView lv_2 = (ScrollListView) findViewById(R.id.welfare_lv_2);

        // The daily list goes to lv_2 with mode 1 and the newcomer list to lv_1 with mode 2.
        // onItemClick switches on the list view id, so this pairing must stay in step with it.
        mFuliAdapter_daily = new FuliAdapter(getSoftReferenceContext(), mDailyBeanList_daily, 1);
        lv_2.setAdapter(mFuliAdapter_daily);

        mFuliAdapter_new = new FuliAdapter(getSoftReferenceContext(), mDailyBeanList_new, 2);
        lv_1.setAdapter(mFuliAdapter_new);

        lv_2.setOnItemClickListener(this);
        lv_1.setOnItemClickListener(this);

        needReadTv = (TextView) findViewById(R.id.need_time);
        needReadTv.setOnClickListener(this);

        readTimeV = (TextView) findViewById(R.id.read_time_tv);

        mTimeLineView = (TimeLineView) findViewById(R.id.time_view);

        readTime_1 = findViewById(R.id.read_time_item_1);
        readTime_2 = findViewById(R.id.read_time_item_2);
        readTime_3 = findViewById(R.id.read_time_item_3);
        readTime_4 = findViewById(R.id.read_time_item_4);
        readTime_5 = findViewById(R.id.read_time_item_5);
        readTime_6 = findViewById(R.id.read_time_item_6);
        readTime_7 = findViewById(R.id.read_time_item_7);
        mViews.add(readTime_1);
        mViews.add(readTime_2);
        mViews.add(readTime_3);
        mViews.add(readTime_4);
        mViews.add(readTime_5);
        mViews.add(readTime_6);
        mViews.add(readTime_7);

        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        final View read_time = findViewById(R.id.read_time);
        //全局监听
        read_time.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This listener fires on every layout pass, not once. While is_move is true, each
                // pass scrolls back to the reading section's top. A missing key does nothing, and
                // because onItemClick clears mMap, opening a share task removes the key and stops
                // the scrolling.
                if (mMap.get("is_move") != null) {
                    boolean b = (boolean) mMap.get("is_move");
                    if (!b)
                        return;
                    LogUtils.d(read_time.getTop());
                    mScrollView.scrollTo(0, read_time.getTop());
                }
            }
        });

        httpGetTaskCenterMessage();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("福利任务");
    }

    @Override
    public void reLoadData() {
        httpGetTaskCenterMessage();
    }

    /**
     * Claims a newcomer gift for the given day value as a form POST. The verify value is a time
     * from NetParams, and key is derived from it, so both are computed together per request.
     */
    private void httpGetNewHandGift(String day) {
        Map<String, String> map = NetParams.getMap();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        map.put("idfa", AppUtils.getIMEI());
        map.put("verify", verify);
        map.put("key", key);
        map.put("day", day);
        map.put("act", "receive");
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        map.put("source", "10000");
        map.put("bvc", String.valueOf(AppUtils.getVersionCode(this)));

        LogUtils.d("https://az.reader.example//p/mission_tiro_gift.php");
        OkHttpUtils.post().url("https://az.reader.example//p/mission_tiro_gift.php").params(map).build().execute(
                new EntityCallback<NewHandGiftEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(NewHandGiftEntity response, int id) {
                        // Drops responses that are empty or that arrive after the activity was
                        // destroyed.
                        if (response == null) return;
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        // The re-login code shows the re-login dialog unless isAdded reports one
                        // already showing.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded())
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                        } else {
                            // Success here is judged by the string status, while the task-center
                            // load checks the integer code.
                            if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                                ToastUtils.showToast(response.getResult().getInfo());
                                //领取成功刷新钱包数据
                                PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                                // Reloads the task center so the claimed task's new status and the
                                // reading slots are redrawn.
                                httpGetTaskCenterMessage();
                            } else {
                                ToastUtils.showToast(response.getMsg());
                            }
                        }
                    }
                }
        );
    }

    private void httpGetTaskCenterMessage() {
        // Builds a GET query string by hand, with values appended as they are.
        StringBuilder url = new StringBuilder("https://api.reader.example/api/mission?");
        if (Constants.isLogin()) {
            url.append("uid").append("=").append(Constants.UserInfo.getResult().getId()).append("&");
            url.append("token").append("=").append(Constants.UserInfo.getResult().getToken()).append("&");
            url.append("idfa").append("=").append(AppUtils.getIMEI()).append("&");
            url.append("source").append("=").append("10000").append("&");
            url.append("bvc").append("=").append(AppUtils.getVersionCode(getSoftReferenceContext()));
        } else {
            // Not logged in means nothing is requested and nothing below runs.
            return;
        }
        OkHttpUtils.get().url(url.toString()).build().execute(new EntityCallback<TaskEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The retry view's reload path calls reLoadData, which repeats this request.
                showReDoView();
            }

            @Override
            public void onResponse(TaskEntity response, int id) {
                if (response == null) return;
                if (getSoftReferenceActivity().isDestroyed()) return;
                if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (!ReLoginDialog.newInstance().isAdded())
                        ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                } else {
                    if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                        showRootView();
                        mDailyBeanList_daily.clear();
                        mDailyBeanList_daily.addAll(response.getResult().getMission().getDaily());
                        mFuliAdapter_daily.notifyDataSetChanged();

                        mDailyBeanList_new.clear();
                        mDailyBeanList_new.addAll(response.getResult().getMission().getTiro());
                        if (!mDailyBeanList_new.isEmpty()) {
                            // The loop walks the response's own list while removing from the copy,
                            // so the list being iterated is never changed. remove(Object) drops
                            // the first equal element. For statuses [2, 1, 0], the copy keeps the
                            // tasks with status 2 and 0.
                            for (TaskEntity.ResultBean.MissionBean.TaskBean taskBean : response.getResult().getMission().getTiro()) {
                                LogUtils.d(taskBean.getStatusX());
                                if (taskBean.getStatusX() == 1) {
                                    mDailyBeanList_new.remove(taskBean);
                                }
                            }
                        }

                        mFuliAdapter_new.notifyDataSetChanged();

                        // The newcomer section is hidden when the server sent no tiro tasks or all
                        // of them had status 1.
                        if (mDailyBeanList_new.isEmpty()) {
                            findViewById(R.id.newcomer_layout).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.newcomer_layout).setVisibility(View.VISIBLE);
                        }
                        refreshReadTimeViews(response.getResult().getMission().getRead());
                    } else {
                        showReDoView();
                    }
                }
            }
        });
    }

    /**
     * Redraws the seven reward slots, the timeline, the remaining-minutes hint and the weekly
     * total from one reading block, and keeps the block for onEvent.
     */
    private void refreshReadTimeViews(TaskEntity.ResultBean.MissionBean.ReadBean read) {
        mReadBean = read;

        int time = 0;
        // Slots and timeline are updated only for exactly seven entries, matching the seven views
        // and picture arrays. Otherwise they keep their old state and time stays 0.
        if (mReadBean.getRl().size() == 7) {
            int[] tim = new int[read.getRl().size()];
            String[] min = new String[read.getRl().size()];
            for (int i = 0; i < mReadBean.getRl().size(); i++) {
                final TaskEntity.ResultBean.MissionBean.ReadBean.RlBean rlBean = read.getRl().get(i);

                // Timeline points come from getMin and their labels from getTim.
                tim[i] = rlBean.getMin();
                min[i] = rlBean.getTim();

                ImageView iv = (ImageView) mViews.get(i).findViewById(R.id.jl_iv);
                TextView can_get_q = (TextView) mViews.get(i).findViewById(R.id.can_get_q);
                if (rlBean.getSta() == 0) {
                    //暗
                    iv.setImageResource(mPic_1[i]);
                    can_get_q.setVisibility(View.INVISIBLE);
                } else if (rlBean.getSta() == 1) {
                    //可领取
                    iv.setImageResource(mPic_2[i]);
                    can_get_q.setVisibility(View.VISIBLE);
                } else {
                    //已领取
                    iv.setImageResource(mPic_3[i]);
                    can_get_q.setVisibility(View.INVISIBLE);
                }

                // time becomes the gap to the first threshold above the weekly total rd. With rd
                // 25 and thresholds 10, 30, 60, slot 2 gives 30 - 25 = 5. If rd reaches every
                // threshold, time stays 0.
                if (
                        mReadBean.getRd() < rlBean.getMin() && time == 0
                        ) {
                    time = rlBean.getMin() - mReadBean.getRd();
                }

                // Slot numbers sent to the server are 1-based, so slot index 0 is sent as 1.
                final int finalI = i;
                can_get_q.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicApiUtils.getVoucherFromReadTime(getSoftReferenceActivity(), finalI + 1);
                    }
                });
            }

            mTimeLineView.setTimePoint(tim);
            mTimeLineView.setTimeStr(min);
        }

        // Builds the text "need to read N more minutes"; N is 0 when every threshold is passed or
        // the list size is not seven.
        String s = "还需阅读" + time + "分钟";
        needReadTv.setText(s);


        String readTime = TimeUtils.getReadTime(mReadBean.getRd());
        String readTimeText = "本周累计阅读 " + readTime;

        SpannableString spannableString = new SpannableString(readTimeText);
        // The 25dp span runs from index 6, the space after the six-character prefix, to two
        // characters before the end. With a five-character readTime (text length 12), it covers
        // indices 6 to 9, so the last two characters keep the normal size.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DpiUtils.dipTopx(25));

        //阅读时长部分放大显示
        spannableString.setSpan(span, 6, readTimeText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // For readTime longer than five characters, the first occurrence of 小时 is shrunk to 16dp
        // inside the larger span, so the text is expected to contain it then.
        if (readTime.length() > 5) {
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DpiUtils.dipTopx(16));
            spannableString.setSpan(span1, readTimeText.indexOf("小时"), readTimeText.indexOf("小时") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        readTimeV.setText(spannableString);
        // The timeline gets the raw weekly total to place the reader's position against the points
        // set above.
        mTimeLineView.setTime(mReadBean.getRd());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.welfare_lv_1:
                // position indexes the filtered newcomer list, not the server's raw tiro list.
                TaskEntity.ResultBean.MissionBean.TaskBean taskBean = mDailyBeanList_new.get(position);
                // Dispatch is by server task id. Ids 1, 3, 4, 5 and 6 claim a gift only at status
                // 2, sending day values 1, 2, 4, 6 and 7 respectively. Id 2 opens the profile page
                // only at status 0.
                switch (taskBean.getId()) {
                    case 1:
                        if (taskBean.getStatusX() == 2)
                            httpGetNewHandGift("1");
                        break;
                    case 2:
                        if (taskBean.getStatusX() == 0)
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), PerfectInformationActivity.class);
                        break;
                    case 3:
                        if (taskBean.getStatusX() == 2)
                            httpGetNewHandGift("2");
                        break;
                    case 4:
                        if (taskBean.getStatusX() == 2)
                            httpGetNewHandGift("4");
                        break;
                    case 5:
                        if (taskBean.getStatusX() == 2)
                            httpGetNewHandGift("6");
                        break;
                    case 6:
                        if (taskBean.getStatusX() == 2)
                            httpGetNewHandGift("7");
                        break;
                    // Ids 12 and 13 post messages 35 and 34 respectively and then open
                    // MainActivity.
                    case 12:
                        EventBus.getDefault().post(new MessageEvent(35));
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MainActivity.class);
                        break;
                    case 13:
                        EventBus.getDefault().post(new MessageEvent(34));
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MainActivity.class);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.welfare_lv_2:
                // Daily items are dispatched by position, so this mapping relies on the order of
                // the server's daily list.
                switch (position) {
                    case 0:
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SignInActivity.class);
                        break;
                    case 1:
                        // Clearing mMap removes any is_move flag before type is set as the
                        // ShareTaskActivity extra.
                        mMap.clear();
                        mMap.put("type", 1);
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ShareTaskActivity.class, mMap);
                        break;
                    case 2:
                        mMap.clear();
                        mMap.put("type", 2);
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ShareTaskActivity.class, mMap);
                        break;
                    case 3:
                        SkipActivityUtil.skipToPayActivity(getSoftReferenceContext());
                        break;
                    case 4:
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), InviteActivity.class);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()){
            // Event 10008 reloads the whole task center.
            case 10008:
                httpGetTaskCenterMessage();
                break;
            case 31009:
                // Event 31009 carries a value matched against each slot's getDam. Only the first
                // matching slot is redrawn as claimed, locally and without a reload. Events
                // arriving before the first load are ignored.
                if (messageEvent.getData() != null && mReadBean != null) {
                    int taskId = (int) messageEvent.getData();
                    for (int i = 0; i < mReadBean.getRl().size(); i++) {
                        TaskEntity.ResultBean.MissionBean.ReadBean.RlBean rlBean = mReadBean.getRl().get(i);
                        if (rlBean.getDam() == taskId) {
                            ImageView iv = (ImageView) mViews.get(i).findViewById(R.id.jl_iv);
                            TextView can_get_q = (TextView) mViews.get(i).findViewById(R.id.can_get_q);
                            //已领取
                            iv.setImageResource(mPic_3[i]);
                            can_get_q.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The hint opens MainActivity after posting message 34, the same as newcomer task id
            // 13.
            case R.id.need_time:
                EventBus.getDefault().post(new MessageEvent(34));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MainActivity.class);
                break;
            default:
                break;
        }
    }
}
