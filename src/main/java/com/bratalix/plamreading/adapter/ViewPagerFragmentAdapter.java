package com.bratalix.plamreading.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragments added one by one; the fragments stay the same instances, so screens can
 * reach the pages through getFragments.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();

    public ViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    public List<Fragment> getFragments() {
        return mFragments;
    }

    /**
     * Drops the adapter's hold on its pages when the screen goes away. The fragment manager is
     * being destroyed by then, so no transaction is made.
     */
    public void removeAllFragment() {
        mFragments.clear();
    }

    /**
     * Pages stay attached: MainActivity drops the adapter after its fragment manager is destroyed,
     * when detaching a page would throw.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
