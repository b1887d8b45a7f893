/*
 * Wraps the Fresco image pipeline. loadBitmap fetches a decoded bitmap and passes it to callbacks.
 * The loadResizeImage overloads build an ImageRequest from a Uri, a string or a resource id,
 * optionally with ResizeOptions, and all of them end in load, which puts a new controller on the
 * view. String overloads ignore empty input, and resource overloads ignore negative ids.
 */
package com.midero.homeschool.util.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoHelper {

    public static interface LoadCallback {
        public void onLoaded(Bitmap bitmap);
    }

    /**
     * Same as the three-argument form with no failure callback.
     */
    public static final void loadBitmap(String uriStr, final LoadCallback loadCallback) {
        loadBitmap(uriStr, loadCallback, null);
    }

    /**
     * As above; onFailure (when given) runs when the fetch fails.
     */
    public static final void loadBitmap(String uriStr, final LoadCallback loadCallback,
                                        final Runnable onFailure) {
        // Null or empty input returns without calling either callback.
        if (TextUtils.isEmpty(uriStr))
            return;
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uriStr))
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(request, null);
        // CallerThreadExecutor runs the callbacks on whatever thread delivers the result, so
        // onLoaded may run off the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (null != onFailure) {
                    onFailure.run();
                }
            }

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (null != loadCallback) {
                    loadCallback.onLoaded(bitmap);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * ResizeOptions asks the decoder to downsample toward targetWidth by targetHeight before the
     * image reaches the view.
     */
    public static final void loadResizeImage(SimpleDraweeView simpleDraweeView, Uri uri,
            int targetWidth, int targetHeight) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(targetWidth, targetHeight))
                .build();
        load(simpleDraweeView, request);
    }

    /**
     * Builds a request with no ResizeOptions, so the image decodes at full size.
     */
    public static final void loadResizeImage(SimpleDraweeView simpleDraweeView, Uri uri) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        load(simpleDraweeView, request);
    }

    public static final void loadResizeImage(SimpleDraweeView simpleDraweeView,
            String url) {
        loadResizeImage(simpleDraweeView, url, null);
    }

    /**
     * Listener may be null; load then leaves the builder without a controller listener.
     */
    public static final void loadResizeImage(SimpleDraweeView simpleDraweeView,
            String url, ControllerListener listener) {
        if (TextUtils.isEmpty(url))
            return;
        Uri uri = Uri.parse(url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        load(simpleDraweeView, request, listener);
    }

    public static final void loadResizeImage(SimpleDraweeView simpleDraweeView,
            String url, int targetWidth, int targetHeight) {
        if (TextUtils.isEmpty(url))
            return;
        Uri uri = Uri.parse(url);
        loadResizeImage(simpleDraweeView, uri, targetWidth, targetHeight);
    }

    public static final void loadResizeImage(SimpleDraweeView simpleDraweeView, int resId) {
        // Zero is not rejected; only negative ids return early.
        if (resId < 0)
            return;
        String url = "res://packagename/" + resId;
        loadResizeImage(simpleDraweeView, url);
    }

    public static final void loadResizeImage(SimpleDraweeView simpleDraweeView, int resId,
            int targetWidth, int targetHeight) {
        if (resId < 0)
            return;
        String url = "res://packagename/" + resId;
        loadResizeImage(simpleDraweeView, url, targetWidth, targetHeight);
    }

    private static final void load(SimpleDraweeView simpleDraweeView, ImageRequest request) {
        load(simpleDraweeView, request, null);
    }

    private static final void load(SimpleDraweeView simpleDraweeView, ImageRequest request,
            ControllerListener listener) {
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        if (listener != null) {
            controllerBuilder.setControllerListener(listener);
        }
        // setOldController lets Fresco reuse the view's current controller. Autoplay starts
        // animated images once they load.
        PipelineDraweeController controller = (PipelineDraweeController) controllerBuilder
                .setOldController(simpleDraweeView.getController())
                .setImageRequest(request).setAutoPlayAnimations(true).build();
        simpleDraweeView.setController(controller);
    }

}
