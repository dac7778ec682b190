/*
 * Supplies a pager, two pages by default, whose first page lists the book's chapters and whose
 * other pages list its bookmarks. instantiateItem builds each page fresh: a ListView with the
 * matching adapter, or a centred TextView when that list is null or empty. The created view is
 * both added to the container and returned as the page key, so isViewFromObject compares by
 * identity and destroyItem removes that same view. Row taps go to one listener, split into chapter
 * and bookmark callbacks by page.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.BookChaptersEntity;
import com.bratalix.plamreading.read.bean.support.BookMark;
import com.bratalix.plamreading.read.ui.adapter.BookMarkAdapter;
import com.bratalix.plamreading.read.ui.adapter.TocListAdapter;
import com.bratalix.plamreading.utils.DpiUtils;

import java.util.List;

public class BookChapterVpAdapter extends PagerAdapter {


    private Context mContext;
    private List<BookChaptersEntity.BookChapterBean> mChapterBeanList;
    private List<BookMark> mMarkList;
    private String mBookId;
    private int mCurId;

    public BookChapterVpAdapter(Context context, List<BookChaptersEntity.BookChapterBean> list, List<BookMark> markList, String bookId, int curId) {
        mContext = context;
        mChapterBeanList = list;
        mMarkList = markList;
        mBookId = bookId;
        mCurId = curId;
    }

    /**
     * Page count, 2 unless setCount changes it; every page after the first shows bookmarks.
     */
    int count = 2;

    public void setCount(int count) {
        this.count = count;
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Page 0 lists the chapters, any other page lists the bookmarks
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final ListView listView = new ListView(mContext);
        final TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        listView.setDivider(ContextCompat.getDrawable(mContext, R.drawable.dr_divider));
        // Half of one dp in pixels, truncated by integer division; for example, 3 px becomes 1.
        listView.setDividerHeight(DpiUtils.dipTopx(1.0F) / 2);
        if (position == 0) {
            if (mChapterBeanList != null && !mChapterBeanList.isEmpty()) {
                listView.setAdapter(new TocListAdapter(mContext, mChapterBeanList, mBookId, mCurId));
                // mCurId serves as the row position to scroll to, so it is expected to match an
                // index in mChapterBeanList.
                listView.setSelection(mCurId);
            } else {
                textView.setText("没有章节");
                container.addView(textView);
                // The placeholder is returned before any click listener is set, so an empty page
                // has no taps to report.
                return textView;
            }
        } else {
            if (mMarkList != null && !mMarkList.isEmpty()) {
                listView.setAdapter(new BookMarkAdapter(mContext, mMarkList));
            } else {
                textView.setText("没有书签");
                container.addView(textView);
                return textView;
            }
        }
        container.addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (mOnItemClickListener != null) {
                    if (position == 0) {
                        mOnItemClickListener.ChapterClick(pos);
                    } else {
                        mOnItemClickListener.MarkClick(pos);
                    }
                }
            }
        });
        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnItemClickListener {
        void ChapterClick(int pos);

        void MarkClick(int pos);
    }


    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
