package com.bratalix.plamreading.fragment;

import android.os.Bundle;

import com.bratalix.plamreading.publics.StaticKey;

/**
 * 书城男频/女频：the book city page of BookCityPublishFragment for channel "1" (male) or "2"
 * (female), each with its own local cache.
 */
public class BookCityManOrWomanFragment extends BookCityPublishFragment {

    public static BookCityManOrWomanFragment newInstance(String sex) {
        BookCityManOrWomanFragment fragment = new BookCityManOrWomanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSexChannel = getArguments().getString("sex");
        // Any value other than "1", null included, picks the woman cache, so each channel keeps
        // its own cached data.
        mCacheKey = "1".equals(mSexChannel) ? StaticKey.ACacheKey.BOOK_CITY_MAN_DATA : StaticKey.ACacheKey.BOOK_CITY_WOMAN_DATA;
    }
}
