/*
 * Shows a one-time choice between two options and stores it before opening MainActivity. Tapping
 * the man view stores sex "1" with PING_DAO false, and tapping the woman view stores "2" with
 * PING_DAO true. Either tap also sets CHOICED_SEX, copies the value into Constants.sex, forwards
 * any serializable "intent" extra to MainActivity, and finishes this screen.
 */
package com.bratalix.plamreading.activity.system;

import android.content.Intent;
import android.view.View;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.MainActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.ViewsUtils;

public class SexChoiceActivity extends BaseActivity {
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_sex_choice);
    }

    @Override
    public void doSomethingOnCreate() {
        // The launcher: after the first choice, later launches go straight to MainActivity.
        if (SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.CHOICED_SEX, false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here keeps the finishing activity from showing its layout or wiring click
            // listeners.
            return;
        }
        showRootView();
        isShowActionBar(false);

        findViewById(R.id.man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The in-memory Constants.sex is set as well as the stored preference, so code in
                // this process sees the choice without rereading preferences.
                Constants.sex = "1";
                SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.Sex, "1");
                // The two handlers differ only in these values: "1" goes with PING_DAO false and
                // "2" with PING_DAO true.
                SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.PING_DAO, false);
                // Setting CHOICED_SEX to true is what makes the check in doSomethingOnCreate skip
                // this screen on later launches.
                SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.CHOICED_SEX, true);
                Intent mIntent = new Intent(SexChoiceActivity.this, MainActivity.class);
                // The "intent" extra this activity was started with is passed on unchanged;
                // without it MainActivity gets a plain launch.
                if (getIntent().getSerializableExtra("intent") != null)
                    mIntent.putExtra("intent", getIntent().getSerializableExtra("intent"));

                startActivity(mIntent);
                // Finishing means Back from MainActivity does not return to the choice screen.
                SexChoiceActivity.this.finish();
            }
        });

        findViewById(R.id.woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                Constants.sex = "2";
                SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.Sex, "2");
                SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.PING_DAO, true);
                SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.CHOICED_SEX, true);
                Intent mIntent = new Intent(SexChoiceActivity.this, MainActivity.class);
                if (getIntent().getSerializableExtra("intent") != null)
                    mIntent.putExtra("intent", getIntent().getSerializableExtra("intent"));

                startActivity(mIntent);
                SexChoiceActivity.this.finish();
            }
        });
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void doSomethingOnResume() {

    }
}
