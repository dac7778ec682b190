/*
 * Settings screen built from reusable rows, each with an item_title label and an item_right_text
 * value. onCreate labels the rows and routes row clicks to onClick. It also fills the right-hand
 * texts with the image cache size, the book cache size and the saved page-turn style. onClick
 * dispatches by view id to navigation, a lazily built page-turn dialog that writes the choice to
 * SharedPreferences, the two cache clears, and the logout dialog. The logout row and its divider
 * appear only when Constants.isLogin() is true at creation.
 */
package com.bratalix.plamreading.activity.system;

import android.app.AlertDialog;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.activity.personal.AccountSettingActivity;
import com.bratalix.plamreading.custom_views.LoginOutDialog;
import com.bratalix.plamreading.publics.Constants;
import com.bratalix.plamreading.publics.PublicApiUtils;
import com.bratalix.plamreading.publics.StaticKey;
import com.bratalix.plamreading.read.manager.CacheManager;
import com.bratalix.plamreading.read.utils.FileUtils;
import com.bratalix.plamreading.utils.LogUtils;
import com.bratalix.plamreading.utils.SharedPreferencesUtil;
import com.bratalix.plamreading.utils.SkipActivityUtil;
import com.bratalix.plamreading.utils.ViewsUtils;
import com.bratalix.plamreading.utils.glideUtils.GlideUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private AlertDialog mAlertDialog;
    /**
     * Page-turn style read from SharedPreferences in onCreate: 0 selects style 0, and any other
     * value selects style 1. It is not updated when the dialog changes the preference.
     */
    private int style;
    private TextView mPagerTurningTv;
    private TextView mBookCacheTv;
    private TextView mCleanGlideCache;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_setting);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();

        TextView loginOut = findViewById(R.id.login_out);
        loginOut.setOnClickListener(this);
        loginOut.setVisibility(Constants.isLogin() ? View.VISIBLE : View.GONE);
        findViewById(R.id.bottom_line).setVisibility(Constants.isLogin() ? View.VISIBLE : View.GONE);

        View accountSetting = findViewById(R.id.account_setting);
        View autoBuy = findViewById(R.id.auto_buy);
        View pagerAnim = findViewById(R.id.page_anim);
        View continueRead = findViewById(R.id.continue_read);
        View massagePush = findViewById(R.id.massage_push);
        View cleanCache = findViewById(R.id.clean_cache);
        View cleanBookCache = findViewById(R.id.clean_book_cache);
        View aboutUs = findViewById(R.id.about_us);

        ((TextView)accountSetting.findViewById(R.id.item_title)).setText("账号与安全");
        ((TextView)autoBuy.findViewById(R.id.item_title)).setText("自动购买");
        ((TextView)pagerAnim.findViewById(R.id.item_title)).setText("翻页动画");
        ((TextView)continueRead.findViewById(R.id.item_title)).setText("启动时不显示继续阅读");
        ((TextView)massagePush.findViewById(R.id.item_title)).setText("消息推送");
        ((TextView)cleanCache.findViewById(R.id.item_title)).setText("清除浏览缓存");
        ((TextView)cleanBookCache.findViewById(R.id.item_title)).setText("清除书籍缓存");
        ((TextView)aboutUs.findViewById(R.id.item_title)).setText("关于我们");

        accountSetting.setOnClickListener(this);
        autoBuy.setOnClickListener(this);
        pagerAnim.setOnClickListener(this);
        continueRead.setOnClickListener(this);
        massagePush.setOnClickListener(this);
        cleanCache.setOnClickListener(this);
        cleanBookCache.setOnClickListener(this);
        aboutUs.setOnClickListener(this);

        // Each row's item_right_text is kept so later handlers can refresh the value shown on the
        // right.
        mPagerTurningTv = pagerAnim.findViewById(R.id.item_right_text);

        mCleanGlideCache = cleanCache.findViewById(R.id.item_right_text);
        // Sizes are read once here and refreshed only by the clear handlers below.
        mCleanGlideCache.setText(GlideUtil.getCacheSize());

        mBookCacheTv = cleanBookCache.findViewById(R.id.item_right_text);
        mBookCacheTv.setText(CacheManager.getInstance().getCacheSize());

        style = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey);
        if (style == 0) {
            mPagerTurningTv.setText(R.string.pager_turning_style_0);
        } else {
            mPagerTurningTv.setText(R.string.pager_turning_style_1);
        }
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("设置");
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // Rows for auto_buy, continue_read and massage_push have no case here, so their clicks
        // only reach setViewNotDoubleClick.
        switch (v.getId()){
            case R.id.account_setting:
                /**
                 * 账户设置
                 */
                if (Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountSettingActivity.class);
                } else {
                    // When logged out, this calls IsSkipToMainActivity before opening
                    // LoginActivity in place of account settings.
                    PublicApiUtils.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), LoginActivity.class);
                }
                break;
            case R.id.page_anim:
                /**
                 * 翻页动画
                 */

                if (mAlertDialog == null) {
                    // Runs only on the first tap. The dialog is then kept, so later opens show the
                    // same radio group with the last choice still checked.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.dialog_pager_trunning,null);
                    RadioGroup mRadioGroup = view.findViewById(R.id.pager_turning_style_rg);
                    // The initial check is set before the listener is attached, so it neither
                    // writes the preference nor dismisses the dialog.
                    if (style == 0) {
                        mRadioGroup.check(R.id.pager_turning_0);
                    } else {
                        mRadioGroup.check(R.id.pager_turning_1);
                    }
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                            switch (checkedId) {
                                case R.id.pager_turning_0:
                                    mPagerTurningTv.setText(R.string.pager_turning_style_0);
                                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey, 0);
                                    break;
                                case R.id.pager_turning_1:
                                    mPagerTurningTv.setText(R.string.pager_turning_style_1);
                                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey, 1);
                                    break;
                            }
                            // mAlertDialog is assigned by create() before the dialog can be shown,
                            // so it is set whenever this listener fires.
                            mAlertDialog.dismiss();
                        }
                    });
                    builder.setView(view);
                    mAlertDialog = builder.create();
                }
                mAlertDialog.show();
                break;
            case R.id.clean_cache:
                /**
                 * 清除浏览缓存
                 */
                progressDialog.show();
                // The Glide clear runs only after a 2000 ms delay on the main thread. Both
                // outcomes dismiss the dialog, and the size label is re-read from GlideUtil
                // afterwards.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (GlideUtil.clearImageAllCache()) {
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                        }
                        mCleanGlideCache.setText(GlideUtil.getCacheSize());
                    }
                }, 2000);
                break;
            case R.id.clean_book_cache:
                //清除书籍缓存
                progressDialog.show();
                // The book cache is cleared at once; the 2000 ms delay only holds the dialog, and
                // the label is set to a formatted zero rather than re-measured.
                CacheManager.getInstance().clearCache(true, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBookCacheTv.setText(FileUtils.formatFileSizeToString(0L));
                        progressDialog.dismiss();
                    }
                },2000);
                break;
            case R.id.about_us:
                /**
                 * 关于我们
                 */
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AboutUsActivity.class);
                break;
            case R.id.login_out:
                /**
                 * 退出当前账号
                 */
                if (Constants.isLogin()) {
                    // Shows LoginOutDialog only while logged in; the row is also hidden at
                    // creation when logged out.
                    LogUtils.d("是否退出");
                    new LoginOutDialog().show(getFragmentManager(),"123");
                }
                break;
        }

    }
}
