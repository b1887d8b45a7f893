/*
 * Loads a drawable resource either straight into an ImageView, center-cropped, or as a Bitmap
 * handed to a callback. On SDK 10 and above it uses Glide, and below that Universal Image Loader
 * with the shared lowDisOptions. With Glide, an optional key becomes a StringSignature so that a
 * resource changed under the same id is loaded again rather than served from cache; the older path
 * ignores the key. Both methods do nothing when the view or context is null.
 */
package com.midero.homeschool.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.midero.homeschool.util.common.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapLoader {
    
    /**
     * Options used only by the pre-10 path: no memory cache, disk cache on, 16-bit ARGB_4444
     * bitmaps to cut memory, and EXIF orientation respected.
     */
    private static DisplayImageOptions lowDisOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_4444)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     *
     * @param resId
     * @param key : 对于更新了的资源需要使用key重新加载, 否则会使用缓存
     * @param targetIv
     */
    public static void loadCenterCrop(int resId, String key, ImageView targetIv) {
        if (targetIv != null) {
            if (Build.VERSION.SDK_INT >= 10) {
                DrawableRequestBuilder<Integer> drawableRequestBuilder = Glide.with(targetIv.getContext()).load(Integer.valueOf(resId)).centerCrop();
                // A null or empty key leaves Glide's default cache key in place, so a replaced
                // resource with the same id may still come from cache.
                if (!StringUtil.isNullOrEmpty(key)) {
                    drawableRequestBuilder.signature(new StringSignature(key));
                }
                drawableRequestBuilder.into(targetIv);
            } else {
                // The Universal Image Loader call applies no crop transform here, so the crop is
                // set on the view's scale type instead.
                targetIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage("drawable://" + resId, targetIv, lowDisOptions);
            }
        }
    }

    public static void loadBitmap(Context ctx, int resId, String key, final LoadCallback callback) {
        if (ctx != null) {
            if (Build.VERSION.SDK_INT >= 10) {
                BitmapTypeRequest<Integer> glideRequest = Glide.with(ctx).load(Integer.valueOf(resId)).asBitmap();
                if (!StringUtil.isNullOrEmpty(key)) {
                    glideRequest.signature(new StringSignature(key));
                }
                // Only onResourceReady is overridden, so a failed load never reaches the callback.
                glideRequest.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (callback != null) {
                            callback.onLoaded(resource);
                        }
                    }
                });
            } else {
                ImageLoader.getInstance().loadImage("drawable://" + resId, lowDisOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // As with Glide, only a completed load calls back; failures and
                        // cancellations are silent.
                        if (callback != null) {
                            callback.onLoaded(loadedImage);
                        }
                    }
                });
            }
        }
    }


    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);
    }
}
