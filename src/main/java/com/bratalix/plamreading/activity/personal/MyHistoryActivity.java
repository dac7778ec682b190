/*
 * Presents five history categories as rows of one shared item layout, each opening
 * HistoryListActivity. Every row click passes the clicked view to
 * ViewsUtils.setViewNotDoubleClick, then picks a numeric type (1–5) and a title by view id and
 * sends both as extras.
 */
package com.bratalix.plamreading.activity.personal;

import android.view.View;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;

public class MyHistoryActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public void setRootView() {
        initRootView(R.layout.activity_pay_histroy);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // Each of these ids points to an included row whose own child has the id item_title, so
        // the title is looked up inside each row, not across the whole activity.
        View pay_history = findViewById(R.id.pay_history);
        View buy_chapter_history = findViewById(R.id.buy_chapter_history);
        View buy_book_history = findViewById(R.id.buy_book_history);
        View play_tour_history = findViewById(R.id.play_tour_history);
        View buy_monthly_history = findViewById(R.id.buy_monthly_history);
        ((TextView) pay_history.findViewById(R.id.item_title)).setText("充值记录");
        ((TextView) buy_chapter_history.findViewById(R.id.item_title)).setText("购买章节");
        ((TextView) buy_book_history.findViewById(R.id.item_title)).setText("购买完本");
        ((TextView) play_tour_history.findViewById(R.id.item_title)).setText("打赏记录");
        ((TextView) buy_monthly_history.findViewById(R.id.item_title)).setText("包月记录");
        pay_history.setOnClickListener(this);
        buy_chapter_history.setOnClickListener(this);
        buy_book_history.setOnClickListener(this);
        play_tour_history.setOnClickListener(this);
        buy_monthly_history.setOnClickListener(this);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("充值消费记录");
    }

    @Override
    public void reLoadData() {
    }


    @Override
    public void onClick(View v) {
        // Called before the switch, so it runs for every row click.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.pay_history:
                // mMap comes from the base class and is shared across clicks, so it is cleared
                // before each use. Otherwise keys from an earlier click could ride along with the
                // new extras.
                mMap.clear();
                mMap.put("type", 1);
                mMap.put("title", "充值记录");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), HistoryListActivity.class, mMap);
                break;
            case R.id.buy_chapter_history:
                mMap.clear();
                mMap.put("type", 2);
                mMap.put("title", "购买章节");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), HistoryListActivity.class, mMap);
                break;
            case R.id.buy_book_history:
                mMap.clear();
                mMap.put("type", 3);
                // The title sent for type 3 is "整本购买", while the row itself is labelled "购买完本".
                mMap.put("title", "整本购买");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), HistoryListActivity.class, mMap);
                break;
            case R.id.play_tour_history:
                mMap.clear();
                mMap.put("type", 4);
                mMap.put("title", "打赏记录");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), HistoryListActivity.class, mMap);
                break;
            case R.id.buy_monthly_history:
                mMap.clear();
                mMap.put("type", 5);
                mMap.put("title", "包月记录");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), HistoryListActivity.class, mMap);
                break;
        }

    }
}
