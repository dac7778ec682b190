/*
 * Covers messages and their unread dots, local and server reading history, feedback, the settings
 * and about pages, and the version check, all driven through activities under Robolectric against
 * the test server. Helpers parse the "result" object of a server answer, wait for a tagged
 * DialogFragment to create its dialog, turn the circles the tab bar draws into tab indexes, and
 * open the "mine" page. Two launch helpers imitate a fresh start: one as a visitor the app fetches
 * itself, one as nobody with the version check reset. The update tests set the active network
 * through ConnectivityManager's shadow, read queued requests from DownloadManager's shadow, and
 * restore the server's latest version to 1 "1.0" in finally.
 */
package com.bratalix.plamreading;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.activity.book.ReadActivity;
import com.bratalix.plamreading.activity.personal.MessageActivity;
import com.bratalix.plamreading.activity.personal.MonthlyActivity;
import com.bratalix.plamreading.activity.personal.ReadHistoryActivity;
import com.bratalix.plamreading.activity.personal.SuggestionActivity;
import com.bratalix.plamreading.activity.system.AboutUsActivity;
import com.bratalix.plamreading.activity.system.AgreementActivity;
import com.bratalix.plamreading.activity.system.PrerogativeActivity;
import com.bratalix.plamreading.activity.system.SettingActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.custom_views.LoginInDialog;
import com.bratalix.plamreading.entity.UserInfoEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.read.manager.CacheManager;
import com.bratalix.plamreading.read.manager.SettingManager;
import com.bratalix.plamreading.utils.DataBaseHelper;
import com.bratalix.plamreading.utils.SQLUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 16: messages, reading history, feedback, settings, about and rules, version check.
 */
public class OtherTest extends AppTestCase {

    private static JsonObject result(String answer) {
        // Parses the whole answer with Gson and returns only its "result" member as an object.
        return new Gson().fromJson(answer, JsonObject.class).getAsJsonObject("result");
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // Waits only until the dialog exists, not until it is showing. Fails the test if the
        // tagged fragment never gets a dialog.
        assertTrue(until(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog() != null));
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** The x positions of the dots the tab bar draws over its tabs. */
    private static String dots(MainActivity main) {
        View tabs = main.findViewById(R.id.home_tab_layout);
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects zero
        // sizes, which an unmeasured bar would give.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, tabs.getWidth()), Math.max(1, tabs.getHeight()), Bitmap.Config.ARGB_8888));
        tabs.draw(canvas);
        // The shadow canvas records every circle drawn, so the dots can be read without pixels.
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
            // Scales each circle's centre into one of five equal tab slots. For example, a
            // 1000-wide bar with a circle at x 900 gives 900 * 5 / 1000 = 4, the fifth tab. The
            // result is a space-separated list such as "0 4", or "" when no circle is drawn.
            out.append((int) (shadow.getDrawnCircle(i).centerX * 5 / tabs.getWidth())).append(' ');
        }
        return out.toString().trim();
    }

    private static View minePage(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.home_tab_layout)).getChildAt(4).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Reads the view of the fragment the adapter holds at position 4, the tab just clicked.
        return ((ViewPagerFragmentAdapter) pager.getAdapter()).getItem(4).getView();
    }

    /** A launch as a visitor whose account the app fetches itself (login mode 5). */
    private static MainActivity visitorLaunch() {
        Constants.UserInfo = null;
        // Mode 5 makes the app fetch its visitor account itself, so the test does not call
        // loginVisitor.
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, 5);
        SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.FIRST_SHOW_LOGIN_DIALOG, false);
        // The static dialog reference is reset before the start.
        LoginInDialog.sLoginInDialog = null;
        MainActivity main = start(MainActivity.class, new Intent());
        // The launch helper returns only once the app reports a login.
        assertTrue(until(Constants::isLogin));
        return main;
    }

    @Test
    public void messagesListedAndOpeningThemClearsTheDots() throws Exception {
        // a device of its own: its id names its visitor account
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d" + System.nanoTime());
        MainActivity main = visitorLaunch();
        String me = Constants.UserInfo.getResult().getId();
        // the new system message and the bookshelf notice: a dot on "我的" and on "书架"
        assertTrue(until(() -> dots(main).equals("0 4")));
        View mine = minePage(main);
        assertTrue(mine.findViewById(R.id.red_point).isShown());
        // my comment on a book, and another reader's reply to it
        String comment = result(postAsUser("p/member_comment_in.php", "bid", "1001", "cont", "剑意写得真好" + me)).get("id").getAsString();
        // The app's user is saved, another visitor posts the reply, and the saved user is put back
        // so the app goes on as the first visitor.
        UserInfoEntity visitor = Constants.UserInfo;
        loginVisitor();
        postAsUser("p/member_reply_in.php", "cmid", comment, "cont", "同感，第二章更精彩");
        Constants.UserInfo = visitor;

        mine.findViewById(R.id.massage).performClick();
        assertFalse(mine.findViewById(R.id.red_point).isShown());
        // Opening messages clears the "我的" dot only; the bookshelf dot at tab 0 stays.
        assertEquals("0", dots(main));
        MessageActivity messages = next(main, MessageActivity.class);
        ViewPager pager = (ViewPager) messages.findViewById(R.id.message_vp);
        ListView system = (ListView) pager.getChildAt(0).findViewById(R.id.list);
        assertTrue(until(() -> system.getCount() == 3));
        String shown = screenText(messages);
        // The newer system message is listed before the older one.
        assertTrue(shown, shown.indexOf("专题推荐：星辰大海") < shown.indexOf("欢迎来到书城，新书《青山问剑》连载中"));
        // Position 2 is a message that links to book 1001.
        system.performItemClick(system.getChildAt(2), 2, 0);
        Intent book = started(messages);
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1001", extra(book, "book_id"));
        pager.setCurrentItem(1);
        assertTrue(until(() -> screenText(messages).contains("剑意写得真好" + me)));
        pager.setCurrentItem(2);
        assertTrue(until(() -> screenText(messages).contains("回复了你")));
        assertTrue(screenText(messages).contains("同感，第二章更精彩"));

        // the bookshelf notice opens once and is marked read on the server
        ((ViewGroup) main.findViewById(R.id.home_tab_layout)).getChildAt(0).performClick();
        dialog(main, "book_case_massage");
        // Polls the server's notify endpoint until the notice is stored as read (rd 0).
        assertTrue(until(() -> postAsUser("p/member_notify.php").contains("\"rd\":0")));
        assertEquals("", dots(main));

        // a later launch shows no dots: the message was seen, the notice read
        Constants.systemNotifyEntity = null;
        MainActivity later = visitorLaunch();
        assertEquals(me, Constants.UserInfo.getResult().getId());
        assertTrue(until(() -> Constants.systemNotifyEntity != null));
        assertEquals("", dots(later));
        assertFalse(minePage(later).findViewById(R.id.red_point).isShown());
    }

    @Test
    public void readingHistoryNewestFirstOpensBooksAndClears() throws Exception {
        String uid = loginVisitor();
        // a database without the local reading history table gets it on the first read
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DROP TABLE IF EXISTS read_history");
        // Book 1002 is read twice, so there are two distinct books and 1002 is the latest read.
        for (String book : new String[]{"1002", "1003", "1002"}) {
            ReadActivity reader = start(ReadActivity.class, readIntent(book, -1));
            assertTrue(until(() -> screenText(reader).contains("第一章")));
        }
        assertEquals("1002", SQLUtils.selectReadHistory().get(0).getB_id());
        ReadHistoryActivity history = start(ReadHistoryActivity.class, new Intent());
        ListView list = (ListView) history.findViewById(R.id.read_history_lv);
        // Both the item count and the child count are awaited, so the rows are laid out before
        // their text is read.
        assertTrue(until(() -> list.getCount() == 2 && list.getChildCount() == 2));
        assertTrue(screenText(history).contains("我已读过 2 本书"));
        // Newest first: 九州灵脉 (book 1002) comes before 城南小饭馆 (book 1003).
        assertTrue(text(list.getChildAt(0)).contains("九州灵脉"));
        assertTrue(text(list.getChildAt(1)).contains("城南小饭馆"));
        list.getChildAt(1).performClick();
        Intent book = started(history);
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1003", extra(book, "book_id"));

        history.findViewById(R.id.right_tv).performClick();
        assertTrue(until(() -> list.getCount() == 0));
        // Clearing the history also empties it on the server.
        assertEquals(0, result(postAsUser("p/member_recent_history.php")).get("book_count").getAsInt());

        // a stale sign-in is asked to log in again
        StubServer.expireToken(uid);
        ReadHistoryActivity stale = start(ReadHistoryActivity.class, new Intent());
        dialog(stale, "re_login");
    }

    @Test
    public void feedbackPostedAndAnswered() throws Exception {
        String uid = loginVisitor();
        SuggestionActivity suggestion = start(SuggestionActivity.class, new Intent());
        ViewPager pager = (ViewPager) suggestion.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // Tab 1 holds the common questions, loaded from the server.
        assertTrue(until(() -> screenText(suggestion).contains("如何充值书币？")));
        assertTrue(screenText(suggestion).contains("点击左上角的头像进入个人中心"));
        pager.setCurrentItem(0);

        suggestion.findViewById(R.id.post_suggestion).performClick();
        DialogFragment post = dialog(suggestion, "post suggestion");
        EditText input = (EditText) post.getDialog().findViewById(R.id.suggestion_et);
        // Text of spaces only counts as empty: a toast is shown and the dialog stays open.
        input.setText("   ");
        post.getDialog().findViewById(R.id.post).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        assertTrue(post.getDialog().isShowing());
        // The uid makes this feedback text unique, so the checks below match this post only.
        input.setText("希望能调大字号" + uid);
        post.getDialog().findViewById(R.id.post).performClick();
        assertTrue(until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // The dialog is dismissed once the post succeeds.
        assertNull(post.getDialog());
        assertTrue(until(() -> screenText(suggestion).contains("希望能调大字号" + uid)));

        StubServer.replyFeedback(uid, "已加入下个版本");
        SuggestionActivity later = start(SuggestionActivity.class, new Intent());
        assertTrue(until(() -> screenText(later).contains("已加入下个版本")));
        String shown = screenText(later);
        // The reply is shown after the user's own post.
        assertTrue(shown, shown.indexOf("希望能调大字号" + uid) < shown.indexOf("客服回复"));
    }

    @Test
    public void settingsCacheSwitchAndAbout() throws Exception {
        loginVisitor();
        CacheManager.getInstance().saveChapterFile("1001", 1, "青山脚下有一条小溪");
        // Saving a chapter file and a read progress of chapter 2 makes the book cache non-empty
        // and gives the clean step something to reset.
        SettingManager.getInstance().saveReadProgress("1001", 2, 0, 0);
        SettingActivity settings = start(SettingActivity.class, new Intent());
        TextView bookCache = (TextView) settings.findViewById(R.id.clean_book_cache).findViewById(R.id.item_right_text);
        assertEquals(CacheManager.getInstance().getCacheSize(), bookCache.getText().toString());
        assertFalse("0B".equals(bookCache.getText().toString()));
        settings.findViewById(R.id.clean_book_cache).performClick();
        assertTrue(until(() -> "0B".equals(bookCache.getText().toString())));
        assertEquals("0B", CacheManager.getInstance().getCacheSize());
        assertFalse(CacheManager.getInstance().getChapterFile("1001", 1).exists());
        // Cleaning the book cache also resets the saved progress to 0.
        assertEquals(0, SettingManager.getInstance().getReadProgress("1001")[0]);
        settings.findViewById(R.id.clean_cache).performClick();
        TextView glideCache = (TextView) settings.findViewById(R.id.clean_cache).findViewById(R.id.item_right_text);
        assertTrue(until(() -> "0B".equals(glideCache.getText().toString())));

        // page turning: the choice is shown and kept
        TextView pageAnim = (TextView) settings.findViewById(R.id.page_anim).findViewById(R.id.item_right_text);
        // The default page-turn mode shown is 仿真翻页.
        assertEquals("仿真翻页", pageAnim.getText().toString());
        settings.findViewById(R.id.page_anim).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pager_turning_1).performClick();
        assertEquals("覆盖翻页", pageAnim.getText().toString());
        SettingActivity again = start(SettingActivity.class, new Intent());
        // A new SettingActivity shows the chosen mode, so the choice is stored rather than only
        // displayed.
        assertTrue(screenText(again).contains("覆盖翻页"));

        // about: name, version and the agreement; the monthly privileges page
        settings.findViewById(R.id.about_us).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        // The app name is followed on the next line by version 1.0.
        assertTrue(screenText(about).contains(about.getString(R.string.app_name) + "\n1.0"));
        about.findViewById(R.id.tk).performClick();
        AgreementActivity agreement = next(about, AgreementActivity.class);
        assertTrue(screenText(agreement).contains("一、总则"));
        MonthlyActivity monthly = start(MonthlyActivity.class, new Intent());
        monthly.findViewById(R.id.tq_1).performClick();
        assertTrue(screenText(next(monthly, PrerogativeActivity.class)).contains("特权一：包月书库海量书籍免费读"));
    }

    private static void network(int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network; otherwise a connected network of the given type
        // and subtype.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The app's start in a new process (the version is checked once per process), nobody logged in. */
    private static MainActivity launch() {
        // Resetting the flag lets the version check run again, as on a start in a new process.
        Constants.isCheckVersioned = false;
        Constants.UserInfo = null;
        SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.FIRST_SHOW_LOGIN_DIALOG, false);
        return start(MainActivity.class, new Intent());
    }

    @Test
    public void newerVersionShowsItsNotesDownloadsAndInstalls() throws Exception {
        // The server now reports version 2 "2.0"; the finally block puts back 1 "1.0" so other
        // tests see no newer version.
        StubServer.setLatestVersion(2, "2.0");
        try {
            // On Wi-Fi the update downloads directly, without the mobile-data prompt.
            network(ConnectivityManager.TYPE_WIFI, 0);
            MainActivity main = launch();
            View update = dialog(main, "version dialog").getDialog().getWindow().getDecorView();
            assertTrue(text(update).contains("最新版本：2.0\n修复了一些已知问题。\n阅读体验更流畅。\n"));
            update.findViewById(R.id.update).performClick();
            assertEquals(1, downloads().getRequestCount());
            // The request id is not known, so ids are scanned upward from 0 until a queued request
            // is found; one request was just asserted.
            long id = 0;
            while (downloads().getRequest(id) == null) id++;
            DownloadManager.Request request = downloads().getRequest(id);
            String url = shadowOf(request).getUri().toString();
            assertEquals(System.getProperty("plamreading.server") + "/apk/app.apk", url);
            File file = new File(shadowOf(request).getDestination().getPath());
            // The file is named from the app name, the version and ".apk".
            assertEquals(main.getString(R.string.app_name) + "2.0.apk", file.getName());

            // the system's download service fetches the file and reports it done
            PackageInfo provider = new PackageInfo();
            provider.packageName = "com.android.providers.downloads";
            provider.applicationInfo = new ApplicationInfo();
            provider.applicationInfo.packageName = provider.packageName;
            // A package for the system downloads provider is registered with the shadow package
            // manager before the completion broadcasts are sent.
            shadowOf(main.getPackageManager()).installPackage(provider);
            file.getParentFile().mkdirs();
            // Writes the APK fetched from the server to the request's destination, doing what the
            // download service would.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
            }
            // another download that ends first is not the update's
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
            // The main looper is idled so the broadcast is handled before the check; an id that is
            // not the update's opens no permission dialog.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(main.getFragmentManager().findFragmentByTag("install_permission"));
            // The request is marked successful before its own completion broadcast.
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // installing needs the permission first: the dialog leads to the system's setting
            View permission = dialog(main, "install_permission").getDialog().getWindow().getDecorView();
            assertTrue(text(permission).contains("需要允许安装应用才能更新"));
            permission.findViewById(R.id.exit).performClick();
            Intent settings = started(main);
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            // Once installs are allowed and the settings screen returns RESULT_OK, the APK is
            // opened for install.
            shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
            Intent install = started(main);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());

            // the next start offers 2.0 again; the package is there, so it is installed without downloading
            MainActivity again = launch();
            dialog(again, "version dialog").getDialog().findViewById(R.id.update).performClick();
            // Still one request: the file from the first download exists, so the install starts
            // without a second download.
            assertEquals(1, downloads().getRequestCount());
            assertEquals(Intent.ACTION_VIEW, started(again).getAction());
        } finally {
            StubServer.setLatestVersion(1, "1.0");
        }
    }

    @Test
    public void noNewerVersionNoDialogAndMobileDataAsksFirst() {
        // Cleared so the wait below can only pass once this launch sets the name again.
        Constants.UpdateApkName = null;
        MainActivity current = launch();
        // With the server on 1.0, the launch still sets the APK name to the app name plus "1.0".
        assertTrue(until(() -> (current.getString(R.string.app_name) + "1.0").equals(Constants.UpdateApkName)));
        // One second of main-looper time passes, and still no version dialog is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(current.getFragmentManager().findFragmentByTag("version dialog"));

        StubServer.setLatestVersion(3, "3.0");
        try {
            MainActivity main = launch();
            DialogFragment update = dialog(main, "version dialog");
            // With no network, the update button shows a toast and starts nothing.
            network(-1, 0);
            update.getDialog().findViewById(R.id.update).performClick();
            assertEquals("请连接网络后重试", ShadowToast.getTextOfLatestToast());
            // On mobile data (LTE) the user is asked first, and cancelling queues no download.
            network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
            update.getDialog().findViewById(R.id.update).performClick();
            assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前为移动网络")));
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_download).performClick();
            assertEquals(0, downloads().getRequestCount());
            // A fresh launch offers the update again, and continuing on mobile data queues exactly
            // one download.
            dialog(launch(), "version dialog").getDialog().findViewById(R.id.update).performClick();
            assertTrue(until(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前为移动网络")));
            ShadowDialog.getLatestDialog().findViewById(R.id.continue_download).performClick();
            assertEquals(1, downloads().getRequestCount());
        } finally {
            StubServer.setLatestVersion(1, "1.0");
        }
    }
}
