/*
 * Lets the user edit a nickname passed in through mMap under "name" and returns the edited value
 * to the caller as an activity result, without any network request.
 */
package com.bratalix.plamreading.activity.system;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.ViewsUtils;

/**
 * @ClassName: ChangeNickNameActivity
 * @Description: 修改昵称界面
 */

public class ChangeNickNameActivity extends BaseActivity {
    EditText mEditText;
    String mNickName;
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_change_nick_name2);
        // The nickname is read here rather than in doSomethingOnCreate, so mMap must already hold
        // the caller's values when setRootView runs; a missing key leaves the field empty.
        mNickName = (String) mMap.get("name");
        LogUtils.d(mNickName);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        mEditText = (EditText) findViewById(R.id.nike_name_et);
        if(mNickName!=null){
            mEditText.setText(mNickName);
        }

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                //不用发请求，直接设置result，关闭当前页面
                Intent lIntent = new Intent();
                // The caller gets the trimmed text under "name" with result code 7799, and must
                // check for that code. An empty field is returned as an empty string.
                lIntent.putExtra("name",mEditText.getText().toString().trim());
                setResult(7799,lIntent);
                onBackPressed();
            }
        });
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("修改昵称");
    }

    @Override
    public void reLoadData() {

    }
}
