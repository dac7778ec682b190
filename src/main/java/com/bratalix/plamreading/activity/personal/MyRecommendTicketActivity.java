/*
 * Shows how many recommendation votes the user holds and links to the pay screen. The count is
 * read from Constants.UserInfo on each resume, so returning from the pay activity shows the value
 * held at that time.
 */
package com.bratalix.plamreading.activity.personal;

import android.view.View;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.utils.SkipActivityUtil;

public class MyRecommendTicketActivity extends BaseActivity {


    private TextView recommend_ticket;
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_my_recomment_ticket);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        findViewById(R.id.go_to_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipActivityUtil.skipToPayActivity(MyRecommendTicketActivity.this);
            }
        });
        // Must be bound here before doSomethingOnResume writes the vote count into it.
        recommend_ticket =  (TextView) findViewById(R.id.recommend_ticket);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("我的推荐票");
        // getVotes() is converted with String.valueOf before setText, so the call receives text
        // rather than a number.
        recommend_ticket.setText(String.valueOf(Constants.UserInfo.getResult().getVotes()));
    }

    @Override
    public void reLoadData() {

    }
}
