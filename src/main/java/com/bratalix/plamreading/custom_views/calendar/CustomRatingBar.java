/*
 * Builds a horizontal row of star ImageViews from XML attributes. initView creates starCount
 * children with empty drawables and click listeners. setStar notifies the listener, then fills the
 * first whole-number stars and empties the rest. A click changes the rating only while mClickable
 * is true. setStarCount rebuilds the children. The drawable setters show only on the next setStar,
 * and the size setter applies only to stars created after it.
 */
package com.bratalix.plamreading.custom_views.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratalix.plamreading.R;

import java.math.BigDecimal;

public class CustomRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    /**
     * Half is stored as 0 and Full as 1. fromStep maps the XML integer back to the constant.
     */
    public enum StepSize {
        Half(0),
        Full(1);
        int step;

        StepSize(int step) {
            this.step = step;
        }

        public static StepSize fromStep(int step) {
            for (StepSize stepSize : values()) {
                if (stepSize.step == step) {
                    return stepSize;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * 星星总数
     */
    private int starCount;
    /**
     * 选中了多少星星
     */
    private float starStep;
    /**
     * 星星大小
     */
    private float starImageSize;
    /**
     * 星星间距
     */
    private float starPadding;

    private StepSize stepSize;
    /**
     * 空星星
     */
    private Drawable starEmptyDrawable;
    /**
     * 满星星
     */
    private Drawable starFillDrawable;
    /**
     * 是否可以点击
     */
    private boolean mClickable;

    private OnRatingChangeListener onRatingChangeListener;

    public float getStarStep() {
        return starStep;
    }

    public void setStarFillDrawable(Drawable drawable) {
        this.starFillDrawable = drawable;
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        this.starEmptyDrawable = drawable;
    }

    /**
     * Only sets the flag that the star click listeners check. super is not called, so the view's
     * own clickable state stays as it was.
     */
    @Override
    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        starImageSize = typedArray.getDimension(R.styleable.RatingBar_starImageSize, 20);
        starPadding = typedArray.getDimension(R.styleable.RatingBar_starPadding, 0);
        starStep = typedArray.getFloat(R.styleable.RatingBar_starStep, 0);
        // A step value other than 0 or 1 makes the constructor throw.
        stepSize = StepSize.fromStep(typedArray.getInt(R.styleable.RatingBar_stepSize, 0));
        starCount = typedArray.getInteger(R.styleable.RatingBar_starCount, 5);
        starEmptyDrawable = typedArray.getDrawable(R.styleable.RatingBar_starEmpty);
        starFillDrawable = typedArray.getDrawable(R.styleable.RatingBar_starFill);
        mClickable = typedArray.getBoolean(R.styleable.RatingBar_clickable, false);
        typedArray.recycle();
        // setStar reads the star children, so initView has to create them first.
        initView();
        setStar(starStep);
    }


    private void initView() {
        // Removing the old stars lets setStarCount rebuild without duplicates. The new stars are
        // all empty until setStar runs again.
        removeAllViews();
        for (int i = 0; i < starCount; i++) {
            ImageView imageView = getStarImageView();
            imageView.setImageDrawable(starEmptyDrawable);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickable) {
                        // Finds the index of the last filled star. BigDecimal built from the
                        // string forms gives an exact difference, so a whole rating of 3.0 gives
                        // index 2 and a rating of 3.5 gives index 3. With rating 3: clicking index
                        // 4 sets 5, clicking index 1 sets 2, and clicking index 2 changes nothing.
                        int star_count = (int) starStep;
                        if (new BigDecimal(Float.toString(starStep)).subtract(new BigDecimal(Integer.toString(star_count))).floatValue() == 0) {
                            star_count--;
                        }
                        //设置整颗星
                        if (indexOfChild(view) > star_count) {
                            setStar(indexOfChild(view) + 1);
                        } else {
                            if (indexOfChild(view) != star_count) {
                                setStar(indexOfChild(view) + 1f);
                            }
                        }
                    }
                }
            });
            addView(imageView);
        }
    }

    private ImageView getStarImageView() {
        ImageView imageView = new ImageView(getContext());
        // Each star is a square of starImageSize rounded to whole pixels, with starPadding as its
        // right margin. FIT_XY stretches the drawable to fill that square.
        LayoutParams params = new LayoutParams(
                Math.round(starImageSize),
                Math.round(starImageSize));
        params.setMargins(0, 0, Math.round(starPadding), 0);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(starEmptyDrawable);
        imageView.setMinimumWidth(10);
        imageView.setMaxHeight(10);
        return imageView;
    }


    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
        initView();
    }

    /**
     * The listener runs before starStep is updated, so getStarStep inside the callback still
     * returns the old value. The fraction is dropped when filling, so 2.5 fills two stars and
     * empties the rest.
     */
    public void setStar(float RatingCount) {
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(RatingCount);
        }
        this.starStep = RatingCount;
        int i = (int) RatingCount;
        for (int j = 0; j < i; j++) {
            ((ImageView) getChildAt(j)).setImageDrawable(starFillDrawable);
        }
        for (int j = i; j < starCount; j++) {
            ((ImageView) getChildAt(j)).setImageDrawable(starEmptyDrawable);
        }

    }
}
