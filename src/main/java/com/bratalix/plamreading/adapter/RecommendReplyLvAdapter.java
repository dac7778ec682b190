/*
 * Binds the reply beans of one comment to rows of item_recommend_reply_lv, showing the replier's
 * rname, emoji-parsed content, a relative time and the like count. getView recycles rows through a
 * tagged ViewHolder and chooses the like colour and icon from is_laud. The like count's listener
 * either posts through PublicApiUtils.postLike with the reply id and true, or shows a toast when
 * the reply is already liked. Nothing here updates the bean.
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
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.RecommendDetailEntity;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.TimeUtils;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.emojiUtils.EmotionsParser;
import com.bratalix.plamreading.utils.emojiUtils.SpannableStringTool;

import java.util.List;

/**
 * Replies to one comment: who replied, the text with emoji, time and likes. A tap on the like
 * count posts a like for the reply; the screen raises the count on event 19001.
 */
public class RecommendReplyLvAdapter extends ArrayAdapter<RecommendDetailEntity.ResultBean> {
    /**
     * The resource id only goes to ArrayAdapter; getView always inflates item_recommend_reply_lv
     * itself.
     */
    public RecommendReplyLvAdapter(@NonNull Context context, int resource, List<RecommendDetailEntity.ResultBean> objects) {
        super(context, resource, objects);
    }

    /**
     * ctime must parse as a long, or Long.parseLong throws NumberFormatException. For example,
     * "300" becomes 300000 ms before getSpaceTime formats it with the MM-dd HH:mm pattern.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_recommend_reply_lv, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.content = (TextView) convertView.findViewById(R.id.reply_content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.like = (TextView) convertView.findViewById(R.id.like);
            // The tag keeps the holder, so a recycled row skips the lookups in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the like listener below can capture this reply.
        final RecommendDetailEntity.ResultBean bean = getItem(position);
        // Reply rows show rname and, unlike comment rows, no avatar and no reply count.
        holder.name.setText(bean.getRname());
        // content is passed through SpannableStringTool.parseStatusString with an EmotionsParser,
        // the same way comment rows show their text.
        holder.content.setText(SpannableStringTool.parseStatusString(bean.getCont(), getContext(), new EmotionsParser(getContext())));
        // ctime is in seconds
        holder.time.setText(TimeUtils.getSpaceTime(Long.parseLong(bean.getCtime()) * 1000, "MM-dd HH:mm"));
        holder.like.setText(bean.getLaud());
        Drawable drawable;
        // Only exactly 1 counts as liked; any other value gets md_grey_400 and the dont_like icon.
        if (bean.getIs_laud() == 1) {
            holder.like.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.like);
        } else {
            holder.like.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.dont_like);
        }
        // setCompoundDrawables needs bounds on the drawable, so they are set to its intrinsic size
        // first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.like.setCompoundDrawables(drawable, null, null, null);
        // Replaced on every bind, so a recycled row likes the reply it now shows.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (bean.getIs_laud() == 1) {
                    ToastUtils.showToast("已经点过赞了");
                } else {
                    // This call passes true as a second argument, while comment rows call postLike
                    // with the id alone.
                    PublicApiUtils.postLike(bean.getId(), true);
                }
            }
        });
        return convertView;
    }

    /**
     * Cached views of one reply row, found once per inflated row.
     */
    static class ViewHolder {
        TextView name;
        TextView content;
        TextView time;
        TextView like;
    }
}
