/*
 * Wraps common Glide load requests for an ImageView: plain fit-centre images, images with
 * CenterCrop plus GlideRoundTransform, images with GlideCircleTransform, per-corner options, and
 * avatars that bypass caching. Each method that builds a request first casts the Context to
 * Activity and returns without loading when that Activity is destroyed, so the Context must be an
 * Activity. Shorter overloads fill in a default drawable and delegate to a fuller overload, which
 * builds a single Glide request chain.
 */
package com.bratalix.plamreading.utils.glideUtils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;
import com.bratalix.plamreading.R;

/**
 * Glide工具类
 */
public class ImageByGlide {
    /**
     * Skips only the memory cache, so a repeat load may still be served from the disk cache. A
     * placeholder shows while loading, but no error image is set.
     */
    public static void setImageNotCacher(Context context, String imgpath, ImageView imageView) {
        Activity activity = (Activity) context;
        if (activity.isDestroyed()) {
            return;
        }
        Glide.with(context)
                .load(imgpath).fitCenter()
                .placeholder(R.drawable.fb).skipMemoryCache(true)
                .into(imageView);

    }

    /**
     * 设置普通图片
     *
     * @param context
     * @param imgpath
     * @param imageView
     */
    public static void setImage(Context context, String imgpath, ImageView imageView) {
        // Uses R.drawable.fb as both the placeholder and the error image.
        setImage(context, imgpath, imageView, R.drawable.fb);

    }

    /**
     * 设置普通图片
     *
     * @param context
     * @param imgpath
     * @param imageView
     */
    public static void setImage(Context context, String imgpath, ImageView imageView, int error) {
        // The cast throws ClassCastException if context is not an Activity, for example an
        // Application context.
        Activity activity = (Activity) context;
        if (activity.isDestroyed()) {
            return;
        }
        Glide.with(context)
                .load(imgpath).fitCenter()
                .placeholder(error)
                .error(error)
                .into(imageView);
    }


    /**
     * 设置圆角图片
     *
     * @param context
     * @param imgpath
     * @param imageView
     * @param radius    圆角大小
     */
    public static void setRoundImage(Context context, String imgpath, ImageView imageView, int radius) {
        // Delegates with R.drawable.fb as both the placeholder and the error image.
        setRoundImage(context, imgpath, imageView, radius, R.drawable.fb);
    }

    /**
     * 设置圆角图片
     *
     * @param context
     * @param resID
     * @param imageView
     * @param radius    圆角大小
     */
    public static void setRoundImage(Context context, int resID, ImageView imageView, int radius) {
        setRoundImage(context, resID, imageView, radius, R.drawable.fb);
    }

    /**
     * 设置圆角图片
     *
     * @param context
     * @param resID
     * @param imageView
     * @param radius          圆角大小
     * @param defaultResource 默认图片
     */
    public static void setRoundImage(Context context, int resID, ImageView imageView, int radius, int defaultResource) {
        Activity activity = (Activity) context;
        if (activity.isDestroyed()) {
            return;
        }
        // CenterCrop is listed before GlideRoundTransform, so the round transform receives the
        // already-cropped bitmap that fills the view.
        Glide.with(context)
                .load(resID)
                .placeholder(defaultResource)
                .error(defaultResource)
                .transform(new CenterCrop(context), new GlideRoundTransform(context, radius))
                .into(imageView);
    }


    /**
     * 设置圆角图片
     *
     * @param context
     * @param imgpath
     * @param imageView
     * @param radius          圆角大小
     * @param defaultResource 默认图片
     */
    public static void setRoundImage(Context context, String imgpath, ImageView imageView, int radius, int defaultResource) {
        Activity activity = (Activity) context;
        if (activity.isDestroyed()) {
            return;
        }
        Glide.with(context)
                .load(imgpath)
                .placeholder(defaultResource)
                .error(defaultResource)
                .transform(new CenterCrop(context), new GlideRoundTransform(context, radius))
                .into(imageView);
    }

    /**
     * 设置圆形图片
     *
     * @param context
     * @param imgpath
     * @param imageView
     */
    public static void setCircleImage(Context context, String imgpath, ImageView imageView, int error) {
        setCircleImage(context, imgpath, imageView, error, false);
    }

    /**
     * No placeholder or error image is set, so the view keeps its previous content until the
     * resource loads.
     */
    public static void setCircleImage(Context context, int resID, ImageView imageView) {
        Activity activity = (Activity) context;
        if (activity.isDestroyed()) {
            return;
        }
        Glide.with(context)
                .load(resID)
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }

    /**
     * 设置圆形图片
     *
     * @param context
     * @param imgpath
     * @param imageView
     * @param isReload  是否重新加载
     */
    public static void setCircleImage(Context context, String imgpath, ImageView imageView, int error, boolean isReload) {
        Activity activity = (Activity) context;
        if (activity.isDestroyed()) {
            return;
        }
        // When reloading, both the memory and disk caches are skipped so the image is fetched
        // again from imgpath, for example after it changed at the same address.
        if (isReload) {
            Glide.with(context)
                    .load(imgpath)
                    .placeholder(error)
                    .error(error)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new GlideCircleTransform(context))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(imgpath)
                    .placeholder(error)
                    .error(error)
                    .transform(new GlideCircleTransform(context))
                    .into(imageView);
        }
    }


    /**
     * 设置用户头像 （头像必须跳过缓存）
     */
    public static void setAvatarImage(Context context, String imgpath, ImageView imageView) {
        Activity activity = (Activity) context;
        if (activity.isDestroyed()) {
            return;
        }
        // The signature is built from the current time, so each call gets a new cache key.
        // Together with both caches being skipped, this means the avatar is fetched again on every
        // call.
        Glide.with(context)
                .load(imgpath)
                .placeholder(R.drawable.bookshelf_head)
                .error(R.drawable.bookshelf_head)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .transform(new GlideCircleTransform(context))
                .into(imageView);

    }


    /**
     * 设置圆角图片
     *
     * @param context
     * @param imgpath
     * @param imageView
     * @param placeHolder 占位图
     * @param radius      圆角大小
     * @param lt          左上角是否设置圆角
     * @param rt          右上角是否设置圆角
     * @param lb          左下角是否设置圆角
     * @param rb          右下角是否设置圆角
     */
    public static void setCornerImage(Context context, String imgpath,
                                      ImageView imageView, int placeHolder,
                                      int radius, boolean lt,
                                      boolean rt, boolean lb,
                                      boolean rb) {
        Activity activity = (Activity) context;
        if (activity.isDestroyed()) {
            return;
        }
        // The radius and the four corner flags are passed unchanged to GlideRoundTransform. The
        // same drawable serves as both the placeholder and the error image.
        Glide.with(context)
                .load(imgpath)
                .placeholder(placeHolder)
                .transform(new GlideRoundTransform(context, radius, lt, rt, lb, rb))
                .error(placeHolder)
                .into(imageView);
    }


}
