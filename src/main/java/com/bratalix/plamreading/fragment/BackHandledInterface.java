/*
 * Callback a host activity implements to be told which back-handling fragment started most
 * recently.
 */
package com.bratalix.plamreading.fragment;

/**
 * FragmentList控制处理键盘事件
 */
public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment backHandledFragment);
}
