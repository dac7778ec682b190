// Stand-in for com.lcodecore.tkrefreshlayout (not served): a small working replacement, written from the app's calls.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;

/** The default footer: a line of text that follows the pull and says when more is loading. */
public class LoadingView extends TextView implements IBottomView {

    public LoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        setText(fraction < 1 ? "上拉加载更多" : "释放加载更多");
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        setText("正在加载…");
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        onPullingUp(fraction, maxBottomHeight, bottomHeight);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void reset() {
        setText("上拉加载更多");
    }
}
