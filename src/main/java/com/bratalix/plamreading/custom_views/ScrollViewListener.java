package com.bratalix.plamreading.custom_views;

/**
 * Receives the scroll changes of an ObservableScrollView.
 */
public interface ScrollViewListener {

    /**
     * x and y are the new scroll offsets, oldx and oldy the previous ones.
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
