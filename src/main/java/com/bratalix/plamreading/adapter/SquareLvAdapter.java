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
import android.widget.ListView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.SquareListEntity;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.emojiUtils.EmotionsParser;
import com.bratalix.plamreading.utils.emojiUtils.SpannableStringTool;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Comment square: who commented, the comment, its likes and the book it is about. A tap on the
 * likes posts a like; the screen then calls updataView for the row.
 */
public class SquareLvAdapter extends ArrayAdapter<SquareListEntity.ResultBean> {
    public SquareLvAdapter(@NonNull Context context, List<SquareListEntity.ResultBean> objects) {
        super(context, 0, objects);
    }

    /**
     * Redraws the likes of the row at position, if it is on screen.
     */
    public void updataView(int position, ListView listView, SquareListEntity.ResultBean bean) {
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (view != null && view.getTag() != null) {
            setLike(((ViewHolder) view.getTag()).like, bean);
        }
    }

    private void setLike(TextView like, final SquareListEntity.ResultBean bean) {
        like.setText(String.valueOf(bean.getLaud()));
        Drawable drawable;
        if (bean.getIs_laud() == 1) {
            like.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.like);
        } else {
            like.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.dont_like);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        like.setCompoundDrawables(drawable, null, null, null);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (bean.getIs_laud() == 1) {
                    ToastUtils.showToast("已经点过赞了");
                } else {
                    PublicApiUtils.postLike(String.valueOf(bean.getId()));
                }
            }
        });
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_square_lv, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.content = (TextView) convertView.findViewById(R.id.recommend_content);
            holder.like = (TextView) convertView.findViewById(R.id.like);
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.bookWriter = (TextView) convertView.findViewById(R.id.book_writer);
            holder.readers = (TextView) convertView.findViewById(R.id.reader_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SquareListEntity.ResultBean bean = getItem(position);
        holder.name.setText(bean.getName());
        holder.content.setText(SpannableStringTool.parseStatusString(bean.getCont(), getContext(), new EmotionsParser(getContext())));
        setLike(holder.like, bean);
        ImageByGlide.setImage(getContext(), bean.getG_book().getPic(), holder.bookCover);
        holder.bookName.setText(bean.getG_book().getTitle());
        holder.bookWriter.setText(bean.getG_book().getAuthor());
        holder.readers.setText(bean.getG_book().getSums() + "人在读");
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView content;
        TextView like;
        ImageView bookCover;
        TextView bookName;
        TextView bookWriter;
        TextView readers;
    }
}
