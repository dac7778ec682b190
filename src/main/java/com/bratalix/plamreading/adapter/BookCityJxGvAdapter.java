/*
 * Builds cards for featured topics, each with a title, an intro, a row of clickable tags and three
 * cover images. getView reuses cached child views through a holder, then rebuilds the tag row from
 * the topic's comma-separated tag string on every bind. Each tag becomes a small grey TextView
 * whose click clears the shared parameter map, fills it with the tag and opens the classify list
 * screen. Covers are loaded last through the Glide helper.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.ClassifyListForTypesOrTagsActivity;
import com.bratalix.plamreading.entity.TopicBean;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

public class BookCityJxGvAdapter extends ArrayAdapter<TopicBean> {
    public BookCityJxGvAdapter(@NonNull Context context, int resource, List<TopicBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BookCaseItemViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the item's root layout params are not applied at this
            // point.
            convertView = View.inflate(getContext(), R.layout.item_book_city_jx_layout, null);
            holder = new BookCaseItemViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.more_title_tv);
            holder.context = (TextView) convertView.findViewById(R.id.more_context_tv);
            holder.tagsLayout = (LinearLayout) convertView.findViewById(R.id.tags_layout);
            holder.bookCoverLeft = (ImageView) convertView.findViewById(R.id.more_img_left_iv);
            holder.bookCoverRight = (ImageView) convertView.findViewById(R.id.more_img_right_iv);
            holder.bookCoverMid = (ImageView) convertView.findViewById(R.id.more_img_mid_iv);
            convertView.setTag(holder);
        } else {
            holder = (BookCaseItemViewHolder) convertView.getTag();
        }
        TopicBean bean = getItem(position);
        // Title and intro are set on every bind so that a reused card never keeps old text.
        holder.title.setText(bean.getTitle());
        holder.context.setText(bean.getIntro());
        // Clearing before adding stops tags piling up each time a recycled card is bound again,
        // and leaves a topic with an empty tag string without the last topic's tags.
        holder.tagsLayout.removeAllViews();
        if (!TextUtils.isEmpty(bean.getTag())) {
            // split drops trailing empty strings. So "a,b" gives two tags, while "," or ",," gives
            // an empty array, which the length check then skips.
            String[] tags = bean.getTag().split(",");
            if (tags.length > 0) {
                for (final String tag : tags) {
                    TextView textView = new TextView(getContext());
                    // Text size is in scaled pixels, while the padding and margin below are raw
                    // pixels and do not scale with density.
                    textView.setTextSize(12);
                    textView.setPadding(10, 5, 10, 5);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_600));
                    textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_200));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = 10;
                    textView.setText(tag);
                    holder.tagsLayout.addView(textView, layoutParams);
                    // tag is final, so each listener keeps its own tag string.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewsUtils.setViewNotDoubleClick(v);
                            MapUtils.clean();
                            // type is fixed to the string "1", while typename and kw both receive
                            // the same tag text.
                            MapUtils.getMap().put("type", "1");
                            MapUtils.getMap().put("typename", tag);
                            MapUtils.getMap().put("kw", tag);
                            SkipActivityUtil.DoSkipToActivityByClass(getContext(), ClassifyListForTypesOrTagsActivity.class, MapUtils.getMap());

                        }
                    });
                }
            }
        }

        // pic1 goes to the left image, pic2 to the right and pic3 to the middle, following the
        // view ids rather than the field order.
        ImageByGlide.setImage(getContext(), bean.getPic1(), holder.bookCoverLeft);
        ImageByGlide.setImage(getContext(), bean.getPic2(), holder.bookCoverRight);
        ImageByGlide.setImage(getContext(), bean.getPic3(), holder.bookCoverMid);
        return convertView;
    }

    /**
     * Not static, so each holder keeps a reference to its adapter. It only caches views that are
     * found once per created card.
     */
    class BookCaseItemViewHolder {
        TextView title;
        TextView context;
        LinearLayout tagsLayout;
        ImageView bookCoverLeft;
        ImageView bookCoverRight;
        ImageView bookCoverMid;
    }
}
