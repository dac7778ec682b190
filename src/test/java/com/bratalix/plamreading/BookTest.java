/*
 * Drives the book screens under Robolectric: each test starts an activity through the AppTestCase
 * helpers, clicks its views, and checks the screen text, the server's records and the local
 * managers. Navigation is checked by reading the intent the activity started last and, where the
 * flow goes on, starting that screen from it. The tests share Constants.UserInfo, BookCaseManager
 * and the CacheManager files, so every test but the similar-books one first logs in a fresh
 * visitor or clears the user, and some remove what they left on the local shelf or in the cache.
 * Repeated clicks on one button are separated by later().
 */
package com.bratalix.plamreading;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.plamreading.activity.book.AwardActivity;
import com.bratalix.plamreading.activity.book.BookChaptersActivity;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.activity.book.DownloadChaptersActivity;
import com.bratalix.plamreading.activity.book.MoreBooksActivity;
import com.bratalix.plamreading.activity.book.ReadActivity;
import com.bratalix.plamreading.activity.book.WriterInfoActivity;
import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.personal.PostRecommendActivity;
import com.bratalix.plamreading.activity.personal.RecommendDetailActivity;
import com.bratalix.plamreading.activity.personal.SimilarityActivity;
import com.bratalix.plamreading.activity.personal.TicketActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.activity.system.PayActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.read.manager.BookCaseManager;
import com.bratalix.plamreading.read.manager.CacheManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10: a book's detail, chapter list, download, more books and similar books (the reader's own paths and the
 * writer screen are in ScreensTest).
 */
public class BookTest extends AppTestCase {

    /** Lets the double-click guard (500 ms) pass. */
    private static void later() {
        // Advances Robolectric's main-looper clock rather than real time, so delayed runnables
        // that fall due within that second also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Overloads the inherited next(Activity, Class): this one only returns the class name and
     * starts nothing. getNextStartedActivity removes the intent it returns, so each click must be
     * read exactly once before the next click is checked.
     */
    private static String next(Activity from) {
        return started(from).getComponent().getClassName();
    }

    @Test
    public void detailShowsTheBookAndItsButtonsWork() throws Exception {
        // The visitor id is kept so the server-side shelf of this very account can be queried
        // below.
        String uid = loginVisitor();
        BookDetailActivity detail = start(BookDetailActivity.class, mapIntent("book_id", "1003"));
        // The detail loads over the network, so the title appearing is the sign that the answer
        // has been bound to the views.
        assertTrue(waitUntil(() -> screenText(detail).contains("城南小饭馆")));
        String text = screenText(detail);
        // author, intro, latest chapter, books read alongside, the author's other books
        assertTrue(text.contains("南巷\n"));
        assertTrue(text.contains("一家只有六张桌子的小饭馆"));
        assertTrue(text.contains("第五章 新招牌"));
        assertTrue(text.contains("青山问剑"));
        assertTrue(text.contains("咖啡馆的雨天"));

        // shelf: add, then remove; the server and the local shelf follow
        detail.findViewById(R.id.add_book_case).performClick();
        assertTrue(waitUntil(() -> screenText(detail).contains("已加入")));
        // Both sides are checked, the server's shelf for this uid and the local BookCaseManager.
        assertTrue(StubServer.shelf(uid).contains("1003"));
        assertTrue(BookCaseManager.getInstance().isExistById("1003"));
        // Without this, the second click would fall inside the double-click guard and be ignored,
        // leaving the book on the shelf.
        later();
        detail.findViewById(R.id.add_book_case).performClick();
        assertTrue(waitUntil(() -> screenText(detail).contains("加入书架")));
        assertFalse(StubServer.shelf(uid).contains("1003"));
        assertFalse(BookCaseManager.getInstance().isExistById("1003"));

        detail.findViewById(R.id.read_now).performClick();
        Intent read = started(detail);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // With no saved place the read button sends chapter -1, while the latest-chapter title
        // sends -3, the value moreBooksAfterTheEnd uses to open a book at its final chapter.
        assertEquals(-1, extra(read, "chapter"));
        detail.findViewById(R.id.last_chapter_title_tv).performClick();
        assertEquals(-3, extra(started(detail), "chapter"));
        ((GridView) detail.findViewById(R.id.other_gv)).performItemClick(null, 0, 0);
        assertEquals(BookDetailActivity.class.getName(), next(detail));
        detail.findViewById(R.id.menu).performClick();
        assertEquals(BookChaptersActivity.class.getName(), next(detail));
        detail.findViewById(R.id.cache_book).performClick();
        assertEquals(DownloadChaptersActivity.class.getName(), next(detail));
        detail.findViewById(R.id.ticket).performClick();
        assertEquals(TicketActivity.class.getName(), next(detail));
        detail.findViewById(R.id.award).performClick();
        assertEquals(AwardActivity.class.getName(), next(detail));
        // the author's page, where a book opens its detail
        detail.findViewById(R.id.writer_tv).performClick();
        WriterInfoActivity writer = start(WriterInfoActivity.class, started(detail));
        assertTrue(waitUntil(() -> screenText(writer).contains("住在老城区，写身边的烟火。")));
        ((ListView) writer.findViewById(R.id.writer_books_lv)).performItemClick(null, 0, 0);
        assertEquals(BookDetailActivity.class.getName(), next(writer));
        // Scoping the lookup to critical_layout makes sure the right_tv inside that section is
        // clicked rather than the first view with that id elsewhere.
        detail.findViewById(R.id.critical_layout).findViewById(R.id.right_tv).performClick();
        assertEquals(PostRecommendActivity.class.getName(), next(detail));
        // share: the stand-in completes at once and the day's share reward (5 vouchers) comes in
        int vouchers = Constants.UserInfo.getResult().getVouchers();
        detail.findViewById(R.id.share).performClick();
        // The reward comes back asynchronously, so the test waits rather than checking at once.
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getVouchers() == vouchers + 5));
    }

    @Test
    public void detailWithoutLoginKeepsTheShelfHereAndAsksToLogIn() {
        // With no user the logged-out paths run.
        Constants.UserInfo = null;
        BookDetailActivity detail = start(BookDetailActivity.class, mapIntent("book_id", "2001"));
        assertTrue(waitUntil(() -> screenText(detail).contains("锦绣良缘")));
        detail.findViewById(R.id.add_book_case).performClick();
        // The toast is checked right after the click with no waiting, so adding to the shelf
        // without a login happens locally and synchronously.
        assertEquals("加入书架成功", ShadowToast.getTextOfLatestToast());
        assertTrue(waitUntil(() -> screenText(detail).contains("已加入")));
        assertTrue(BookCaseManager.getInstance().isExistById("2001"));
        detail.findViewById(R.id.cache_book).performClick();
        // Each of the three buttons needs an account and sends a logged-out user to LoginActivity
        // instead.
        assertEquals(LoginActivity.class.getName(), next(detail));
        detail.findViewById(R.id.ticket).performClick();
        assertEquals(LoginActivity.class.getName(), next(detail));
        detail.findViewById(R.id.award).performClick();
        assertEquals(LoginActivity.class.getName(), next(detail));
        // Removed again so the local shelf, which outlives this test, does not carry the book into
        // others.
        BookCaseManager.getInstance().deleteBookById("2001");
    }

    @Test
    public void detailContinuesReadingAndShowsComments() throws Exception {
        loginVisitor();
        // The nanoTime suffix makes this comment unique, so the wait below matches the one posted
        // here and not one left by an earlier test.
        postAsUser("p/member_comment_in.php", "bid", "1005", "cont", "维修工的故事真好看" + System.nanoTime());
        BookDetailActivity detail = start(BookDetailActivity.class, mapIntent("book_id", "1005"));
        assertTrue(waitUntil(() -> screenText(detail).contains("维修工的故事真好看")));
        // Before the reader has saved a place, the button shows the first-time label.
        assertEquals("免费阅读", ((TextView) detail.findViewById(R.id.read_now)).getText().toString());
        ListView comments = (ListView) detail.findViewById(R.id.pl_lv);
        comments.performItemClick(null, 0, 0);
        assertEquals(RecommendDetailActivity.class.getName(), next(detail));

        // once the reader has kept a place the button reads "continue"
        detail.findViewById(R.id.read_now).performClick();
        // Opening the reader is what saves a place; waiting for the chapter makes sure it has
        // loaded before the detail is created again.
        ReadActivity reader = start(ReadActivity.class, started(detail));
        assertTrue(waitUntil(() -> screenText(reader).contains("第一章")));
        // A new instance is needed because the button label is chosen from the saved place when
        // the detail loads.
        BookDetailActivity again = start(BookDetailActivity.class, mapIntent("book_id", "1005"));
        assertTrue(waitUntil(() -> screenText(again).contains("星港维修工")));
        assertEquals("继续阅读", ((TextView) again.findViewById(R.id.read_now)).getText().toString());
    }

    @Test
    public void chapterListMarksTheCurrentChapterAndListsBookmarks() throws Exception {
        loginVisitor();
        // from the detail page: the chapters come from the server, a chapter opens the reader there
        BookChaptersActivity list = start(BookChaptersActivity.class,
                mapIntent("BOOK_ID", "2002", "BOOK_NAME", "宫墙柳", "CUR_ID", -1));
        ViewPager pager = (ViewPager) list.findViewById(R.id.book_chapter_vp);
        // Both the adapter and the first page view appear only after the chapter list has come
        // from the server.
        assertTrue(waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0));
        // With no bookmarks there is one page; after the reader saves one, page index 1 holds the
        // bookmarks.
        assertEquals(1, pager.getAdapter().getCount());
        ListView chapters = (ListView) pager.getChildAt(0);
        assertEquals(3, chapters.getCount());
        // Row 1 is the second chapter, so the reader is expected to show it.
        chapters.performItemClick(null, 1, 0);
        ReadActivity reader = start(ReadActivity.class, started(list));
        assertTrue(waitUntil(() -> screenText(reader).contains("第二章")));

        // from the reader: its chapter is marked, the bookmark it saved is listed and opens that chapter
        reader.findViewById(R.id.read_mark_tv).performClick();
        reader.findViewById(R.id.read_toc_tv).performClick();
        BookChaptersActivity toc = start(BookChaptersActivity.class, started(reader));
        ViewPager tocPager = (ViewPager) toc.findViewById(R.id.book_chapter_vp);
        ListView tocChapters = (ListView) tocPager.getChildAt(0);
        int accent = ContextCompat.getColor(toc, R.color.colorAccent);
        for (int i = 0; i < tocChapters.getChildCount(); i++) {
            TextView title = (TextView) tocChapters.getChildAt(i).findViewById(R.id.chapter_title);
            // Only the row of the chapter being read (index 1) is drawn in the accent colour. The
            // loop covers only the rows laid out as child views.
            assertEquals(i == 1, title.getCurrentTextColor() == accent);
        }
        ListView marks = (ListView) tocPager.getChildAt(1);
        assertEquals(1, marks.getCount());
        assertTrue(screenText(toc).contains("书签"));
        // Moving the reader back to the first chapter makes the bookmark's jump visible.
        reader.findViewById(R.id.read_pre_tv).performClick();
        assertTrue(waitUntil(() -> screenText(reader).contains("第一章")));
        marks.performItemClick(null, 0, 0);
        // Choosing a bookmark closes the contents screen instead of starting a new reader.
        assertTrue(toc.isFinishing());
        // Both conditions are required so that a screen still showing the first chapter cannot
        // pass.
        assertTrue(waitUntil(() -> !screenText(reader).contains("第一章") && screenText(reader).contains("第二章")));
    }

    /** Checks a chapter row of the download list (group 0 expanded). */
    private static void check(ExpandableListView listView, int chapter) {
        // The expanded group's header takes flat position 0, so chapter row 0 is clicked at
        // position 1, row 2 at position 3. This holds only while group 0 is expanded and is the
        // first group.
        listView.performItemClick(null, chapter + 1, 0);
    }

    @Test
    public void downloadsFreeAndBoughtChaptersThatTheReaderReadsFromTheCache() throws Exception {
        String uid = loginVisitor();
        // The starting balance proves below that the free chapter cost nothing.
        int coins = StubServer.coins(uid);
        // Cache files are numbered from 1 while list rows start at 0, so row 0 is file 1 and row 2
        // is file 3; the finally block empties this folder.
        File cache = CacheManager.getInstance().getChapterFile("1004", 1).getParentFile();
        try {
            DownloadChaptersActivity download = start(DownloadChaptersActivity.class, mapIntent("book_id", "1004"));
            ExpandableListView listView = (ExpandableListView) download.findViewById(R.id.expanded_lv);
            assertTrue(waitUntil(() -> listView.getExpandableListAdapter() != null));
            // Expanding gives the chapter rows the flat positions check() relies on.
            listView.expandGroup(0);
            TextView button = (TextView) download.findViewById(R.id.download);
            // nothing chosen: refused
            button.performClick();
            assertEquals("请选择要下载的章节", ShadowToast.getTextOfLatestToast());
            // Lets the guard pass so the next click on the button is not ignored.
            later();

            // a free chapter downloads without coins
            check(listView, 0);
            assertEquals("免费下载", button.getText().toString());
            button.performClick();
            assertTrue(waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(CacheManager.getInstance().getChapterFile("1004", 1).exists());
            assertEquals(coins, StubServer.coins(uid));

            // the two priced chapters cost 20 coins: with 5 the pay screen comes first
            StubServer.setCoins(uid, 5);
            // The app learns a balance only through refreshMoney, so the test waits until
            // Constants.UserInfo shows the new value.
            PublicApiUtils.refreshMoney(download);
            assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getBi() == 5));
            later();
            // The refreshed balance rebuilds the list, which undoes the expansion and the earlier
            // choice, so both are done again.
            listView.expandGroup(0);
            check(listView, 1);
            check(listView, 2);
            // Two priced chapters at 10 coins each make 20, more than the 5 available, so the
            // button asks to top up first.
            assertTrue(screenText(download).contains("已选2章节 / 共需20书币"));
            assertEquals("余额不足，充值并购买", button.getText().toString());
            button.performClick();
            // The pay intent is kept so its result can be returned to the download screen.
            Intent pay = started(download);
            assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
            // paid: the new balance rebuilds the list, the chapters are chosen again and bought
            StubServer.setCoins(uid, 100);
            PublicApiUtils.refreshMoney(download);
            assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getBi() == 100));
            // Delivers onActivityResult as if the pay screen had finished with RESULT_OK.
            shadowOf(download).receiveResult(pay, Activity.RESULT_OK, null);
            later();
            listView.expandGroup(0);
            check(listView, 1);
            check(listView, 2);
            assertEquals("确认下载", button.getText().toString());
            button.performClick();
            assertTrue(waitUntil(() -> CacheManager.getInstance().getChapterFile("1004", 3).exists()));
            // 100 coins minus the 20 for the two chapters leaves 80.
            assertEquals(80, StubServer.coins(uid));

            // the reader shows the downloaded priced chapter from the cache, without asking the server
            int asked = StubServer.pings("chapter.php");
            // Chapter index 2 is the third chapter, the one stored in cache file 3.
            ReadActivity reader = start(ReadActivity.class, readIntent("1004", 2));
            assertTrue(waitUntil(() -> screenText(reader).contains("第三章")));
            assertFalse(screenText(reader).contains("购买本章"));
            assertEquals(asked, StubServer.pings("chapter.php"));
        } finally {
            // listFiles returns null if the folder was never created, which the loop guards;
            // removing the files keeps later tests from reading cached chapters.
            File[] files = cache.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    @Test
    public void downloadRefusedWhenTheServerFindsTooFewCoins() throws Exception {
        String uid = loginVisitor();
        DownloadChaptersActivity download = start(DownloadChaptersActivity.class, mapIntent("book_id", "2004"));
        ExpandableListView listView = (ExpandableListView) download.findViewById(R.id.expanded_lv);
        assertTrue(waitUntil(() -> listView.getExpandableListAdapter() != null));
        listView.expandGroup(0);
        check(listView, 1);
        TextView button = (TextView) download.findViewById(R.id.download);
        // The label comes from the balance the app last loaded, which still covers the chapter.
        assertEquals("确认下载", button.getText().toString());
        // the coins went elsewhere meanwhile
        StubServer.setCoins(uid, 3);
        button.performClick();
        assertTrue(waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        // The balance is unchanged, so nothing was charged for the refused download.
        assertEquals(3, StubServer.coins(uid));
        // Row 1 would have been cache file 2; it must not have been written.
        assertFalse(CacheManager.getInstance().getChapterFile("2004", 2).exists());
    }

    @Test
    public void moreBooksAfterTheEnd() throws Exception {
        String uid = loginVisitor();
        // Chapter -3 opens the book at its final chapter, here the third.
        ReadActivity last = start(ReadActivity.class, readIntent("1006", -3));
        assertTrue(waitUntil(() -> screenText(last).contains("第三章")));
        // Going on from the final chapter leads to the more-books screen instead of another
        // chapter.
        last.findViewById(R.id.read_next_tv).performClick();
        MoreBooksActivity more = start(MoreBooksActivity.class, started(last));
        GridView grid = (GridView) more.findViewById(R.id.other_books_gv);
        // Waiting for laid-out rows makes sure getChildAt(0) below is not null.
        assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0));
        String text = screenText(more);
        assertTrue(text.contains("恭喜你！又读完一本！"));
        assertTrue(text.contains("长安夜市"));
        assertTrue(text.contains("青山问剑"));
        grid.getChildAt(0).performClick();
        assertEquals(BookDetailActivity.class.getName(), next(more));
        more.findViewById(R.id.award).performClick();
        assertEquals(AwardActivity.class.getName(), next(more));
        more.findViewById(R.id.recommend).performClick();
        assertEquals(PostRecommendActivity.class.getName(), next(more));
        more.findViewById(R.id.base_right_iv).performClick();
        assertEquals(MainActivity.class.getName(), next(more));
        int vouchers = Constants.UserInfo.getResult().getVouchers();
        more.findViewById(R.id.share_wx).performClick();
        // As on the detail page, the share reward raises the vouchers by 5.
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getVouchers() == vouchers + 5));
    }

    @Test
    public void similarBooksLoadMoreOnPullUp() {
        // No login is needed here; the list is fetched by the cid extra.
        SimilarityActivity similar = start(SimilarityActivity.class, mapIntent("title", "现代都市", "cid", "7"));
        assertTrue(waitUntil(() -> screenText(similar).contains("城南小饭馆")));
        assertTrue(screenText(similar).contains("地铁末班车"));
        // A book of another kind must not appear in this list.
        assertFalse(screenText(similar).contains("青山问剑"));
        ListView listView = (ListView) similar.findViewById(R.id.type_free_lv);
        int count = listView.getCount();
        // pulled up, the list is held above the "loading" footer until the next page has come (this kind has no more)
        pull(similar.findViewById(R.id.twinklingRefreshLayout), -600);
        // Right after the drag the list is shifted up, held above the footer.
        assertTrue(listView.getTranslationY() < 0);
        // The shift returns to 0 only once the page answer has been handled.
        assertTrue(waitUntil(() -> listView.getTranslationY() == 0));
        later();
        // The count is unchanged because the server has no further books of this kind.
        assertEquals(count, listView.getCount());
        listView.getChildAt(0).performClick();
        assertEquals(BookDetailActivity.class.getName(), next(similar));
    }
}
