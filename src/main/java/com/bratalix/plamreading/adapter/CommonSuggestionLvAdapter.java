/*
 * Shows one row per question, with the answer found at the same index in the second array. Rows
 * are recycled through a ViewHolder tag and rebound to both texts on every call.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratalix.plamreading.R;

/**
 * Common questions, each with its answer below it; the two arrays are paired by index.
 */
public class CommonSuggestionLvAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mQuestions;
    private String[] mAnswers;

    public CommonSuggestionLvAdapter(Context context, String[] questions, String[] answers) {
        mContext = context;
        mQuestions = questions;
        mAnswers = answers;
    }

    @Override
    public int getCount() {
        // The count comes from the questions array alone. The answers array must be at least as
        // long, or the answer lookup in getView throws ArrayIndexOutOfBoundsException.
        return mQuestions.length;
    }

    @Override
    public Object getItem(int position) {
        return mQuestions[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, since the arrays have no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_common_suggestion_lv, null);
            holder = new ViewHolder();
            holder.question = (TextView) convertView.findViewById(R.id.question_tv);
            holder.answer = (TextView) convertView.findViewById(R.id.answer_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.question.setText(mQuestions[position]);
        holder.answer.setText(mAnswers[position]);
        return convertView;
    }

    static class ViewHolder {
        TextView question;
        TextView answer;
    }
}
