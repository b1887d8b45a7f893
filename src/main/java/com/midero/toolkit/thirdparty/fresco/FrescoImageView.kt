/*
 * A SimpleDraweeView that reads fallback image ids and a resize flag from XML attributes and loads
 * images through FrescoImageLoader. The String, Uri and resource-id setImage overloads all end in
 * the loader. A null or empty string, or a failed Uri load, falls back to failImageId, or to
 * defaultImageId when no fail id is set. The border setters change only rounding params that
 * already exist, for example ones made by setCornersRadius. onMeasure can keep the last measure
 * specs while the visible window frame is more than a quarter shorter than the root view.
 */
package com.midero.toolkit.thirdparty.fresco

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.midero.homeschool.R

open class FrescoImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SimpleDraweeView(context, attrs, defStyle) {
    protected var mWidthMeasureSpec = 0
    protected var mHeightMeasureSpec = 0
    protected var defaultImageId = -1
    /**
     * -1 marks no id; the fallback logic treats any negative fail id as unset.
     */
    protected var failImageId = -1
    protected val mRect = Rect()
    protected var joinAdjustResize = false

    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.FrescoImageView)
            try {
                if (ta.getBoolean(R.styleable.FrescoImageView_show_bg_color, false)) {
                    this.setBackgroundColor(Color.parseColor("#5B5C5C"))
                }
                failImageId = ta.getResourceId(R.styleable.FrescoImageView_fail_image_id, -1)
                defaultImageId = ta.getResourceId(R.styleable.FrescoImageView_default_image_id, -1)
                joinAdjustResize = ta.getBoolean(R.styleable.FrescoImageView_join_adjust_resize, false)
            } finally {
                ta.recycle()
            }
            // A default id is loaded at construction only when it is positive, and it stays until
            // a later setImage call replaces it.
            if (defaultImageId > 0) {
                setImage(defaultImageId)
            }
        }
    }

    fun clearImage() {
        this.setImageDrawable(null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (joinAdjustResize) {
            getWindowVisibleDisplayFrame(mRect)
            val rootView = getRootView()
            var rootHeight = rootView.height
            // This is the height the visible frame lacks against the root view: a 2000-pixel root
            // with an 1100-pixel frame gives 900, which is above 500, so the saved specs are
            // reused.
            var mTextEditor = rootHeight - (mRect.bottom - mRect.top)
            // while the soft keyboard covers the window, reuse the last measure specs
            if (mTextEditor > rootHeight / 4) {
                // Before any normal measure has run, the saved specs are 0, which is MeasureSpec
                // UNSPECIFIED with size 0.
                super.onMeasure(this.mWidthMeasureSpec, this.mHeightMeasureSpec)
            } else {
                this.mWidthMeasureSpec = widthMeasureSpec
                this.mHeightMeasureSpec = heightMeasureSpec
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setBorderColor(color: Int) {
        val hierarchy = this.getHierarchy()
        val roundingParams = hierarchy.roundingParams
        // Without existing rounding params the call does nothing, and the color is not stored for
        // later.
        if (roundingParams != null) {
            roundingParams.setBorderColor(color)
            this.getHierarchy().setRoundingParams(roundingParams)
        }
    }

    fun setBorderPadding(borderPadding: Float) {
        val hierarchy = this.getHierarchy()
        val roundingParams = hierarchy.roundingParams
        if (roundingParams != null) {
            roundingParams.setPadding(borderPadding)
            this.getHierarchy().setRoundingParams(roundingParams)
        }
    }

    fun setBorderWidth(borderWidth: Float) {
        val hierarchy = this.getHierarchy()
        val roundingParams = hierarchy.roundingParams
        if (roundingParams != null) {
            roundingParams.setBorderWidth(borderWidth)
            this.getHierarchy().setRoundingParams(roundingParams)
        }
    }

    /**
     * Omitted corners take tl, so setCornersRadius(8f) rounds all four corners equally; new params
     * are created when none exist.
     */
    fun setCornersRadius(tl: Float, tr: Float = tl, bl: Float = tl, br: Float = tl) {
        val hierarchy = this.getHierarchy()
        var roundingParams = hierarchy.roundingParams
        if (roundingParams == null) {
            roundingParams = RoundingParams.fromCornersRadii(tl, tr, bl, br)
        } else {
            roundingParams.setCornersRadii(tl, tr, bl, br)
        }
        this.getHierarchy().setRoundingParams(roundingParams)
    }

    /**
     * The new id takes effect on the next empty string or failed load; nothing is reloaded now.
     */
    fun setFailImg(failImgId: Int) {
        this.failImageId = failImgId
    }

    fun setImage( local: String?,width: Int = 0, height: Int = 0) {
        if (local.isNullOrEmpty()) {
            // failImageId wins when it is set; otherwise defaultImageId is used, even if it is
            // also -1.
            val failImgId = if (failImageId < 0) defaultImageId else failImageId;
            setImage(failImgId, width, height)
        } else {
            val uri = Uri.parse(local);
            setImage(uri, width, height)
        }
    }

    fun setImage(uri: Uri, reqWidth: Int = 0, reqHeight: Int = 0, autoPlayAnimations: Boolean = true) {
        // On failure, the listener reloads from resources at the same requested size and reads the
        // ids at that moment, so a later setFailImg still applies.
        FrescoImageLoader.loadWithOptions(this, uri, reqWidth, reqHeight,  true,
            object : BaseControllerListener<ImageInfo>() {
                override fun onFailure(id: String?, tr: Throwable?) {
                    val failImgId = if (failImageId < 0) defaultImageId else failImageId;
                    setImage(failImgId, reqWidth, reqHeight)
                }
            }, autoPlayAnimations);

    }


    /**
     * 设置本地图片id
     *
     * @param imgId 本地图片id
     */
    fun setImage(imgId: Int,  reqWidth: Int = 0, reqHeight: Int = 0) {
        // Resource loads get no failure listener, so a bad id does not fall back any further.
        FrescoImageLoader.loadResource(this, imgId,reqWidth, reqHeight)
    }
}
