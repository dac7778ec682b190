/*
 * Builds the two profile pages by hand as vertical LinearLayouts: one from the comment list and
 * one from the book list of a PersonalInfoEntity. Instead of attaching the list adapters to
 * ListViews, instantiateItem calls getView on RecommendListLvAdapter or TypeFreeLvAdapter for
 * every item with no recycled view and stacks the returned rows. Each page is added to the
 * container and then registered with the CustomViewpager under its position. destroyItem removes
 * it again.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratalix.plamreading.activity.personal.RecommendDetailActivity;
import com.bratalix.plamreading.custom_views.CustomViewpager;
import com.bratalix.plamreading.entity.BookRecommendEntity;
import com.bratalix.plamreading.entity.PersonalInfoEntity;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;

import java.util.List;

/**
 * The two pages of a user's profile: "动态" lists the user's comments, "书籍" the user's books.
 * Rows are laid out in full, since the pager sits in a scroll view and takes its page's height.
 */
public class PersonInfoVpAdapter extends PagerAdapter {
    private Context mContext;
    private PersonalInfoEntity mEntity;
    private CustomViewpager mViewPager;

    /**
     * The entity is read each time a page is built, so a rebuilt page reflects its current
     * contents.
     */
    public PersonInfoVpAdapter(Context context, PersonalInfoEntity entity, CustomViewpager viewPager) {
        mContext = context;
        mEntity = entity;
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Fixed at two pages: position 0 is the comment page and any other position is the book
        // page.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so an identity check matches what instantiateItem
        // returned.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        if (position == 0) {
            // getResult() must be non-null here and on the book page, since both dereference it
            // without a check.
            final List<BookRecommendEntity.ResultBean.CommentListBean> comments = mEntity.getResult().getComment_list();
            // A null list and an empty list both lead to a single centred placeholder text instead
            // of rows.
            if (comments == null || comments.isEmpty()) {
                page.addView(emptyText("暂无动态"));
            } else {
                // Used only to produce rows. Because convertView is null below, each call inflates
                // a new row with its own holder.
                RecommendListLvAdapter adapter = new RecommendListLvAdapter(mContext, comments);
                for (int i = 0; i < adapter.getCount(); i++) {
                    final BookRecommendEntity.ResultBean.CommentListBean bean = comments.get(i);
                    View row = adapter.getView(i, null, page);
                    // RecommendListLvAdapter puts its own listener only on the like count, so this
                    // row listener and the like tap work side by side.
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewsUtils.setViewNotDoubleClick(v);
                            MapUtils.clean();
                            // The whole comment bean goes to RecommendDetailActivity under the key
                            // "bean", after the shared map is cleared.
                            MapUtils.getMap().put("bean", bean);
                            SkipActivityUtil.DoSkipToActivityByClass(mContext, RecommendDetailActivity.class, MapUtils.getMap());
                        }
                    });
                    page.addView(row);
                }
            }
        } else {
            if (mEntity.getResult().getBook_list() == null || mEntity.getResult().getBook_list().isEmpty()) {
                page.addView(emptyText("暂无书籍"));
            } else {
                // Book rows open the book detail themselves
                TypeFreeLvAdapter adapter = new TypeFreeLvAdapter(mContext, 0, mEntity.getResult().getBook_list());
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Each call gets a null convertView, so no row view is shared between
                    // positions.
                    page.addView(adapter.getView(i, null, page));
                }
            }
        }
        container.addView(page);
        // Registers the page with the CustomViewpager under its position; both pages pass through
        // here.
        mViewPager.setObjectForPosition(page, position);
        return page;
    }

    private TextView emptyText(String text) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        // 30 dp above and below, converted to pixels by DpiUtils, give the placeholder some height
        // on an otherwise empty page.
        textView.setPadding(0, DpiUtils.dipTopx(30), 0, DpiUtils.dipTopx(30));
        textView.setText(text);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page built in instantiateItem; if that position comes back, the page is
        // built again from mEntity.
        container.removeView((View) object);
    }
}
