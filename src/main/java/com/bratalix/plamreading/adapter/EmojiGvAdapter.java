/*
 * Shows one ImageView per drawable id in a grid. Each cell has a fixed height and a click listener
 * that is set again on every bind. A tap looks up the phrase at the cell's position through
 * EmotionsParser and passes it to the EmojiListener, if one is set.
 */
package com.bratalix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bratalix.plamreading.publics.EmojiListener;
import com.bratalix.plamreading.utils.DpiUtils;
import com.bratalix.plamreading.utils.emojiUtils.EmotionsParser;

import java.util.List;

/**
 * Emoji picker grid; a tap hands the emoji's phrase (such as "[/强]") to the listener.
 */
public class EmojiGvAdapter extends ArrayAdapter<Integer> {
    public EmojiGvAdapter(@NonNull Context context, int resource, List<Integer> objects) {
        super(context, resource, objects);
    }

    private EmojiListener mEmojiListener;

    public void setEmojiListener(EmojiListener emojiListener) {
        mEmojiListener = emojiListener;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The cast holds because this adapter only ever creates ImageViews, so any recycled view
        // is one.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(getContext());
            // The height is fixed at 40dp, converted to pixels, and the width fills the grid
            // column.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpiUtils.dipTopx(40)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Each item is a drawable resource id, set directly as the image.
        imageView.setImageResource(getItem(position));
        // The listener is replaced on every bind so that a recycled cell reports its new position;
        // position is final so the listener can capture it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmojiListener != null) {
                    // The phrase table and the drawable list are paired by index
                    mEmojiListener.StringByEmoji(EmotionsParser.getEmotionPhrase(position));
                }
            }
        });
        return imageView;
    }
}
