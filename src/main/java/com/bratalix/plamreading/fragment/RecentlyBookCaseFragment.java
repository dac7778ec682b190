package com.bratalix.plamreading.fragment;

import android.support.v4.app.Fragment;

/**
 * Recently read books page of the bookshelf tab. Tab_1_Fragment creates it but does not show it.
 */
public class RecentlyBookCaseFragment extends Fragment {

    /**
     * No arguments are set, so there is no bundle state to restore.
     */
    public static RecentlyBookCaseFragment newInstance() {
        return new RecentlyBookCaseFragment();
    }
}
