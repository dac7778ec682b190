/*
 * Base for fragments that show their content inside a shared frame holding a loading animation and
 * a retry/empty view. showLoadView, showRootView, showReDoView and showEmptyView switch between
 * these three views. A subclass must inflate its content with setContextView before calling
 * super.onCreateView. super.onCreateView adds that content hidden, calls initAllViews, marks the
 * fragment prepared and calls onVisible. User-visible hints and resume/pause drive the analytics
 * page start/end calls and the onVisible/onInvisible hooks. Soft references to the fragment and
 * host activity are taken in onAttach, and the context getters fall back to the live fragment or
 * activity when a reference is missing or cleared.
 */
package com.bratalix.plamreading.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratalix.plamreading.R;
import com.bratalix.plamreading.activity.BaseActivity;
import com.bratalix.plamreading.utils.LogUtils;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.Map;

public abstract class BaseFragment extends BackHandledFragment {
    protected boolean isFirstLoadData = true;
    /**
     * Mirrors getUserVisibleHint() and is updated on every setUserVisibleHint call.
     */
    protected boolean isVisible = false;
    /**
     * Set to true once onCreateView has built the frame and run initAllViews, and never reset
     * here.
     */
    protected boolean isPrepared = false;
    //子类中View根布局
    protected View rootView;

    /**
     * Message inside the reload view: shown for the retry state and hidden for the empty state.
     */
    private TextView mEmptyTv;
    protected SoftReference<BaseFragment> mFragment;
    protected SoftReference<BaseActivity> mSoftReference;
    protected ImageView mLoadIv;
    protected View mReLoad;
    private AnimationDrawable mAnimationDrawable;

    //Fragment tag
    protected String mTag;


    /**
     * Before onAttach this returns this fragment. After onAttach it returns whatever the soft
     * reference still holds, which is null once the reference has been cleared.
     */
    protected Fragment getReferenceFragment() {
        if (mFragment != null) {
            return mFragment.get();
        } else {
            return this;
        }
    }

    /**
     * Falls back to getContext() both when onAttach has not run and when the soft reference has
     * been cleared.
     */
    protected Context getSoftReferenceContext() {
        if (null != mSoftReference && mSoftReference.get() != null) {
            return mSoftReference.get();
        } else {
            return getContext();
        }
    }

    /**
     * The fallback casts getActivity(), so the host must be a BaseActivity or a ClassCastException
     * is thrown.
     */
    protected BaseActivity getReferenceActivity() {
        if (null != mSoftReference && mSoftReference.get() != null) {
            return mSoftReference.get();
        } else {
            return (BaseActivity) getActivity();
        }
    }

    /**
     * The map is put under the key "map" and cast to Serializable, so a map type that is not
     * serializable throws ClassCastException. Because the fragment's own startActivityForResult is
     * used, the result is delivered to this fragment's onActivityResult.
     */
    protected void actionStartResultFromFragment(Class clazz, Map map, int requestCode) {
        Intent intent = new Intent(getReferenceActivity(), clazz);
        if (map != null) {
            intent.putExtra("map", (Serializable) map);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onAttach(Context context) {
        // Set before anything else so that every later lifecycle log line carries the class name
        // as a prefix.
        mTag = this.getClass().getSimpleName() + "................>>>";
        super.onAttach(context);
        mFragment = new SoftReference<>(this);
        // Casts the host to BaseActivity, which makes a BaseActivity host a precondition from the
        // moment of attach.
        mSoftReference = new SoftReference<>((BaseActivity) getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Analytics are reported here only if the fragment is already resumed; otherwise onResume
        // reports them, since it checks the same hint.
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
        // The hooks run on every hint change, which can happen before onCreateView, while
        // isPrepared is still false.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * The simple class name is the page name, so the start and end calls for one fragment class
     * pair up under the same name.
     */
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean fromLifecycle) {
        if (isVisibleToUser) {
            LogUtils.d(this.getClass().getSimpleName() + "------------>>>onPageStart");
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
        } else {
            LogUtils.d(this.getClass().getSimpleName() + "------------>>>onPageEnd");
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        }
    }

    protected abstract void onVisible();

    protected abstract void onInvisible();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("onCreateView()");
        // Inflating with a null parent means the layout params of the layout's root element are
        // not applied.
        View base_fragment_layout = inflater.inflate(R.layout.base_fragment_layout, null);
        FrameLayout root_frame_layout = (FrameLayout) base_fragment_layout.findViewById(R.id.root_frame_layout);
        mLoadIv = (ImageView) base_fragment_layout.findViewById(R.id.loading_iv);
        mLoadIv.setScaleType(ImageView.ScaleType.CENTER);
        mReLoad = base_fragment_layout.findViewById(R.id.re_do);
        mEmptyTv = (TextView) mReLoad.findViewById(R.id.empty_tv);

        // Tapping retry starts the subclass reload and switches back to the loading animation at
        // once, without waiting for the result.
        mReLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reLoadData();
                showLoadView();
            }
        });
        // The loading image's drawable must be an AnimationDrawable or this cast throws. The
        // animation is started so that the fragment opens in the loading state.
        mAnimationDrawable = (AnimationDrawable) mLoadIv.getDrawable();
        mAnimationDrawable.start();

        // The content is added hidden so that the loading view shows first. If setContextView was
        // never called there is no content here, and the show methods that use rootView expect it
        // to be non-null.
        if (rootView != null) {
            root_frame_layout.addView(rootView);
            rootView.setVisibility(View.GONE);
        }

        // initAllViews runs after the frame exists, so subclasses can call the show methods from
        // it. onVisible is then called once whatever the current visibility hint.
        initAllViews();
        isPrepared = true;
        onVisible();
        return base_fragment_layout;
    }

    protected abstract void initAllViews();

    public abstract void reLoadData();


    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(mTag + "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(mTag + "onResume()");
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(mTag + "onPause()");
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(mTag + "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(mTag + "onDestroy()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(mTag + "onDestroyView()");
    }

    /**
     * The default of false means the back press is not consumed by the fragment.
     */
    @Override
    public boolean onBackPressed() {
        LogUtils.d(mTag + "onBackPressed()");
        return false;
    }

    /**
     * Must be called before super.onCreateView, which is where rootView is attached. The layout is
     * inflated with no parent, so its root layout params are dropped.
     */
    protected void setContextView(int layoutId) {
        rootView = LayoutInflater.from(getSoftReferenceContext()).inflate(layoutId, null);
    }

    /**
     * Loading state: the animation runs and both the content and the reload view are hidden.
     */
    public void showLoadView() {
        mAnimationDrawable.start();
        rootView.setVisibility(View.GONE);
        mLoadIv.setVisibility(View.VISIBLE);
        mReLoad.setVisibility(View.GONE);
    }

    public void showRootView() {
        mAnimationDrawable.stop();
        mLoadIv.setVisibility(View.GONE);
        mReLoad.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Retry state: it only acts once the views exist, then shows the message and enables taps so
     * that reLoadData can be triggered.
     */
    public void showReDoView() {
        if (mReLoad != null) {
            if (mLoadIv != null) {
                if (rootView != null) {
                    mAnimationDrawable.stop();
                    mLoadIv.setVisibility(View.GONE);
                    rootView.setVisibility(View.GONE);
                    mEmptyTv.setVisibility(View.VISIBLE);
                    mReLoad.setVisibility(View.VISIBLE);
                    mReLoad.setEnabled(true);
                }
            }
        }
    }
    /**
     * Empty state: same as retry but the message is hidden and the view is disabled, so taps do
     * not reload.
     */
    public void showEmptyView() {
        if (mReLoad != null) {
            if (mLoadIv != null) {
                if (rootView != null) {
                    mAnimationDrawable.stop();
                    mLoadIv.setVisibility(View.GONE);
                    rootView.setVisibility(View.GONE);
                    mEmptyTv.setVisibility(View.GONE);
                    mReLoad.setVisibility(View.VISIBLE);
                    mReLoad.setEnabled(false);
                }
            }
        }
    }

}
