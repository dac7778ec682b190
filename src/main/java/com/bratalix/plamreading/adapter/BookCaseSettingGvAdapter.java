/*
 * Shows the bookshelf as a grid in which each cell can be toggled as selected, and keeps the
 * selected positions in an integer list. getView marks a cell selected when its position is in
 * that list, recording the state as a tag of 1 or 0 on the check icon. A click reads that tag,
 * flips the icon, the background and the list entry, then reports the whole list to the listener.
 * addAll and cancelAll rewrite the list in one step and redraw the grid, and callers may swap in
 * or read the list.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.BaseBookEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.ArrayList;
import java.util.List;

public class BookCaseSettingGvAdapter extends ArrayAdapter<BaseBookEntity> {
    public BookCaseSettingGvAdapter(@NonNull Context context, int resource, List<BaseBookEntity> objects) {
        super(context, resource, objects);
    }

    /**
     * Holds adapter positions, not books, so an entry points at the right book only while the item
     * order is unchanged.
     */
    private List<Integer> selectored = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so later clicks and addAll or cancelAll change the caller's
     * list too.
     */
    public void setSelectored(List<Integer> selectored) {
        this.selectored = selectored;
    }

    public List<Integer> getSelectored() {
        return selectored;
    }

    public void setOnSelectorListener(OnSelectorListener onSelectorListener) {
        mOnSelectorListener = onSelectorListener;
    }

    /**
     * May stay null; each notification below checks it first.
     */
    private OnSelectorListener mOnSelectorListener;

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BookCaseItemViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_case_setting_gv_layout, null);
            holder = new BookCaseItemViewHolder();
            holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            layoutParams.width = Constants.CoverWidth;
            layoutParams.height = Constants.CoverHeight;
            holder.bookCover.setLayoutParams(layoutParams);
            holder.bgIv = (ImageView) convertView.findViewById(R.id.book_cover_bg);
            holder.selectorIv = (ImageView) convertView.findViewById(R.id.is_selector);
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            convertView.setTag(holder);
        } else {
            holder = (BookCaseItemViewHolder) convertView.getTag();
        }
        final BookCaseItemViewHolder itemHolder = holder;
        BaseBookEntity book = getItem(position);
        ImageByGlide.setImage(getContext(), book.getPic(), holder.bookCover);
        holder.bookName.setText(book.getTitle());
        // Resets the cell to unselected first, because a recycled cell may still show the previous
        // position's selection.
        holder.selectorIv.setImageResource(R.drawable.book_download_unselected);
        holder.selectorIv.setTag(0);
        holder.bgIv.setVisibility(View.GONE);
        if (!selectored.isEmpty()) {
            LogUtils.d(selectored.toString());
            // Linear scan of the selected positions. For example, with the list [2, 5] the cell at
            // position 5 matches on the second entry and is shown selected.
            for (int i = 0; i < selectored.size(); i++) {
                if (position == selectored.get(i)) {
                    holder.bgIv.setVisibility(View.VISIBLE);
                    holder.selectorIv.setImageResource(R.drawable.book_download_selected);
                    holder.selectorIv.setTag(1);
                    break;
                }
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The icon's tag holds the cell's current state, set during binding, so the click
                // need not search the list.
                if ((int) itemHolder.selectorIv.getTag() == 1) {
                    itemHolder.selectorIv.setTag(0);
                    itemHolder.bgIv.setVisibility(View.GONE);
                    itemHolder.selectorIv.setImageResource(R.drawable.book_download_unselected);
                    // The Integer cast makes remove drop the entry equal to position. With an int
                    // it would remove by index, so with the list [3, 7], removing position 3 would
                    // ask for index 3 and throw.
                    selectored.remove((Integer) position);
                } else {
                    itemHolder.selectorIv.setTag(1);
                    itemHolder.bgIv.setVisibility(View.VISIBLE);
                    itemHolder.selectorIv.setImageResource(R.drawable.book_download_selected);
                    selectored.add(position);
                }
                if (mOnSelectorListener != null) {
                    mOnSelectorListener.selectorListChange(selectored);
                }
            }
        });
        return convertView;
    }

    /**
     * Selects every row by refilling the list with 0 up to getCount minus 1. For example, 4 books
     * give [0, 1, 2, 3]. It then notifies the listener and redraws so that bound cells pick up the
     * new state.
     */
    public void addAll() {
        selectored.clear();
        for (int i = 0; i < getCount(); i++) {
            selectored.add(i);
        }
        if (mOnSelectorListener != null) {
            mOnSelectorListener.selectorListChange(selectored);
        }
        notifyDataSetChanged();
    }

    public void cancelAll() {
        selectored.clear();
        if (mOnSelectorListener != null) {
            mOnSelectorListener.selectorListChange(selectored);
        }
        notifyDataSetChanged();
    }

    public interface OnSelectorListener {
        void selectorListChange(List<Integer> list);
    }

    static class BookCaseItemViewHolder {
        ImageView bgIv;
        ImageView selectorIv;
        ImageView bookCover;
        TextView bookName;
    }

}
