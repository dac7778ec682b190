/*
 * Collects nickname, sex and city for the current user and posts them to the server. The nickname
 * is edited in ChangeNickNameActivity and comes back through onActivityResult. The city comes from
 * a CityPickerDialog, which fills the province, city and district fields. The submit button checks
 * sex and city and then calls postInformation; on success that updates the cached contact in
 * Constants.UserInfo, refreshes the balance and closes the screen.
 */
package com.bratalix.plamreading.activity.system;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.custom_views.CityPickerDialog;
import com.bratalix.plamreading.custom_views.ReLoginDialog;
import com.bratalix.plamreading.entity.BaseEntity;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.NetParams;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ToastUtils;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.okhttp.CheckParams;
import com.bratalix.plamreading.utils.okhttp.EntityCallback;
import com.bratalix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * 完善资料 (福利的新手任务): nickname, sex and city, saved through the server.
 */
public class PerfectInformationActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton mMaleRb, mFemaleRb;
    private TextView mCityTv, mNickTv;
    /**
     * These stay null until the picker reports a choice. Only city is checked before submitting,
     * and province and district are sent as they stand.
     */
    private String province, city, district;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_perfect_information);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        mMaleRb = (RadioButton) findViewById(R.id.perfect_male_rb);
        mFemaleRb = (RadioButton) findViewById(R.id.perfect_female_rb);
        mCityTv = (TextView) findViewById(R.id.perfect_city_tv);
        mCityTv.setOnClickListener(this);
        mNickTv = (TextView) findViewById(R.id.perfect_nick_tv);
        // The nickname starts from the contact cached in Constants.UserInfo, so a logged-in user
        // result must exist.
        mNickTv.setText(Constants.UserInfo.getResult().getContact());
        mNickTv.setOnClickListener(this);
        findViewById(R.id.perfect_submit_tv).setOnClickListener(this);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("完善资料");
    }

    @Override
    public void reLoadData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This matches on the result code 7799, the same number used as the request code at
        // launch. When it matches, data must be non-null and carry a "name" extra. Other result
        // codes leave the nickname as it is.
        if (resultCode == 7799) {
            mNickTv.setText(data.getStringExtra("name"));
        }
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.perfect_nick_tv:
                mMap.put("name", mNickTv.getText().toString());
                SkipActivityUtil.DoSkipToActivityByClassWithResult(this, ChangeNickNameActivity.class, mMap, 7799);
                break;
            case R.id.perfect_city_tv:
                CityPickerDialog cityPickerDialog = new CityPickerDialog();
                // A new dialog is made on each tap. Its listener stores the three parts and shows
                // them joined by spaces, e.g. parts "A", "B", "C" read "A B C".
                cityPickerDialog.setOnCityPickerListener(new CityPickerDialog.OnCityPickerListener() {
                    @Override
                    public void city(String p, String c, String d) {
                        province = p;
                        city = c;
                        district = d;
                        mCityTv.setText(p + " " + c + " " + d);
                    }
                });
                cityPickerDialog.show(getFragmentManager(), "city_picker");
                break;
            case R.id.perfect_submit_tv:
                // Sex is checked before city, so with neither set only the sex prompt shows. Both
                // checks must pass before anything is sent.
                if (!mMaleRb.isChecked() && !mFemaleRb.isChecked()) {
                    ToastUtils.showToast("请选择性别");
                } else if (TextUtils.isEmpty(city)) {
                    ToastUtils.showToast("请选择所在城市");
                } else {
                    postInformation();
                }
                break;
        }
    }

    private void postInformation() {
        progressDialog.show();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> map = NetParams.getMap();
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        map.put("source", "10000");
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        // The nickname is read from the TextView, so it is whatever is shown: either the cached
        // contact or the name returned from the edit screen.
        map.put("contact", mNickTv.getText().toString());
        // Validation guarantees one button is checked, so anything but male is sent as "2".
        map.put("sex", mMaleRb.isChecked() ? "1" : "2");
        map.put("province", province);
        map.put("city", city);
        map.put("district", district);
        LogUtils.d("https://api.reader.example/p/mission_complete_info.php");
        OkHttpUtils.post().url("https://api.reader.example/p/mission_complete_info.php").params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        if (response == null || getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // The progress dialog is dismissed before the branches, so each of them
                        // closes it.
                        progressDialog.dismiss();
                        // A relogin code takes precedence over the status and keeps the screen
                        // open; the dialog is shown only if newInstance() reports it is not
                        // already added.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                            }
                        } else if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            ToastUtils.showToast(response.getMsg());
                            // The cached contact is set to the nickname just submitted before the
                            // screen closes.
                            Constants.UserInfo.getResult().setContact(mNickTv.getText().toString());
                            // 完成任务的奖励计入余额
                            PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                            finish();
                        } else {
                            // Other statuses keep the screen open and show the server's message,
                            // so the user can change the fields and submit again.
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });
    }
}
