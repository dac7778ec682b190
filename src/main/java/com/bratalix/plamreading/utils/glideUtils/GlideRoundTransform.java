/*
 * Paints a bitmap through a shader into a rounded rectangle of the same size. It then refills the
 * corners chosen to stay square with plain rectangles drawn through that shader. The radius is
 * given in dp and converted to pixels once, in the constructor. getId folds every setting into
 * Glide's cache key.
 */
package com.bratalix.plamreading.utils.glideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of the picture by radius dp: all four, or only those chosen.
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * The radius in pixels, not dp.
     */
    private final float mRadius;
    private final boolean mLeftTop;
    private final boolean mRightTop;
    private final boolean mLeftBottom;
    private final boolean mRightBottom;

    public GlideRoundTransform(Context context, int radius) {
        // This form rounds all four corners.
        this(context, radius, true, true, true, true);
    }

    public GlideRoundTransform(Context context, int radius, boolean leftTop, boolean rightTop,
                               boolean leftBottom, boolean rightBottom) {
        super(context);
        // dp to pixels. For example, radius 8 at density 2.0 gives 16 px.
        mRadius = context.getResources().getDisplayMetrics().density * radius;
        mLeftTop = leftTop;
        mRightTop = rightTop;
        mLeftBottom = leftBottom;
        mRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size; outWidth and outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // Draws the whole picture with every corner rounded. The checks below then square off the
        // chosen corners again.
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        // Corners left square are painted over with plain rectangles.
        float r = mRadius;
        if (!mLeftTop) {
            // The paint still carries the picture's shader. So this r×r square is filled with the
            // picture's own pixels, restoring the cut-away corner rather than painting a solid
            // colour.
            canvas.drawRect(0, 0, r, r, paint);
        }
        if (!mRightTop) {
            // The top-right corner spans x from width−r to width. For width 100 and r 16, that is
            // 84 to 100.
            canvas.drawRect(width - r, 0, width, r, paint);
        }
        if (!mLeftBottom) {
            canvas.drawRect(0, height - r, r, height, paint);
        }
        if (!mRightBottom) {
            canvas.drawRect(width - r, height - r, width, height, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Radius and all four flags are in the id. Transforms with different settings therefore
        // get separate Glide cache entries and never reuse each other's output.
        return getClass().getName() + mRadius + mLeftTop + mRightTop + mLeftBottom + mRightBottom;
    }
}
