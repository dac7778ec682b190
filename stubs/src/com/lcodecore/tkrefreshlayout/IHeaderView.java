// Stand-in for com.lcodecore.tkrefreshlayout (not served): a small working replacement, written from the app's calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The view shown above the content while it is pulled down and while it refreshes. fraction is
 * the pull distance over headHeight (1 = far enough to refresh).
 */
public interface IHeaderView {
    View getView();

    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void startAnim(float maxHeadHeight, float headHeight);

    /** The refresh is over; call animEndListener.onAnimEnd() when the header may close. */
    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}
