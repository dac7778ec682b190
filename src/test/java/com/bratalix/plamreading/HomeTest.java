/*
 * Robolectric tests that drive the home screen's tab bar and pages by tapping real views, then
 * check what is shown, what the stub server holds and which activity a tap starts. The helpers
 * tab, page, opens and row give each test a short path: tap a tab child, take the pager's
 * fragment, tap a view and read the started screen's simple name. State shared across tests
 * (Constants.UserInfo, Constants.sex, the BookCaseManager singleton, local preferences and
 * StubServer's per-uid data) is reset at the start of the tests that depend on it, so test order
 * does not matter there.
 */
package com.bratalix.plamreading;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.activity.book.RecommendBookListActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.entity.UserInfoEntity;
import com.bratalix.plamreading.fragment.Tab_2_Fragment;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.read.manager.BookCaseManager;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: the home screen's tab bar and its five pages (bookshelf, new books, book city, discovery, mine), and the
 * featured page.
 */
public class HomeTest extends AppTestCase {

    /**
     * Replaces the shared user info with what UserInfoEntity.getInstance() returns; the tests that
     * call this expect login-gated entries to open LoginActivity afterwards, so it must run before
     * main() builds the pages.
     */
    private static void logout() {
        Constants.UserInfo = UserInfoEntity.getInstance();
    }

    /**
     * Starts the home activity with an empty intent through the base class, so every page begins
     * from its default tab.
     */
    private static MainActivity main() {
        return start(MainActivity.class, new Intent());
    }

    /**
     * Taps the tab bar child at the given index, which moves the pager the same way a user's tap
     * would.
     */
    private static void tab(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.home_tab_layout)).getChildAt(position).performClick();
    }

    /**
     * Reads the fragment at that index from the pager's adapter; callers take its view to search
     * for widgets and text.
     */
    private static Fragment page(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        return ((ViewPagerFragmentAdapter) pager.getAdapter()).getItem(position);
    }

    /** Taps the view and answers the simple name of the screen it opened ("" for none). */
    private static String opens(Activity from, View view) {
        while (started(from) != null) ;
        view.performClick();
        Intent next = started(from);
        // The greedy pattern strips everything up to the last dot, so
        // ".activity.book.BookDetailActivity" becomes "BookDetailActivity".
        return next == null ? "" : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Taps the adapter's row (the rows handle their own taps). */
    private static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a fresh row bound to that position.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void tabBarShowsEachPage() {
        logout();
        MainActivity main = main();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        String[] shows = {"书架", "现代言情", "男频", "排行榜", "充值"};
        for (int i : new int[]{0, 2, 3, 4, 1}) {
            tab(main, i);
            assertEquals(i, pager.getCurrentItem());
            // The lambda needs an effectively final copy of the loop variable.
            final int position = i;
            // Each expected text sits at the same index as its tab, for example tab 3 must show
            // "排行榜"; the page's content loads asynchronously, hence the wait.
            assertTrue(shows[i], waitUntil(() -> text(page(main, position).getView()).contains(shows[position])));
        }
    }

    @Test
    public void bookshelfKeepsTheServersBooks() throws Exception {
        // A logged-in visitor is needed so the shelf is synced with the server under this uid.
        String uid = loginVisitor();
        // Empties the local shelf so books left by earlier tests do not appear in the grid.
        BookCaseManager.getInstance().deleteAllBook();
        MainActivity main = main();
        tab(main, 0);
        View shelf = page(main, 0).getView();
        GridView grid = (GridView) shelf.findViewById(R.id.bookcase_gv);

        // added from its detail page, the book is on the server's shelf and on the screen
        BookDetailActivity detail = start(BookDetailActivity.class, mapIntent(BookDetailActivity.BOOK_ID, "1003"));
        assertTrue(waitUntil(() -> screenText(detail).contains("城南小饭馆")));
        detail.findViewById(R.id.add_book_case).performClick();
        // Both the server's shelf for this uid and the grid must reflect the add before the test
        // goes on.
        assertTrue(waitUntil(() -> StubServer.shelf(uid).contains("1003") && text(grid).contains("城南小饭馆")));

        // tapping it opens the reader where the reading stopped
        while (started(main) != null) ;
        // Position 0 is the book just added, the only one on the shelf.
        grid.performItemClick(null, 0, 0);
        assertEquals(-1, extra(started(main), "chapter"));

        // edit mode: pick the book and delete it; the server forgets it
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        View setting = shelf.findViewById(R.id.setting_layout);
        assertEquals(View.VISIBLE, setting.getVisibility());
        GridView settingGrid = (GridView) shelf.findViewById(R.id.book_setting_gv);
        row(settingGrid, 0).performClick();
        shelf.findViewById(R.id.delete).performClick();
        // Deleting from edit mode removes the book from the server and the grid, and then leaves
        // edit mode.
        assertTrue(waitUntil(() -> !StubServer.shelf(uid).contains("1003") && !text(grid).contains("城南小饭馆")));
        assertEquals(View.GONE, setting.getVisibility());
    }

    @Test
    public void visitorShelfStaysOnTheDevice() {
        logout();
        BookCaseManager.getInstance().deleteAllBook();
        // as on a fresh install (the preference holder outlives each test's application)
        SharedPreferencesUtil.getLocalInstance().putBoolean("first_get_book_case", true);
        MainActivity main = main();
        tab(main, 0);
        View shelf = page(main, 0).getView();
        GridView grid = (GridView) shelf.findViewById(R.id.bookcase_gv);
        // the first start fills the shelf with the default books
        assertTrue(waitUntil(() -> !BookCaseManager.getInstance().getAllList().isEmpty()));
        // The count and first title are read after the defaults arrive and are used to prove that
        // the first delete changes nothing.
        int books = BookCaseManager.getInstance().getAllList().size();
        String first = BookCaseManager.getInstance().getAllList().get(0).getTitle();
        assertTrue(waitUntil(() -> text(grid).contains(first)));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // nothing picked: nothing is deleted
        shelf.findViewById(R.id.delete).performClick();
        assertEquals("请选择要删除的书", ShadowToast.getTextOfLatestToast());
        assertEquals(books, BookCaseManager.getInstance().getAllList().size());
        // all picked, all deleted: the empty shelf offers the book city
        TextView all = (TextView) shelf.findViewById(R.id.all);
        // Tapping "all" picks every book and flips its label to "取消全选".
        all.performClick();
        assertEquals("取消全选", all.getText().toString());
        shelf.findViewById(R.id.delete).performClick();
        assertTrue(BookCaseManager.getInstance().getAllList().isEmpty());
        assertTrue(waitUntil(() -> text(shelf).contains("书架空空如也")));
        // The empty shelf's find_book entry moves the home pager to index 2, the book city page.
        shelf.findViewById(R.id.find_book).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertTrue(waitUntil(() -> pager.getCurrentItem() == 2));
    }

    @Test
    public void featuredListFollowsTheChannel() {
        // MainActivity's second tab is the new-books page and nothing else shows this one, so it is put on the
        // home screen here; the female channel is the chosen one
        Constants.sex = "2";
        MainActivity main = main();
        Tab_2_Fragment featured = Tab_2_Fragment.newInstance();
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, featured).commitNow();
        // Marks the fragment as visible to the user so its list is loaded.
        featured.setUserVisibleHint(true);
        View view = featured.getView();
        ListView list = (ListView) view.findViewById(R.id.select_lv);
        assertTrue(waitUntil(() -> text(list).contains("锦绣良缘")));
        assertFalse(text(list).contains("青山问剑"));

        ((ViewGroup) view.findViewById(R.id.jx_book_list_tab)).getChildAt(0).performClick();
        assertTrue(waitUntil(() -> text(list).contains("青山问剑") && !text(list).contains("锦绣良缘")));
        assertEquals("1", Constants.sex);
        // a pull on the male list, then the female tab before the answer: the answer is not shown there
        pull(view.findViewById(R.id.select_refresh), 600);
        ((ViewGroup) view.findViewById(R.id.jx_book_list_tab)).getChildAt(1).performClick();
        // The pull moves the list down; waiting for translationY to return to 0 means the refresh
        // has finished, so the next check sees the list after any late answer.
        assertTrue(until(() -> list.getTranslationY() == 0));
        assertTrue(text(list).contains("锦绣良缘") && !text(list).contains("青山问剑"));

        while (started(main) != null) ;
        list.performItemClick(null, 0, 0);
        Intent read = started(main);
        assertEquals("ReadActivity", read.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(-1, extra(read, "chapter"));
        // the footer leads to the book city
        list.performItemClick(null, list.getCount() - 1, 0);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void bookCityShowsTheServersSectionsAndEntries() {
        logout();
        MainActivity main = main();
        tab(main, 2);
        View city = page(main, 2).getView();
        ViewPager pages = (ViewPager) city.findViewById(R.id.book_city_vp);
        // Page 0 of the book city's inner pager is the featured page; pages 1 and 2 are the male
        // and female channels used below.
        View featured = ((ViewPagerFragmentAdapter) pages.getAdapter()).getItem(0).getView();
        assertTrue(waitUntil(() -> text(featured).contains("主编推荐") && text(featured).contains("飙升榜")));
        String shown = text(featured);
        assertTrue(shown, shown.contains("精品汇聚") && shown.contains("新书推荐") && shown.contains("现代言情")
                && shown.contains("古风专题：海棠与柳") && shown.contains("青山问剑") && shown.contains("锦绣良缘"));

        // banners, grids and ranks open the book's detail
        ViewPager banners = (ViewPager) featured.findViewById(R.id.book_city_head_vp);
        // Only checks that the server's banners are in the adapter; child 0 is then tapped as the
        // banner on screen.
        assertTrue(banners.getAdapter().getCount() > 2);
        assertEquals("BookDetailActivity", opens(main, banners.getChildAt(0)));
        assertEquals("BookDetailActivity", opens(main, row((GridView) featured.findViewById(R.id.tj).findViewById(R.id.item_gv), 0)));
        assertEquals("BookDetailActivity", opens(main, row((GridView) featured.findViewById(R.id.rank).findViewById(R.id.item_gv), 0)));
        // the entries open their screens
        assertEquals("RecommendBookListActivity", opens(main, featured.findViewById(R.id.jp).findViewById(R.id.right_tv)));
        assertEquals("BookListDetailActivity", opens(main, featured.findViewById(R.id.topic_1)));
        View category = ((ViewGroup) featured.findViewById(R.id.tab_layout)).getChildAt(0);
        assertEquals("ClassifyListForTypesOrTagsActivity", opens(main, category));
        assertEquals("BookClassifyActivity", opens(main, city.findViewById(R.id.classify)));
        assertEquals("SearchActivity", opens(main, city.findViewById(R.id.search)));
        // go_to_fuli asks for a login here because the test logged out at the start.
        assertEquals("LoginActivity", opens(main, city.findViewById(R.id.go_to_fuli)));

        // the male and female pages hold their channel's books
        ((ViewGroup) city.findViewById(R.id.book_city_action_bar)).getChildAt(1).performClick();
        View male = ((ViewPagerFragmentAdapter) pages.getAdapter()).getItem(1).getView();
        assertTrue(waitUntil(() -> text(male).contains("主编推荐")));
        assertTrue(text(male).contains("青山问剑") && !text(male).contains("锦绣良缘"));
        assertTrue(text(male).contains("现代都市") && !text(male).contains("现代言情"));   // the channel's categories
        ((ViewGroup) city.findViewById(R.id.book_city_action_bar)).getChildAt(2).performClick();
        View female = ((ViewPagerFragmentAdapter) pages.getAdapter()).getItem(2).getView();
        assertTrue(waitUntil(() -> text(female).contains("主编推荐")));
        assertTrue(text(female).contains("锦绣良缘") && !text(female).contains("青山问剑"));
        assertTrue(text(female).contains("现代言情") && !text(female).contains("现代都市"));
        // and its 精品汇聚 "more" lists that channel's books
        female.findViewById(R.id.jp).findViewById(R.id.right_tv).performClick();
        // Picks up the started RecommendBookListActivity so its loaded text can be checked.
        RecommendBookListActivity more = next(main, RecommendBookListActivity.class);
        assertTrue(waitUntil(() -> screenText(more).contains("锦绣良缘") && !screenText(more).contains("青山问剑")));
    }

    @Test
    public void closedHomeStopsTheCountdownAndTheShelfBanner() {
        logout();
        // The controller is kept rather than using main(), so the activity can be paused, stopped
        // and destroyed below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        tab(main, 2);
        ViewPager pages = (ViewPager) page(main, 2).getView().findViewById(R.id.book_city_vp);
        View featured = ((ViewPagerFragmentAdapter) pages.getAdapter()).getItem(0).getView();
        TextView countdown = (TextView) featured.findViewById(R.id.free).findViewById(R.id.right_tv);
        // The free section's countdown is running once its text shows a day count.
        assertTrue(waitUntil(() -> countdown.getText().toString().contains("天")));
        tab(main, 0);
        ViewPager banner = (ViewPager) page(main, 0).getView().findViewById(R.id.bookcase_vp);
        assertTrue(waitUntil(() -> banner.getAdapter().getCount() > 0));
        // After destroy the countdown text and the banner's page are read once as the baseline.
        controller.pause().stop().destroy();
        String left = countdown.getText().toString();
        int shown = banner.getCurrentItem();
        // Twelve seconds of main-looper time pass; if either timer were still posting, the text or
        // the current item would change and the asserts below would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(left, countdown.getText().toString());
        assertEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void newBooksPageByCategory() {
        // Page 1 is the default, so no tab tap is needed.
        MainActivity main = main();
        View page = page(main, 1).getView();
        ListView list = (ListView) page.findViewById(R.id.new_books_lv);
        // Adapter row 0 is the category tag grid; the books follow as later rows.
        GridView tags = (GridView) list.getAdapter().getView(0, null, list);
        // More than one row means the books have loaded below the tag grid.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() > 1));
        // the seventh tag, 现代都市, lists its books only
        tags.performItemClick(null, 6, 0);
        assertTrue(until(() -> text(list).contains("城南小饭馆") && text(list).contains("地铁末班车")
                && !text(list).contains("雾镇谜案")));
        View refresh = page.findViewById(R.id.twinklingRefreshLayout);
        // pulling up asks for the next page, the end here; pulling down loads the first page again
        pull(refresh, -600);
        assertTrue(until(() -> text(refresh).contains("已经全部加载完毕")));
        assertTrue(text(list).contains("城南小饭馆"));
        pull(refresh, 600);
        assertTrue(until(() -> !text(refresh).contains("已经全部加载完毕")));
        assertTrue(text(list).contains("城南小饭馆"));
        // The wrapped adapter excludes header and footer rows, so its count of 2 is the number of
        // books in this category alone.
        ListAdapter books = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, books.getCount());
        assertEquals("BookDetailActivity", opens(main, books.getView(0, null, list)));
        // the last tag, 科幻末世, has its books too
        tags.performItemClick(null, 14, 0);
        assertTrue(until(() -> text(list).contains("星港维修工")));
    }

    @Test
    public void discoveryEntriesOpenTheirScreens() throws Exception {
        logout();
        MainActivity main = main();
        tab(main, 3);
        View find = page(main, 3).getView();
        assertEquals("BookRankActivity", opens(main, find.findViewById(R.id.rank)));
        assertEquals("BookListActivity", opens(main, find.findViewById(R.id.hot)));
        assertEquals("SpecialTopicActivity", opens(main, find.findViewById(R.id.topic)));
        assertEquals("ChoiceActivity", opens(main, find.findViewById(R.id.choice)));
        assertEquals("CommendSquareActivity", opens(main, find.findViewById(R.id.comment_square)));
        assertEquals("ShareForFreeActivity", opens(main, find.findViewById(R.id.free)));
        assertEquals("QuestionAnswerActivity", opens(main, find.findViewById(R.id.question)));
        assertEquals("SearchActivity", opens(main, find.findViewById(R.id.fm_find_search_iv)));
        // welfare and invite ask for a login first
        assertEquals("LoginActivity", opens(main, find.findViewById(R.id.welfare)));
        assertEquals("LoginActivity", opens(main, find.findViewById(R.id.invite)));
        loginVisitor();
        assertEquals("WelfareActivity", opens(main, find.findViewById(R.id.welfare)));
        assertEquals("InviteActivity", opens(main, find.findViewById(R.id.invite)));
    }

    @Test
    public void mineShowsTheServersAccount() throws Exception {
        String uid = loginVisitor();
        // 20000 coins before buying one month of membership; the page must then show 18500, so the
        // purchase costs 1500 coins.
        StubServer.setCoins(uid, 20000);
        // The membership purchase goes straight to the stub server, before the page loads, so the
        // page must show its effects.
        post("p/member_monthly.php", "uid", uid, "token", Constants.UserInfo.getResult().getToken(), "num", "1");
        MainActivity main = main();
        tab(main, 4);
        View mine = page(main, 4).getView();
        assertTrue(waitUntil(() -> text(mine).contains("18500\n书币")));
        String shown = text(mine);
        assertTrue(shown, shown.contains(Constants.UserInfo.getResult().getContact()));
        // Shows the renewal label because the membership just bought is active.
        assertTrue(shown, shown.contains("续费") && shown.contains("2\n推荐票") && shown.contains("0\n书券"));
        // pulling down fetches the balances again
        View refresh = mine.findViewById(R.id.twinklingRefreshLayout);
        // The balance changes on the server only, so 321 appearing proves the pull fetched it
        // again.
        StubServer.setCoins(uid, 321);
        pull(refresh, 600);
        assertTrue(until(() -> text(mine).contains("321\n书币")));

        assertEquals("PersonalInfoActivity", opens(main, mine.findViewById(R.id.user_name)));
        assertEquals("PayActivity", opens(main, mine.findViewById(R.id.pay)));
        assertEquals("MyMoneyActivity", opens(main, mine.findViewById(R.id.mine_b)));
        assertEquals("MyQActivity", opens(main, mine.findViewById(R.id.mine_q)));
        assertEquals("MyRecommendTicketActivity", opens(main, mine.findViewById(R.id.mine_p)));
        assertEquals("MonthlyBookListActivity", opens(main, mine.findViewById(R.id.month_tv)));
        assertEquals("MonthlyBookListActivity", opens(main, mine.findViewById(R.id.monthly_part)));
        assertEquals("MyHistoryActivity", opens(main, mine.findViewById(R.id.pay_history)));
        assertEquals("MessageActivity", opens(main, mine.findViewById(R.id.massage)));
        assertEquals("ReadHistoryActivity", opens(main, mine.findViewById(R.id.read_history)));
        assertEquals("ExchangeActivity", opens(main, mine.findViewById(R.id.exchange)));
        assertEquals("SuggestionActivity", opens(main, mine.findViewById(R.id.suggestion)));
        assertEquals("SettingActivity", opens(main, mine.findViewById(R.id.setting)));

        // a token the server no longer knows asks for a new login
        StubServer.expireToken(uid);
        pull(refresh, 600);
        // The re-login dialog is looked up in the platform fragment manager, not the support one,
        // by the tag "re_login".
        assertTrue(until(() -> main.getFragmentManager().findFragmentByTag("re_login") != null));
    }

    @Test
    public void mineAsksForALoginFirst() {
        logout();
        MainActivity main = main();
        tab(main, 4);
        View mine = page(main, 4).getView();
        // A logged-out page shows the login prompt, a zero balance and the "开通" offer in place of
        // the renewal label.
        assertTrue(text(mine).contains("登录") && text(mine).contains("0\n书币") && text(mine).contains("开通"));
        // Every one of these entries opens LoginActivity when no user is logged in.
        for (int id : new int[]{R.id.user_avatar, R.id.pay, R.id.mine_b, R.id.mine_q, R.id.mine_p, R.id.month_tv,
                R.id.pay_history, R.id.massage, R.id.read_history, R.id.exchange}) {
            assertEquals("LoginActivity", opens(main, mine.findViewById(id)));
        }
        // The latest toast is checked once, after the loop; it comes from the last tap, on
        // exchange.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Settings stay reachable without a login.
        assertEquals("SettingActivity", opens(main, mine.findViewById(R.id.setting)));
    }
}
