/*
 * Wraps Fresco so that views and callbacks can load images with one call. initialize must run
 * first, since the Fresco pipeline and controller builders are used only after Fresco.initialize.
 * View loads flow from loadResource to loadImage to loadWithOptions, which builds an ImageRequest,
 * and then to applyController, which attaches it to the SimpleDraweeView. loadBitmap skips the
 * view and subscribes straight to the decoded-image pipeline.
 */
package com.midero.toolkit.thirdparty.fresco

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils

import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * Fresco图片加载器
 */
object FrescoImageLoader {

    @JvmStatic
    fun initialize(ctx: Context) {
        val configBuilder = ImagePipelineConfig.newBuilder(ctx)
        // Downsampling lets Fresco decode large images at a reduced sample size when resize
        // options are set.
        configBuilder.setDownsampleEnabled(true)
        Fresco.initialize(ctx, configBuilder.build())
    }

    private fun applyController(view: SimpleDraweeView, request: ImageRequest, listener: ControllerListener<ImageInfo>?, autoPlayAnimations: Boolean) {
        val builder = Fresco.newDraweeControllerBuilder()
        if (listener != null) {
            builder.setControllerListener(listener)
        }
        // Passing the view's current controller lets the builder reuse it instead of allocating a
        // fresh one for every load.
        builder.setOldController(view.controller)
        builder.setImageRequest(request)
        builder.setAutoPlayAnimations(autoPlayAnimations)
        view.controller = builder.build() as PipelineDraweeController
    }


    fun toAssetUri(name: String): String = "asset://$name"

    fun loadBitmap(uri: String, loadCallback: (Bitmap) -> Unit, onFailure: (() -> Unit)? = null) {
        // Null or empty URIs return silently, and neither callback is invoked.
        if (TextUtils.isEmpty(uri)) return
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build()
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null)
        val subscriber = object : BaseBitmapDataSubscriber() {

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                onFailure?.invoke()
            }

            // A null bitmap triggers neither callback. The subscriber releases the bitmap after
            // this returns, so loadCallback must copy it to keep it.
            public override fun onNewResultImpl(bitmap: Bitmap?) {
                if (bitmap != null) {
                    loadCallback(bitmap)
                }
            }
        }
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, not
        // necessarily the main thread.
        dataSource.subscribe(subscriber, com.facebook.common.executors.CallerThreadExecutor.getInstance())
    }

    fun loadResource(draweeView: SimpleDraweeView, drawableId: Int
                     , width: Int, height: Int) {
        // Only negative ids are rejected; zero still goes on to build a res URI.
        if (drawableId < 0) return
        val uri = Uri.parse("res://packagename/$drawableId")
        loadImage(draweeView, uri, width, height)
    }

    fun loadImage(draweeView: SimpleDraweeView, uri: Uri, width: Int = 0, height: Int = 0
                  , listener: ControllerListener<ImageInfo>? = null) {
        // This path always keeps the memory and disk caches on and autoplays animations.
        loadWithOptions(draweeView, uri, width, height, true, listener)
    }

    fun loadWithOptions(draweeView: SimpleDraweeView, uri: Uri, width: Int, height: Int
                        , enableCache: Boolean, listener: ControllerListener<ImageInfo>?, autoPlayAnimations: Boolean = true) {
        val builder = ImageRequestBuilder.newBuilderWithSource(uri)
        // Resizing applies when either dimension is positive. loadImage's defaults of 0 and 0
        // leave the image at its decoded size.
        if (width > 0 || height > 0) {
            builder.setResizeOptions(ResizeOptions(width, height))
        }
        if (!enableCache) {
            builder.disableDiskCache()
            builder.disableMemoryCache()
        }
        val request = builder.build()
        applyController(draweeView, request, listener, autoPlayAnimations)
    }
}
