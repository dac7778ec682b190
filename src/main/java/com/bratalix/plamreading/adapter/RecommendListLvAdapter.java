/*
 * Binds comment beans to rows of item_recommend_list_lv, each with a round avatar, a name from the
 * overridable getName, emoji-parsed text, a relative time, and like and reply counts. getView
 * recycles rows through a tagged ViewHolder and chooses the like colour and icon from is_laud.
 * Only the like count has a click listener: it posts through PublicApiUtils.postLike with the
 * comment id, or shows a toast when the comment is already liked. Nothing in this adapter changes
 * is_laud or the count. PersonInfoVpAdapter also calls getView directly to build rows without a
 * list view.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.BookRecommendEntity;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.TimeUtils;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.emojiUtils.EmotionsParser;
import com.bratalix.plamreading.utils.emojiUtils.SpannableStringTool;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Comment rows: avatar, name, text with emoji, time, likes and replies. A tap on the like count
 * posts the like; the screen raises the count when event 19001 comes back.
 */
public class RecommendListLvAdapter extends ArrayAdapter<BookRecommendEntity.ResultBean.CommentListBean> {
    /**
     * Resource 0 is never used for inflation; getView always inflates item_recommend_list_lv.
     */
    public RecommendListLvAdapter(@NonNull Context context, List<BookRecommendEntity.ResultBean.CommentListBean> objects) {
        super(context, 0, objects);
    }

    /**
     * ctime must parse as a long, or Long.parseLong throws NumberFormatException. For example,
     * "120" becomes 120000 ms before TimeUtils.getSpaceTime formats it with the MM-dd HH:mm
     * pattern.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_recommend_list_lv, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.content = (TextView) convertView.findViewById(R.id.recommend_content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.like = (TextView) convertView.findViewById(R.id.like);
            holder.reply = (TextView) convertView.findViewById(R.id.reply);
            // The tag keeps the holder, so a recycled row skips the six findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the like listener below can capture this comment.
        final BookRecommendEntity.ResultBean.CommentListBean bean = getItem(position);
        ImageByGlide.setCircleImage(getContext(), bean.getPic(), holder.avatar, 0);
        // Goes through getName, so a subclass can change the shown name without copying getView.
        holder.name.setText(getName(bean));
        // cont is shown through SpannableStringTool.parseStatusString, not as plain text, with an
        // EmotionsParser built from the same context.
        holder.content.setText(SpannableStringTool.parseStatusString(bean.getCont(), getContext(), new EmotionsParser(getContext())));
        // ctime is in seconds
        holder.time.setText(TimeUtils.getSpaceTime(Long.parseLong(bean.getCtime()) * 1000, "MM-dd HH:mm"));
        holder.like.setText(bean.getLaud());
        holder.reply.setText(bean.getReply_num());
        Drawable drawable;
        // Only exactly 1 counts as liked; any other value gets the grey colour and the dont_like
        // icon.
        if (bean.getIs_laud() == 1) {
            holder.like.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.like);
        } else {
            holder.like.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.dont_like);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.like.setCompoundDrawables(drawable, null, null, null);
        // Replaced on every bind, so a tap on a recycled row acts on the comment it now shows.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // is_laud is read from the bean when the tap happens.
                if (bean.getIs_laud() == 1) {
                    ToastUtils.showToast("已经点过赞了");
                } else {
                    PublicApiUtils.postLike(bean.getId());
                }
            }
        });
        return convertView;
    }

    /**
     * The name shown on a row; subclasses may add to it.
     */
    String getName(BookRecommendEntity.ResultBean.CommentListBean bean) {
        // By default the bean's name is returned unchanged.
        return bean.getName();
    }

    /**
     * The six views of one comment row, cached per inflated row.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView content;
        TextView time;
        TextView like;
        TextView reply;
    }
}
