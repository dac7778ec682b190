// Stand-in for com.lcodecore.tkrefreshlayout (not served): a small working replacement, written from the app's calls.
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.footer.LoadingView;

/**
 * A FrameLayout around one scrollable child from XML. Pulled down at the top past the header's
 * height it refreshes (onRefresh), pulled up at the bottom past the footer's height it loads more
 * (onLoadMore); the header or footer stays until finishRefreshing/finishLoadmore. When refresh or
 * load-more is off, the pull only bounces (over-scroll), showing the header/footer if allowed.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private final float mHeadHeight;
    private final float mMaxHeadHeight;
    private final float mBottomHeight;
    private final float mMaxBottomHeight;
    private final int mTouchSlop;
    private View mChildView;
    private final FrameLayout mHeadLayout;
    private final FrameLayout mBottomLayout;
    private IHeaderView mHeaderView;
    private IBottomView mBottomView;
    private RefreshListenerAdapter mRefreshListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mEnableOverScroll = true;
    private boolean mOverScrollRefreshShow = true;
    private boolean mOverScrollBottomShow = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    // Pull under way: 1 down, -1 up, 0 none; mPullAction tells a real pull from a bounce.
    private int mPull;
    private boolean mPullAction;
    private float mDownY;
    // Content offset: > 0 shows the header, < 0 shows the footer.
    private float mOffset;
    private ValueAnimator mAnimator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Only the parent class sees attrs here, so the heights are fixed at 60dp and 120dp and every
     * switch starts on, while the library also reads its own XML attributes for these.
     */
    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHeadHeight = 60 * density;
        mMaxHeadHeight = 120 * density;
        mBottomHeight = 60 * density;
        mMaxBottomHeight = 120 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadLayout = new FrameLayout(context);
        mBottomLayout = new FrameLayout(context);
        setHeaderView(new TextHeader(context));
        setBottomView(new LoadingView(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mChildView = getChildAt(0);
        addView(mHeadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mMaxHeadHeight, Gravity.TOP));
        addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mMaxBottomHeight, Gravity.BOTTOM));
        setOffset(0);
    }

    public void setHeaderView(IHeaderView headerView) {
        mHeaderView = headerView;
        mHeadLayout.removeAllViews();
        mHeadLayout.addView(headerView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight, Gravity.BOTTOM));
    }

    public void setBottomView(IBottomView bottomView) {
        mBottomView = bottomView;
        mBottomLayout.removeAllViews();
        mBottomLayout.addView(bottomView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, (int) mBottomHeight, Gravity.TOP));
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        mEnableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        mEnableLoadmore = enableLoadmore;
    }

    /** The app only turns auto load-more off, which is how this layout always behaves. */
    public void setAutoLoadMore(boolean autoLoadMore) {
    }

    public void setEnableOverScroll(boolean enableOverScroll) {
        mEnableOverScroll = enableOverScroll;
    }

    public void setOverScrollRefreshShow(boolean show) {
        mOverScrollRefreshShow = show;
    }

    public void setOverScrollBottomShow(boolean show) {
        mOverScrollBottomShow = show;
    }

    /** Ends a refresh: the header gets onFinish, then closes and is reset. */
    public void finishRefreshing() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mHeaderView.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                animateTo(0, false);
            }
        });
    }

    /** Ends a load-more: the footer gets onFinish, then closes and is reset. */
    public void finishLoadmore() {
        if (!mLoadingMore) {
            return;
        }
        mLoadingMore = false;
        mBottomView.onFinish();
        animateTo(0, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startPull(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (startPull(dy)) {
                    // The content follows half the finger's way, up to the maximum height.
                    float max = mPull > 0 ? (mPullAction ? mMaxHeadHeight : mHeadHeight)
                            : (mPullAction ? mMaxBottomHeight : mBottomHeight);
                    setOffset(mPull * Math.max(0, Math.min(dy * mPull / 2, max)));
                    notifyPull(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endPull();
                return true;
        }
        return true;
    }

    /** Decides whether a vertical move of dy starts a pull; true while a pull is under way. */
    private boolean startPull(float dy) {
        if (mPull != 0) {
            return true;
        }
        if (mChildView == null || mRefreshing || mLoadingMore || Math.abs(dy) < mTouchSlop) {
            return false;
        }
        if (dy > 0 && !mChildView.canScrollVertically(-1)) {
            mPullAction = mEnableRefresh;
            mPull = mEnableRefresh || (mEnableOverScroll && mOverScrollRefreshShow) ? 1 : 0;
        } else if (dy < 0 && !mChildView.canScrollVertically(1)) {
            mPullAction = mEnableLoadmore;
            mPull = mEnableLoadmore || (mEnableOverScroll && mOverScrollBottomShow) ? -1 : 0;
        }
        if (mPull != 0 && mAnimator != null) {
            mAnimator.cancel();
        }
        return mPull != 0;
    }

    private void endPull() {
        int pull = mPull;
        mPull = 0;
        if (pull > 0 && mPullAction && mOffset >= mHeadHeight) {
            mRefreshing = true;
            animateTo(mHeadHeight, true);
            mHeaderView.startAnim(mMaxHeadHeight, mHeadHeight);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (pull < 0 && mPullAction && -mOffset >= mBottomHeight) {
            startLoadMore();
        } else if (pull != 0) {
            animateTo(0, false);
        }
    }

    private void startLoadMore() {
        mLoadingMore = true;
        animateTo(-mBottomHeight, true);
        mBottomView.startAnim(mMaxBottomHeight, mBottomHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onLoadMore(this);
        }
    }

    private void notifyPull(boolean releasing) {
        if (mOffset > 0) {
            float fraction = mOffset / mHeadHeight;
            if (releasing) {
                mHeaderView.onPullReleasing(fraction, mMaxHeadHeight, mHeadHeight);
            } else {
                mHeaderView.onPullingDown(fraction, mMaxHeadHeight, mHeadHeight);
            }
        } else if (mOffset < 0) {
            float fraction = -mOffset / mBottomHeight;
            if (releasing) {
                mBottomView.onPullReleasing(fraction, mMaxBottomHeight, mBottomHeight);
            } else {
                mBottomView.onPullingUp(fraction, mMaxBottomHeight, mBottomHeight);
            }
        }
    }

    /** Moves the content to offset; a hold is the loading position, else the pull is let go. */
    private void animateTo(float offset, final boolean hold) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final boolean closing = offset == 0;
        mAnimator = ValueAnimator.ofFloat(mOffset, offset);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((float) animation.getAnimatedValue());
                if (!hold) {
                    notifyPull(true);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (closing) {
                    mHeaderView.reset();
                    mBottomView.reset();
                }
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        if (mChildView != null) {
            mChildView.setTranslationY(offset);
        }
        mHeadLayout.setTranslationY(Math.max(offset, 0) - mMaxHeadHeight);
        mBottomLayout.setTranslationY(mMaxBottomHeight + Math.min(offset, 0));
    }

    /** Header used until setHeaderView: a line of text that follows the pull. */
    private static class TextHeader extends TextView implements IHeaderView {
        TextHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            reset();
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
            setText(fraction < 1 ? "下拉刷新" : "释放刷新");
        }

        @Override
        public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
            onPullingDown(fraction, maxHeadHeight, headHeight);
        }

        @Override
        public void startAnim(float maxHeadHeight, float headHeight) {
            setText("正在刷新…");
        }

        @Override
        public void onFinish(OnAnimEndListener animEndListener) {
            animEndListener.onAnimEnd();
        }

        @Override
        public void reset() {
            setText("下拉刷新");
        }
    }
}
