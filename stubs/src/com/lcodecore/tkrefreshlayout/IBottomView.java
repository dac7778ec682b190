// Stand-in for com.lcodecore.tkrefreshlayout (not served): a small working replacement, written from the app's calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/** The view shown below the content while it is pulled up and while more is loading. */
public interface IBottomView {
    View getView();

    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    void startAnim(float maxBottomHeight, float bottomHeight);

    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    void onFinish();

    void reset();
}
