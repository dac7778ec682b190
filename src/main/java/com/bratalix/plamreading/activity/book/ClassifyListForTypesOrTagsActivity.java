/*
 * Shows books for one category, tag or special zone as three swipeable lists, with a boy/girl
 * switch in the action bar. doSomethingOnCreate reads its inputs from mMap, works out the zone's
 * type code when none was passed, and builds three BookListForClassOrTagFragment pages. Those
 * pages are bound to the ViewPager and the SlidingTabLayout. The right-hand action text opens a
 * SexChoiceDialog, whose callback relabels the button and pushes the chosen sex into every page.
 * onDestroy empties the adapter.
 */
package com.bratalix.plamreading.activity.book;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.bratalix.plamreading.custom_views.SexChoiceDialog;
import com.bratalix.plamreading.fragment.BookListForClassOrTagFragment;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * 一分 免费 包月 专区
 */

public class ClassifyListForTypesOrTagsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from mMap in doSomethingOnCreate; if mMap is null they all stay null.
     */
    private String kw;
    private String cid;
    private String type;
    private String sex;
    private String typename;
    private SexChoiceDialog mFreeTypeDialog;
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_type_free);
    }


    @Override
    public void doSomethingOnResume() {
        // The title is set again on every resume, from the typename read at creation.
        setTitle(typename);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        if (mMap != null) {
            sex = (String) mMap.get("sex");        //1 男生 2女生
            typename = (String) mMap.get("typename");
            kw = (String) mMap.get("kw");
            type = (String) mMap.get("type");
            cid = (String) mMap.get("cid");
        }

        // When no type is passed, a one-letter code is derived from the zone name, e.g. "限免专区"
        // gives "x". A name matching no case leaves type empty.
        if (TextUtils.isEmpty(type)) {
            switch (typename) {
                case "一分专区":
                    type = "y";
                    break;
                case "限免专区":
                    type = "x";
                    break;
                case "完结专区":
                    type = "w";
                    break;
                case "免费专区":
                    type = "m";
                    break;
            }
        }

        SlidingTabLayout lTabLayout = (SlidingTabLayout) findViewById(R.id.common_tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.type_free_vp);
        String[] tab_array = null;

        //根据tab显示内容
        tab_array = new String[]{"最新", "最热", typename.equals("完结专区") ? "全部" : "完结"};
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        // "包月书库" uses the three-argument newInstance with a true flag and no cid, type or kw. Both
        // branches add pages in the order utime, week, end, which must match the three tab titles.
        if (typename.equals("包月书库")) {
            isShowRightTv(true);
            lViewPagerFragmentAdapter.addFragment(BookListForClassOrTagFragment.newInstance(sex, "utime", true));
            lViewPagerFragmentAdapter.addFragment(BookListForClassOrTagFragment.newInstance(sex, "week", true));
            lViewPagerFragmentAdapter.addFragment(BookListForClassOrTagFragment.newInstance(sex, "end", true));
        } else {
            isShowRightTv(true);
            lViewPagerFragmentAdapter.addFragment(BookListForClassOrTagFragment.newInstance(sex, cid, "utime", type, kw));
            lViewPagerFragmentAdapter.addFragment(BookListForClassOrTagFragment.newInstance(sex, cid, "week", type, kw));
            lViewPagerFragmentAdapter.addFragment(BookListForClassOrTagFragment.newInstance(sex, cid, "end", type, kw));
        }

        viewPager.setAdapter(lViewPagerFragmentAdapter);
        // A limit of length minus one (2 here) keeps all three pages alive instead of rebuilding
        // them on swipe.
        viewPager.setOffscreenPageLimit(tab_array.length - 1);

        lTabLayout.setViewPager(viewPager, tab_array);

        mActionRightTv.setOnClickListener(this);

        // An empty sex hides the right button, overriding the earlier isShowRightTv(true). "1"
        // shows 男生, and any other non-empty value shows 女生.
        if (TextUtils.isEmpty(sex)) {
            isShowRightTv(false);
        } else if (sex.equals("1")) {
            mActionRightTv.setText("男生");
        } else {
            mActionRightTv.setText("女生");
        }
        mFreeTypeDialog = new SexChoiceDialog();
        mFreeTypeDialog.setOnTypeListener(new SexChoiceDialog.OnTypeListener() {
            @Override
            public void type(int type) {
                // The dialog reports 1 for 男生; any other value maps to "2". The result is applied
                // to every fragment in the adapter, not only the visible one.
                String sex = "2";
                if (type == 1) {
                    sex = "1";
                    mActionRightTv.setText("男生");
                } else {
                    mActionRightTv.setText("女生");
                }
                for (Fragment fragment : lViewPagerFragmentAdapter.getFragments()) {
                    ((BookListForClassOrTagFragment) fragment).setSex(sex);
                }
            }
        });
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View v) {
        // Blocks a quick second tap before the dialog is shown.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.right_tv:
                mFreeTypeDialog.show(getFragmentManager(), "free_type_dialog");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's fragments are removed after super.onDestroy.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
    }
}
