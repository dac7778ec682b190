/*
 * Shows a fixed text from string resources with a matching title, picked by the int under "type":
 * 1 gives the invite rules, and any other value gives the user agreement.
 */
package com.bratalix.plamreading.activity.system;

import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;

/**
 * type 0: 用户协议; type 1: 邀请规则.
 */
public class AgreementActivity extends BaseActivity {

    private int type;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_agreement);
        type = (int) mMap.get("type");
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        ((TextView) findViewById(R.id.agreement_tv)).setText(type == 1 ? R.string.invite_rules_text : R.string.user_agreement_text);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(type == 1 ? "邀请规则" : "用户协议");
    }

    /**
     * Nothing is fetched, so there is nothing to reload.
     */
    @Override
    public void reLoadData() {
    }
}
