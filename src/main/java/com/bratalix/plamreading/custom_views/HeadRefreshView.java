/*
 * Supplies the pull-to-refresh header for the refresh layout library. It shows a static frame
 * while the pull fraction is below 1.0 and switches to a frame animation once the fraction reaches
 * 1.0. The library drives it through the IHeaderView callbacks, and both pulling callbacks use the
 * same threshold.
 */
package com.bratalix.plamreading.custom_views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.utils.LogUtils;

/**
 * Describe 下拉刷新的头部
 */
public class HeadRefreshView extends FrameLayout implements IHeaderView {


    private ImageView mImageView;
    /**
     * Loaded once in init and shared by the pulling, releasing and refreshing callbacks.
     */
    private AnimationDrawable mAnimationDrawable;

    public HeadRefreshView(@NonNull Context context) {
        this(context, null);
    }

    public HeadRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadRefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The cast requires head_refrash_anim to be an animation list; any other drawable type
        // throws ClassCastException during construction.
        mAnimationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.head_refrash_anim);
        View rootView = View.inflate(getContext(), R.layout.head_refresh_layout, null);
        mImageView = (ImageView) rootView.findViewById(R.id.head_refresh_iv);
        // Inflated without a parent and then added, so the layout becomes this FrameLayout's only
        // child.
        addView(rootView);
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        LogUtils.d(fraction);
        // Below 1.0 (for example 0.6) the static frame shows; at 1.0 or more the animation runs.
        if(fraction < 1.0f){
            mImageView.setImageResource(R.drawable.popview_zd1);
        }else{
            mAnimationDrawable.start();
            mImageView.setImageDrawable(mAnimationDrawable);
        }

    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        if(fraction < 1.0f){
            mImageView.setImageResource(R.drawable.popview_zd1);
        }else{
            mAnimationDrawable.start();
            mImageView.setImageDrawable(mAnimationDrawable);
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        mAnimationDrawable.start();
        mImageView.setImageDrawable(mAnimationDrawable);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        // No closing animation runs, and the end listener is called at once so the library can
        // finish immediately.
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        mImageView.setImageResource(R.drawable.popview_zd1);
    }

    @Override
    public View getView() {
        // The header view handed to the library is this FrameLayout itself.
        return this;
    }
}
