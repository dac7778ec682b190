/*
 * Builds a fresh ImageView for each banner entry when the ViewPager asks for a page, and removes
 * it when the pager drops that page. A tap on a banner first reports optional statistics and an
 * optional analytics event. It then puts the entry's book id into the map from MapUtils and starts
 * BookDetailActivity with that map. The statistics pair and the analytics action are set after
 * construction and are read only when a tap happens, so they can be set before or after the pages
 * exist.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.entity.BookCityEntity;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Banner pager of the book city: one picture per banner, a tap opens the book it names.
 */
public class BookCityVpAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Held by reference and not copied; getCount reads its size on each call, so the caller must
     * call notifyDataSetChanged after changing the list.
     */
    private List<BookCityEntity.ResultBean.A1Bean> mList;

    public BookCityVpAdapter(Context context, List<BookCityEntity.ResultBean.A1Bean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * A value of -1 in either field means no statistics are sent. Both fields must be set through
     * setSTATISTICS before a tap reports anything.
     */
    private int ptype = -1;
    private int offset_id = -1;

    public void setSTATISTICS(int ptype, int offset_id) {
        this.ptype = ptype;
        this.offset_id = offset_id;
    }

    private String umengAction;

    public void setUmengAction(String umengAction) {
        this.umengAction = umengAction;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Pages are rebuilt on notifyDataSetChanged, since the fragment refills the same list
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The entry is final so the click listener keeps this page's entry instead of reading the
        // list again at tap time.
        final BookCityEntity.ResultBean.A1Bean bean = mList.get(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageByGlide.setImage(mContext, bean.getPic(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (ptype != -1 && offset_id != -1) {
                    PublicApiUtils.STATISTICS(ptype, offset_id, bean.getId());
                }
                if (!TextUtils.isEmpty(umengAction)) {
                    MobclickAgent.onEvent(mContext, umengAction);
                }
                // The map is cleared first so that keys left from an earlier navigation are not
                // passed to the detail screen.
                MapUtils.clean();
                MapUtils.getMap().put(BookDetailActivity.BOOK_ID, bean.getId());
                SkipActivityUtil.DoSkipToActivityByClass(mContext, BookDetailActivity.class, MapUtils.getMap());
            }
        });
        // The same view is added to the container and returned as the page key; isViewFromObject
        // matches the two by identity, and destroyItem removes this same object.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
