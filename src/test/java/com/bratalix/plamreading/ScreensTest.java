/*
 * Exercises the reader, its table of contents, the pay screen and the topic list by clicking
 * through them as a user would. The checks cover the text on screen, the saved reading progress,
 * the reading history and the stub server's coin balance. The reader test's steps build on one
 * another: a chapter bought in one step is where a later `-1` start resumes. Balances are read
 * from the shared `Constants.UserInfo` only after `refreshMoney` has been waited for.
 */
package com.bratalix.plamreading;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bratalix.plamreading.activity.book.BookChaptersActivity;
import com.bratalix.plamreading.activity.book.BookListDetailActivity;
import com.bratalix.plamreading.activity.book.ReadActivity;
import com.bratalix.plamreading.activity.book.SpecialTopicActivity;
import com.bratalix.plamreading.activity.system.PayActivity;
import com.bratalix.plamreading.bean.ReadHistoryBean;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.read.manager.SettingManager;
import com.bratalix.plamreading.utils.SQLUtils;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The screens of issue 6, each started the way its callers start it.
 */
public class ScreensTest extends AppTestCase {

    @Test
    public void readerReadsKeepsProgressAndBuys() throws Exception {
        String uid = loginVisitor();
        ReadActivity reader = start(ReadActivity.class, readIntent("1001", -1));
        assertTrue(waitUntil(() -> screenText(reader).contains("青山脚下有一条小溪")));
        assertTrue(screenText(reader).contains("第一章 山脚的旧剑"));

        reader.findViewById(R.id.read_next_tv).performClick();
        assertTrue(waitUntil(() -> screenText(reader).contains("第二章 剑说的话")));
        // Element 0 of the saved progress reads 1 after moving to the second chapter, so chapters
        // count from zero.
        assertEquals(1, SettingManager.getInstance().getReadProgress("1001")[0]);
        boolean inHistory = false;
        // Scans every history row rather than assuming an order; `|=` keeps the flag true once any
        // row is book 1001.
        for (ReadHistoryBean bean : SQLUtils.selectReadHistory()) {
            inHistory |= "1001".equals(bean.getB_id());
        }
        assertTrue(inHistory);

        // the third chapter costs 10 coins: with 5 the pay screen is offered, with 100 it is bought and shown
        StubServer.setCoins(uid, 5);
        PublicApiUtils.refreshMoney(reader);
        // The balance refresh answers asynchronously, so this waits for 5 to reach
        // `Constants.UserInfo` before the chapter is picked; otherwise the reader could still
        // judge by the old balance.
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getBi() == 5));
        // picked in the table of contents
        reader.findViewById(R.id.read_toc_tv).performClick();
        // The click only records an intent; starting the contents screen from that intent hands it
        // the reader's book.
        BookChaptersActivity toc = start(BookChaptersActivity.class, started(reader));
        ViewPager pager = (ViewPager) toc.findViewById(R.id.book_chapter_vp);
        ((ListView) pager.getChildAt(0)).performItemClick(null, 2, 0);
        // Position 2 of the first page is the third chapter. At 10 coins it costs more than the
        // balance of 5, so the reader shows the top-up offer instead of the text.
        assertTrue(waitUntil(() -> screenText(reader).contains("余额不足，去充值")));
        reader.findViewById(R.id.read_buy_tv).performClick();
        // With too few coins the buy button leads to the pay screen.
        assertEquals(PayActivity.class.getName(), started(reader).getComponent().getClassName());
        StubServer.setCoins(uid, 100);
        PublicApiUtils.refreshMoney(reader);
        assertTrue(waitUntil(() -> Constants.UserInfo.getResult().getBi() == 100));
        // Once the balance reaches 100, the same button offers the purchase at its price of 10.
        assertTrue(screenText(reader).contains("购买本章（10书币）"));
        reader.findViewById(R.id.read_buy_tv).performClick();
        assertTrue(waitUntil(() -> screenText(reader).contains("挥到第一百次的时候")));
        // 100 − 10 = 90 on the stub server: the chapter was charged exactly once.
        assertEquals(90, StubServer.coins(uid));

        // -1 continues where the reading stopped; a reader of another book lists and moves to its own chapters only
        ReadActivity other = start(ReadActivity.class, readIntent("2002", 0));
        assertTrue(waitUntil(() -> screenText(other).contains("第一章 新来的宫女")));
        // Started with `-1`, book 1001 resumes at the third chapter, where the purchase left its
        // progress.
        ReadActivity again = start(ReadActivity.class, readIntent("1001", -1));
        assertTrue(waitUntil(() -> screenText(again).contains("第三章 第一百次")));
        other.findViewById(R.id.read_toc_tv).performClick();
        BookChaptersActivity otherToc = start(BookChaptersActivity.class, started(other));
        assertTrue(screenText(otherToc).contains("第二章 柳下的约定"));
        ((ListView) ((ViewPager) otherToc.findViewById(R.id.book_chapter_vp)).getChildAt(0)).performItemClick(null, 1, 0);
        // Also waits for the 1001 reader's progress dialog to close, so the next check sees a
        // settled screen.
        assertTrue(waitUntil(() -> screenText(other).contains("第二章 柳下的约定") && !again.progressDialog.isShowing()));
        // Picking a chapter in book 2002's list moves only that reader; the 1001 reader stays on
        // its own chapter.
        assertTrue(screenText(again).contains("第三章 第一百次"));
    }

    @Test
    public void topicsOpenInTheListDetail() {
        SpecialTopicActivity topics = start(SpecialTopicActivity.class, new Intent());
        assertTrue(waitUntil(() -> screenText(topics).contains("星辰大海")));
        ListView listView = (ListView) topics.findViewById(R.id.special_topic_lv);
        // Position 1 is the second topic; the click only records the intent checked next.
        listView.performItemClick(null, 1, 0);
        Intent intent = started(topics);
        assertEquals(BookListDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Starting the detail screen with the recorded intent passes on the chosen topic, whose
        // books then load.
        BookListDetailActivity detail = start(BookListDetailActivity.class, intent);
        assertTrue(waitUntil(() -> screenText(detail).contains("星港维修工")));
    }
}
