/*
 * Builds a product introduction page from a vertical stack of eleven bundled asset images.
 * createView only inflates the layout and sets a fixed title; the images are added later, in
 * onDelayedLoad. Each image first gets a square slot as wide as the container's content area. When
 * Fresco reports the decoded size, the slot's height is reset through the activity handler to
 * match the image's aspect ratio, so the page grows taller as images finish loading.
 */
package com.midero.homeschool.paycenter.ui.fragment

import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.view.AdmireImageView
import com.midero.toolkit.thirdparty.fresco.FrescoImageLoader

/**
 * 错题会员页-产品详情页
 */
class WrongBookIntroFragment : SettlementBaseFragment() {

    val titleView:TextView by bindView(R.id.defineTitleView)
    val imageContainer:LinearLayout by bindView(R.id.imageContentLayout)

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settlement_wrong_book_introduction, container, false)
        rootView = view

        setTitle()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDelayedLoad() {
        super.onDelayedLoad()
        // The order of this list is the top-to-bottom order on the page, because each image is
        // appended to the container in turn.
        val list = listOf<Uri>(
                Uri.parse(FrescoImageLoader.toAssetUri("/VipStudy/wrong_book_introduction_01.jpg")),
                Uri.parse(FrescoImageLoader.toAssetUri("/VipStudy/wrong_book_introduction_02.jpg")),
                Uri.parse(FrescoImageLoader.toAssetUri("/VipStudy/wrong_book_introduction_03.jpg")),
                Uri.parse(FrescoImageLoader.toAssetUri("/VipStudy/wrong_book_introduction_04.jpg")),
                Uri.parse(FrescoImageLoader.toAssetUri("/VipStudy/wrong_book_introduction_05.jpg")),
                Uri.parse(FrescoImageLoader.toAssetUri("/VipStudy/wrong_book_introduction_06.jpg")),
                Uri.parse(FrescoImageLoader.toAssetUri("/VipStudy/wrong_book_introduction_07.jpg")),
                Uri.parse(FrescoImageLoader.toAssetUri("/VipStudy/wrong_book_introduction_08.jpg")),
                Uri.parse(FrescoImageLoader.toAssetUri("/VipStudy/wrong_book_introduction_09.jpg")),
                Uri.parse(FrescoImageLoader.toAssetUri("/VipStudy/wrong_book_introduction_10.jpg")),
                Uri.parse(FrescoImageLoader.toAssetUri("/VipStudy/wrong_book_introduction_11.jpg"))
        )

        // Width inside the padding, read when this runs, so the container must already be
        // measured. For a 1080 px container with 30 px of padding on each side, every slot starts
        // at 1020 by 1020.
        val imgSize = imageContainer.width - imageContainer.paddingLeft - imageContainer.paddingRight
        for (uri in list) {
            val imageView = addImageView(imgSize, imgSize)
            FrescoImageLoader.loadImage(imageView,uri,0,0, object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    val imgW = imageInfo?.width ?: 0
                    val imgH = imageInfo?.height ?: 0
                    // Skips the resize when the width is unknown, which also avoids dividing by
                    // zero in the ratio, or when the image is square, since the square slot
                    // already fits it.
                    if (imgW == 0 || imgW == imgH) return
                    val height = imgH
                    val width = imgW
                    // The new layout params are applied from a task queued on the activity's
                    // handler rather than inside the image callback itself.
                    baseActivity.handler.post(object :Runnable{
                        override fun run() {
                            // For example, an image 750 wide and 1500 high gives a ratio of 2.0,
                            // so a 1020 px slot becomes 1020 by 2040.
                            val ratio = height.toFloat()/width
                            imageView.layoutParams = LinearLayout.LayoutParams(imgSize,(imgSize*ratio).toInt())
                        }
                    })
                }
            })
        }
    }

    /**
     * Creates a Fresco drawee view with FIT_CENTER scaling and appends it to the container at the
     * given size. It returns the view so the caller can load into it and later resize it.
     */
    private fun addImageView(width:Int,height:Int) :AdmireImageView {
        val admireImageView = AdmireImageView(baseActivity)
        val hierarchy = admireImageView.hierarchy
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        imageContainer.addView(admireImageView,LinearLayout.LayoutParams(width, height))
        return admireImageView
    }

    protected fun setTitle() {
        titleView.text = "错题本会员"
    }
}
