// Stand-in for com.lcodecore.tkrefreshlayout (not served): a small working replacement, written from the app's calls.
package com.lcodecore.tkrefreshlayout;

/** Told by a header when its closing animation has ended. */
public interface OnAnimEndListener {
    void onAnimEnd();
}
