/*
 * Exercises the book-finding screens under Robolectric. Each screen is started with the intent its
 * caller would build, and the test checks either the intent a tap fires or the text its lists
 * show. Before every test the channel is set to "1". Pages of ViewPagerFragmentAdapter pagers are
 * read from the adapter's fragment list instead of the pager's children, and list taps go through
 * `tapRow`, which passes a real row view as a finger tap would. `suggest` types a keyword, waits
 * for a suggestion of the wanted type whose title contains that keyword, taps it and returns the
 * intent fired.
 */
package com.bratalix.plamreading;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratalix.plamreading.activity.book.BookClassifyActivity;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.activity.book.BookListActivity;
import com.bratalix.plamreading.activity.book.BookListDetailActivity;
import com.bratalix.plamreading.activity.book.BookRankActivity;
import com.bratalix.plamreading.activity.book.ChoiceActivity;
import com.bratalix.plamreading.activity.book.ClassifyListForTypesOrTagsActivity;
import com.bratalix.plamreading.activity.book.HotSearchListActivity;
import com.bratalix.plamreading.activity.book.MonthlyBookListActivity;
import com.bratalix.plamreading.activity.book.ReadActivity;
import com.bratalix.plamreading.activity.book.RecommendBookListActivity;
import com.bratalix.plamreading.activity.book.SearchActivity;
import com.bratalix.plamreading.activity.book.WriterInfoActivity;
import com.bratalix.plamreading.activity.personal.MonthlyActivity;
import com.bratalix.plamreading.activity.system.LoginActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.entity.BeforhandEntity;
import com.bratalix.plamreading.entity.SelectBookEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Finding books (issue 11): search, the weekly hot list, categories, tags and zones, rankings, book
 * lists, choice and the monthly library, each started as its caller starts it.
 */
public class FindingTest extends AppTestCase {

    @Before
    public void maleChannel() {
        // Constants is static, so every test resets the channel instead of inheriting one a
        // previous test switched.
        Constants.sex = "1";
    }

    /** The view of page i of a pager filled by a ViewPagerFragmentAdapter. */
    private static View page(Activity activity, int pagerId, int i) {
        ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        // The page view comes from the adapter's fragment, whose `getView` is null until that
        // fragment has created its view.
        return ((ViewPagerFragmentAdapter) pager.getAdapter()).getFragments().get(i).getView();
    }

    /** The texts of tab i of a ClassifyListForTypesOrTagsActivity. */
    private static String tab(Activity activity, int i) {
        // The tabs of a category screen are the pages of its type_free_vp pager.
        return text(page(activity, R.id.type_free_vp, i));
    }

    /** Taps a view of the dialog the activity shows under this tag. */
    private static void tapInDialog(Activity activity, String tag, int id) {
        // DialogFragment.show commits a fragment transaction, so the tag is polled until the
        // dialog is attached before tapping inside it.
        assertTrue(waitUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null));
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id).performClick();
    }

    /** Taps row i of a list as a finger does: on its row view. */
    private static void tapRow(AbsListView list, int i) {
        // The child index is the position minus the first visible position. If the row is off
        // screen, `getChildAt` returns null and the adapter builds a view for it instead.
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        list.performItemClick(row != null ? row : list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
    }

    /** Types a keyword and taps the suggestion of that type; returns the screen it opens. */
    private static Intent suggest(SearchActivity search, String keyword, int type) {
        ((EditText) search.findViewById(R.id.search_et)).setText(keyword);
        ListView list = (ListView) search.findViewById(R.id.layout_2_lv);
        // A one-element array lets the lambda record the index it found.
        int[] at = {-1};
        assertTrue(keyword, waitUntil(() -> {
            // Visibility is checked on every pass, so a hidden list counts as no match.
            for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getCount(); i++) {
                BeforhandEntity.ResultBean.SearchSuggestBean bean = (BeforhandEntity.ResultBean.SearchSuggestBean) list.getItemAtPosition(i);
                // the keyword's own suggestions, not those of the word before still shown
                if (bean.getType() == type && bean.getTitle().contains(keyword)) {
                    // Recording the first match stops the wait with the index to tap.
                    at[0] = i;
                    return true;
                }
            }
            return false;
        }));
        tapRow(list, at[0]);
        // The returned intent is the one the suggestion tap fired.
        return started(search);
    }

    @Test
    public void searchSuggestsFindsAndKeepsHistory() {
        SearchActivity search = start(SearchActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(search).contains("饭馆")));   // hot words from the server
        tapRow((AbsListView) search.findViewById(R.id.search_gv), 0);
        // Hot word row 0 opens book 1001.
        assertEquals("1001", extra(started(search), "book_id"));

        // Types 1 to 7 lead in turn to a writer, a category, a tag keyword, a free zone name, the
        // short-story type, the monthly zone name and a book; each is checked by one extra.
        Intent next = suggest(search, "南巷", 1);
        assertEquals(WriterInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", extra(next, "writer_id"));
        next = suggest(search, "都市", 2);
        assertEquals(ClassifyListForTypesOrTagsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", extra(next, "cid"));
        assertEquals("修行", extra(suggest(search, "修行", 3), "kw"));
        assertEquals("免费专区", extra(suggest(search, "免费", 4), "typename"));
        assertEquals("d", extra(suggest(search, "短篇", 5), "type"));
        assertEquals("包月书库", extra(suggest(search, "包月", 6), "typename"));
        next = suggest(search, "城南", 7);
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", extra(next, "book_id"));

        // submitting lists the books and keeps the keyword
        EditText box = (EditText) search.findViewById(R.id.search_et);
        box.setText("温情");
        // Sending the IME search action submits the box as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.findViewById(R.id.layout_3_lv);
        // Three books match the keyword once the result list is visible.
        assertTrue(waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getCount() == 3));
        assertTrue(screenText(search).contains("城南小饭馆") && screenText(search).contains("晚风与你"));
        tapRow(results, 0);
        assertEquals(BookDetailActivity.class.getName(), started(search).getComponent().getClassName());

        // an emptied box shows the history again, which a new visit still has, until it is cleared
        box.setText("");
        // Emptying the box switches back to layout_1 and hides the results.
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_1).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        // A fresh SearchActivity still lists the keyword, so the history outlives the screen.
        SearchActivity again = start(SearchActivity.class, new Intent());
        assertTrue(text(again.findViewById(R.id.history_lv)).contains("温情"));
        tapRow((AbsListView) again.findViewById(R.id.history_lv), 0);
        // Tapping the history entry runs the search again and gives the same three results.
        assertTrue(waitUntil(() -> ((ListView) again.findViewById(R.id.layout_3_lv)).getCount() == 3));
        again.findViewById(R.id.clean_history).performClick();
        // After clearing, the empty-history view replaces the list.
        assertEquals(View.VISIBLE, again.findViewById(R.id.no_history).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.history_lv).getVisibility());

        again.findViewById(R.id.hot_search).performClick();
        assertEquals(HotSearchListActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void hotListSwitchesChannel() {
        HotSearchListActivity hot = start(HotSearchListActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(hot).contains("青山问剑")));
        // The first answer lists male-channel books only.
        assertFalse(screenText(hot).contains("锦绣良缘"));
        TextView channel = (TextView) hot.findViewById(R.id.right_tv);
        assertEquals("男生", channel.getText().toString());
        channel.performClick();
        // Picks the female option in the dialog tagged hot_search_dialog.
        tapInDialog(hot, "hot_search_dialog", R.id.sex_woman);
        // the list dragged before the answer: it was told that it emptied
        pull(hot.findViewById(R.id.hot_search_lv), -300);
        assertTrue(waitUntil(() -> screenText(hot).contains("锦绣良缘")));
        assertFalse(screenText(hot).contains("青山问剑"));
        // The channel label follows the choice.
        assertEquals("女生", channel.getText().toString());
    }

    @Test
    public void categoryAndZonesListTheirBooks() {
        BookClassifyActivity classes = start(BookClassifyActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(classes).contains("都市")));
        ((RadioButton) classes.findViewById(R.id.famale_rb)).setChecked(true);
        // Checking the female button reloads the categories, replacing the male ones.
        assertTrue(waitUntil(() -> screenText(classes).contains("现代言情") && !screenText(classes).contains("都市")));
        ((ViewGroup) classes.findViewById(R.id.classify_rv)).getChildAt(0).performClick();
        // Row 0's intent carries the category name as typename.
        Intent next = started(classes);
        assertEquals("现代言情", extra(next, "typename"));
        // the publish channel shows its own category only
        ((RadioButton) classes.findViewById(R.id.publish_rb)).setChecked(true);
        // The publish button shows only its own category.
        assertTrue(waitUntil(() -> screenText(classes).contains("短篇") && !screenText(classes).contains("现代言情")));

        // a category: newest, hottest and finished
        ClassifyListForTypesOrTagsActivity list = start(ClassifyListForTypesOrTagsActivity.class, next);
        assertTrue(waitUntil(() -> tab(list, 0).contains("咖啡馆的雨天")));
        assertTrue(tab(list, 0).contains("晚风与你"));
        ((ViewPager) list.findViewById(R.id.type_free_vp)).setCurrentItem(2);
        // Tab 2 keeps one of tab 0's two books and drops the other.
        assertTrue(waitUntil(() -> tab(list, 2).contains("咖啡馆的雨天")));
        assertFalse(tab(list, 2).contains("晚风与你"));

        // the free zone of the male channel, switched to the female one on every tab
        ClassifyListForTypesOrTagsActivity free = start(ClassifyListForTypesOrTagsActivity.class,
                mapIntent("sex", "1", "typename", "免费专区"));
        // The free zone starts on the male channel given in the intent.
        assertTrue(waitUntil(() -> tab(free, 0).contains("九州灵脉")));
        free.findViewById(R.id.right_tv).performClick();
        // Switches through the dialog tagged free_type_dialog.
        tapInDialog(free, "free_type_dialog", R.id.sex_woman);
        for (int i = 0; i < 3; i++) {
            // Copies `i` so the lambda captures an effectively final value; all three tabs must
            // reload for the new channel.
            int t = i;
            assertTrue(waitUntil(() -> tab(free, t).contains("宫墙柳")));
            assertFalse(tab(free, t).contains("九州灵脉"));
        }

        // short stories and a tag
        ClassifyListForTypesOrTagsActivity shorts = start(ClassifyListForTypesOrTagsActivity.class,
                mapIntent("sex", "1", "typename", "短篇专区", "type", "d"));
        // The short-story type filters out the male channel's other books.
        assertTrue(waitUntil(() -> tab(shorts, 0).contains("灯塔来信")));
        assertFalse(tab(shorts, 0).contains("九州灵脉"));
        ClassifyListForTypesOrTagsActivity tag = start(ClassifyListForTypesOrTagsActivity.class,
                mapIntent("type", "1", "typename", "修行", "kw", "修行"));
        assertTrue(waitUntil(() -> tab(tag, 0).contains("青山问剑")));
        assertTrue(tab(tag, 0).contains("九州灵脉"));
        // A tag screen hides the channel switch.
        assertEquals(View.GONE, tag.findViewById(R.id.right_tv).getVisibility());   // no channel to switch
    }

    @Test
    public void listsEndAndEmptyAnswers() {
        // a category's next page is empty: the list keeps its books and ends
        ClassifyListForTypesOrTagsActivity list = start(ClassifyListForTypesOrTagsActivity.class,
                mapIntent("typename", "现代都市", "type", "u", "cid", "7"));
        ListView books = (ListView) page(list, R.id.type_free_vp, 0).findViewById(R.id.book_lv);
        // The first page holds 2 books.
        assertTrue(waitUntil(() -> books.getCount() == 2));
        // Pulling up by 800 pixels requests a page that comes back empty; the list must keep both
        // books and show the end text.
        pull(page(list, R.id.type_free_vp, 0).findViewById(R.id.twinklingRefreshLayout), -800);
        assertTrue(waitUntil(() -> tab(list, 0).contains("已经全部加载完毕")));
        assertEquals(2, books.getCount());
        assertTrue(tab(list, 0).contains("地铁末班车"));

        // a tag without books shows the empty view instead of a list
        ClassifyListForTypesOrTagsActivity none = start(ClassifyListForTypesOrTagsActivity.class,
                mapIntent("type", "1", "typename", "武侠", "kw", "武侠"));
        View noBooks = page(none, R.id.type_free_vp, 0).findViewById(R.id.book_lv);
        // A tag with no books shows the retry view and hides the book list.
        assertTrue(waitUntil(() -> page(none, R.id.type_free_vp, 0).findViewById(R.id.re_do).isShown()));
        assertFalse(noBooks.isShown());

        // logged out, the monthly header offers the login, where 开通 leads
        Constants.UserInfo = null;
        // Started with no user, to check the header shown to logged-out readers.
        MonthlyBookListActivity monthly = start(MonthlyBookListActivity.class, new Intent());
        assertTrue(text(page(monthly, R.id.viewpager, 0)).contains("登录"));
        assertTrue(text(page(monthly, R.id.viewpager, 0)).contains("您还不是包月会员"));
        page(monthly, R.id.viewpager, 0).findViewById(R.id.open).performClick();
        // The open button leads to login when no user is set.
        assertEquals(LoginActivity.class.getName(), started(monthly).getComponent().getClassName());
    }

    @Test
    public void ranksSwitchTogether() {
        BookRankActivity rank = start(BookRankActivity.class, new Intent());
        // Page 0 loads first for the default period.
        assertTrue(waitUntil(() -> text(page(rank, R.id.rank_vp, 0)).contains("青山问剑")));
        assertFalse(text(page(rank, R.id.rank_vp, 1)).contains("锦绣良缘"));   // not shown yet
        // each period ranks by its own figure: this week 星港维修工 leads 青山问剑, this month the other way round
        assertTrue(text(page(rank, R.id.rank_vp, 0)).matches("(?s).*星港维修工.*青山问剑.*"));

        // The period label is the right_tv of the title bar.
        TextView period = (TextView) rank.findViewById(R.id.right_tv);
        period.performClick();
        // Picks the month option in the dialog tagged rank_type_dialog.
        tapInDialog(rank, "rank_type_dialog", R.id.rank_month);
        assertEquals("月榜", period.getText().toString());
        // `(?s)` lets `.` match line breaks, so the order of two titles across rows can be
        // checked; the month reverses the week's order.
        assertTrue(waitUntil(() -> text(page(rank, R.id.rank_vp, 0)).matches("(?s).*青山问剑.*星港维修工.*")));
        // Pages 1 and 2 also load for the month, so the switch applies to every page.
        assertTrue(waitUntil(() -> text(page(rank, R.id.rank_vp, 1)).contains("锦绣良缘")));
        assertTrue(waitUntil(() -> text(page(rank, R.id.rank_vp, 2)).contains("锦绣良缘")
                && text(page(rank, R.id.rank_vp, 2)).contains("青山问剑")));

        // the finished list is a plain list, of finished books only
        RadioGroup lists = (RadioGroup) page(rank, R.id.rank_vp, 0).findViewById(R.id.radio_group);
        ((RadioButton) lists.getChildAt(5)).setChecked(true);
        // Radio child 5 selects the finished list, which drops a book still being written.
        assertTrue(waitUntil(() -> text(page(rank, R.id.rank_vp, 0)).contains("九州灵脉")
                && !text(page(rank, R.id.rank_vp, 0)).contains("青山问剑")));

        // a list whose request fails offers the retry, in either answer shape; the retry loads it
        Object ranks = ((ViewPagerFragmentAdapter) ((ViewPager) rank.findViewById(R.id.rank_vp)).getAdapter()).getFragments().get(0);
        View retry = page(rank, R.id.rank_vp, 0).findViewById(R.id.re_do);
        ((RadioButton) lists.getChildAt(4)).setChecked(true);
        // Cancelling right after child 4's request makes that request fail, which must bring up
        // the retry view.
        OkHttpUtils.getInstance().cancelTag(ranks);
        assertTrue(waitUntil(retry::isShown));
        retry.performClick();
        // After the retry, the rank list view is shown again.
        assertTrue(waitUntil(() -> page(rank, R.id.rank_vp, 0).findViewById(R.id.classify_rv).isShown()));
        ((RadioButton) lists.getChildAt(6)).setChecked(true);
        // Child 6 uses the other answer shape and must show the retry view too.
        OkHttpUtils.getInstance().cancelTag(ranks);
        assertTrue(waitUntil(retry::isShown));
    }

    @Test
    public void bookListsOpenTheirBooks() {
        BookListActivity lists = start(BookListActivity.class, new Intent());
        // the pager has no adapter until the answer comes
        assertTrue(waitUntil(() -> screenText(lists).contains("雨夜适合读的书")));
        ListView first = (ListView) page(lists, R.id.book_list_vp, 0).findViewById(R.id.book_list_lv);
        tapRow(first, 0);
        // The detail screen is started from the intent row 0's tap fired.
        BookListDetailActivity detail = start(BookListDetailActivity.class, started(lists));
        assertTrue(waitUntil(() -> screenText(detail).contains("城南小饭馆")));
        assertTrue(screenText(detail).contains("烟火人间") && screenText(detail).contains("街角的小店里也有大故事。"));

        // a tag of the list opens the books with that tag
        ViewGroup tags = (ViewGroup) detail.findViewById(R.id.topic_tags_layout);
        // The first tag view holds the list's first tag.
        assertEquals("温情", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        Intent next = started(detail);
        assertEquals(ClassifyListForTypesOrTagsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("温情", extra(next, "kw"));

        // the book city's 精品汇聚 "more": the channel's monthly books
        RecommendBookListActivity more = start(RecommendBookListActivity.class, mapIntent("title", "精品汇聚", "type", "a5", "feat", "", "sex_channel", "1"));
        // Started with the extras the book city's "more" entry passes: type a5, an empty feat and
        // sex_channel 1.
        assertTrue(waitUntil(() -> screenText(more).contains("青山问剑")));
        assertTrue(screenText(more).contains("精品汇聚") && screenText(more).contains("星港维修工"));
        // Only monthly books of the male channel are listed.
        assertFalse(screenText(more).contains("九州灵脉"));
    }

    @Test
    public void choiceRefreshesAndSwitches() {
        ChoiceActivity choice = start(ChoiceActivity.class, new Intent());
        ListView list = (ListView) choice.findViewById(R.id.select_lv);
        assertTrue(waitUntil(() -> list.getCount() > 0));
        assertFalse(screenText(choice).contains("锦绣良缘"));
        // each pull brings the featured books round by one
        int top = ((SelectBookEntity.SelectBookBean) list.getItemAtPosition(0)).getBid();
        // A positive drag of 800 pulls down to refresh; the top book's id must change.
        pull(choice.findViewById(R.id.select_refresh), 800);
        assertTrue(waitUntil(() -> ((SelectBookEntity.SelectBookBean) list.getItemAtPosition(0)).getBid() != top));
        choice.findViewById(R.id.right_tv).performClick();
        // This dialog is added with an empty tag.
        tapInDialog(choice, "", R.id.sex_woman);
        assertTrue(waitUntil(() -> screenText(choice).contains("锦绣良缘")));
        assertFalse(screenText(choice).contains("青山问剑"));
        tapRow(list, 0);
        // A tap on a chosen book opens the reader directly.
        assertEquals(ReadActivity.class.getName(), started(choice).getComponent().getClassName());
    }

    @Test
    public void monthlyLibraryShowsMembershipAndBooks() throws Exception {
        String uid = loginVisitor();
        MonthlyBookListActivity monthly = start(MonthlyBookListActivity.class, new Intent());
        assertTrue(waitUntil(() -> text(page(monthly, R.id.viewpager, 0)).contains("星港维修工")));
        String male = text(page(monthly, R.id.viewpager, 0));
        // The header greets the logged-in user and says there is no monthly plan.
        assertTrue(male.contains("您还不是包月会员") && male.contains(Constants.UserInfo.getResult().getContact()));
        assertTrue(male.contains("青山问剑") && !male.contains("锦绣良缘"));
        ((ViewPager) monthly.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 is the other channel's monthly books.
        assertTrue(waitUntil(() -> text(page(monthly, R.id.viewpager, 1)).contains("锦绣良缘")));
        assertFalse(text(page(monthly, R.id.viewpager, 1)).contains("青山问剑"));

        page(monthly, R.id.viewpager, 0).findViewById(R.id.open).performClick();
        assertEquals(MonthlyActivity.class.getName(), started(monthly).getComponent().getClassName());
        // once a plan is bought, the header shows when it ends
        StubServer.setCoins(uid, 2000);
        post("p/member_monthly.php", "uid", uid, "token", Constants.UserInfo.getResult().getToken(), "num", "1");
        // The purchase happened outside the screen; refreshing with the activity lets the header
        // show the end date and a renew option.
        PublicApiUtils.refreshMoney(monthly);
        assertTrue(waitUntil(() -> text(page(monthly, R.id.viewpager, 0)).contains("到期")));
        assertTrue(text(page(monthly, R.id.viewpager, 0)).contains("续费"));

        // the monthly library zone of the channel
        page(monthly, R.id.viewpager, 0).findViewById(R.id.more).performClick();
        // Started from the intent the "more" button fired.
        ClassifyListForTypesOrTagsActivity zone = start(ClassifyListForTypesOrTagsActivity.class, started(monthly));
        assertTrue(waitUntil(() -> tab(zone, 0).contains("城南小饭馆")));
        assertTrue(screenText(zone).contains("包月书库") && !tab(zone, 0).contains("九州灵脉"));
    }
}
