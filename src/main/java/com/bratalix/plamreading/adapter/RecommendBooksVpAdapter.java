/*
 * Feeds a ViewPager with book pages built from a list of BaseBookEntity. getCount reports
 * Integer.MAX_VALUE for any non-empty list, and instantiateItem maps each position back onto the
 * list with a modulo, so the same book appears on many pages. Each page is inflated fresh, added
 * to the container and removed again in destroyItem. A tap reports to PublicApiUtils.STATISTICS
 * only after setSTATISTICS has supplied both values, then opens the book detail.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.entity.BaseBookEntity;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Endless banner of recommended books on the shelf: page n shows book n modulo the list size; a
 * tap opens the book detail.
 */
public class RecommendBooksVpAdapter extends PagerAdapter {
    private Context mContext;
    private List<BaseBookEntity> mList;

    /**
     * The list is kept as given and read on every getCount and instantiateItem, so changes to it
     * take effect on the next notifyDataSetChanged.
     */
    public RecommendBooksVpAdapter(Context context, List<BaseBookEntity> list) {
        mContext = context;
        mList = list;
    }

    /**
     * -1 means unset. The statistics call is skipped while either value is still -1.
     */
    private int ptype = -1;
    private int offset_id = -1;

    /**
     * Both values are kept until the next call; they apply to taps on every page, including pages
     * already built.
     */
    public void setSTATISTICS(int ptype, int offset_id) {
        this.ptype = ptype;
        this.offset_id = offset_id;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages, which also keeps instantiateItem from taking a modulo by
        // zero.
        return mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Pages are rebuilt on notifyDataSetChanged, since the shelf refills the same list
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 books, positions 0, 3 and 6 all show book 0, and position 7 shows book 1.
        final BaseBookEntity book = mList.get(position % mList.size());
        View view = View.inflate(mContext, R.layout.item_recommend_books_vp, null);
        ImageByGlide.setImage(mContext, book.getPic(), (ImageView) view.findViewById(R.id.book_cover));
        ((TextView) view.findViewById(R.id.book_name)).setText(book.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // Sent before the jump, with the id of the book on this page.
                if (ptype != -1 && offset_id != -1) {
                    PublicApiUtils.STATISTICS(ptype, offset_id, book.getId());
                }
                MapUtils.clean();
                MapUtils.getMap().put(BookDetailActivity.BOOK_ID, book.getId());
                SkipActivityUtil.DoSkipToActivityByClass(mContext, BookDetailActivity.class, MapUtils.getMap());
            }
        });
        // The page must be added to the container before it is returned; destroyItem removes the
        // same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
