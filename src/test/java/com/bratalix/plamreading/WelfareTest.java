/*
 * Drives the welfare screens by clicks: the sign-in calendar and make-up days, the welfare task
 * list with newcomer gifts and read-time vouchers, and the launch dialogs. It also covers sharing,
 * invites, exchange codes with the coupon tabs, the activity list and the questionnaire. Results
 * are checked in screen text, toasts, dialogs found by fragment tag, the balances held in
 * `Constants.UserInfo` and the coin counts kept by `StubServer`. Every test logs in a visitor
 * before touching a screen. Server answers are waited for with `waitUntil`, while `settle` waits a
 * fixed number of polls where the expected result is that nothing changes. The calendar helpers at
 * the end map visible day cells to dates by reflection and read the decorator spans on their
 * labels.
 */
package com.bratalix.plamreading;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.book.ReadActivity;
import com.bratalix.plamreading.activity.personal.InviteActivity;
import com.bratalix.plamreading.activity.personal.MyQActivity;
import com.bratalix.plamreading.activity.personal.PreferentialActivity;
import com.bratalix.plamreading.activity.personal.SignInActivity;
import com.bratalix.plamreading.activity.personal.WelfareActivity;
import com.bratalix.plamreading.activity.system.AgreementActivity;
import com.bratalix.plamreading.activity.book.ClassifyListForTypesOrTagsActivity;
import com.bratalix.plamreading.activity.system.ExchangeActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.activity.system.PayActivity;
import com.bratalix.plamreading.activity.system.QuestionAnswerActivity;
import com.bratalix.plamreading.activity.system.ShareForFreeActivity;
import com.bratalix.plamreading.activity.system.ShareTaskActivity;
import com.bratalix.plamreading.custom_views.calendar.CustomSignedSpan;
import com.bratalix.plamreading.custom_views.calendar.CustomSupplementSignSpan;
import com.bratalix.plamreading.entity.ShareForFreeEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: sign-in, welfare tasks and gifts, sharing, invites, coupons and codes, activities, questionnaire. */
public class WelfareTest extends AppTestCase {

    @Test
    public void signInGrantsTheRewardMarksTheDayOnce() throws Exception {
        // The visitor's id is used to set and read its coins on the stub server.
        String uid = loginVisitor();
        // the first load finds no network; the retry loads the whole page
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Installs a client whose interceptor throws `IOException` on every request, so the page's
        // first load fails and its retry view appears; the working client is kept in `client`.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        SignInActivity sign = start(SignInActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(sign).contains("加载失败，点击重试")));
        // The working client must be restored before the retry click, or the retry would fail too.
        OkHttpUtils.initClient(client);
        sign.findViewById(R.id.base_re_do).performClick();
        // Waits for both the reward range and a total of 0 days, so the page is fully loaded
        // before today's cell is checked.
        assertTrue(waitUntil(() -> screenText(sign).contains("可获得5-10书券") && screenText(sign).contains("总签到（天）\n0")));
        assertFalse(days(sign, CustomSignedSpan.class).contains(CalendarDay.today()));

        sign.findViewById(R.id.is_sign_in).performClick();
        // Waits for the screen message and for today's cell to carry the signed span.
        assertTrue(waitUntil(() -> screenText(sign).contains("获得10书卷") && days(sign, CustomSignedSpan.class).contains(CalendarDay.today())));
        assertTrue(screenText(sign).contains("总签到（天）\n1"));
        assertTrue(dialogText(sign, "sign success").contains("获得10书券"));
        // The sign-in pays 10 vouchers.
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getVouchers() == 10));
        // Coins stay at the visitor's starting 30, since the reward came as vouchers.
        assertEquals(30, StubServer.coins(uid));

        // signed today: the button is off, and a second sign-in that still gets through is refused
        SignInActivity again = start(SignInActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(again).contains("已签到")));
        assertFalse(again.findViewById(R.id.is_sign_in).isEnabled());
        // `performClick` runs the listener even on a disabled view, so the request still reaches
        // the server, which refuses it with a toast.
        again.findViewById(R.id.is_sign_in).performClick();
        assertTrue(waitUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast())));
        PublicApiUtils.refreshMoney(again);
        // After a refresh the vouchers are still 10: the refused sign-in paid nothing.
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getVouchers() == 10));
    }

    @Test
    public void makeUpSignInSpendsOrSendsToPay() throws Exception {
        // On the 1st of the month there is no earlier day to make up, so the test is skipped.
        Assume.assumeTrue(Calendar.getInstance().get(Calendar.DATE) >= 2);
        String uid = loginVisitor();
        SignInActivity sign = start(SignInActivity.class, new Intent());
        // The 1st of the current month, the past day used as the missed one.
        CalendarDay first = CalendarDay.from(CalendarDay.today().getYear(), CalendarDay.today().getMonth(), 1);
        // Waits until the calendar marks the 1st as a make-up day; today never carries that mark.
        assertTrue(waitUntil(() -> days(sign, CustomSupplementSignSpan.class).contains(first)));
        assertFalse(days(sign, CustomSupplementSignSpan.class).contains(CalendarDay.today()));
        sign.findViewById(R.id.is_sign_in).performClick();
        // Signing in today first earns the 10 vouchers that the make-up below uses.
        assertTrue(waitUntil(() -> days(sign, CustomSignedSpan.class).contains(CalendarDay.today())));

        // a missed day costs 20: with the 10 voucher of today's sign-in and 5 coins, the pay screen opens
        // and the day stays missed
        StubServer.setCoins(uid, 5);
        // 10 vouchers + 5 coins = 15, short of the 20 a make-up costs, so a toast appears and the
        // pay screen is started.
        dayViews(sign).get(first).performClick();
        assertTrue(waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("书币不足")));
        assertEquals(PayActivity.class.getName(), started(sign).getComponent().getClassName());
        // The failed make-up leaves the 1st marked as missed.
        assertTrue(days(sign, CustomSupplementSignSpan.class).contains(first));

        // with 30 coins: the voucher first, then 10 coins; the day is then marked signed
        StubServer.setCoins(uid, 30);
        // 10 vouchers pay half of the 20 and coins pay the rest: 30 − 10 = 20, as checked below.
        dayViews(sign).get(first).performClick();
        assertTrue(waitUntil(() -> days(sign, CustomSignedSpan.class).contains(first)));
        assertEquals("补签成功", ShadowToast.getTextOfLatestToast());
        assertEquals(20, StubServer.coins(uid));
        // The 1st loses its make-up mark once it carries the signed one.
        assertFalse(days(sign, CustomSupplementSignSpan.class).contains(first));
        MyQActivity coupons = start(MyQActivity.class, new Intent());
        ViewPager pager = (ViewPager) coupons.findViewById(R.id.quan_vp);
        // Tab 1 holds the used coupons, where the spent sign-in voucher should appear.
        pager.setCurrentItem(1);
        View used = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        // Waits for that tab's page to be on screen before its text is read.
        assertTrue(waitUntil(() -> used.isShown() && screenText(coupons).contains("签到奖励")));

        // today is no make-up day: tapping it asks nothing
        int toasts = ShadowToast.shownToastCount();
        // Today is already signed, so its cell's tap should raise no toast.
        dayViews(sign).get(CalendarDay.today()).performClick();
        settle();
        // The toast count is unchanged after `settle`.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void welfareTasksNewcomerGiftsAndReadTime() throws Exception {
        String uid = loginVisitor();
        WelfareActivity welfare = start(WelfareActivity.class, new Intent());
        // Waits for the newcomer list; each row's texts then appear in order, joined by line
        // breaks.
        assertTrue(waitUntil(() -> screenText(welfare).contains("新手第1天礼包")));
        String text = screenText(welfare);
        assertTrue(text.contains("每日签到\n每天签到一次\n去完成"));
        assertTrue(text.contains("新手第1天礼包\n注册当天可领20书币\n领取"));
        assertTrue(text.contains("新手第2天礼包\n注册第2天可领20书币\n去完成"));
        // The read-time section still asks for five minutes of reading on a fresh account.
        assertTrue(text.contains("还需阅读5分钟"));

        // the first day's gift is claimed once: it leaves the list and the coins arrive
        ListView newcomer = (ListView) welfare.findViewById(R.id.welfare_lv_1);
        // Position 0 of the newcomer list is the first-day gift.
        newcomer.performItemClick(null, 0, 0);
        assertTrue(waitUntil(() -> !screenText(welfare).contains("新手第1天礼包")));
        assertEquals("领取成功，获得20书币", ShadowToast.getTextOfLatestToast());
        // 30 starting coins + 20 from the gift = 50.
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getBi() == 50));
        // the second day's gift is not due yet: tapping it asks nothing
        newcomer.performItemClick(null, 0, 0);
        settle();
        // The stub server's coins stay at 50.
        assertEquals(50, StubServer.coins(uid));

        // the daily sign-in task opens the sign-in page
        ((ListView) welfare.findViewById(R.id.welfare_lv_2)).performItemClick(null, 0, 0);
        assertEquals(SignInActivity.class.getName(), started(welfare).getComponent().getClassName());

        // five minutes read in the reader make the first read-time voucher claimable, once
        PublicApiUtils.postReadTime(welfare, 300);
        // A fresh welfare screen is started so the read time is loaded anew.
        WelfareActivity later = start(WelfareActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(later).contains("还需阅读5分钟") && screenText(later).contains("本周累计阅读")));
        View slot = later.findViewById(R.id.read_time_item_1).findViewById(R.id.can_get_q);
        // Only the first read-time slot becomes claimable; the second stays invisible.
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(View.INVISIBLE, later.findViewById(R.id.read_time_item_2).findViewById(R.id.can_get_q).getVisibility());
        slot.performClick();
        // A claimed slot hides itself, so it cannot be claimed twice.
        assertTrue(waitUntil(() -> slot.getVisibility() == View.INVISIBLE));
        // The reward dialog is found under the empty tag.
        assertTrue(dialogText(later, "").contains("获得5书券"));
        // The claim pays 5 vouchers.
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getVouchers() == 5));
    }

    @Test
    public void secondLaunchGivesTheRedPacketAndTheWelfareHint() throws Exception {
        loginVisitor();
        // as left by a first launch: opened once, its login prompt used up
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.OPEN_TIME, 2)
                .putBoolean(StaticKey.SharedPreferencesPKey.FIRST_SHOW_LOGIN_DIALOG, false);
        // With the open count at 2 and the login prompt already used, the main screen shows the
        // red-packet and welfare-hint dialogs.
        MainActivity main = start(MainActivity.class, new Intent());
        assertTrue(waitUntil(() -> shown(main, "new_user_hb") && shown(main, "new_user_welfare")));
        PublicApiUtils.refreshMoney(main);
        // After a refresh the vouchers read 50.
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getVouchers() == 50));

        // The hint's button leads to the welfare screen.
        dialogView(main, "new_user_welfare").findViewById(R.id.go_to_fuli).performClick();
        assertEquals(WelfareActivity.class.getName(), started(main).getComponent().getClassName());

        // a third launch finds the red packet taken
        MainActivity third = start(MainActivity.class, new Intent());
        // Gives any dialog time to appear before checking that the red packet is not offered
        // again.
        settle();
        assertFalse(shown(third, "new_user_hb"));
    }

    @Test
    public void shareTaskRewardsOncePerDay() throws Exception {
        loginVisitor();
        // Opens book 1001 in the reader before the share task is viewed.
        ReadActivity reader = start(ReadActivity.class, readIntent("1001", -1));
        assertTrue(waitUntil(() -> screenText(reader).contains("第一章 山脚的旧剑")));

        WelfareActivity welfare = start(WelfareActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(welfare).contains("分享一本书")));
        ((ListView) welfare.findViewById(R.id.welfare_lv_2)).performItemClick(null, 1, 0);
        ShareTaskActivity share = start(ShareTaskActivity.class, started(welfare));
        // The share list names the book just read, with its share button.
        assertTrue(screenText(share).contains("青山问剑\n去分享"));
        ListView list = (ListView) share.findViewById(R.id.share_lv);
        // Builds a fresh row for position 0 from the adapter and clicks its share button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.share).performClick();
        assertTrue(waitUntil(() -> dialogText(share, "").contains("分享成功")));
        assertTrue(dialogText(share, "").contains("获得5书券"));
        // The first share of the day pays 5 vouchers.
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getVouchers() == 5));

        // a second share the same day brings nothing more; the task shows done
        list.getAdapter().getView(0, null, list).findViewById(R.id.share).performClick();
        // Gives the second share's answer time to arrive before the balance is refreshed.
        settle();
        PublicApiUtils.refreshMoney(share);
        WelfareActivity after = start(WelfareActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(after).contains("分享一本书\n分享给好友\n已完成")));
        // Vouchers are still 5, so the second share paid nothing.
        assertEquals(5, Constants.UserInfo.getResult().getVouchers());
    }

    @Test
    public void shareForFreeUnlocksTheBook() throws Exception {
        loginVisitor();
        ShareForFreeActivity free = start(ShareForFreeActivity.class, new Intent());
        GridView grid = (GridView) free.findViewById(R.id.book_gv);
        // Waits until the book grid has loaded at least one book.
        assertTrue(waitUntil(() -> grid.getAdapter().getCount() > 0));
        // The first book's id, used to open it in the reader.
        String bookId = String.valueOf(((ShareForFreeEntity.ResultBean) grid.getAdapter().getItem(0)).getId());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.share_tv).performClick();
        // shared: the cell counts down its free time, and the book's priced last chapter reads free
        assertTrue(waitUntil(() -> ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.time_tv)).getText().toString().endsWith("后结束")));
        ReadActivity reader = start(ReadActivity.class, readIntent(bookId, -3));
        TextView title = (TextView) reader.findViewById(R.id.read_title_tv);
        assertTrue(waitUntil(() -> title.getText().length() > 0));
        // The hidden buy button shows the chapter needs no purchase.
        assertEquals(View.GONE, reader.findViewById(R.id.read_buy_tv).getVisibility());
        // More than 20 characters shows the chapter text itself is displayed.
        assertTrue(((TextView) reader.findViewById(R.id.read_content_tv)).getText().length() > 20);
    }

    @Test
    public void inviteCopiesLinkShowsQrSharesAndRules() throws Exception {
        String uid = loginVisitor();
        InviteActivity invite = start(InviteActivity.class, new Intent());
        // A new account shows 0 friends and 0 earnings.
        assertTrue(waitUntil(() -> screenText(invite).contains("0\n我的好友（人）") && screenText(invite).contains("0\n总收益（书券）")));

        invite.findViewById(R.id.copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied invite link carries the visitor's id as the `u` parameter.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("u=" + uid + "&"));

        invite.findViewById(R.id.qr_code).performClick();
        assertTrue(waitUntil(() -> shown(invite, "qr code")));
        // The QR dialog's image view has a drawable set.
        assertNotNull(((ImageView) dialogView(invite, "qr code").findViewById(R.id.qr_code_iv)).getDrawable());

        invite.findViewById(R.id.invite).performClick();
        assertTrue(waitUntil(() -> shown(invite, "invite")));
        // The invite button stays disabled while its dialog is open.
        assertFalse(invite.findViewById(R.id.invite).isEnabled());
        // The dialog text includes the visitor's id.
        assertTrue(dialogText(invite, "invite").contains("第" + uid + "位书友"));
        dialogView(invite, "invite").findViewById(R.id.qq).performClick();
        // Sharing through the dialog pays 5 vouchers.
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getVouchers() == 5));
        // The invite button is enabled again afterwards.
        assertTrue(invite.findViewById(R.id.invite).isEnabled());

        invite.findViewById(R.id.invited_raiders).performClick();
        // The rules page is started from the intent the click recorded.
        AgreementActivity rules = start(AgreementActivity.class, started(invite));
        assertTrue(screenText(rules).contains("邀请规则"));
    }

    @Test
    public void exchangeCodesAndCouponTabs() throws Exception {
        loginVisitor();
        ExchangeActivity exchange = start(ExchangeActivity.class, new Intent());
        EditText code = (EditText) exchange.findViewById(R.id.exchange_code);
        View button = exchange.findViewById(R.id.exchange);
        // The exchange button is disabled while the code field is empty.
        assertFalse(button.isEnabled());
        code.setText("NOPE1234");
        // Any text in the field enables it.
        assertTrue(button.isEnabled());
        button.performClick();
        // An unknown code is refused with a toast.
        assertTrue(waitUntil(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast())));

        code.setText("hello500");
        button.performClick();
        // The success dialog is found under the tag `'`.
        assertTrue(waitUntil(() -> dialogText(exchange, "'").contains("领取成功")));
        // The valid code pays 500 vouchers.
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getVouchers() == 500));
        // Using the same code again is refused.
        button.performClick();
        assertTrue(waitUntil(() -> "这个兑换码已经用过了".equals(ShadowToast.getTextOfLatestToast())));

        // my coupons: the code's voucher is usable, none used or expired
        MyQActivity mine = start(MyQActivity.class, new Intent());
        // The coupon list shows the code in upper case.
        assertTrue(waitUntil(() -> screenText(mine).contains("500书券\n兑换码HELLO500")));
        ViewPager pager = (ViewPager) mine.findViewById(R.id.quan_vp);
        // Tabs 1 and 2 are the used and expired coupons; each is shown, then found empty.
        for (int tab = 1; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            assertTrue(waitUntil(() -> page.findViewById(R.id.quan_lv).isShown()));
            assertEquals(0, ((ListView) page.findViewById(R.id.quan_lv)).getCount());
        }
    }

    @Test
    public void activitiesOpenTheirTargets() throws Exception {
        loginVisitor();
        PreferentialActivity list = start(PreferentialActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(list).contains("充值有礼")));
        ListView lv = (ListView) list.findViewById(R.id.activity_lv);
        // the picture is cropped to its view's shape before the corners are rounded
        ImageView pic = (ImageView) lv.getChildAt(0).findViewById(R.id.activity_iv);
        // The loaded picture arrives inside a `TransitionDrawable`, whose layer 1 is the loaded
        // bitmap.
        assertTrue(until(() -> pic.getDrawable() instanceof TransitionDrawable));
        Drawable loaded = ((TransitionDrawable) pic.getDrawable()).getDrawable(1);
        assertTrue(loaded instanceof GlideBitmapDrawable);
        // The bitmap's aspect ratio matches the view's within 0.05, which shows it was cropped to
        // the view.
        assertEquals((float) pic.getWidth() / pic.getHeight(), (float) loaded.getIntrinsicWidth() / loaded.getIntrinsicHeight(), 0.05f);
        // Items 0, 1 and 2 open the pay screen, a book list and the sign-in page in turn.
        lv.performItemClick(null, 0, 0);
        assertEquals(PayActivity.class.getName(), started(list).getComponent().getClassName());
        lv.performItemClick(null, 1, 0);
        Intent zone = started(list);
        ClassifyListForTypesOrTagsActivity zoneList = start(ClassifyListForTypesOrTagsActivity.class, zone);
        // Either book in the zone list proves the list loaded.
        assertTrue(waitUntil(() -> screenText(zoneList).contains("九州灵脉") || screenText(zoneList).contains("宫墙柳")));
        lv.performItemClick(null, 2, 0);
        assertEquals(SignInActivity.class.getName(), started(list).getComponent().getClassName());
        // With no user info, item 2 leads to the login screen instead of sign-in.
        Constants.UserInfo = null;
        lv.performItemClick(null, 2, 0);
        assertEquals(LoginActivity.class.getName(), started(list).getComponent().getClassName());
    }

    @Test
    public void questionnaireNeedsEveryAnswer() throws Exception {
        loginVisitor();
        QuestionAnswerActivity form = start(QuestionAnswerActivity.class, new Intent());
        // Waits until the first and last questions are shown.
        assertTrue(waitUntil(() -> screenText(form).contains("你平时每天读书多久？") && screenText(form).contains("你希望我们增加哪些功能？")));
        View post = form.findViewById(R.id.post_answer);
        // Posting with nothing answered raises a toast.
        post.performClick();
        assertEquals("还有问题没回答", ShadowToast.getTextOfLatestToast());
        ListView questions = (ListView) form.findViewById(R.id.question_lv);
        // Answers the four choice rows, alternating yes and no; `getChildAt` needs those rows laid
        // out.
        for (int i = 0; i < 4; i++) {
            questions.getChildAt(i).findViewById(i % 2 == 0 ? R.id.rb_yes : R.id.rb_no).performClick();
        }
        post.performClick();
        // The last question is the free-text field, still empty here.
        assertEquals("最后一个问题还没填写", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.mark_et)).setText("多一些短篇");
        post.performClick();
        assertTrue(waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // Runs the main looper 2 seconds ahead so the form's delayed finish takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(form.isFinishing());
    }

    // ---- helpers ----

    /** Lets about half a second of answers arrive. */
    private static void settle() {
        // The counter sits in an array so the lambda can change it; the condition first holds on
        // the 26th poll, so `settle` lasts as long as `waitUntil` takes for 26 polls.
        int[] n = {0};
        waitUntil(() -> ++n[0] > 25);
    }

    private static boolean shown(Activity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // False when the fragment is missing, its dialog is not yet created or the dialog is
        // hidden.
        return f != null && f.getDialog() != null && f.getDialog().isShowing();
    }

    private static View dialogView(Activity activity, String tag) {
        // Callers use this only once the tagged dialog is known to be showing.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private static String dialogText(Activity activity, String tag) {
        StringBuilder out = new StringBuilder();
        // Returns an empty string when the dialog is not showing; otherwise it returns each
        // `TextView` text followed by a line break.
        if (shown(activity, tag)) {
            for (TextView v : views(dialogView(activity, tag), TextView.class, new ArrayList<>())) out.append(v.getText()).append('\n');
        }
        return out.toString();
    }

    private static <T> List<T> views(View view, Class<T> type, List<T> out) {
        // The root view itself is included, then its children are visited depth-first in child
        // order.
        if (type.isInstance(view)) out.add(type.cast(view));
        // A view that is not a `ViewGroup` ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /** The calendar's day views (DayView, package-private: its getDate() is called by reflection) by date. */
    private static Map<CalendarDay, CheckedTextView> dayViews(Activity activity) {
        Map<CalendarDay, CheckedTextView> out = new HashMap<>();
        // Collects every `CheckedTextView` inside the calendar view.
        for (CheckedTextView v : views(activity.findViewById(R.id.calendarView), CheckedTextView.class, new ArrayList<>())) {
            try {
                // `getMethod` finds the public `getDate`, but the class is not public, so
                // `setAccessible` is needed before invoking it.
                java.lang.reflect.Method getDate = v.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                // Invisible cells are skipped; if two visible cells held one date, the later one
                // would replace the earlier.
                if (v.getVisibility() == View.VISIBLE) out.put((CalendarDay) getDate.invoke(v), v);
            } catch (ReflectiveOperationException e) {
                // Any reflection failure becomes an unchecked exception and fails the test.
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    /** The days whose label carries the given decorator span. */
    private static List<CalendarDay> days(Activity activity, Class<?> span) {
        List<CalendarDay> out = new ArrayList<>();
        for (Map.Entry<CalendarDay, CheckedTextView> e : dayViews(activity).entrySet()) {
            CharSequence text = e.getValue().getText();
            // A day counts when any span of the given type covers any part of its label.
            if (text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), span).length > 0) out.add(e.getKey());
        }
        return out;
    }
}
