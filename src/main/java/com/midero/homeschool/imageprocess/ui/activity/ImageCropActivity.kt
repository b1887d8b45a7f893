/*
 * Lets the user choose a crop region of the source Mat held in the shared CameraViewModel state,
 * rotated in 90° steps, then passes the cut-out region to ImageProcessorActivity through that same
 * state. onCreate picks a portrait or landscape layout and ties the next button's enabled state to
 * whether the crop box lies inside the displayed image. onGlobalLayoutComplete loads the first
 * preview and binds the buttons. loadMatWithRotation swaps the rotated working Mat and its preview
 * bitmap under matLock, and onDestroy frees both.
 */
package com.midero.homeschool.imageprocess.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.imageprocess.ui.MatrixInfo
import com.midero.homeschool.imageprocess.ui.view.BlackBoardDrawable
import com.midero.homeschool.imageprocess.ui.view.CropImageView
import com.midero.homeschool.imageprocess.viewmodel.CameraViewModel
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.setFullScreen
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.util.dpToPxFloat
import com.midero.toolkit.view.RectangleDrawable
import com.qfleng.cvkit.CvHelper
import com.qfleng.cvkit.cv.Mat
import com.qfleng.cvkit.cv.Rect

class ImageCropActivity : BaseActivity() {

    /**
     * Rotated copy of srcMat currently shown; this activity releases it whenever it is replaced
     * and on destroy.
     */
    var cropMat: Mat? = null
    var previewBitmap: Bitmap? = null
    /**
     * Total rotation in degrees; the rotate button keeps it at 0, 90, 180 or 270.
     */
    var rotation = 0
    /**
     * Shared state fetched once when the activity is built; srcMat and dstMat are read and written
     * through it.
     */
    val viewModel = CameraViewModel.getState()
    /**
     * Guards the replacement of cropMat and previewBitmap together.
     */
    val matLock = Any()

    companion object {
        // Passes an empty Bundle; the image travels through CameraViewModel state, not intent
        // extras.
        fun start(activity: BaseActivity) {
            activity.run {
                ActivityStack.startActivity(activity, ImageCropActivity::class.java, Bundle())
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        label = ImageCropActivity::class.simpleName

        requestedOrientation = viewModel.getExifOrientation()
        setFullScreen(this)
        super.onCreate(savedInstanceState)
        // A rotation of 90 or 270 selects the landscape layout, whose board drawable also gets 90.
        if(90 == viewModel.rotation || 270 == viewModel.rotation){
            setContentView(R.layout.activity_image_crop_landscape)
            val blackBoardLayout = findViewById<ImageView>(R.id.blackBoardLayout)
            blackBoardLayout.background = BlackBoardDrawable(this, dpToPxFloat(this, 130f), 90)
        }else{
            setContentView(R.layout.activity_image_crop)
            val blackBoardLayout = findViewById<ImageView>(R.id.blackBoardLayout)
            blackBoardLayout.background = BlackBoardDrawable(this, dpToPxFloat(this, 130f))
        }
        // With no source mat, only a toast is shown and button styling and the status listener are
        // skipped.
        if (null == viewModel.srcMat) {
            showToastText(this, "无效资源")
            return
        }
        RectangleDrawable.applyTo(findViewById(R.id.backPreStep), intArrayOf(Color.WHITE), dpToPx(this, 180f))
        //底部工具栏样式
        findViewById<ConstraintLayout>(R.id.bottomBarLayout).setBackgroundColor(BlackBoardDrawable.getBoardColor())
        // Bar opacity follows the board colour's alpha channel, e.g. alpha 204 gives 0.8.
        findViewById<ViewGroup>(R.id.bottomBarLayout).alpha = Color.alpha(BlackBoardDrawable.getBoardColor()) / 255f
        findViewById<CropImageView>(R.id.imageView).setStatusChangeListener(object :
            CropImageView.StatusChangeListener {
            // Checked again on each crop view status change, so the next button is enabled only
            // while the crop box stays inside the displayed image.
            override fun onStatusChanged() {
                findViewById<TextView>(R.id.toNextStep).isEnabled =
                    findViewById<CropImageView>(R.id.imageView).isCropInsideDisplay()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only this activity's own Mat and bitmap are freed; srcMat stays in the shared state.
        cropMat?.release()
        cropMat = null

        previewBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        previewBitmap = null
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        var sourceMat = viewModel.srcMat ?: return
        loadMatWithRotation(sourceMat, 0)
        findViewById<ImageView>(R.id.flipImageBtn).setOnClickListener {
            // Each click rotates the untouched srcMat by the total angle instead of turning the
            // previous result, cycling 0, 90, 180, 270, 0.
            rotation += 90
            if (rotation >= 360) {
                rotation = 0
            }
            loadMatWithRotation(viewModel.srcMat!!, rotation)
        }

        // Clicks within 1000 ms are ignored; going back clears the whole shared camera state
        // before finishing.
        ViewClickHelper.bindDebouncedClick(findViewById(R.id.backPreStep), 1000) {
            CameraViewModel.getState().release()
            finish()
        }
        ViewClickHelper.bindDebouncedClick(findViewById(R.id.toNextStep), 1000) {
            try {
                val cropRect = findViewById<CropImageView>(R.id.imageView).cropRect
                // With no crop box yet, the click does nothing.
                if (null == cropRect) {
                    return@bindDebouncedClick
                }
                val matrixInfo = MatrixInfo.fromMatrix(
                    findViewById<CropImageView>(R.id.imageView).displayBitmapMatrix
                )
                val state = CameraViewModel.getState()
                // Crops the rotated copy if there is one, falling back to srcMat; with neither,
                // the exception ends in the toast below.
                val srcMat = cropMat ?: viewModel.srcMat ?: throw NullPointerException()
                // View coordinates map back to mat pixels by removing the display translation and
                // dividing by its scale: left 250, translateX 50 and scaleX 0.5 give column 400,
                // and a 300-wide box gives 600 pixels, each truncated by toInt.
                val leftX = ((cropRect.left - matrixInfo.translateX) / matrixInfo.scaleX).toInt()
                val leftY = ((cropRect.top - matrixInfo.translateY) / matrixInfo.scaleY).toInt()
                val width = (cropRect.width() / matrixInfo.scaleX).toInt()
                val height = (cropRect.height() / matrixInfo.scaleY).toInt()
                val roi = Rect(leftX, leftY, width, height)
                // dstMat is the region of srcMat given by roi; any exception from building it or
                // starting the next screen ends in the toast.
                state.dstMat = Mat(srcMat, roi)
                ImageProcessorActivity.start(this)
            } catch (e: Exception) {
                showToastText(this, "Crop exception !")
            }
        }
    }

    /**
     * 按旋转角度加载 srcMat 并刷新预览
     */
    private fun loadMatWithRotation(srcMat: Mat, rotation: Int) = synchronized(matLock) {
        // The previous rotated Mat is released before the new one is made, so only one is held.
        cropMat?.release()
        cropMat = null
        cropMat = CvHelper.rotate(srcMat, rotation)

        // If rotate returns null, the old preview bitmap is left unchanged.
        cropMat?.let {
            previewBitmap?.let { bmp ->
                if (!bmp.isRecycled) {
                    bmp.recycle()
                }
            }
            previewBitmap = null
            // Sized to the rotated mat's width and height so the conversion fills it exactly.
            previewBitmap = Bitmap.createBitmap(it.width(), it.height(), Bitmap.Config.ARGB_8888)
            CvHelper.matToBitmap(it, previewBitmap!!)
            findViewById<CropImageView>(R.id.imageView).setBitmap(previewBitmap)
        }
    }
}
