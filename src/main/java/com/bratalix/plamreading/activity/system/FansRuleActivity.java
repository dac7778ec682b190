/*
 * Shows a fixed, non-interactive table of twelve fan levels. Each level is built in code as a
 * FansBean holding a name, a numeric string and an icon, and FansAdapter renders the list in a
 * ScrollListView. Nothing is fetched, and reLoadData is empty.
 */
package com.bratalix.plamreading.activity.system;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.adapter.FansAdapter;
import com.bratalix.plamreading.bean.FansBean;
import com.bratalix.plamreading.custom_views.ScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FansRuleActivity
 * @Description: 粉丝值规则说明界面
 */

public class FansRuleActivity extends BaseActivity {
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_fans_rule);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        List<FansBean> lFansBeanList = new ArrayList<>();
        // The numeric strings rise in list order from 1 to 1000000, and the icons run from
        // ic_vip_0 to ic_vip_11. Rows appear in list order, so a new level has to be inserted at
        // its place in that sequence with its own icon.
        lFansBeanList.add(new FansBean("无名", "1", R.drawable.ic_vip_0));
        lFansBeanList.add(new FansBean("书虫", "500", R.drawable.ic_vip_1));
        lFansBeanList.add(new FansBean("书迷", "1000", R.drawable.ic_vip_2));
        lFansBeanList.add(new FansBean("书狂", "4000", R.drawable.ic_vip_3));
        lFansBeanList.add(new FansBean("书尊", "7000", R.drawable.ic_vip_4));
        lFansBeanList.add(new FansBean("书王", "10000", R.drawable.ic_vip_5));
        lFansBeanList.add(new FansBean("书皇", "40000", R.drawable.ic_vip_6));
        lFansBeanList.add(new FansBean("书帝", "70000", R.drawable.ic_vip_7));
        lFansBeanList.add(new FansBean("书圣", "100000", R.drawable.ic_vip_8));
        lFansBeanList.add(new FansBean("书仙", "400000", R.drawable.ic_vip_9));
        lFansBeanList.add(new FansBean("书神", "700000", R.drawable.ic_vip_10));
        lFansBeanList.add(new FansBean("天书至尊", "1000000", R.drawable.ic_vip_11));
        ScrollListView lScrollListView = (ScrollListView) findViewById(R.id.rule_lv);
        lScrollListView.setAdapter(new FansAdapter(this,lFansBeanList));
        //设置没有焦点不能点击
        lScrollListView.setClickable(false);
        lScrollListView.setFocusable(false);
        lScrollListView.setFocusableInTouchMode(false);

    }

    @Override
    public void doSomethingOnResume() {
        setTitle("粉丝值说明");
    }

    @Override
    public void reLoadData() {

    }


}
