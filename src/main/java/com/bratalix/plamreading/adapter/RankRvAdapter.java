/*
 * Binds BookListItemBean entries to RecyclerView rows of item_book_city_rank_gv, showing a rank
 * number, cover, title, writer and intro. onCreateViewHolder inflates a row, and the ViewHolder
 * looks up its views once. onBindViewHolder fills them for a position and sets a click listener.
 * The listener puts the book id into the cleared MapUtils map and hands the map to
 * SkipActivityUtil with BookDetailActivity.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.book.BookDetailActivity;
import com.bratalix.plamreading.entity.BookListItemBean;
import com.bratalix.plamreading.utils.MapUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * One ranking, numbered from 1; a row opens the book detail.
 */
public class RankRvAdapter extends RecyclerView.Adapter<RankRvAdapter.ViewHolder> {
    private Context mContext;
    private List<BookListItemBean> mList;

    /**
     * The list is kept as given and read directly by getItemCount and onBindViewHolder, so after
     * changing it the caller must notify the adapter.
     */
    public RankRvAdapter(Context context, List<BookListItemBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_book_city_rank_gv, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BookListItemBean book = mList.get(position);
        // The rank comes from the position, not from the data: position 0 shows "1" and position 9
        // shows "10".
        holder.rankTv.setText(String.valueOf(position + 1));
        ImageByGlide.setImage(mContext, book.getPic(), holder.bookCover);
        holder.bookName.setText(book.getTitle());
        holder.bookWriter.setText(book.getContact());
        holder.bookIntro.setText(book.getIntro());
        // Set on every bind, so a reused holder opens the book it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The shared map is cleared so keys from earlier taps are not passed along with
                // BOOK_ID.
                MapUtils.clean();
                MapUtils.getMap().put(BookDetailActivity.BOOK_ID, book.getId());
                SkipActivityUtil.DoSkipToActivityByClass(mContext, BookDetailActivity.class, MapUtils.getMap());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, and the list must not be null.
        return mList.size();
    }

    /**
     * Finds the five row views once for each created holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView rankTv;
        ImageView bookCover;
        TextView bookName;
        TextView bookWriter;
        TextView bookIntro;

        ViewHolder(View itemView) {
            super(itemView);
            rankTv = (TextView) itemView.findViewById(R.id.rank_tv);
            bookCover = (ImageView) itemView.findViewById(R.id.book_cover);
            bookName = (TextView) itemView.findViewById(R.id.book_name);
            bookWriter = (TextView) itemView.findViewById(R.id.book_writer);
            bookIntro = (TextView) itemView.findViewById(R.id.book_intro);
        }
    }
}
