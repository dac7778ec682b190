package com.bratalix.plamreading.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.bratalix.plamreading.custom_views.BottomRefreshView;
import com.bratalix.plamreading.custom_views.HeadRefreshView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;

/**
 * View helpers shared by the screens.
 */
public class ViewsUtils {
    /**
     * Milliseconds the view stays disabled.
     */
    private static final long NOT_DOUBLE_CLICK_TIME = 500;

    /**
     * Disables the view for a moment so a quick second tap does nothing.
     */
    public static void setViewNotDoubleClick(final View view) {
        // A disabled view takes no clicks. It is re-enabled through the view's own message queue
        // 500 ms later.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, NOT_DOUBLE_CLICK_TIME);
    }

    /**
     * The drawable tinted with the colour; the original stays unchanged for its other users.
     */
    public static Drawable changeDrawableColor(Drawable drawable, int color) {
        // Without mutate() the tint would show on every drawable loaded from the same resource,
        // since they share their constant state. wrap() lets the tint work on older platforms too.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * The view drawn into a bitmap of its size.
     */
    public static Bitmap getBitmapByView(View view) {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * True when the view is not wholly on screen: clipped by a parent (scrolled out), or under a
     * visible view drawn above it (e.g. a floating action bar).
     */
    public static boolean isViewCovered(View view) {
        Rect viewRect = new Rect();
        // False from getGlobalVisibleRect means nothing of the view is visible. A shorter visible
        // height means it is cut at the top or bottom. Width is not compared, so a view cut only
        // at a side is not counted.
        if (!view.getGlobalVisibleRect(viewRect) || viewRect.height() < view.getHeight()) {
            return true;
        }
        View current = view;
        while (current.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) current.getParent();
            // Only siblings after the view are checked at each level, since they are drawn above
            // it. Earlier siblings lie underneath.
            for (int i = parent.indexOfChild(current) + 1; i < parent.getChildCount(); i++) {
                View sibling = parent.getChildAt(i);
                Rect siblingRect = new Rect();
                // Any overlap counts, even a single pixel.
                if (sibling.getVisibility() == View.VISIBLE && sibling.getGlobalVisibleRect(siblingRect)
                        && Rect.intersects(viewRect, siblingRect)) {
                    return true;
                }
            }
            // Climbing to the root lets overlays placed higher in the tree count too.
            current = parent;
        }
        return false;
    }

    /**
     * Removes the radio circle, leaving only the text and background.
     */
    public static void RadioButtonNullDrawable(RadioButton radioButton) {
        // An empty state list draws nothing in any state.
        radioButton.setButtonDrawable(new StateListDrawable());
    }

    public static void setRefreshLayoutHead(Context context, TwinklingRefreshLayout refreshLayout) {
        refreshLayout.setHeaderView(new HeadRefreshView(context));
    }

    /**
     * Footer while more pages can be loaded.
     */
    public static void initRefreshLayoutFoot(Context context, TwinklingRefreshLayout refreshLayout) {
        // This and setRefreshLayoutFoot swap the footer when the paging state changes.
        refreshLayout.setBottomView(new LoadingView(context));
    }

    /**
     * Footer once everything is loaded ("已经全部加载完毕").
     */
    public static void setRefreshLayoutFoot(Context context, TwinklingRefreshLayout refreshLayout) {
        refreshLayout.setBottomView(new BottomRefreshView(context));
    }
}
