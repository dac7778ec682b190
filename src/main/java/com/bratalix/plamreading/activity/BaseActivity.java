package com.bratalix.plamreading.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratalix.plamreading.R;
import com.bratalix.plamreading.fragment.BackHandledFragment;
import com.bratalix.plamreading.fragment.BackHandledInterface;
import com.bratalix.plamreading.fragment.BaseFragment;
import com.bratalix.plamreading.utils.StatusBarCompat;
import com.bratalix.plamreading.utils.ViewsUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Every screen's frame: an action bar (back, title, right text or icon) above the subclass layout,
 * a loading image and a retry/empty view; the show* methods switch between them.
 * Subclasses give their layout in setRootView (through initRootView), then doSomethingOnCreate
 * runs; doSomethingOnResume runs on every resume.
 */
public abstract class BaseActivity extends FragmentActivity implements BackHandledInterface {
    //SkipActivityUtil 传入的参数 ("map" extra), never null
    protected Map<String, Object> mMap;
    // True while the screen is in the foreground (MainActivity defers its update dialog otherwise).
    protected boolean isResume;
    /**
     * Built in onCreate before setRootView, so subclasses can use it from the start; dismissed in
     * onDestroy.
     */
    public Dialog progressDialog;

    protected ImageView mActionBarBackIv;
    protected TextView mActionBarTitleTv;
    protected TextView mActionRightTv;
    protected ImageView mActionRightIv;
    protected ImageView mLoadIv;
    //子类的根布局, from initRootView
    protected View rootView;

    private View mActionBar;
    private FrameLayout mContentFrame;
    private View mReLoad;
    private TextView mEmptyTv;
    private BackHandledFragment mBackHandledFragment;

    /**
     * Must call initRootView. Otherwise rootView stays null and every show* method throws.
     */
    public abstract void setRootView();

    public abstract void doSomethingOnCreate();

    public abstract void doSomethingOnResume();

    public abstract void reLoadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be a serializable Map<String, Object>. When it is missing the map is
        // empty, so subclasses can call mMap.get without a null check, though the values they get
        // are still null.
        mMap = (Map<String, Object>) getIntent().getSerializableExtra("map");
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        // The frame's views are looked up before any subclass code runs; setRootView and
        // doSomethingOnCreate come last.
        setContentView(R.layout.activity_base);
        mActionBar = findViewById(R.id.base_action_bar);
        mActionBarBackIv = (ImageView) findViewById(R.id.back);
        mActionBarTitleTv = (TextView) findViewById(R.id.title);
        mActionRightTv = (TextView) findViewById(R.id.right_tv);
        mActionRightIv = (ImageView) findViewById(R.id.base_right_iv);
        mContentFrame = (FrameLayout) findViewById(R.id.base_content_frame);
        mLoadIv = (ImageView) findViewById(R.id.base_loading_iv);
        mReLoad = findViewById(R.id.base_re_do);
        mEmptyTv = (TextView) findViewById(R.id.base_empty_tv);

        mActionBarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The loading image goes up first so the result of reLoadData replaces it. While the view
        // is disabled (empty view) the tap never gets here.
        mReLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadView();
                reLoadData();
            }
        });

        progressDialog = new Dialog(this, R.style.LoginDialog);
        progressDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_wait_layout, null));

        // Order matters: setRootView reads mMap and adds rootView, then doSomethingOnCreate can
        // find views inside it.
        setRootView();
        doSomethingOnCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before doSomethingOnResume so subclasses already see true there.
        isResume = true;
        doSomethingOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Screens register with EventBus in doSomethingOnCreate and rely on this to unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {
        mBackHandledFragment = backHandledFragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment registered through setSelectedFragment gets the back press first; true
        // means it consumed it.
        if (mBackHandledFragment instanceof BaseFragment && ((BaseFragment) mBackHandledFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Puts the screen's layout into the frame; it is shown until showLoadView/showReDoView/
     * showEmptyView replace it.
     */
    public void initRootView(int layoutId) {
        // The frame is the parent but nothing is attached here, so the layout keeps its own
        // layout_ params; addView attaches it.
        rootView = LayoutInflater.from(this).inflate(layoutId, mContentFrame, false);
        mContentFrame.addView(rootView);
    }

    public void showRootView() {
        mLoadIv.setVisibility(View.GONE);
        mReLoad.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
    }

    public void showLoadView() {
        rootView.setVisibility(View.GONE);
        mReLoad.setVisibility(View.GONE);
        mLoadIv.setVisibility(View.VISIBLE);
    }

    /**
     * Load failed: a tap on the view calls reLoadData.
     */
    public void showReDoView() {
        rootView.setVisibility(View.GONE);
        mLoadIv.setVisibility(View.GONE);
        mEmptyTv.setText("加载失败，点击重试");
        // Enabled so a tap reaches reLoadData.
        mReLoad.setEnabled(true);
        mReLoad.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing to show: same place as the retry view, not clickable.
     */
    public void showEmptyView() {
        rootView.setVisibility(View.GONE);
        mLoadIv.setVisibility(View.GONE);
        mEmptyTv.setText("暂无内容");
        // Disabled, so taps do nothing here.
        mReLoad.setEnabled(false);
        mReLoad.setVisibility(View.VISIBLE);
    }

    /**
     * false hides the frame's action bar, for screens whose layout has its own.
     */
    public void isShowActionBar(boolean isShow) {
        mActionBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void isShowRightTv(boolean isShow) {
        mActionRightTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void isShowRightIv(boolean isShow) {
        mActionRightIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        mActionBarTitleTv.setText(title);
    }

    /**
     * Title of a screen with its own action bar: the TextView of that id.
     */
    public void setTitle(int titleId, String title) {
        ((TextView) findViewById(titleId)).setText(title);
    }

    public void setTitle(int titleId, String title, int colorId) {
        TextView titleTv = (TextView) findViewById(titleId);
        titleTv.setText(title);
        titleTv.setTextColor(ContextCompat.getColor(this, colorId));
    }

    /**
     * Makes the ImageView of that id (in the screen's own layout) the back button.
     */
    public void setBackView(int backId) {
        // Replaces the frame's back view; setBackViewColor afterwards tints this one.
        mActionBarBackIv = (ImageView) findViewById(backId);
        mActionBarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void setBackView(int backId, int colorId) {
        setBackView(backId);
        setBackViewColor(colorId);
    }

    public void setBackViewColor(int colorId) {
        // Tints whatever drawable the back view holds now; call it after setBackView on screens
        // with their own bar.
        mActionBarBackIv.setImageDrawable(ViewsUtils.changeDrawableColor(mActionBarBackIv.getDrawable(), ContextCompat.getColor(this, colorId)));
    }

    /**
     * Gives the view of that id the height of the status bar, for screens drawn under it.
     */
    public void setStatusView(int statusViewId) {
        View statusView = findViewById(statusViewId);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        // Status bar height in pixels, taken from StatusBarCompat.
        layoutParams.height = StatusBarCompat.getStatusBarHeight(this);
        statusView.setLayoutParams(layoutParams);
    }

    protected Context getSoftReferenceContext() {
        return this;
    }

    /**
     * Callbacks use this to check isDestroyed() before touching views.
     */
    protected BaseActivity getSoftReferenceActivity() {
        return this;
    }
}
