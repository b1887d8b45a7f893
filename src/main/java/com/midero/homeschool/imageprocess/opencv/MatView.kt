/*
 * Shows a Mat in a zoomable photo view by copying it into an ARGB_8888 bitmap that the view keeps
 * in one field. Each setMat call recycles the bitmap held before and stores a new one sized to the
 * mat. Detaching from the window recycles it as well, so the view keeps at most one bitmap at a
 * time.
 */
package com.midero.homeschool.imageprocess.opencv

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.midero.homeschool.picturepreview.photoview.PhotoView
import com.qfleng.cvkit.CvHelper
import com.qfleng.cvkit.cv.Mat

/**
 * mat展示
 */
class MatView : PhotoView {

    private var bitmap: Bitmap? = null

    constructor(context: Context?) : this(context, null, 0)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (null != bitmap && !bitmap!!.isRecycled) {
            bitmap!!.recycle()
        }
        bitmap = null
    }

    /**
     * Runs under the view's own monitor, so two setMat calls cannot interleave their
     * recycle-and-replace steps.
     */
    fun setMat(mat: Mat) = synchronized(this) {
        bitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        bitmap = null
        val newBitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888).also {
            bitmap = it
        }
        when(mat.channels()){
            3->{
                CvHelper.matToBitmap(mat,newBitmap)
            }
            else->{
                CvHelper.matToBitmap(mat, newBitmap)
            }
        }
        setImageBitmap(newBitmap)
    }


}
