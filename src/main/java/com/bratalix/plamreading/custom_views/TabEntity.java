package com.bratalix.plamreading.custom_views;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of a CommonTabLayout: its title and its selected and unselected icons (0 for none).
 */
public class TabEntity implements CustomTabEntity {

    private String mTitle;
    private int mSelectedIcon;
    private int mUnSelectedIcon;

    /**
     * All three values are fixed here and there are no setters, so changing a tab means building a
     * new TabEntity.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        mTitle = title;
        mSelectedIcon = selectedIcon;
        mUnSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return mTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return mSelectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return mUnSelectedIcon;
    }
}
