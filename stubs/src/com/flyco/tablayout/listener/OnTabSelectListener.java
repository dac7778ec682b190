// Stand-in for com.flyco.tablayout (not served): a small working replacement, written from the app's calls.
package com.flyco.tablayout.listener;

/** Told when the user taps a tab: a new one (onTabSelect) or the current one (onTabReselect). */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
