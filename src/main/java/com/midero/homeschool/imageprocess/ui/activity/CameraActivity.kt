/*
 * Shows a full-screen back-camera preview with CameraX, takes debounced pictures through the view
 * model, and lets the user pick a gallery image to load and crop instead. onCreate checks camera
 * permission, then setupCameraView defers startCamera, which builds the preview and capture use
 * cases and binds both to the activity lifecycle. An orientation helper writes each new
 * orientation into the view model's shared state and, through the handler, counter-rotates the
 * buttons and reference-line view. The flash button toggles the preview torch, and gallery results
 * reach fileManagerHelper through onActivityResult.
 */
package com.midero.homeschool.imageprocess.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.Rational
import android.util.Size
import android.view.Display
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraX
import androidx.camera.core.FlashMode
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureConfig
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.PermissionHelper
import com.midero.homeschool.R
import com.midero.homeschool.imageprocess.viewmodel.CameraViewModel
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.FileManagerHelper
import com.midero.homeschool.util.setFullScreen
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.util.sensor.OrientationHelper
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPxFloat
import com.qfleng.cvkit.CvHelper
import kotlinx.android.synthetic.main.activity_camera.*
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 相机界面：闪光灯，点击拍摄
 */
class CameraActivity : BaseActivity() {


    /**
     * Stays null until startCamera runs, so the torch toggle uses a safe call.
     */
    var preview: Preview? = null

    var imageCapture: ImageCapture? = null

    /**
     * Torch state, starting off and flipped on each flash-button click.
     */
    @Volatile
    var flashOn = false

    val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(CameraViewModel::class.java)
    }

    val fileManagerHelper = FileManagerHelper()


    private fun createImageCapture(): ImageCapture {
        val imageCaptureConfig = ImageCaptureConfig.Builder().apply {
            // MIN_LATENCY favours capture speed over image quality.
            setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
            setFlashMode(FlashMode.AUTO)
        }.build()

        val imageCapture = ImageCapture(imageCaptureConfig).apply {
            //拍照的时候宽高比，默认为当前屏幕宽高比
            setTargetAspectRatio(this@CameraActivity.aspectRatio)
        }
        return imageCapture
    }

    private fun createPreview(): Preview {
        val previewConfig = PreviewConfig.Builder().apply {
            setLensFacing(CameraX.LensFacing.BACK)
            // Target size is the screen's pixel size, e.g. 1080 by 2160, so the preview roughly
            // fills the display.
            setTargetResolution(Size(screenMetrics.widthPixels,
                    screenMetrics.heightPixels))
            setTargetRotation(screenDisplay.rotation)
        }.build()

        // Build the viewfinder use case
        val preview = Preview(previewConfig).apply {
            setOnPreviewOutputUpdateListener { output ->
                // To update the SurfaceTexture, we have to remove it and re-add it

                val parent = cameraTextureView.parent as ViewGroup
                parent.removeView(cameraTextureView)
                // Re-adding at index 0 keeps the texture view as the first child, drawn beneath
                // the buttons and overlays.
                parent.addView(cameraTextureView, 0)
                cameraTextureView.surfaceTexture = output.surfaceTexture
                onLayoutUpdated()
            }

        }
        return preview
    }


    private fun hasCameraPermission(): Boolean {
        // Below API 23 camera permission is granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        return PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)
    }

    private fun startCamera() {
        // Create configuration object for the viewfinder use case
        preview = createPreview()
        imageCapture = createImageCapture()
        // Clicks within 500 ms of the previous one are ignored, and nothing happens before
        // imageCapture exists.
        ViewClickHelper.bindDebouncedClick(btnTakePicture, 500) {
            if (imageCapture != null) {
                viewModel.takePicture(this, imageCapture!!, cameraTextureView)
            }
        }
        // Bind use cases to lifecycle
        CameraX.bindToLifecycle(this, preview, imageCapture)
    }

    /**
     * Both getters read the current display and metrics on each access rather than caching them.
     */
    val screenDisplay: Display
        get() {
            val wm = windowManager
            val display = wm.defaultDisplay
            return display
        }
    val screenMetrics: DisplayMetrics
        get() {
            val dm = resources.displayMetrics
            return dm
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding lets fileManagerHelper deliver the gallery pick to the callback given in
        // openGallery.
        fileManagerHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        label = CameraActivity::class.simpleName
        setFullScreen(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        // Logs the OpenCV version at error level with an empty tag.
        Log.e("", "OpenCv:${CvHelper.getOpenCvVerName()}")
        val permission = Manifest.permission.CAMERA
        if (hasCameraPermission()) {
            setupCameraView()
        } else {
            // The outcome arrives in onRequestPermissionsResult, which starts the camera or
            // finishes the activity.
            PermissionHelper.requestPermission(this, permission)
        }
        // The state write happens in the helper's callback, while the view rotation is posted
        // through handler.
        val orientationHelper = OrientationHelper(this) { orientation ->
            CameraViewModel.getState().apply {
                rotation = orientation
            }
            handler.post {
                updateRotation(orientation)
            }
        }
        // Registering as an observer ties the orientation helper to this activity's lifecycle.
        lifecycle.addObserver(orientationHelper)
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        ViewClickHelper.bindClick(toGallery) {
            // Request code 10049 marks the gallery pick, and the chosen path p is loaded and
            // cropped through the view model.
            fileManagerHelper.openGallery(this, 10049) { ii, p ->
                viewModel.loadAndCrop(this, File(p))
            }
        }
        openLight.setOnClickListener {
            flashOn = !flashOn
            preview?.enableTorch(flashOn)
        }
        // The reference-line view reserves 130 dp at the bottom, matching the control area.
        cameraReferLineView.setBottomBoardHeight(dpToPxFloat(130f))
        cameraReferLineView.setRotation(0)

    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results with code 10049, the gallery code, are ignored; any other code re-checks camera
        // permission.
        if (10049 == requestCode) {
            return
        }
        if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            setupCameraView()
        } else {
            showToastText(this, "无权限访问相机")
            finish()
        }
    }


    val aspectRatio: Rational
        get() {
            val metrics = screenMetrics
            return Rational(metrics.widthPixels, metrics.heightPixels)
        }

    /**
     * Without permission this is never called, so preview and imageCapture stay null.
     */
    fun setupCameraView() {
        cameraTextureView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onLayoutUpdated()
        }
        // Posting defers startCamera to the view's message queue so it runs after the current
        // setup work.
        cameraTextureView.post {
            startCamera()
        }
    }

    fun updateRotation(rotation: Int) {
        // Controls counter-rotate against the device, e.g. 90 gives 270 degrees; any other value,
        // such as 180, leaves them as they were, while the reference-line view still receives it.
        when (rotation) {
            0 -> {
                btnTakePicture.rotation = 0f
                toGallery.rotation = 0f
                openLight.rotation = 0f
            }
            90 -> {
                btnTakePicture.rotation = 270f
                toGallery.rotation = 270f
                openLight.rotation = 270f
            }
            270 -> {
                btnTakePicture.rotation = 90f
                toGallery.rotation = 90f
                openLight.rotation = 90f
            }

        }
        cameraReferLineView.setRotation(rotation)
    }


    private fun onLayoutUpdated() {

    }


    companion object {

        /**
         * Launches through ActivityStack with an empty Bundle, so the activity needs no extras.
         */
        fun start(activity: BaseActivity) {
            val intent = Bundle()
            ActivityStack.startActivity(activity, CameraActivity::class.java, intent)
        }

    }
}
