/*
 * Shows the user's messages as three swipeable pages under a sliding tab strip. The same adapter
 * instance is built in doSomethingOnCreate, attached to the pager and then released in onDestroy.
 * reLoadData does nothing because no network data is loaded here.
 */
package com.bratalix.plamreading.activity.personal;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.fragment.MessageFragment;

public class MessageActivity extends BaseActivity {
    /**
     * Kept as a field, not a local, so onDestroy can empty it. Non-null from doSomethingOnCreate
     * until onDestroy sets it back to null.
     */
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_massage);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        SlidingTabLayout mTabLayout = (SlidingTabLayout) findViewById(R.id.message_tl);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.message_vp);
        // Tab titles are matched to pages by index, so entry 0 labels the fragment added first
        // (MessageFragment 1), and so on through entry 2 and MessageFragment 3.
        String[] mStrings = new String[3];
        mStrings[0] = "系统消息";
        mStrings[1] = "我的评论";
        mStrings[2] = "回复我的";
        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        viewPagerFragmentAdapter.addFragment(MessageFragment.newInstance(1));
        viewPagerFragmentAdapter.addFragment(MessageFragment.newInstance(2));
        viewPagerFragmentAdapter.addFragment(MessageFragment.newInstance(3));
        mViewPager.setAdapter(viewPagerFragmentAdapter);
        // With three pages, a limit of 2 keeps both other pages alive whichever page is shown, so
        // none of the three fragments is torn down and rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(2);
        // Called after setAdapter because the tab layout reads its page count from the pager's
        // adapter, and the titles array must hold one entry per page.
        mTabLayout.setViewPager(mViewPager, mStrings);
    }

    @Override
    public void doSomethingOnResume() {
      setTitle("我的消息");
    }

    @Override
    public void reLoadData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the fragments from the adapter after the base teardown has run, then drops the
        // reference.
        viewPagerFragmentAdapter.removeAllFragment();
        viewPagerFragmentAdapter = null;
    }
}
