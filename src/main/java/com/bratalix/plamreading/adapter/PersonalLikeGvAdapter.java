/*
 * Shows category cells whose selected state mirrors a list of liked category ids, without changing
 * that list itself. A tap only reports the id to OnChoiceListener: choiceId when the id is not yet
 * liked, and cancel when it is. A cell's selected state changes only after setLikes supplies a
 * list and triggers a redraw.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.entity.ClassListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories to like; chosen ones are shown selected. A tap asks the listener to choose or drop
 * the category, and the screen hands the new choices back through setLikes.
 */
public class PersonalLikeGvAdapter extends ArrayAdapter<ClassListEntity.ResultBean.ListBean> {
    public PersonalLikeGvAdapter(@NonNull Context context, int resource, List<ClassListEntity.ResultBean.ListBean> objects) {
        super(context, resource, objects);
    }

    /**
     * Tap callbacks; the implementer decides whether to change the liked ids and then calls
     * setLikes.
     */
    public interface OnChoiceListener {
        void choiceId(String id);

        void cancel(String id);
    }

    private OnChoiceListener mOnChoiceListener;
    /**
     * Starts empty so getView can call contains before setLikes is ever called.
     */
    private List<String> mLikes = new ArrayList<>();

    public void setOnChoiceListener(OnChoiceListener onChoiceListener) {
        mOnChoiceListener = onChoiceListener;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it show on the next redraw.
     * Passing null would make getView throw.
     */
    public void setLikes(List<String> likes) {
        mLikes = likes;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_personal_like_gv, null);
        }
        final ClassListEntity.ResultBean.ListBean bean = getItem(position);
        TextView nameTv = (TextView) convertView.findViewById(R.id.type_name);
        nameTv.setText(bean.getName());
        // Set on every bind, so a recycled cell drops the state of the category it showed before.
        nameTv.setSelected(mLikes.contains(bean.getId()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (mOnChoiceListener == null) {
                    return;
                }
                // Checks mLikes when the tap happens, not when the cell was bound, so a setLikes
                // call in between is taken into account.
                if (mLikes.contains(bean.getId())) {
                    mOnChoiceListener.cancel(bean.getId());
                } else {
                    mOnChoiceListener.choiceId(bean.getId());
                }
            }
        });
        return convertView;
    }
}
