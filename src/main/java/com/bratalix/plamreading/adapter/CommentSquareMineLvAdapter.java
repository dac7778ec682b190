/*
 * Recycles rows through a ViewHolder tag, and binds each entry's nested book (cover, title and
 * author), its reply count and its new-reply mark. The mark is shown or hidden on every bind. This
 * matters because a recycled row would otherwise keep the visibility left by the item it showed
 * before.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.CommentSquareMineEntity;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Books I have commented on: cover, title, author and the reply count, with a mark on books that
 * got new replies since the last visit.
 */
public class CommentSquareMineLvAdapter extends ArrayAdapter<CommentSquareMineEntity.ResultBean> {
    public CommentSquareMineLvAdapter(@NonNull Context context, List<CommentSquareMineEntity.ResultBean> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_comment_square_mine_lv, null);
            holder = new ViewHolder();
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.bookWriter = (TextView) convertView.findViewById(R.id.book_writer);
            holder.replyNum = (TextView) convertView.findViewById(R.id.reply_num);
            holder.updating = (TextView) convertView.findViewById(R.id.updating_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentSquareMineEntity.ResultBean bean = getItem(position);
        // The nested book object is read once for each field, so every entry must carry a non-null
        // book or this bind throws.
        ImageByGlide.setImage(getContext(), bean.getG_book().getPic(), holder.bookCover);
        holder.bookName.setText(bean.getG_book().getTitle());
        holder.bookWriter.setText(bean.getG_book().getAuthor());
        // The count is joined with the unit as text, so a reply total of 5 shows as "5条回复".
        holder.replyNum.setText(bean.getReply_totle() + "条回复");
        // Both branches set visibility, because the view may be recycled from a row whose mark was
        // showing. GONE also removes the mark's space from the layout.
        holder.updating.setVisibility(bean.isUpdating() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView bookCover;
        TextView bookName;
        TextView bookWriter;
        TextView replyNum;
        TextView updating;
    }
}
