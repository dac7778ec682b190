/*
 * Shows the monthly subscription rules page from a fixed layout, titled in onCreate, with no data
 * loading.
 */
package com.bratalix.plamreading.activity.system;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;

/**
 * 包月规则
 */

public class MonthRuleActivity extends BaseActivity {
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_month_rule);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        setTitle("包月规则");
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }

}
