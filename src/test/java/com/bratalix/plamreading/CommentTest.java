/*
 * Drives the book's comment, tip, fan and ticket screens under Robolectric. Each test logs in a
 * visitor, seeds data by posting straight to the server, then opens screens. Screens are chained
 * by passing the intent a screen just fired (`started`) to `start`, so each step opens what a
 * user's tap would open. The helpers here post a comment and return its id, open a book's detail
 * page and wait for its title, reach the comment list through that page's last row, and read
 * TextView text. Taps that a time-based guard could drop come after `later()`, which moves the
 * main looper's clock forward one second.
 */
package com.bratalix.plamreading;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.plamreading.activity.book.AwardActivity;
import com.bratalix.plamreading.activity.book.AwardRankActivity;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.activity.personal.BookAwardListActivity;
import com.bratalix.plamreading.activity.personal.BookRecommendListActivity;
import com.bratalix.plamreading.activity.personal.FansRankActivity;
import com.bratalix.plamreading.activity.personal.HotRecommendActivity;
import com.bratalix.plamreading.activity.personal.MyRecommendTicketActivity;
import com.bratalix.plamreading.activity.personal.PostRecommendActivity;
import com.bratalix.plamreading.activity.personal.RecommendDetailActivity;
import com.bratalix.plamreading.activity.personal.TicketActivity;
import com.bratalix.plamreading.activity.system.CommendSquareActivity;
import com.bratalix.plamreading.activity.system.FansRuleActivity;
import com.bratalix.plamreading.activity.system.PayActivity;
import com.bratalix.plamreading.custom_views.calendar.CustomRatingBar;
import com.bratalix.plamreading.entity.SquareListEntity;
import com.bratalix.plamreading.entity.UserInfoEntity;
import com.bratalix.plamreading.publics.Constants;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 13: a book's comments, hot comments, one comment with replies and likes, posting, the comment square,
 * tips, fans and recommendation tickets.
 */
public class CommentTest extends AppTestCase {

    /** Lets the double-click guard pass. */
    private static void later() {
        // Idling the main looper for a second advances Robolectric's clock, so a guard keyed on
        // time lets the next tap through. Tests call this between repeated taps on the same
        // controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Only the newest toast is returned, so a check made after several taps sees just the last
     * message shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a comment as the logged-in user; answers its id. */
    private static String comment(String bookId, String text) throws Exception {
        // Posts to the comment endpoint with a fixed 5.0 rating and no posting screen, so other
        // tests can seed comments quickly.
        String body = postAsUser("p/member_comment_in.php", "bid", bookId, "cont", text, "star", "5.0");
        // The greedy leading `.*` makes the capture the last `"id":"digits"` pair on the line; for
        // example, `...{"id":"42"}` yields 42. A body with no such pair is returned unchanged.
        return body.replaceAll(".*\"id\":\"([0-9]+)\".*", "$1");
    }

    private static BookDetailActivity detail(String bookId, String title) {
        // Waiting for the title makes sure the detail data has loaded before callers look for
        // views that are filled from it.
        BookDetailActivity detail = start(BookDetailActivity.class, mapIntent("book_id", bookId));
        assertTrue(until(() -> screenText(detail).contains(title)));
        return detail;
    }

    /** The book's comment list, opened from the footer of its detail page. */
    private static BookRecommendListActivity comments(String bookId, String title) {
        BookDetailActivity detail = detail(bookId, title);
        // Waits for the footer label, so the last row of pl_lv is that footer when it is clicked.
        assertTrue(until(() -> screenText(detail).contains("评论区逛逛（")));
        ListView list = (ListView) detail.findViewById(R.id.pl_lv);
        // Clicking the last position makes the detail page fire its intent, which
        // `started(detail)` hands to `start`.
        list.performItemClick(null, list.getCount() - 1, 0);
        return start(BookRecommendListActivity.class, started(detail));
    }

    /** Opens the screen the button of the detail page leads to. */
    private static <T extends Activity> T fromDetail(BookDetailActivity detail, int button, Class<T> clazz) {
        // The returned screen is built from the intent the click fired, so it gets exactly the
        // extras the detail page sets.
        detail.findViewById(button).performClick();
        return start(clazz, started(detail));
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view finds ids anywhere in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void postedCommentWithStarsAndEmojiShowsInTheBooksComments() throws Exception {
        loginVisitor();
        // The nanoTime suffix keeps the text unique among the comments tests leave on the server,
        // so `contains` matches only this post.
        String text = "纸鹤飞过了窗台" + System.nanoTime();
        BookDetailActivity detail = detail("2006", "纸鹤");
        // The post entry is the right_tv inside critical_layout; looking inside that layout avoids
        // other right_tv views on the page.
        detail.findViewById(R.id.critical_layout).findViewById(R.id.right_tv).performClick();
        PostRecommendActivity post = start(PostRecommendActivity.class, started(detail));
        ((TextView) post.findViewById(R.id.commend_tv)).setText(text);
        post.findViewById(R.id.emoji).performClick();
        // Lets the guard pass after the emoji panel opens, so the emoji tap below is not dropped.
        later();
        GridView emojis = (GridView) post.findViewById(R.id.emoji_gv);
        assertTrue(until(() -> emojis.getChildCount() > 0));
        // Emoji child 22 is the one whose code the list later shows as [/玫瑰] after the text.
        emojis.getChildAt(22).performClick();
        ((CustomRatingBar) post.findViewById(R.id.rating_bar)).getChildAt(3).performClick();
        // The fourth star (child index 3) was tapped above; the opened comment later reports a
        // star step of 4 for it.
        later();
        post.findViewById(R.id.post).performClick();
        // The posting screen finishes itself on success; `until` waits for that before the toast
        // is read.
        assertTrue(until(post::isFinishing));
        assertEquals("评论成功", toast());

        BookRecommendListActivity list = comments("2006", "纸鹤");
        assertTrue(until(() -> screenText(list).contains(text + "[/玫瑰]")));
        // opened, it shows the stars given
        ListView listView = (ListView) list.findViewById(R.id.recommend_list_lv);
        // Position 1 of the list is clicked to open the new comment, which must show its text and
        // the four stars.
        listView.performItemClick(null, 1, 0);
        RecommendDetailActivity one = start(RecommendDetailActivity.class, started(list));
        assertTrue(until(() -> screenText(one).contains(text)));
        assertEquals(4f, ((CustomRatingBar) one.findViewById(R.id.rating_bar)).getStarStep(), 0f);
    }

    @Test
    public void postRefusesMissingStarsAndEmptyOrShortText() throws Exception {
        loginVisitor();
        BookDetailActivity detail = detail("2004", "咖啡馆的雨天");
        detail.findViewById(R.id.critical_layout).findViewById(R.id.right_tv).performClick();
        PostRecommendActivity post = start(PostRecommendActivity.class, started(detail));
        TextView input = (TextView) post.findViewById(R.id.commend_tv);
        input.setText("写得真好看呀");
        // With text but no rating, the rating check refuses first. A star is set next so the
        // following taps reach the text checks.
        post.findViewById(R.id.post).performClick();
        assertEquals("评分后提交", toast());
        ((CustomRatingBar) post.findViewById(R.id.rating_bar)).getChildAt(2).performClick();
        // Whitespace-only input is refused as empty, not as too short.
        input.setText("   ");
        later();
        post.findViewById(R.id.post).performClick();
        assertEquals("请填写内容后再提交", toast());
        // Two characters fall below the five-character minimum, giving the third message.
        input.setText("好看");
        later();
        post.findViewById(R.id.post).performClick();
        assertEquals("评论最少要五个字哦", toast());
        // None of the three refusals closes the screen.
        assertFalse(post.isFinishing());
        // the network down: the wait dialog goes with the error
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            // Every request now fails with IOException before reaching any server, so the post
            // takes its error path.
            throw new IOException("offline");
        }).build());
        input.setText("写得真好看呀");
        later();
        post.findViewById(R.id.post).performClick();
        // The wait dialog is already showing right after the tap, before the failure comes back.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(until(() -> "网络错误".equals(toast())));
        // After the error toast, that same dialog must have been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void booksCommentsShowTheSummariesAndPageOnPullUp() throws Exception {
        loginVisitor();
        // Eleven plain comments plus the liked one below make twelve, the count the header must
        // show.
        for (int i = 1; i <= 11; i++) {
            comment("1007", "灯塔第" + i + "封回信");
        }
        String liked = comment("1007", "灯塔最亮的一封信");
        // Logging in a new visitor first makes the like come from a user other than the author.
        loginVisitor();
        postAsUser("p/laud.php", "cmid", liked);

        BookRecommendListActivity list = comments("1007", "灯塔来信");
        assertTrue(until(() -> screenText(list).contains("灯塔最亮的一封信")));
        String text = screenText(list);
        // The header must show the book title on its own line, 12 comments and one hot comment.
        assertTrue(text.contains("灯塔来信\n") && text.contains("12条评论") && text.contains("热评区（1）"));
        // No tips have been made, so the tip area shows zero and no rose line.
        assertTrue(text.contains("打赏区（0）") && !text.contains("朵玫瑰"));
        ListView listView = (ListView) list.findViewById(R.id.recommend_list_lv);
        // The first page holds 11 rows, so the oldest comments are still to be loaded.
        assertEquals(11, listView.getCount());

        listView.setSelection(listView.getCount() - 1);
        later();
        // Scrolling to the end and then dragging the refresh layout by -600 asks for the next
        // page.
        pull(list.findViewById(R.id.twinklingRefreshLayout), -600);

        // a tap on a row as the page comes in lays the list out: it was told of the new rows
        assertTrue(waitUntil(() -> listView.getAdapter().getCount() == 13));
        // A raw down/up pair, 10 pixels below the middle row's top, goes through the list's own
        // touch handling instead of `performItemClick`. That handling is what lays the list out.
        View row = listView.getChildAt(listView.getChildCount() / 2);
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, row.getTop() + 10, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, row.getTop() + 10, 0));
        // The ListView's own count reaches 13 only once it has been told about the rows the
        // adapter gained.
        assertTrue(until(() -> listView.getCount() == 13));
        later();
        listView.setSelection(listView.getCount() - 1);
        later();
        // The first comment posted is the oldest, so it shows only at the end of the second page.
        assertTrue(screenText(list).contains("灯塔第1封回信"));

        // the hot comments: the liked one
        list.findViewById(R.id.hotCommentLl).performClick();
        HotRecommendActivity hot = start(HotRecommendActivity.class, started(list));
        assertTrue(until(() -> screenText(hot).contains("灯塔最亮的一封信")));
        // Only the liked comment qualifies as hot; the unliked ones stay out.
        assertFalse(screenText(hot).contains("灯塔第1封回信"));
    }

    @Test
    public void oneCommentTakesRepliesAndLikesOnceAndTheListsFollow() throws Exception {
        loginVisitor();
        String text = "长安的夜市最热闹" + System.nanoTime();
        // The author posts the plain comment. A second visitor posts another comment and likes it
        // so it becomes hot. A third visitor, logged in next, does the replies and likes below.
        comment("1006", text);
        loginVisitor();
        postAsUser("p/laud.php", "cmid", comment("1006", "夜市的灯笼也好看" + System.nanoTime()));
        loginVisitor();

        BookRecommendListActivity list = comments("1006", "长安夜市");
        assertTrue(until(() -> screenText(list).contains(text)));
        ListView listView = (ListView) list.findViewById(R.id.recommend_list_lv);
        // Row 2 is the plain comment. The same row is checked at the end for the counts made on
        // its detail page.
        listView.performItemClick(null, 2, 0);
        RecommendDetailActivity one = start(RecommendDetailActivity.class, started(list));
        assertTrue(until(() -> screenText(one).contains(text)));
        // Both the plain comment's page and the hot comment's page stay open, so a change on one
        // can be checked in the lists underneath.
        list.findViewById(R.id.hotCommentLl).performClick();
        HotRecommendActivity hot = start(HotRecommendActivity.class, started(list));
        assertTrue(until(() -> screenText(hot).contains("夜市的灯笼也好看")));
        ListView hotList = (ListView) hot.findViewById(R.id.hot_recommend_list_lv);
        hotList.performItemClick(null, 0, 0);
        RecommendDetailActivity hotOne = start(RecommendDetailActivity.class, started(hot));
        assertTrue(until(() -> screenText(hotOne).contains("夜市的灯笼也好看")));

        // a reply with text and emoji
        TextView input = (TextView) one.findViewById(R.id.input_et);
        // Posting with an empty input is refused with a prompt and sends nothing.
        one.findViewById(R.id.post).performClick();
        assertEquals("请先输入回复内容", toast());
        input.setText("同意");
        one.findViewById(R.id.input_type).performClick();
        GridView emojis = (GridView) one.findViewById(R.id.emoji_gv);
        assertTrue(until(() -> emojis.getChildCount() > 0));
        // Emoji child 18 is sent as [/强] after the typed text.
        emojis.getChildAt(18).performClick();
        later();
        one.findViewById(R.id.post).performClick();
        assertTrue(until(() -> "回复成功".equals(toast())));
        // On success the reply shows and the input box is emptied.
        assertTrue(until(() -> screenText(one).contains("同意[/强]") && input.getText().length() == 0));
        // The reply counter and the reply list both reach one.
        assertEquals("1", text(one, R.id.reply));
        ListView replies = (ListView) one.findViewById(R.id.reply_lv);
        assertEquals(1, replies.getCount());

        // the comment liked once: a second tap is refused
        later();
        one.findViewById(R.id.like).performClick();
        // The first like raises the count to 1.
        assertTrue(until(() -> "1".equals(text(one, R.id.like))));
        later();
        one.findViewById(R.id.like).performClick();
        // A second like from the same user is refused, and the counter stays at 1.
        assertEquals("已经点过赞了", toast());
        assertEquals("1", text(one, R.id.like));
        // the reply liked once
        View reply = replies.getChildAt(0);
        reply.findViewById(R.id.like).performClick();
        // Liking the reply raises only the reply's counter; the comment's own like count stays at
        // 1.
        assertTrue(until(() -> "1".equals(text(replies.getChildAt(0), R.id.like))));
        assertEquals("1", text(one, R.id.like));

        // the hot comment liked and replied to from its own page: the hot row follows
        later();
        hotOne.findViewById(R.id.like).performClick();
        // The hot comment already had its poster's like, so this second like makes 2. The hot list
        // row, still open underneath, updates without being reopened.
        assertTrue(until(() -> "2".equals(text(hotList.getChildAt(0), R.id.like))));
        ((TextView) hotOne.findViewById(R.id.input_et)).setText("我也喜欢");
        later();
        hotOne.findViewById(R.id.post).performClick();
        // The reply posted on the hot comment's page raises the reply count in its hot list row.
        assertTrue(until(() -> "1".equals(text(hotList.getChildAt(0), R.id.reply))));

        // the book's list shows the counts too (its row 2)
        assertTrue(until(() -> text(listView.getChildAt(2), R.id.recommend_content).startsWith(text)));
        assertEquals("1", text(listView.getChildAt(2), R.id.like));
        assertEquals("1", text(listView.getChildAt(2), R.id.reply));
    }

    @Test
    public void commentSquareListsAllAndMineWithUpdatedBooksFirst() throws Exception {
        loginVisitor();
        // The older comment's id is kept so another visitor can reply to it later.
        String older = comment("2001", "良缘天定的故事" + System.nanoTime());
        comment("2002", "宫墙深深柳色新" + System.nanoTime());
        // The current user is saved so it can be restored after another visitor logs in.
        UserInfoEntity me = Constants.UserInfo;

        CommendSquareActivity square = start(CommendSquareActivity.class, null);
        assertTrue(until(() -> screenText(square).contains("良缘天定的故事") && screenText(square).contains("宫墙深深柳色新")));
        ViewPager pager = (ViewPager) square.findViewById(R.id.comment_square_vp);
        pager.setCurrentItem(1);
        // Pager child 1 is taken as the view of the second page, which lists the user's own
        // comments.
        ListView mine = (ListView) ((View) pager.getChildAt(1)).findViewById(R.id.comment_square_lv);
        assertTrue(until(() -> mine.getChildCount() == 2));
        // The book commented on most recently comes first in the user's list.
        assertEquals("宫墙柳", text(mine.getChildAt(0), R.id.book_name));
        // a comment of the square opens with its book
        ListView all = (ListView) ((View) pager.getChildAt(0)).findViewById(R.id.comment_square_lv);
        // Row 0 of the first page is the newest comment, on the second book.
        all.performItemClick(null, 0, 0);
        RecommendDetailActivity one = start(RecommendDetailActivity.class, started(square));
        assertTrue(until(() -> screenText(one).contains("宫墙深深柳色新")));
        assertTrue(screenText(one).contains("宫墙柳\n"));
        assertTrue(screenText(one).contains("人在读"));

        // another reader replies on the older one: it comes first, marked
        loginVisitor();
        // The reply is posted by a new visitor. Restoring the saved user afterwards makes the
        // square load the author's comments again.
        postAsUser("p/member_reply_in.php", "cmid", older, "cont", "我也这么觉得");
        Constants.UserInfo = me;
        CommendSquareActivity again = start(CommendSquareActivity.class, null);
        ViewPager pager2 = (ViewPager) again.findViewById(R.id.comment_square_vp);
        pager2.setCurrentItem(1);
        ListView mine2 = (ListView) ((View) pager2.getChildAt(1)).findViewById(R.id.comment_square_lv);
        assertTrue(until(() -> mine2.getChildCount() == 2));
        // The reply moves the older comment's book to the top, marked as updated and showing one
        // reply.
        assertEquals("锦绣良缘", text(mine2.getChildAt(0), R.id.book_name));
        assertTrue(mine2.getChildAt(0).findViewById(R.id.updating_tv).isShown());
        assertEquals("1条回复", text(mine2.getChildAt(0), R.id.reply_num));
        mine2.performItemClick(null, 0, 0);
        BookRecommendListActivity list = start(BookRecommendListActivity.class, started(again));
        assertTrue(until(() -> screenText(list).contains("良缘天定的故事")));

        // logged out, a pull up lists the next page, at once (a layout before would throw), and no comment twice
        for (int i = 1; i <= 10; i++) {
            // Ten more comments on a third book make the all-comments list need a second page.
            comment("2003", "广场第" + i + "条书评");
        }
        // With no user set, the square is loaded as a logged-out reader.
        Constants.UserInfo = null;
        CommendSquareActivity out = start(CommendSquareActivity.class, null);
        View first = (View) ((ViewPager) out.findViewById(R.id.comment_square_vp)).getChildAt(0);
        ListView squareList = (ListView) first.findViewById(R.id.comment_square_lv);
        assertTrue(until(() -> squareList.getCount() > 0));
        // The adapter count is taken before the pull. Afterwards the adapter must grow, and the
        // ListView must report the same count at once.
        int before = squareList.getAdapter().getCount();
        squareList.setSelection(before - 1);
        later();
        pull(first.findViewById(R.id.twinklingRefreshLayout), -600);
        assertTrue(waitUntil(() -> squareList.getAdapter().getCount() > before));
        assertEquals(squareList.getAdapter().getCount(), squareList.getCount());
        // `Set.add` returns false for a repeated id, so any comment listed twice fails the test.
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < squareList.getCount(); i++) {
            assertTrue(ids.add(((SquareListEntity.ResultBean) squareList.getAdapter().getItem(i)).getId()));
        }
    }

    @Test
    public void tipsLowerTheCoinsAndShowInTheRanksAndTheTipsList() throws Exception {
        String uid = loginVisitor();
        // With 700 coins, amount index 1 spends 500 and leaves 200. A custom 66 then leaves 134,
        // which is below the 500 tried again after that.
        StubServer.setCoins(uid, 700);
        BookDetailActivity detail = detail("2005", "雾镇谜案");
        AwardActivity award = fromDetail(detail, R.id.award, AwardActivity.class);
        assertTrue(screenText(award).contains("打赏《雾镇谜案》"));
        GridView amounts = (GridView) award.findViewById(R.id.award_num);
        // The amount grid is filled asynchronously; six choices are expected.
        assertTrue(until(() -> amounts.getChildCount() == 6));
        amounts.getChildAt(1).performClick();
        assertTrue(until(() -> "打赏成功，感谢支持".equals(toast())));
        assertEquals(200, StubServer.coins(uid));
        // a custom amount
        award.findViewById(R.id.other_bi).performClick();
        // Idling runs the pending fragment transaction, so the custom-amount dialog can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment other = (DialogFragment) award.getFragmentManager().findFragmentByTag("award_other");
        ((TextView) other.getDialog().findViewById(R.id.award_num)).setText("66");
        other.getDialog().findViewById(R.id.button_2).performClick();
        // the app shows its answer before the next tap
        assertTrue(until(() -> StubServer.coins(uid) == 134 && ShadowToast.shownToastCount() == 2));
        // too few coins: refused, nothing spent
        later();
        amounts.getChildAt(1).performClick();
        assertTrue(until(() -> "书币不足，请先充值".equals(toast())));
        assertEquals(134, StubServer.coins(uid));
        // The refused tip leaves the server's balance at 134, and the local user's balance catches
        // up to 134.
        assertTrue(until(() -> Constants.UserInfo.getResult().getBi() == 134));
        // opened without a book, a tap sends nothing
        AwardActivity none = start(AwardActivity.class, mapIntent());
        GridView noneAmounts = (GridView) none.findViewById(R.id.award_num);
        assertTrue(until(() -> noneAmounts.getChildCount() == 6));
        noneAmounts.getChildAt(0).performClick();
        assertEquals(134, StubServer.coins(uid));

        // the tippers
        AwardActivity again = fromDetail(detail, R.id.award, AwardActivity.class);
        // Two tips from one user count as one tipper.
        assertTrue(until(() -> screenText(again).contains("1人已打赏")));
        again.findViewById(R.id.rank_all_num).performClick();
        AwardRankActivity rank = start(AwardRankActivity.class, started(again));
        String name = Constants.UserInfo.getResult().getContact();
        assertTrue(screenText(rank).contains(name + "\n"));
        // 566 is the user's total, 500 + 66.
        assertTrue(screenText(rank).contains("566"));

        // the tips in the book's comments
        BookRecommendListActivity list = comments("2005", "雾镇谜案");
        // The tip area counts both tips, and the 500-coin one is also listed as roses.
        assertTrue(until(() -> screenText(list).contains("打赏区（2）")));
        assertTrue(screenText(list).contains(name + "打赏500朵玫瑰"));
        list.findViewById(R.id.rewordLl).performClick();
        BookAwardListActivity tips = start(BookAwardListActivity.class, started(list));
        assertTrue(until(() -> screenText(tips).contains("打赏了66书币")));
        assertTrue(screenText(tips).contains("打赏了500书币"));

        // the tips give no rating: a 1-star comment is the book's only one
        postAsUser("p/member_comment_in.php", "bid", "2005", "cont", "钟声有点吓人", "star", "1.0");
        // The 1.0-star comment posted just above is the only rating, so the book shows 1.0 from
        // one rating and the tips added none.
        BookDetailActivity rated = detail("2005", "雾镇谜案");
        assertTrue(until(() -> screenText(rated).contains("1.0分（1人评分）")));
    }

    @Test
    public void fansRankPerTypeAndTheRules() throws Exception {
        String uid = loginVisitor();
        StubServer.setCoins(uid, 100);
        // fan points: 1 a coin tipped, 10 a ticket, 1 a comment
        postAsUser("p/member_reward.php", "bid", "2003", "money", "40");
        postAsUser("p/member_votes.php", "bid", "2003", "votes", "1");
        comment("2003", "晚风吹过的夏天" + System.nanoTime());
        BookDetailActivity detail = detail("2003", "晚风与你");
        FansRankActivity fans = fromDetail(detail, R.id.fans, FansRankActivity.class);
        assertTrue(screenText(fans).contains("晚风与你"));
        // The rank loads asynchronously; the total of 51 must appear.
        assertTrue(until(() -> screenText(fans).contains("粉丝值 51")));
        String name = Constants.UserInfo.getResult().getContact();
        assertTrue(screenText(fans).contains(name));
        ViewPager pager = (ViewPager) fans.findViewById(R.id.fans_vp);
        // Switching to page 2, the user must appear in that ranking as well.
        pager.setCurrentItem(2);
        assertTrue(until(() -> screenText(fans).contains(name)));
        fans.findViewById(R.id.award).performClick();
        // Only the target class of the intent the tip button fires is checked.
        assertEquals(AwardActivity.class.getName(), started(fans).getComponent().getClassName());

        fans.findViewById(R.id.award_rule).performClick();
        FansRuleActivity rules = start(FansRuleActivity.class, started(fans));
        assertTrue(screenText(rules).contains("1张推荐票加10点"));
        assertTrue(screenText(rules).contains("天书至尊"));
    }

    @Test
    public void ticketsAreGivenUntilNoneAreLeft() throws Exception {
        loginVisitor();
        MyRecommendTicketActivity mine = start(MyRecommendTicketActivity.class, null);
        // A newly logged-in visitor holds 2 tickets.
        assertEquals("2", text(mine, R.id.recommend_ticket));

        BookDetailActivity detail = detail("2002", "宫墙柳");
        TicketActivity ticket = fromDetail(detail, R.id.ticket, TicketActivity.class);
        assertTrue(screenText(ticket).contains("推荐《宫墙柳》"));
        GridView counts = (GridView) ticket.findViewById(R.id.award_num);
        assertTrue(until(() -> counts.getChildCount() > 2));
        // Index 2 asks for more than the 2 held and is refused. Index 1 then spends both, leaving
        // 0, so even index 0 is refused afterwards.
        counts.getChildAt(2).performClick();
        assertTrue(until(() -> "推荐票不足".equals(toast())));
        counts.getChildAt(1).performClick();
        assertTrue(until(() -> "推荐成功".equals(toast())));
        // The local user's ticket count drops to 0 after the successful recommendation.
        assertTrue(until(() -> Constants.UserInfo.getResult().getVotes() == 0));
        counts.getChildAt(0).performClick();
        assertTrue(until(() -> "推荐票不足".equals(toast())));

        MyRecommendTicketActivity after = start(MyRecommendTicketActivity.class, null);
        // A new ticket screen reads the spent balance of 0.
        assertEquals("0", text(after, R.id.recommend_ticket));
        after.findViewById(R.id.go_to_pay).performClick();
        // The pay button's intent targets the payment screen.
        assertEquals(PayActivity.class.getName(), started(after).getComponent().getClassName());
    }
}
