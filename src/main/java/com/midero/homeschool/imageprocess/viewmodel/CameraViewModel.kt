/*
 * Saves the camera preview frame as a JPEG on a background Rx task, then reloads it as a Mat
 * turned by the stored rotation. The Mat is handed to the crop screen through a shared MatState.
 * MatState lives in the companion object, so every instance, and any screen calling getState, sees
 * the same Mats. Calls to acquire and release count users, and the Mats are freed when the count
 * returns to zero. finishCameraFlow closes the camera, crop and processor screens through
 * ActivityStack.
 */
package com.midero.homeschool.imageprocess.viewmodel

import android.app.Application
import android.media.ExifInterface
import android.view.TextureView
import androidx.camera.core.ImageCapture
import androidx.lifecycle.AndroidViewModel
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.imageprocess.ui.activity.CameraActivity
import com.midero.homeschool.imageprocess.ui.activity.ImageCropActivity
import com.midero.homeschool.imageprocess.ui.activity.ImageProcessorActivity
import com.midero.homeschool.system.SystemConst
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.qfleng.cvkit.CvHelper
import com.qfleng.cvkit.cv.Mat
import io.reactivex.functions.Consumer
import java.io.File
import java.util.concurrent.Executors

class CameraViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * Holds the source and result Mats plus the rotation in degrees. Each acquire is meant to be
     * matched by a release, and the Mats are freed only when the count reaches exactly zero.
     */
    class MatState {
        var srcMat: Mat? = null
        var dstMat: Mat? = null
        var rotation = 0

        private var refCount = 0

        /**
         * Maps both 90 and 270 to ROTATE_90; any other value, including 180, gives NORMAL.
         */
        fun getExifOrientation() = when (rotation) {
            90, 270 -> ExifInterface.ORIENTATION_ROTATE_90
            else -> ExifInterface.ORIENTATION_NORMAL
        }

        private fun clearMats() {
            srcMat?.release()
            srcMat = null

            dstMat?.release()
            dstMat = null

            // Clearing also resets the rotation, so the next capture starts at 0 unless it is set
            // again.
            rotation = 0
        }

        @Synchronized
        fun acquire() {
            refCount++
        }

        @Synchronized
        fun release() {
            refCount--
            if (refCount == 0)
                clearMats()
        }
    }


    /**
     * Frees any previous source Mat so only one is held. It does not touch dstMat or the reference
     * count.
     */
    fun setSourceMat(src: Mat) {
        if (matState.srcMat != null) {
            matState.srcMat?.release()
            matState.srcMat = null
        }
        matState.srcMat = src
    }

    private val cameraExecutor = Executors.newSingleThreadExecutor()

    companion object {
        private val matState = MatState()
        fun getState(): MatState {
            return CameraViewModel.matState
        }

        fun finishCameraFlow() {
            ActivityStack.findActivity(CameraActivity::class.simpleName!!)?.finish()
            ActivityStack.findActivity(ImageCropActivity::class.simpleName!!)?.finish()
            ActivityStack.findActivity(ImageProcessorActivity::class.simpleName!!)?.finish()
        }
    }


    fun takePicture(activity: BaseActivity, imageCapture: ImageCapture, textureView: TextureView) {
        // Named by the current time in milliseconds inside the shared temp directory.
        val photoFile = File("${SystemConst.tmpDir}/${System.currentTimeMillis()}.jpg")
        saveBitmap(textureView, photoFile, { loadAndCrop(activity, photoFile) },
                { error ->
                    showToastText(activity, error)
                })
    }

    fun loadAndCrop(activity: BaseActivity, file: File) {
        if (file.exists()) {
            var srcMat: Mat? = null
            // A stored 90 is undone with a 270 turn and 270 with a 90 turn. The unrotated original
            // is freed right away so only the rotated Mat is kept, and any other rotation loads
            // the image as it is.
            srcMat = when (matState.rotation) {
                90 -> {
                    val original = CvHelper.imread(file.absolutePath)
                    val rotated = CvHelper.rotate(original, 270)
                    original.release()
                    rotated
                }
                270 -> {
                    val original = CvHelper.imread(file.absolutePath)
                    val rotated = CvHelper.rotate(original, 90)
                    original.release()
                    rotated
                }
                else -> {
                    CvHelper.imread(file.absolutePath)
                }
            }

            setSourceMat(srcMat)
            // Acquired after the source is in place and before the crop screen starts, so the Mat
            // stays alive until a matching release.
            matState.acquire()
            ImageCropActivity.start(activity)
        } else {
            showToastText(activity, "无效资源")
        }
    }


    private fun saveBitmap(view: TextureView, outputFile: File, onSuccess: (File) -> Unit, onError: (String) -> Unit) {
        // The frame is grabbed on the calling thread before the background work starts. It is
        // recycled in the success callback after the JPEG has been written.
        val bitmap = view.bitmap
        RxHelper.subscribe({
            val mat = Mat()
            CvHelper.bitmapToMat(bitmap, mat, false)
            // Written at JPEG quality 100. The temporary Mat is freed before the file is passed
            // on.
            CvHelper.imwrite(mat, outputFile.absolutePath, 100)
            mat.release()
            outputFile

        }, RxObserver(
                Consumer<File> { outputFile ->
                    if (bitmap != null && !bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    onSuccess(outputFile)
                },
                Consumer<Throwable> { ex ->
                    onError("Photo capture failed: ${ex.message}")
                }))
    }
}
