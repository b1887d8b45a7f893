/*
 * Supplies the customer-service SDK with images by fetching bitmaps through Glide. loadImage wraps
 * the URI in a one-item Observable and maps it to a Bitmap on a background thread. It then reports
 * the outcome to the SDK's listener on the main thread. The context stored at construction is used
 * for every Glide request.
 */
package com.midero.homeschool.thirdparty.qiyucs;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UnicornGlideLoader implements UnicornImageLoader {
    /**
     * Set once in the constructor; QiyuCS passes the application here, so the loader holds no
     * activity.
     */
    Context context = null;

    public UnicornGlideLoader(Context context) {
        this.context = context;
    }

    /**
     * The blocking Glide get runs on the io scheduler and the result is delivered on the main
     * thread. The listener's onLoadComplete is called only for a usable bitmap; otherwise its
     * onLoadFailed is called.
     */
    @Override
    public void loadImage(final String uri, final int width, final int height, final ImageLoaderListener listener) {
        Observable.just(uri)
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String uri) {
                        try {
                            Uri iconUri = Uri.parse(uri);
                            if ("drawable".equalsIgnoreCase(iconUri.getScheme())) {
                                // A non-numeric or missing host makes parseInt throw
                                // NumberFormatException, which is caught below and yields a null
                                // bitmap.
                                Integer id = Integer.parseInt(iconUri.getHost());
                                FutureTarget<Bitmap> future = Glide.with(context)
                                        .load(id)
                                        .asBitmap()
                                        .into(width, height);
                                // get blocks until Glide finishes, which is why this map runs on
                                // the io scheduler; width and height set the size of the decoded
                                // bitmap.
                                return future.get();
                            } else {
                                // Any other scheme, such as http or file, is passed to Glide as
                                // the raw string.
                                FutureTarget<Bitmap> future = Glide.with(context)
                                        .load(uri)
                                        .asBitmap()
                                        .into(width, height);
                                return future.get();
                            }
                        } catch (NumberFormatException e) {
                            // A bad resource id counts as a plain load failure and prints no stack
                            // trace.
                            return null;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        // Reached after an interrupted or failed Glide request; the null flows on
                        // to onNext, which reports it as a failure.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Bitmap>(context) {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        // A null result or a recycled bitmap is reported to the listener as a
                        // failure.
                        if (bitmap == null || bitmap.isRecycled()) {
                            // With a null listener the outcome is silently dropped.
                            if (listener != null) {
                                listener.onLoadFailed(new Exception("Failed to load image: " + uri));
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onLoadComplete(bitmap);
                        }

                    }
                });
    }

    @Nullable
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }
}
