package com.bratalix.plamreading.custom_views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that shows a few lines while collapsed and all of it when expanded; a tap switches.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private boolean mCollapsed;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Sets the text, collapsed when collapsed is true.
     */
    public void setText(CharSequence text, boolean collapsed) {
        setText(text);
        setCollapsed(collapsed);
    }

    @Override
    public void onClick(View v) {
        setCollapsed(!mCollapsed);
    }

    private void setCollapsed(boolean collapsed) {
        mCollapsed = collapsed;
        if (collapsed) {
            setMaxLines(COLLAPSED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }
}
