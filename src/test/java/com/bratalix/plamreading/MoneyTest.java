/*
 * Drives the payment screens under Robolectric against the test server, whose base URL comes from
 * the "plamreading.server" system property. It checks what each screen shows, and that the
 * server-side coin balance changes only when a purchase is covered. A WebView shadow keeps the URL
 * and form the web pay screen posts, so payPage can replay that post through OkHttp and read the
 * HTML the server returns. Helpers find DialogFragments by tag, wait for them to show, and open
 * one history list from its row in MyHistoryActivity. All the tests except the web pay one begin
 * by logging in a visitor, and read balances back through StubServer.
 */
package com.bratalix.plamreading;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.personal.BuyChapterListActivity;
import com.bratalix.plamreading.activity.personal.HistoryListActivity;
import com.bratalix.plamreading.activity.personal.MonthlyActivity;
import com.bratalix.plamreading.activity.personal.MyHistoryActivity;
import com.bratalix.plamreading.activity.personal.MyMoneyActivity;
import com.bratalix.plamreading.activity.system.GhostPaySelectActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.activity.system.MonthRuleActivity;
import com.bratalix.plamreading.activity.system.PayActivity;
import com.bratalix.plamreading.activity.system.PayWebActivity;
import com.bratalix.plamreading.custom_views.ChoicePayWayDialog;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The money jobs of issue 15: pay centre, web pay, coins and tickets, monthly plans, bought chapters, history.
 */
@Config(shadows = MoneyTest.PostingWebView.class)
public class MoneyTest extends AppTestCase {

    /** Robolectric's WebView loads nothing: this keeps what the pay screen posts, for the test to send. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, because the test reads them without a reference to the shadow instance; each
         * post overwrites the previous one, so only the latest post is kept.
         */
        static String sUrl;
        static String sForm;

        /**
         * Replaces WebView.postUrl, so nothing is loaded. The form bytes are decoded as UTF-8 so
         * payPage can rebuild the same body.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            sUrl = url;
            sForm = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /** The page the web pay screen opened last, as the server answers that post. */
    private static String payPage() throws Exception {
        String server = System.getProperty("plamreading.server");
        Request request = new Request.Builder().url(server + HttpUrl.get(PostingWebView.sUrl).encodedPath())
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), PostingWebView.sForm)).build();
        // Synchronous call; the body is read once as a string and is not cached.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /**
     * Needs a logged-in user: Constants.UserInfo and its result must be non-null.
     */
    private static String token() {
        return Constants.UserInfo.getResult().getToken();
    }

    /**
     * False while the fragment is absent or has not created its dialog yet, so it can be polled
     * from the moment the fragment is requested.
     */
    private static boolean shown(Activity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing();
    }

    private static View dialogView(Activity activity, String tag) {
        // Fails the test if the dialog never shows within waitUntil's limit. The decor view is
        // returned so callers can find the dialog's own buttons by id.
        assertTrue(waitUntil(() -> shown(activity, tag)));
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** One history list, opened from its row in MyHistoryActivity. */
    private static HistoryListActivity history(int rowId) {
        MyHistoryActivity menu = start(MyHistoryActivity.class, new Intent());
        menu.findViewById(rowId).performClick();
        HistoryListActivity list = next(menu, HistoryListActivity.class);
        // Waits for either outcome, a visible list or the empty-list text "暂无内容", so callers can
        // assert either one.
        assertTrue(waitUntil(() -> list.findViewById(R.id.history_list_lv).isShown() || screenText(list).contains("暂无内容")));
        return list;
    }

    @Test
    public void payCentreOrdersButBillingNeverPays() throws Exception {
        // The new visitor starts with 30 coins on the server, which is the balance every later
        // check expects.
        String uid = loginVisitor();
        // Cleared so the pay screen starts without cached pay info and shows the amounts it loads.
        Constants.sPayInfoEntity = null;
        PayActivity pay = start(PayActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(pay).contains("200元")));
        // The five amounts appear in order, so grid child 1 is the 30 yuan entry.
        assertTrue(screenText(pay).contains("6元\n30元\n50元\n100元\n200元\n"));
        ((GridView) pay.findViewById(R.id.pay_gv)).getChildAt(1).performClick();

        // Alipay: the stand-in answers unpaid, the screen says so, the balance stays
        pay.findViewById(R.id.pay_way).performClick();
        dialogView(pay, "pay_way").findViewById(R.id.ali_pay).performClick();
        assertTrue(screenText(pay).contains("支付宝支付"));
        pay.findViewById(R.id.pay_now).performClick();
        assertTrue(waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // A failed Alipay result leaves the server balance untouched.
        assertEquals(30, StubServer.coins(uid));

        // a payment the test sets as made runs the success path, which asks the server for the balance
        PayTask.setResultStatusForTest("9000");
        // Setting the local balance to -1, a value the server never reports, means the later wait
        // for 30 can only pass after the success path fetches the balance again.
        Constants.UserInfo.getResult().setBi(-1);
        try {
            pay.findViewById(R.id.pay_now).performClick();
            assertTrue(waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            // Restored in finally so later clicks and tests get the unpaid status again, even if
            // the assertion above fails.
            PayTask.setResultStatusForTest("6001");
        }
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getBi() == 30));
        // Still 30: the success path only refreshes the balance and never credits coins.
        assertEquals(30, StubServer.coins(uid));

        // WeChat: the order is made, the WeChat stand-in is not installed, nothing is shown or paid
        pay.findViewById(R.id.pay_way).performClick();
        dialogView(pay, "pay_way").findViewById(R.id.wx_pay).performClick();
        assertTrue(screenText(pay).contains("微信支付"));
        // The toast count is recorded here, so the check below proves the WeChat click showed no
        // toast.
        int toasts = ShadowToast.shownToastCount();
        pay.findViewById(R.id.pay_now).performClick();
        int[] n = {0};
        // Used as a fixed delay: the predicate becomes true on its 26th evaluation, which gives
        // the click's background work time to finish. The return value is ignored.
        waitUntil(() -> ++n[0] > 25);
        // the record lists paid orders only: none
        assertTrue(screenText(history(R.id.pay_history)).contains("暂无内容"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(30, StubServer.coins(uid));
    }

    @Test
    public void webPayOpensThePageWithItsParameters() throws Exception {
        // With no user, choosing Alipay sends the user to LoginActivity instead of paying.
        Constants.UserInfo = null;
        // The extras bid 1001 and cid 3 come back in the posted form as bid=1001 and aid=3.
        GhostPaySelectActivity select = start(GhostPaySelectActivity.class, mapIntent("bid", "1001", "cid", "3"));
        select.findViewById(R.id.AliPay_ll).performClick();
        assertEquals(LoginActivity.class.getName(), started(select).getComponent().getClassName());

        String uid = loginVisitor();
        select.findViewById(R.id.WxPay_ll).performClick();
        next(select, PayWebActivity.class);
        // After login, choosing WeChat opens PayWebActivity, which posts its form to this path.
        assertTrue(PostingWebView.sUrl.endsWith("/api/app/pay/html.php"));
        String form = PostingWebView.sForm;
        // The form is passed as the assertion message so that a failure shows what was actually
        // posted.
        assertTrue(form, form.contains("&tid=7&uid=" + uid + "&token=" + token()) && form.contains("&bid=1001&aid=3"));
        String html = payPage();
        // At 100 coins per yuan, 30 yuan buys 3000 coins.
        assertTrue(html, html.contains("微信支付") && html.contains("30元（3000书币）") && html.contains("无法支付"));

        // the new user's red packet leads through the pay way choice to the same page, for 5 yuan
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.OPEN_TIME, 2)
                .putBoolean(StaticKey.SharedPreferencesPKey.FIRST_SHOW_LOGIN_DIALOG, false);
        ChoicePayWayDialog.sChoicePayWayDialog = null;
        // The preferences and the reset dialog reference set above come before this start, and the
        // main screen is then expected to show the "new_user_hb" packet dialog.
        MainActivity main = start(MainActivity.class, new Intent());
        View packet = dialogView(main, "new_user_hb");
        packet.findViewById(R.id.open).performClick();
        packet.findViewById(R.id.user_now).performClick();
        dialogView(main, "choice_pay_way").findViewById(R.id.ali_pay).performClick();
        next(main, PayWebActivity.class);
        // An https address is posted here; payPage still reaches the test server because it keeps
        // only the path.
        assertTrue(PostingWebView.sUrl, PostingWebView.sUrl.startsWith("https://"));
        assertTrue(PostingWebView.sForm.contains("&money=5"));
        html = payPage();
        assertTrue(html, html.contains("充值5元，500书币") && html.contains("订单未支付"));
        // Neither web pay flow changed the balance.
        assertEquals(30, StubServer.coins(uid));
    }

    @Test
    public void coinsShowTheServersBalance() throws Exception {
        String uid = loginVisitor();
        StubServer.setCoins(uid, 345);
        // The refresh is given a MyMoneyActivity as its context, and the test waits until the
        // local balance matches the server's 345.
        PublicApiUtils.refreshMoney(start(MyMoneyActivity.class, new Intent()));
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getBi() == 345));

        MyMoneyActivity money = start(MyMoneyActivity.class, new Intent());
        // The screen text joins views with newlines, so "\n345\n" matches the balance as a whole
        // line.
        assertTrue(screenText(money).contains("书币余额\n") && screenText(money).contains("\n345\n"));
        money.findViewById(R.id.go_to_pay).performClick();
        assertEquals(PayActivity.class.getName(), started(money).getComponent().getClassName());
    }

    @Test
    public void monthlyPlanBoughtWithEnoughCoinsOnly() throws Exception {
        String uid = loginVisitor();
        MonthlyActivity monthly = start(MonthlyActivity.class, new Intent());
        // The 12-month plan is the last row, so the whole list has loaded once it appears.
        assertTrue(waitUntil(() -> screenText(monthly).contains("12个月150元")));
        assertTrue(screenText(monthly).contains("您还不是包月会员\n"));
        assertTrue(screenText(monthly).contains("1个月15元\n1个月\n"));
        monthly.findViewById(R.id.base_right_iv).performClick();
        assertTrue(screenText(next(monthly, MonthRuleActivity.class)).contains("开通包月后"));

        // 30 coins are too few for 1500: refused; the pay screen is offered, and the balance shown again on return
        ListView plans = (ListView) monthly.findViewById(R.id.monthly_lv);
        // Row 0 is the 1-month plan; its open button shows the dialog tagged "open monthly".
        plans.getChildAt(0).findViewById(R.id.open).performClick();
        View dialog = dialogView(monthly, "open monthly");
        // The 15 yuan plan costs 1500 coins at 100 coins per yuan, and the dialog shows a 30-coin
        // balance, far below that.
        assertTrue(text(dialog).contains("开通1个月包月，共15元\n余额：30书币"));
        dialog.findViewById(R.id.open_now).performClick();
        assertTrue(waitUntil(() -> "书币不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(30, StubServer.coins(uid));
        dialog.findViewById(R.id.recharge).performClick();
        // The started intent is kept so a result can be delivered for it later.
        Intent payIntent = started(monthly);
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        StubServer.setCoins(uid, 2000);
        PublicApiUtils.refreshMoney(monthly);
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getBi() == 2000));
        // The result is RESULT_CANCELED, yet the dialog still shows the new 2000 balance. It
        // re-reads the balance when the pay screen returns, whatever the result code.
        shadowOf(monthly).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        assertTrue(text(dialog).contains("余额：2000书币"));

        // with enough coins the plan is bought: the user is a member
        dialog.findViewById(R.id.open_now).performClick();
        // Waits for both the success toast and the dialog closing.
        assertTrue(waitUntil(() -> "包月成功".equals(ShadowToast.getTextOfLatestToast()) && !shown(monthly, "open monthly")));
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getMon() == 1));
        // 2000 coins minus 1500 for the plan leaves 500.
        assertEquals(500, StubServer.coins(uid));
        MonthlyActivity again = start(MonthlyActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(again).contains("您已是包月会员")));
    }

    @Test
    public void boughtChaptersAndHistoryOfEachType() throws Exception {
        String uid = loginVisitor();
        // 3000 coins cover every purchase below: 10 + 24 + 88 + 1500 = 1622.
        StubServer.setCoins(uid, 3000);
        // made before: a chapter bought in the reader, two by download, a tip and a monthly plan
        postAsUser("p/member_chapter_batch.php", "bid", "1001", "aid", "3");
        postAsUser("p/member_download_pay.php", "bid", "1003", "aid", "3,4");
        postAsUser("p/member_reward.php", "bid", "1003", "money", "88");
        postAsUser("p/member_monthly.php", "num", "1");

        HistoryListActivity chapters = history(R.id.buy_chapter_history);
        // Book 1003 had two chapters bought at 12 coins each, so its row shows 24 coins; book 1001
        // had one chapter at 10 coins.
        assertTrue(waitUntil(() -> screenText(chapters).contains("城南小饭馆\n24书币") && screenText(chapters).contains("青山问剑\n10书币")));
        ((ListView) chapters.findViewById(R.id.history_list_lv)).performItemClick(null, 0, 0);
        BuyChapterListActivity bought = next(chapters, BuyChapterListActivity.class);
        assertTrue(waitUntil(() -> screenText(bought).contains("书币\n")));
        String text = screenText(bought);
        assertTrue(text, text.contains("城南小饭馆 第三章 一碗面的钱\n12书币") && text.contains("城南小饭馆 第四章 第二天\n12书币"));
        // Only the bought chapters of the opened book are listed: neither chapter five nor the
        // other book's chapter.
        assertFalse(text, text.contains("第五章") || text.contains("青山问剑"));

        // No whole book was bought, so that list is empty.
        assertTrue(screenText(history(R.id.buy_book_history)).contains("暂无内容"));
        HistoryListActivity tips = history(R.id.play_tour_history);
        assertTrue(waitUntil(() -> screenText(tips).contains("88书币")));
        HistoryListActivity plans = history(R.id.buy_monthly_history);
        assertTrue(waitUntil(() -> screenText(plans).contains("包月1个月\n1500书币")));

        // an expired sign-in gets the sign-in-again dialog, not a list
        Field relogin = ReLoginDialog.class.getDeclaredField("sReLoginDialog");
        // sReLoginDialog is private and static, so reflection is needed to reset it to null before
        // the expired token triggers the dialog.
        relogin.setAccessible(true);
        relogin.set(null, null);
        StubServer.expireToken(uid);
        MyHistoryActivity menu = start(MyHistoryActivity.class, new Intent());
        menu.findViewById(R.id.pay_history).performClick();
        HistoryListActivity refused = next(menu, HistoryListActivity.class);
        assertTrue(waitUntil(() -> shown(refused, "re_login")));
        // No order rows with yuan amounts are shown behind the dialog.
        assertFalse(screenText(refused).contains("元\n"));
    }
}
