/*
 * Inflates one row per category, binds the category name, and sets a new click listener on each
 * bind. When the row is tapped, the listener reads the holder's current adapter position and
 * passes that index and the matching list entry to the OnItemClickListener. If no listener has
 * been set, taps do nothing.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.ClassEntity;
import com.bratalix.plamreading.publics.OnItemClickListener;
import com.bratalix.plamreading.utils.ViewsUtils;

import java.util.List;

/**
 * Category names of one channel; a tap hands the category to the listener.
 */
public class ClassifyRvAdapter extends RecyclerView.Adapter<ClassifyRvAdapter.ViewHolder> {
    private Context mContext;
    private List<ClassEntity.ResultBean.ListBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public ClassifyRvAdapter(Context context, List<ClassEntity.ResultBean.ListBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so the layout params from the item XML take
        // effect, but it is not attached, because RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_classify_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(mList.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (mOnItemClickListener != null) {
                    // The position is read at tap time from the holder, not taken from
                    // onBindViewHolder, so it stays correct after items above it are inserted or
                    // removed without a rebind.
                    int pos = holder.getAdapterPosition();
                    mOnItemClickListener.item(pos, mList.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is held by reference; the caller must notify the adapter after it changes the
        // list.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.classify_name);
        }
    }
}
