/*
 * Shows the user's coin balance and links to the pay screen. The balance text is set again on
 * every resume from Constants.UserInfo, so it shows whatever that object holds when the screen
 * returns from the pay activity.
 */
package com.bratalix.plamreading.activity.personal;

import android.view.View;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.utils.SkipActivityUtil;

public class MyMoneyActivity extends BaseActivity {

   /**
    * Found in doSomethingOnCreate and read in doSomethingOnResume, so that lookup must have run
    * before the first resume.
    */
   TextView bi;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_my_money);
    }

    @Override
    public void doSomethingOnCreate() {

        showRootView();
      findViewById(R.id.go_to_pay).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              SkipActivityUtil.skipToPayActivity(MyMoneyActivity.this);
          }
      });
    bi =(TextView) findViewById(R.id.bi);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("书币余额");
        bi.setText(String.valueOf(Constants.UserInfo.getResult().getBi()));

    }

    @Override
    public void reLoadData() {
    }
}
