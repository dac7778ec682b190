/*
 * Runs the daily sign-in screen: a button that performs today's check-in, two counters for
 * consecutive and total sign-ins, and a month calendar that marks signed days, two reward days and
 * earlier unsigned days of this month that can be tapped for a make-up sign-in. On create it
 * requests the sign-in status (type "1") and the check-in record side by side, and reLoadData
 * repeats the same pair. Every request builds a parameter map from NetParams plus the stored user
 * id and token, and every response callback first returns if the activity is destroyed and opens
 * ReLoginDialog on the relogin code. The record callback fills supplementSignDays, which the
 * calendar tap listener reads, while lSignInSuccessDialog and isResume decide when the success
 * dialog is dismissed.
 */
package com.bratalix.plamreading.activity.personal;

import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.custom_views.TaskSuccessDialog;
import com.bratalix.plamreading.custom_views.calendar.CustomDayFormatter;
import com.bratalix.plamreading.custom_views.calendar.CustomSelectorDecorator;
import com.bratalix.plamreading.custom_views.calendar.CustomSignedDecorator;
import com.bratalix.plamreading.custom_views.calendar.CustomSupplementSignDecorator;
import com.bratalix.plamreading.custom_views.calendar.CustomTenDecorator;
import com.bratalix.plamreading.custom_views.calendar.CustomTitleFormatter;
import com.bratalix.plamreading.custom_views.calendar.CustomTwrDecorator;
import com.bratalix.plamreading.custom_views.calendar.CustomWeekFormat;
import com.bratalix.plamreading.entity.SignEntity;
import com.bratalix.plamreading.entity.SignHistoryEntity;
import com.bratalix.plamreading.entity.SupplementSignEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.MessageEvent;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.AppUtils;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SignInActivity extends BaseActivity {
    MaterialCalendarView mCalendarView;
    TextView isSignInTv;
    private TextView continuity_days_tv;
    private TextView all_days_tv;
    /**
     * Stays null until the first successful record response, so taps on the calendar before then
     * start no make-up sign-in.
     */
    private List<CalendarDay> supplementSignDays;
    /**
     * Kept in a field so both the delayed dismiss and doSomethingOnResume can close the same
     * dialog.
     */
    private TaskSuccessDialog lSignInSuccessDialog;
    /**
     * True from doSomethingOnResume until onPause; the delayed dismiss in showCustomDialog only
     * acts while it is true.
     */
    private boolean isResume = false;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_sign_in);
    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays up until a successful type "1" status response calls
        // showRootView, or a failure shows the redo view.
        showLoadView();
        AppUtils.fullScreen(getSoftReferenceActivity());
        AppUtils.setStatusBarHeight(findViewById(R.id.sign_status));
        isShowActionBar(false);
        isSignInTv = findViewById(R.id.is_sign_in);
        mCalendarView = findViewById(R.id.calendarView);
        initCalendar();
        continuity_days_tv = findViewById(R.id.continuity_days);
        all_days_tv = findViewById(R.id.all_days);
        isSignInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "2" adds act=checkin, so this click performs the sign-in rather than only
                // reading the status.
                getSignInInfo("2");
            }
        });
        // Both requests run at once; the status result drives the button and root view, while the
        // record result drives the counters and calendar.
        getSignInInfo("1");
        httpGetCheckInRecord();
    }

    private void initCalendar() {
        mCalendarView.setLeftArrowMask(null);
        mCalendarView.setRightArrowMask(null);
        mCalendarView.setTitleFormatter(new CustomTitleFormatter());
        mCalendarView.setWeekDayFormatter(new CustomWeekFormat());
        mCalendarView.setHeaderTextAppearance(R.style.calendar_head);
        mCalendarView.setWeekDayTextAppearance(R.style.calendar_week);
        mCalendarView.setDateTextAppearance(R.style.calendar_day);
        // A transparent selection colour means a tapped day gets no highlight; the look of each
        // day comes only from the decorators added after the record loads.
        mCalendarView.setSelectionColor(getSoftReferenceContext().getResources().getColor(R.color.transparent));
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Only days built by the record callback's month loop are in the list, and
                // contains matches on CalendarDay equality, so taps on signed, reward or future
                // days do nothing.
                if (supplementSignDays != null && supplementSignDays.contains(date)) {
                    doSupplement(date);
                }
            }
        });
    }

    /**
     * Requests a make-up sign-in for the tapped day. On a successful sta it refreshes the balance
     * and reloads the record so the day is redrawn as signed; a sta of 203 opens the pay screen
     * instead.
     */
    private void doSupplement(CalendarDay date) {
        // The verify value is taken fresh for each request and the key is derived from it, so the
        // pair is never reused between calls.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> paramsMap = NetParams.getMap();
        paramsMap.put("verify", verify);
        paramsMap.put("key", key);
        paramsMap.put("uid", uid);
        paramsMap.put("token", token);
        paramsMap.put("bvc", String.valueOf(AppUtils.getVersionCode(getSoftReferenceContext())));
        paramsMap.put("source", "10000");
        // CalendarDay months are zero-based, so one is added; nothing is zero-padded, so month
        // index 0 and day 5 give "year-1-5".
        paramsMap.put("date", date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
        LogUtils.d("https://sign.checkin-service.example/api/checkin/remain");
        OkHttpUtils.post().url("https://sign.checkin-service.example/api/checkin/remain").params(paramsMap).build().execute(new EntityCallback<SupplementSignEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(SupplementSignEntity response, int id) {
                // The callback can arrive after the user has left the screen, and touching views
                // or fragments then would act on a dead activity.
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                if (response != null && response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(SignInActivity.this.getFragmentManager(), "re_login");
                    }
                    return;
                }
                if (response != null && response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    // The server's message is toasted whatever sta says; only the two sta cases
                    // below take further action.
                    ToastUtils.showToast(response.getResult().getMsgX());
                    if (response.getResult().getSta() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                        PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                        httpGetCheckInRecord();
                    } else if (response.getResult().getSta() == 203) {
                        SkipActivityUtil.skipToPayActivity(getSoftReferenceContext());
                    }
                }
            }
        });
    }

    @Override
    public void doSomethingOnResume() {
        isResume = true;
        // Closes any success dialog that was still open when the screen was left, since the timed
        // dismiss skips while paused.
        if (lSignInSuccessDialog != null) {
            lSignInSuccessDialog.dismiss();
        }
        setBackView(R.id.sign_back, R.color.white);
        setTitle(R.id.sign_title, "每日签到", R.color.white);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void reLoadData() {
        getSignInInfo("1");
        httpGetCheckInRecord();
    }

    /**
     * Type "1" only reads today's status and treats failure as a load error; type "2" performs the
     * check-in and reports failure by toast.
     */
    private void getSignInInfo(final String type) {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> paramsMap = NetParams.getMap();
        paramsMap.put("verify", verify);
        paramsMap.put("key", key);
        paramsMap.put("uid", uid);
        paramsMap.put("token", token);
        paramsMap.put("source", "10000");
        if (type.equals("2")) {
            paramsMap.put("act", "checkin");
        }
        LogUtils.d("https://www.reading-service.example/p/member_checkin.php");
        OkHttpUtils.post().url("https://www.reading-service.example/p/member_checkin.php").params(paramsMap).build().execute(new EntityCallback<SignEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On first load there is nothing else to show, so a failure swaps in the redo
                // view; for a click the page is already up and a toast is enough.
                if (type.equals("1")) {
                    showReDoView();
                } else {
                    ToastUtils.showToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(final SignEntity response, int id) {
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                if (response != null && response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(SignInActivity.this.getFragmentManager(), "re_login");
                    }
                    return;
                }
                // Success here is judged by the string status, while the relogin check above uses
                // the integer code.
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    showRootView();
                    refreshView(response);
                    if (type.equals("2")) {
                        // The fresh result is stored in Constants.sSignEntity and events 10009 and
                        // 10008 are posted so other listeners on the bus can update; the record is
                        // then reloaded to mark today on the calendar.
                        Constants.sSignEntity = response;
                        EventBus.getDefault().post(new MessageEvent(10009));
                        EventBus.getDefault().post(new MessageEvent(10008));
                        httpGetCheckInRecord();
                        // The dialog shows the getDam amount returned by this check-in.
                        showCustomDialog(String.valueOf(response.getResult().getDam()));
                    }
                    // The balance is refreshed after both status reads and check-ins.
                    PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                } else if (type.equals("1")) {
                    showReDoView();
                } else {
                    if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                        ToastUtils.showToast(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Shows the success dialog with the reward amount and schedules its dismissal 3000 ms later on
     * the main thread.
     */
    private void showCustomDialog(String ticketNum) {
        // 设置对话框显示多长时间取消
        lSignInSuccessDialog = TaskSuccessDialog.newInstance(ticketNum, 1);
        // Showing a fragment dialog on a destroyed activity would fail, so the show is skipped,
        // though the timed dismiss is still posted.
        if (!isDestroyed()) {
            lSignInSuccessDialog.show(getFragmentManager(), "sign success");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the screen is paused when the timer fires, the dialog is left open and
                // doSomethingOnResume closes it on return.
                if (isResume && lSignInSuccessDialog != null && !lSignInSuccessDialog.isHidden()) {
                    lSignInSuccessDialog.dismiss();
                }
            }
        }, 3000L);
    }

    /**
     * Sets the button from the status: once signed it is disabled and shows either plain text or
     * the text plus the reward; otherwise it stays enabled with the reward range.
     */
    private void refreshView(SignEntity response) {
        // 0是未签到1是签到
        if (response.getResult().getIsin() == 1) {
            isSignInTv.setEnabled(false);
            isSignInTv.setTextSize(16);
            // A getDam of 0 means no reward figure, so only the short label at 16 is shown.
            if (response.getResult().getDam() == 0) {
                isSignInTv.setTextSize(16);
                isSignInTv.setText("已签到");
            } else {
                isSignInTv.setTextSize(10);
                SpannableString spannableString = new SpannableString(
                        "已签到\n获得" + response.getResult().getDam() + "书卷");
                // Characters 0 to 3 are the three-character label, which is enlarged to 16 dp
                // while the reward line keeps the 10 sp text size.
                spannableString.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)),
                        0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSignInTv.setText(spannableString);
            }
            isSignInTv.setBackgroundResource(R.drawable.shape_had_sign);
        } else {
            // Enabled so the click listener can send the type "2" check-in.
            isSignInTv.setEnabled(true);
            isSignInTv.setTextSize(10);
            isSignInTv.setText(getNotSignSpanStr());
            isSignInTv.setBackgroundResource(R.drawable.shape_not_sign);
        }
    }

    private SpannableString getNotSignSpanStr() {
        SpannableString spannableString = new SpannableString("签到\n可获得5-10书券");
        // Span 0 to 2 covers the two-character label before the newline.
        spannableString.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(16)),
                0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Loads the counts and dates that drive the two counters and every calendar decorator; it is
     * called on create, on reload, after a check-in and after a make-up sign-in.
     */
    private void httpGetCheckInRecord() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> paramsMap = NetParams.getMap();
        paramsMap.put("verify", verify);
        paramsMap.put("key", key);
        paramsMap.put("uid", uid);
        paramsMap.put("token", token);
        LogUtils.d("https://www.reading-service.example/p/member_checkin_record.php");
        OkHttpUtils.post().url("https://www.reading-service.example/p/member_checkin_record.php").params(paramsMap).build().execute(new EntityCallback<SignHistoryEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A record failure shows the redo view even when the page had already loaded.
                showReDoView();
            }

            @Override
            public void onResponse(SignHistoryEntity response, int id) {
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                if (response != null && response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(SignInActivity.this.getFragmentManager(), "re_login");
                    }
                    return;
                }
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    String strContinuity = "连续签到（天）\n" + response.getResult().getCheckinc();
                    SpannableString spannableStringContinuity = new SpannableString(strContinuity);
                    // Index 8 is where the count starts: "连续签到（天）" is seven characters plus the
                    // newline. Changing the label text means changing this index.
                    spannableStringContinuity.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(20)), 8, strContinuity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringContinuity.setSpan(new StyleSpan(Typeface.BOLD), 8, strContinuity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    continuity_days_tv.setText(spannableStringContinuity);

                    String strAll = "总签到（天）\n" + response.getResult().getCheckin();
                    SpannableString spannableStringAll = new SpannableString(strAll);
                    // Index 7 is the six-character label plus the newline, so the bold and size
                    // spans cover only the number.
                    spannableStringAll.setSpan(new StyleSpan(Typeface.BOLD), 7, strAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringAll.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(20)), 7, strAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    all_days_tv.setText(spannableStringAll);

                    // dates collects every day that gets the custom day format (signed, the two
                    // reward days and make-up days), while signInDate holds only the signed days
                    // for CustomSignedDecorator.
                    List<CalendarDay> dates = new ArrayList<>();
                    List<CalendarDay> signInDate = new ArrayList<>();
                    if (!response.getResult().getCheckin_date().isEmpty()) {
                        for (String str : response.getResult().getCheckin_date()) {
                            // Each entry must split on "-" into at least three numeric parts, or
                            // parseInt or the array index throws; month "7" becomes index 6.
                            String[] split = str.split("-");
                            int year1 = Integer.parseInt(split[0]);
                            int month1 = Integer.parseInt(split[1]) - 1;
                            int day1 = Integer.parseInt(split[2]);
                            CalendarDay day = new CalendarDay(year1, month1, day1);
                            signInDate.add(day);
                            dates.add(day);
                        }
                    }

                    // getRd1 and getRd2 are parsed the same way and are always required here; they
                    // go to CustomTenDecorator and CustomTwrDecorator.
                    String[] split = response.getResult().getRd1().split("-");
                    int year = Integer.parseInt(split[0]);
                    int month = Integer.parseInt(split[1]) - 1;
                    int day = Integer.parseInt(split[2]);
                    CalendarDay calendarDay = new CalendarDay(year, month, day);
                    dates.add(calendarDay);
                    String[] split1 = response.getResult().getRd2().split("-");
                    int year1 = Integer.parseInt(split1[0]);
                    int month1 = Integer.parseInt(split1[1]) - 1;
                    int day1 = Integer.parseInt(split1[2]);
                    CalendarDay calendarDay1 = new CalendarDay(year1, month1, day1);
                    dates.add(calendarDay1);

                    // earlier days of the current month that are neither signed nor reward days can be signed later
                    supplementSignDays = new ArrayList<>();
                    // Calendar.MONTH is zero-based like CalendarDay, so the built days compare
                    // equal to parsed ones; if today is the 4th, days 1, 2 and 3 are checked.
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 1; i < calendar.get(Calendar.DATE); i++) {
                        CalendarDay day2 = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), i);
                        if (day2.getYear() == calendar.get(Calendar.YEAR) && day2.getMonth() == calendar.get(Calendar.MONTH) && day2.getDay() < calendar.get(Calendar.DATE)) {
                            // A day already in dates, signed or a reward day, is skipped, so
                            // make-up days never overlap them; each added day is also put in dates
                            // so the day formatter covers it.
                            if (!dates.contains(day2)) {
                                supplementSignDays.add(day2);
                                dates.add(day2);
                            }
                        }
                    }
                    mCalendarView.setDayFormatter(new CustomDayFormatter(dates));

                    // Old decorators are cleared first because this runs again after every
                    // check-in, and adding without clearing would stack them.
                    mCalendarView.removeDecorators();
                    mCalendarView.addDecorators(new CustomSelectorDecorator(), new CustomSupplementSignDecorator(supplementSignDays), new CustomSignedDecorator(signInDate), new CustomTenDecorator(getSoftReferenceContext(), calendarDay), new CustomTwrDecorator(getSoftReferenceContext(), calendarDay1));
                } else {
                    // A failed record leaves only the selector decorator, removing any earlier
                    // signed and make-up marks.
                    mCalendarView.removeDecorators();
                    mCalendarView.addDecorators(new CustomSelectorDecorator());
                }
            }
        });
    }
}
