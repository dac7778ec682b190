/*
 * Bottom view for the tkrefreshlayout library that shows one fixed, centred line of text with 15
 * dp padding on every side. getView returns the frame itself. All pull, animation, finish and
 * reset callbacks are empty, so the view never changes while the user drags.
 */
package com.bratalix.plamreading.custom_views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.DpiUtils;

public class BottomRefreshView extends FrameLayout implements IBottomView {
    private Context mContext;
    private TextView mBottomView;

    public BottomRefreshView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Called only from the single-argument constructor. With no constructor taking an
     * AttributeSet, the view can be created in code but not inflated from XML.
     */
    private void init() {
        mBottomView = new TextView(mContext);
        mBottomView.setTextSize(14);
        mBottomView.setTextColor(ContextCompat.getColor(mContext, R.color.md_grey_800));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mBottomView.setLayoutParams(params);
        mBottomView.setGravity(Gravity.CENTER);
        int dipTopx = DpiUtils.dipTopx(15);
        mBottomView.setPadding(dipTopx, dipTopx, dipTopx, dipTopx);
        mBottomView.setText("已经全部加载完毕");
        addView(mBottomView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void reset() {

    }
}
